/*
 * Shows one ordered product and lets the user pick a return reason before moving to the dispatch
 * details screen. The product summary is read from the "lineItem" JSON argument, while the reason
 * list comes from a GET request whose reply fills the spinner. Three fields connect loading,
 * selection and submission: mReasonsArray (the placeholder plus the server reasons), mReason (the
 * chosen row) and strLineItem (the raw JSON). onReturnProductClicked passes these on with ids from
 * the fragment's arguments. The retry ripple re-runs the request after a failure. The host
 * activity must be a ReturnReasonsActivity, because a successful load calls its showButton.
 */
package com.synera.android.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.orders.LineItem;
import com.synera.android.models.orders.LineItemAddon;
import com.synera.android.models.orders.OptionTypeValue;
import com.synera.android.models.orders.Variant;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.VolleySingleton;
import com.synera.android.ui.activities.ReturnDispatchDetailsActivity;
import com.synera.android.ui.activities.ReturnReasonsActivity;
import com.synera.android.ui.adapters.ReturnReasonsAdapter;
import com.synera.android.ui.widgets.MaterialProgressBar;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the ripple completion callback so that the retry button in the no-connection view can
 * restart the reasons request.
 */
public class ReturnReasonsFragment extends Fragment implements RippleView.OnRippleCompleteListener {

    /**
     * Used as the prefix of every crash report and as the calling class given to the product image
     * view.
     */
    private static final String TAG = ReturnReasonsFragment.class.getSimpleName();

    ScrollView mReturnReasonsScrollView;

    private RelativeLayout mConnectionContainer;
    private RelativeLayout mMainRLL;

    private TextView mTitle;
    private TextView mDesigner;
    private TextView mQuantity;
    private TextView mSubTotal;
    private TextView mTotal;
    private TextView mAddons;

    private LinearLayout mLineItemAddonLL;
    private LinearLayout mVariantLL;

    private LinearLayout mProgressWheelLL;
    private LinearLayout mNoInternetLL;

    private MaterialProgressBar mProgressWheel;

    private WrapContentDraweeView mProductImage;

    Spinner mOrderCancelReasonSpinner;

    EditText mOrderCancelCommentEditText;

    /**
     * mLineItem is parsed from strLineItem, which is kept as the unparsed JSON so it can be
     * forwarded and tagged unchanged.
     */
    LineItem mLineItem;
    Bundle bundle;

    String strLineItem;
    String strImageUrl;

    /**
     * One shared set for every state change: each transition resets it and adds a fade-out and
     * fade-in pair for the views being swapped.
     */
    AnimationSet mAnimationSet;

    /**
     * Index 0 always holds the placeholder and server reasons follow it, so an index here equals a
     * spinner position.
     */
    JSONArray mReasonsArray;

