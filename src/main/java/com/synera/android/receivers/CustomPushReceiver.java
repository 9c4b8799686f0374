/*
 * Turns incoming Google Cloud Messaging broadcasts into stored preference flags or status-bar
 * notifications. onReceive reads the "type" extra. A handful of campaign types only set flags in
 * SharedPreferencesManager, and every other type goes to startNotification. startNotification
 * either hands the intent to SendNotification or stores it through NotificationsManager and builds
 * a text notification. That notification is gated by a daily count, a threshold and per-category
 * user settings, and is then reported to analytics. As a CartAsync.CartLoader, the class can also
 * fetch the cart and replay the saved intent through startNotification when the cart holds items,
 * which relies on onReceive having set mIntent and mSharedPreferencesManager on the same instance.
 */
package com.synera.android.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.localytics.android.Localytics;
import com.synera.android.Synera;
import com.synera.android.R;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.async.CartAsync;
import com.synera.android.database.NotificationsManager;
import com.synera.android.managers.CrashReportManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Settings.NotificationSettings;
import com.synera.android.models.Settings.Settings;
import com.synera.android.models.cart.CartItems;
import com.synera.android.network.NetworkUtil;
import com.synera.android.network.Request;
import com.synera.android.network.Response;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.SplashActivity;

import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

import org.json.JSONException;

/**
 * Serves both as the push receiver and as the loader CartAsync calls back, so the instance fields
 * below carry state from onReceive into loadCart and onCartLoaded.
 */
public class CustomPushReceiver extends BroadcastReceiver implements CartAsync.CartLoader {


    private static final String tag = CustomPushReceiver.class
            .getSimpleName();
    private final int YOUR_NOTIFICATION_ID = 1;
    String mReceivedData;
    /**
     * Assigned only in onReceive; showNotification and loadCart dereference it, so calling them
     * before onReceive on this instance throws a NullPointerException.
     */
    SharedPreferencesManager mSharedPreferencesManager;
    /**
     * Keeps the most recent push intent so onCartLoaded can run startNotification on it after the
     * cart request finishes.
     */
    private Intent mIntent;
    private CartAsync mCartAsync;

