/*
 * Shows pending approvals as a paged list, loaded from the assignments endpoint with the same
 * page, marker and merge scheme as the done list but without the needFlag field. It reloads on
 * every resume, and also after the adapter reports a successful approval, whose message it shows
 * as a toast. A failed load ends paging: when rows exist it appends the null end marker and
 * disables load-more, and page is not stepped back. The adapter's timers are cancelled when the
 * fragment is destroyed.
 */
package com.veldavan.ruyin.approval;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.Toast;

import com.veldavan.ruyin.adapter.ApprovalListAdapter;
import com.veldavan.ruyin.base.fragment.BaseFragment;
import com.veldavan.ruyin.bean.ApprovalInfo;
import com.veldavan.ruyin.bean.ApprovalInfoList;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 待审批列表
 */

public class ApprovalListFragment extends BaseFragment {
    private List<ApprovalInfo> mList = new ArrayList<>();
    private ApprovalListAdapter mAdapter;
    private int page = 1;

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        mAdapter = new ApprovalListAdapter(mActivity, mList);
        // After an approval, the adapter's message is shown as a toast and loadData runs again, so
        // the list is put back into refreshing state.
        mAdapter.setOnApprovalListener(new ApprovalListAdapter.OnApprovalListener() {
            @Override
            public void onSuccess(String msg) {
                Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                loadData();
            }
        });
        return mAdapter;
    }

    @Override
    protected void loadData() {
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void load(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        } else {
            page = page + 1;
        }
        try {
            // page and limit overwrite earlier values in the shared mParam; limit asks for 20 rows
            // per page.
            mParam.put("page", page);
            mParam.put("limit", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Api.baseUrl + "/ees-workflow/workflow/process/assignments";
        ApiService.queryOrderOrApply(url, mParam.toString(), ApprovalInfoList.class, new ApiService.Callback<ApprovalInfoList>() {
            @Override
            public void onSuccess(ApprovalInfoList data) {
                //获取数据
                if (data.items != null) {
                    //如果是下拉刷新
                    if (isRefresh) {
                        mList.clear();
                    }
                    if (data.items.size() > 0) {
                        mList.addAll(data.items);
                    } else
                        if (mList.size() != 0) {
                            mList.add(null);
                        }
                } else {
                    // If items is null, a refresh still clears the list before the marker.
                    if (isRefresh) {
                        mList.clear();
                    }
                    mList.add(null);
                }
                mAdapter.replaceData(mList);
                changeUi(isRefresh);
                //结束加载
                if (!mList.isEmpty() && mList.get(mList.size() - 1) == null) {
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure() {
                // The UI state is updated before the marker is added. An empty list gets no
                // marker, so load-more stays enabled.
                changeUi(isRefresh);
                if (!mList.isEmpty()) {
                    mList.add(null);
                    mAdapter.replaceData(mList);
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume, including the first, calls loadData, so returning to this screen puts the
        // list back into refreshing state.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Timers are stopped here; mAdapter is set in createAdapter, so that must have run before
        // destroy.
        mAdapter.cancelAllTimers();
    }

    public static ApprovalListFragment instance(Bundle bundle) {
        ApprovalListFragment fragment = new ApprovalListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
