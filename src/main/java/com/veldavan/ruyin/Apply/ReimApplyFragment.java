/*
 * Follows the same flow as the loan page, against the reimbursement endpoint and the shared
 * reimbursement count. load requests a page of ten filtered by this page's tag, merges the items
 * into mList and refreshes the adapter. A withdraw in the adapter lowers the count, updates the
 * badge and reloads. The cancel callback and the badge update both depend on init having stored
 * the host activity.
 */
package com.veldavan.ruyin.Apply;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldavan.ruyin.WXApplication;
import com.veldavan.ruyin.adapter.ReimInfoAdapter;
import com.veldavan.ruyin.base.fragment.BaseFragment;
import com.veldavan.ruyin.bean.OrderParam;
import com.veldavan.ruyin.bean.ReimInfo;
import com.veldavan.ruyin.bean.ReimInfoList;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;

import java.util.ArrayList;
import java.util.List;

public class ReimApplyFragment extends BaseFragment {
    private ApplyListActivity activity;
    private ReimInfoAdapter myAdapter;
    /**
     * Loaded reimbursements; a null at the end means no further pages.
     */
    private List<ReimInfo> mList = new ArrayList<>();
    private OrderParam orderParam = new OrderParam();

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
       myAdapter = new ReimInfoAdapter(getActivity(), mList);
       myAdapter.setOnCancelClickListener(new ReimInfoAdapter.OnCancelClick() {
           @Override
           public void onCancelClickListener() {
               // A count at or below zero makes updateUnReadMsgCount hide the badge rather than
               // show it.
               activity.unReadMsgCount_reim--;
               updateUnReadMsgCount();
               // Reloads from page 1 through the refresh path.
               loadData();
           }
       });
        return myAdapter;
    }

    @Override
    protected void init() {
        super.init();
        activity = (ApplyListActivity) this.getActivity();
        activity.mTabLayout.setViewPager(activity.mVp);
        activity.mTabLayout.setVisibility(View.VISIBLE);
        updateUnReadMsgCount();
    }

    private void updateUnReadMsgCount(){
        if (activity.unReadMsgCount_reim > 0){
            activity.mTabLayout.showMsg(1, activity.unReadMsgCount_reim);
            activity.mTabLayout.setMsgMargin(1, 20, 12);
        } else {
            activity.mTabLayout.hideMsg(1);
        }
    }

    @Override
    protected void loadData() {
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void load(final boolean isRefresh) {
        orderParam.page = isRefresh ? 1 : orderParam.page + 1;
        orderParam.limit = 10;
        // The tag becomes the state filter as a string, e.g. tag 3 (rejected) sends "3".
        orderParam.state = ""+tag;
        String param = WXApplication.getGson().toJson(orderParam);
        String url = Api.baseUrl + "/ees-tem/tem/reim/my";
        ApiService.queryOrderOrApply(url, param, ReimInfoList.class, new ApiService.Callback<ReimInfoList>() {
            @Override
            public void onSuccess(ReimInfoList data) {
                // When items is null the list is left untouched, but changeUi still runs.
                if (data.items != null) {
                    if (isRefresh) {
                        mList.clear();
                    }
                    if (data.items.size() > 0) {
                        mList.addAll(data.items);
                    }else if (mList.size() != 0){
                        mList.add(null);
                    }
                    myAdapter.replaceData(mList);
                }
                changeUi(isRefresh);
                if (!mList.isEmpty() && mList.get(mList.size()-1) == null){
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure() {
                // A failed refresh keeps page 1; a failed load-more undoes its increment so the
                // same page is asked for again.
                if (!isRefresh) {
                    orderParam.page--;
                }
                changeUi(isRefresh);
            }
        });
    }

    /**
     * The arguments carry tag and unReadMsgCount as set by ApplyListActivity.
     */
    public static ReimApplyFragment instance(Bundle args) {
        ReimApplyFragment reimApplyFragment = new ReimApplyFragment();
        reimApplyFragment.setArguments(args);
        return reimApplyFragment;
    }
}
