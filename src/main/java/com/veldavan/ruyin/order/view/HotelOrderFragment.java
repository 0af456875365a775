/*
 * Shows hotel orders for the state in the base class's tag, paging through
 * ApiService.queryOrderOrApply and keeping the rows in mList, the same list the HotelOrderAdapter
 * displays. It also drives the activity's tab badges from the activity's hotel unread count. The
 * adapter's cancel listener lowers that count, redraws the badges and asks for a refresh. The
 * activity field is set in init, so the cancel path and updateMsgCount both depend on init having
 * run.
 */
package com.veldavan.ruyin.order.view;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.veldavan.ruyin.WXApplication;
import com.veldavan.ruyin.adapter.HotelOrderAdapter;
import com.veldavan.ruyin.base.fragment.BaseFragment;
import com.veldavan.ruyin.bean.HotelOrderData;
import com.veldavan.ruyin.bean.HotelOrderList;
import com.veldavan.ruyin.bean.OrderParam;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;

import java.util.ArrayList;
import java.util.List;

public class HotelOrderFragment extends BaseFragment {

    private OrderListActivity activity;
    private HotelOrderAdapter myAdapter;
    private List<HotelOrderData> mList = new ArrayList<>();
    private OrderParam orderParam=new OrderParam();

    @Override
    protected RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() {
        myAdapter = new HotelOrderAdapter(getActivity(), mList);
        myAdapter.setOnCancelClickListener(new HotelOrderAdapter.OnCancelClick() {
            @Override
            public void onCancelClickListener() {
                // The count lives on the activity, so it is changed there first and then read back
                // by updateMsgCount.
                activity.unReadMsgCount_hotel--;
                updateMsgCount();
                loadData();
            }
        });
        return myAdapter;
    }

    @Override
    protected void init() {
        super.init();
        activity = (OrderListActivity) getActivity();
        activity.mTabLayout.setViewPager(activity.mVp);
        activity.mTabLayout.setVisibility(View.VISIBLE);
        updateMsgCount();
    }

    /**
     * Copies unReadMsgCount_hotel into the base field and shows it on tab 1, hiding that badge
     * when the count is not positive. Tab 2 is shown only when confirmMsgCount is above zero.
     */
    private void updateMsgCount(){
        unReadMsgCount = activity.unReadMsgCount_hotel;
        if (unReadMsgCount > 0) {
            activity.mTabLayout.showMsg(1, unReadMsgCount);
            activity.mTabLayout.setMsgMargin(1, 20, 12);
        } else {
            activity.mTabLayout.hideMsg(1);
        }
        if (confirmMsgCount > 0) {
            activity.mTabLayout.showMsg(2, confirmMsgCount);
            activity.mTabLayout.setMsgMargin(2, 20, 12);
        }
    }

    @Override
    protected void loadData() {
        // Starts only the layout's refreshing state and sends no request.
        swipeToLoadLayout.setRefreshing(true);
    }

    @Override
    protected void load(final boolean isRefresh) {
        // Example: after two load-mores, page is 3. A refresh sets it back to 1, and a failed
        // load-more undoes its own increment.
        orderParam.page = isRefresh ? 1 : ++orderParam.page;
        orderParam.limit = 10;
        // The state filter is sent as a string built from tag.
        orderParam.state=""+tag;
        String params= WXApplication.getGson().toJson(orderParam);
        String url= Api.baseUrl+Api.HOTELORDERLIST;
        ApiService.queryOrderOrApply(url, params, HotelOrderList.class, new ApiService.Callback<HotelOrderList>() {
            @Override
            public void onSuccess(HotelOrderList data) {
                // When items is null, the list and adapter are left as they were.
                if (data.items != null) {
                    if (isRefresh) {
                        mList.clear();
                    }
                    if (data.items.size() > 0) {
                        mList.addAll(data.items);
                    } else {
                        // The null end marker is added only when rows already exist, so an empty
                        // refresh shows an empty list.
                        if (mList.size() != 0) {
                            mList.add(null);
                        }
                    }
                    myAdapter.replaceData(mList);
                }
                changeUi(isRefresh);
                // A trailing null means the last page has been reached, so load-more is disabled.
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


    public static HotelOrderFragment instance(Bundle args) {
        HotelOrderFragment hotelOrderFragment = new HotelOrderFragment();
        hotelOrderFragment.setArguments(args);
        return hotelOrderFragment;
    }
}