    /**
     * Only regular data messages with non-empty extras and a non-null "type" are handled; the type
     * is matched case-insensitively against five flag-only campaigns before anything is shown.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            Context appContext = context.getApplicationContext();
            // A fresh preferences helper is made on each broadcast, bound to the context that
            // delivered it.
            mSharedPreferencesManager = new SharedPreferencesManager(context);

            Localytics.integrate(appContext);


            mIntent = intent;

            Bundle intentExtras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(appContext);
            // getMessageType classifies the intent; only MESSAGE_TYPE_MESSAGE passes the check
            // below, so other GCM message types are ignored.
            String messageType = gcm.getMessageType(intent);

            // If the intent has no extras, getExtras returns null and isEmpty throws; the catch at
            // the end of this method absorbs it.
            if (!intentExtras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                //region Notification Type
                if (intentExtras.containsKey("type") && intent.getExtras().getString("type") != null) {
                    // The trimmed value is used only for matching here; startNotification re-reads
                    // the untrimmed "type" from the extras.
                    String notificationToBeShown = intent.getExtras().getString("type").trim();

                    //region 5 star rating notification received.
                    if (notificationToBeShown != null && notificationToBeShown.equalsIgnoreCase("rate5StarsToShow")) {
                        Logger.v(tag, "5 star rating notification received.");
                        // Store in prefs.
                        mSharedPreferencesManager.setRate5StarsToShow(true);
                    }
                    //endregion

                    //region 3 star rating notification received.
                    else if (notificationToBeShown != null && notificationToBeShown.equalsIgnoreCase("rateOrFeedbackToShow")) {
                        Logger.v(tag, "3 star rating notification received.");
                        // Store in prefs.
                        mSharedPreferencesManager.setRateOrFeedbackToShow(true);
                    }
                    //endregion

                    //region Share to fb notification received.
                    else if (notificationToBeShown != null && notificationToBeShown.equalsIgnoreCase("ShareAppOnFb")) {
                        Logger.d(tag, "Share App on Facebook");
                        mSharedPreferencesManager.setShareAppOnFb(true);
                        // Stored as received, which may be null when the push carries no banner
                        // extra.
                        String bannerUrl = intent.getExtras().getString("ShareAppOnFbBanner");
                        mSharedPreferencesManager.setShareAppOnFbBanner(bannerUrl);
                        if(intentExtras.containsKey("message")){
                            mSharedPreferencesManager.setFacebookInviteMessage(intentExtras.getString("message"));
                            // When "message" is present but "referral" is not, getString returns
                            // null and this line throws after the message was already saved; the
                            // outer catch absorbs it and the flag stays unset.
                            mSharedPreferencesManager.setFacebookRefferalInvite(intentExtras.getString("referral").equalsIgnoreCase("true"));

                        }

                    }
                    //endregion

                    //Google app invite
                    else if (notificationToBeShown != null && notificationToBeShown.equalsIgnoreCase("Google App Invite")) {

                        Logger.d(tag, "Google App invite received");
                        mSharedPreferencesManager.setShareOnGoogle(true);
                        if(intentExtras.containsKey("message")){
                            mSharedPreferencesManager.setGoogleInviteMessage(intentExtras.getString("message"));
                            // Same pattern as the Facebook branch: the message is saved before the
                            // referral flag, so a missing "referral" leaves only the message
                            // stored.
                            mSharedPreferencesManager.setGoogleInviteReferral(intentExtras.getString("referral").equalsIgnoreCase("true"));
                        }
                    } else if (notificationToBeShown != null && notificationToBeShown.equalsIgnoreCase("refer_and_earn")) {
                        Logger.d(tag, "Refer and earn campaign receive");
                        mSharedPreferencesManager.setReferralCampgain(true);
                    } else {
                        // Any type not matched above, including unknown ones, becomes a visible
                        // notification.
                        startNotification(appContext, intent);
                    }
                }
            }
            //endregion
        } catch (Exception e) {
            e.printStackTrace();
            // Failures are reported to three crash sinks and swallowed, so the broadcast never
            // rethrows.
            CrashReportManager.notificationException(1, tag, "Notification issue: ", e);
            Crashlytics.logException(new Throwable(tag + " notification issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(tag + " notification issue\n" + e.toString()));
        }
    }

    /**
     * Marks the extras with onNotificationClickFromStatusBar="false", then routes by type: four
     * mostLikelyToBuy types and any push with a PushImageHandler extra take the image path; all
     * others are stored and shown as text.
     */
    private void startNotification(Context appContext, Intent intent) {
        Bundle extras = intent.getExtras();
        extras.putString("onNotificationClickFromStatusBar", "false");
        // putExtras writes the changed bundle back onto the intent, so the marker travels with it
        // into storage and the notification's click intent.
        intent.putExtras(extras);

        try {

            // These four types always take the image path, even without a PushImageHandler extra;
            // a null "type" throws here and is caught below.
            if (intent.getExtras().getString("type").equalsIgnoreCase("mostLikelyToBuyProduct") ||
                    intent.getExtras().getString("type").equalsIgnoreCase("mostLikelyToBuyCategory") ||
                    intent.getExtras().getString("type").equalsIgnoreCase("mostLikelyToBuyDesigner") ||
                    intent.getExtras().getString("type").equalsIgnoreCase("mostLikelyToBuyDesignerList")) {
                showImageNotification(appContext,intent); // show image notification for specific push notification types
            } else if (intent.getExtras().getString("PushImageHandler") == null) {
                // Storing first yields the row id, which showNotification uses as both the
                // PendingIntent request code and the notification id; the long is narrowed to int.
                long DB_rowID = NotificationsManager.storeNewNotification(intent);
                extras.putInt("rowId", (int) DB_rowID);
                intent.putExtras(extras);
                showNotification(appContext, intent); //Create Text Notification
                // Sent after the notification is posted or suppressed, so listeners see the new
                // row either way.
                NotificationsManager.sendBroadcastForNotificationReceived(appContext);
            } else {
                // The image path stores no row here; SendNotification receives -1 instead.
                showImageNotification(appContext,intent);
            }
        } catch (Exception e) {
            e.printStackTrace();

            Crashlytics.logException(new Throwable(tag + " Notification\n" + e.toString()));
            FirebaseCrash.report(new Exception(tag + " Notification\n" + e.toString()));

        }
    }

    /**
     * Hands the push to SendNotification with a row id of -1, since nothing was stored for it in
     * this class.
     */
    private void showImageNotification(Context appContext, Intent intent) {
        long DB_rowID = -1;
        SendNotification sendNotification = new SendNotification(appContext, intent, DB_rowID);
        sendNotification.execute();
    }

