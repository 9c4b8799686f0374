package com.synera.android.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.Utils.LoginManager;

/**
 * The sign-in dialog that screens show through BaseMenuActivity.showLoginFragment: email and
 * password sign-in through LoginManager. It closes when the "login_success" broadcast arrives.
 */
public class LoginDialogFragment extends DialogFragment implements View.OnClickListener {

    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private LoginManager mLoginManager;

    private final BroadcastReceiver mLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("login".equals(intent.getStringExtra("login_status")) && isAdded()) {
                dismissAllowingStateLoss();
            }
        }
    };

    public static LoginDialogFragment newInstance(Bundle bundle) {
        LoginDialogFragment loginDialogFragment = new LoginDialogFragment();
        loginDialogFragment.setArguments(bundle);
        return loginDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginManager = new LoginManager(getActivity());
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, new IntentFilter("login_success"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_dialog, container, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.loginTitleTextView);
        if (getArguments() != null && getArguments().containsKey("title")) {
            titleTextView.setText(getArguments().getString("title"));
        }
        mEmailEditText = (EditText) view.findViewById(R.id.emailEditText);
        mPasswordEditText = (EditText) view.findViewById(R.id.passwordEditText);
        Button loginButton = (Button) view.findViewById(R.id.emailLoginButton);
        loginButton.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.emailLoginButton) {
            String email = mEmailEditText.getText().toString().trim();
            String password = mPasswordEditText.getText().toString();
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                mEmailEditText.setError(getString(R.string.enter_email_and_password));
                return;
            }
            mLoginManager.onEmailLogin(email, password);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mLoginReceiver);
    }

    public interface GoogleLoginProvider {
        void onGoogleSignIn();
    }

    public interface PostFacebookLogin {
        void loadCartCount();
    }

    public interface LoginCallbacks {
        void onLoginSuccess();

        void onLoginFailure();
    }
}
