/*
 * Opens a full-screen pager of product images at the index passed by the caller.
 */
package com.synera.android.ui.activities;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.synera.android.R;
import com.synera.android.models.productDetail.Image;
import com.synera.android.ui.adapters.ZoomInZoomOutPagerAdapter;

import java.util.ArrayList;

/**
 * Full screen, zoomable product images (extra getimg, a list of Image) opened at the image the
 * user tapped (extra position).
 */
public class ZoomInAndZoomOutActivity extends AnimationActivity {

    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_in_and_zoom_out);

        Bundle bundle = getIntent().getExtras();
        // Both extras are read without a null check, so callers must always supply them.
        ArrayList<Image> images = (ArrayList<Image>) bundle.getSerializable("getimg");
        int position = bundle.getInt("position");

        mViewPager = (ViewPager) findViewById(R.id.zoomViewPager);
        // Several images loop like the product page's pager; a single image does not.
        ZoomInZoomOutPagerAdapter adapter = new ZoomInZoomOutPagerAdapter(images, images.size() > 1);
        mViewPager.setAdapter(adapter);
        // The start page is set after the adapter so it applies to the adapter's pages.
        mViewPager.setCurrentItem(position);
    }
}
