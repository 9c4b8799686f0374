/*
 * Feeds a pager of zoomable product images, loading each image's original-size URL through Fresco.
 * In looping mode it reports a fixed 1000 pages and maps each page back onto the image list with a
 * modulo, so the pages cycle through the images.
 */
package com.synera.android.ui.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.crashlytics.android.Crashlytics;
import com.synera.android.R;
import com.synera.android.Utils.FrescoUtils;
import com.synera.android.Utils.Utils;
import com.synera.android.models.productDetail.Image;
import com.ralvolia.widget.infiniteviewpager.InfinitePagerAdapter;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

public class ZoomInZoomOutPagerAdapter extends InfinitePagerAdapter {
    private static final String TAG = ZoomInZoomOutPagerAdapter.class.getSimpleName();

    /**
     * Chosen once in the constructor; it decides both the page count and how a page maps to an
     * image.
     */
    boolean isInfiniteLoop;
    ArrayList<Image> mImages;

    public ZoomInZoomOutPagerAdapter(ArrayList<Image> images, boolean isInfinite) {
        this.mImages = images;
        this.isInfiniteLoop = isInfinite;
    }

    /**
     * Example: with 4 images and looping, page 9 maps to image 1; without looping the page is used
     * directly. Looping over an empty list fails here, because the modulo divides by zero.
     */
    private int getPosition(int position) {
        return isInfiniteLoop ? position % mImages.size() : position;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        ZoomViewHolder zoomViewHolder;
        // A new page inflates the layout and stores its holder as the view's tag; a recycled page
        // gets its holder back from the tag.
        if (itemView == null) {
            zoomViewHolder = new ZoomViewHolder();
            itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.fragment_zoomin, viewGroup, false);
            zoomViewHolder.mPhotoView = (PhotoDraweeView) itemView.findViewById(R.id.iv_photo);
            itemView.setTag(zoomViewHolder);
        } else {
            zoomViewHolder = (ZoomViewHolder) itemView.getTag();
        }

        final int positionNew = getPosition(i);

        String url = mImages.get(positionNew).getSizes().getOriginal();
        String strUrl = Utils.addHttpSchemeIfMissing(url);
        Crashlytics.log(TAG + " " + strUrl);
        Uri uri = Uri.parse(strUrl);
        // The controller is replaced on every call, so a reused page loads the new image.
        zoomViewHolder.mPhotoView.setController(FrescoUtils.getPhotoViewDraweeController(zoomViewHolder.mPhotoView, uri, TAG));
        return itemView;
    }

    @Override
    public int getItemCount() {
        // 1000 pages in looping mode, so with 4 images the cycle repeats 250 times.
        return isInfiniteLoop ? 1000 : mImages.size();
    }

    private static class ZoomViewHolder {
        PhotoDraweeView mPhotoView;
    }
}
