/*
 * Shows the already processed approvals as a paged list with pull-to-refresh and load-more. Each
 * load writes paging fields into the shared mParam JSON, posts it to the done-assignments endpoint
 * and merges the reply into mList, which the adapter redraws from. A null entry appended to mList
 * marks the end of the data and disables further load-more. A failed load-more steps page back, so
 * the same page is requested next time.
 */
package com.veldavan.ruyin.approval;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.veldavan.ruyin.adapter.ApprovalDoneListAdapter;
import com.veldavan.ruyin.base.fragment.BaseFragment;
import com.veldavan.ruyin.bean.ApprovalInfo;
import com.veldavan.ruyin.bean.ApprovalInfoList;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 已审批
 */

public class ApprovalDoneListFragment extends BaseFragment {
    private List<ApprovalInfo> mList = new ArrayList<>();
    private ApprovalDoneListAdapter mAdapter;
    /**
     * Last page requested, counted from 1 and reset to 1 on refresh.
     */
    private int page = 1;

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        mAdapter = new ApprovalDoneListAdapter(mActivity, mList);
        return mAdapter;
    }

    @Override
    protected void loadData() {
        // Only switches the layout into its refreshing state; the fetch itself is not started
        // here.
        swipeToLoadLayout.setRefreshing(true);
    }


    @Override
    protected void load(boolean isRefresh) {
        // Page arithmetic: a refresh gives 1, then two load-mores give 2 and 3.
        if (isRefresh) {
            page = 1;
        } else {
            page = page + 1;
        }
        try {
            // Written into mParam itself, so these values stay there alongside any filter fields
            // and are overwritten on the next load.
            mParam.put("page", page);
            mParam.put("limit", 20);
            mParam.put("needFlag", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Api.baseUrl + "/ees-workflow/workflow/process/assignments_done";
        ApiService.queryOrderOrApply(url, mParam.toString(), ApprovalInfoList.class, new ApiService.Callback<ApprovalInfoList>() {
            @Override
            public void onSuccess(ApprovalInfoList data) {
                if (data.items != null) {
                    // If items is null, a refresh still clears the list before the end marker.
                    if (isRefresh) {
                        mList.clear();
                    }
                    // An empty page adds the null end marker only when rows already exist, so an
                    // empty first page leaves an empty list rather than a lone marker.
                    if (data.items.size() > 0) {
                        mList.addAll(data.items);
                    } else
                        //结束加载
                        if (mList.size() != 0) {
                            mList.add(null);
                        }
                } else {
                    if (isRefresh) {
                        mList.clear();
                    }
                    // Unlike an empty page, a null items field adds the marker even to an empty
                    // list.
                    mList.add(null);
                }
                mAdapter.replaceData(mList);
                changeUi(isRefresh);
                // Only a null last entry disables load-more; this callback never re-enables it.
                if (!mList.isEmpty() && mList.get(mList.size() - 1) == null) {
                    swipeToLoadLayout.setLoadMoreEnabled(false);//不能上拉加载
                }
            }

            @Override
            public void onFailure() {
                // A failure adds no end marker, so load-more stays enabled, and a failed load-more
                // asks for the same page again next time.
                if (!isRefresh) {
                    page--;
                }
                changeUi(isRefresh);
            }
        });
    }

    public static ApprovalDoneListFragment instance(Bundle bundle) {
        ApprovalDoneListFragment fragment = new ApprovalDoneListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
