/*
 * ViewPager adapter that pages through product images without an end. It reports Integer.MAX_VALUE
 * pages and maps each page position onto the image list by remainder, so the images repeat in
 * order. Each page inflates an image layout and loads the large-size image URL into its drawee
 * view. A page is removed from the pager when destroyed, and no pager state is saved.
 */
package com.synera.android.adapters;

import android.content.Context;
import android.net.Uri;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.andexert.library.RippleView;
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.models.productDetail.Image;
import com.synera.android.ui.widgets.WrapContentDraweeView;

import java.util.ArrayList;

public class EndLessAdapter extends PagerAdapter {
    private final String TAG = EndLessAdapter.class.getSimpleName();
    Context activity;
    ArrayList<Image> imageArray;
    private RippleView mProductDetailImageRippleView;
    /**
     * These two fields are overwritten by every instantiateItem call, so they refer only to the
     * most recently created page.
     */
    private WrapContentDraweeView mProductDetailImageView;

    public EndLessAdapter(Context act, ArrayList<Image> imgArray) {

        imageArray = imgArray;
        activity = act;
    }

    @Override
    public int getCount() {
        // Reported as effectively unbounded so the pager never reaches a last page.
        return Integer.MAX_VALUE;
    }


    @Override
    public Object instantiateItem(View collection, int position) {
        View convertView = null;
        LayoutInflater inflater = LayoutInflater.from(activity);

        // Inflated without a parent; the view is attached to the pager further down.
        convertView = inflater.inflate(R.layout.fragment_product_image,
                null, false);

        mProductDetailImageRippleView = (RippleView) convertView.findViewById(R.id.rippleView);
        mProductDetailImageView = (WrapContentDraweeView) convertView.findViewById(R.id.productImageView);
        // The image comes from position, wrapping after the last image: with three images, pages
        // 0 to 3 show 0, 1, 2, 0, and a re-created page shows the same image as before. An empty
        // imageArray throws here.
        String mProductImageUrl = imageArray.get(position % imageArray.size()).getSizes().getLarge();
        // A URL missing its scheme gets one added before parsing.
        String urlToDownloadFrom = Utils.addHttpSchemeIfMissing(mProductImageUrl);
        Uri uriToDownload = Uri.parse(urlToDownloadFrom);
        mProductDetailImageView.setCallingClass(TAG);
        mProductDetailImageView.setImageURI(uriToDownload);
        ((ViewPager) collection).addView(convertView);
        return convertView;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // instantiateItem returns the page view itself, so an identity comparison matches a page
        // to its key.
        return arg0 == (View) arg1;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across recreation.
        return null;
    }


}
