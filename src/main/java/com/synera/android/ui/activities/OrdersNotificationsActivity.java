/*
 * Opens the order notification screen. Every extra on the launching intent is copied into one
 * JSONObject, and line_items is turned from a string back into a JSON array. The result goes as
 * text under "response" to an OrdersNotificationsFragment placed in the container. The toolbar
 * shows a white title and an up arrow that finishes the activity, and two sample order payloads
 * are held as JSON strings in fields.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.R;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.fragments.OrdersNotificationsFragment;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import org.json.JSONArray;

public class OrdersNotificationsActivity extends AnimationActivity {
    /**
     * Sample dispatched-order payload: order fields plus a designs array with two entries.
     */
    String strDummyResponse = "{\n" +
            "\t\"bundleFrom\": \"localytics\",\n" +
            "\t\"order_number\": \"M138887421\",\n" +
            "\t\"order_id\": \"75179\",\n" +
            "\t\"order_date\": \"2015-01-29 14:11:19 +0530\",\n" +
            "\t\"status\": \"dispatched\",\n" +
            "\t\"tracking_partner\": \"\",\n" +
            "\t\"tracking_number\": \"\",\n" +
            "\t\"currency_symbol\": \"EUR\",\n" +
            "\t\"hex_code\": \"20ac\",\n" +
            "\t\"total_price\": \"6.82\",\n" +
            "\t\"type\": \"OrderDispatched\",\n" +
            "\t\"designs\": [{\n" +
            "\t\t\"design_id\": \"102393\",\n" +
            "\t\t\"design_title\": \"Soft Pashmina Dupatta Shawl Hijab Scarf Stole 37\",\n" +
            "\t\t\"quantity\": \"1\",\n" +
            "\t\t\"price\": \"6.82\",\n" +
            "\t\t\"discount_price\": \"\",\n" +
            "\t\t\"image\": \"assets3.shop.example/images/182131/800fcbe084ad7f53d802cb50bfd4b504_large_m.jpg?1385119718\",\n" +
            "\t\t\"designer_id\": \"413\",\n" +
            "\t\t\"designer_name\": \"Sample Designer\",\n" +
            "\t\t\"note\": \"\"\n" +
            "\t}, {\n" +
            "\t\t\"design_id\": \"102393\",\n" +
            "\t\t\"design_title\": \"Soft Pashmina Dupatta Shawl Hijab Scarf Stole 37\",\n" +
            "\t\t\"quantity\": \"1\",\n" +
            "\t\t\"price\": \"6.82\",\n" +
            "\t\t\"discount_price\": \"\",\n" +
            "\t\t\"image\": \"assets3.shop.example/images/182131/800fcbe084ad7f53d802cb50bfd4b504_large_m.jpg?1385119718\",\n" +
            "\t\t\"designer_id\": \"413\",\n" +
            "\t\t\"designer_name\": \"Sample Designer\",\n" +
            "\t\t\"note\": \"\"\n" +
            "\t}]\n" +
            "}";
    /**
     * Sample completed-order payload with shipping, cod and item totals, and one design carrying
     * add-ons and variant options.
     */
    String strDummyResponseDelivery = "{\n" +
            "\t\"bundleFrom\": \"localytics\",\n" +
            "\t\"order_number\": \"M576308303\",\n" +
            "\t\"order_id\": \"75918\",\n" +
            "\t\"order_date\": \"2016-01-28 15:08:23 +0530\",\n" +
            "\t\"status\": \"completed\",\n" +
            "\t\"tracking_partner\": \"\",\n" +
            "\t\"tracking_number\": \"\",\n" +
            "\t\"currency_symbol\": \"USD\",\n" +
            "\t\"hex_code\": \"24\",\n" +
            "\t\"shipping\": \"21.43\",\n" +
            "\t\"cod\": \"0.0\",\n" +
            "\t\"item_total\": \"312.98\",\n" +
            "\t\"total_price\": \"334.41\",\n" +
            "\t\"type\": \"Rate&Review\",\n" +
            "\t\"PushImageHandler\": \"URL\",\n" +
            "\t\"designs\": [{\n" +
            "\t\t\"design_id\": \"70627\",\n" +
            "\t\t\"design_title\": \"Romantic: Inimitable Crochet Saree with Crochet Sleeves | Dark Pink\",\n" +
            "\t\t\"quantity\": \"1\",\n" +
            "\t\t\"price\": \"285.6\",\n" +
            "\t\t\"currency_symbol\": \"USD\",\n" +
            "\t\t\"hex_symbol\": \"24\",\n" +
            "\t\t\"discount_price\": \"0.0\",\n" +
            "\t\t\"design_image\": \"assets0.shop.example/images/127265/d8eca98c3c47ba67d37e3c359fbca433_small_m.jpg?1376137664\",\n" +
            "\t\t\"design_add_ons\": [{\n" +
            "\t\t\t\"name\": \"Petticoat Stitching\",\n" +
            "\t\t\t\"currency_symbol\": \"USD\",\n" +
            "\t\t\t\"snapshot_price\": \"8.33\"\n" +
            "\t\t}],\n" +
            "\t\t\"design_variants\": {\n" +
            "\t\t\t\"variant_id\": \"23299\",\n" +
            "\t\t\t\"option_type_values\": [{\n" +
            "\t\t\t\t\"p_name\": \"M\",\n" +
            "\t\t\t\t\"option_type\": \"Kurtis Size\"\n" +
            "\t\t\t}]\n" +
            "\t\t},\n" +
            "\t\t\"designer_id\": \"490\",\n" +
            "\t\t\"designer_name\": \"Other Designer\",\n" +
            "\t\t\"note\": \"\",\n" +
            "\t\t\"total\": \"312.98\"\n" +
            "\t}]\n" +
            "}";
    private final String TAG = OrdersNotificationsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it.
        setTheme(R.style.AppThemeBlack);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orders_notifications);
        // The launching intent must carry extras: without them getExtras() returns null and this
        // call throws.
        Logger.d(TAG, getIntent().getExtras().keySet().size()+"");
        initToolbar();
        showFragment();
    }

    private void showFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Bundle bundle = new Bundle();
        JSONObject responseJson = new JSONObject();
        Set<String> keys = getIntent().getExtras().keySet();
        Bundle responseBundle = getIntent().getExtras();
        // Each extra is copied under its own key whatever its type, so the fragment receives the
        // whole bundle as one JSON object.
        for (String key: keys) {
            try {
                if (responseBundle.get(key) instanceof JSONArray) {
                    responseJson.put(key, responseBundle.get(key));
                } else {
                    responseJson.put(key, responseBundle.get(key));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG +" Building JSONArray\n"+e.toString()));
                FirebaseCrash.report(new Exception(TAG +" Building JSONArray\n"+e.toString()));
            }
        }
        try {
            // Bundle.getString returns null when the key is missing or holds a non-string value,
            // and in that case the copied entry stays as it is.
            String lineItems = responseBundle.getString("line_items");
            if (lineItems != null) {
                // Parsed before the old entry is removed, so malformed JSON throws here and leaves
                // the plain string in responseJson; on success the parsed array replaces the
                // string under the same key.
                JSONArray jsonArray = new JSONArray(lineItems);
                responseJson.remove("line_items");
                responseJson.put("line_items", jsonArray);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG +" Building JSON\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG +" Building JSON\n"+e.toString()));
        }
        Logger.d(TAG, responseJson.toString());
        // The combined JSON travels as text under the key response in the bundle given to
        // newInstance.
        bundle.putString("response", responseJson.toString());
        Fragment fragment = OrdersNotificationsFragment.newInstance(bundle);
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.commit();
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // The up arrow closes this screen, and the item is still passed to the superclass,
                // whose result is returned.
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
