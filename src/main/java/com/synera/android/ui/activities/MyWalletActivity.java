/*
 * Shows the signed-in user's wallet: referral money, returned money and their total, each prefixed
 * with a currency symbol. onCreate finds the views, then getFirstPageData queues fade animations
 * and fetchWalletInfo sends a GET request through GetUserWallet, with auth headers read from the
 * stored login response. The task reports back through onWalletLoaded, which parses the body with
 * Gson and fills the amounts, or through onWalletLoadFailed, which shows the no-internet view.
 * Each path tags an analytics event carrying the time between mStartTime and mEndTime, and ripple
 * taps open the refer-and-earn screen or the terms page, or retry the load.
 */
package com.synera.android.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.localytics.android.Localytics;
import com.synera.android.R;
import com.synera.android.Utils.AnimationUtil;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.wallet.GetUserWallet;
import com.synera.android.interfaces.DataLoader;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.wallet.WalletDetails;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.widgets.MaterialProgressBar;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends AnimationActivity implements DataLoader, GetUserWallet.WalletLoadListener,
 		RippleView.OnRippleCompleteListener {
	private static final String TAG = MyWalletActivity.class.getSimpleName();
	private MaterialProgressBar mProgressWheel;
	private LinearLayout mNoInternetLL, mProgressWheelLL;
	private TextView mReferrelTextView;
	private TextView mSyneraMoneyTextView;
	private TextView mTermsAndConditionTextView;
	private TextView mTotalAmountTextView;
	private RelativeLayout mConnectionContainerRL, mWalletViewRL;
	private RippleView mStartEarningRippleView;
	private RippleView mTermsAndConditionRippleView, mRetryButtonRippleView;
	private SharedPreferencesManager mSharedPreferencesManager;
	private Toolbar mToolBar;
	/**
	 * Set just before the wallet request goes out and again when either callback arrives; their
	 * difference is sent with the load events, so a start of 1000 and an end of 1450 report 450.
	 */
	private long mStartTime, mEndTime;
	/**
	 * Null until onWalletLoaded parses a response; tagEventWalletInfoLoaded reads it afterwards.
	 */
	private WalletDetails mWalletDetails;
	private Button mEarnMoreButton;
 	/**
 	 * Shared by onNoInternet, getFirstPageData and onWalletLoaded, which each call reset() and
 	 * then add fades for the views they switch.
 	 */
 	private AnimationSet mAnimationSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		initViews();
		getFirstPageData();
	}

	private void initViews() {
		initToolbar();
		// Must follow initToolbar, since getSupportActionBar() returns the toolbar installed
		// there.
		getSupportActionBar().setTitle("My Wallet");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		mStartEarningRippleView = (RippleView) findViewById(R.id.inviteRippleView);
		mReferrelTextView = (TextView) findViewById(R.id.referralAmountTextView);
		mSyneraMoneyTextView = (TextView) findViewById(R.id.syneraMoneyAmountTextView);
		mTermsAndConditionTextView = (TextView) findViewById(R.id.termsConditionTextView);
		mNoInternetLL = (LinearLayout) findViewById(R.id.noInternetLL);
		mConnectionContainerRL = (RelativeLayout) findViewById(R.id.connectionContainer);
		mProgressWheel = (MaterialProgressBar) findViewById(R.id.progressWheel);
		mProgressWheel.setColorSchemeResources(R.color.progress_wheel_color);
		mProgressWheelLL = (LinearLayout) findViewById(R.id.progressWheelLL);
  		mWalletViewRL = (RelativeLayout) findViewById(R.id.walletViewRL);
		mRetryButtonRippleView = (RippleView) findViewById(R.id.retry_button_ripple_container);

		mTotalAmountTextView = (TextView) findViewById(R.id.totalAmountTextView);
		mTermsAndConditionRippleView = (RippleView) findViewById(R.id.termsAndConditionRippleView);
		mEarnMoreButton = (Button) findViewById(R.id.earnMoreButton);

		// The retry listener is always attached, while the invite and terms listeners below depend
		// on preference flags, so onComplete only receives those two views when their flag allowed
		// it.
		mRetryButtonRippleView.setOnRippleCompleteListener(this);

		mAnimationSet = new AnimationSet(false);

		mSharedPreferencesManager = new SharedPreferencesManager(this);

		//check if referral is available
		if (!mSharedPreferencesManager.isReferralActive()) {
			//refer money is not available so hiding the button
			mEarnMoreButton.setVisibility(View.GONE);
		} else {
			mStartEarningRippleView.setOnRippleCompleteListener(this);
		}

		//terms and conditions are shown only when the referral amount is valid
		if (!mSharedPreferencesManager.isReferralAmountValid()) {
			mTermsAndConditionTextView.setVisibility(View.GONE);
		} else {
			mTermsAndConditionRippleView.setOnRippleCompleteListener(this);
		}
 	}
	private void initToolbar() {
		mToolBar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolBar);
	}

	@Override
	public void onNoInternet() {
		//animating no -internet and progressWheel
		mAnimationSet.reset();
		// Called for every failed load: the progress block fades out and the no-internet block
		// fades in.
		mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
		mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mNoInternetLL));
 	}

	@Override
	public void getFirstPageData() {
 		//animating the views
		mAnimationSet.reset();
		// Set to VISIBLE before its fade-in is added; the no-internet block fades out while the
		// progress block fades in.
		mConnectionContainerRL.setVisibility(View.VISIBLE);
		mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mConnectionContainerRL));
		mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mNoInternetLL));
		mAnimationSet.addAnimation(AnimationUtil.createFadeInAnimation(mProgressWheelLL));

		fetchWalletInfo();
	}

	@Override
	public void setFirstPageData(String body) {

	}

	/**
	 * Sends the request only when preferences say the user is logged in; otherwise nothing is
	 * sent, neither callback fires and mStartTime keeps its earlier value.
	 */
	private void fetchWalletInfo() {
  		SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);
		if (sharedPreferencesManager.getLoggedIn()) {
 			mStartTime = System.currentTimeMillis();
 			getWalletDetails();
		}
	}

	/**
	 * method to get users wallet info
	 * */
	private void getWalletDetails() {
 		String url = "https://api.shop.example/api/v1/user/wallet";

		//creating headers
		HashMap<String, String> headerMap = new HashMap<>();
		// Token and Device-ID are added outside the try, so they are sent even when the login
		// response cannot be read.
		headerMap.put("Token", getString(R.string.token));
		headerMap.put("Device-ID", NetworkUtil.getDeviceId(this));
		try {
			// The stored login response is a JSON string whose mHeaders object maps each header
			// name to an array, and the first element of each array becomes the header value. A
			// JSONException stops the rest of the block, so later headers, including app_source
			// and app_version, are left out, yet the request below is still built and sent.
			JSONObject head = new JSONObject(mSharedPreferencesManager.getLoginResponse())
					.getJSONObject("mHeaders");
			Logger.v("", "Login Response received");
			headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
			headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
			headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
			headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
			headerMap.put("app_source",NetworkUtil.getSource());
			headerMap.put("app_version", NetworkUtil.getAppVersion());

		} catch (JSONException e) {
			e.printStackTrace();
			Crashlytics.logException(new Throwable("user is not logged in " + e.getMessage()));
			FirebaseCrash.report(new Exception("user is not logged in " + e.getMessage()));
		}
 		Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET)
				.setHeaders(headerMap)
				.build();
		GetUserWallet getUserWallet = new GetUserWallet(this);
		getUserWallet.execute(request);
 	}

	/**
	 * method to submit the referral history
	 */
	private void submitReferralHistory(JSONArray jsonArray) {
		// Builds the same headers as getWalletDetails and posts the given array under the key
		// history. The reply goes through the same GetUserWallet task, so it arrives in
		// onWalletLoaded or onWalletLoadFailed just like a wallet load.
		String url = "https://api.shop.example/api/v1/user/submit_credits";
		SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(this);

		HashMap<String, String> headerMap = new HashMap<>();
		headerMap.put("Token", getString(R.string.token));
		headerMap.put("Device-ID", NetworkUtil.getDeviceId(this));

		JSONObject jsonObject = new JSONObject();
		try {
			JSONObject head = new JSONObject(sharedPreferencesManager.getLoginResponse())
					.getJSONObject("mHeaders");
			Logger.v("", "Login Response received");
			headerMap.put("Access-Token", head.getJSONArray("Access-Token").get(0).toString());
			headerMap.put("Client", head.getJSONArray("Client").get(0).toString());
			headerMap.put("Token-Type", head.getJSONArray("Token-Type").get(0).toString());
			headerMap.put("Uid", head.getJSONArray("Uid").get(0).toString());
			headerMap.put("app_source",NetworkUtil.getSource());
			headerMap.put("app_version", NetworkUtil.getAppVersion());
			// Put last in the try, so a failure while reading the login headers leaves the body as
			// an empty object.
			jsonObject.put("history", jsonArray);
		} catch (JSONException e) {
			e.printStackTrace();
			Crashlytics.logException(new Throwable("user is not logged in " + e.getMessage()));
			FirebaseCrash.report(new Exception("user is not logged in " + e.getMessage()));
		}
 		Logger.d(TAG, jsonObject.toString());
 		Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.POST)
				.setHeaders(headerMap)
				.setBodyJson(jsonObject)
				.build();

		GetUserWallet getUserWallet = new GetUserWallet(this);
		getUserWallet.execute(request);
	}

	@Override
	public void onWalletLoaded(Response response) {
		mEndTime = System.currentTimeMillis();
		String currencySymbol;
		Gson gson = new Gson();
		// The body must parse to a WalletDetails that holds a wallet object, because getWallet()
		// is dereferenced below.
		mWalletDetails = gson.fromJson(response.getBody(), WalletDetails.class);

		try {
			// Parses the hex code in base 16 and turns it into a one-character string; for example
			// "41" parses to 65 and yields the character with code 65. The char cast keeps only
			// the low 16 bits, and a null or non-hex value throws NumberFormatException, which is
			// caught below.
			currencySymbol = String.valueOf(Character.toChars((char) Integer.parseInt(mWalletDetails.getHexSymbol(), 16)));
		} catch (Exception e) {
			// Fallback order: the string symbol if it is non-empty, else the plain symbol field.
			CrashReportManager.logException(1, TAG, "currency symbol encoding", e);
			String strCurrencySymbol = mWalletDetails.getStringSymbol();
			if (strCurrencySymbol != null && !TextUtils.isEmpty(strCurrencySymbol)) {
				currencySymbol = strCurrencySymbol;
			} else {
				currencySymbol = mWalletDetails.getSymbol();
			}
		}

		// Runs after mEndTime and mWalletDetails are set, since the event reads both.
		tagEventWalletInfoLoaded(response);

		//animating the views
		mAnimationSet.reset();
		mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mConnectionContainerRL));
		mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheelLL));
		mAnimationSet.addAnimation(AnimationUtil.createFadeOutAnimation(mProgressWheel));

		// Each label is the symbol, a space and the amount; the Localytics attributes below use
		// the same parts without the space.
		mReferrelTextView.setText(currencySymbol + " " + mWalletDetails.getWallet().getReferralAmount());
		mSyneraMoneyTextView.setText(currencySymbol + " " + mWalletDetails.getWallet().getReturnAmount());
		mTotalAmountTextView.setText(currencySymbol + " " + mWalletDetails.getTotal());

		//shows the earn more text on EarnMoreButton when the total amount is above zero
		if (mWalletDetails.getTotal() > 0) {
			mEarnMoreButton.setText(getString(R.string.earn_more_text));
		}

		Localytics.setProfileAttribute("Wallet Referral Money", currencySymbol + mWalletDetails.getWallet().getReferralAmount());
		Localytics.setProfileAttribute("Wallet Synera Money", currencySymbol + mWalletDetails.getWallet().getReturnAmount());
 	}

	/**
	 * Reads mWalletDetails, so it is only valid after a successful parse; Utils.getCurrencySymbol
	 * receives the same three symbol forms tried above.
	 */
	private void tagEventWalletInfoLoaded(Response response) {
		HashMap<String, String> map = new HashMap<>();
		String currencySymbol = Utils.getCurrencySymbol(mWalletDetails.getHexSymbol(),
				mWalletDetails.getStringSymbol(), mWalletDetails.getSymbol());
		map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
		map.put("Source", TAG);
		map.put("Request URL", response.getRequest().getUrl());
		map.put("Wallet Referral Money", currencySymbol + mWalletDetails.getWallet().getReferralAmount());
		map.put("Wallet Synera Money", currencySymbol + mWalletDetails.getWallet().getReturnAmount());
		map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
 		EventManager.tagEvent("Wallet Load Success", map);
	}

	@Override
	public void onWalletLoadFailed(Response response) {
		mEndTime = System.currentTimeMillis();
		// Every failure shows the retry view: code 0 (no connection) as well as a refusal or
		// error from the server.
		onNoInternet();
		tagEventWalletLoadFailed(response);
 	}

	private void tagEventWalletLoadFailed(Response response) {
		HashMap<String, String> map = new HashMap<>();

		// Any exception while building the map, for example from a null response, goes to
		// CrashReportManager and does not leave the failure callback.
		try {
			map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
			map.put("Source", TAG);
			map.put("Request URL", response.getRequest().getUrl());
			map.put("Response Code", "" + response.getResponseCode());
			map.put("Number Of milliseconds Taken", String.valueOf(mEndTime - mStartTime));
			EventManager.tagEvent("Wallet Load Failure", map);
		} catch (Exception e) {
			e.printStackTrace();
			CrashReportManager.logException(1, TAG, "Wallet load failure Event tag", e);
		}
	}

	@Override
	public void onComplete(RippleView rippleView) {
		switch (rippleView.getId()) {
			case R.id.inviteRippleView:
				//take user to refer and earn screen
 				tagEventReferAndEarnClicked();
				Intent intent = new Intent(this, ReferAndEarnInfoActivity.class);
				startActivity(intent);
				break;
			case R.id.termsAndConditionRippleView:
				//take user to terms and conditions screen which is a web page
				Bundle bundle = new Bundle();
				// The staging flag from preferences chooses which host serves the terms page, and
				// WebViewActivity receives that address in the url extra.
				if (mSharedPreferencesManager.getStagingApkTest()) {
					bundle.putString("url", "https://staging-api.shop.example/tnc");
				} else {
					bundle.putString("url", "https://api.shop.example/tnc");
				}
				Intent openWebView = new Intent(this, WebViewActivity.class);
				openWebView.putExtras(bundle);
				startActivity(openWebView);
				break;

			case R.id.retry_button_ripple_container:
 				// Retry repeats the whole first load: animations, login check and request.
 				getFirstPageData();
				break;
			default:
				break;
		}

	}

	private void tagEventReferAndEarnClicked() {
		HashMap<String, String> map = new HashMap<>();
		map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
		map.put("Source", TAG);
		EventManager.tagEvent("Refer and Earn Clicked", map);
	}
}
