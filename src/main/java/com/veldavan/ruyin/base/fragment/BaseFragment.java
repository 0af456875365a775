/*
 * Base list fragment that inflates a SwipeToLoadLayout wrapped around a RecyclerView, plus a tip
 * view for when there is no data. It sends pull-to-refresh and load-more to the subclass's load,
 * and calls loadData lazily once the view exists and the fragment is visible. When a load
 * finishes, the subclass calls changeUi to stop the spinner and to switch between the list and the
 * tip. mParam holds the query fields: sort flips orderBy and select writes the filters, and both
 * then call loadData.
 */
package com.veldavan.ruyin.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.veldavan.ruyin.R;
import com.veldavan.ruyin.commons.RecycleViewDivider;
import com.veldavan.ruyin.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseFragment extends Fragment {

    protected SwipeToLoadLayout swipeToLoadLayout;
    protected RecyclerView recyclerView;
    /**
     * Set in onCreate; initView passes it to the divider.
     */
    public FragmentActivity mActivity;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    protected int tag;
    protected int unReadMsgCount;
    protected int confirmMsgCount;
    /**
     * True while a pull-to-refresh is running; refreshComplete sets it back to false.
     */
    public boolean isRefresh;
    private LinearLayout mLlTip;//无数据时显示的提示布局
    /**
     * isUIVisible and isViewCreated must both be true before lazyLoad calls loadData.
     */
    private boolean isUIVisible;
    private boolean isViewCreated;
    /**
     * Query fields shared by sort, select and the subclass's requests.
     */
    public JSONObject mParam=new JSONObject();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mActivity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
            Bundle savedInstanceState) {
        // Arguments are optional; getInt gives 0 for a key that is missing.
        Bundle args = getArguments();
        if(args!=null){
            tag = args.getInt("tag");
            unReadMsgCount = args.getInt("unReadMsgCount");
            confirmMsgCount = args.getInt("confirmMsgCount");
        }
        LogUtils.d(tag + "");

        View view = View.inflate(getActivity(), R.layout.fragment_base_layout, null);

        // initView must run first, because init and initListener use the views it finds.
        initView(view);
        init();
        initListener();

        return view;
    }

    protected void initListener() {
        swipeToLoadLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The field is set first, so load receives true and the field stays true until
                // refreshComplete.
                isRefresh = true;
                load(isRefresh);
            }
        });

        swipeToLoadLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes false and leaves isRefresh unchanged.
                load(false);
            }
        });
    }

    protected void init() {

    }

    //刷新的完成后的操作
    protected void refreshComplete(){
    	swipeToLoadLayout.setRefreshing(false);
        isRefresh = false;
        // Load-more is switched back on each time a refresh ends.
        swipeToLoadLayout.setLoadMoreEnabled(true);
    }

    protected void loadMoreComplete(){
    	swipeToLoadLayout.setLoadingMore(false);
    }
    private void initView(View view) {
        swipeToLoadLayout = view.findViewById(R.id.swipeToLoadLayout);
        View headerView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_refresh_header,
                swipeToLoadLayout,false);
        swipeToLoadLayout.setRefreshHeaderView(headerView);

        View footerView = LayoutInflater.from(view.getContext()).inflate(R.layout.layout_load_more_footer,
                swipeToLoadLayout,false);
        swipeToLoadLayout.setLoadMoreFooterView(footerView);

        recyclerView = view.findViewById(R.id.swipe_target);
        mLlTip = view.findViewById(R.id.ll_tip);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // createAdapter runs inside onCreateView, before init, and changeUi later reads this
        // instance's item count.
        mAdapter = createAdapter();
        // Converts 5 dp to pixels; at a density of 2.0 this gives 10, and the cast drops any
        // fraction.
        int dim = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        recyclerView.addItemDecoration(new RecycleViewDivider(mActivity, LinearLayoutManager.VERTICAL, dim, getResources().getColor(R.color.divider_gray)));
        recyclerView.setAdapter(mAdapter);
    }

    protected abstract RecyclerView.Adapter<RecyclerView.ViewHolder> createAdapter() ;

    protected abstract void load(boolean isRefresh);


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        isViewCreated = true;
        // onViewCreated runs after onCreateView, so a fragment that is already visible loads at
        // this point.
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // This can be called before the view exists; then only the flag is set, and onViewCreated
        // starts the load later.
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            isUIVisible = true;
            lazyLoad();
        } else {
            isUIVisible = false;
        }
    }

    /**
     * 获取数据
     */
    private void lazyLoad() {
        if (isViewCreated && isUIVisible) {
           loadData();
            // Both flags are cleared, so hiding and showing the fragment again does not reload
            // unless the view is created again.
            isViewCreated = false;
            isUIVisible = false;

            LogUtils.d("可见,加载数据");
        }

    }

    /**
     *   必须重写
     */
    protected abstract void loadData();

    /**
     * 根据子类的返回来进行相应的界面隐藏 和显示
     * @param isRefresh 是否为刷新
     */
    protected void changeUi(boolean isRefresh) {
        if(isRefresh){
            refreshComplete();
        }else {
            loadMoreComplete();
        }
        // The count comes from the adapter, so it covers whatever rows that adapter reports,
        // including any footer rows.
        if (mAdapter.getItemCount() == 0 ) {//无数据
            swipeToLoadLayout.setVisibility(View.GONE);
            mLlTip.setVisibility(View.VISIBLE);
        }else {
            swipeToLoadLayout.setVisibility(View.VISIBLE);
            mLlTip.setVisibility(View.GONE);
        }

    }

    /**
     * 点击排序时 调用 刷新数据
     */
    public void sort(){
        try {
            // get throws JSONException when orderBy is absent, so the first sort sets asc. After
            // that, desc flips to asc and any other value becomes desc.
            Object orderBy = mParam.get("orderBy");
            if ("desc".equals(orderBy)) {
                mParam.put("orderBy","asc");
            }else {
                mParam.put("orderBy","desc");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            try {
                mParam.put("orderBy","asc");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }


        // Reloads through loadData, not load, so the refresh spinner is not set by this path.
        loadData();
    }

    /**
     * 通过条件筛选
     * @param name
     * @param start
     * @param end
     * @param deptId
     * @param orgId
     */
    public void select(String name,String start,String end,String deptId,String orgId){
        try {
            // The put calls run in order inside one try, so a JSONException stops the remaining
            // puts; loadData still runs afterwards.
            mParam.put("applyName",name);
            mParam.put("startDate",start);
            mParam.put("endDate",end);
            mParam.put("deptId",deptId);
            mParam.put("orgId",orgId);
            // Every filter also resets the order to desc, so the next sort switches to asc.
            mParam.put("orderBy","desc");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        loadData();
    }
}
