/*
 * Backs a ViewPager whose tabs take their labels from getPageTitle: page i shows mFragments.get(i)
 * under mTitles.get(i).
 */
package cn.zalradex.chuwo.Commonality.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of a TabLayout + ViewPager: the fragments in order, with the tab labels as page titles.
 */
public class TabLayoutPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;
    /**
     * Must have at least as many entries as mFragments, because getCount follows the fragment list
     * and a shorter title list makes getPageTitle throw IndexOutOfBoundsException.
     */
    private List<String> mTitles;

    public TabLayoutPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.mFragments = fragments;
        this.mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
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
