// Small working replacement for SwipeToLoadLayout, written from its callers.
package com.aspsine.swipetoloadlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class SwipeToLoadLayout extends ViewGroup {
    private View target, header, footer;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean refreshing, loadingMore, loadMoreEnabled = true;
    private final int slop;
    private float downY;
    private int drag; // 1 = pulled down, -1 = pulled up, 0 = none

    public SwipeToLoadLayout(Context context) {
        this(context, null);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        target = findViewById(getResources().getIdentifier("swipe_target", "id", getContext().getPackageName()));
        if (target == null && getChildCount() > 0) target = getChildAt(0);
    }

    /**
     * Any view is accepted here and is only shown or hidden. The library calls the SwipeTrigger
     * methods of a header that implements them, and that never happens here.
     */
    public void setRefreshHeaderView(View v) {
        if (header != null) removeView(header);
        header = v;
        v.setVisibility(refreshing ? VISIBLE : GONE);
        addView(v);
    }

    public void setLoadMoreFooterView(View v) {
        if (footer != null) removeView(footer);
        footer = v;
        v.setVisibility(loadingMore ? VISIBLE : GONE);
        addView(v);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            if (c == target) c.measure(w, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            else measureChild(c, w, MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l, h = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c.getVisibility() == GONE) continue;
            int ch = c.getMeasuredHeight();
            if (c == footer) c.layout(0, h - ch, w, h);
            else if (c == header) c.layout(0, 0, w, ch);
            else c.layout(0, 0, w, h);
        }
    }

    public void setRefreshing(boolean on) {
        if (on) {
            if (refreshing) return;
            refreshing = true;
            show(header, true);
            if (refreshListener != null) refreshListener.onRefresh();
        } else {
            refreshing = false;
            show(header, false);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setLoadingMore(boolean on) {
        if (on) {
            if (!loadMoreEnabled || refreshing || loadingMore) return;
            loadingMore = true;
            show(footer, true);
            if (loadMoreListener != null) loadMoreListener.onLoadMore();
        } else {
            loadingMore = false;
            show(footer, false);
        }
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    private void show(View v, boolean on) {
        if (v != null) v.setVisibility(on ? VISIBLE : GONE);
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener l) {
        refreshListener = l;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener l) {
        loadMoreListener = l;
    }

    /**
     * Unlike the library, nothing here moves with the finger. The library drags the header or
     * footer along and fires only past a trigger distance. Here, a pull beyond the touch slop
     * while the list is at its top or bottom starts refresh or load-more only when the finger
     * lifts.
     */
    private boolean track(MotionEvent e) {
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = e.getY();
                drag = 0;
                break;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float dy = e.getY() - downY;
                if (refreshing || loadingMore || target == null) drag = 0;
                else if (dy > slop && !target.canScrollVertically(-1)) drag = 1;
                else if (dy < -slop && loadMoreEnabled && !target.canScrollVertically(1)) drag = -1;
                else drag = 0;
                if (e.getActionMasked() == MotionEvent.ACTION_MOVE) break;
                int d = drag;
                drag = 0;
                if (d == 1) setRefreshing(true);
                else if (d == -1) setLoadingMore(true);
                break;
            case MotionEvent.ACTION_CANCEL:
                drag = 0;
                break;
        }
        return drag != 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return track(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        track(e);
        return true;
    }
}
