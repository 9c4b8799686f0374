/*
 * Supplies a ViewPager with fragments and tab titles added in pairs through addFragment, so index
 * i of both lists describes the same tab, and each addition notifies the pager.
 */
package com.synera.android.ui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class DesignerTabsViewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<Fragment> mFragmentList = new ArrayList<>();
    private ArrayList<String> mTabTitlesList = new ArrayList<>();

    public DesignerTabsViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void addFragment(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mTabTitlesList.add(title);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat each fragment as changed and recreate it after every
        // notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTabTitlesList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
