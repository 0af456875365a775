// Small working replacement for FlycoTabLayout, written from its callers.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SlidingTabLayout extends HorizontalScrollView {
    private final LinearLayout tabs;
    private ViewPager pager;
    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            select(position);
        }
    };

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager vp) {
        PagerAdapter a = vp.getAdapter();
        // A pager with no adapter gives an empty tab row here. The library throws
        // IllegalStateException for a null pager or adapter.
        String[] titles = new String[a == null ? 0 : a.getCount()];
        for (int i = 0; i < titles.length; i++) {
            CharSequence t = a.getPageTitle(i);
            titles[i] = t == null ? "" : t.toString();
        }
        setViewPager(vp, titles);
    }

    /**
     * Any titles array is taken here. The library throws when the titles are empty or their count
     * differs from the pager's page count.
     */
    public void setViewPager(ViewPager vp, String[] titles) {
        if (pager != null) pager.removeOnPageChangeListener(pageListener);
        pager = vp;
        vp.addOnPageChangeListener(pageListener);
        tabs.removeAllViews();
        int pad = dp(12);
        for (int i = 0; i < titles.length; i++) {
            final int pos = i;
            FrameLayout tab = new FrameLayout(getContext());
            TextView title = new TextView(getContext());
            title.setText(titles[i]);
            title.setPadding(pad, 0, pad, 0);
            tab.addView(title, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            TextView badge = new TextView(getContext());
            badge.setTextColor(Color.WHITE);
            badge.setTextSize(10);
            badge.setGravity(Gravity.CENTER);
            badge.setMinWidth(dp(16));
            badge.setMinHeight(dp(16));
            badge.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor("#fa4e4e"));
            bg.setCornerRadius(dp(8));
            badge.setBackground(bg);
            badge.setVisibility(GONE);
            tab.addView(badge, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(pos);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        select(vp.getCurrentItem());
        // Pages call this while the pager measures them, after this row was measured: lay it out again.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    private void select(int position) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ViewGroup tab = (ViewGroup) tabs.getChildAt(i);
            tab.setSelected(i == position);
            ((TextView) tab.getChildAt(0)).setTextColor(Color.parseColor(i == position ? "#13b2ff" : "#333333"));
        }
    }

    private TextView badge(int position) {
        ViewGroup tab = (ViewGroup) tabs.getChildAt(position);
        return tab == null ? null : (TextView) tab.getChildAt(1);
    }

    public void showMsg(int position, int num) {
        TextView b = badge(position);
        if (b == null) return;
        b.setText(String.valueOf(num));
        // A count of zero or less hides the badge here. The library shows a small dot for such a
        // count instead.
        b.setVisibility(num > 0 ? VISIBLE : GONE);
    }

    public void hideMsg(int position) {
        TextView b = badge(position);
        if (b != null) b.setVisibility(GONE);
    }

    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        TextView b = badge(position);
        if (b == null) return;
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) b.getLayoutParams();
        lp.leftMargin = dp(leftPadding);
        lp.bottomMargin = dp(bottomPadding);
        b.setLayoutParams(lp);
    }

    private int dp(float v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
