/*
 * Shows a titleless referral invite dialog that slides in and out and reports the outcome to an
 * onReferClickListener. Tapping its ripple button calls onReferButtonClicked and closes the
 * dialog; any other close, such as back or a tap outside, calls onReferDialogDismissed instead.
 * The isInviteClicked flag links the two paths, because closing through dismiss() also ends in
 * onDismiss.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.andexert.library.RippleView;
import com.synera.android.R;

public class ReferralCampaignsDialog extends DialogFragment implements RippleView.OnRippleCompleteListener
{

    /**
     * Set through newInstance; a dialog recreated by the system takes it from its host activity
     * in onCreate, if the activity implements the interface.
     */
    private onReferClickListener mReferClickListener;
    private RippleView mReferralRippleView;
    /**
     * Set in onComplete before dismiss(), so onDismiss can tell a button close from any other
     * close and reports at most one callback per dialog.
     */
    private boolean isInviteClicked = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A listener passed to newInstance takes priority and the host activity is only a
        // fallback. Without either, the dialog still opens and closes but reports nothing.
        if (mReferClickListener == null && getActivity() instanceof onReferClickListener)
            mReferClickListener = (onReferClickListener) getActivity();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // A window feature has to be requested before the dialog gets its content view, which
        // happens after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(dialog.getWindow().getAttributes());
        params.windowAnimations = R.style.SlideUpDownDialog;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }


    /**
     * Implemented by the object given to newInstance or by the host activity. Per dialog, at most
     * one of the two methods is called.
     */
    public interface onReferClickListener
    {
        void onReferButtonClicked();
        void onReferDialogDismissed();
    }

    /**
     * The listener is not put into args; it lives only in the instance field.
     */
    public static ReferralCampaignsDialog newInstance(onReferClickListener referClickListener)
    {
        Bundle args = new Bundle();
        ReferralCampaignsDialog fragment = new ReferralCampaignsDialog();
        fragment.mReferClickListener = referClickListener;
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.dialog_referral_invite, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        initRippleView(view);
    }

    private void initRippleView(View view)
    {
        mReferralRippleView = (RippleView) view.findViewById(R.id.shareAppRippleView);
        mReferralRippleView.setOnRippleCompleteListener(this);
    }


    @Override
    public void onComplete(RippleView rippleView) {
        if (mReferClickListener != null)
            mReferClickListener.onReferButtonClicked();
        // Set before dismiss(), so the flag is already true when onDismiss runs for this close.
        isInviteClicked = true;
        dismiss();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if(!isInviteClicked && mReferClickListener != null)
            mReferClickListener.onReferDialogDismissed();
    }
}
