/*
 * Serves a ViewPager's pages straight from the fragments list it is given. Callers keep that same
 * list object and refill it, so the adapter always sees the current contents. Titles come from a
 * separate array, indexed by position.
 */
package com.veldavan.ruyin.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.veldavan.ruyin.base.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * Pages over the given fragment list. After the list is refilled, notifyDataSetChanged replaces
 * every page with the list's new fragments.
 */
public class MineAdapter extends FragmentStatePagerAdapter {
    private String[] titles;
    private ArrayList<BaseFragment> fragments;

    public MineAdapter(String[] titles, FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(fm);
        this.titles = titles;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still in the list reports its current index. A fragment that was removed
        // reports POSITION_NONE, so the pager drops it.
        return fragments.contains(object) ? fragments.indexOf(object) : POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as there are fragments, or this throws for the
        // later positions.
        return titles[position];
    }
}
