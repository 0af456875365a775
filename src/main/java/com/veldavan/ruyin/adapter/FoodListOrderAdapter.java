/*
 * Binds meal order records into a RecyclerView list using the shared order-item layout.
 * onCreateNormalViewHolder inflates a row and wraps its views in a FoodOrderHolder.
 * onBindNormalViewHolder takes the record at the adapter position and hands it to setItem. setItem
 * fills the fields, hides the ones meals do not use, and wires the detail button to open an order
 * page built from the record's orderNo.
 */
package com.veldavan.ruyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldavan.ruyin.R;
import com.veldavan.ruyin.base.adapter.BaseAdapter;
import com.veldavan.ruyin.bean.FoodOrderData;
import com.veldavan.ruyin.utils.NavigationUtils;

import java.util.List;

public class FoodListOrderAdapter extends BaseAdapter<FoodOrderData> {
    public FoodListOrderAdapter(Context context) {
        super(context);
    }

    public FoodListOrderAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    protected android.support.v7.widget.RecyclerView.ViewHolder onCreateNormalViewHolder() {
        // The row is inflated with no parent, so layout_* attributes on the item layout's root are
        // not resolved against the RecyclerView.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_order_safe, null);
        return new FoodOrderHolder(v);
    }

    @Override
    protected void onBindNormalViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        FoodOrderHolder foodOrderHolder = (FoodOrderHolder) holder;
        // position indexes straight into the base adapter's data list, so it must be below the
        // list size.
        final FoodOrderData itemData = getDataList().get(position);
        foodOrderHolder.setItem(itemData);
    }

    /**
     * Caches the ten views of one row so that rebinding only sets values instead of searching the
     * view tree again.
     */
    class FoodOrderHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
        private final TextView mTvNoTip;
        private final TextView mTvPolicyNo;
        private final TextView mTvDate;
        private final TextView mTvInsuranceStyle;
        private final TextView mTvInsuranceName;
        private final TextView mTvUserName;
        private final TextView mTvInsuranceState;
        private final TextView mTvOrderPrice;
        private final Button mBtnCancel;
        private final Button mBtnViewDetail;

        public FoodOrderHolder(View itemView) {
            super(itemView);
            mTvNoTip = itemView.findViewById(R.id.tv_no_tip);
            mTvPolicyNo = itemView.findViewById(R.id.tv_policy_no);
            mTvDate = itemView.findViewById(R.id.tv_date);
            mTvInsuranceName = itemView.findViewById(R.id.tv_insurance_name);
            mTvInsuranceState = itemView.findViewById(R.id.tv_insurance_state);
            mTvInsuranceStyle = itemView.findViewById(R.id.tv_insurance_style);
            mTvUserName = itemView.findViewById(R.id.tv_user_name);
            mTvOrderPrice = itemView.findViewById(R.id.tv_order_price);
            mBtnCancel = itemView.findViewById(R.id.btn_cancel);
            mBtnViewDetail = itemView.findViewById(R.id.btn_view_detail);

        }

        /**
         * The layout is shared with other order lists, so fields with no meal data are hidden with
         * GONE, while the cancel button is made INVISIBLE and keeps its space. Every record gets
         * the same paid label and color. The price text is the currency sign followed by the value
         * of getRecordAmount().
         */
        public void setItem(final FoodOrderData itemData) {
            mTvPolicyNo.setText(itemData.createTime);
            mTvNoTip.setVisibility(View.GONE);
            mTvDate.setVisibility(View.GONE);
            mTvInsuranceName.setVisibility(View.GONE);
            mTvInsuranceStyle.setText(itemData.recordSummary);
            mTvOrderPrice.setText("￥" + itemData.getRecordAmount());
            mBtnCancel.setVisibility(View.INVISIBLE);
            mTvUserName.setVisibility(View.GONE);
            mTvInsuranceState.setText("已支付");
            mTvInsuranceState.setTextColor(Color.parseColor("#3dc26c"));
            mBtnViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // orderNo is appended unencoded as the no query value of a local asset page. A
                    // new listener replaces the old one on each bind, so a recycled row opens the
                    // record it currently shows.
                    String url = "file://assets/dist/components/meal/order-detail.js?no=" + itemData.orderNo;
                    NavigationUtils.launch(mContext, url);
                }
            });
        }
    }
}
