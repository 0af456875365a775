/*
 * Base screen that shows a CommonTabLayout header above a ViewPager, with a toolbar whose up arrow
 * closes the activity. Subclasses set type and mTabEntities, fill baseFragments in selectedTab,
 * and build the pager adapter in createAdapter. Picking a header tab clears baseFragments and asks
 * the subclass to refill it, then refreshes the adapter built on the first selection instead of
 * making a new one.
 */
package com.veldavan.ruyin.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.veldavan.ruyin.R;
import com.veldavan.ruyin.adapter.MineAdapter;
import com.veldavan.ruyin.base.fragment.BaseFragment;

import java.util.ArrayList;

public abstract  class OrderListAndApplyListBaseActivity extends AppCompatActivity {

    protected TextView toolbarTitle;
    public CommonTabLayout mTabHead;
    public SlidingTabLayout mTabLayout;
    public ViewPager mVp;
    /**
     * Stays null until the first selectedToTab call creates it; later tab changes reuse it.
     */
    private MineAdapter mPagerAdapter;
    protected ArrayList<BaseFragment> baseFragments = new ArrayList<>();
    protected ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    protected String[] titles = null;
    protected int type;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_order_list);

        // Order matters here. getData and prepareData must set type and mTabEntities before
        // initView reads them, and initView calls createAdapter.
        getData();
        prepareData();
        initView();
        initListener();
        initOther();
    }

    /**
     * Empty hook that onCreate calls last, after the tab listener is attached.
     */
    protected void initOther() {}

    private void initView() {

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);

        mTabLayout = findViewById(R.id.tab);
        mTabHead = findViewById(R.id.tab_head);
        mTabHead.setTabData(mTabEntities);
        // Clears the toolbar's own title so only the toolbarTitle view shows a heading.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        // The action bar exists once setSupportActionBar has run, and the up arrow it shows is
        // handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mVp = findViewById(R.id.vp);
        // The tab listener is attached later, in initListener, so selecting the start tab here
        // fires no callback and selectedToTab is called directly.
        mTabHead.setCurrentTab(type);
        selectedToTab(type);

    }

    /**
     * The subclass rebuilds the page list first, so the adapter created or notified afterwards
     * sees the pages for this tab.
     */
    private void selectedToTab(int type){
        selectedTab(type);
        if(mPagerAdapter==null){
            mPagerAdapter = createAdapter();
            mVp.setAdapter(mPagerAdapter);
        }else{
            mPagerAdapter.notifyDataSetChanged();

        }
    }

    protected abstract void selectedTab(int type);

    private void initListener() {

        mTabHead.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                // Emptied before selectedTab so the subclass refills from nothing; otherwise pages
                // from the previous tab would stay in the list.
                baseFragments.clear();
                selectedToTab(position);
            }

            @Override
            public void onTabReselect(int position) {
            }

        });

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow closes the screen; the call still falls through to the superclass.
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * 第一步
     * 获取数据
     */
    protected abstract void getData();

    /**
     * 第二步
     * 准备数据
     */
    protected  abstract void prepareData();


    /**
     * 第三步
     *  创建 ViewPager 的adapter
     */
    protected abstract MineAdapter createAdapter();
}
