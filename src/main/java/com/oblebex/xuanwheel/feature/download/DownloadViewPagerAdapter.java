/*
 * Supplies a ViewPager with prebuilt fragments and tab titles taken from two parallel lists held
 * by reference.
 */
package com.oblebex.xuanwheel.feature.download;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * One page per picture category. titles and fragments share indices; the titles name the tabs.
 */
public class DownloadViewPagerAdapter extends FragmentStatePagerAdapter {

    private final List<String> mTitles;
    private final List<Fragment> mFragments;

    /**
     * The lists are stored, not copied. titles must be at least as long as fragments, because
     * getPageTitle is asked for every index below getCount.
     */
    public DownloadViewPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
        super(fm);
        mTitles = titles;
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The same fragment object comes back every time the pager asks for a given position.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
