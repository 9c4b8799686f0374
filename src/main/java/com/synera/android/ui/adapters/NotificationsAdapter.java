/*
 * Binds locally stored notifications, each held as a Bundle, into RecyclerView cards showing a
 * title, a message, an optional image and an unread dot. Binding reads string keys from the Bundle
 * at the row's index and stores that index as the ripple container's tag. When the ripple
 * finishes, the ViewHolder uses the tag to fetch the same Bundle, hands it to NotificationsManager
 * and logs a Localytics event. For an unread item it then marks the Bundle read in memory and
 * starts ChangeNotificationStatusAsync with the Bundle's rowId. When that task reports exactly one
 * changed row, a hosting TabbedHomeActivity lowers its unread count.
 */
package com.synera.android.ui.adapters;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.facebook.drawee.drawable.ScalingUtils;
import com.google.firebase.crash.FirebaseCrash;
import com.localytics.android.Localytics;
import com.synera.android.R;
import com.synera.android.Utils.DensityUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.async.ChangeNotificationStatusAsync;
import com.synera.android.database.NotificationsManager;
import com.synera.android.managers.EventManager;
import com.synera.android.ui.activities.TabbedHomeActivity;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.HashMap;
import java.util.List;

public class NotificationsAdapter extends RecyclerView.Adapter<NotificationsAdapter.ViewHolder> {

    /**
     * Prefix for crash-report messages and the label passed to the image view as its calling
     * class.
     */
    private static final String TAG = NotificationsAdapter.class.getSimpleName();
    /**
     * Each adapter instance holds its own list. ViewHolder callbacks read the list by index.
     */
    private List<Bundle> mNotificationBundleList;
    /**
     * Shared by every ViewHolder of this adapter; each tap on an unread item replaces it with a
     * fresh task before running it.
     */
    private ChangeNotificationStatusAsync mChangeNotificationStatusAsync;
    /**
     * The ViewHolders use their own Activity, taken from the view's context, rather than this one.
     */
    private Activity mActivity;

    public NotificationsAdapter(List<Bundle> notificationBundleList, FragmentActivity activity) {
        mNotificationBundleList = notificationBundleList;
        mActivity = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.grid_notification, parent, false);
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Only 'read' and 'unread' change the dot; any other status leaves the visibility the
        // recycled view already had, and a missing status throws because equalsIgnoreCase is
        // called on null.
        if ((mNotificationBundleList.get(position).getString("status")).equalsIgnoreCase("read")) {
            holder.mNotificationStatusIndicator.setVisibility(View.GONE);
        } else if ((mNotificationBundleList.get(position).getString("status")).equalsIgnoreCase("unread")) {
            holder.mNotificationStatusIndicator.setVisibility(View.VISIBLE);
        }

