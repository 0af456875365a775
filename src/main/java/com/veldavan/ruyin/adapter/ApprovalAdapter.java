package com.veldavan.ruyin.adapter;

import android.support.v4.app.FragmentManager;

import com.veldavan.ruyin.base.fragment.BaseFragment;

import java.util.ArrayList;

/**
 * The approval screen's pages: the same pager adapter as MineAdapter.
 */
public class ApprovalAdapter extends MineAdapter {

    public ApprovalAdapter(String[] titles, FragmentManager fm, ArrayList<BaseFragment> fragments) {
        super(titles, fm, fragments);
    }
}
