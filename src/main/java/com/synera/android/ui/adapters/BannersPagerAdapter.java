/*
 * Supplies banner image pages to a view pager, reusing inflated page views through a holder kept
 * in each view's tag. For each page, getPosition maps the pager position to a banner index; in
 * infinite-loop mode it folds the large page count back onto the list. The page then loads that
 * banner's photo URL into a drawee view, adding an http scheme if one is missing, and logs the URL
 * to Crashlytics. Each page's ripple view carries its banner index as a tag. When a ripple
 * finishes, onComplete reads that index back and passes it to the click listener, if one was
 * given.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.models.BannersTags.Banner;
import com.synera.android.ui.widgets.RecyclingPagerAdapter;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.List;

public class BannersPagerAdapter extends RecyclingPagerAdapter implements RippleView.OnRippleCompleteListener {

    private static final String TAG = BannersPagerAdapter.class.getSimpleName();
    List<Banner> mBanners;
    LayoutInflater mLayoutInflater;
    Context mContext;
    boolean isInfiniteLoop;
    private BannerClickListener mBannerClickListener;

    /**
     * Keeps the given list itself rather than a copy; the listener may be null, which onComplete
     * allows for.
     */
    public BannersPagerAdapter(List<Banner> banners, boolean isInfiniteLoop, BannerClickListener bannerClickListener) {
        mBanners = banners;
        this.isInfiniteLoop = isInfiniteLoop;
        mBannerClickListener = bannerClickListener;
    }

    // Maps the pager position onto a banner index, wrapping around in infinite-loop mode
    private int getPosition(int position) {
        getCount();
        // With 5 banners, pager page 12 maps to 12 % 5 = 2; without looping the position is used
        // as is.
        return isInfiniteLoop ? position % mBanners.size() : position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        BannerViewHolder bannerViewHolder;
        // A new view is inflated and its holder attached only when there is no recycled view;
        // otherwise the holder comes back from the tag.
        if (convertView == null) {

            bannerViewHolder = new BannerViewHolder();
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.banner_images, container, false);

            bannerViewHolder.bannerRippleView = (RippleView) convertView.findViewById(R.id.bannerRippleView);
            bannerViewHolder.bannerImageView = (WrapContentDraweeView) convertView.findViewById(R.id.bannerImageView);

            convertView.setTag(bannerViewHolder);
        } else {
            bannerViewHolder = (BannerViewHolder) convertView.getTag();
        }

        int positionNew = getPosition(position);

        String url = mBanners.get(positionNew).getPhoto();

        // The tag holds the banner index, not the pager position, so tapping page 12 above reports
        // 2.
        bannerViewHolder.bannerRippleView.setTag(positionNew);
        bannerViewHolder.bannerRippleView.setOnRippleCompleteListener(this);

        url = Utils.addHttpSchemeIfMissing(url);
        Crashlytics.log(TAG + " " + url);
        Uri uri = Uri.parse(url);
        bannerViewHolder.bannerImageView.setCallingClass(TAG);

        bannerViewHolder.bannerImageView.setImageURI(uri);
        return convertView;
    }

    @Override
    public int getCount() {
        // In infinite-loop mode the pager reports 1000 pages so it can keep swiping; getPosition
        // folds each page back onto a real banner. A null or empty list yields zero pages.
        return mBanners != null && !mBanners.isEmpty() ? isInfiniteLoop() ? 1000 : mBanners.size() : 0;
    }

    public boolean isInfiniteLoop() {
        return isInfiniteLoop;
    }

    @Override
    public void onComplete(RippleView rippleView) {

        if (mBannerClickListener != null) {
            // Reads back the Integer index that getView stored on this ripple view.
            int position = (int) rippleView.getTag();
            mBannerClickListener.bannerClicked(position);
        }
    }


    /**
     * Receives the index of the tapped banner within the list.
     */
    public interface BannerClickListener {
        void bannerClicked(int position);
    }

    /**
     * Caches the looked-up child views so recycled pages skip findViewById.
     */
    private class BannerViewHolder {
        RippleView bannerRippleView;
        WrapContentDraweeView bannerImageView;
    }
}