        String mainTitle = mNotificationBundleList.get(position).getString("notificationMainTitle");
        // For Rate_Dropped_Cart the title is prefixed with a currency sign built from the
        // hex_symbol code; for example '24' parses to 0x24 = 36 and becomes '$'.
        if (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("Rate_Dropped_Cart")) {
            String currencyCode;
            try {
                // The cast to char keeps only the low 16 bits of the parsed value before
                // Character.toChars turns it into a string.
                currencyCode = String.valueOf(Character.toChars((char) Integer.parseInt(mNotificationBundleList.get(position).getString("hex_symbol"), 16)));
            } catch (Exception e) {
                // A null or non-hex hex_symbol ends up here, so the plain symbol string is used
                // instead and the failure is reported to both crash services.
                currencyCode = mNotificationBundleList.get(position).getString("symbol");
                Crashlytics.logException(new Throwable(TAG + " Currency issue\n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " Currency issue\n" + e.toString()));
            }
            holder.mNotificationTitle.setText(currencyCode + mainTitle);
        } else {
            holder.mNotificationTitle.setText(mainTitle);
        }
        holder.mNotificationMessageBody.setText(mNotificationBundleList.get(position).getString("message"));

        // A null or empty URL under PushImageHandler hides the image view.
        String imageUrl = mNotificationBundleList.get(position).getString("PushImageHandler");

        if (!TextUtils.isEmpty(imageUrl)) {
            holder.mNotificationImageView.setVisibility(View.VISIBLE);
            // Product, cart and follower notifications get a full-width image 150 dp tall with the
            // picture scaled to fit inside; every other type uses a wrap-content height and
            // stretches the image to fill it.
            if (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("mostLikelyToBuyCategory")
                    || (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("mostLikelyToBuyProduct"))
                    || (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("followers_wishlist"))
                    || (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("followers_ratings"))
                    || (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("Price_Dropped_Cart"))
                    || (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("Price_Dropped_Wishlist"))
                    || (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("Quantity_Dropped_Cart"))
                    || (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("Quantity_Dropped_Wishlist"))
                    || (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("Cart"))
                    || (mNotificationBundleList.get(position).getString("type").equalsIgnoreCase("mostLikelyToBuyDesigner"))) {
                holder.mNotificationImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                holder.mNotificationImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
                // Both branches build fresh layout params, so the image always sits below the
                // message body whatever shape the recycled view had before.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.getPxFromDp(150));
                lp.addRule(RelativeLayout.BELOW, R.id.notification_message_body);
                holder.mNotificationImageView.setLayoutParams(lp);
                holder.mNotificationImageView.setAdjustViewBounds(true);
            } else {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, R.id.notification_message_body);

                holder.mNotificationImageView.setLayoutParams(lp);
                holder.mNotificationImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.mNotificationImageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            }
            Crashlytics.log(TAG + " " + Utils.addHttpSchemeIfMissing(imageUrl));
            // The URL goes through Utils.addHttpSchemeIfMissing both for the log line and for the
            // URI that is loaded.
            Uri uri = Uri.parse(Utils.addHttpSchemeIfMissing(imageUrl));
            holder.mNotificationImageView.setCallingClass(TAG);
            holder.mNotificationImageView.setImageURI(uri);
        } else {
            holder.mNotificationImageView.setVisibility(View.GONE);
        }

        // The tag holds the index into mNotificationBundleList that onComplete uses to find this
        // row's Bundle; it is reset on every bind because holders are reused for different rows.
        holder.mNotificationRippleContainer.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mNotificationBundleList.size();
    }

