/*
 * Pager adapter over a fixed list of tab fragments. The position indexes the list directly, and
 * the count is the list's size.
 */
package com.galsatix.hzbc.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 主界面各Tab的Fragment
 */
public class FmtPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public FmtPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when it has no fragment yet for that position.
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
