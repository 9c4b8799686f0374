/*
 * Shows a bottom-anchored dialog that lets the user pick one add-on value for each add-on type of
 * a product and see the resulting price and delivery date. The product arrives as a JSON string in
 * the fragment arguments, is parsed with Gson, and one row of selectable chips is inflated per
 * add-on type, with the first value of each type preselected. Tapping a chip updates per-type
 * price and production-time arrays, re-derives the totals, and may open a nested options dialog
 * whose choices are written back into the shared model objects. Tapping the done button hands the
 * selected ids and the model to a listener and tags an analytics event summarising the choices.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.EventManager;
import com.synera.android.models.productDetail.AddonOptionType;
import com.synera.android.models.productDetail.AddonOptionValue;
import com.synera.android.models.productDetail.AddonType;
import com.synera.android.models.productDetail.AddonTypeValue;
import com.synera.android.models.productDetail.ProductDetail;
import com.synera.android.models.productDetail.SizeChart;
import com.synera.android.sharedresources.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Doubles as the callback target of the nested options dialog, so option choices made there land
 * in this fragment's model through onOptionsSelected.
 */
public class CustomizationDialogFragment extends DialogFragment implements
        RippleView.OnRippleCompleteListener,
        CustomizationOptionsDialogFragment.CustomizationOptionsSelectionListener {

    private final String TAG = CustomizationDialogFragment.class.getSimpleName();
    /**
     * Argument key under which the caller must put the product detail JSON; without it no rows are
     * built.
     */
    private final String mProductDetailResponseKey = "productDetailResponse";
    /**
     * The listener is kept in a static field as well as per instance, so onComplete reads the one
     * most recently passed to newInstance rather than the instance copy.
     */
    private static CustomizationSelectionListener sCustomizationSelectionListener;
    /**
     * Remembers which listener this instance set on the static field, so onDestroy only clears it
     * if no newer instance has replaced it.
     */
    private CustomizationSelectionListener mAssignedListener;
    private Context mContext;
    private LinearLayout mCustomizationLL;

    String mProductDetailResponse = "";
    ProductDetail mProductDetail;
    String strSymbol = "";
    private List<AddonType> mAddonTypes;
    private List<AddonOptionType> mAddonOptionTypes;
    private List<AddonOptionValue> mAddOnOptionValue;
    /**
     * Id of the add-on value most recently tapped, copied into addOnOptionIds at that type's
     * index.
     */
    private Integer mAddOnTypeId = 0;
    private RippleView mDoneRippleView;
    /**
     * Per add-on type, the list of its values; holds the same list objects as mAddonTypes, so
     * changes made through either are visible to the other.
     */
    private ArrayList<ArrayList<AddonOptionValue>> tempAddonOptionValue;
    private ArrayList<ArrayList<AddonTypeValue>> tempAddonTypeValues;

    private LinearLayout childLinearLayout;
    private TextView mTotalPrice;
    private TextView mMoreInformationTextView;
    private TextView mAddonProdTimeTextView;
    private TextView mAddonTotalPriceTextView;
    /**
     * Indexed by add-on type: the production time and price of the currently selected value of
     * that type, combined by updateProdTime and updateTotalPrice.
     */
    private int[] prodTimeArray;
    private double[] addonPriceArray;

    /**
     * Row and type index of the last tapped chip; written on every tap.
     */
    Integer previousItemPosition = -1;
    Integer previousPosition = -1;

    /**
     * Selected add-on value id per add-on type, stored at the type's index; this list is what the
     * listener receives on completion.
     */
    private ArrayList addOnOptionIds = new ArrayList<>();
    private String ids = "";
    List<AddonOptionType> addonOptionTypes;
    List<String> standardStitchingSizes;
    SizeChart sizeChart;

    /**
     * The bundle is attached only when non-null, so a null bundle yields a fragment that builds no
     * rows. The listener is stored both statically and on the instance.
     */
    public static CustomizationDialogFragment newInstance(Bundle bundle,
                                                          CustomizationSelectionListener customizationSelectionListener) {
        CustomizationDialogFragment fragment = new CustomizationDialogFragment();
        if (bundle != null)
            fragment.setArguments(bundle);

        sCustomizationSelectionListener = customizationSelectionListener;
        fragment.mAssignedListener = customizationSelectionListener;
        return fragment;
    }

    /**
     * The static listener is cleared only when it is still the one this instance assigned, so
     * destroying an older dialog does not detach a listener registered by a newer one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sCustomizationSelectionListener == mAssignedListener) {
            sCustomizationSelectionListener = null;
        }
        mAssignedListener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No-frame style, so the layout supplies all visual chrome.
        setStyle(STYLE_NO_FRAME, R.style.BorderlessDialogAnimated);

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog mDialog = super.onCreateDialog(savedInstanceState);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams p = new WindowManager.LayoutParams();
        p.copyFrom(mDialog.getWindow().getAttributes());
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.gravity = Gravity.BOTTOM;
        p.windowAnimations = R.style.SlideUpDownDialog;
        mDialog.getWindow().setAttributes(p);
        return mDialog;
    }

    /**
     * Resets the window size once the dialog is shown, keeping full width while letting the height
     * wrap the content.
     */
    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_customization, container, false);
        // Lets a tap outside the sheet dismiss it without choosing, in which case the listener is
        // not called.
        getDialog().setCanceledOnTouchOutside(true);

        // Views must be looked up here before onViewCreated builds the rows, since the row builder
        // and price updaters write into these fields.
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showCustomizationOptions();
    }

    private void initViews(View view) {
        initLinearLayout(view);
        initDoneButton(view);
        initTextViews(view);
    }

    private void initTextViews(View view) {
        mAddonTotalPriceTextView = (TextView) view.findViewById(R.id.addonTotalPriceTextView);
        mAddonProdTimeTextView = (TextView) view.findViewById(R.id.addonProdTimeTextView);
        mTotalPrice = (TextView) view.findViewById(R.id.totalPriceTextView);
        mMoreInformationTextView = (TextView) view.findViewById(R.id.moreInformationTextView);
        // Opens a separate informational dialog on top of this one; nothing from it flows back
        // here.
        mMoreInformationTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogFragment stitchingWorksFragment = StitchingWorksDialogFragment.newInstance();
                stitchingWorksFragment.show(CustomizationDialogFragment.this.getActivity()
                        .getSupportFragmentManager(), "");
            }
        });
    }

    private void initLinearLayout(final View view) {
        mCustomizationLL = (LinearLayout) view.findViewById(R.id.customizationLL);
    }

    private void initDoneButton(final View view) {
        mDoneRippleView = (RippleView) view.findViewById(R.id.doneRippleView);
        // Completion is reported through onComplete once the ripple animation finishes, not on the
        // raw click.
        mDoneRippleView.setOnRippleCompleteListener(this);
    }

    /**
     * Reads the JSON and currency symbol from the arguments and builds the rows only when a
     * non-empty JSON string was supplied.
     */
    private void showCustomizationOptions() {
        final Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey(mProductDetailResponseKey)) {
            mProductDetailResponse = bundle.getString(mProductDetailResponseKey);
            strSymbol = bundle.getString("symbol");
        }

        // An empty string is the "no data" case: mProductDetail stays null and the price and date
        // fields stay unset.
        if (!(mProductDetailResponse.equalsIgnoreCase(""))) {
            final Gson gson = new Gson();
            mProductDetail = gson.fromJson(mProductDetailResponse, ProductDetail.class);
            showCustomizationTypes();
        }
    }

    /**
     * Builds one titled row per add-on type and one chip per value in it. The price and time
     * arrays are sized to the type count before the loop, since the per-value code writes into
     * them by type index. Each type's first value is preselected: its id, price and production
     * time are recorded and the totals refreshed, so after the loop the totals reflect the default
     * choice for every type.
     */
    private void showCustomizationTypes() {
        mAddonTypes = mProductDetail.getAddonTypes();
        tempAddonTypeValues = new ArrayList<>();
        prodTimeArray = new int[mAddonTypes.size()];
        addonPriceArray = new double[mAddonTypes.size()];

        for (Integer i = 0; i < mAddonTypes.size(); i++) {

            // Captured copy of the type index for use in the click listener below, which runs
            // later when the loop variable has moved on.
            final Integer itemPosition = i;
            final View customizationOptionsView = LayoutInflater.from(mContext).
                    inflate(R.layout.customization_item_layout, mCustomizationLL, false); // not attached here; added to the parent after setup

            TextView stitchingTitle = (TextView) customizationOptionsView
                    .findViewById(R.id.stitchingTitle);
            String title = mAddonTypes.get(i).getName();
            stitchingTitle.setText(title);

            final LinearLayout stitchingOptionsLL = (LinearLayout) customizationOptionsView
                    .findViewById(R.id.stitchingOptionsLL);

            final List<AddonTypeValue> addonTypeValues = mAddonTypes.get(i).getAddonTypeValues();
            // The cast assumes the model hands back an ArrayList, which is what Gson creates for
            // List fields.
            tempAddonTypeValues.add((ArrayList<AddonTypeValue>) addonTypeValues);

            for (Integer j = 0; j < addonTypeValues.size(); j++) {

                View addOnView = LayoutInflater.from(mContext).
                        inflate(R.layout.addon_item_layout_new, stitchingOptionsLL, false); // not attached here; added to the parent after setup
                // The chip's index within its row is stored as its tag so the click handler can
                // recover which value was tapped.
                addOnView.setTag(j);

                final RelativeLayout addOnNameRL = (RelativeLayout) addOnView.findViewById(R.id.addOnNameRL);
                final TextView addOnNameTextView = (TextView) addOnView.findViewById(R.id.addOnNameTextView);
                final TextView addOnPriceTextView = (TextView) addOnView.findViewById(R.id.addOnPriceTextView);

                // Every chip starts in the unselected style (white background, green text); only
                // the first chip of the row is switched to the selected style below.
                addOnNameRL.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.bg_white_round_corners_customization));
                addOnNameTextView.setTextColor(mContext.getResources().getColor(R.color.green_color));
                addOnPriceTextView.setTextColor(mContext.getResources().getColor(R.color.green_color));

                String addOnTitle = addonTypeValues.get(j).getPName();

                // Shortens labels for display, e.g. "Semi Stitching" becomes "Semi". The click
                // handler later tests this shortened text for "Custom", so the two must stay
                // consistent.
                if (addOnTitle.contains("Stitching")) {
                    addOnTitle = addOnTitle.replaceAll(" Stitching", "");
                }
                String price = String.valueOf(addonTypeValues.get(j).getPrice());

                addOnNameTextView.setText(addOnTitle);
                addOnPriceTextView.setText(strSymbol + price);

                // Default selection for this type. add(i, ...) keeps addOnOptionIds aligned by
                // type index: with two types, after the loop it holds the first value id of type 0
                // and type 1.
                if (j == 0) {
                    addOnOptionIds.add(i, addonTypeValues.get(j).getId());
                    prodTimeArray[itemPosition] = addonTypeValues.get(j).getProdTime();
                    addonPriceArray[itemPosition] = addonTypeValues.get(j).getPrice();
                    addOnNameRL.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.bg_green_round_corners_customization));
                    addOnNameTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                    addOnPriceTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                    // Called once per type while the arrays are still partly filled; later types
                    // contribute zero until their own first chip is reached, so only the last call
                    // shows the full default totals.
                    updateProdTime();
                    updateTotalPrice();

                    // Marks whether the default value carries sub-options, which
                    // tagEventForSelectedAddons uses to decide whether to describe its sub-option
                    // choices.
                    addonOptionTypes = tempAddonTypeValues.get(itemPosition).get(j).getAddonOptionTypes();
                    if (addonOptionTypes.size() > 0) {
                        addonTypeValues.get(j).setHasChild(true);
                    } else {
                        addonTypeValues.get(j).setHasChild(false);
                    }
                }

                // Makes the tapped value the selection for its type: records its price and time,
                // opens the options dialog if it has sub-options or standard sizes, restyles every
                // chip in the row, stores its id and refreshes the totals.
                addOnView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Integer position = (Integer) v.getTag();

                        // These reads go through tempAddonTypeValues, which shares the list
                        // objects with mAddonTypes, so any options saved earlier by
                        // onOptionsSelected are what gets passed on again.
                        addonOptionTypes = tempAddonTypeValues.get(itemPosition).get(position).getAddonOptionTypes();
                        standardStitchingSizes = tempAddonTypeValues.get(itemPosition).get(position).getStandardStichingSizes();
                        sizeChart = tempAddonTypeValues.get(itemPosition).get(position).getSizeChart();
                        prodTimeArray[itemPosition] = addonTypeValues.get(position).getProdTime();
                        addonPriceArray[itemPosition] = addonTypeValues.get(position).getPrice();

                        // The nested dialog is opened when the value has option types or standard
                        // sizes; position and itemPosition are passed so its callback can address
                        // this exact value.
                        if (addonOptionTypes.size() > 0 ||
                                standardStitchingSizes.size() > 0) {
                            addonTypeValues.get(position).setHasChild(true);
                            CustomizationOptionsDialogFragment customizationOptionsDialogFragment =
                                    new CustomizationOptionsDialogFragment(
                                            CustomizationDialogFragment.this,
                                            addonOptionTypes,
                                            standardStitchingSizes,
                                            sizeChart,
                                            addonTypeValues.get(position).getStitchingInfoImage(),
                                            position,
                                            itemPosition);
                            customizationOptionsDialogFragment
                                    .show(CustomizationDialogFragment.this.getActivity()
                                            .getSupportFragmentManager(), "");
                        } else
                            addonTypeValues.get(position).setHasChild(false);

                        // Restyles every chip in this type's row, not only the old and new ones,
                        // so exactly one chip per row shows the selected style after a tap.
                        for (int k = 0; k < stitchingOptionsLL.getChildCount(); k++) {
                            View currentView = stitchingOptionsLL.getChildAt(k);
                            RelativeLayout currentRL = (RelativeLayout) currentView.findViewById(R.id.addOnNameRL);
                            TextView currentTextView = (TextView) currentView.findViewById(R.id.addOnNameTextView);
                            TextView currentPriceTextView = (TextView) currentView.findViewById(R.id.addOnPriceTextView);
                            LinearLayout currentCustomizationLL = (LinearLayout) currentView.findViewById(R.id.customStitchingLL);

                            if (k == position) {
                                currentRL.setBackgroundDrawable(CustomizationDialogFragment.this.mContext.getResources()
                                        .getDrawable(R.drawable.bg_green_round_corners_customization));
                                currentTextView.setTextColor(CustomizationDialogFragment.this.mContext.getResources().getColor(R.color.white));
                                currentPriceTextView.setTextColor(CustomizationDialogFragment.this.mContext.getResources().getColor(R.color.white));

                                String currentViewName = currentTextView.getText().toString();
                                // The extra custom-stitching area inside a chip is shown only for
                                // the selected chip whose displayed label contains "Custom"; every
                                // other chip has it hidden.
                                if (currentViewName.contains("Custom")) {
                                    currentCustomizationLL.setVisibility(View.VISIBLE);
                                } else {
                                    currentCustomizationLL.setVisibility(View.GONE);
                                }
                            } else {
                                currentRL.setBackgroundDrawable(CustomizationDialogFragment.this.mContext.getResources()
                                        .getDrawable(R.drawable.bg_white_round_corners_customization));
                                currentTextView.setTextColor(CustomizationDialogFragment.this.mContext.getResources().getColor(R.color.green_color));
                                currentPriceTextView.setTextColor(CustomizationDialogFragment.this.mContext.getResources().getColor(R.color.green_color));
                                currentCustomizationLL.setVisibility(View.GONE);
                            }
                        }
                        previousPosition = position;
                        previousItemPosition = itemPosition;

                        mAddOnTypeId = addonTypeValues.get(position).getId();
                        // Chooses between inserting and replacing: once the list holds one id per
                        // type (the normal state after building) the tapped type's slot is
                        // overwritten. E.g. with 3 types and size 3, tapping a chip of type 1
                        // calls set(1, id).
                        if (addOnOptionIds.size() < mAddonTypes.size())
                            addOnOptionIds.add(itemPosition, mAddOnTypeId);
                        else
                            addOnOptionIds.set(itemPosition, mAddOnTypeId);

                        updateProdTime();
                        updateTotalPrice();

                        Logger.d(TAG, "clicked addOnOptionsIds: " + String.valueOf(addOnOptionIds));
                    }
                });

                stitchingOptionsLL.addView(addOnView);
                Logger.d(TAG, "onItemSelected addOnOptionsIds: " + addOnOptionIds);
            }

            mCustomizationLL.addView(customizationOptionsView);

        }

    }

    /**
     * Shows the delivery date for the slowest selected add-on. E.g. production times {3, 7, 0}
     * give a maximum of 7 days, handed to Utils.getDeliveryMillis and formatted as day/month/year.
     * When every selected value reports zero, the product's own estimated delivery days are used
     * instead, if the product provides them.
     */
    private void updateProdTime() {
        int prodTimeArrayLength = prodTimeArray.length;
        // Starts from the first entry; the arrays are non-empty whenever this runs, since it is
        // only reached from a chip of an existing type.
        int max = prodTimeArray[0];
        for (int i = 0; i < prodTimeArrayLength; i++) {
            if (prodTimeArray[i] > max) {
                max = prodTimeArray[i];
            }
        }
        if (max == 0 && mProductDetail.getEstimatedDeliveryDaysCount() != null) {
            max = mProductDetail.getEstimatedDeliveryDaysCount();
        }
        Long deliveryMillis = Utils.getDeliveryMillis(max, 0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MMM/yyyy", Locale.US);
        String date = "Estimated delivery: " + dateFormat
                .format(new Date(deliveryMillis));
        mAddonProdTimeTextView.setVisibility(View.VISIBLE);
        mAddonProdTimeTextView.setText(date);
    }

    /**
     * Sums the selected price of every type and adds the product's discounted price, rounding to
     * two decimals. E.g. discount price 1000 with add-on prices {150.5, 0} gives "Total: " +
     * symbol + " 1150.5". The second label always shows the product price without add-ons.
     */
    private void updateTotalPrice() {
        int addonPriceArrayLength = addonPriceArray.length;
        double totalAddonPrice = 0;
        for (int i = 0; i < addonPriceArrayLength; i++) {
            totalAddonPrice = totalAddonPrice + addonPriceArray[i];
        }
        // Rounding the add-on sum first and the grand total again keeps accumulated floating-point
        // error out of the displayed value.
        totalAddonPrice = Utils.round(totalAddonPrice, 2);
        Double total = mProductDetail.getDiscountPrice() + totalAddonPrice;
        total = Utils.round(total, 2);
        mTotalPrice.setText("Total: " + strSymbol + " " + total);
        mAddonTotalPriceTextView.setVisibility(View.VISIBLE);
        mAddonTotalPriceTextView.setText("Product Price: " + strSymbol + " " + mProductDetail.getDiscountPrice());
    }

    /**
     * Callback from the nested options dialog: stores the chosen option types and standard size on
     * the exact add-on value that opened it, located by type index and value index.
     * tagEventForSelectedAddons later reads these fields.
     */
    @Override
    public void onOptionsSelected(Integer position, Integer itemPosition, List<AddonOptionType> addonOptionTypes, String selectedStandardStitchingSize) {
        mAddonTypes.get(itemPosition).getAddonTypeValues().get(position).setAddonOptionTypes(addonOptionTypes);
        mAddonTypes.get(itemPosition).getAddonTypeValues().get(position).setSelectedStandardStitchingSize(selectedStandardStitchingSize);
    }

    private void addOnOptionValues(View addOnView, final LinearLayout childLinearLayout,
                                   final List<AddonOptionType> addonOptionTypes, Integer itemPosition, ArrayList addonOptionValueId) {
        this.mAddonOptionTypes = addonOptionTypes;
        tempAddonOptionValue = new ArrayList<>();
        final Integer index = ((ViewGroup) addOnView.getParent()).indexOfChild(addOnView);
        childLinearLayout.removeAllViews();

        int size = mAddonTypes.get(itemPosition).getAddonTypeValues().size();

        for (Integer i = 0; i < mAddonOptionTypes.size(); i++) {

            final View customizationSizesView = LayoutInflater.from(mContext).
                    inflate(R.layout.addon_customization_item_layout, childLinearLayout, false); // not attached here; added to the parent after setup

            TextView stitchingTitle = (TextView) customizationSizesView
                    .findViewById(R.id.stitchingTitle);
            String title = mAddonOptionTypes.get(i).getPName();
            if (!title.contains("Fabric"))
                title = title + " (inch)";
            stitchingTitle.setText(title);
            mAddOnOptionValue = mAddonOptionTypes.get(i).getAddonOptionValues();
            final LinearLayout stitchingOptionsLL = (LinearLayout) customizationSizesView
                    .findViewById(R.id.stitchingOptionsLL);

            for (Integer j = 0; j < mAddOnOptionValue.size(); j++) {
                final List<AddonOptionValue> addonOptionValueList = mAddOnOptionValue;
                View sizeView = LayoutInflater.from(mContext).
                        inflate(R.layout.list_item_size_option, stitchingOptionsLL, false); // not attached here; added to the parent after setup

                TextView sizeTextView = (TextView) sizeView.findViewById(R.id.addtextView);
                String sizeOption = mAddOnOptionValue.get(j).getPName();

                if (sizeOption.contains("inch")) {
                    sizeOption = sizeOption.replaceAll("inch", "");
                }

                sizeTextView.setText(sizeOption);
                sizeView.setBackgroundDrawable(mContext.getResources()
                        .getDrawable(R.drawable.bg_white_round_corners_customization));
                sizeTextView.setTextColor(mContext.getResources().getColor(R.color.green_color));

                if (j == 0) {
                    sizeView.setBackgroundDrawable(mContext.getResources()
                            .getDrawable(R.drawable.bg_green_round_corners_customization));
                    sizeTextView.setTextColor(mContext.getResources().getColor(R.color.white));
                }

                sizeView.setTag(j);
                sizeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Integer position = (Integer) v.getTag();

                        for (Integer k = 0; k < addonOptionValueList.size(); k++) {
                            View currentView = stitchingOptionsLL.getChildAt(k);
                            if (currentView != null) {
                                TextView textView = (TextView) currentView.findViewById(R.id.addtextView);

                                if (k == position) {
                                    currentView.setBackgroundDrawable(mContext.getResources()
                                            .getDrawable(R.drawable.bg_green_round_corners_customization));
                                    textView.setTextColor(mContext.getResources().getColor(R.color.white));
                                } else {
                                    currentView.setBackgroundDrawable(mContext.getResources()
                                            .getDrawable(R.drawable.bg_white_round_corners_customization));
                                    textView.setTextColor(mContext.getResources().getColor(R.color.green_color));
                                }
                            }
                        }

                    }
                });

                stitchingOptionsLL.addView(sizeView);

            }
            childLinearLayout.addView(customizationSizesView, i);
        }
        mCustomizationLL.addView(childLinearLayout, index + 1);
    }

    /**
     * Runs when the done ripple finishes. The listener receives the positional id list and the
     * full add-on model including any saved sub-options; the event is tagged and the dialog
     * dismissed. If no listener is registered the tap has no effect and the dialog stays open.
     */
    @Override
    public void onComplete(RippleView rippleView) {
        if (sCustomizationSelectionListener != null) {
            sCustomizationSelectionListener.onCustomizationSelected(addOnOptionIds, mAddonTypes);
            tagEventForSelectedAddons();
            // The state-loss variant allows dismissal even if the activity has already saved its
            // state.
            dismissAllowingStateLoss();
        }
    }

    /**
     * Builds one analytics event describing the selection. For each type index it finds the value
     * whose id matches the recorded id, maps that value's name to a summary of its sub-option
     * choices, and records the name under "Selected Addon" plus the index.
     */
    private void tagEventForSelectedAddons() {
        HashMap<String, String> stitchingTagDetails = new HashMap<String, String>();
        stitchingTagDetails.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        Integer mainSize = addOnOptionIds.size();

        for (Integer i = 0; i < mainSize; i++) {
            // Relies on addOnOptionIds and mAddonTypes sharing the same type indexing, as set up
            // by the row builder and click handler.
            int addOnOptionId = (Integer) addOnOptionIds.get(i);
            ArrayList<AddonTypeValue> addonTypeValueArrayList = (ArrayList<AddonTypeValue>) mAddonTypes.get(i).getAddonTypeValues();
            int size = addonTypeValueArrayList.size();
            // Reset per type so one type's summary does not leak into the next.
            ids = "";
            for (int j = 0; j < size; j++) {
                int tempId = addonTypeValueArrayList.get(j).getId();
                Boolean hasChild = addonTypeValueArrayList.get(j).getHasChild();
                String addonName = addonTypeValueArrayList.get(j).getPName();

                //details of the sub-options and their selected option
                if (hasChild && tempId == addOnOptionId) {
                    // Summary format example: standard size "M" plus an option named "Select Neck"
                    // with selected id "5" yields "Standard Stitching Size:size-M,  Neck:5", since
                    // removing "Select" leaves the leading space. Each option is also put into the
                    // event under its own name.
                    if (addonTypeValueArrayList.get(j).getSelectedStandardStitchingSize() != null) {
                        String selectedStandardStitchingSize = addonTypeValueArrayList.get(j).getSelectedStandardStitchingSize();
                        ids = ids + "Standard Stitching Size:size-" + selectedStandardStitchingSize;
                        stitchingTagDetails.put(addonName + " " + "Standard Stitching Size", "size-" + selectedStandardStitchingSize);
                    }
                    ArrayList<AddonOptionType> addonOptionTypeArrayList = (ArrayList<AddonOptionType>) addonTypeValueArrayList.get(j).getAddonOptionTypes();
                    int addonOptionTypeArrayListSize = addonOptionTypeArrayList.size();
                    for (int k = 0; k < addonOptionTypeArrayListSize; k++) {
                        String optionName = addonOptionTypeArrayList.get(k).getPName();
                        optionName = optionName.replaceAll("Select", "");
                        stitchingTagDetails.put(optionName, addonOptionTypeArrayList.get(k).getSelectedId());
                        if (ids.equalsIgnoreCase(""))
                            ids = ids + optionName + ":" + addonOptionTypeArrayList.get(k).getSelectedId();
                        else
                            ids = ids + ", " + optionName + ":" + addonOptionTypeArrayList.get(k).getSelectedId();
                    }
                }
                // Only the matching value is recorded; values that were not selected add nothing
                // to the event.
                if (tempId == addOnOptionId) {
                    // The selected addon has no sub-options recorded, so it is tagged as "none"
                    if (ids.equalsIgnoreCase(""))
                        ids = "none";
                    stitchingTagDetails.put(addonName, ids);
                    stitchingTagDetails.put("Selected Addon" + i, addonName);
                }
            }
        }
        EventManager.tagEvent("Selected Stitching Options", stitchingTagDetails);
    }

    /**
     * Implemented by the caller to receive the chosen add-on value ids, one per add-on type in
     * type order, together with the add-on model carrying any sub-option selections.
     */
    public interface CustomizationSelectionListener {
        void onCustomizationSelected(ArrayList addOnOptionValueIds,
                                     List<AddonType> addonTypeList);
    }

}
