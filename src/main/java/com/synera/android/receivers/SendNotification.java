package com.synera.android.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.gson.Gson;
import com.synera.android.R;
import com.synera.android.Synera;
import com.synera.android.Utils.SharedPreferencesManager;
import com.synera.android.Utils.Utils;
import com.synera.android.database.NotificationsManager;
import com.synera.android.managers.EventManager;
import com.synera.android.models.Settings.NotificationSettings;
import com.synera.android.models.Settings.Settings;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.SplashActivity;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Posts a push that carries a picture: the image at "PushImageHandler" is downloaded off the main thread
 * and shown with BigPictureStyle. A push not stored yet (row id -1) is stored first, so it gets a row id
 * and appears in the notifications list. Tapping opens SplashActivity with the push extras, and the daily
 * threshold and the notification settings apply as for text notifications.
 */
public class SendNotification extends AsyncTask<Void, Void, Bitmap> {

    private static final String TAG = SendNotification.class.getSimpleName();
    private static final int CONNECT_TIMEOUT = 15000;
    private static final int READ_TIMEOUT = 30000;

    private final Context mContext;
    private final Intent mIntent;
    private long mRowId;

    public SendNotification(Context context, Intent intent, long rowId) {
        mContext = context;
        mIntent = intent;
        mRowId = rowId;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        String imageUrl = mIntent.getExtras().getString("PushImageHandler");
        if (TextUtils.isEmpty(imageUrl))
            return null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(Utils.addHttpSchemeIfMissing(imageUrl));
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(input);
            } finally {
                input.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " notification image issue\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " notification image issue\n" + e.toString()));
            return null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(Bitmap picture) {
        super.onPostExecute(picture);
        try {
            if (mRowId == -1) {
                mRowId = NotificationsManager.storeNewNotification(mIntent);
                Bundle extras = mIntent.getExtras();
                extras.putInt("rowId", (int) mRowId);
                mIntent.putExtras(extras);
            }
            showNotification(picture);
            NotificationsManager.sendBroadcastForNotificationReceived(mContext);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " Notification\n" + e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Notification\n" + e.toString()));
        }
    }

    private void showNotification(Bitmap picture) {
        SharedPreferencesManager sharedPreferencesManager = new SharedPreferencesManager(mContext);
        NotificationManager notificationManager = Utils.getNotificationManager();
        Bundle extras = mIntent.getExtras();

        Intent resultIntent = new Intent(mContext, SplashActivity.class);
        resultIntent.putExtras(extras);
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(Synera.getAppContext());
        stackBuilder.addParentStack(SplashActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // The row id is both the request code and the notification id, as for text notifications.
        int notificationId = (int) mRowId;
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap launcherIcon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ic_launcher);
        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        String title = "Synera";
        if (extras.getString("notificationMainTitle") != null)
            title = extras.getString("notificationMainTitle");
        String message = extras.getString("message");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext)
                .setLights(Color.GREEN, 100, 2000)
                .setSmallIcon(getNotificationIcon())
                .setAutoCancel(true)
                .setLargeIcon(launcherIcon)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setContentText(message)
                .setSound(sound)
                .setVibrate(new long[]{1000, 500});
        // Without a picture (download failed) the push is still shown as plain text.
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle()
                    .bigPicture(picture)
                    .setBigContentTitle(title)
                    .setSummaryText(message));
        }
        Notification notification = builder.build();

        // The daily count starts again when the day of year has changed.
        Calendar calendar = Calendar.getInstance();
        int today = calendar.get(Calendar.DAY_OF_YEAR);
        long currentDate = calendar.getTimeInMillis();
        long previousDate = sharedPreferencesManager.getLastDate();
        calendar.setTimeInMillis(previousDate);
        int lastDate = calendar.get(Calendar.DAY_OF_YEAR);
        if (previousDate == 0 || lastDate != today) {
            sharedPreferencesManager.clearNotificationCount();
            sharedPreferencesManager.setLastDate(currentDate);
        }

        Boolean ignoreThreshold = false;
        if (extras.get("ignore_threshold") != null)
            ignoreThreshold = Boolean.valueOf(extras.get("ignore_threshold").toString());

        Integer notificationCount = sharedPreferencesManager.getNotificationCount();
        Integer notificationThreshold = sharedPreferencesManager.getNotificationThreshold();
        Logger.d(TAG, "NotificationCount: " + notificationCount + " NotificationThreshold: " + notificationThreshold);

        if (notificationCount < notificationThreshold || ignoreThreshold) {
            String notificationSettings = sharedPreferencesManager.getNotificationSettings();
            if (TextUtils.isEmpty(notificationSettings)
                    || isTypeEnabled(new Gson().fromJson(notificationSettings, NotificationSettings.class).getSettings(), extras.getString("type"))) {
                notificationManager.notify(notificationId, notification);
            }
        }
        notificationCount++;
        sharedPreferencesManager.setNotificationCount(notificationCount);

        HashMap<String, String> notificationDict = new HashMap<>();
        notificationDict.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        notificationDict.put("Notification Type", extras.getString("type"));
        notificationDict.put("Notification Title", title);
        JSONObject notificationContent = new JSONObject();
        for (String key : extras.keySet()) {
            try {
                notificationContent.put(key, JSONObject.wrap(extras.get(key)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        notificationDict.put("Notification Content", notificationContent.toString());
        EventManager.setLastPushReceivedDateLocalyticsProfileAttribute("Notification Recieved", notificationDict);
    }

    /**
     * A type with a switch in the notification settings is shown only when the switch is on; any other
     * type is always shown.
     */
    private boolean isTypeEnabled(Settings settings, String type) {
        if (type == null)
            return true;
        if (type.equalsIgnoreCase("Quantity_Dropped_Cart"))
            return settings.getQuantityDropCart();
        if (type.equalsIgnoreCase("Quantity_Dropped_Wishlist"))
            return settings.getQuantityDropWishlist();
        if (type.equalsIgnoreCase("Price_Dropped_Cart"))
            return settings.getPriceDropCart();
        if (type.equalsIgnoreCase("Price_Dropped_Wishlist"))
            return settings.getPriceDropWishlist();
        if (type.equalsIgnoreCase("followers_wishlist"))
            return settings.getUserWishlist();
        if (type.equalsIgnoreCase("followers_ratings"))
            return settings.getUserRatedDesigns();
        if (type.equalsIgnoreCase("expiring_coupons") || type.equalsIgnoreCase("new_coupons"))
            return settings.getDesignerCoupon();
        if (type.equalsIgnoreCase("new_uploads"))
            return settings.getDesignerNewUploads();
        if (type.equalsIgnoreCase("hot_selling"))
            return settings.getDesignerWeeklyHotSelling();
        return true;
    }

    private int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_launcher_lollypop_notifictaion : R.mipmap.ic_launcher;
    }
}
