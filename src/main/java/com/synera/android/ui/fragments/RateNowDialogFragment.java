package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.EventManager;

import java.util.HashMap;

/**
 * Fragment that appears in a "rate now" dialog
 */
public class RateNowDialogFragment extends DialogFragment implements RippleView.OnRippleCompleteListener {

    /**
     * Set only after the rate action runs, so onDismiss can tell a button-driven dismiss from a
     * cancel and tag only the latter.
     */
    boolean mButtonClicked = false;

    /**
     * @return RateNowDialogFragment Instance
     */
    public static RateNowDialogFragment newInstance(String source) {

        // The source travels in the arguments bundle, not a field, so it survives the fragment
        // being recreated; the tag methods read it back under the key "source".
        RateNowDialogFragment rateNowDialogFragment = new RateNowDialogFragment();

        Bundle args = new Bundle();
        args.putString("source",source);

        rateNowDialogFragment.setArguments(args);

        return rateNowDialogFragment;
    }

    /**
     * return the dialog requests the hidden title and sets the Animation Style
     * @return Dialog
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Must be requested before the dialog's content is set, which happens after onCreateDialog
        // returns; requesting it later throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        // Copy the current attributes first so only the animation style changes and size, gravity
        // and flags stay as the window had them.
        params.copyFrom(dialog.getWindow().getAttributes());
        params.windowAnimations = R.style.SlideUpDownDialog;
        dialog.getWindow().setAttributes(params);

        return dialog;
    }

    /**
     * @return inflated layout fragment_dialog_rate_now.xml and sets the Touch Outside Enabled
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Touching outside cancels the dialog, which goes through onDismiss with mButtonClicked
        // still false and is tagged as a dismiss.
        getDialog().setCanceledOnTouchOutside(true);

        return inflater.inflate(R.layout.fragment_dialog_rate_now,container,false);
    }

    /**
     * initiates rate5StarsRippleView and sets OnRippleCompleteListener on the rate5Starts Button
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RippleView rate5StarsRippleView = (RippleView) view.findViewById(R.id.rate_5_stars_ripple_container);
        rate5StarsRippleView.setOnRippleCompleteListener(this);
    }

    /**
     * tags event for rate now dialog dismiss is mButtonClicked is false i.e. when it isn't dismissed on Button click
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // dismiss() from onComplete also lands here, so this flag is what keeps a click from being
        // counted as a dismiss too.
        if(mButtonClicked==false) {
            tagEventForRate5StarsDismiss();
        }
    }

    /**
     * Action after click on each Button
     */
    @Override
    public void onComplete(RippleView rippleView) {

        switch (rippleView.getId()) {
            case R.id.rate_5_stars_ripple_container:
                // The returned name is discarded; this call has no effect on the flow.
                getActivity().getPackageName();
                Utils.rateTheApp(getActivity());
                tagEventForRate5StarsClick();

                //this is to notify there was a button click and it's not a dialog dismiss
                mButtonClicked = true;

                dismiss();
                break;

            default:
                break;
        }
    }

    /**
     * Tags event when the rate now button on the rate now dialog is clicked
     */
    private void tagEventForRate5StarsClick() {

        HashMap<String, String> details = new HashMap<>();
        // String.valueOf turns a missing or null source into the text "null" instead of throwing.
        details.put("Source", String.valueOf(getArguments().get("source")));
        details.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());

        EventManager.tagEvent("5 Star Rating", details);
        // The same map is reused, so "Rating" carries everything "5 Star Rating" had plus a fixed
        // "Stars Rated" of "5"; adding the key before the first tag would leak it into that event
        // too.
        details.put("Stars Rated", "5");
        EventManager.tagEvent("Rating", details);
    }

    /**
     * Tags event when the rate now dialog is dismissed without clicking the button
     */
    private void tagEventForRate5StarsDismiss() {
        HashMap<String, String> details = new HashMap<>();
        details.put("Source", String.valueOf(getArguments().get("source")));
        details.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        details.put("Rating Dialog Type", "Rating Dialog 5 Stars");
        EventManager.tagEvent("Rating Dialog Dismissed", details);
    }

}
