/*
 * Fills in the hooks of OrderListAndApplyListBaseActivity for orders. getData reads the selected
 * kind and the badge counts from the intent. prepareData builds the three kind tabs. selectedTab
 * fills baseFragments with four state pages for flights or hotels, or a single page for food. The
 * pager adapter shares that baseFragments list and labels the pages with the four state titles.
 */
package com.veldavan.ruyin.order.view;

import android.os.Bundle;

import com.veldavan.ruyin.R;
import com.veldavan.ruyin.adapter.MineAdapter;
import com.veldavan.ruyin.base.activity.OrderListAndApplyListBaseActivity;
import com.veldavan.ruyin.bean.TabEntity;

import java.util.HashMap;

public class OrderListActivity extends OrderListAndApplyListBaseActivity {
    private String[] titles = {"全部", "待审批", "待确认", "已完成"};
    private String[] mTitles = {"机票", "酒店", "用餐"};
    private int[] mIconUnselectIds = {R.drawable.consume_fly_unselected, R.drawable.consume_hotel_unselected, R.drawable.consume_food_unselected};
    private int[] mIconSelectIds = {R.drawable.consume_fly, R.drawable.consume_hotel, R.drawable.consume_food};
    // Kept here, not in the pages, so that a cancel lowers the badge for every page of the kind.
    int unReadMsgCount_fly;
    int unReadMsgCount_hotel;
    private int confirmMsgCount_fly;
    private int confirmMsgCount_hotel;

    @Override
    protected void getData() {
        // The "data" extra must be a HashMap holding selected, fc, hc, fcc and hcc as Integers. If
        // a key is missing, the int cast throws on null.
        HashMap<String, Object> map = (HashMap<String, Object>) getIntent().getSerializableExtra("data");
        type = (int) map.get("selected");
        unReadMsgCount_fly = (int) map.get("fc");
        unReadMsgCount_hotel = (int) map.get("hc");
        confirmMsgCount_fly = (int) map.get("fcc");
        confirmMsgCount_hotel = (int) map.get("hcc");
    }

    @Override
    protected void prepareData() {
        // The two icon arrays must be at least as long as mTitles, since index i pairs a title
        // with its selected and unselected icons.
        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }
    }

    @Override
    protected MineAdapter createAdapter() {
        return new MineAdapter(titles, getSupportFragmentManager(), baseFragments);
    }

    @Override
    protected void initOther() {
        toolbarTitle.setText("我的订单");
        // The tab strip takes its labels from titles, the same array the adapter uses for page
        // titles.
        mTabLayout.setViewPager(mVp, titles);
    }

    @Override
    protected void selectedTab(int type) {
        switch (type) {
            case 0:
                // The loop index becomes each page's tag, 0 to 3, in the order of titles. All four
                // flight pages get the same two counts.
                for (int i = 0; i < 4; i++) {
                    baseFragments.add(FlyOrderFragment.instance(args(i, unReadMsgCount_fly, confirmMsgCount_fly)));
                }
                break;
            case 1:
                for (int i = 0; i < 4; i++) {
                    baseFragments.add(HotelOrderFragment.instance(args(i, unReadMsgCount_hotel, confirmMsgCount_hotel)));
                }
                break;
            case 2:
                // Food orders have no state pages; the fragment hides the page tabs.
                baseFragments.add(FoodOrderFragment.instance(args(0, 0, 0)));
                break;
        }
    }

    /**
     * Builds a new Bundle for each page, so no two fragments share an arguments object.
     */
    private Bundle args(int tag, int unReadMsgCount, int confirmMsgCount) {
        Bundle bundle = new Bundle();
        bundle.putInt("tag", tag);
        bundle.putInt("unReadMsgCount", unReadMsgCount);
        bundle.putInt("confirmMsgCount", confirmMsgCount);
        return bundle;
    }
}
