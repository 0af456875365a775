/*
 * Hosts the approval screen: a toolbar, a sliding tab strip and a ViewPager with two list
 * fragments, pending first and done second. Toolbar menu actions go to whichever fragment the
 * pager currently shows. Sort calls that fragment's sort method, and filtering opens a shared
 * drop-down window whose result goes to its select method. Switching pages clears that window and
 * resets the newly shown fragment's filter. The fragments list index must match the pager
 * position, since each routing call looks a fragment up by the current item.
 */
package com.veldavan.ruyin.approval;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.veldavan.ruyin.R;
import com.veldavan.ruyin.adapter.ApprovalAdapter;
import com.veldavan.ruyin.base.fragment.BaseFragment;
import com.veldavan.ruyin.widget.ApprovalSortWindow;

import java.util.ArrayList;

/**
 * 审批
 */
public class ApprovalActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {
    private ApprovalSortWindow approvalSortWindow;
    private Toolbar mToolbar;
    private TextView toolbarTitle;
    private SlidingTabLayout mTabLayout;
    private ViewPager mVp;
    /**
     * Tab titles, in the same order as the fragments added in initView; the adapter and the tab
     * strip both receive this array.
     */
    private String[] mTitles = {"待审批", "已审批"};
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ApprovalAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        initView();
        initData();
    }

    private void initData() {
    }

    private void initView() {
        mToolbar = findViewById(R.id.toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        mTabLayout = findViewById(R.id.tab);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mVp = findViewById(R.id.vp);

        // Cleared before filling so the list holds exactly two entries, and pager positions 0 and
        // 1 map to them.
        fragments.clear();
        fragments.add(new ApprovalListFragment());
        fragments.add(new ApprovalDoneListFragment());

        mAdapter = new ApprovalAdapter(mTitles, getSupportFragmentManager(), fragments);
        mVp.setAdapter(mAdapter);
        mTabLayout.setViewPager(mVp, mTitles);
        // Registered after the adapter is set, so only later page changes reach onPageSelected.
        mVp.addOnPageChangeListener(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_approval, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            //排序
            case R.id.sort:
                // Sort acts on the fragment at the visible page; for example, position 1 sorts the
                // done list.
                int currentItem = mVp.getCurrentItem();
                final BaseFragment baseFragment = fragments.get(currentItem);
                baseFragment.sort();
                break;
            //过滤
            case R.id.select:
                showSelectWindow();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The window is created once and reused. Each call prefills it from the visible fragment's
     * mParam and replaces its listener, so a confirm reaches the fragment that was visible when
     * the window opened.
     */
    private void showSelectWindow() {
        final int currentItem = mVp.getCurrentItem();
        final BaseFragment baseFragment = fragments.get(currentItem);
        if (null == approvalSortWindow) {
            approvalSortWindow = new ApprovalSortWindow(this);
        }
        approvalSortWindow.setDefaultData(baseFragment.mParam);
        approvalSortWindow.showAsDropDown(mToolbar, 0, 0);
        approvalSortWindow.setOnClickListener(new ApprovalSortWindow.OnClickListener() {
            @Override
            public void onPositiveClick(String name, String start, String end, String deptId, String orgId) {
                baseFragment.select(name, start, end, deptId, orgId);
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Each page change wipes the window's entries and calls select with five empty strings, so
        // the newly shown list drops any filter it had.
        if (approvalSortWindow != null) {
            approvalSortWindow.clearData();
        }
        BaseFragment baseFragment = fragments.get(position);
        baseFragment.select("", "", "", "", "");
    }


    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
