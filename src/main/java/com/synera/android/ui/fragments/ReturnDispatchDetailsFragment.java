/*
 * Collects how a customer will send back one returned line item and posts a return request for it
 * with Volley. The arguments bundle supplies the order, designer, notes, reason, a JSON-encoded
 * line item and a source tag, all read once when the view is created. Both public entry points,
 * onLaterClicked and onSubmitClicked, follow the same order of steps. Each sets the courier,
 * tracking and choice fields, rebuilds the shared JSON body, records which button started the
 * request in two flags, tags an analytics event and sends the POST. The success, failure and retry
 * paths then read those flags to decide where to navigate, which event to tag and which entry
 * point to run again.
 */
package com.synera.android.ui.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.orders.LineItem;
import com.synera.android.network.ApiUrls;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.VolleySingleton;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.OrdersActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReturnDispatchDetailsFragment extends Fragment {
    /**
     * Used as the prefix of every crash report and exception message this class sends.
     */
    private static final String TAG = ReturnDispatchDetailsFragment.class.getSimpleName();
    private EditText mCourierCompanyEditText, mTrackingNumberEditText;
    private MaterialProgressBar mProgressWheel;
    private LinearLayout mProgressWheelLL;
    RadioGroup mChoiceRadioGroup;
    ProgressDialog mProgressDialog;
    SharedPreferencesManager mSharedPreferencesManager;
    /**
     * The one request body shared by createReturnObject, which fills it, and startReturn, which
     * sends it, so it must be rebuilt before each send.
     */
    JSONObject mMainObject = new JSONObject();
    /**
     * The courier, tracking and choice fields start empty, and createReturnObject treats an empty
     * value as "leave the key out of the payload".
     */
    String strId, strNotes, strReason, strDesignerId, strOrderId, strChoice = "", strCourierCompany = "", strTrackingNumber = "", strUrl = "";
    String strLineItem;
    /**
     * Set as an exclusive pair by each entry point just before sending. They stay false until a
     * button is used, and in that state neither success navigation, failure tagging nor retry does
     * anything.
     */
    Boolean onLaterClicked = false, onSubmitClicked = false;
    LineItem mLineItem;

    /**
     * The bundle must carry the string keys orderId, designerId, notes, reason and lineItem (a
     * JSON-serialised LineItem). It also needs a source key, which onReturnSuccess reads after a
     * Later request succeeds.
     */
    public static ReturnDispatchDetailsFragment newInstance(Bundle bundle) {
        ReturnDispatchDetailsFragment fragment = new ReturnDispatchDetailsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_return_dispatch_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created before the arguments are read so that both click handlers can query the staging
        // flag. onDestroy clears it again.
        mSharedPreferencesManager = new SharedPreferencesManager(getActivity());
        initVariables();
        initViews(view);
    }

    /**
     * Copies the arguments into fields and derives strId, the line item id written as a
     * whole-number string, which becomes the only entry in line_item_ids.
     */
    private void initVariables() {
        Bundle bundle = getArguments();
        strOrderId = bundle.getString("orderId");
        strDesignerId = bundle.getString("designerId");
        strNotes = bundle.getString("notes");
        strReason = bundle.getString("reason");
        strLineItem = bundle.getString("lineItem");
        Gson gson = new Gson();
        // The lineItem argument must parse to an object with a non-null line item id, because the
        // next statement dereferences both.
        mLineItem = gson.fromJson(strLineItem, LineItem.class);
        strId = "";
        // BigDecimal with %.0f writes the id without a fraction or exponent. For example, 12345.0
        // becomes "12345" and 1.0E10 becomes "10000000000", while a fractional 12345.6 rounds
        // half-up to "12346". If formatting throws, strId stays "".
        BigDecimal value = BigDecimal.valueOf(mLineItem.getLineItemId().doubleValue());
        try {
            strId = String.format("%.0f", value);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " Error creating Line Item ID\n" + value + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Error creating Line Item ID\n" + value + "\n" + e.toString()));
        }
    }

    private void initViews(View view) {
        initEditTexts(view);
        initRadioGroup(view);
        initProgressWheel(view);
    }

    /**
     * Colours the custom progress wheel and hides it. Request progress is shown with the
     * ProgressDialog in startReturn.
     */
    private void initProgressWheel(View view) {
        mProgressWheelLL = (LinearLayout) view.findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) view.findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mProgressWheelLL.setVisibility(View.GONE);
    }

    private void initEditTexts(View view) {
        mCourierCompanyEditText = (EditText) view.findViewById(R.id.courierCompanyEditText);
        mTrackingNumberEditText = (EditText) view.findViewById(R.id.trackingNumberEditText);
    }

    private void initRadioGroup(View view) {
        mChoiceRadioGroup = (RadioGroup) view.findViewById(R.id.choiceRadioGroup);
    }

    /**
     * Sends the return without dispatch details. Clearing the three fields makes
     * createReturnObject omit tracking_company, tracking_number and return_type, and no validation
     * is applied. The body is built before startReturn because the request takes mMainObject when
     * it is constructed, and the flags are set before sending so the callbacks route to the Later
     * branches.
     */
    public void onLaterClicked() {
        strChoice = "";
        strCourierCompany = "";
        strTrackingNumber = "";
        createReturnObject();
        // The stored staging flag selects between the staging base URL and the production
        // endpoint. Both paths end in user/returns.
        if (mSharedPreferencesManager.getStagingApkTest()) {
            strUrl = ApiUrls.BASE_URL_STAGING + "user/returns";
        } else {
            strUrl = "https://api.store.example/api/v1/user/returns";
        }
        onLaterClicked = true;
        onSubmitClicked = false;
        tagLaterButtonClickedEvent();
        startReturn(strUrl);
    }

    /**
     * Tags the Later click with the same nine properties used by every event in this class, and
     * only the event name differs.
     */
    private void tagLaterButtonClickedEvent() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        properties.put("Return Dispatch Details LineItem Id", strId);
        properties.put("Return Dispatch Details Notes", strNotes);
        properties.put("Return Dispatch Details Reason", strReason);
        properties.put("Return Dispatch Details Designer Order Id", strDesignerId);
        properties.put("Return Dispatch Details Order Id", strOrderId);
        properties.put("Return Dispatch Details Courier Company", strCourierCompany);
        properties.put("Return Dispatch Details Tracking Number", strTrackingNumber);
        properties.put("Return Dispatch Details Choice", strChoice);
        EventManager.tagEvent("Return Dispatch Details Later Clicked", properties);
    }

    /**
     * Sends the return with dispatch details, but only when courier company, tracking number and
     * choice are all non-empty. Otherwise it shows a Snackbar and sends nothing.
     */
    public void onSubmitClicked() {
        // If no radio button is checked, no case matches and strChoice keeps its previous value,
        // which is "" unless an earlier click set it.
        switch (mChoiceRadioGroup.getCheckedRadioButtonId()) {
            case R.id.replacementRadioButton:
                strChoice = "Replacement";
                break;
            case R.id.couponRadioButton:
                strChoice = "Coupon";
                break;
            case R.id.refundRadioButton:
                strChoice = "Refund";
                break;
        }
        strCourierCompany = mCourierCompanyEditText.getText().toString();
        strTrackingNumber = mTrackingNumberEditText.getText().toString();
        // Comparing with "" through equalsIgnoreCase is the same as an isEmpty check, so text made
        // only of spaces passes.
        if (strCourierCompany.equalsIgnoreCase("") || strTrackingNumber.equalsIgnoreCase("") || strChoice.equalsIgnoreCase("")) {
            Snackbar.make(getView(), "Please fill in all the details", Snackbar.LENGTH_LONG).show();
        } else {
            createReturnObject();
            if (mSharedPreferencesManager.getStagingApkTest()) {
                strUrl = ApiUrls.BASE_URL_STAGING + "user/returns";
            } else {
                strUrl = "https://api.store.example/api/v1/user/returns";
            }
            onSubmitClicked = true;
            onLaterClicked = false;
            tagSubmitButtonClickedEvent();
            startReturn(strUrl);
        }
    }

    /**
     * Tags the Submit click with the shared property set after validation has passed.
     */
    private void tagSubmitButtonClickedEvent() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        properties.put("Return Dispatch Details LineItem Id", strId);
        properties.put("Return Dispatch Details Notes", strNotes);
        properties.put("Return Dispatch Details Reason", strReason);
        properties.put("Return Dispatch Details Designer Order Id", strDesignerId);
        properties.put("Return Dispatch Details Order Id", strOrderId);
        properties.put("Return Dispatch Details Courier Company", strCourierCompany);
        properties.put("Return Dispatch Details Tracking Number", strTrackingNumber);
        properties.put("Return Dispatch Details Choice", strChoice);
        EventManager.tagEvent("Return Dispatch Details Submit Clicked", properties);
    }

    /**
     * Builds {"return":{notes, reason, order_id, return_designer_orders_attributes:[{notes,
     * designer_id, optional tracking_company, tracking_number, return_type,
     * line_item_ids:[strId]}]}}. For a Later click, the single designer entry holds only notes,
     * designer_id and line_item_ids.
     */
    private void createReturnObject() {
        try {
            JSONArray lineItemIdJSONArray = new JSONArray();
            lineItemIdJSONArray.put(0, strId);
            JSONObject returnDesignerOrderAttributesJSONObject = new JSONObject();
            JSONArray returnDesignerOrderAttributesJSONArray = new JSONArray();
            returnDesignerOrderAttributesJSONObject.put("notes", strNotes);
            returnDesignerOrderAttributesJSONObject.put("designer_id", strDesignerId);
            if (!strCourierCompany.equalsIgnoreCase("")) {
                returnDesignerOrderAttributesJSONObject.put("tracking_company", strCourierCompany);
            }
            if (!strTrackingNumber.equalsIgnoreCase("")) {
                returnDesignerOrderAttributesJSONObject.put("tracking_number", strTrackingNumber);
            }
            if (!strChoice.equalsIgnoreCase("")) {
                returnDesignerOrderAttributesJSONObject.put("return_type", strChoice);
            }
            // putOpt skips null values, but this array is always created a few lines above, so
            // line_item_ids is always present.
            returnDesignerOrderAttributesJSONObject.putOpt("line_item_ids", lineItemIdJSONArray);
            returnDesignerOrderAttributesJSONArray.put(0, returnDesignerOrderAttributesJSONObject);
            JSONObject returnJSONObject = new JSONObject();
            returnJSONObject.put("notes", strNotes);
            returnJSONObject.put("reason", strReason);
            returnJSONObject.put("order_id", strOrderId);
            returnJSONObject.put("return_designer_orders_attributes", returnDesignerOrderAttributesJSONArray);
            // Replaces any earlier "return" key, so a repeated or retried click overwrites the
            // previous payload instead of adding to it.
            mMainObject.put("return", returnJSONObject);
            Logger.d("RETURNOBJECT", mMainObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(0, TAG, "Object Creation Failed", e);
            Crashlytics.logException(new Throwable(TAG + " Object creation failed \n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Object creation failed \n" + e.toString()));
        }
    }

    /**
     * Sends mMainObject as a JSON POST to the given URL. It first shows an indeterminate dialog
     * that the user cannot cancel, and both listeners dismiss it before handing off to
     * onReturnSuccess or onReturnFailed.
     */
    private void startReturn(String strUrl) {
        mProgressDialog = ProgressDialog.show(getActivity(), "Please wait...", "Creating return request", true, false);
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, strUrl, mMainObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("Volley", "Response: " + response.toString());
                if (ReturnDispatchDetailsFragment.this.mProgressDialog != null) {
                    ReturnDispatchDetailsFragment.this.mProgressDialog.dismiss();
                }
                onReturnSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ReturnDispatchDetailsFragment.this.mProgressDialog != null) {
                    ReturnDispatchDetailsFragment.this.mProgressDialog.dismiss();
                }
                onReturnFailed(error);
            }
        }) {
            @Override
            protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                // Delegates unchanged to the default JSON parsing.
                return super.parseNetworkResponse(response);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> loginHeaders = new HashMap<>();
                loginHeaders.put("Device-ID", NetworkUtil.getDeviceId(ReturnDispatchDetailsFragment.this.getActivity()));
                if (new SharedPreferencesManager(ReturnDispatchDetailsFragment.this.getActivity()).getStagingApkTest()) {
                    loginHeaders.put("Token", getString(R.string.staging_token));
                } else {
                    loginHeaders.put("Token", getString(R.string.token));
                }
                try {
                    // New preference managers are created here instead of using the field, so the
                    // headers do not depend on the field set in onViewCreated.
                    SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(ReturnDispatchDetailsFragment.this.getActivity());
                    JSONObject rootJSONObject = new JSONObject(sharedPreferencesManager.getLoginResponse());
                    JSONObject headersObject = rootJSONObject.getJSONObject("mHeaders");
                    loginHeaders.put("Access-Token", headersObject.getJSONArray("Access-Token").get(0).toString());
                    loginHeaders.put("Client", headersObject.getJSONArray("Client").get(0).toString());
                    loginHeaders.put("Token-Type", headersObject.getJSONArray("Token-Type").get(0).toString());
                    loginHeaders.put("Uid", headersObject.getJSONArray("Uid").get(0).toString());
                    loginHeaders.put("app_source", NetworkUtil.getSource());
                    loginHeaders.put("app_version", NetworkUtil.getAppVersion());
                    loginHeaders.put("Sub-App", EventManager.SUB_APP);
                } catch (Exception e) {
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
                // Only header names are logged; the values carry auth tokens
                Logger.d("Volley", loginHeaders.keySet() + "");
                return loginHeaders;
            }
        };
        // The timeout is 15000 ms with 0 retries, so Volley sends the POST once per click and does
        // not resend it after a timeout. The backoff multiplier has no effect with zero retries.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(jsonObjectRequest);
    }

    /**
     * A response containing "id" counts as a created return. Any other JSON body shows a generic
     * toast and returns the user to the home activity. With an id but neither flag set, nothing
     * happens.
     */
    private void onReturnSuccess(JSONObject response) {
        if (response.has("id")) {
            if (onSubmitClicked) {
                // The success event is tagged before the isAdded check, so it is recorded even
                // when the fragment has been detached and cannot navigate.
                tagSubmitSuccessEvent();
                if (!isAdded()) {
                    return;
                }
                Toast.makeText(getActivity(), "Thank you for your request, our support team will contact you.", Toast.LENGTH_LONG).show();
                Intent intent = new Intent(getActivity(), TabbedHomeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // CLEAR_TOP followed by finish closes this flow and goes back to an existing home
                // activity instead of stacking a new one.
                getActivity().finish();
            } else if (onLaterClicked) {
                tagLaterSuccessEvent();
                if (!isAdded()) {
                    return;
                }
                Bundle bundle = new Bundle();
                Intent intent;
                // The source argument must be present here. Only the value "orders" (compared
                // without regard to case) leads to OrdersActivity with target pending_returns, and
                // every other value leads to the home activity with target notifications.
                if (getArguments().getString("source").equalsIgnoreCase("orders")) {
                    Toast.makeText(getActivity(), "Please go to Pending Returns tab to fill in the details", Toast.LENGTH_LONG).show();
                    intent = new Intent(getActivity(), OrdersActivity.class);
                    bundle.putString("target", "pending_returns");
                } else {
                    intent = new Intent(getActivity(), TabbedHomeActivity.class);
                    bundle.putString("target", "notifications");
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // SINGLE_TOP together with CLEAR_TOP lets an activity already running at the top
                // receive the target extra instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().finish();
            }
        } else if (isAdded()) {
            Toast.makeText(getActivity(), "There seems to be an issue. Please try again later.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(getActivity(), TabbedHomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }
    }

    private void tagSubmitSuccessEvent() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        properties.put("Return Dispatch Details LineItem Id", strId);
        properties.put("Return Dispatch Details Notes", strNotes);
        properties.put("Return Dispatch Details Reason", strReason);
        properties.put("Return Dispatch Details Designer Order Id", strDesignerId);
        properties.put("Return Dispatch Details Order Id", strOrderId);
        properties.put("Return Dispatch Details Courier Company", strCourierCompany);
        properties.put("Return Dispatch Details Tracking Number", strTrackingNumber);
        properties.put("Return Dispatch Details Choice", strChoice);
        EventManager.tagEvent("Return Dispatch Details Submit Success", properties);
    }

    private void tagLaterSuccessEvent() {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        properties.put("Return Dispatch Details LineItem Id", strId);
        properties.put("Return Dispatch Details Notes", strNotes);
        properties.put("Return Dispatch Details Reason", strReason);
        properties.put("Return Dispatch Details Designer Order Id", strDesignerId);
        properties.put("Return Dispatch Details Order Id", strOrderId);
        properties.put("Return Dispatch Details Courier Company", strCourierCompany);
        properties.put("Return Dispatch Details Tracking Number", strTrackingNumber);
        properties.put("Return Dispatch Details Choice", strChoice);
        EventManager.tagEvent("Return Dispatch Details Later Success", properties);
    }

    /**
     * Maps the failure to a status code, where 0 means no HTTP response (for example a timeout or
     * no connection). It tags the failure and, only while the fragment is attached, reacts to the
     * code.
     */
    private void onReturnFailed(VolleyError error) {
        int statusCode = 0;
        try {
            if (error != null) {
                if (error.networkResponse != null) {
                    statusCode = error.networkResponse.statusCode;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(0, TAG, "Status code null from Volley", e);
            Crashlytics.logException(new Throwable(TAG + " Status code null from volley\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Status code null from volley\n" + e.toString()));
        }
        // The failure event is tagged before the isAdded check, so detached fragments still record
        // it.
        tagReturnFailedEvent(error);
        if (isAdded()) {
            // A 401 response shows a logged-out toast and clears back to the home activity with
            // target "home". No retry is offered.
            if (statusCode == 401) {
                Toast.makeText(getActivity(), "You have been logged out", Toast.LENGTH_LONG).show();
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getActivity(), TabbedHomeActivity.class);
                bundle.putString("target", "home");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().finish();
            } else {
                String errorMessage;
                // The mapping is 0 to check_connection, 500 to internal_server_error, 422 to
                // check_details and any other code to some_error_occured. Each message goes to a
                // Snackbar with a Retry action.
                if (statusCode == 0) {
                    errorMessage = getActivity().getResources().getString(R.string.check_connection);
                } else if (statusCode == 500) {
                    errorMessage = getActivity().getResources().getString(R.string.internal_server_error);
                } else if (statusCode == 422) {
                    errorMessage = getActivity().getResources().getString(R.string.check_details);
                } else {
                    errorMessage = getActivity().getResources().getString(R.string.some_error_occured);
                }
                showSnackbar(errorMessage);
            }
        }
    }

    /**
     * Adds the response code and raw body to the shared properties when a response exists. The
     * event name follows the active flag, and nothing is tagged if neither flag is set.
     */
    private void tagReturnFailedEvent(VolleyError error) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        properties.put("Return Dispatch Details LineItem Id", strId);
        properties.put("Return Dispatch Details Notes", strNotes);
        properties.put("Return Dispatch Details Reason", strReason);
        properties.put("Return Dispatch Details Designer Order Id", strDesignerId);
        properties.put("Return Dispatch Details Order Id", strOrderId);
        properties.put("Return Dispatch Details Courier Company", strCourierCompany);
        properties.put("Return Dispatch Details Tracking Number", strTrackingNumber);
        properties.put("Return Dispatch Details Choice", strChoice);
        if (error != null) {
            if (error.networkResponse != null) {
                properties.put("Response Code", String.valueOf(error.networkResponse.statusCode));
                // The body bytes are decoded with the platform default charset.
                properties.put("Response", new String(error.networkResponse.data));
            }
        }
        if (onSubmitClicked) {
            EventManager.tagEvent("Return Dispatch Details Submit Failure", properties);
        } else if (onLaterClicked) {
            EventManager.tagEvent("Return Dispatch Details Later Failure", properties);
        }
    }

    /**
     * The Snackbar is anchored to the activity's content view and stays until it is dismissed.
     * Retry runs the last entry point again, so Submit re-reads and re-validates the fields, while
     * Later clears them again and resends.
     */
    private void showSnackbar(String errorMessage) {
        Snackbar snackbar = Snackbar.make(getActivity().findViewById(android.R.id.content), errorMessage, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("Retry", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onLaterClicked) {
                    onLaterClicked();
                } else if (onSubmitClicked) {
                    onSubmitClicked();
                }
            }
        });
        // The bar background is dark_grey with 10 pixels of vertical padding.
        snackbar.getView().setBackgroundColor(getActivity().getResources().getColor(R.color.dark_grey));
        snackbar.getView().setPadding(0, 10, 0, 10);
        snackbar.show();
    }


    /**
     * Releases the preference manager when the fragment is destroyed. getHeaders creates its own
     * instances and does not use this field.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSharedPreferencesManager != null) {
            mSharedPreferencesManager = null;
        }
    }
}
