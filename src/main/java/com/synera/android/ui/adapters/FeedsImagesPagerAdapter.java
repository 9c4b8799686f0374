/*
 * Supplies product image pages to a recycling pager. Each page loads one image's large size, shows
 * or hides a certified badge, and opens the product detail screen when its ripple completes. In
 * loop mode getCount reports 1000 pages and getPosition maps each page back into the image list by
 * modulo, so the images repeat. Otherwise pages map one-to-one. getView reuses the ViewHolder
 * tagged on a recycled view, or inflates and tags a new one.
 */
package com.synera.android.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.andexert.library.RippleView;
import com.crashlytics.android.Crashlytics;
import com.google.firebase.crash.FirebaseCrash;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.models.productDetail.Image;
import com.synera.android.ui.activities.ProductDetailActivity;
import com.synera.android.ui.widgets.RecyclingPagerAdapter;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.ArrayList;

public class FeedsImagesPagerAdapter extends RecyclingPagerAdapter {
    private static final String TAG = FeedsImagesPagerAdapter.class.getSimpleName();
    ArrayList<Image> mImages;
    boolean isInfiniteLoop;
    Context mContext;
    /**
     * Every page opens this same product, whichever image was tapped.
     */
    private final String mProductId;
    /**
     * Unboxed in getView, so it must be non-null by the time pages are built.
     */
    private Boolean mSyneraCertified;

    public FeedsImagesPagerAdapter(ArrayList<Image> images, boolean isInfiniteLoop,Context context, String productId,Boolean syneraCertified) {
        this.mImages = images;
        this.isInfiniteLoop = isInfiniteLoop;
        mContext = context;
        mProductId = productId;
        mSyneraCertified = syneraCertified;
    }

    /**
     * In loop mode with 5 images, page 12 maps to 12 % 5 = 2. getCount returns 0 for an empty
     * list, so the modulo is not reached with size 0.
     */
    private int getPosition(int position) {
        return isInfiniteLoop ? position % mImages.size() : position;
    }

    @Override
    public View getView(int position, View view, ViewGroup container) {
        ViewHolder viewHolder;
        // A recycled view already carries its ViewHolder as a tag, which saves the findViewById
        // lookups.
        if (view == null) {
            view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.fragment_feed_product_image, container, false);
            viewHolder = new ViewHolder();
            viewHolder.mProductDetailImageRippleView = (RippleView) view.findViewById(R.id.rippleView);
            viewHolder.mProductDetailImageView = (WrapContentDraweeView) view.findViewById(R.id.productImageView);
            viewHolder.mSyneraCertifiedImageView = (ImageView) view.findViewById(R.id.syneraCertifiedImageView);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Wrap the position around the image list when looping infinitely
        int positionNew = getPosition(position);

        // The ripple tag holds the wrapped image index, while the image view's tag below holds the
        // raw page position.
        viewHolder.mProductDetailImageRippleView.setTag(positionNew);

        String url = mImages.get(positionNew).getSizes().getLarge();
        String strUrl = Utils.addHttpSchemeIfMissing(url);

        Crashlytics.log(TAG + " " + strUrl);

        Uri uri = Uri.parse(strUrl);
        viewHolder.mProductDetailImageView.setCallingClass(TAG);
        viewHolder.mProductDetailImageView.setImageURI(uri);
        // The badge is also hidden when the flag is false, so a recycled view never keeps a badge
        // from an earlier page.
        if(mSyneraCertified) {
            viewHolder.mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
            viewHolder.mSyneraCertifiedImageView.setImageDrawable(mContext.getResources().getDrawable(
                    R.drawable.synera_certified));
        }
        else {
            viewHolder.mSyneraCertifiedImageView.setVisibility(View.GONE);
        }
        viewHolder.mProductDetailImageView.setTag(Integer.valueOf(position));

        // The listener is set again on each bind, which replaces the one from the view's earlier
        // page. The started activity gets the product id and a fixed listing type.
        viewHolder.mProductDetailImageRippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                try {
                    Intent intent = new Intent(mContext, ProductDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("productId", mProductId);
                    bundle.putString("listingType", "Feed Products List");

                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    Crashlytics.logException(new Throwable(TAG + " \n" + e.toString()));
                    FirebaseCrash.report(new Exception(TAG + " \n" + e.toString()));
                }
            }
        });

        return view;
    }

    @Override
    public int getCount() {
        // In loop mode the count is fixed at 1000 when there is at least one image, so swiping ends
        // after 1000 pages.
        return isInfiniteLoop && !mImages.isEmpty() ? 1000 : mImages.size();
    }

    /**
     * Stored in the page view's tag, so one instance travels with each recycled view.
     */
    private static class ViewHolder {
        RippleView mProductDetailImageRippleView;
        WrapContentDraweeView mProductDetailImageView;
        ImageView mSyneraCertifiedImageView;
    }
}
