/*
 * Shows a refer-and-earn screen that either fetches the current referral offer from the reward
 * endpoint or, when the stored preferences say no referral is active, goes straight to a "no
 * referral running" layout. The fetch builds a GET request whose headers come from device values
 * and the saved login response, and hands it to GetReferralRulesInfo. That task calls back into
 * onReferralRulesLoaded or onReferralInfoLoadFailed. Each callback switches among the loading,
 * no-internet and invite panels through one shared AnimationSet and tags an analytics event
 * carrying timing or the response code. Ripple taps then drive the invite, how-it-works and retry
 * actions using the parsed ReferralInfo.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.wallet.GetReferralRulesInfo;
import com.synera.android.async.wallet.ReferralInfo;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ripple listener and as the listener for the referral-rules task, so every button
 * tap and network result comes back to this activity.
 */
public class ReferAndEarnInfoActivity extends BaseMenuActivity implements RippleView.OnRippleCompleteListener, GetReferralRulesInfo.ReferralRulesListener {

    private static final String TAG = ReferAndEarnInfoActivity.class.getSimpleName();

    /**
     * instance of created {@link android.support.v7.widget.Toolbar}
     */

    private Toolbar mToolBar;

    /**
     * Gets its listener in initRippleView, before initViews chooses a branch, so it is wired even
     * on screens where it is later hidden.
     */
    private RippleView mInviteButtonRippleView;
    private TextView mTitleTextView;
    private LinearLayout mNoInternetLL, mProgressWheelLL;
    private MaterialProgressBar mProgressWheel;
    private RelativeLayout mConnectionContainerRL;

    /**
     * Invite content panel, hidden while loading or after a failure and shown once rules load or a
     * 204 arrives.
     */
    private ScrollView mInviteViewSV;
    private TextView mRewardAmountTextView;
    private RippleView mHowItWorkRippleView, mRetryButtonRippleView;
    private ImageView mReferAndEarnImageView;
    private BottomSheetLayout mBottomSheetLayout;
    private SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Shared by every state change: each change calls reset before adding its fades, so fades from
     * an earlier state are not carried into the new one.
     */
    private AnimationSet mAnimationSet;
    /**
     * Stays null until a response body parses; the how-it-works tap and the event-tagging helpers
     * check for null before reading it.
     */
    private ReferralInfo mReferralInfo;

