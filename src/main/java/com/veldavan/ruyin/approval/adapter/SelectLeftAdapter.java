/*
 * Draws the left column of a drop-down chooser, one row per string, with at most one row
 * highlighted by a white background and primary text colour. The titles and the selection flags
 * are static, so every instance shares them and the static holder reads them directly. Building a
 * new adapter replaces both for all instances. A row tap or setPosition sets the flag for one
 * index, clears the rest and rebinds all rows; a tap also tells the item listener.
 */
package com.veldavan.ruyin.approval.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldavan.ruyin.R;

import java.util.ArrayList;

/**
 * 下拉选择Adapter  左
 */

public class SelectLeftAdapter extends RecyclerView.Adapter {
    /**
     * Static so LeftHolder, a static nested class, can read the titles and flags without an
     * adapter reference.
     */
    private static ArrayList<String> leftDatas;
    private static int[] flags;
    private Context context;

    public SelectLeftAdapter(Context context, ArrayList<String> leftDatas) {
        this.leftDatas = leftDatas;
        this.context = context;
        // The flags start at zero, so no row is highlighted until a tap or setPosition.
        flags = new int[leftDatas.size()];
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.rv_left, parent, false);
        return new LeftHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        LeftHolder leftHolder = (LeftHolder) holder;
        leftHolder.setItem(position);
        leftHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single selection: tapping row 2 of 4 leaves the flags as 0,0,1,0.
                for (int i = 0; i < leftDatas.size(); i++) {
                    if (position == i) {
                        flags[position] = 1;
                    } else {
                        flags[i] = 0;
                    }
                }
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return leftDatas.size();
    }

    /**
     * An index outside 0 to length-1, such as -1, sets no flag, so it clears the highlight without
     * an exception.
     */
    public void setPosition(int position) {
        for (int i = 0; i < flags.length; i++) {
            if (position == i) {
                flags[position] = 1;
            } else {
                flags[i] = 0;
            }
        }
        notifyDataSetChanged();
    }

    static class LeftHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        Context context;

        public LeftHolder(View itemView) {
            super(itemView);
            context = itemView.getContext();
            tvTitle = itemView.findViewById(R.id.tv_title);
        }

        public void setItem(int position) {
            String title = leftDatas.get(position);
            tvTitle.setText(title);
            if (flags[position] == 1) {
                tvTitle.setBackgroundColor(context.getResources().getColor(R.color.white));
                tvTitle.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            } else {
                tvTitle.setBackgroundColor(context.getResources().getColor(R.color.divider_gray));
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