    /**
     * Stays null until the spinner listener stores the text of a selected row.
     */
    String mReason;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view exists, so the load, failure and retry paths can all reset
        // it.
        mAnimationSet = new AnimationSet(false);
    }

    /**
     * Callers put "lineItem", "imageUrl", "orderId", "designerId" and "source" in the bundle;
     * later code reads all five from getArguments().
     */
    public static ReturnReasonsFragment newInstance(Bundle bundle) {
        ReturnReasonsFragment returnReasonsFragment = new ReturnReasonsFragment();
        returnReasonsFragment.setArguments(bundle);
        return returnReasonsFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_return_reasons, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // If parsing or view setup fails, the raw "lineItem" string and the error go to both crash
        // services, and the screen keeps whatever state was reached before the failure.
        try {
            bundle = getArguments();
            strLineItem = bundle.getString("lineItem");
            strImageUrl = bundle.getString("imageUrl");
            Gson gson = new Gson();
            // Gson maps the JSON onto LineItem; every field shown in the summary comes from this
            // object.
            mLineItem = gson.fromJson(strLineItem, LineItem.class);
            initViews(view);
            Utils.hideSoftKeyboard(getActivity(), view);
        } catch (Exception e) {
            Crashlytics.logException(new Throwable(TAG + "\nError reading line item\n" + bundle.getString("lineItem") + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + "\nError reading line item\n" + bundle.getString("lineItem") + "\n" + e.toString()));
        }
    }

    /**
     * Views must be bound before displayOrderDetails and getReasons run, because both write into
     * these fields and the network callbacks toggle the progress and no-internet views.
     */
    private void initViews(View view) {
        mReturnReasonsScrollView = (ScrollView) view.findViewById(R.id.returnReasonsScrollView);

        initProductView(view);
        initReasonsView(view);
        initNoInternetView(view);
        initProgressWheel(view);

        displayOrderDetails();
        getReasons();
    }

    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
    }

    private void initNoInternetView(View view) {
        mConnectionContainer = (RelativeLayout) view.findViewById(R.id.connectionContainerReturnReasons);
        mNoInternetLL = (LinearLayout) view.findViewById(R.id.noInternetLL);
        // Hidden at start; only a failed load fades it in.
        mNoInternetLL.setVisibility(View.GONE);

        RippleView retryContainer = (RippleView) view.findViewById(R.id.retry_button_ripple_container);
        // The fragment itself handles the ripple completion, so tapping retry reaches onComplete.
        retryContainer.setOnRippleCompleteListener(this);
    }

    private void initProductView(View view) {
        mMainRLL = (RelativeLayout) view.findViewById(R.id.mainRLL);
        mTitle = (TextView) view.findViewById(R.id.txtTitle);
        mDesigner = (TextView) view.findViewById(R.id.txtDesigner);
        mQuantity = (TextView) view.findViewById(R.id.txtQuantity);
        mSubTotal = (TextView) view.findViewById(R.id.currentPriceTextView);
        mTotal = (TextView) view.findViewById(R.id.txtTotal);
        mProductImage = (WrapContentDraweeView) view.findViewById(R.id.imgProduct);
        mLineItemAddonLL = (LinearLayout) view.findViewById(R.id.lineItemAddonsLL);
        mAddons = (TextView) view.findViewById(R.id.txtAddons);
        mVariantLL = (LinearLayout) view.findViewById(R.id.variantsLL);
        // The product block stays hidden until the reasons arrive, and setReasonsData fades it in.
        mMainRLL.setVisibility(View.GONE);
    }

    private void initReasonsView(View view) {
        mOrderCancelReasonSpinner = (Spinner) view.findViewById(R.id.orderCancelReasonSpinner);
        mOrderCancelReasonSpinner.setPrompt("Reason");
        mOrderCancelCommentEditText = (EditText) view.findViewById(R.id.orderCancelCommentEditText);
        // When the comment box gains focus, the scroll view moves down by 30 pixels so more of the
        // field is visible.
        mOrderCancelCommentEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    mReturnReasonsScrollView.smoothScrollBy(0, 30);
                }
            }
        });
        // Starts unfocused, so the listener's scroll only runs once the user taps the field.
        mOrderCancelCommentEditText.clearFocus();
    }

    private void getReasons() {
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        String url;
        // The staging flag picks both the address (the stored server address plus the
        // "return_reason" path) and, in getHeaders, the token, so address and token always come
        // from the same environment.
        if (new SharedPreferencesManager(getActivity()).getStagingApkTest()) {
            url = new SharedPreferencesManager(getActivity()).getServerIp() + "return_reason";
        } else {
            url = "https://api.shop.example/api/v1/return_reason";
        }

        StringRequest reasonsStringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored: the spinner stays empty and the progress wheel
                        // stays visible.
                        if (!response.equalsIgnoreCase("")) {
                            setReasonsData(response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onReasonLoadFailed(error);
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Device-ID", NetworkUtil.getDeviceId(getActivity()));
                if (new SharedPreferencesManager(getActivity()).getStagingApkTest()) {
                    headers.put("Token", getString(R.string.staging_token));
                } else {
                    headers.put("Token", getString(R.string.token));
                }
                headers.put("app_source", NetworkUtil.getSource());
                headers.put("app_version", NetworkUtil.getAppVersion());
                headers.put("Sub-App", EventManager.SUB_APP);
                return headers;
            }
        };
        // 15,000 ms timeout with 0 retries, so a failure reaches onReasonLoadFailed after one
        // attempt; any further attempt is started by the user through the retry ripple.
        reasonsStringRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(reasonsStringRequest);
    }

    private void onReasonLoadFailed(VolleyError error) {
        // The reply can arrive after the fragment has left its activity, so toasts and view
        // changes happen only while it is added; the failure event is tagged either way.
        if (isAdded()) {
            // No connection gets the long check-connection toast, and any other failure gets the
            // short server-error toast.
            if (error instanceof NoConnectionError) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.check_connection), Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
            }
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        }
        tagReturnReasonsLoadingFailed(error);
    }

    private void tagReturnReasonsLoadingFailed(VolleyError error) {
        HashMap<String, String> tagMap = new HashMap<>();
        tagMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        // networkResponse is absent when no server reply arrived, so the status code and body are
        // tagged only when the server actually answered.
        if (error != null && error.networkResponse != null) {
            tagMap.put("Response Code", String.valueOf(error.networkResponse.statusCode));
            // The body bytes are decoded with the platform's default charset.
            tagMap.put("Response", new String(error.networkResponse.data));
        }
        EventManager.tagEvent("Return Reasons Loading Failed", tagMap);
    }

    /**
     * Example: a reply with reasons ["Damaged", "Wrong size"] gives mReasonsArray ["Select a
     * Reason", "Damaged", "Wrong size"], so spinner position 2 maps to "Wrong size".
     */
    private void setReasonsData(String response) {
        try {
            JSONObject jsonRoot = new JSONObject(response);
            mReasonsArray = new JSONArray();
            mReasonsArray.put(0, "Select a Reason");
            JSONArray jsonArray = jsonRoot.getJSONArray("reasons");
            for (int i = 0; i < jsonArray.length(); i++) {
                mReasonsArray.put(i + 1, jsonArray.get(i));
            }
            // The adapter gets the full array, placeholder included, so the placeholder is the
            // first row the spinner shows.
            mOrderCancelReasonSpinner.setAdapter(new ReturnReasonsAdapter(getActivity(), mReasonsArray));
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mMainRLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mProgressWheelLL.setVisibility(View.GONE);
            ((ReturnReasonsActivity) getActivity()).showButton();

            // The listener is attached only after the adapter is set, so mReason can only come
            // from a loaded list.
            setSpinnerItemSelectedListener();
            tagReasonsLoadedSuccessfully();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(0, TAG, "Setting reasons issue", e);
            Crashlytics.logException(new Throwable(TAG + " Response issue " + response + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Response issue " + response + "\n" + e.toString()));
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        }
    }

    private void tagReasonsLoadedSuccessfully() {
        HashMap<String, String> tagMap = new HashMap<>();
        tagMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagEvent("Return Reasons Loaded Successfully", tagMap);
    }

    private void setSpinnerItemSelectedListener() {
        mOrderCancelReasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    // The position indexes mReasonsArray directly; position 0 stores the
                    // placeholder text, which onReturnProductClicked rejects.
                    mReason = mReasonsArray.getString(position);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void displayOrderDetails() {
        String strCurrenceySymbol = "";
        try {
            try {
                // The hex string is read as a base-16 integer, cast to a char and turned into a
                // one-character string; for example, "24" becomes 36 and then the character with
                // that code.
                strCurrenceySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mLineItem.getHexSymbol(),
                        16)));
            } catch (Exception e) {
                CrashReportManager.logException(1, TAG, "Currency Symbol Encode", e);
                Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
                // If the hex parse fails, the fallback is the string currency symbol, and if that
                // is null or empty, getCurrencySymbol.
                strCurrenceySymbol = mLineItem.getStrCurrencySymbol();
                if (strCurrenceySymbol == null || TextUtils.isEmpty(strCurrenceySymbol)) {
                    strCurrenceySymbol = mLineItem.getCurrencySymbol();
                }
            }

            String strTitle = "";
            String strQuantity = "";
            String strSubTotal = "";
            String strTotal = "";

            if (mLineItem.getTitle() != null) {
                strTitle = mLineItem.getTitle();
            }

            if (String.valueOf(mLineItem.getQuantity()) != null) {
                strQuantity = String.valueOf(mLineItem.getQuantity());
            }

            if (String.valueOf(mLineItem.getPrice()) != null) {
                strSubTotal = String.valueOf(mLineItem.getPrice());
            }

            if (String.valueOf(mLineItem.getTotal()) != null) {
                strTotal = String.valueOf(mLineItem.getTotal());
            }

            String strProductImageUrl = strImageUrl;
            // The image URL comes from the "imageUrl" argument, not from the line item, and goes
            // through Utils.addHttpSchemeIfMissing before it is parsed.
            Uri productImageUri = Uri.parse(Utils.addHttpSchemeIfMissing(strProductImageUrl));
            mProductImage.setCallingClass(TAG);
            mProductImage.setImageURI(productImageUri);
            // Each summary row is hidden when its string is empty, and the designer row is always
            // hidden.
            if (!strTitle.equalsIgnoreCase("")) {
                mTitle.setText(strTitle);
            } else {
                mTitle.setVisibility(View.GONE);
            }
            mDesigner.setVisibility(View.GONE);
            if (!strQuantity.equalsIgnoreCase("")) {
                mQuantity.setText("Quantity: " + strQuantity);
            } else {
                mQuantity.setVisibility(View.GONE);
            }
            if (!strSubTotal.equalsIgnoreCase("")) {
                // With symbol "$" and price 499 this reads "Price: $ 499"; the same symbol is used
                // in the total line.
                mSubTotal.setText("Price: " + strCurrenceySymbol + " " + strSubTotal);
            } else {
                mSubTotal.setVisibility(View.GONE);
            }


            // Runs inside the outer try, so an exception here skips the total and the variants and
            // reports the serialized line item.
            setLineItemAddons();
            if (!strTotal.equalsIgnoreCase("")) {
                mTotal.setText("Amount: " + strCurrenceySymbol + " " + strTotal);
            } else {
                mTotal.setVisibility(View.GONE);
            }
            // Variants are shown only when the line item has one; otherwise the variant container
            // keeps its layout state.
            if (mLineItem.getVariant() != null) {
                setLineItemVariants();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Gson gson = new Gson();
            // The serialized line item goes into each report so the failing data can be seen with
            // the error.
            CrashReportManager.logException(1, TAG, gson.toJson(mLineItem).toString(), e);
            Crashlytics.logException(new Throwable(TAG + " Lineitem issue" + gson.toJson(mLineItem) + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Lineitem issue" + gson.toJson(mLineItem) + "\n" + e.toString()));
        }
    }

    /**
     * One TextView per addon, with the name on one line and the snapshot price on the next, each
     * with a 5 dp top margin.
     */
    private void setLineItemAddons() {
        List<LineItemAddon> lineItemAddons = mLineItem.getLineItemAddons();
        int noOfAddons = lineItemAddons.size();
        if (noOfAddons > 0) {
            // The container is cleared first so that a repeat call does not stack duplicate rows.
            mLineItemAddonLL.removeAllViews();
            for (int i = 0; i < noOfAddons; i++) {
                final String strAddonName = lineItemAddons.get(i).getName();
                final String strAddonPrice = lineItemAddons.get(i).getSnapshotPrice();
                TextView txtAddons = new TextView(mLineItemAddonLL.getContext());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                        .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                txtAddons.setLayoutParams(layoutParams);
                txtAddons.setText(strAddonName + ": \n" + strAddonPrice);
                mLineItemAddonLL.addView(txtAddons);
            }
        } else {
            // With no addons, the heading and the container are both hidden.
            mAddons.setVisibility(View.GONE);
            mLineItemAddonLL.setVisibility(View.GONE);
        }
    }

    /**
     * Has its own try, so a failure here only hides the variant block and does not stop the rest
     * of the summary.
     */
    private void setLineItemVariants() {
        try {
            Variant variant = mLineItem.getVariant();
            List<OptionTypeValue> optionTypeValues = variant.getOptionTypeValues();
            int noOfvariants = optionTypeValues.size();
            if (noOfvariants > 0) {
                mVariantLL.removeAllViews();
                for (int i = 0; i < noOfvariants; i++) {
                    final String strPName = optionTypeValues.get(i).getPName();
                    final String strOptionType = optionTypeValues.get(i).getOptionType();
                    TextView txtVariants = new TextView(mVariantLL.getContext());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup
                            .LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, DensityUtils.getPxFromDp(5), 0, 0);
                    txtVariants.setLayoutParams(layoutParams);
                    // Each row reads option type then value; for example, type "Size" and name "M"
                    // give "Size: M".
                    txtVariants.setText(strOptionType + ": " + strPName);
                    mVariantLL.addView(txtVariants);
                }
            } else {
                mVariantLL.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            mVariantLL.setVisibility(View.GONE);
            Crashlytics.logException(new Throwable(TAG + " variant issue " + new Gson().toJson(mLineItem) + "\n" +
                    e.toString()));
            FirebaseCrash.report(new Exception(TAG + " variant issue " + new Gson().toJson(mLineItem) + "\n" + e.toString()));
        }
    }


    /**
     * Rejects the placeholder with a snackbar; otherwise it tags the click and starts
     * ReturnDispatchDetailsActivity.
     */
    public void onReturnProductClicked() {
        try {
            if (mReason.equalsIgnoreCase("Select a Reason")) {
                Utils.showSnackBar("Please select a valid reason", getActivity(), Snackbar.LENGTH_SHORT);
            } else {
                Intent intent = new Intent(getActivity(), ReturnDispatchDetailsActivity.class);
                // The free-text comment is passed on as "notes" and may be empty.
                String strQuestion = mOrderCancelCommentEditText.getText().toString();
                String strReason = mReason;
                // Tagged before the activity starts, so the event is recorded even if the user
                // leaves the next screen.
                tagReturnProductsClickedEvent();
                Bundle bundle = new Bundle();
                bundle.putString("notes", strQuestion);
                bundle.putString("reason", strReason);
                // orderId, designerId and source are copied from this fragment's own arguments,
                // and lineItem is the unparsed JSON received at creation.
                bundle.putString("orderId", getArguments().getString("orderId"));
                bundle.putString("designerId", getArguments().getString("designerId"));
                bundle.putString("lineItem", strLineItem);
                bundle.putString("source", getArguments().getString("source"));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
        }
    }

    /**
     * Reads the comment field again rather than taking the value from the caller, so it matches
     * what is forwarded when called just before.
     */
    private void tagReturnProductsClickedEvent() {
        HashMap<String, String> tagMap = new HashMap<>();
        tagMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        tagMap.put("Return Reason", mReason);
        tagMap.put("Return Reason Note", mOrderCancelCommentEditText.getText().toString());
        tagMap.put("Return Reason Order Id", getArguments().getString("orderId"));
        tagMap.put("Return Reason Designer Order Id", getArguments().getString("designerId"));
        tagMap.put("Return Reason LineItem", strLineItem);
        EventManager.tagEvent("Return Reasons Return Product Clicked", tagMap);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        mAnimationSet.reset();
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        // A successful retry goes through setReasonsData, which replaces the adapter and listener,
        // so repeated retries do not add rows.
        getReasons();
    }
}
