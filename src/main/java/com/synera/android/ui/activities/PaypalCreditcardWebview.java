/*
 * Hosts a web checkout page in a WebView and reports the outcome back to the starting activity.
 * onCreate reads the page address from the "url" extra and parses the stored create-order JSON
 * into an order response. It then calls initView, which configures the WebView and starts the
 * load. The WebViewClient callbacks record load timestamps and send timing events that carry the
 * order id and LTV. A script bridge lets the page close the screen with RESULT_OK or
 * RESULT_CANCELED plus a "result" string.
 */
package com.synera.android.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.google.gson.Gson;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.OrderPlacedResponse.OrderPlaceResponse;
import com.synera.android.sharedresources.Logger;

import java.util.HashMap;

public class PaypalCreditcardWebview extends AnimationActivity {


    public static final int REQUEST_PAYPAL_CC = 1 ;

    private final String TAG = PaypalCreditcardWebview.class.getSimpleName();
    WebView mWebView;
    ProgressBar mProgressBar;
    /**
     * Epoch milliseconds from System.currentTimeMillis; each Complete value minus its matching
     * Start value gives a load duration in milliseconds.
     */
    Long mGuestLoadStart, mGuestLoadComplete, mLoginLoadStart, mLoginLoadComplete;
    Boolean tagLoginStart = true, tagLoginComplete = true, tagReviewStart = true, tagReviewComplete = false, tagGuestStart = true, tagGuestComplete = true, tagShippingStart = true, tagShippingComplete = true;
    private SharedPreferencesManager mSharedPreferencesManager;
    private String url;
    /**
     * Parsed once in onCreate and read by every tag method for the order id and the LTV total.
     */
    private OrderPlaceResponse mOrderPlaceResponse;

    /**
     * The caller must supply a "url" string extra. The order response is parsed before initView so
     * that the field is already set when page callbacks start sending events.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        url = getIntent().getExtras().getString("url");
        mSharedPreferencesManager = new SharedPreferencesManager(this);
        String orderResponse = mSharedPreferencesManager.getCreateOrderResponse();
        Gson gson = new Gson();
        // Gson maps the stored JSON string onto OrderPlaceResponse fields, and the result is kept
        // only to fill event attributes.
        mOrderPlaceResponse = gson.fromJson(orderResponse, OrderPlaceResponse.class);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        tagEventForScreenVisit();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((Synera) getApplicationContext()).forceUnregisterComponentCallbacks();
    }

    /**
     * Runs from onResume, so the visit event is sent again every time the screen comes back to the
     * foreground, not just once per creation.
     */
    private void tagEventForScreenVisit() {
        HashMap<String, String> screenVisitEventMap = new HashMap<>();
        screenVisitEventMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        EventManager.tagScreenVisitEvent("PayPal WebView Visited",screenVisitEventMap);
    }

    /**
     * Returns true without inflating any menu resource, so the screen adds no options items of its
     * own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Cookies are accepted through the shared CookieManager before the page loads, so the checkout
     * site can keep its session across page loads.
     */
    private void initView() {
        CookieManager.getInstance().setAcceptCookie(true);
        mWebView = (WebView) findViewById(R.id.webView);
        mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

        showContent();


    }

    /**
     * Configures the WebView, starts the load, then installs the clients and the script bridge.
     * Both start times are taken at the load call, so login durations are measured from here. The
     * load callbacks can move the guest start later.
     */
    private void showContent() {


        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/51.0.2704.103 Safari/537.36");
        mWebView.getSettings().setAllowFileAccess( true );
        mWebView.getSettings().setAppCacheEnabled( true );
        mWebView.getSettings().setCacheMode( WebSettings.LOAD_DEFAULT );
        String appCachePath = this.getCacheDir().getAbsolutePath();
        mWebView.getSettings().setAppCachePath( appCachePath );
        mWebView.loadUrl(url);
        // The login start is only ever set here, so every login duration runs from this call to
        // the finish of a URL containing "login".
        mGuestLoadStart = System.currentTimeMillis();
        mLoginLoadStart = System.currentTimeMillis();


        mWebView.getSettings().setSupportMultipleWindows(true);


        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        SharedPreferencesManager mSharedPreferencesManager = new SharedPreferencesManager(this);

        if (mSharedPreferencesManager.getStagingApkTest())
        {

        }

        // This empty client is replaced by the progress client set further down, because a WebView
        // keeps only one WebChromeClient.
        mWebView.setWebChromeClient(new WebChromeClient(){

        });


        mWebView.setWebViewClient(new WebViewClient() {
            // Every navigation is loaded in this same WebView and true is returned, so links never
            // hand off to an external browser.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                Logger.d(TAG, "URL loading is: " + url);
                return true;
            }


            // A resource request whose URL contains "#/checkout/guest" resets the guest start
            // time, so the guest duration is counted from the latest such request.
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                Logger.d(TAG, "URL loadResource is: " + url);

                if (url.contains("#/checkout/guest")) {
                    mGuestLoadStart = System.currentTimeMillis();

                }

            }

            // Any page start whose URL contains "guest" anywhere also resets the guest start. This
            // match is looser than the one used when a page finishes.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d(TAG, "URL loading started is: " + url);

                if (url.contains("guest")) {
                    mGuestLoadStart = System.currentTimeMillis();


                }


            }


