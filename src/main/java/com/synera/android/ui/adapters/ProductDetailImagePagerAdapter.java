/*
 * Pages product images for an infinite-capable pager; each page shows one image's large size and,
 * when the product is certified, a badge. In loop mode getItemCount reports 1000 pages and
 * getPosition maps a page index onto the image list by modulo; otherwise the page index is the
 * image index. getView stores the mapped index in the ripple view's tag, and onComplete reads it
 * back to open ZoomInAndZoomOutActivity at that image with the full list.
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
import com.synera.android.R;
import com.synera.android.Utils.Utils;
import com.synera.android.models.productDetail.Image;
import com.synera.android.ui.activities.ZoomInAndZoomOutActivity;
import com.synera.android.ui.widgets.WrapContentDraweeView;
import com.ralvolia.widget.infiniteviewpager.InfinitePagerAdapter;

import java.util.ArrayList;

public class ProductDetailImagePagerAdapter extends InfinitePagerAdapter implements RippleView.OnRippleCompleteListener {

    private static final String TAG = ProductDetailImagePagerAdapter.class.getSimpleName();
    /**
     * Images in display order; the list itself is handed to the zoom screen.
     */
    ArrayList<Image> mImages;
    boolean isInfiniteLoop;
    Context mContext;
    private Boolean mSyneraCertified;

    public ProductDetailImagePagerAdapter(ArrayList<Image> imageUrls, boolean isInfiniteLoop, Context context, Boolean syneraCertified) {
        this.mImages = imageUrls;
        this.isInfiniteLoop = isInfiniteLoop;
        mContext = context;
        mSyneraCertified = syneraCertified;
    }

    /**
     * With 3 images in loop mode, page 7 maps to 7 % 3 = 1; without looping the index is returned
     * unchanged.
     */
    private int getPosition(int position) {
        return isInfiniteLoop ? position % mImages.size() : position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        ViewHolder viewHolder;
        // A new page view is inflated only when there is none to reuse, and its looked-up child
        // views are kept in the view's tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_product_image, container, false);
            viewHolder = new ViewHolder();
            viewHolder.mProductDetailImageRippleView = (RippleView) convertView.findViewById(R.id.rippleView);
            viewHolder.mProductDetailImageView = (WrapContentDraweeView) convertView.findViewById(R.id.productImageView);
            viewHolder.mSyneraCertifiedImageView =(ImageView) convertView.findViewById(R.id.syneraCertifiedImageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        int positionNew = getPosition(position);
        // The mapped image index, not the raw page index, is stored here so onComplete can pass a
        // valid list position.
        viewHolder.mProductDetailImageRippleView.setTag(positionNew);
        viewHolder.mProductDetailImageRippleView.setOnRippleCompleteListener(this);
        String url = mImages.get(positionNew).getSizes().getLarge();
        String strUrl = Utils.addHttpSchemeIfMissing(url);
        Crashlytics.log(TAG + " " + strUrl);
        Uri uri = Uri.parse(strUrl);
        viewHolder.mProductDetailImageView.setCallingClass(TAG);
        viewHolder.mProductDetailImageView.setImageURI(uri);
        // The flag is unboxed here, so it must not be null.
        if (mSyneraCertified) {
            viewHolder.mSyneraCertifiedImageView.setVisibility(View.VISIBLE);
            viewHolder.mSyneraCertifiedImageView.setImageDrawable(mContext.getResources().getDrawable(R.drawable.synera_certified));
        } else {
            viewHolder.mSyneraCertifiedImageView.setVisibility(View.GONE);
        }

        // The image view keeps the raw page index, unlike the ripple view, which keeps the mapped
        // one.
        viewHolder.mProductDetailImageView.setTag(position);

        return convertView;
    }

    @Override
    public void onComplete(RippleView rippleView) {
        // The tag holds the mapped index set in getView; the whole image list travels as a
        // Serializable extra.
        int position = (Integer) rippleView.getTag();
        Intent intent = new Intent(mContext, ZoomInAndZoomOutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        bundle.putSerializable("getimg", mImages);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        // Loop mode with images reports a fixed 1000 pages that wrap over the images; otherwise one
        // page per image.
        return isInfiniteLoop && !mImages.isEmpty() ? 1000 : mImages.size();
    }

    /**
     * Holds one page's child views so recycled pages skip findViewById.
     */
    private static class ViewHolder {

        public RippleView mProductDetailImageRippleView;
        public WrapContentDraweeView mProductDetailImageView;
        public ImageView mSyneraCertifiedImageView;
    }
}
