/*
 * Makes an empty RecyclerView with LinearLayout params; the caller still sets its layout manager
 * and adapter before it can show rows.
 */
package com.veldavan.ruyin.utils;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class RecyclerViewFactory {

    /** A column of the department tree: fixed width, full height. */
    public static RecyclerView createRecyclerView(Context context) {
        RecyclerView rv = new RecyclerView(context);
        // The params type matches a LinearLayout parent.
        rv.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(context, 120),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return rv;
    }
}
