package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.widget.RatingBar;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.EventManager;

import java.util.HashMap;

public class RateUsOrGiveFeedbackDialogFragment extends DialogFragment implements RippleView.OnRippleCompleteListener, RatingBar.OnRatingBarChangeListener {

    /**
     * Stays 0 until the user touches the bar; onComplete treats 0 as no rating given.
     */
    float rating;
    RippleView mFeedbackRippleViewContainer;
    RippleView mSubmitRippleViewContainer;
    RippleView mRateRippleViewContainer;
    RatingBar mRatingBar;
    /**
     * Created in onCreateDialog but not read anywhere in this class.
     */
    AnimationSet mAnimationSet;
    //allows to track whether this is a button click or a dismiss when tagging for event
    boolean mButtonClicked = false;

    /**
     * @return RateUsOrGiveFeedbackDialogFragment Instance
     */
    public static RateUsOrGiveFeedbackDialogFragment newInstance(String source) {

        // The source goes in the arguments bundle so it survives recreation; every tag method
        // reads it under "source".
        RateUsOrGiveFeedbackDialogFragment rateUsOrGiveFeedbackDialogFragment = new RateUsOrGiveFeedbackDialogFragment();

        Bundle args = new Bundle();
        args.putString("source",source);

        rateUsOrGiveFeedbackDialogFragment.setArguments(args);

        return rateUsOrGiveFeedbackDialogFragment;
    }


    /**
     * return the dialog with animation set and requests the hidden title.
     * @return Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mAnimationSet = new AnimationSet(false);
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Has to happen before the content view is set, which happens after this method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Start from the window's own attributes so only the animation style is replaced.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.windowAnimations = R.style.SlideUpDownDialog;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    /**
     * @return inflated layout fragment_dialog_rate_us_or_give_feedback.xml with Touch Outside enabled
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Outside touches cancel the dialog and reach onDismiss, where they count as a dismiss
        // only if no submit happened.
        getDialog().setCanceledOnTouchOutside(true);

        return inflater.inflate(R.layout.fragment_dialog_rate_us_or_give_feedback,container,false);
    }

    /**
     * initiates mRatingBar listener and mSubmitRippleViewContainer listener
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRatingBar = (RatingBar) view.findViewById(R.id.rate_us);
        mRatingBar.setOnRatingBarChangeListener(this);

        mSubmitRippleViewContainer = (RippleView) view.findViewById(R.id.submit_ripple_container);
        mSubmitRippleViewContainer.setOnRippleCompleteListener(this);
    }

    /**
     * tags event for dismiss when the button is not clicked but the dialog is dismissed i.e. mButtonClicked = false
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (mButtonClicked==false)
            tagEventForRateOrGiveFeedbackDismiss();
    }

    /**
     * on submit: asks for a rating if none is given, opens the store rating for 4 stars or more,
     * otherwise opens a mail client for feedback
     */
    @Override
    public void onComplete(RippleView rippleView) {

        // Set before the switch and before any dismiss(), since dismiss() calls onDismiss
        // synchronously with this flag already read.
        mButtonClicked =true;

        switch (rippleView.getId()) {
            case R.id.submit_ripple_container:

                // With no rating the dialog stays open so the user can pick one.
                if (rating==0) {
                    Toast.makeText(getActivity(), "Please Select Rating", Toast.LENGTH_SHORT).show();
                }

                else if(rating>=4) {
                    getActivity().getPackageName();
                    Utils.rateTheApp(getActivity());
                    tagEventForRateUsClick();
                    dismiss();
                } else {
                    // ACTION_SENDTO with a mailto URI limits the chooser to mail apps.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                            Uri.parse("mailto:feedback@shop.example"));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "App Feedback");

                    // If no app can handle the mailto intent this throws
                    // ActivityNotFoundException, and the tag and dismiss below do not run.
                    startActivity
                            (Intent.createChooser(emailIntent,
                                    "Select Mail Client"));
                    tagEventForFeedbackClick();
                    dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * tags event when the feedback button is clicked
     */
    private void tagEventForFeedbackClick() {

        HashMap<String, String> details = new HashMap<>();
        details.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        details.put("Source", String.valueOf(getArguments().get("source")));
        // Reads the bar directly rather than the rating field; both hold the same value because
        // onRatingChanged copies every change.
        details.put("Stars Rated",String.valueOf(mRatingBar.getRating()));
        EventManager.tagEvent("Experimental Rating Feedback",details);
        // The same map goes to both events, so "Rating" gets the same details as the feedback
        // event.
        EventManager.tagEvent("Rating",details);
    }

    /**
     * tags event when the rate now button is clicked
     */
    private void tagEventForRateUsClick() {
        HashMap<String, String> details = new HashMap<>();
        details.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        details.put("Source", String.valueOf(getArguments().get("source")));
        details.put("Stars Rated",String.valueOf(mRatingBar.getRating()));
        EventManager.tagEvent("Experimental Rating",details);
        EventManager.tagEvent("Rating", details);
    }

    /**
     * updates the rating given in the rating bar
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // Called for programmatic changes too; fromUser is ignored, so any value set on the bar
        // counts as the user's rating.
        this.rating = rating;
    }

    /**
     * tags event for rate or give feedback dialog dismissed from this screen
     */
    private void tagEventForRateOrGiveFeedbackDismiss() {
        HashMap<String, String> details = new HashMap<>();
        details.put("Source", String.valueOf(getArguments().get("source")));
        details.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        details.put("Rating Dialog Type", "Experimental rating dialog");
        EventManager.tagEvent("Rating Dialog Dismissed", details);
    }
}
