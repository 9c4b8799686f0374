/*
 * Shows one row for each share Intent it is given, using the activity that Intent resolves to for
 * the row's icon and label. Tapping a row's icon launches that same Intent and then tags a
 * referral analytics event named after the chosen app. The Intent list is held by reference, so
 * its order is the row order and its size is the item count.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.synera.android.R;
import com.synera.android.managers.EventManager;

import java.util.HashMap;
import java.util.List;

public class ShareOptionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Row order and item count come straight from this list, and the same position indexes it both
     * when binding and when a click is handled.
     */
    private List<Intent> mTargetedShareIntents;
    private Context mContext;


    /**
     * The Context is used for inflating rows, querying the package manager and starting the chosen
     * share activity.
     */
    public ShareOptionsAdapter(Context context, List<Intent> targetShareIntents) {
        mContext = context;
        mTargetedShareIntents = targetShareIntents;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_share_option, parent, false);

        ShareAppsHolder cartItemsHolder = new ShareAppsHolder(view);
        return cartItemsHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ShareAppsHolder) {
            // The resolved activity supplies both the icon and the label, and the same ResolveInfo
            // is captured by the click listener so the event label matches what the row shows.
            final ResolveInfo resolveInfo = mContext.getPackageManager()
                    .resolveActivity(mTargetedShareIntents.get(position), 0);
            ((ShareAppsHolder) viewHolder).shareAppIconImageView
                    .setImageDrawable(resolveInfo.activityInfo.loadIcon(mContext.getPackageManager()));
            ((ShareAppsHolder) viewHolder).shareAppNameTextView.setText(resolveInfo.activityInfo.loadLabel(mContext.getPackageManager()));

            ((ShareAppsHolder) viewHolder).shareAppIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time picks the Intent, so the Intent launched
                    // is the one whose app was drawn into this row.
                    Intent intent = mTargetedShareIntents.get(position);
                    mContext.startActivity(intent);
                    // The event is tagged only after startActivity returns, so it records the
                    // channel the user picked.
                    tagEventForInviteSent(resolveInfo);
                }
            });
        }
    }

    /**
     * Builds a two-entry property map, the user's email key and value from EventManager plus the
     * app label under "Share Channel", and tags it as "Referral Invite Channel".
     */
    private void tagEventForInviteSent(ResolveInfo resolveInfo) {
        HashMap<String, String> properties = new HashMap<>();
        properties.put(EventManager.getEmailIdKey(), EventManager.getEmailIdValue());
        properties.put("Share Channel", String.valueOf(resolveInfo.activityInfo.loadLabel(mContext.getPackageManager())));
        EventManager.tagEvent("Referral Invite Channel", properties);
    }

    @Override
    public int getItemCount() {
        return mTargetedShareIntents.size();
    }


    /**
     * Caches the icon and name views once per inflated row, so binding does not repeat
     * findViewById.
     */
    private class ShareAppsHolder extends RecyclerView.ViewHolder {
        private ImageView shareAppIconImageView;
        private TextView shareAppNameTextView;

        public ShareAppsHolder(View itemView) {
            super(itemView);
            shareAppIconImageView = (ImageView) itemView.findViewById(R.id.shareIconImageView);
            shareAppNameTextView = (TextView) itemView.findViewById(R.id.shareAppNameTextView);

        }
    }

}
