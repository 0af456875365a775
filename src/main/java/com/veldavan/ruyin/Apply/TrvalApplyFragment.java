/*
 * Shows one tab of travel applications as a paged list and keeps the host activity's unread badge
 * for that tab in step. createAdapter hands mList to the adapter and registers a cancel callback;
 * init takes the host activity, which both updateUnReadMsgCount and the callback use. loadData
 * only switches the swipe layout to refreshing and sends no request itself. load builds the
 * OrderParam page request, and its callback rewrites mList, where a trailing null marks that no
 * more pages exist.
 */
package com.veldavan.ruyin.Apply;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldavan.ruyin.WXApplication;
import com.veldavan.ruyin.adapter.TrvalInfoAdapter;
import com.veldavan.ruyin.base.fragment.BaseFragment;
import com.veldavan.ruyin.bean.OrderParam;
import com.veldavan.ruyin.bean.TrvalInfo;
import com.veldavan.ruyin.bean.TrvalInfoList;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;

import java.util.ArrayList;
import java.util.List;

public class TrvalApplyFragment extends BaseFragment {
    private List<TrvalInfo> mList = new ArrayList<>();
    private TrvalInfoAdapter myAdapter;
    private OrderParam orderParam = new OrderParam();
    private ApplyListActivity activity;

    /**
     * Factory that attaches the given bundle as the fragment's arguments.
     */
    public static TrvalApplyFragment instance(Bundle bundle) {
        TrvalApplyFragment trvalApplyFragment = new TrvalApplyFragment();
        trvalApplyFragment.setArguments(bundle);
        return trvalApplyFragment;
    }


    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        myAdapter = new TrvalInfoAdapter(getActivity(), mList);
        myAdapter.setOnCancelClickListener(new TrvalInfoAdapter.OnCancelClick() {
            @Override
            public void onCancelClickListener() {
                // The host count is lowered before the reload, so the badge changes at once; when
                // it reaches zero or below, updateUnReadMsgCount hides the badge.
                activity.unReadMsgCount_trval--;
                updateUnReadMsgCount();
                loadData();
            }
        });
        return myAdapter;

    }
    @Override
    protected void init() {
        super.init();
        // The host must be ApplyListActivity, or this cast fails. This must run before
        // updateUnReadMsgCount, which reaches the tab layout through it.
        activity = (ApplyListActivity) getActivity();
        activity.mTabLayout.setViewPager(activity.mVp);
        activity.mTabLayout.setVisibility(View.VISIBLE);
        updateUnReadMsgCount();
    }

    private void updateUnReadMsgCount() {
        // Only a positive count is drawn, on tab index 1; otherwise the badge is hidden.
        if (activity.unReadMsgCount_trval > 0) {
            activity.mTabLayout.showMsg(1,activity.unReadMsgCount_trval);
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
        // A refresh restarts at page 1; otherwise the page advances, e.g. from 3 to 4, and
        // onFailure rolls it back if that request fails.
        orderParam.page = isRefresh ? 1 : orderParam.page + 1;
        orderParam.pageSize = 20;
        orderParam.limit = 20;
        // The tag picks the status code sent to the server; a tag outside 0 to 3 leaves the status
        // from the previous call or the OrderParam default.
        if (tag == 0) {
            orderParam.status = "1";
        }
        if (tag == 1) {
            orderParam.status = "20";
        }
        if (tag == 2) {
            orderParam.status="90";
        }if(tag==3){
        orderParam.status="26";
        }
        final String param = WXApplication.getGson().toJson(orderParam);
        final String url = Api.baseUrl + "/ees-tem/tem/business_trip/get_travel_list";
        ApiService.queryOrderOrApply(url, param, TrvalInfoList.class, new ApiService.Callback<TrvalInfoList>() {
            @Override
            public void onSuccess(TrvalInfoList data) {
                // When items is null the list and adapter are left untouched, but changeUi still
                // runs.
                if (data.items != null) {
                    if (isRefresh) {

                        mList.clear();
                    }
                    if (data.items.size() > 0) {
                        mList.addAll(data.items);
                    } else {
                        // An empty page after earlier items appends one null as an end marker; an
                        // empty first page leaves the list empty, so no marker is added.
                        if (mList.size() != 0) {
                            mList.add(null);
                        }
                    }
                    myAdapter.replaceData(mList);
                }
                changeUi(isRefresh);
                // Load-more is turned off once the list ends with the null marker.
                if (!mList.isEmpty() && mList.get(mList.size() - 1) == null) {
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
            }
            @Override
            public void onFailure() {
                if (!isRefresh) {
                    // Undoing the increment makes the next load-more ask for the same page again.
                    orderParam.page--;
                }
                changeUi(isRefresh);

            }
        });


    }

}
