package com.ralvolia.widget.infiniteviewpager;

import android.view.View;
import android.view.ViewGroup;

/**
 * A View Pager adapter that repeats its items five times so that paging seems endless.
 */
public abstract class InfinitePagerAdapter extends RecyclingPagerAdapter {

	/**
	 * One item stays single, so it is not repeated; three items give 15 pages.
	 */
	@Override
	public final int getCount() { return getItemCount() == 1 ? getItemCount() : getItemCount() * 5; }

	@Override
	@Deprecated
	protected View getViewInternal(int position, View convertView, ViewGroup container) {
		// Zero items skips the modulo; page 7 of three items shows item 1.
		return getItemCount() == 0
		? null
		: getView(position % getItemCount(), convertView, container);
	}

    public abstract int getItemCount();

	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		return null;
	}
}
