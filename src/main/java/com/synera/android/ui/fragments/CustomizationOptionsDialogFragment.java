/*
 * Shows a bottom sheet of choices for one addon value. When the value has standard sizes, there is
 * a row of size chips and an optional size-chart link; every option type gets a row of value
 * chips. Each row inflates one chip per entry and tags the chip with its index; a tap stores that
 * index in a field and recolours the whole row through markSelected. On Done, onComplete writes
 * each type's chosen value name into the type, hands the types, the chosen size and the two
 * positions to the listener, and dismisses. The choice fields are set only while the view is
 * built, so onComplete relies on onViewCreated having run first.
 */
package com.synera.android.ui.fragments;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.models.productDetail.AddonOptionType;
import com.synera.android.models.productDetail.AddonOptionValue;
import com.synera.android.models.productDetail.SizeChart;
import com.synera.android.sharedresources.Logger;

import java.util.List;

/**
 * Second step of the customization dialog: for the chosen addon value (e.g. custom stitching) the
 * user picks a standard size, with its size chart, and one value of each of its options. Done
 * stores the choices on the option types and hands them back to the customization dialog.
 */
public class CustomizationOptionsDialogFragment extends DialogFragment implements RippleView.OnRippleCompleteListener {

    /**
     * Used only by the log line written on Done.
     */
    private final String TAG = CustomizationOptionsDialogFragment.class.getSimpleName();

    /**
     * Set only by the second constructor, so it is null in a recreated dialog; onViewCreated
     * dismisses such a dialog before Done can be tapped.
     */
    private CustomizationOptionsSelectionListener mCustomizationOptionsSelectionListener;
    /**
     * Holds the caller's own list, not a copy. onComplete calls setSelectedId on these very
     * objects, so the caller sees the choices through its own references.
     */
    private List<AddonOptionType> mAddonOptionTypes;
    /**
     * Labels of the first row; null or empty hides the row and leaves
     * mSelectedStandardStitchingSize null, which is then what the listener receives.
     */
    private List<String> mStandardStitchingSizes;
    /**
     * Only whether it is null matters here: non-null shows the size-chart link, which passes it on
     * to SizeChartDialogFragment.
     */
    private SizeChart mSizeChart;
    /**
     * Passed on, unread, in the size chart's bundle.
     */
    private String mStitchingInfoImage;
    /**
     * These two positions are never read here beyond logging; they go back to the listener
     * unchanged so it knows which addon value the choices belong to.
     */
    private Integer mPosition;
    private Integer mItemPosition;

    /**
     * Set in onAttach, which runs before onCreateView, so it is available when the chip rows are
     * inflated and coloured.
     */
    private Context mContext;
    /**
     * Index of the chosen value of each option type; the first value is chosen until the user
     * picks another.
     */
    private int[] mSelectedOptionValues;
    /**
     * The first size until a size chip is tapped; null when there are no sizes.
     */
    private String mSelectedStandardStitchingSize;

    /**
     * Used by the system to recreate the dialog, which then has no choices and closes.
     */
    public CustomizationOptionsDialogFragment() {
    }

