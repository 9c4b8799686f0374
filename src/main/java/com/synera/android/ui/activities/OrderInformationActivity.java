/*
 * Fetches one order with Volley, shows a progress wheel meanwhile, then builds one inflated row
 * per designer order, each listing its line items and a return button. A success goes through
 * setOrderInformation; a failure goes through onOrderInformationLoadFailed, which swaps in the
 * retry panel, and the retry ripple calls loadOrderInformation again. The parsed OrderDetails and
 * the raw designer_orders array are kept in fields, so a later return tap can serialise the chosen
 * designer order and look up its designer id by the same index.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.orders.DesignerOrder;
import com.synera.android.models.orders.LineItem;
import com.synera.android.models.orders.OrderDetails;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.VolleySingleton;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows one order (extra "orderId") as its designer orders and their line items, read from
 * GET user/orders/{orderId}. Each designer order opens OrderDetailsReturnActivity, where an item
 * can be picked for return.
 */
public class OrderInformationActivity extends AnimationActivity implements RippleView.OnRippleCompleteListener {

    private static final String TAG = OrderInformationActivity.class.getSimpleName();
    /**
     * Three panels: the progress wheel, the no-connection retry view, and the container that the
     * designer order rows are added to.
     */
    private LinearLayout mProgressWheelLL, mNoInternetLL, mOrderInformationLL;
    private MaterialProgressBar mProgressWheel;
    private TextView mNoOrderInformationTextView;
    private String mOrderId;
    /**
     * Rebuilt on every load from the fixed orders endpoint and mOrderId.
     */
    private String strUrl;
    private OrderDetails mOrderDetails;
    /**
     * Read from the same response as mOrderDetails; openOrderDetailsReturn looks up entries by the
     * index that it also uses with getDesignerOrders().
     */
    private JSONArray mDesignerOrdersJSONArray;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_information);
        // Null when the extra is missing; the string concatenation then puts the text "null" into
        // the URL.
        mOrderId = getIntent().getStringExtra("orderId");
        initToolbar();
        initViews();
        loadOrderInformation();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.order_information_title));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initViews() {
        mOrderInformationLL = (LinearLayout) findViewById(R.id.orderInformationLL);
        mNoOrderInformationTextView = (TextView) findViewById(R.id.noOrderInformationTextView);
        mNoOrderInformationTextView.setVisibility(View.GONE);
        mProgressWheelLL = (LinearLayout) findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mNoInternetLL = (LinearLayout) findViewById(R.id.noInternetLL);
        mNoInternetLL.setVisibility(View.GONE);
        RippleView retryButton = (RippleView) findViewById(R.id.retry_button_ripple_container);
        retryButton.setOnRippleCompleteListener(this);
    }

    private void loadOrderInformation() {
        // Hides a panel left by an earlier failure, so that a retry shows only the wheel.
        mNoInternetLL.setVisibility(View.GONE);
        mProgressWheelLL.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = VolleySingleton.getInstance().getRequestQueue();
        strUrl = "https://api.shop.example/api/v1/user/orders/" + mOrderId;
        // Volley calls these listeners on the main thread, so they can change views directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, strUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mProgressWheelLL.setVisibility(View.GONE);
                // An empty body counts as no order and shows the no-information text instead of
                // any rows.
                if (!response.equalsIgnoreCase("")) {
                    setOrderInformation(response);
                } else {
                    mNoOrderInformationTextView.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onOrderInformationLoadFailed(error);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> requestHeaders = new HashMap<>();
                requestHeaders.put("Device-ID", NetworkUtil.getDeviceId(OrderInformationActivity.this));
                requestHeaders.put("Token", getString(R.string.token));
                // Any failure reading the stored login, such as an empty or malformed response,
                // skips the rest of this block, including app_source, app_version and Sub-App, and
                // is reported to Crashlytics and Firebase; the request still goes out with
                // Device-ID and Token.
                try {
                    SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(OrderInformationActivity.this);
                    JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
                    requestHeaders.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
                    requestHeaders.put("Client", head.getJSONArray("Client").get(0).toString());
                    requestHeaders.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
                    requestHeaders.put("Uid", head.getJSONArray("Uid").get(0).toString());
                    requestHeaders.put("app_source", NetworkUtil.getSource());
                    requestHeaders.put("app_version", NetworkUtil.getAppVersion());
                    requestHeaders.put("Sub-App", EventManager.SUB_APP);
                } catch (Exception e) {
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
                return requestHeaders;
            }
        };
        // A 15000 ms timeout and no automatic retries, so a timeout goes straight to the error
        // listener and the user repeats the load with the retry button.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        requestQueue.add(stringRequest);
    }

    private void onOrderInformationLoadFailed(VolleyError error) {
        // The answer can arrive after the user has left; toasts and view changes are skipped for a
        // finishing activity.
        if (isFinishing()) {
            return;
        }
        // A missing connection is a NetworkError; timeouts, server errors and parse errors get the
        // generic message.
        if (error instanceof NetworkError) {
            Toast.makeText(this, getString(R.string.check_connection), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.internal_server_error), Toast.LENGTH_SHORT).show();
        }
        mProgressWheelLL.setVisibility(View.GONE);
        // Both kinds of failure end in the same retry panel.
        mNoInternetLL.setVisibility(View.VISIBLE);
    }

    private void setOrderInformation(String response) {
        try {
            // Any exception in this parse or in the view building below, such as a null designer
            // order list, ends in the catch and shows the no-information text.
            mOrderDetails = new Gson().fromJson(response, OrderDetails.class);
            // The designer ids are read from the raw answer; the model keeps only the line items.
            mDesignerOrdersJSONArray = new JSONObject(response).optJSONArray("designer_orders");
            // Called after mOrderDetails is assigned, because getCurrencySymbol reads it.
            String strSymbol = getCurrencySymbol();
            // Removes rows from an earlier load, so a second successful load does not add a second
            // set.
            mOrderInformationLL.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(this);
            int designerOrderCount = mOrderDetails.getDesignerOrders().size();
            // With zero designer orders the empty text is shown and the loop below adds nothing.
            if (designerOrderCount == 0) {
                mNoOrderInformationTextView.setVisibility(View.VISIBLE);
            }
            for (int i = 0; i < designerOrderCount; i++) {
                DesignerOrder designerOrder = mOrderDetails.getDesignerOrders().get(i);
                // Inflated with attachToRoot false, because the row is added explicitly at the end
                // of the loop, once it is filled.
                View designerOrderView = inflater.inflate(R.layout.list_item_order_information, mOrderInformationLL, false);
                TextView designerTextView = (TextView) designerOrderView.findViewById(R.id.txtDesigner);
                LinearLayout lineItemsLL = (LinearLayout) designerOrderView.findViewById(R.id.lineItemsLL);
                Button returnButton = (Button) designerOrderView.findViewById(R.id.returnButton);

                // The designer name is taken from the first line item; a designer order with no
                // items or no name hides the label.
                if (designerOrder.getLineItems().size() > 0 && designerOrder.getLineItems().get(0).getDesignerName() != null) {
                    designerTextView.setText(designerOrder.getLineItems().get(0).getDesignerName());
                } else {
                    designerTextView.setVisibility(View.GONE);
                }
                for (LineItem lineItem : designerOrder.getLineItems()) {
                    TextView lineItemTextView = new TextView(this);
                    // Three lines per item, for example title "Shirt", quantity 2, symbol "$" and
                    // a total that prints as 40 give "Shirt", "Quantity: 2" and "Amount: $ 40".
                    lineItemTextView.setText(lineItem.getTitle() + "\nQuantity: " + lineItem.getQuantity()
                            + "\nAmount: " + strSymbol + " " + lineItem.getTotal());
                    // Padding values are raw pixels, not dp.
                    lineItemTextView.setPadding(0, 8, 0, 8);
                    lineItemsLL.addView(lineItemTextView);
                }
                // Copied into a final local for the anonymous listener, so each button keeps the
                // index of its own row rather than the loop's last value.
                final int position = i;
                returnButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openOrderDetailsReturn(position);
                    }
                });
                mOrderInformationLL.addView(designerOrderView);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The raw response goes into the Crashlytics and Firebase reports, showing the text
            // that could not be handled.
            CrashReportManager.logException(0, TAG, "Order information issue", e);
            Crashlytics.logException(new Throwable(TAG + " Order information issue " + response + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Order information issue " + response + "\n" + e.toString()));
            mNoOrderInformationTextView.setVisibility(View.VISIBLE);
        }
    }

    private String getCurrencySymbol() {
        try {
            // The first choice is the hex symbol parsed as base 16 and cast to a char, for example
            // "41" gives 65, which becomes the single character A.
            return String.valueOf(Character.toChars((char) Integer.parseInt(mOrderDetails.getHexSymbol(), 16)));
        } catch (Exception e) {
            String strSymbol = mOrderDetails.getStrCurrencySymbol();
            if (strSymbol == null || TextUtils.isEmpty(strSymbol)) {
                strSymbol = mOrderDetails.getCurrencySymbol();
            }
            return strSymbol;
        }
    }

    private void openOrderDetailsReturn(int position) {
        Gson gson = new Gson();
        String strDesignerId = "";
        // The designer id comes from the raw JSON at the same index; if the array or that entry is
        // missing, the id stays empty.
        if (mDesignerOrdersJSONArray != null && mDesignerOrdersJSONArray.optJSONObject(position) != null) {
            strDesignerId = mDesignerOrdersJSONArray.optJSONObject(position).optString("designer_id");
        }
        Bundle bundle = new Bundle();
        // The designer order and the whole order travel as JSON strings, so the receiving screen
        // has to parse them back with the same models.
        bundle.putString("designerOrder", gson.toJson(mOrderDetails.getDesignerOrders().get(position)));
        bundle.putString("orderDetails", gson.toJson(mOrderDetails));
        bundle.putInt("position", position);
        bundle.putString("orderId", mOrderId);
        bundle.putString("designerId", strDesignerId);
        Logger.d(TAG, "Designer order " + position + " of order " + mOrderId);
        Intent intent = new Intent(this, OrderDetailsReturnActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        switch (rippleView.getId()) {
            case R.id.retry_button_ripple_container:
                // The retry panel's button reloads the whole order.
                loadOrderInformation();
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish() plays AnimationActivity's close transition.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
