/*
 * Lists one status page of the user's loan requests, ten per request, with pull-to-refresh and
 * load-more. load sends the page number, the limit and the page's tag as state to the loan
 * endpoint. It then merges the returned items into mList and hands the list to the adapter. A
 * withdraw from the adapter decrements the host's shared loan count, redraws the badge and
 * refreshes the list. Both of these use the host activity that init casts and stores, so init must
 * run first.
 */
package com.veldavan.ruyin.Apply;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldavan.ruyin.WXApplication;
import com.veldavan.ruyin.adapter.LoanAdapter;
import com.veldavan.ruyin.base.fragment.BaseFragment;
import com.veldavan.ruyin.bean.LoanInfo;
import com.veldavan.ruyin.bean.LoanInfoList;
import com.veldavan.ruyin.bean.OrderParam;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;

import java.util.ArrayList;
import java.util.List;

public class LoanApplyFragment extends BaseFragment {
    private static final String TAG = "LoanApplyFragment";
    private ApplyListActivity activity;
    private LoanAdapter myAdapter;
    /**
     * Holds the loaded requests; a trailing null marks that the server has no more pages.
     */
    private List<LoanInfo> mList = new ArrayList<>();
    private OrderParam orderParam = new OrderParam();

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
       myAdapter = new LoanAdapter(getActivity(), mList);
       myAdapter.setOnCancelClickListener(new LoanAdapter.OnCancelClick() {
           @Override
           public void onCancelClickListener() {
               activity.unReadMsgCount_loan--;
               updateUnReadMsgCount();
               loadData();
           }
       });
        return myAdapter;
    }

    @Override
    protected void init() {
        super.init();
        // The host must be an ApplyListActivity, or this cast throws.
        activity = (ApplyListActivity) this.getActivity();
        activity.mTabLayout.setViewPager(activity.mVp);
        activity.mTabLayout.setVisibility(View.VISIBLE);
        updateUnReadMsgCount();
    }

    private void updateUnReadMsgCount(){
        if (activity.unReadMsgCount_loan > 0){
            // The badge sits on the tab at index 1, the in-progress position; a count of zero or
            // below hides it.
            activity.mTabLayout.showMsg(1, activity.unReadMsgCount_loan);
            activity.mTabLayout.setMsgMargin(1, 20, 12);
        } else {
            activity.mTabLayout.hideMsg(1);
        }
    }

    @Override
    protected void loadData() {
        // Only switches on the refresh indicator; the request itself is made in load.
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void load(final boolean isRefresh) {
        // A refresh restarts at page 1 and load-more asks for the next page: after pages 1 and 2,
        // load-more requests page 3.
        orderParam.page = isRefresh ? 1 : orderParam.page + 1;
        orderParam.limit = 10;
        orderParam.state = ""+tag;
        String param = WXApplication.getGson().toJson(orderParam);
        String url = Api.baseUrl + "/ees-tem/tem/loan/my";
        ApiService.queryOrderOrApply(url, param, LoanInfoList.class, new ApiService.Callback<LoanInfoList>() {
            @Override
            public void onSuccess(LoanInfoList data) {
                if (data.items != null) {
                    if (isRefresh) {
                        mList.clear();
                    }
                    // An empty page appends the null end marker only when earlier items exist, so
                    // an empty first page leaves the list empty with no marker.
                    if (data.items.size() > 0) {
                        mList.addAll(data.items);
                    }else if (mList.size() != 0){
                        mList.add(null);
                    }
                    myAdapter.replaceData(mList);
                }
                changeUi(isRefresh);
                // Once the end marker is last, load-more is turned off.
                if (!mList.isEmpty() && mList.get(mList.size()-1) == null){
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure() {
                // Only load-more advanced the page, so only it steps back on failure, e.g. from 3
                // to 2.
                if (!isRefresh) {
                    orderParam.page--;
                }
                changeUi(isRefresh);
            }
        });


    }

    public static LoanApplyFragment instance(Bundle args) {
        LoanApplyFragment loanApplyFragment = new LoanApplyFragment();
        loanApplyFragment.setArguments(args);
        return loanApplyFragment;
    }
}
