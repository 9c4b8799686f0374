package com.synera.android.ui.widgets;

/**
 * A PagerAdapter that keeps the views of destroyed pages and hands them back to getView as
 * convertView, like a list adapter. The recycling is the infinite view pager's own adapter's.
 */
public abstract class RecyclingPagerAdapter extends com.ralvolia.widget.infiniteviewpager.RecyclingPagerAdapter {
}
