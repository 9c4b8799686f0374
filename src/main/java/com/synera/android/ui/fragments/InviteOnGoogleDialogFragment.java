/*
 * Shows a titleless invite dialog that slides in and out, inflates the invite layout, and swaps in
 * a stored message when the stored invite flag is set. When the ripple button finishes, it routes
 * to the listener's invite callback if the user is logged in, or to its login callback if not, and
 * then dismisses itself. Every dismissal clears the stored flag and message. The listener hears
 * about a dismissal only when the button did not cause it. The listener lives only in a field set
 * by the constructor, so an instance rebuilt through the empty constructor has none and skips
 * every callback.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;

public class InviteOnGoogleDialogFragment extends DialogFragment implements RippleView.OnRippleCompleteListener {
    private TextView mInviteMessageTextView;
    private RippleView mShareAppRippleView;
    /**
     * Set once the button completes so onDismiss can tell a button-driven close from any other
     * close. It is never reset afterwards.
     */
    private boolean mShareButtonClick = false;
    private onInviteClickListener mInviteClickListener;
    private SharedPreferencesManager mSharedPreferencesManager;

    public InviteOnGoogleDialogFragment() {
    }

    public InviteOnGoogleDialogFragment(onInviteClickListener inViteClickListener) {
        this.mInviteClickListener = inViteClickListener;
    }

    /**
     * The source string goes into the arguments under "source", while the listener goes straight
     * to the constructor and so is not kept in the arguments.
     */
    public static InviteOnGoogleDialogFragment newInstance(String source, onInviteClickListener inViteClickListener) {
        Bundle args = new Bundle();
        args.putString("source", source);
        InviteOnGoogleDialogFragment inviteOnGoogleDialogFragment = new InviteOnGoogleDialogFragment(inViteClickListener);
        inviteOnGoogleDialogFragment.setArguments(args);
        return inviteOnGoogleDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The no-title feature has to be requested on the dialog before its content is shown,
        // which is why it is done here rather than after the view exists.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copying the window's current attributes first means only windowAnimations changes, and
        // the rest of the window layout stays as the dialog set it.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.windowAnimations = R.style.SlideUpDownDialog;
        dialog.getWindow().setAttributes(params);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the DialogFragment places the returned view into the
        // dialog itself.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.google_invite_dialog, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInviteMessageTextView = (TextView) view.findViewById(R.id.shareAppTextView);
        mShareAppRippleView = (RippleView) view.findViewById(R.id.referralInviteRippleView);
        mShareAppRippleView.setOnRippleCompleteListener(this);
        // onDismiss uses this manager without a null check, so it must be set before the dialog
        // can be dismissed.
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        if(mSharedPreferencesManager.getGoogleReferralInvite())
            mInviteMessageTextView.setText(mSharedPreferencesManager.getGoogleMessage());
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Resetting the flag and the message means the next dialog keeps the layout's own text
        // unless both are stored again.
        mSharedPreferencesManager.setGoogleInviteReferral(false);
        mSharedPreferencesManager.setGoogleInviteMessage("");
        if (!mShareButtonClick && mInviteClickListener != null) {
            mInviteClickListener.onInviteDissmiss();
        }
    }

    @Override
    public void onComplete(RippleView rv) {
        mShareButtonClick = true;
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(Synera.getAppContext());
        if (sharedPreferencesManager.getLoggedIn()) {
            if (mInviteClickListener != null) {
                mInviteClickListener.onInviteClick();
            }
        } else {
            if (mInviteClickListener != null) {
                mInviteClickListener.showLoginDialog();
            }
        }
        // mShareButtonClick is already true here, so the onDismiss that follows sends no dismiss
        // callback.
        dismiss();
    }

    public interface onInviteClickListener {
        void onInviteClick();

        void onInviteDissmiss();

        void showLoginDialog();
    }
}
