/*
 * Lists meal orders page by page inside OrderListActivity and hides the activity's tab layout,
 * since this list has no state tabs or badges. Each load posts an OrderParam that carries only
 * page and limit, with no state filter, and merges the returned items into mList, the list the
 * adapter was built over. A trailing null in mList marks the last page.
 */
package com.veldavan.ruyin.order.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldavan.ruyin.WXApplication;
import com.veldavan.ruyin.adapter.FoodListOrderAdapter;
import com.veldavan.ruyin.base.fragment.BaseFragment;
import com.veldavan.ruyin.bean.FoodOrderData;
import com.veldavan.ruyin.bean.FoodOrderList;
import com.veldavan.ruyin.bean.OrderParam;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;

import java.util.ArrayList;
import java.util.List;

public class FoodOrderFragment extends BaseFragment {

    private FoodListOrderAdapter myAdapter;
    private List<FoodOrderData> mList = new ArrayList<>();
    /**
     * Kept across requests so the page number carries over between calls.
     */
    private OrderParam orderParam = new OrderParam();

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        myAdapter = new FoodListOrderAdapter(getActivity(), mList);
        return myAdapter;
    }

    @Override
    protected void init() {
        super.init();
        OrderListActivity activity = (OrderListActivity) getActivity();
        activity.mTabLayout.setVisibility(View.GONE);

    }

    @Override
    protected void loadData() {
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void load(final boolean isRefresh) {
        // Page 1 on refresh. On load-more the page goes up before the request and back down if it
        // fails, for example 4 becomes 5 and then returns to 4.
        orderParam.page = isRefresh ? 1 : ++orderParam.page;
        // Ten rows per page. The null end marker is added only when a later page comes back with
        // no items, not when a page is merely short.
        orderParam.limit = 10;

        String params = WXApplication.getGson().toJson(orderParam);
        String url = Api.baseUrl + Api.FOODORDERLIST;
        ApiService.queryOrderOrApply(url, params, FoodOrderList.class, new ApiService.Callback<FoodOrderList>() {
            @Override
            public void onSuccess(FoodOrderList data) {
                // Null items leave mList untouched, but changeUi still runs below.
                if (data.items != null) {
                    if (isRefresh) {
                        mList.clear();
                    }
                    if (data.items.size() > 0) {
                        mList.addAll(data.items);
                    } else {
                        if (mList.size() != 0) {
                            mList.add(null);
                        }
                    }
                    myAdapter.replaceData(mList);
                }

                changeUi(isRefresh);
                // Once the end marker sits last, load-more is switched off.
                if (!mList.isEmpty() && mList.get(mList.size() - 1) == null) {
                    swipeToLoadLayout.setLoadMoreEnabled(false);
                }
            }

            @Override
            public void onFailure() {
                if (!isRefresh) {
                    orderParam.page--;
                }
                changeUi(isRefresh);
            }
        });
    }


    public static FoodOrderFragment instance(Bundle args) {
        FoodOrderFragment foodOrderFragment = new FoodOrderFragment();
        foodOrderFragment.setArguments(args);
        return foodOrderFragment;
    }
}
