/*
 * Draws one column of a cascading department picker. Each column is a RecyclerView placed in
 * slLlRight, a horizontal layout inside a HorizontalScrollView, and rvs is kept parallel to that
 * layout's children. Tapping a row highlights it, records its id in the static deptId, notifies
 * the listener and removes the columns from index lvl onward. If the department has children, the
 * tap then appends a new column whose own adapter shares the same layout and list. Because deptId
 * is static, getDeptId returns the last row tapped in any column of any instance.
 */
package com.veldavan.ruyin.approval.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldavan.ruyin.R;
import com.veldavan.ruyin.bean.organization.Department;
import com.veldavan.ruyin.utils.RecyclerViewFactory;

import java.util.List;

/**
 * 下拉选择Adapter  右
 */

public class SelectRightAdapter extends RecyclerView.Adapter {
    /**
     * Prefixed id of the last tapped row: "dep:" plus id when that department has a non-empty
     * deptId, otherwise "org:" plus id. clearDeptId sets it to an empty string.
     */
    public static String deptId;
    private Context context;
    private List<Department> datas;
    /**
     * Per-instance selection flags, one per row of this column only.
     */
    private int[] flags;
    private final LinearLayout slLlRight;
    private List<RecyclerView> rvs;

    public SelectRightAdapter(Context context, LinearLayout slLlRight, List<Department> datas, List<RecyclerView> rvs) {
        this.context = context;
        this.slLlRight = slLlRight;
        this.rvs = rvs;
        this.datas = datas;
        flags = new int[datas.size()];
    }

    public String getDeptId() {
        return deptId;
    }

    public void clearDeptId() {
        deptId = "";
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_left, parent, false);
        return new RightHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RightHolder rightHolder = (RightHolder) holder;
        final Department data = datas.get(position);
        rightHolder.setItem(position);
        rightHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                for (int i = 0; i < datas.size(); i++) {
                    if (position == i) {
                        flags[position] = 1;
                    } else {
                        flags[i] = 0;
                    }
                }
                if (data.deptId != null && !data.deptId.isEmpty()) {
                    deptId = "dep:" + data.id;
                } else {
                    deptId = "org:" + data.id;
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(position);
                }
                //清空数据
                int count = slLlRight.getChildCount();
                // Trims columns from the end down to index lvl and removes the same index from rvs
                // to keep both parallel. For example, lvl 1 with three columns removes indices 2
                // and 1, and the child column then lands at index 1.
                for (int i = count - 1; i >= data.lvl; i--) {
                    slLlRight.removeViewAt(i);
                    rvs.remove(i);
                }
                // A department with no children adds no column, so the trimmed columns stay gone.
                if (null != data && null != data.children && !data.children.isEmpty()) {
                    final RecyclerView rv = RecyclerViewFactory.createRecyclerView(context);
                    slLlRight.addView(rv);
                    rvs.add(rv);
                    SelectRightAdapter selectRightAdapter = new SelectRightAdapter(context, slLlRight, data.children, rvs);
                    rv.setLayoutManager(new LinearLayoutManager(context));
                    rv.setAdapter(selectRightAdapter);
                    // slLlRight's parent must be a HorizontalScrollView or this cast throws.
                    // Posting the scroll lets the new column be laid out first, so scrolling right
                    // brings it into view.
                    final HorizontalScrollView scrollView = (HorizontalScrollView) slLlRight.getParent();
                    scrollView.post(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.fullScroll(HorizontalScrollView.FOCUS_RIGHT);
                        }
                    });
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class RightHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        Context context;

        public RightHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        public void setItem(int position) {
            Department data = datas.get(position);
            tvTitle.setText(data.name);
            // A selected row only changes its text colour; unselected rows reset both the
            // background and the text colour.
            if (flags[position] == 1) {
                tvTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                tvTitle.setBackgroundColor(context.getResources().getColor(R.color.white));
                tvTitle.setTextColor(context.getResources().getColor(R.color.default_text_color));
            }
        }
    }

    ItemClickListener listener;

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

}