            // The two checks are independent, so a URL such as ".../login#/checkout/guest" fires
            // both the guest and the login events. Timing example: a guest start of 1000 and a
            // finish of 3500 give 2500 ms.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d(TAG, "URL loading finished is: " + url);
                if (url.contains("#/checkout/guest")) {
                    mGuestLoadComplete = System.currentTimeMillis();
                    tagEventForGuestComplete();

                }
                if (url.contains("login")) {
                    mLoginLoadComplete = System.currentTimeMillis();
                    tagEventForLoginComplete();
                }


            }
        });


        mProgressBar.getProgressDrawable().setColorFilter(getResources().getColor(R.color.green_color), android.graphics.PorterDuff.Mode.SRC_IN);
        mWebView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                // Shows the bar again when a new load starts after it was hidden. For example,
                // progress 30 makes it visible and sets 30, while progress 100 sets 100 and then
                // hides it.
                if (progress < 100 && mProgressBar.getVisibility() == ProgressBar.GONE) {
                    mProgressBar.setVisibility(ProgressBar.VISIBLE);
                }
                mProgressBar.setProgress(progress);
                if (progress == 100) {
                    mProgressBar.setVisibility(ProgressBar.GONE);
                }
            }
        });


        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Exposes WebAppInterface to page scripts as a global object named "PayPal", so the page
        // can call its onSuccess and onFailure methods.
        mWebView.addJavascriptInterface(new WebAppInterface(this), "PayPal");


    }


    /**
     * Builds the attribute set shared by every stage event: email key and value, current time,
     * order id and order LTV total. It then tags the login start event.
     */
    private void tagEventForLoginStart() {
        HashMap<String, String> loginMap = new HashMap<>();


        loginMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        loginMap.put("Current Time", String.valueOf(System.currentTimeMillis()));
        loginMap.put("Order ID", String.valueOf(mOrderPlaceResponse.getId()));
        loginMap.put("Order LTV", String.valueOf(mOrderPlaceResponse.getOrderDetails().getLtvTotal()));


        EventManager.tagEvent("Paypal Login Load Started", loginMap);
    }

    /**
     * The duration is mLoginLoadComplete minus mLoginLoadStart, both unboxed from Long. For
     * example, a start of 2000 and a completion of 5200 give "3200".
     */
    private void tagEventForLoginComplete() {
        Long totalTime;
        totalTime = mLoginLoadComplete - mLoginLoadStart;
        HashMap<String, String> loginMap = new HashMap<>();


        loginMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        loginMap.put("Current Time", String.valueOf(System.currentTimeMillis()));
        loginMap.put("Order ID", String.valueOf(mOrderPlaceResponse.getId()));
        loginMap.put("Order LTV", String.valueOf(mOrderPlaceResponse.getOrderDetails().getLtvTotal()));
        loginMap.put("Number Of milliseconds Taken", String.valueOf(totalTime));


        EventManager.tagEvent("Paypal Login Load Complete", loginMap);
    }

    private void tagEventForGuestStart() {
        HashMap<String, String> guestMap = new HashMap<>();


        guestMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        guestMap.put("Current Time", String.valueOf(System.currentTimeMillis()));
        guestMap.put("Order ID", String.valueOf(mOrderPlaceResponse.getId()));
        guestMap.put("Order LTV", String.valueOf(mOrderPlaceResponse.getOrderDetails().getLtvTotal()));


        EventManager.tagEvent("Paypal Guest Checkout Load Started", guestMap);
    }

    /**
     * Uses the same attributes as the guest start event plus the elapsed milliseconds, measured
     * from the guest start as last reset by the load callbacks.
     */
    private void tagEventForGuestComplete() {
        Long totalTime;
        totalTime = mGuestLoadComplete - mGuestLoadStart;
        HashMap<String, String> guestMap = new HashMap<>();


        guestMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        guestMap.put("Current Time", String.valueOf(System.currentTimeMillis()));
        guestMap.put("Order ID", String.valueOf(mOrderPlaceResponse.getId()));
        guestMap.put("Order LTV", String.valueOf(mOrderPlaceResponse.getOrderDetails().getLtvTotal()));
        guestMap.put("Number Of milliseconds Taken", String.valueOf(totalTime));


        EventManager.tagEvent("Paypal Guest Checkout Load Complete", guestMap);
    }

    /**
     * The review and shipping events carry only the shared attributes, with no duration.
     */
    private void tagEventForReviewStart() {
        HashMap<String, String> guestMap = new HashMap<>();


        guestMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        guestMap.put("Current Time", String.valueOf(System.currentTimeMillis()));
        guestMap.put("Order ID", String.valueOf(mOrderPlaceResponse.getId()));
        guestMap.put("Order LTV", String.valueOf(mOrderPlaceResponse.getOrderDetails().getLtvTotal()));


        EventManager.tagEvent("Paypal Review Load Started", guestMap);
    }

    private void tagEventForReviewComplete() {
        HashMap<String, String> guestMap = new HashMap<>();


        guestMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        guestMap.put("Current Time", String.valueOf(System.currentTimeMillis()));
        guestMap.put("Order ID", String.valueOf(mOrderPlaceResponse.getId()));
        guestMap.put("Order LTV", String.valueOf(mOrderPlaceResponse.getOrderDetails().getLtvTotal()));

        EventManager.tagEvent("Paypal Review Load Complete", guestMap);
    }

    private void tagEventForChangeShippingStart() {
        HashMap<String, String> guestMap = new HashMap<>();


        guestMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        guestMap.put("Current Time", String.valueOf(System.currentTimeMillis()));
        guestMap.put("Order ID", String.valueOf(mOrderPlaceResponse.getId()));
        guestMap.put("Order LTV", String.valueOf(mOrderPlaceResponse.getOrderDetails().getLtvTotal()));


        EventManager.tagEvent("Paypal Shipping Change Load Started", guestMap);
    }

    private void tagEventForChangeShippingComplete() {
        HashMap<String, String> guestMap = new HashMap<>();


        guestMap.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        guestMap.put("Current Time", String.valueOf(System.currentTimeMillis()));
        guestMap.put("Order ID", String.valueOf(mOrderPlaceResponse.getId()));
        guestMap.put("Order LTV", String.valueOf(mOrderPlaceResponse.getOrderDetails().getLtvTotal()));


        EventManager.tagEvent("Paypal Shipping Change Load Completed", guestMap);
    }


    /**
     * JavaScript bridge that returns the payment result to the caller and closes the screen
     */
    public class WebAppInterface {
        Context mContext;

        /**
         * Instantiate the interface and set the context
         */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /**
         * The no-argument forms delegate with an empty string, so the caller always receives a
         * non-null "result" extra.
         */
        @JavascriptInterface
        public void onSuccess() {
            onSuccess("");
        }

        /**
         * Bridge methods are called on a WebView background thread rather than the UI thread, so
         * setting the result and finishing are posted with runOnUiThread. setResult comes before
         * finish so the caller receives it.
         */
        @JavascriptInterface
        public void onSuccess(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        }
        @JavascriptInterface
        public void onFailure(){
            onFailure("");
        }
        /**
         * Mirrors onSuccess but reports RESULT_CANCELED, so the caller can tell the two outcomes
         * apart while reading the same "result" extra.
         */
        @JavascriptInterface
        public void onFailure(final String result) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_CANCELED, intent);
                    finish();
                }
            });
        }
    }


}
