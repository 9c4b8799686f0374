/*
 * Adds no behaviour to AutoScrollViewPager; it only passes the two standard view constructors
 * through, so the pager can be built in code or inflated from a layout with its attributes.
 */
package com.ralvolia.widget.infiniteviewpager;

import android.content.Context;
import android.util.AttributeSet;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

/**
 * Pager for an InfinitePagerAdapter. The adapter repeats its items, so page positions run past
 * the item count and callers map them back with a modulo; auto scroll comes from
 * AutoScrollViewPager.
 */
public class InfiniteViewPager extends AutoScrollViewPager {

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
