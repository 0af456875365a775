/*
 * Generic RecyclerView adapter over a list of T in which a null element marks a footer row.
 * getItemViewType returns -1 for a null element; onCreateViewHolder then builds a centred text row
 * and onBindViewHolder leaves it unbound. Every other position goes through the subclass's
 * onCreateNormalViewHolder and onBindNormalViewHolder. replaceData swaps the list and redraws
 * every row.
 */
package com.veldavan.ruyin.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Description: 万能 RecyclerView 适配器
 */

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public Context mContext;

    /**
     * 数据源
     */
    public List<T> mList;

    public BaseAdapter(Context context) {
        // Starts with no list, so getItemCount reports 0 until replaceData supplies one.
        this(context, null);
    }

    public BaseAdapter(Context context, List<T> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // For the list [a, b, null], positions 0 and 1 get type 0 and position 2 gets type -1.
        if (mList.get(position) == null) {
            return -1;
        }
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == -1) {
            return onCreateNullViewHolder();
        } else {
            return onCreateNormalViewHolder();
        }
    }

    private RecyclerView.ViewHolder onCreateNullViewHolder() {
        TextView textView = new TextView(mContext);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textView.setLayoutParams(lp);
        // These padding values are raw pixels, not dp.
        textView.setPadding(10, 20, 10, 20);
        textView.setText("无更多数据");

        return new NullDataView(textView);
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is worked out again from the list, so a null row keeps its fixed text.
        if (getItemViewType(position) != -1) {
            onBindNormalViewHolder(holder, position);
        }

    }

    /**
     * 新建一个视图对象，这里我们写成抽象方法，不同的实体类有不同的视图对象
     */
    protected abstract RecyclerView.ViewHolder onCreateNormalViewHolder();

    protected abstract void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    class NullDataView extends RecyclerView.ViewHolder {
        public NullDataView(View itemView) {
            super(itemView);
        }
    }

    protected Context getContext() {
        return mContext;
    }

    protected List<T> getDataList() {
        return mList;
    }


    /**
     * Stores the caller's list itself; later edits to it only show after another notify call.
     */
    public void replaceData(List<T> datas) {
        mList = datas;
        notifyDataSetChanged();
    }
}
