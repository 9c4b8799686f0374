/*
 * Serves fragments to a ViewPager from two parallel lists, one of fragments and one of titles.
 * addFragment and removeFragment keep the two lists the same length, so index i of each describes
 * one tab. Removing a tab shifts the later tabs down and notifies the pager. Because
 * getItemPosition always returns POSITION_NONE, the pager recreates its pages after every change
 * instead of keeping old fragments at their old indexes.
 */
package com.synera.android.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over a list of titled fragments, used for the home and profile tabs.
 */
public class ProfileTabPagerAdapter extends FragmentStatePagerAdapter {

    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ProfileTabPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    /**
     * Removes the tab at the given position, if there is one.
     */
    public void removeFragment(int position) {
        if (position < mFragmentList.size()) {
            mFragmentList.remove(position);
            mFragmentTitleList.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
