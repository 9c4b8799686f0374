/*
 * Keeps a pool of the page views that destroyItem has detached and passes the most recently
 * detached one to the next instantiateItem. That call goes through getViewInternal to the
 * subclass's getView. The pool is shared by every position, so getView must fully rebind any
 * convertView it receives.
 */
package com.ralvolia.widget.infiniteviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A PagerAdapter that hands destroyed page views back to getView as convertView, the way a
 * ListView adapter recycles its rows.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    /**
     * Views released by destroyItem, reused last in, first out; it only holds pages the pager has
     * already removed.
     */
    private final List<View> mScrapViews = new ArrayList<>();

    @Override
    public void notifyDataSetChanged() {
        // Emptying the pool on a data change means a page built for the old data is never handed
        // back as convertView.
        mScrapViews.clear();
        super.notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes from the end, so nothing in the list shifts; convertView is null until some page
        // has been destroyed.
        View convertView = mScrapViews.isEmpty() ? null : mScrapViews.remove(mScrapViews.size() - 1);
        View view = getViewInternal(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // The detached view keeps its old content until getView rebinds it.
        mScrapViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object is the view itself, because instantiateItem returns the view.
        return view == object;
    }

    /**
     * The page view for position; subclasses may remap the position before calling getView.
     */
    @Deprecated
    protected View getViewInternal(int position, View convertView, ViewGroup container) {
        return getView(position, convertView, container);
    }

    public abstract View getView(int position, View convertView, ViewGroup container);
}