    /**
     * Builds a notification that opens SplashActivity with all push extras, applies the daily
     * reset, the threshold and the category settings, increments the count, and reports the push
     * to analytics whether or not it was shown.
     */
    private void showNotification(Context context, Intent intent) {

        NotificationManager mNotificationManager = Utils.getNotificationManager();
        Intent resultIntent = new Intent(context, SplashActivity.class);
        resultIntent.putExtras(intent.getExtras());
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(Synera.getAppContext());
        // addParentStack adds SplashActivity's declared parent activities, so back navigation from
        // the opened screen follows that hierarchy.
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Distinct rows give distinct request codes and ids, so pushes don't replace each other;
        // FLAG_UPDATE_CURRENT refreshes the extras when an id repeats.
        int notificationPI = intent.getExtras().getInt("rowId");
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationPI, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String currency = "";
        // Used as the title only when the push has no notificationMainTitle.
        String text = "Synera";
        if (intent.getExtras().getString("notificationMainTitle") != null) {
            // This comparison is case-sensitive, unlike the equalsIgnoreCase checks elsewhere.
            if (intent.getExtras().getString("type").equals("Rate_Dropped_Cart")) {

                // The currency symbol arrives as a hex code point
                try {
                    // For example "24" parses to 36, which becomes "$"; the cast to char keeps
                    // only the low 16 bits, so code points above 0xFFFF are truncated.
                    int i = Integer.parseInt(intent.getExtras().getString("hex_symbol"), 16);
                    char c = (char) i;
                    currency = String.valueOf(Character.toChars(c));
                } catch (Exception e) {

                    Crashlytics.logException(new Throwable(tag + " Currency issue\n" + e.toString()));
                    FirebaseCrash.report(new Exception(tag + " Currency issue\n" + e.toString()));

                    // The fallback uses the plain "symbol" as given, as the notifications list
                    // shows it.
                    currency = intent.getExtras().getString("symbol");
                }

                text = currency + intent.getExtras().getString("notificationMainTitle");
            } else
                text = intent.getExtras().getString("notificationMainTitle");
        }

        // Lights blink green, 100 ms on and 2000 ms off; the vibrate pattern waits 1000 ms, then
        // vibrates 500 ms.
        Notification notification = new NotificationCompat.Builder(context)
                .setLights(Color.GREEN, 100, 2000)
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setLargeIcon(bitmap)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(text)
                .setContentText(intent.getExtras().getString("message"))
                .setSound(sound)
                .setVibrate(new long[]{1000, 500})
                .build();


        // Reset the daily notification count when the day has changed
        Calendar mycal = Calendar.getInstance();
        // Only the day of the year is compared, so the stored count resets when today's day number
        // differs from the last stored one.
        int today = mycal.get(Calendar.DAY_OF_YEAR);
        long currentDate = mycal.getTimeInMillis();
        long previousDate = mSharedPreferencesManager.getLastDate();
        mycal.setTimeInMillis(previousDate);
        int lastDate = mycal.get(Calendar.DAY_OF_YEAR);
        Logger.d(tag, String.valueOf(today) + "  " + String.valueOf(lastDate));
        // previousDate of 0 means no date was ever stored, so the count starts fresh and today's
        // time is saved.
        if (previousDate == 0 || lastDate != today) {
            mSharedPreferencesManager.clearNotificationCount();
            mSharedPreferencesManager.setLastDate(currentDate);
        }

        // Boolean.valueOf on the extra's text gives true only for "true" in any letter case; any
        // other value keeps the threshold in force.
        Boolean ignore_threshold = false;

        if (intent.getExtras().get("ignore_threshold") != null)
            ignore_threshold = Boolean.valueOf(intent.getExtras().get("ignore_threshold").toString());

        String notificationSettings = mSharedPreferencesManager.getNotificationSettings();


        Integer NotificationCount = mSharedPreferencesManager.getNotificationCount();
        Integer NotificationThreshold = mSharedPreferencesManager.getNotificationThreshold();
        Logger.d(tag, "NotificationCount: " + NotificationCount + " NotificationThreshold: " + NotificationThreshold);

        // For example, a count of 3 with a threshold of 3 blocks display unless ignore_threshold
        // is true.
        if (NotificationCount < NotificationThreshold || ignore_threshold) {
            // With no saved settings every type is shown; otherwise the settings JSON is parsed on
            // each push.
            if (!TextUtils.isEmpty(notificationSettings)) {

                Gson gson = new Gson();
                NotificationSettings responseSettings = gson.fromJson(notificationSettings, NotificationSettings.class);
                Settings settings = responseSettings.getSettings();
                String notificationType = intent.getExtras().getString("type");
                // Each known category is shown only when its setting is on; a known type whose
                // setting is off matches no branch and is not posted.
                if (notificationType.equalsIgnoreCase("Quantity_Dropped_Cart") && settings.getQuantityDropCart()) {
                    mNotificationManager.notify(notificationPI, notification);

                } else if (notificationType.equalsIgnoreCase("Quantity_Dropped_Wishlist") && settings.getQuantityDropWishlist()) {
                    mNotificationManager.notify(notificationPI, notification);

                } else if (notificationType.equalsIgnoreCase("Price_Dropped_Cart") && settings.getPriceDropCart()) {
                    mNotificationManager.notify(notificationPI, notification);

                } else if (notificationType.equalsIgnoreCase("Price_Dropped_Wishlist") && settings.getPriceDropWishlist()) {
                    mNotificationManager.notify(notificationPI, notification);

                } else if (notificationType.equalsIgnoreCase("followers_wishlist") && settings.getUserWishlist()) {
                    mNotificationManager.notify(notificationPI, notification);

                } else if (notificationType.equalsIgnoreCase("followers_ratings") && settings.getUserRatedDesigns()) {
                    mNotificationManager.notify(notificationPI, notification);

                } else if ((notificationType.equalsIgnoreCase("expiring_coupons") ||
                        notificationType.equalsIgnoreCase("new_coupons")) && settings.getDesignerCoupon()) {
                    mNotificationManager.notify(notificationPI, notification);

                } else if (notificationType.equalsIgnoreCase("new_uploads") && settings.getDesignerNewUploads()) {
                    mNotificationManager.notify(notificationPI, notification);

                } else if (notificationType.equalsIgnoreCase("hot_selling") && settings.getDesignerWeeklyHotSelling()) {
                    mNotificationManager.notify(notificationPI, notification);

                } else if (!(notificationType.equalsIgnoreCase("Quantity_Dropped_Cart") ||
                        notificationType.equalsIgnoreCase("Quantity_Dropped_Wishlist") ||
                        notificationType.equalsIgnoreCase("Price_Dropped_Cart") ||
                        notificationType.equalsIgnoreCase("Price_Dropped_Wishlist") ||
                        notificationType.equalsIgnoreCase("followers_wishlist") ||
                        notificationType.equalsIgnoreCase("followers_ratings") ||
                        notificationType.equalsIgnoreCase("expiring_coupons") ||
                        notificationType.equalsIgnoreCase("new_coupons") ||
                        notificationType.equalsIgnoreCase("new_uploads") ||
                        notificationType.equalsIgnoreCase("hot_selling"))) {
                    mNotificationManager.notify(notificationPI, notification);

                }

            } else {
                mNotificationManager.notify(notificationPI, notification);

            }
        }

        // Incremented even when the threshold or settings suppressed the notification, so
        // suppressed pushes still count toward the daily limit.
        NotificationCount++;
        mSharedPreferencesManager.setNotificationCount(NotificationCount);




        Logger.v(tag, "Notification ID: " + notificationPI);

        // Analytics attributes: email, type and the final title, including any currency prefix.
        HashMap<String, String> notificationDict = new HashMap<>();
        notificationDict.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue()); // Email ID
        notificationDict.put("Notification Type", intent.getExtras().getString("type")); // Notification Type
        notificationDict.put("Notification Title", text); // Notification Title


