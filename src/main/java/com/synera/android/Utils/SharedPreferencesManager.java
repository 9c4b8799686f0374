/*
 * Wraps one private SharedPreferences file that each instance opens. Every key is a constant
 * below, and each getter supplies its own default, mostly an empty string, false or 0, so a
 * missing key never throws. Writes go through the put helpers, which call apply. Some values are
 * derived rather than stored: logged-in state, the account email and guest status all come from
 * the stored login record.
 */
package com.synera.android.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.synera.android.network.ApiUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads and writes the app's settings and cached responses, all in one preferences file.
 */
public class SharedPreferencesManager {

    /**
     * Every key below lives in this one file; renaming it would make every getter fall back to its
     * default.
     */
    private static final String PREFERENCES_NAME = "synera_preferences";

    /**
     * These strings are the stored key names; changing one leaves the old value behind, and its
     * getter then returns the default.
     */
    private static final String LOGIN_RESPONSE = "login_response";
    private static final String USER_NAME = "user_name";
    private static final String USER_IMAGE = "user_image";
    private static final String FOLLOWERS_COUNT = "followers_count";
    private static final String FOLLOWING_COUNT = "following_count";
    private static final String STAGING_APK_TEST = "staging_apk_test";
    private static final String US_APK_TEST = "us_apk_test";
    private static final String SERVER_IP = "server_ip";
    private static final String ADDRESSES = "addresses";
    private static final String BANNER_RESPONSE = "banner_response";
    private static final String FEED_RESPONSE = "feed_response";
    private static final String STITCHING_WORKS_RESPONSE = "stitching_works_response";
    private static final String TAB_DETAILS = "tab_details";
    private static final String CREATE_ORDER_RESPONSE = "create_order_response";
    private static final String MENU = "menu";
    private static final String NOTIFICATION_SETTINGS = "notification_settings";
    private static final String CURRENCY_SYMBOL = "currency_symbol";
    private static final String COUNTRY_CODE = "country_code";
    private static final String REFERRER_ID = "referrer_id";
    private static final String MOST_LIKELY_PRODUCT_LIST = "most_likely_product_list";
    private static final String MOST_LIKELY_CATEGORY_LIST = "most_likely_category_list";
    private static final String MOST_LIKELY_TO_BUY_DESIGNER = "most_likely_to_buy_designer";
    private static final String NOTIFICATION_COUNT = "notification_count";
    private static final String NOTIFICATION_THRESHOLD = "notification_threshold";
    private static final String LAST_DATE = "last_date";
    private static final String SHOULD_REMOVE_NOTIFICATION_BADGE = "should_remove_notification_badge";
    private static final String LOGIN_FRAGMENT_SHOWN = "login_fragment_shown";
    private static final String CURRENCY_DIALOG_SHOWN = "currency_dialog_shown";
    private static final String SYNERA_CONTACTS_ADDED = "synera_contacts_added";
    private static final String SYNERA_CONTACTS_JSON = "synera_contacts_json";
    private static final String FIREBASE_REMOTE_CONFIG_CACHE_EXPIRY = "firebase_remote_config_cache_expiry";
    private static final String APP_INTRO_SHOWN = "app_intro_shown";
    private static final String REFERRAL_ACTIVE = "referral_active";
    private static final String FACEBOOK_INVITE_REFERRAL = "facebook_invite_referral";
    private static final String FACEBOOK_INVITE_MESSAGE = "facebook_invite_message";
    private static final String GOOGLE_INVITE_MESSAGE = "google_invite_message";
    private static final String GOOGLE_INVITE_REFERRAL = "google_invite_referral";
    private static final String FROM_REFERRAL = "from_referral";
    private static final String FIRST_TIME_USER = "first_time_user";
    private static final String FROM_DEEPLINK = "from_deeplink";
    private static final String REFERRAL_AMOUNT = "referral_amount";
    private static final String ASK_FOR_STORAGE_PERMISSION = "ask_for_storage_permission";
    private static final String NEVER_ASK_FOR_CONTACTS_PERMISSION = "never_ask_for_contacts_permission";
    private static final String RATE_5_STARS_TO_SHOW = "rate_5_stars_to_show";
    private static final String RATE_OR_FEEDBACK_TO_SHOW = "rate_or_feedback_to_show";
    private static final String SHARE_APP_ON_FB = "share_app_on_fb";
    private static final String SHARE_APP_ON_FB_BANNER = "share_app_on_fb_banner";
    private static final String SHARE_ON_GOOGLE = "share_on_google";
    private static final String REFERRAL_CAMPAIGN = "referral_campaign";
    private static final String SHOW_NOTIFICATIONS = "show_notifications";
    private static final String IBIBO_HASH = "ibibo_hash";
    private static final String USER_PINCODE = "user_pincode";
    private static final String DEVICE_EMAILS = "device_emails";