    /**
     * @param position     index of the chosen value within its addon type
     * @param itemPosition index of the addon type
     */
    public CustomizationOptionsDialogFragment(CustomizationOptionsSelectionListener customizationOptionsSelectionListener,
                                              List<AddonOptionType> addonOptionTypes,
                                              List<String> standardStitchingSizes,
                                              SizeChart sizeChart,
                                              String stitchingInfoImage,
                                              Integer position,
                                              Integer itemPosition) {
        // Nothing is checked or copied; every argument is read later from the view callbacks.
        mCustomizationOptionsSelectionListener = customizationOptionsSelectionListener;
        mAddonOptionTypes = addonOptionTypes;
        mStandardStitchingSizes = standardStitchingSizes;
        mSizeChart = sizeChart;
        mStitchingInfoImage = stitchingInfoImage;
        mPosition = position;
        mItemPosition = itemPosition;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used for inflating chips and reading drawables and colours.
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No frame, so the layout's own background forms the sheet.
        setStyle(STYLE_NO_FRAME, R.style.BorderlessDialogAnimated);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Done here, before the fragment gives the dialog its content, because Android only
        // accepts window features requested before that.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The attributes are copied first so that only width, gravity and animation change: full
        // width, anchored to the bottom, sliding up and down.
        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.copyFrom(dialog.getWindow().getAttributes());
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        p.windowAnimations = R.style.SlideUpDownDialog;
        dialog.getWindow().setAttributes(p);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Full width and a height that wraps the content, so the sheet grows with the number
            // of rows built.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_customization_options, container, false);
        // An outside tap cancels without reaching onComplete, so no selected id is written and the
        // listener is not called.
        getDialog().setCanceledOnTouchOutside(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A recreated dialog: the value it was opened for and its listener went with the old one.
        if (mAddonOptionTypes == null) {
            dismiss();
            return;
        }
        ((RippleView) view.findViewById(R.id.optionsDoneRippleView)).setOnRippleCompleteListener(this);
        showStandardSizes(view);
        showOptionTypes(view);
    }

    private void showStandardSizes(View view) {
        if (mStandardStitchingSizes == null || mStandardStitchingSizes.size() == 0) {
            return;
        }
        view.findViewById(R.id.standardSizesLL).setVisibility(View.VISIBLE);
        final LinearLayout sizesLL = (LinearLayout) view.findViewById(R.id.standardSizesOptionsLL);
        // The first size is the default, matching the chip that markSelected highlights below.
        mSelectedStandardStitchingSize = mStandardStitchingSizes.get(0);
        for (int i = 0; i < mStandardStitchingSizes.size(); i++) {
            View sizeView = LayoutInflater.from(mContext).inflate(R.layout.list_item_size_option, sizesLL, false);
            ((TextView) sizeView.findViewById(R.id.addtextView)).setText(mStandardStitchingSizes.get(i));
            // The index travels in the tag and is read back on click, because the anonymous
            // listener cannot capture the changing loop counter.
            sizeView.setTag(i);
            sizeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    mSelectedStandardStitchingSize = mStandardStitchingSizes.get(position);
                    markSelected(sizesLL, position);
                }
            });
            sizesLL.addView(sizeView);
        }
        // Called after the loop because markSelected walks the children already in the row.
        markSelected(sizesLL, 0);

        if (mSizeChart != null) {
            TextView sizeChartTextView = (TextView) view.findViewById(R.id.sizeChartTextView);
            sizeChartTextView.setVisibility(View.VISIBLE);
            sizeChartTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The chart dialog reads the image under this key.
                    bundle.putString("stitchingInfoImage", mStitchingInfoImage);
                    // Opened on the activity's fragment manager with an empty tag.
                    SizeChartDialogFragment.newInstance(bundle, mSizeChart)
                            .show(getActivity().getSupportFragmentManager(), "");
                }
            });
        }
    }

    private void showOptionTypes(View view) {
        LinearLayout optionTypesLL = (LinearLayout) view.findViewById(R.id.optionTypesLL);
        // One slot per type, all starting at 0, so an untouched type keeps its first value.
        mSelectedOptionValues = new int[mAddonOptionTypes.size()];
        for (int i = 0; i < mAddonOptionTypes.size(); i++) {
            // A final copy, so each value listener writes to its own type's slot.
            final int optionTypePosition = i;
            View optionTypeView = LayoutInflater.from(mContext).inflate(R.layout.addon_customization_item_layout, optionTypesLL, false);
            ((TextView) optionTypeView.findViewById(R.id.stitchingTitle)).setText(mAddonOptionTypes.get(i).getPName());
            final LinearLayout optionValuesLL = (LinearLayout) optionTypeView.findViewById(R.id.stitchingOptionsLL);

            List<AddonOptionValue> addonOptionValues = mAddonOptionTypes.get(i).getAddonOptionValues();
            for (int j = 0; j < addonOptionValues.size(); j++) {
                View valueView = LayoutInflater.from(mContext).inflate(R.layout.list_item_size_option, optionValuesLL, false);
                ((TextView) valueView.findViewById(R.id.addtextView)).setText(addonOptionValues.get(j).getPName());
                valueView.setTag(j);
                valueView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        // Only the index is kept; the type's selected id changes on Done alone.
                        mSelectedOptionValues[optionTypePosition] = position;
                        markSelected(optionValuesLL, position);
                    }
                });
                optionValuesLL.addView(valueView);
            }
            // A type with no values gets an empty row, and markSelected then does nothing.
            markSelected(optionValuesLL, 0);
            optionTypesLL.addView(optionTypeView);
        }
    }

    /**
     * Colours the chosen choice green and the others white, as the customization dialog does.
     */
    private void markSelected(LinearLayout choicesLL, int selectedPosition) {
        // Every child is recoloured, so each child of the row must contain addtextView. For
        // example, tapping chip 2 of 4 turns chip 2 green with white text and chips 0, 1 and 3
        // white with green text.
        for (int k = 0; k < choicesLL.getChildCount(); k++) {
            View choiceView = choicesLL.getChildAt(k);
            TextView textView = (TextView) choiceView.findViewById(R.id.addtextView);
            if (k == selectedPosition) {
                choiceView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_green_round_corners_customization));
                textView.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                choiceView.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_white_round_corners_customization));
                textView.setTextColor(mContext.getResources().getColor(R.color.green_color));
            }
        }
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The value's p_name is stored as the selected id, as the product page's spinners do.
        for (int i = 0; i < mAddonOptionTypes.size(); i++) {
            List<AddonOptionValue> addonOptionValues = mAddonOptionTypes.get(i).getAddonOptionValues();
            // Types without values are skipped, because their stored index 0 would be out of
            // range.
            if (addonOptionValues.size() > 0) {
                mAddonOptionTypes.get(i).setSelectedId(addonOptionValues.get(mSelectedOptionValues[i]).getPName());
            }
        }
        Logger.d(TAG, "Options selected for addon value " + mPosition + " of addon type " + mItemPosition);
        mCustomizationOptionsSelectionListener.onOptionsSelected(mPosition, mItemPosition, mAddonOptionTypes,
                mSelectedStandardStitchingSize);
        // Allows state loss, so the dismissal still goes through after the activity has saved its
        // state.
        dismissAllowingStateLoss();
    }

    /**
     * Implemented by whoever opens the dialog; it is called once per Done.
     */
    public interface CustomizationOptionsSelectionListener {
        void onOptionsSelected(Integer position, Integer itemPosition, List<AddonOptionType> addonOptionTypes,
                               String selectedStandardStitchingSize);
    }
}