    /**
     * Handles the tap for one card and also serves as the callback for the status-change task, so
     * the task's results come back to the holder that started it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements RippleView.OnRippleCompleteListener, ChangeNotificationStatusAsync.ChangeNotificationStatusLoader {

        TextView mNotificationTitle, mNotificationMessageBody;
        WrapContentDraweeView mNotificationImageView;
        ImageView mNotificationStatusIndicator;
        RippleView mNotificationRippleContainer;
        Activity mActivity;

        public ViewHolder(View v) {
            super(v);
            mNotificationTitle = (TextView) v.findViewById(R.id.notification_title);
            mNotificationMessageBody = (TextView) v.findViewById(R.id.notification_message_body);
            mNotificationImageView = (WrapContentDraweeView) v.findViewById(R.id.notification_image);
            mNotificationStatusIndicator = (ImageView) v.findViewById(R.id.notification_status);
            mNotificationRippleContainer = (RippleView) v.findViewById(R.id.notification_ripple_container);
            mNotificationRippleContainer.setOnRippleCompleteListener(this);
            // The Activity comes from the inflated view's context, and
            // onChangeNotificationStatusSuccess checks it for TabbedHomeActivity.
            mActivity = (Activity) v.getContext();
        }

        @Override
        public void onComplete(final RippleView rippleView) {
            NotificationsManager notificationsManager = new NotificationsManager();
            try {
                // The whole sequence sits in one try block: an exception at any step, such as a
                // missing tag or status, skips the remaining steps and is logged to both crash
                // services.
                notificationsManager.parseLocalyticsNotificationData(mNotificationBundleList.get((Integer) rippleView.getTag()), rippleView.getContext());
                tagEventForNotificationClickFromNotificationFragment(mNotificationBundleList.get((Integer) rippleView.getTag()));

                if ((mNotificationBundleList.get((Integer) rippleView.getTag()).getString("status")).equalsIgnoreCase("unread")) {

                    // The unread dot is hidden 1.5 seconds later, on a Handler tied to the calling
                    // thread's Looper, rather than at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rippleView.findViewById(R.id.notification_status).setVisibility(View.GONE);
                        }
                    }, 1500);

                    // The Bundle is marked read in the list, so a later bind hides the dot and a
                    // second tap skips this branch.
                    Bundle b = mNotificationBundleList.get((Integer) rippleView.getTag());
                    b.putString("status", "read");
                    mNotificationBundleList.set((Integer) rippleView.getTag(), b);
                    // A new task is created for each change, with this holder as its callback.
                    mChangeNotificationStatusAsync = new ChangeNotificationStatusAsync(this);
                    // The rowId stored in the Bundle identifies the record whose status the task
                    // changes.
                    onPreChangeNotificationStatus(mNotificationBundleList.get((Integer) rippleView.getTag()).getInt("rowId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
            }
        }

        private void tagEventForNotificationClickFromNotificationFragment(Bundle bundle) {
            HashMap<String, String> map = new HashMap<>();
            // The fields depend on the Bundle's type; a Bundle not from 'localytics', or of any
            // other type, yields an empty map, to which only the email entry is added.
            map = putNotificationDataToHashMap(bundle);
            map.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
            Localytics.tagEvent("Notification click from Notification screen", map);
        }

        private HashMap<String, String> putNotificationDataToHashMap(Bundle bundle) {
            HashMap<String, String> map = new HashMap<>();
            // bundleFrom is checked for null first, but type is not, so type must be present
            // whenever bundleFrom is 'localytics'.
            if (bundle.getString("bundleFrom") != null) {
                if (bundle.getString("bundleFrom").equalsIgnoreCase("localytics")) {
                    if (bundle.getString("type").equalsIgnoreCase("ProductListing")) {
                        map.put("type", bundle.getString("type"));
                        map.put("PushImageHandler", bundle.getString("PushImageHandler"));
                        map.put("value", bundle.getString("value"));
                        map.put("key", bundle.getString("key"));
                        map.put("title", bundle.getString("title"));
                        map.put("message", bundle.getString("message"));
                    } else if (bundle.getString("type").equalsIgnoreCase("ProductDetail")) {
                        map.put("type", bundle.getString("type"));
                        map.put("productId", bundle.getString("productId"));
                        map.put("productTitle", bundle.getString("productTitle"));
                    } else if (bundle.getString("type").equalsIgnoreCase("Cart")) {
                        map.put("type", bundle.getString("type"));
                    } else if (bundle.getString("type").equalsIgnoreCase("Web")) {
                        map.put("type", bundle.getString("type"));
                        map.put("webLink", bundle.getString("webLink"));
                    }
                }
            }
            return map;
        }

        @Override
        public void onPreChangeNotificationStatus(long notificationId) {
            // Passes the id straight to changeNotificationStatus; no other work is done before the
            // task starts.
            changeNotificationStatus(notificationId);
        }

        @Override
        public void changeNotificationStatus(long notificationId) {
            // Does nothing when no task has been created yet, as before the first tap on an unread
            // item.
            if (mChangeNotificationStatusAsync != null)
                mChangeNotificationStatusAsync.execute(notificationId);
        }

        @Override
        public void onChangeNotificationStatusComplete(Integer rowsAffected) {
            // Only exactly one updated row counts as success; zero or several rows leave the
            // unread count as it is.
            if (rowsAffected == 1) {
                onChangeNotificationStatusSuccess();
            }
        }

        @Override
        public void onChangeNotificationStatusSuccess() {
            // Hosts other than TabbedHomeActivity get no unread-count update.
            if (mActivity instanceof TabbedHomeActivity) {
                ((TabbedHomeActivity) mActivity).decrementOnceUnreadNotificationCount();
            }
        }
    }
}