    /**
     * Pushes shown per day before the rest are held back (unless a push ignores the threshold).
     */
    private static final int DEFAULT_NOTIFICATION_THRESHOLD = 10;
    /**
     * Seconds a fetched remote config stays fresh.
     */
    private static final long DEFAULT_FIREBASE_REMOTE_CONFIG_CACHE_EXPIRY = 3600;

    /**
     * Opened once in the constructor; the context itself is not kept, so the instance holds no
     * reference to an activity.
     */
    private final SharedPreferences mSharedPreferences;

    public SharedPreferencesManager(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        mSharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private void putString(String key, String value) {
        // apply returns at once and writes to disk in the background; a later read through the
        // same SharedPreferences already sees the new value.
        mSharedPreferences.edit().putString(key, value).apply();
    }

    private void putBoolean(String key, boolean value) {
        mSharedPreferences.edit().putBoolean(key, value).apply();
    }

    private void putInt(String key, int value) {
        mSharedPreferences.edit().putInt(key, value).apply();
    }

    /**
     * After removal the matching getter returns its default again.
     */
    private void remove(String key) {
        mSharedPreferences.edit().remove(key).apply();
    }

    //region Login

    public String getLoginResponse() {
        // Empty when nobody is logged in. getLoggedIn, getUserEmail and isGuestLogin all read this
        // record.
        return mSharedPreferences.getString(LOGIN_RESPONSE, "");
    }

    public void setLoginResponse(String loginResponse) {
        // Storing an empty string makes getLoggedIn false, the same as having no record.
        putString(LOGIN_RESPONSE, loginResponse);
    }

    /**
     * Logged in while a login record is stored.
     */
    public boolean getLoggedIn() {
        return !TextUtils.isEmpty(getLoginResponse());
    }

    /**
     * The account's email is the Uid header of the stored login record.
     */
    public String getUserEmail() {
        // Expects a record shaped like {"mHeaders":{"Uid":[email, ...]}} and returns the first Uid
        // value. An empty record, a missing key or an empty Uid array all throw JSONException and
        // give an empty string.
        try {
            JSONObject headers = new JSONObject(getLoginResponse()).getJSONObject("mHeaders");
            return headers.getJSONArray("Uid").getString(0);
        } catch (JSONException e) {
            return "";
        }
    }

    /**
     * A login without a profile name is a guest account, shown by its email.
     */
    public boolean isGuestLogin() {
        // Logged in with an empty stored name counts as a guest; logged out is never a guest, even
        // with no name.
        return getLoggedIn() && TextUtils.isEmpty(getUserName());
    }

    public String getUserName() {
        return mSharedPreferences.getString(USER_NAME, "");
    }

    public void setUserName(String userName) {
        putString(USER_NAME, userName);
    }

    public String getUserImage() {
        return mSharedPreferences.getString(USER_IMAGE, "");
    }

    public void setUserImage(String userImage) {
        putString(USER_IMAGE, userImage);
    }

    public int getFollowersCount() {
        // 0 until a count has been stored.
        return mSharedPreferences.getInt(FOLLOWERS_COUNT, 0);
    }

    public void setFollowersCount(int followersCount) {
        putInt(FOLLOWERS_COUNT, followersCount);
    }

    public int getFollowingCount() {
        return mSharedPreferences.getInt(FOLLOWING_COUNT, 0);
    }

    public void setFollowingCount(int followingCount) {
        putInt(FOLLOWING_COUNT, followingCount);
    }

    public boolean getLoginFragmentShown() {
        return mSharedPreferences.getBoolean(LOGIN_FRAGMENT_SHOWN, false);
    }

    public void setLoginFragmentShown(boolean shown) {
        putBoolean(LOGIN_FRAGMENT_SHOWN, shown);
    }

    public void clearLoginFragmentShown() {
        // Removing the flag makes getLoginFragmentShown return false again, the same as a fresh
        // install.
        remove(LOGIN_FRAGMENT_SHOWN);
    }

    //endregion

    //region Staging server

    public boolean getStagingApkTest() {
        // false until set, like the US test flag below.
        return mSharedPreferences.getBoolean(STAGING_APK_TEST, false);
    }

    public void setStagingApkTest(boolean stagingApkTest) {
        putBoolean(STAGING_APK_TEST, stagingApkTest);
    }

    public boolean getUsApkTest() {
        return mSharedPreferences.getBoolean(US_APK_TEST, false);
    }

    public void setUsApkTest(boolean usApkTest) {
        putBoolean(US_APK_TEST, usApkTest);
    }

    /**
     * Base URL of the staging server, ending in the API path (for example
     * http://10.0.0.2:3000/api/v1/).
     */
    public String getServerIp() {
        // Falls back to ApiUrls.BASE_URL_STAGING when no address has been stored.
        return mSharedPreferences.getString(SERVER_IP, ApiUrls.BASE_URL_STAGING);
    }

    public void setServerIp(String serverIp) {
        putString(SERVER_IP, serverIp);
    }

    public String getCountryCode() {
        // Empty until a country code has been stored.
        return mSharedPreferences.getString(COUNTRY_CODE, "");
    }

    public void setCountryCode(String countryCode) {
        putString(COUNTRY_CODE, countryCode);
    }

    //endregion

    //region Cached responses

    public String getAddresses() {
        // Raw JSON text as stored. AddressUtil parses it on every read and treats the empty
        // default as no address.
        return mSharedPreferences.getString(ADDRESSES, "");
    }

    public void setAddresses(String addresses) {
        putString(ADDRESSES, addresses);
    }

    public void clearAddresses() {
        // After clearing, AddressUtil reports id -1 and a null address.
        remove(ADDRESSES);
    }

    public String getBannerResponse() {
        // Each cached response is stored and returned as raw text, unparsed; an empty string means
        // nothing is cached yet.
        return mSharedPreferences.getString(BANNER_RESPONSE, "");
    }

    public void setBannerResponse(String bannerResponse) {
        putString(BANNER_RESPONSE, bannerResponse);
    }

    public String getFeedResponse() {
        return mSharedPreferences.getString(FEED_RESPONSE, "");
    }

    public void setFeedResponse(String feedResponse) {
        putString(FEED_RESPONSE, feedResponse);
    }

    public String getStitchingWorksResponse() {
        return mSharedPreferences.getString(STITCHING_WORKS_RESPONSE, "");
    }

    public void setStitchingWorksResponse(String stitchingWorksResponse) {
        putString(STITCHING_WORKS_RESPONSE, stitchingWorksResponse);
    }

    public String getTabDetails() {
        return mSharedPreferences.getString(TAB_DETAILS, "");
    }

    public void setTabDetails(String tabDetails) {
        putString(TAB_DETAILS, tabDetails);
    }

    public String getCreateOrderResponse() {
        return mSharedPreferences.getString(CREATE_ORDER_RESPONSE, "");
    }

    public void setCreateOrderResponse(String createOrderResponse) {
        putString(CREATE_ORDER_RESPONSE, createOrderResponse);
    }

    /**
     * The home menu tags, stored as a JSON array.
     */
    public String getMenu() {
        return mSharedPreferences.getString(MENU, "");
    }

    public void setMenu(String menu) {
        putString(MENU, menu);
    }

    public String getNotificationSettings() {
        return mSharedPreferences.getString(NOTIFICATION_SETTINGS, "");
    }

    public void setNotificationSettings(String notificationSettings) {
        putString(NOTIFICATION_SETTINGS, notificationSettings);
    }

    public String getCurrencySymbol() {
        // Empty until set; there is no fallback symbol.
        return mSharedPreferences.getString(CURRENCY_SYMBOL, "");
    }

    public void setCurrencySymbol(String currencySymbol) {
        putString(CURRENCY_SYMBOL, currencySymbol);
    }

    public boolean getCurrencyDialogShown() {
        return mSharedPreferences.getBoolean(CURRENCY_DIALOG_SHOWN, false);
    }

    public void setCurrencyDialogShown(boolean shown) {
        putBoolean(CURRENCY_DIALOG_SHOWN, shown);
    }

    public void clearCurrencyDialogShown() {
        // Removing the flag lets getCurrencyDialogShown return false again.
        remove(CURRENCY_DIALOG_SHOWN);
    }

    public String getMostLikelyProductList() {
        return mSharedPreferences.getString(MOST_LIKELY_PRODUCT_LIST, "");
    }

    public void setMostLikelyProductList(String mostLikelyProductList) {
        putString(MOST_LIKELY_PRODUCT_LIST, mostLikelyProductList);
    }

    public String getMostLikelyCategoryList() {
        return mSharedPreferences.getString(MOST_LIKELY_CATEGORY_LIST, "");
    }

    public void setMostLikelyCategoryList(String mostLikelyCategoryList) {
        putString(MOST_LIKELY_CATEGORY_LIST, mostLikelyCategoryList);
    }

    public String getMostLikelyToBuyDesigner() {
        return mSharedPreferences.getString(MOST_LIKELY_TO_BUY_DESIGNER, "");
    }

    public void setMostLikelyToBuyDesigner(String mostLikelyToBuyDesigner) {
        putString(MOST_LIKELY_TO_BUY_DESIGNER, mostLikelyToBuyDesigner);
    }

    public long getFirebaseRemoteConfigCacheExpiry() {
        // The stored value when present, otherwise 3600 seconds, one hour. It is read with
        // getLong, so the value must have been written as a long.
        return mSharedPreferences.getLong(FIREBASE_REMOTE_CONFIG_CACHE_EXPIRY, DEFAULT_FIREBASE_REMOTE_CONFIG_CACHE_EXPIRY);
    }

    //endregion

    //region Notifications

    public Integer getNotificationCount() {
        // getInt gives a primitive that is boxed to Integer, so the result is never null and is 0
        // when unset.
        return mSharedPreferences.getInt(NOTIFICATION_COUNT, 0);
    }

    public void setNotificationCount(Integer notificationCount) {
        // putInt takes an int, so the Integer is unboxed and must not be null.
        putInt(NOTIFICATION_COUNT, notificationCount);
    }

    public void clearNotificationCount() {
        // After clearing, the count reads 0 again.
        remove(NOTIFICATION_COUNT);
    }

    public Integer getNotificationThreshold() {
        // 10 when no threshold has been stored.
        return mSharedPreferences.getInt(NOTIFICATION_THRESHOLD, DEFAULT_NOTIFICATION_THRESHOLD);
    }

    /**
     * Time in millis of the day the notification count was last reset; 0 when never.
     */
    public long getLastDate() {
        return mSharedPreferences.getLong(LAST_DATE, 0);
    }

    public void setLastDate(long lastDate) {
        // Written with putLong directly, as no long helper exists; getLastDate reads it back with
        // getLong.
        mSharedPreferences.edit().putLong(LAST_DATE, lastDate).apply();
    }

    public boolean getShouldRemoveNotificationBadge() {
        return mSharedPreferences.getBoolean(SHOULD_REMOVE_NOTIFICATION_BADGE, false);
    }

    public void setShouldRemoveNotificationBadge(boolean shouldRemove) {
        putBoolean(SHOULD_REMOVE_NOTIFICATION_BADGE, shouldRemove);
    }

    public void setShowNotifications(boolean showNotifications) {
        putBoolean(SHOW_NOTIFICATIONS, showNotifications);
    }

    public boolean getRate5StarsToShow() {
        return mSharedPreferences.getBoolean(RATE_5_STARS_TO_SHOW, false);
    }

    public void setRate5StarsToShow(boolean show) {
        putBoolean(RATE_5_STARS_TO_SHOW, show);
    }

    public boolean getRateOrFeedbackToShow() {
        return mSharedPreferences.getBoolean(RATE_OR_FEEDBACK_TO_SHOW, false);
    }

    public void setRateOrFeedbackToShow(boolean show) {
        putBoolean(RATE_OR_FEEDBACK_TO_SHOW, show);
    }

    public boolean getShareAppOnFb() {
        return mSharedPreferences.getBoolean(SHARE_APP_ON_FB, false);
    }

    public void setShareAppOnFb(boolean share) {
        putBoolean(SHARE_APP_ON_FB, share);
    }

    public void setShareAppOnFbBanner(String bannerUrl) {
        putString(SHARE_APP_ON_FB_BANNER, bannerUrl);
    }

    public boolean getShareOnGoogle() {
        return mSharedPreferences.getBoolean(SHARE_ON_GOOGLE, false);
    }

    public void setShareOnGoogle(boolean share) {
        putBoolean(SHARE_ON_GOOGLE, share);
    }

    //endregion

    //region Referral and invites

    public String getReferrerId() {
        return mSharedPreferences.getString(REFERRER_ID, "");
    }

    public void setReferrerId(String referrerId) {
        putString(REFERRER_ID, referrerId);
    }

    /**
     * The refer-and-earn programme runs unless this is turned off.
     */
    public boolean isReferralActive() {
        // The only boolean here that defaults to true, so the programme stays on until false is
        // stored.
        return mSharedPreferences.getBoolean(REFERRAL_ACTIVE, true);
    }

    public boolean getReferralCampgain() {
        return mSharedPreferences.getBoolean(REFERRAL_CAMPAIGN, false);
    }

    public void setReferralCampgain(boolean referralCampaign) {
        putBoolean(REFERRAL_CAMPAIGN, referralCampaign);
    }

    public void setReferralAmount(Number referralAmount) {
        // A null amount is stored as 0, which isReferralAmountValid treats as not valid. Any
        // Number is narrowed to float, e.g. a Long 150 becomes 150.0f.
        mSharedPreferences.edit().putFloat(REFERRAL_AMOUNT, referralAmount == null ? 0f : referralAmount.floatValue()).apply();
    }

    /**
     * True when the stored referral reward is more than zero.
     */
    public boolean isReferralAmountValid() {
        // Also false when nothing was ever stored, because the default is 0.
        return mSharedPreferences.getFloat(REFERRAL_AMOUNT, 0f) > 0f;
    }

    public void setIsFromReferral(boolean fromReferral) {
        // setIsFromReferral and isReferredUser share one key.
        putBoolean(FROM_REFERRAL, fromReferral);
    }

    public boolean isReferredUser() {
        return mSharedPreferences.getBoolean(FROM_REFERRAL, false);
    }

    public void setFirstTimeUser(boolean firstTimeUser) {
        // setFirstTimeUser and isFirstLogin read and write the same key.
        putBoolean(FIRST_TIME_USER, firstTimeUser);
    }

    public boolean isFirstLogin() {
        return mSharedPreferences.getBoolean(FIRST_TIME_USER, false);
    }

    public void setIsFromDeeplink(boolean fromDeeplink) {
        putBoolean(FROM_DEEPLINK, fromDeeplink);
    }

    public boolean isFromDeeplink() {
        return mSharedPreferences.getBoolean(FROM_DEEPLINK, false);
    }

    public void setFacebookRefferalInvite(boolean referralInvite) {
        // Pairs with getFacebookInviteReferral on the same key.
        putBoolean(FACEBOOK_INVITE_REFERRAL, referralInvite);
    }

    public boolean getFacebookInviteReferral() {
        return mSharedPreferences.getBoolean(FACEBOOK_INVITE_REFERRAL, false);
    }

    public void setFacebookInviteMessage(String message) {
        putString(FACEBOOK_INVITE_MESSAGE, message);
    }

    /**
     * Empty until an invite message has been stored.
     */
    public String getFacebookMessage() {
        return mSharedPreferences.getString(FACEBOOK_INVITE_MESSAGE, "");
    }

    public void setGoogleInviteMessage(String message) {
        putString(GOOGLE_INVITE_MESSAGE, message);
    }

    public String getGoogleMessage() {
        return mSharedPreferences.getString(GOOGLE_INVITE_MESSAGE, "");
    }

    public void setGoogleInviteReferral(boolean referralInvite) {
        // setGoogleInviteReferral and setGoogleReferral write the same key, so whichever runs last
        // decides what getGoogleReferralInvite returns.
        putBoolean(GOOGLE_INVITE_REFERRAL, referralInvite);
    }

    public void setGoogleReferral(boolean referral) {
        putBoolean(GOOGLE_INVITE_REFERRAL, referral);
    }

    public boolean getGoogleReferralInvite() {
        return mSharedPreferences.getBoolean(GOOGLE_INVITE_REFERRAL, false);
    }

    //endregion

    //region Device and misc

    public boolean getAppIntroShown() {
        // false on a fresh install, so the intro counts as not yet shown.
        return mSharedPreferences.getBoolean(APP_INTRO_SHOWN, false);
    }

    public void setAskForStoragePermission(boolean ask) {
        putBoolean(ASK_FOR_STORAGE_PERMISSION, ask);
    }

    public void setNeverAskForContactsPermission(boolean neverAsk) {
        putBoolean(NEVER_ASK_FOR_CONTACTS_PERMISSION, neverAsk);
    }

    /**
     * The shop's WhatsApp contacts as a JSON array; empty when none are known.
     */
    public String getSyneraContactsJSON() {
        return mSharedPreferences.getString(SYNERA_CONTACTS_JSON, "");
    }

    public boolean syneraContactsAdded() {
        // false until setSyneraContactsAdded(true) has been stored.
        return mSharedPreferences.getBoolean(SYNERA_CONTACTS_ADDED, false);
    }

    public void setSyneraContactsAdded(boolean added) {
        putBoolean(SYNERA_CONTACTS_ADDED, added);
    }

    public void setIbibiHash(String hash) {
        putString(IBIBO_HASH, hash);
    }

    public void setUserPincode(String pincode) {
        putString(USER_PINCODE, pincode);
    }

    /**
     * The device's account emails, comma separated.
     */
    public String getDeviceEmails() {
        return mSharedPreferences.getString(DEVICE_EMAILS, "");
    }

    public void setDeviceEmails(String emails) {
        putString(DEVICE_EMAILS, emails);
    }

    //endregion
}