        Logger.v(tag, "Notification ID: " + notificationPI);
        JSONObject notifObject = new JSONObject();
        Bundle notificationBundle = intent.getExtras();
        // Every extra goes into the JSON content; bookkeeping keys such as rowId, collapse_key and
        // the wakelock id are kept out of the flat attribute map.
        for (String key : notificationBundle.keySet()) {
            try {
                // JSONObject.wrap converts each Bundle value into a JSON-compatible form; a
                // failure on one key is logged and the loop continues with the rest.
                notifObject.put(key, JSONObject.wrap(notificationBundle.get(key)));
                if (!(key.equalsIgnoreCase("ll")
                        || key.equalsIgnoreCase("onNotificationClickFromStatusBar")
                        || key.equalsIgnoreCase("rowId")
                        || key.equalsIgnoreCase("bundleFrom")
                        || key.equalsIgnoreCase("android.support.content.wakelockid")
                        || key.equalsIgnoreCase("collapse_key")
                        || key.equalsIgnoreCase("status")
                        || key.equalsIgnoreCase("from")))
                    notificationDict.put(key, JSONObject.wrap(notificationBundle.get(key)).toString());
            } catch (Exception e) {
                e.printStackTrace();
                CrashReportManager.logException(0, tag, "Bundle to JSON in Notification", e);
                Crashlytics.logException(new Throwable(tag + " Bundle to JSON in Notification\n" + e.toString()));
                FirebaseCrash.report(new Exception(tag + " Bundle to JSON in Notification\n" + e.toString()));

            }
        }
        Logger.d(tag,notifObject.toString());
        // The whole extras JSON is attached as a single attribute alongside the flat per-key
        // values.
        notificationDict.put("Notification Content", notifObject.toString());
        EventManager.setLastPushReceivedDateLocalyticsProfileAttribute("Notification Recieved", notificationDict);

    }

    /**
     * On Lollipop and later a dedicated notification icon is used; older versions reuse the
     * launcher icon.
     */
    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher_lollypop_notifictaion : R.mipmap.ic_launcher;
    }

    @Override
    public void loadCart() {
        String url = "https://api.shop.example/api/v1/user/cart";
        HashMap<String, String> header = new HashMap<String, String>();
        header.put("Token", Synera.getAppContext().getString(R.string.token));
        header.put("Device-ID", NetworkUtil.getDeviceId(Synera.getAppContext()));
        header.put("app_source", NetworkUtil.getSource());
        header.put("app_version", NetworkUtil.getAppVersion());
        if (mSharedPreferencesManager.getLoggedIn()) {

            org.json.JSONObject loginResponseObj;
            try {
                // Each auth header takes the first element of its array under "mHeaders" in the
                // saved login response; a parse failure skips the remaining headers and the
                // request is still sent.
                loginResponseObj = new org.json.JSONObject(
                        mSharedPreferencesManager.getLoginResponse());
                org.json.JSONObject headerObject = loginResponseObj
                        .getJSONObject("mHeaders");

                Logger.v("", "Login Response: headers loaded");

                header.put("Access-Token", headerObject.getJSONArray("Access-Token").get(0).toString());
                header.put("Client", headerObject.getJSONArray("Client").get(0).toString());
                header.put("Token-Type", headerObject.getJSONArray("Token-Type").get(0).toString());
                header.put("Uid", headerObject.getJSONArray("Uid").get(0).toString());

            } catch (JSONException e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(tag + " Load Cart issue\n" + e.toString()));
                FirebaseCrash.report(new Exception(tag + " Load Cart issue\n" + e.toString()));
            }


        }

        Request request = new Request.RequestBuilder(url, Request.RequestTypeEnum.GET).setHeaders(header).build();

        // A new CartAsync is created on every call; the field keeps only the latest one.
        mCartAsync = new CartAsync(this);
        mCartAsync.executeTask(request);
    }

    @Override
    public void onEmptyCart(Response response) {

    }

    @Override
    public void onCartLoaded(Response response) {
        try {
            if (response.getResponseCode() == 200) {
                Gson gson = new Gson();
                CartItems cartItems = gson.fromJson(response.getBody(), CartItems.class);

                int count = 0;
                int distinctItemCount = cartItems.getCart().getLineItems().size();
                for (int i = 0; i < distinctItemCount; i++) {
                    count = count + cartItems.getCart().getLineItems().get(i).getQuantity();
                }



                // An empty or zero-quantity cart produces no notification; if onReceive never ran,
                // mIntent is null and the catch below absorbs the failure.
                if(count>0)
                    startNotification(Synera.getAppContext(),mIntent);

            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReportManager.logException(1, tag, "", e);
            // The response body is included in the crash reports to help diagnose parsing
            // failures.
            Crashlytics.logException(new Throwable(tag + " Response issue\n" + response.getBody() + "\n" + e.toString()));
            FirebaseCrash.report(new Exception(tag + " Response issue\n" + response.getBody() + "\n" + e.toString()));
        }
    }


}
