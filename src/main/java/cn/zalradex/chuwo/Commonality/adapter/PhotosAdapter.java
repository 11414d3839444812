package cn.zalradex.chuwo.Commonality.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * Pages of the photo viewer, one fragment per image.
 */
public class PhotosAdapter extends FragmentStatePagerAdapter {

    private ArrayList<Fragment> mFragments;

    public PhotosAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    /**
     * Refreshes the pager after the fragment list has been filled or changed.
     */
    public void setFragments() {
        notifyDataSetChanged();
    }
}
