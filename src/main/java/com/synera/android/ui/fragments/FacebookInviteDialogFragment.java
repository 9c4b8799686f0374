/*
 * Shows a dialog inviting the user to share the app, sliding in and out, with its message replaced
 * by a stored one when a stored referral flag is set. A tap on the ripple button passes the
 * "source" argument to the listener if the user is logged in, or asks it to show a login dialog,
 * then closes the dialog. Every dismissal clears the stored referral flag and message. The
 * mShareAppClicked flag, shared between onComplete and onDismiss, decides whether the listener
 * also hears of a plain dismissal.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;

public class FacebookInviteDialogFragment extends DialogFragment implements RippleView.OnRippleCompleteListener {

    private SharedPreferencesManager mSharedPreferencesManager;
    AnimationSet mAnimationSet;
    /**
     * Set only in onComplete, so onDismiss can tell a share tap from any other way of closing.
     */
    Boolean mShareAppClicked = false;
    private TextView mInviteMessageTextView;
    private RippleView mShareAppRippleView;
    private onFaceBookInviteClickListener mOnFaceBookInviteClickListener;

    public FacebookInviteDialogFragment() {
        // Required empty public constructor
    }

    public FacebookInviteDialogFragment(onFaceBookInviteClickListener mOnFaceBookInviteClickListener) {
        this.mOnFaceBookInviteClickListener = mOnFaceBookInviteClickListener;

    }

    /**
     * param1 is stored under "source" and read back by both callbacks through String.valueOf, so a
     * missing key reaches the listener as the text "null".
     */
    public static FacebookInviteDialogFragment newInstance(String param1, onFaceBookInviteClickListener onFaceBookInviteClickListener) {
        FacebookInviteDialogFragment fragment = new FacebookInviteDialogFragment(onFaceBookInviteClickListener);
        Bundle args = new Bundle();
        args.putString("source", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        this.mAnimationSet = new AnimationSet(false);
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Must run before the dialog gets its content view, which DialogFragment attaches after
        // this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the current attributes first keeps every other window setting, so only the
        // animation style changes.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.windowAnimations = R.style.SlideUpDownDialog;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_dialog_facebook_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.mInviteMessageTextView = (TextView) view.findViewById(R.id.shareAppTextView);
        this.mShareAppRippleView = (RippleView) view.findViewById(R.id.shareAppRippleView);
        mShareAppRippleView.setOnRippleCompleteListener(this);
        this.mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        // Without the referral flag the text from the layout stays as it is.
        if (mSharedPreferencesManager.getFacebookInviteReferral()) {
            mInviteMessageTextView.setText(mSharedPreferencesManager.getFacebookMessage());
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // Set before dismiss() below, because dismiss() leads to onDismiss, which reads this flag.
        mShareAppClicked = true;
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(getActivity());
        if (mOnFaceBookInviteClickListener != null) {
            if (sharedPreferencesManager.getLoggedIn()) {
                mOnFaceBookInviteClickListener.onFacebookInviteClick(String.valueOf(getArguments().get("source")));
            } else {
                mOnFaceBookInviteClickListener.showLoginDialog();
            }
        }
        // Runs whether or not a listener exists, so a tap always closes the dialog.
        dismiss();
    }

    public interface onFaceBookInviteClickListener {
        public void onFacebookInviteClick(String source);

        public void onFacebookInviteDissmiss(String source);

        public void showLoginDialog();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Depends on the manager created in onViewCreated, and clears the flag and message on
        // every close, so a stored referral message is shown only once.
        mSharedPreferencesManager.setFacebookRefferalInvite(false);
        mSharedPreferencesManager.setFacebookInviteMessage("");
        if (!mShareAppClicked) {
            // Guards against the null listener left by the empty constructor; onComplete has the
            // same guard.
            if (mOnFaceBookInviteClickListener != null) {
                mOnFaceBookInviteClickListener.onFacebookInviteDissmiss(String.valueOf(getArguments().get("source")));
            }
        }

    }


}
