// Small working replacement for FlycoTabLayout, written from its callers.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class CommonTabLayout extends LinearLayout {
    private ArrayList<CustomTabEntity> entities = new ArrayList<>();
    private OnTabSelectListener listener;
    private int current;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Unlike the library, which throws IllegalStateException for an empty tab list, an empty list
     * here just clears the row.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabs) {
        entities = new ArrayList<>(tabs);
        removeAllViews();
        for (int i = 0; i < entities.size(); i++) {
            final int pos = i;
            TextView tv = new TextView(getContext());
            tv.setText(entities.get(i).getTabTitle());
            tv.setGravity(Gravity.CENTER);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pos != current) {
                        setCurrentTab(pos);
                        if (listener != null) listener.onTabSelect(pos);
                    } else if (listener != null) {
                        listener.onTabReselect(pos);
                    }
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentTab(current < entities.size() ? current : 0);
    }

    public void setCurrentTab(int position) {
        current = position;
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            CustomTabEntity e = entities.get(i);
            boolean sel = i == position;
            tv.setSelected(sel);
            // Colors are fixed here and no indicator is drawn. The library takes text colors and
            // the indicator from the layout's XML attributes.
            tv.setTextColor(Color.parseColor(sel ? "#13b2ff" : "#333333"));
            tv.setCompoundDrawablesWithIntrinsicBounds(0, sel ? e.getTabSelectedIcon() : e.getTabUnselectedIcon(), 0, 0);
        }
    }

    public int getCurrentTab() {
        return current;
    }

    public void setOnTabSelectListener(OnTabSelectListener l) {
        listener = l;
    }
}
