/*
 * Binds insurance order records to list rows. The base adapter asks for a holder, built from the
 * item_order_safe layout, and hands the InsuranceOrderData at each position to SafeHolder.setItem.
 * setItem fills the text fields, hides the cancel button and maps the state code to a label and
 * colour. It also wires the detail button to open a local detail page keyed by the record's
 * detailId. Holders are reused across positions, so every bind overwrites each field the row
 * shows.
 */
package com.veldavan.ruyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldavan.ruyin.R;
import com.veldavan.ruyin.base.adapter.BaseAdapter;
import com.veldavan.ruyin.bean.InsuranceOrderData;
import com.veldavan.ruyin.utils.NavigationUtils;

import java.util.List;

/**
 * 保险相关 adapter
 */

public class OrderSafeAdapter extends BaseAdapter<InsuranceOrderData>{

    public OrderSafeAdapter(Context context) {
        super(context);
    }

    /**
     * The list is passed on untyped; binding later reads each element as InsuranceOrderData.
     */
    public OrderSafeAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override protected RecyclerView.ViewHolder onCreateNormalViewHolder() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_order_safe, null);
        return new SafeHolder(view);
    }

    @Override protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        SafeHolder safeHolder = (SafeHolder) holder;
        // The row data comes from the base adapter's raw list, so each element must be an
        // InsuranceOrderData or this line fails.
        InsuranceOrderData itemData = getDataList().get(position);
        safeHolder.setItem(itemData);
    }

    /**
     * Holds the row's views, looked up once in the constructor so that each bind only sets values.
     */
    class SafeHolder extends RecyclerView.ViewHolder {

        private final TextView mTvPolicyNo;
        private final TextView mTvDate;
        private final TextView mTvInsuranceName;
        private final TextView mTvInsuranceState;
        private final TextView mTvInsuranceStyle;
        private final TextView mTvUserName;
        private final TextView mTvOrderPrice;
        private final Button mBtnCancel;
        private final Button mBtnViewDetail;

        public SafeHolder(View itemView) {
            super(itemView);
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
         * Every call sets all shown fields and the detail listener again, because a recycled
         * holder still carries the previous row's values and click handler.
         */
        public void setItem(final InsuranceOrderData itemData) {
            mTvPolicyNo.setText(itemData.detailId);
            mTvDate.setText(itemData.insTime);
            mTvInsuranceStyle.setText(itemData.insuranceTypeName);
            mTvUserName.setText(itemData.name);
            // Builds the title from flight number and route, e.g. flightNo "F1", startAddress "A"
            // and endAddress "B" give "F1 A-B"; a null part is rendered as the text null.
            String insuranceName = itemData.flightNo + " " + itemData.startAddress + "-" + itemData.endAddress;
            mTvInsuranceName.setText(insuranceName);

            // The yuan sign is put in front of whatever getSettlementPrice returns, with no number
            // formatting here.
            mTvOrderPrice.setText("￥" + itemData.getSettlementPrice());

            // 隐藏取消按钮
            mBtnCancel.setVisibility(View.INVISIBLE);

            // 处理保险状态
            handleState(itemData.insState);

            // 设置点击事件
            mBtnViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // detailId is appended as is, without URL encoding, as the no query parameter
                    // of the local detail page.
                    String url = "file://assets/dist/components/insurance/ins-detail.js?no=" + itemData.detailId;
                    NavigationUtils.launch(mContext, url);
                }
            });
        }

        /**
         * @Description 处理保险状态
         * @param insState 状态
         * @return void
         */
        private void handleState(String insState) {
            // An empty label in white is kept for any code the switch does not list.
            String state = "";
            String textColor = "#ffffff";

            // insState must not be null, since a switch on a null String throws
            // NullPointerException. Codes are matched as exact strings: "0", "01" and "101" share
            // the in-progress label, while "1" matches no case and keeps the defaults.
            switch (insState) {
                case "0":
                case "01":
                case "101":
                    state = "处理中";
                    textColor = "#13b2ff";
                    break;

                case "11":
                    state = "投保成功";
                    textColor = "#66bf3a";
                    break;

                case "12":
                    state = "已过保期";
                    textColor = "#a8b0bd";
                    break;

                case "13":
                    state = "已退保";
                    textColor = "#596a7e";
                    break;

                case "14":
                    state = "已取消";
                    textColor = "#fa4e4e";
                    break;
                // Codes 10 and 14 share the red colour but have different labels.
                case "10":
                    state = "投保失败";
                    textColor = "#fa4e4e";
                    break;
                case "15":
                    state = "退保中...";
                    textColor = "#596a7e";
                    break;
            }

            mTvInsuranceState.setText(state);
            // parseColor only ever receives the fixed hex literals above, so it does not throw
            // IllegalArgumentException here.
            mTvInsuranceState.setTextColor(Color.parseColor(textColor));
        }
    }

}