    /**
     * Start and end timestamps in milliseconds, subtracted when a successful load is tagged.
     */
    private long mStartTime;
    private long mEndTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(R.style.AppThemeBlack);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);
        initViews();
    }

    private void initViews() {
        intToolBar();
        initRippleView();
        initBottomSheet();
        mTitleTextView = (TextView) findViewById(R.id.referralTitleTextView);
        mNoInternetLL = (LinearLayout) findViewById(R.id.noInternetLL);
        mProgressWheelLL = (LinearLayout) findViewById(R.id.progressWheelLL);
        mProgressWheel = (MaterialProgressBar) findViewById(R.id.progressWheel);
        mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
        mConnectionContainerRL = (RelativeLayout) findViewById(R.id.connectionContainer);
        mInviteViewSV = (ScrollView) findViewById(R.id.inviteViewRL);
        mRewardAmountTextView = (TextView) findViewById(R.id.rewardMoneyTextView);
        mHowItWorkRippleView = (RippleView) findViewById(R.id.howItWorksRippleView);
        mRetryButtonRippleView = (RippleView) findViewById(R.id.retry_button_ripple_container);
        mReferAndEarnImageView = (ImageView) findViewById(R.id.referAndHeaderImageView);
        mSharedPreferencesManager = new SharedPreferencesManager(this);
        // The no-internet panel starts hidden; only a failed load brings it back in.
        mNoInternetLL.setVisibility(View.GONE);
        mAnimationSet = new AnimationSet(false);
        // The preference flag decides whether the network is used at all. Only this branch wires
        // the how-it-works and retry listeners and starts the fetch.
        if (mSharedPreferencesManager.isReferralActive()) {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
            mHowItWorkRippleView.setOnRippleCompleteListener(this);
            mRetryButtonRippleView.setOnRippleCompleteListener(this);
            getReferralInfo();
        } else {
            mAnimationSet.reset();
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainerRL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mInviteViewSV));
            mTitleTextView.setText(getString(R.string.no_referral_running_text));
            mInviteButtonRippleView.setVisibility(View.GONE);
            mReferAndEarnImageView.setVisibility(View.INVISIBLE);
            findViewById(R.id.textView1).setVisibility(View.GONE);
            findViewById(R.id.textView2).setVisibility(View.GONE);
            mRewardAmountTextView.setVisibility(View.GONE);
            mHowItWorkRippleView.setVisibility(View.GONE);
        }
    }

    /**
     * Only looks up the bottom sheet that the share helpers in Utils later draw into.
     */
    private void initBottomSheet() {
        mBottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet);
    }

    /**
     * Also used by the retry button. It hides the invite panel, shows the connection container and
     * progress wheel, and records mStartTime before the request goes out.
     */
    private void getReferralInfo() {
        mAnimationSet.reset();
        mInviteViewSV.setVisibility(View.GONE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainerRL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));
        mStartTime = System.currentTimeMillis();
        String url = "https://api.storefront.example/api/v1/reward";
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
        HashMap<String, String> headerMap = new HashMap<>();
        headerMap.put("Token", getString(R.string.token));
        headerMap.put("Device-ID", NetworkUtil.getDeviceId(this));
        headerMap.put("app_source", NetworkUtil.getSource());
        headerMap.put("app_version", NetworkUtil.getAppVersion());
        try {
            // The saved login response is expected to hold an "mHeaders" object in which each
            // header is an array; only element 0 of each array is sent.
            JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse()).getJSONObject("mHeaders");
            Logger.v("", "Login Response: headers loaded");
            headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
            headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
            headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
            headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable("user is not logged in " + e.getMessage()));
            FirebaseCrash.report(new Exception("user is not logged in " + e.getMessage()));
        }
        // The task receives this activity as its listener, so the result arrives in
        // onReferralRulesLoaded or onReferralInfoLoadFailed.
        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(headerMap).build();
        GetReferralRulesInfo getReferralRulesInfo = new GetReferralRulesInfo(this);
        getReferralRulesInfo.executeTask(request);
    }

    /**
     * Initialise the RippleView with invite button
     */
    private void initRippleView() {
        mInviteButtonRippleView = (RippleView) findViewById(R.id.inviteRippleView);
        mInviteButtonRippleView.setOnRippleCompleteListener(this);
    }

    /**
     * Set up the {@link android.support.v7.widget.Toolbar}.
     */
    private void intToolBar() {
        mToolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onComplete(RippleView rippleView) {
        super.onComplete(rippleView);
        // Dispatches on the id of the ripple view that finished animating, so each action fires
        // after the ripple effect rather than on the touch itself.
        switch (rippleView.getId()) {
            case R.id.inviteRippleView:
                if (mSharedPreferencesManager.getLoggedIn()) {
                    // A referral type of "new_user" selects the app-install share flow; any other
                    // type uses the general referral share.
                    if (mReferralInfo.getReferralType().equals("new_user")) {
                        Utils.appReferralInstall(this, mBottomSheetLayout, getSupportFragmentManager());
                    } else {
                        Utils.appReferral(this, mBottomSheetLayout, getSupportFragmentManager());
                    }
                } else {
                    // A logged-out user is sent to the login fragment. The shown flag is cleared
                    // first, and the dialog title is passed through the bundle under "title".
                    mSharedPreferencesManager.clearLoginFragmentShown();
                    String dialogTitle = "Log in to share app with your friends\n" +
                            "\nConnect using";
                    Bundle bundle = new Bundle();
                    bundle.putString("title", dialogTitle);
                    showLoginFragment(bundle);
                }
                // Tagged whether or not the user was logged in, but the helper does nothing while
                // mReferralInfo is null.
                tagEventReferralInviteClicked();
                break;

            case R.id.howItWorksRippleView:
                // Passes the three step texts to HowItWorksActivity under the extras keys
                // invite_info, reward_info and shopping_info.
                if (mReferralInfo != null) {
                    tagEventForHowItWorksClicked();
                    Intent intent = new Intent(this, HowItWorksActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("invite_info", mReferralInfo.getStep1());
                    bundle.putString("reward_info", mReferralInfo.getStep2());
                    bundle.putString("shopping_info", mReferralInfo.getStep3());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;

            case R.id.retry_button_ripple_container:
                // Retry repeats the same full fetch, including the loading-state animations and a
                // fresh start time.
                getReferralInfo();
                break;
        }
    }

    /**
     * Builds the display amount by joining the currency chosen by Utils.getCurrencySymbol from the
     * three symbol forms with the amount.
     */
    private void tagEventForHowItWorksClicked() {
        if (mReferralInfo != null) {
            String currency = Utils.getCurrencySymbol(mReferralInfo.getHexSymbol(), mReferralInfo.getStringSymbol(),
                    mReferralInfo.getSymbol());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            map.put("Rererral Reward Amount", (currency + mReferralInfo.getAmount()));
            EventManager.tagEvent("Referral How it works Cliked", map);
        }
    }

    private void tagEventReferralInviteClicked() {
        if (mReferralInfo != null) {
            String currency = Utils.getCurrencySymbol(mReferralInfo.getHexSymbol(), mReferralInfo.getStringSymbol(),
                    mReferralInfo.getSymbol());
            HashMap<String, String> map = new HashMap<String, String>();
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            map.put("Rererral Reward Amount", (currency + mReferralInfo.getAmount()));
            EventManager.tagEvent("Referral Invite Clicked", map);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The parent's handling runs first. Only the home/up item is consumed here, finishing the
        // activity; any other item returns false.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    @Override
    public void onReferralRulesLoaded(Response response) {

        // Three outcomes: a non-empty body is parsed as the offer; an empty body with status 204
        // means no referral is running; anything else counts as a failure.
        if (!TextUtils.isEmpty(response.getBody())) {

            try {
                mEndTime = System.currentTimeMillis();
                String responseString = response.getBody();
                Gson gson = new Gson();
                mReferralInfo = gson.fromJson(responseString, ReferralInfo.class);
                String currencySymbol;
                try {
                    // The hex symbol is read as a base-16 code point, so "24" becomes 36 and then
                    // the single character "$".
                    int symbol = Integer.parseInt(mReferralInfo.getHexSymbol(), 16);
                    currencySymbol = String.valueOf(Character.toChars((char) symbol));
                } catch (Exception e) {
                    CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
                    Crashlytics.logException(new Throwable("Currency Symbol encoding " + e.getMessage()));
                    FirebaseCrash.report(new Exception("Currency Symbol encoding " + e.getMessage()));
                    String symbol = mReferralInfo.getStringSymbol();
                    if (symbol != null && !TextUtils.isEmpty(symbol))
                        currencySymbol = symbol;
                    else
                        currencySymbol = mReferralInfo.getSymbol();
                }
                // Success state: the invite panel fades in while the progress wheel fades out. The
                // connection container is faded only if it is currently on screen.
                mAnimationSet.reset();
                mInviteViewSV.setVisibility(View.VISIBLE);
                mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mInviteViewSV));
                if (mConnectionContainerRL.isShown())
                    mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainerRL));
                mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
                // With currency symbol "$" and amount 50, the reward line reads "Earn $50".
                mRewardAmountTextView.setText("Earn " + currencySymbol + mReferralInfo.getAmount());
                mTitleTextView.setText(mReferralInfo.getMessage());
            } catch (Exception e) {
                CrashReportManager.logException(1, TAG, "Parsing error", e);
                Crashlytics.logException(new Throwable("Referral info parsing error " + e.getMessage()));
                FirebaseCrash.report(new Exception("Referral info parsing error " + e.getMessage()));
                e.printStackTrace();
                onReferralInfoLoadFailed(response);
                return;
            }
            tagEventReferAndEarnRulesLoaded(response);
        } else if (response.getResponseCode() == 204) {
            mAnimationSet.reset();
            mInviteViewSV.setVisibility(View.VISIBLE);
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainerRL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
            mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
            mTitleTextView.setText(getString(R.string.no_referral_running_text));
            mInviteViewSV.setVisibility(View.VISIBLE);
            mInviteButtonRippleView.setVisibility(View.GONE);
            mReferAndEarnImageView.setVisibility(View.INVISIBLE);
            findViewById(R.id.textView1).setVisibility(View.GONE);
            findViewById(R.id.textView2).setVisibility(View.GONE);
            mRewardAmountTextView.setVisibility(View.GONE);
            mHowItWorkRippleView.setVisibility(View.GONE);
        } else
            onReferralInfoLoadFailed(response);
    }

    /**
     * Records the request URL and the load duration in the "Refer and Earns Rules Load Success"
     * event.
     */
    private void tagEventReferAndEarnRulesLoaded(Response response) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Request URL", response.getRequest().getUrl());
        // Elapsed time is mEndTime minus mStartTime; a request started at 1000 and answered at
        // 1350 is logged as "350".
        map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
        EventManager.tagEvent("Refer and Earns Rules Load Success", map);
    }

    @Override
    public void onReferralInfoLoadFailed(Response response) {
        mEndTime = System.currentTimeMillis();
        mAnimationSet.reset();
        mInviteViewSV.setVisibility(View.GONE);
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainerRL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
        mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
        tagEventReferAndEarnRulesLoadFailed(response);
    }

    private void tagEventReferAndEarnRulesLoadFailed(Response response) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        map.put("Request URL", response.getRequest().getUrl());
        // The status code is turned into a string by concatenation with an empty string, e.g. 500
        // becomes "500".
        map.put("Response Code", "" + response.getResponseCode());
        EventManager.tagEvent("Refer and Earn Rules Load Failed", map);
    }
}
