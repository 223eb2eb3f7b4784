/*
 * Feeds a ViewPager from a list of fragments, page i showing element i. The two-argument
 * constructor keeps the caller's list itself, and the page-lifecycle overrides defer entirely to
 * FragmentPagerAdapter.
 */
package com.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerFragementAdapter extends FragmentPagerAdapter {
    private List<Fragment> fragmentsList;

    public ViewPagerFragementAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentsList = new ArrayList<Fragment>();
    }

    public ViewPagerFragementAdapter(FragmentManager fragmentManagerArg, List<Fragment> fragments) {
        super(fragmentManagerArg);
        this.fragmentsList = fragments;
    }

    @Override
    public Fragment getItem(int index) {
        return fragmentsList.get(index);
    }


    @Override
    public int getCount() {
        return fragmentsList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The inherited result is POSITION_UNCHANGED, so notifyDataSetChanged never swaps out
        // pages that are already attached.
        return super.getItemPosition(object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }


}
