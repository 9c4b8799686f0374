/*
 * Runs two sign-in paths that end the same way. For email, onClick or a registration result calls
 * login, which posts the credentials through LoginAsync; onLoginResponseLoaded then chooses
 * success or failure by the status code. For Facebook, the SDK button reports to onSuccess, which
 * keeps the LoginResult and goes through onPreFacebookServerLogin to loadFacebookServerLogin; that
 * method sends the token through FacebookServerLoginAsync, and onFacebookServerLoginComplete
 * chooses the outcome. On success, fields from the body's "data" object are saved, the response is
 * stored, and "login_success" is broadcast; the dialog's own receiver catches that broadcast and
 * dismisses the dialog.
 */
package com.synera.android.ui.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.LoginManager;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.FacebookServerLoginAsync;
import com.synera.android.async.LoginAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.models.login.LoginErrors;
import com.synera.android.models.login.SocialLoginErrors;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.RegisterActivity;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sign-in dialog that screens show through BaseMenuActivity.showLoginFragment: email sign-in
 * (account/sign_in), Facebook sign-in (the SDK's LoginButton, then account/facebook/callback) and
 * a link to sign up. The login is stored as the whole Response and announced with the
 * "login_success" broadcast, which also closes the dialog.
 */
public class LoginDialogFragment extends DialogFragment implements View.OnClickListener, LoginAsync.LoginLoader,
        FacebookServerLoginAsync.FacebookServerLoginLoader, FacebookCallback<LoginResult> {

    private static final String TAG = LoginDialogFragment.class.getSimpleName();
    private static final String SOURCE = "Login Dialog";

    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private LoginManager mLoginManager;
    private SharedPreferencesManager mSharedPreferencesManager;
    private CallbackManager mCallbackManager;
    private ProgressDialog mProgressDialog;
    /**
     * Set in onSuccess, then read when the server request is built and when LoginManager records
     * the Facebook login. The server step must not run before it is set.
     */
    private LoginResult mLoginResult;
    /**
     * Kept so that the success and failure handlers, which take no response parameter, can store
     * it or read the error from it.
     */
    private Response mResponse;
    /**
     * Remembered by login so the success handler can name the account in its toast and pass it to
     * LoginManager.
     */
    private String mEmail;
    private PostFacebookLogin mPostFacebookLogin;
    private LoginCallbacks mLoginCallbacks;

    /**
     * Dismisses this dialog when any component broadcasts a login. The isAdded check skips a
     * dialog that is no longer attached. dismissAllowingStateLoss lets the dismissal happen even
     * after the host has saved its state.
     */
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
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The hosts are BaseMenuActivity screens, which implement both interfaces.
        mPostFacebookLogin = (PostFacebookLogin) activity;
        // A host that does not implement both interfaces causes a ClassCastException here.
        mLoginCallbacks = (LoginCallbacks) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoginManager = new LoginManager(getActivity());
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        mCallbackManager = CallbackManager.Factory.create();
        // Registered in onCreate and unregistered in onDestroy, so the receiver lives as long as
        // the fragment, not just its view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mLoginReceiver, new IntentFilter("login_success"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_dialog, container, false);
        TextView titleTextView = (TextView) view.findViewById(R.id.loginTitleTextView);
        // An optional "title" argument replaces the layout's default title.
        if (getArguments() != null && getArguments().containsKey("title")) {
            titleTextView.setText(getArguments().getString("title"));
        }
        mEmailEditText = (EditText) view.findViewById(R.id.emailEditText);
        mPasswordEditText = (EditText) view.findViewById(R.id.passwordEditText);
        Button loginButton = (Button) view.findViewById(R.id.emailLoginButton);
        loginButton.setOnClickListener(this);
        view.findViewById(R.id.signUpEmailTextView).setOnClickListener(this);

        LoginButton fbLoginButton = (LoginButton) view.findViewById(R.id.btnFacebookLogin);
        fbLoginButton.setReadPermissions(Arrays.asList("user_friends", "email"));
        // The Facebook result comes back through this fragment's onActivityResult.
        fbLoginButton.setFragment(this);
        // The SDK delivers its results to onSuccess, onCancel and onError below, via
        // mCallbackManager.
        fbLoginButton.registerCallback(mCallbackManager, this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.emailLoginButton) {
            String email = mEmailEditText.getText().toString().trim();
            String password = mPasswordEditText.getText().toString();
            // The email is trimmed but the password is not. Both must be non-empty, and the error
            // is shown on the email field only.
            if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
                mEmailEditText.setError(getString(R.string.enter_email_and_password));
                return;
            }
            login(email, password);
        } else if (v.getId() == R.id.signUpEmailTextView) {
            // Request code 100: the registration returns the email and password to sign in with.
            startActivityForResult(new Intent(getActivity(), RegisterActivity.class), 100);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 100 is the registration. Every other result goes to the Facebook CallbackManager,
        // which is how the LoginButton result reaches onSuccess.
        if (requestCode == 100) {
            // A cancelled registration or missing data does nothing, and the dialog stays open.
            if (resultCode == Activity.RESULT_OK && data != null) {
                login(data.getStringExtra("email"), data.getStringExtra("password"));
            }
        } else {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    // ---------------------------------------------------------------- email

    private void login(String email, String password) {
        mEmail = email;
        HashMap<String, String> body = new HashMap<>();
        body.put("email", email);
        body.put("password", password);
        HashMap<String, String> head = new HashMap<>();
        // Device and app details go in the headers; the credentials go in the body.
        head.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
        head.put("app_source", NetworkUtil.getSource());
        head.put("app_version", NetworkUtil.getAppVersion());
        Request request = new Request.RequestBuilder("https://api.storefront.example/api/v1/account/sign_in",
                Request.RequestTypeEnum.POST).setBody(body).setHeaders(head).build();
        // The progress dialog is shown before the task starts. onLoginResponseLoaded dismisses it.
        startLogin();
        new LoginAsync(this).executeTask(request);
    }

    @Override
    public void startLogin() {
        mProgressDialog = ProgressDialog.show(getActivity(), "Please wait ...", "Logging in ...", true);
    }

    @Override
    public void onLoginResponseLoaded(Response response) {
        // The response can arrive after the dialog is gone. In that case nothing is done, because
        // the toasts and getActivity need an attached activity.
        if (!isAdded())
            return;
        dismissProgress();
        // Only 200 counts as success. Every other code, including 0, goes to onLoginFailed.
        if (response.getResponseCode() == 200) {
            onloginSuccess(response);
        } else {
            onLoginFailed(response);
        }
    }

    @Override
    public void onloginSuccess(Response response) {
        try {
            // A body without "data", or with a required field missing, is only logged, and the
            // login still completes. saveUserData may have stored some fields before the
            // exception.
            saveUserData(new JSONObject(response.getBody()).getJSONObject("data"));
        } catch (JSONException e) {
            Logger.d(TAG, "Login success response issue " + response.getBody() + "\n" + e);
        }
        // The whole Response object is serialised with Gson, not just its body.
        mSharedPreferencesManager.setLoginResponse(new Gson().toJson(response));
        mLoginManager.onEmailLogin(mEmail, SOURCE);
        Toast.makeText(getActivity(), "You are logged in as " + mEmail, Toast.LENGTH_LONG).show();
        Utils.setBranchIdentity();
        // This broadcast also reaches mLoginReceiver, which dismisses this dialog.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("login_success").putExtra("login_status", "login"));
        if (mLoginCallbacks != null) {
            mLoginCallbacks.onLoginSuccess();
        }
    }

    @Override
    public void onLoginFailed(Response response) {
        // A response code of 0 is treated as having no connection.
        if (response.getResponseCode() == 0) {
            Toast.makeText(getActivity(), "No Internet Connection", Toast.LENGTH_LONG).show();
        } else {
            try {
                LoginErrors loginErrors = new Gson().fromJson(response.getBody(), LoginErrors.class);
                // Only the first error is shown. An empty error list, or a body that does not
                // parse, throws here and falls back to the generic message.
                Toast.makeText(getActivity(), loginErrors.getErrors().get(0), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                couldNotGetLoginResponse();
            }
        }
        // The host is told about the failure after the toast, in every failure case.
        if (mLoginCallbacks != null) {
            mLoginCallbacks.onLoginFailure();
        }
    }

    @Override
    public void couldNotGetLoginResponse() {
        Toast.makeText(getActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_LONG).show();
    }

    // ---------------------------------------------------------------- Facebook

    @Override
    public void onSuccess(LoginResult loginResult) {
        // Stored first because loadFacebookServerLogin reads the access token from it.
        mLoginResult = loginResult;
        onPreFacebookServerLogin();
    }

    @Override
    public void onCancel() {
        Toast.makeText(getActivity(), getString(R.string.login_cancelled), Toast.LENGTH_LONG).show();
    }

    @Override
    public void onError(FacebookException e) {
        Logger.d(TAG, "Facebook login error: " + e.getMessage());
        Toast.makeText(getActivity(), "Login Error", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPreFacebookServerLogin() {
        // This progress dialog stays up until onFacebookServerLoginComplete.
        mProgressDialog = ProgressDialog.show(getActivity(), null, "Verifying with server...", true);
        loadFacebookServerLogin();
    }

    @Override
    public void loadFacebookServerLogin() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Access-Token", mLoginResult.getAccessToken().getToken());
        headers.put("Provider", "facebook");
        headers.put("app_source", NetworkUtil.getSource());
        headers.put("app_version", NetworkUtil.getAppVersion());
        String url = "https://api.storefront.example/api/v1/account/facebook/callback?resource_class=Account";
        // Referral data is added only when referral is active and the app came from a deep link.
        // The referrer id is URL-encoded so characters such as "&" or spaces cannot break the
        // query; for example, "a b" becomes "a%20b".
        if (mSharedPreferencesManager.isReferralActive() && mSharedPreferencesManager.isFromDeeplink()) {
            headers.put("referral", "true");
            url += "&referral=true&referrer=" + Uri.encode(mSharedPreferencesManager.getReferrerId());
        }
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(headers).build();
        new FacebookServerLoginAsync(this).executeTask(request);
    }

    @Override
    public void onFacebookServerLoginComplete(Response response) {
        if (!isAdded())
            return;
        dismissProgress();
        mResponse = response;
        // As on the email path, only 200 counts as success. The user data is saved before the
        // success handler runs.
        if (response.getResponseCode() == 200) {
            try {
                saveUserData(new JSONObject(response.getBody()).getJSONObject("data"));
            } catch (JSONException e) {
                Logger.d(TAG, "Facebook login response issue " + response.getBody() + "\n" + e);
            }
            // The host's callbacks are passed on instead of being called here.
            onFacebookServerLoginSuccess(mLoginCallbacks);
        } else {
            onFacebookServerLoginFailure();
        }
    }

    @Override
    public void onFacebookServerLoginSuccess(LoginCallbacks loginCallbacks) {
        // LoginManager reports success to the host once it has read the Facebook profile.
        mLoginManager.onFacebookLogin(mLoginResult, loginCallbacks, SOURCE);
        mSharedPreferencesManager.setLoginResponse(new Gson().toJson(mResponse));
        Utils.setBranchIdentity();
        // The host reloads its cart count for the newly signed-in user.
        mPostFacebookLogin.loadCartCount();
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("login_success").putExtra("login_status", "login"));
        // A second broadcast, "user_profile", follows the login broadcast for listeners of profile
        // changes.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("user_profile"));
    }

    @Override
    public void onFacebookServerLoginFailure() {
        // The error stays null when the body cannot be read, so the toast then reads "Login Failed
        // : null".
        String error = null;
        try {
            error = new Gson().fromJson(mResponse.getBody(), SocialLoginErrors.class).getError();
        } catch (Exception e) {
            Logger.d(TAG, "Facebook login error not read: " + e);
        }
        // The Facebook side is logged out through LoginManager whenever the server step does not
        // return 200.
        mLoginManager.onFacebookLogOut();
        Toast.makeText(getActivity(), "Login Failed : " + error, Toast.LENGTH_LONG).show();
        if (mLoginCallbacks != null) {
            mLoginCallbacks.onLoginFailure();
        }
    }

    // ----------------------------------------------------------------

    private void saveUserData(JSONObject data) throws JSONException {
        // This flag is set before any field is read, so it is saved even when parsing fails. The
        // fields id, total_followers, total_users and referral_login are required: a missing one
        // throws and stops the saves after it. The fields name, image and new_referral_account are
        // optional.
        mSharedPreferencesManager.setLoginFragmentShown(true);
        EventManager.setCustomerId(String.valueOf(data.getInt("id")));
        if (data.has("name")) {
            mSharedPreferencesManager.setUserName(data.getString("name"));
        }
        if (data.has("image")) {
            mSharedPreferencesManager.setUserImage(data.getString("image"));
        }
        mSharedPreferencesManager.setFollowersCount(data.getInt("total_followers"));
        mSharedPreferencesManager.setFollowingCount(data.getInt("total_users"));
        mSharedPreferencesManager.setIsFromReferral(data.getBoolean("referral_login"));
        if (data.has("new_referral_account")) {
            mSharedPreferencesManager.setFirstTimeUser(data.getBoolean("new_referral_account"));
        }
    }

    /**
     * Called from both response handlers and from onDestroy. The null and isShowing checks make
     * repeated calls harmless.
     */
    private void dismissProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the progress dialog here keeps it from outliving the fragment while a request is
        // still running.
        dismissProgress();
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
