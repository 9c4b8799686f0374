package com.synera.android.database;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.Utils.Utils;
import com.synera.android.async.GetNotificationsTableAsync;
import com.synera.android.async.GetUnseenNotificationsAsync;
import com.synera.android.managers.EventManager;
import com.synera.android.sharedresources.Logger;
import com.synera.android.ui.activities.CartActivity;
import com.synera.android.ui.activities.CouponsActivity;
import com.synera.android.ui.activities.DesignerActivity;
import com.synera.android.ui.activities.DesignerProductsActivity;
import com.synera.android.ui.activities.DesignersListActivity;
import com.synera.android.ui.activities.FollowersWishlistActivity;
import com.synera.android.ui.activities.MyWalletActivity;
import com.synera.android.ui.activities.OrdersNotificationsActivity;
import com.synera.android.ui.activities.PriceDropActivity;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.activities.ProductListingActivity;
import com.synera.android.ui.activities.ReferAndEarnInfoActivity;
import com.synera.android.ui.activities.SubCategoryActivity;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.activities.UserReviewNotificationActivity;
import com.synera.android.ui.activities.WeeklyHotSellingProductsActivity;
import com.synera.android.ui.activities.WishlistActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationsManager implements GetNotificationsTableAsync.NotificationsLoader, GetUnseenNotificationsAsync.UnseenNotificationLoader {

    public String mTableName = "notifications";

    private final String TAG = NotificationsManager.class.getSimpleName();

    private Boolean mNotificationCountChange = false;
    private final DatabaseHelper mDatabaseHelper = DatabaseHelper.getInstance();
    private final SQLiteDatabase mSqLiteDatabase = mDatabaseHelper.getSqliteDatabase();

    GetNotificationsTableAsync mGetNotificationsTableAsync;

    public long insertRow(Bundle notificationBundle) {
        ContentValues values = new ContentValues();

        JSONObject json = new JSONObject();
        Set<String> keys = notificationBundle.keySet();
        for (String key : keys) {
            try {
                json.put(key, notificationBundle.get(key));
            } catch (JSONException error) {
                error.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " inserting row json issue\n"+error.toString()));
                FirebaseCrash.report(new Exception(TAG + " inserting row json issue\n"+error.toString()));
            }
        }
        String notification = json.toString();

        try {
            values.put("bundle", notification);
            values.put("seen", "false");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " putting values issue\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " putting values issue\n"+e.toString()));
        }
        return mSqLiteDatabase.insertOrThrow(mTableName, null, values);
    }

    public int updateRow(Bundle notificationBundle, long rowId) {
        ContentValues values = new ContentValues();

        JSONObject json = new JSONObject();
        Set<String> keys = notificationBundle.keySet();
        for (String key : keys) {
            try {
                json.put(key, notificationBundle.get(key));
            } catch (JSONException error) {
                error.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " update row json issue\n"+error.toString()));
                FirebaseCrash.report(new Exception(TAG + " update row json issue\n"+error.toString()));
            }
        }
        String notification = json.toString();

        try {
            values.put("bundle", notification);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " update row putting value issue\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " update row putting value issue\n"+e.toString()));
        }

        return mSqLiteDatabase.update(mTableName, values, "rowid=?", new String[]{String.valueOf(rowId)});
    }

    public void updateNotificationStatusAsRead(Bundle notificaitonBundle, long rowId) {
        notificaitonBundle.putString("status", "read");
        updateRow(notificaitonBundle, rowId);
    }

    public void updateNotificationStatusAsSeen() {
        ContentValues values = new ContentValues();

        try {
            values.put("seen", "true");
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(new Throwable(TAG + " Update Notification as Seen putting value issue\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " Update Notification as Seen putting value issue\n"+e.toString()));
        }
        mSqLiteDatabase.update(mTableName, values, null, null);
    }

    public Cursor getCursor() {
        return mSqLiteDatabase.rawQuery("Select rowid _id, * from " + mTableName + " order by rowid desc LIMIT 99", null);
    }

    public Cursor getUnseenCursor() {
        Cursor cursor = mSqLiteDatabase.rawQuery("Select * from " + mTableName + " where seen='false'", null);
        return cursor;
    }

    public void clearTable() {
        mSqLiteDatabase.delete(mTableName, null, null);
    }

    public int getCount() {
        return getCursor().getCount();
    }

    public void parseLocalyticsNotificationData(Bundle bundle, Context context) throws Exception {
        // only handles bundles sent from localytics push notifications
        if (bundle.getString("bundleFrom") != null && bundle.getString("bundleFrom").equalsIgnoreCase("localytics")) {
            if (context instanceof Activity) {
                Logger.v(((Activity) context).getClass().getSimpleName(), "notification received from localytics");
            } else {
                Logger.v(TAG, "notification received from localytics");
            }
            Logger.v("NOTIFICATION BUNDLE ", " " + bundle.toString());
            Intent notificationActivity;
            if (bundle.getString("type").equalsIgnoreCase("mostLikelyToBuyProduct")) {
                try{
                    notificationActivity = new Intent(context, ProductDetailActivity.class);
                    bundle.putString("listingType","Most likely to buy product notification listing");
                    notificationActivity.putExtras(bundle);
                }catch (Exception e) {
                    notificationActivity = new Intent(context, TabbedHomeActivity.class);
                    Crashlytics.logException(new Throwable(TAG+" most likely to buy product issue issue\n"+e.toString()));
                    FirebaseCrash.report(new Exception(TAG+" most likely to buy product issue issue\n"+e.toString()));
                }
            } else if (bundle.getString("type").equalsIgnoreCase("mostLikelyToBuyCategory")){
                try{
                    notificationActivity = new Intent(context, ProductListingActivity.class);
                    notificationActivity.putExtras(bundle);
                }catch (Exception e){
                    notificationActivity = new Intent(context, TabbedHomeActivity.class);
                    Crashlytics.logException(new Throwable(TAG+" most likely to buy category issue\n"+e.toString()));
                    FirebaseCrash.report(new Exception(TAG+" most likely to buy category issue\n"+e.toString()));
                }
            } else if (bundle.getString("type").equalsIgnoreCase("mostLikelyToBuyDesigner")){
                try{
                    notificationActivity = new Intent(context, DesignerActivity.class);
                    notificationActivity.putExtras(bundle);
                }catch (Exception e){
                    notificationActivity = new Intent(context,TabbedHomeActivity.class);
                    Crashlytics.logException(new Throwable(TAG+" most likely to buy designer issue\n"+e.toString()));
                    FirebaseCrash.report(new Exception(TAG+" most likely to buy designer issue\n"+e.toString()));
                }
            } else if (bundle.getString("type").equalsIgnoreCase("mostLikelyToBuyDesignerList")){
                try{
                    notificationActivity = new Intent(context,DesignersListActivity.class);
                    notificationActivity.putExtras(bundle);
                }catch (Exception e){
                    notificationActivity = new Intent(context,TabbedHomeActivity.class);
                    Crashlytics.logException(new Throwable(TAG+" most likely to buy designers list issue\n"+e.toString()));
                    FirebaseCrash.report(new Exception(TAG+" most likely to buy designers list issue\n"+e.toString()));
                }
            } else if (bundle.getString("type").equalsIgnoreCase("ProductListing")) {
                notificationActivity = new Intent(context, ProductListingActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("ProductDetail")) {
                bundle.putString("listingType","Product Notification Listing");
                notificationActivity = new Intent(context, ProductDetailActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("Cart")) {
                notificationActivity = new Intent(context, CartActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("Web")) {
                notificationActivity = new Intent(Intent.ACTION_VIEW, Uri.parse(Utils.addHttpSchemeIfMissing(bundle.getString("webLink"))));
            } else if (bundle.getString("type").equalsIgnoreCase("Price_Dropped_Cart")) {
                notificationActivity = new Intent(context, PriceDropActivity.class);
                bundle.putString("type", "Price_Dropped_Cart");
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("Price_Dropped_Wishlist")) {
                notificationActivity = new Intent(context, PriceDropActivity.class);
                bundle.putString("type", "Price_Dropped_Wishlist");
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("Quantity_Dropped_Wishlist")) {
                notificationActivity = new Intent(context, PriceDropActivity.class);
                bundle.putString("type", "Quantity_Dropped_Wishlist");
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("Quantity_Dropped_Cart")) {
                notificationActivity = new Intent(context, PriceDropActivity.class);
                bundle.putString("type", "Quantity_Dropped_Cart");
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("Rate_Dropped_Cart")) {
                notificationActivity = new Intent(context, CartActivity.class);
                bundle.putString("type", "Rate_Dropped_Cart");
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("OrderDispatched") || bundle.getString("type").equalsIgnoreCase("Rate&Review")) {
                notificationActivity = new Intent(context, OrdersNotificationsActivity.class);
                Logger.d("Bundle", bundle.toString());
                notificationActivity.putExtras(bundle);
            } else if(bundle.getString("type").equalsIgnoreCase("Rate_Dropped_Wishlist")) {
                notificationActivity = new Intent(context, WishlistActivity.class);
                notificationActivity.putExtras(bundle);
            } else if(bundle.getString("type").equalsIgnoreCase("followers_wishlist")) {
                notificationActivity = new Intent(context, FollowersWishlistActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("followers_ratings")) {
                notificationActivity = new Intent(context, UserReviewNotificationActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("new_coupons") || bundle.getString("type").equalsIgnoreCase("expiring_coupons")) {
                Logger.d(TAG, bundle.toString());
                notificationActivity = new Intent(context, CouponsActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("new_uploads")) {
                Logger.d(TAG, bundle.toString());
                notificationActivity = new Intent(context, DesignerProductsActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("hot_selling")) {
                Logger.d(TAG, bundle.toString());
                notificationActivity = new Intent(context, WeeklyHotSellingProductsActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("Designer Page")) {
                Logger.d(TAG,bundle.toString());
                notificationActivity =  new Intent(context, DesignerActivity.class);
                notificationActivity.putExtras(bundle);
            }
            else if (bundle.getString("type").equalsIgnoreCase("Designers List")){
                Logger.d(TAG, bundle.toString());
                notificationActivity = new Intent(context, DesignersListActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("referral_money_credited")) {
                Logger.d(TAG, "Referral money received : " + bundle.toString());
                notificationActivity = new Intent(context, MyWalletActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("referral_money_debit")) {
                Logger.d(TAG, "Referral money deducted : " + bundle.toString());
                notificationActivity = new Intent(context, MyWalletActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("refund_money_credited")) {
                Logger.d(TAG, "Referral money received : " + bundle.toString());
                notificationActivity = new Intent(context, MyWalletActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("refer_and_earn_notification")) {
                Logger.d(TAG, "Refer and earn notification : " + bundle.toString());
                notificationActivity = new Intent(context, ReferAndEarnInfoActivity.class);
                notificationActivity.putExtras(bundle);
            } else if (bundle.getString("type").equalsIgnoreCase("SubCategory")){
                Logger.d(TAG, bundle.toString());
                notificationActivity = new Intent(context, SubCategoryActivity.class);
                notificationActivity.putExtras(bundle);
            } else {
                notificationActivity = new Intent(context, TabbedHomeActivity.class);
            }
            changeStatusInDatabase(bundle);
            notificationActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(notificationActivity);
        }
    }

    private void changeStatusInDatabase(Bundle bundle) {
        if (bundle.getString("onNotificationClickFromStatusBar") != null) {
            if (bundle.getString("onNotificationClickFromStatusBar").equalsIgnoreCase("true")) {
                updateNotificationStatusAsRead(bundle, bundle.getInt("rowId"));
            } else {
                NotificationManager notificationManager = Utils.getNotificationManager();
                notificationManager.cancel(bundle.getInt("rowId"));
            }
        }
    }

    private Bundle getMostLikelyProductBundle() {
        Bundle bundle = new Bundle();
        try {
            JSONObject largestCount = EventManager.getMostLikelyToBuyProduct();
            bundle.putString("productId", largestCount.getString("productId").trim().toString());
            bundle.putString("productTitle", largestCount.getString("productTitle").trim());
        } catch (JSONException e) {
            e.printStackTrace();
            bundle=null;
            Crashlytics.logException(new Throwable(TAG + " getting most likely product bundle issue\n"+e.toString()));
            FirebaseCrash.report(new Exception(TAG + " getting most likely product bundle issue\n"+e.toString()));
        }
        return bundle;
    }

    public static void sendBroadcastForNotificationReceived(Context context) {
        Intent i = new Intent("notification_received");
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
        NotificationsManager notificationsManager = new NotificationsManager();
        notificationsManager.readUnseenNotification();
    }

    public static long storeNewNotification(Intent intent) {
        Bundle b = intent.getExtras();
        b.putString("status", "unread");
        intent.putExtras(b);
        NotificationsManager notificationsManager = new NotificationsManager();
        return notificationsManager.insertRow(intent.getExtras());
    }

    public Cursor getBundleById(int rowId) {
        Cursor cursor = mSqLiteDatabase.rawQuery("Select rowid _id, * from " + mTableName + " where rowid=" + rowId, null);
        return cursor;
    }

    public int removeNotificationById(int rowId) {
        int rows = mSqLiteDatabase.delete(mTableName, "rowid=?", new String[]{"" + rowId});
        return rows;
    }

    @Override
    public void onPreNotificationTableRead() {
        readNotificationTable();
    }

    @Override
    public void readNotificationTable() {
        mGetNotificationsTableAsync = new GetNotificationsTableAsync(this);
        mGetNotificationsTableAsync.execute();
    }

    @Override
    public void onNotificationTablePostRead() {

    }

    @Override
    public void onNotificationTableReadComplete(Cursor cursor) {
        List<Bundle> bundleList = new ArrayList<>();
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String bundleString = cursor.getString(cursor.getColumnIndex("bundle"));
                if (!TextUtils.isEmpty(bundleString)) {

                    Bundle bundle = new Bundle();
                    try {
                        JSONObject jsonObject = new JSONObject(bundleString);
                        Iterator<String> keys = jsonObject.keys();
                        while (keys.hasNext()) {
                            String key = keys.next();
                            bundle.putString(key, String.valueOf(jsonObject.get(key)));
                        }
                        bundle.putInt("rowId", Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id"))));
                        bundleList.add(bundle);
                    } catch (JSONException error) {
                        error.printStackTrace();
                        Crashlytics.logException(new Throwable(TAG + " getting Notifications issue\n"+error.toString()));
                        FirebaseCrash.report(new Exception(TAG + " getting Notifications issue\n"+error.toString()));
                    }
                }
                cursor.moveToNext();
            }
        }
        onNotificationTableReadSuccess(bundleList);
    }

    private int findCountOfUnreadNotifications(List<Bundle> bundles) {
        int count;
        if (bundles.size() == 0) {
            count = 0;
        } else {
            count = 0;
            for (int i = 0; i < bundles.size(); i++) {
                if (bundles.get(i).getString("status").equalsIgnoreCase("unread")) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public void onNotificationTableReadSuccess(List<Bundle> bundles) {
        int count = findCountOfUnreadNotifications(bundles);
        if((int)EventManager.NOTIFICATION_COUNT != count)
            mNotificationCountChange = true;
        else
            mNotificationCountChange = false;
        EventManager.NOTIFICATION_COUNT = count;
        Utils.applyNotificationCount(mNotificationCountChange,EventManager.NOTIFICATION_COUNT);
    }

    @Override
    public void couldNotReadNotificationTable() {
    }


    @Override
    public void readUnseenNotification(){
        GetUnseenNotificationsAsync getUnseenNotificationsAsync = new GetUnseenNotificationsAsync(this);
        getUnseenNotificationsAsync.execute();
    }

    @Override
    public void unseenNotificationReadSuccess(Cursor cursor){
        cursor.moveToFirst();
        Integer count = cursor.getCount();
        Logger.d(TAG, "Unread Notification count: " + count);
        if(!count.equals(EventManager.NOTIFICATION_COUNT))
            mNotificationCountChange = true;
        else
            mNotificationCountChange = false;
        EventManager.NOTIFICATION_COUNT = count;
        Utils.applyNotificationCount(mNotificationCountChange,EventManager.NOTIFICATION_COUNT);
    }

    @Override
    public void unseenNotificationReadFailure(){

    }

}
