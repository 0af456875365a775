/*
 * Shows hotel booking records in a RecyclerView list, using the same order-item layout as the
 * other order adapters. Each bind passes the record at the position to HotelOrderHolder.setItem.
 * setItem fills the row, then calls handleState to map hotelOrderStatus to a label, a color and
 * whether the cancel button appears. Cancelling goes through a confirm dialog and then posts a
 * JSON body to the hotel cancel endpoint. On success the registered OnCancelClick listener is
 * notified.
 */
package com.veldavan.ruyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldavan.ruyin.R;
import com.veldavan.ruyin.WXApplication;
import com.veldavan.ruyin.base.adapter.BaseAdapter;
import com.veldavan.ruyin.bean.HotelOrderData;
import com.veldavan.ruyin.bean.OrderParam;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;
import com.veldavan.ruyin.utils.DialogUtils;
import com.veldavan.ruyin.utils.NavigationUtils;

import java.util.List;

import moe.banana.support.ToastCompat;

public class HotelOrderAdapter extends BaseAdapter<HotelOrderData> {
    /**
     * Set through setOnCancelClickListener; while it is null, a successful cancel shows no toast
     * and notifies nobody.
     */
    private OnCancelClick listener;

    public HotelOrderAdapter(Context context) {
        super(context);
    }

    public HotelOrderAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    protected android.support.v7.widget.RecyclerView.ViewHolder onCreateNormalViewHolder() {
        // Inflated without a parent, so the root's layout_* attributes are not applied against the
        // RecyclerView.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_order_safe, null);
        return new HotelOrderHolder(v);
    }

    @Override
    protected void onBindNormalViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        HotelOrderHolder hotelHolder = (HotelOrderHolder) holder;
        final HotelOrderData itemData = getDataList().get(position);
        hotelHolder.setItem(itemData);
    }

    class HotelOrderHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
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

        public HotelOrderHolder(View itemView) {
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
         * The cancel button is reset to INVISIBLE before handleState runs, so a recycled row from
         * a cancellable booking does not keep a visible button; handleState is the only place that
         * shows it again. The nights label wraps hotelDays between the two characters, e.g. 3
         * becomes 共3晚.
         */
        public void setItem(final HotelOrderData itemData) {
            mTvPolicyNo.setText(itemData.createTime);
            mTvNoTip.setVisibility(View.GONE);
            mTvDate.setVisibility(View.GONE);
            mTvInsuranceStyle.setText(itemData.hotelName);
            mTvInsuranceName.setText("共" + itemData.hotelDays + "晚");
            mTvOrderPrice.setText("￥" + itemData.getBillAmount());
            mBtnCancel.setVisibility(View.INVISIBLE);
            mTvUserName.setVisibility(View.GONE);
            handleState(itemData.hotelOrderStatus, itemData);

            mBtnViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = "file://assets/dist/components/hotel/order-detail.js?no=" + itemData.hotelOrderNo + "&from=4";
                    NavigationUtils.launch(mContext, url);
                }
            });
            // This listener is attached for every status but can only be clicked once handleState
            // has made the button visible. It captures this bind's itemData, so the cancel targets
            // the record currently shown.
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogUtils.showConfirmDialog(mContext, "确认取消预订?", new DialogUtils.Callback() {
                        @Override
                        public void onConfirm() {
                            //取消预订传入参数
                            OrderParam orderParam = new OrderParam();
                            // The booking is identified by hotelOrderNo and serialized with the
                            // application's shared Gson instance, together with a fixed
                            // cancelCode.
                            orderParam.affiliateConfirmationId = itemData.hotelOrderNo;
                            orderParam.cancelCode = "5";
                            String param = WXApplication.getGson().toJson(orderParam);
                            String url = Api.baseUrl + "/ees-hotel/hotel/domestic/order/cancel_order";
                            ApiService.cancelOrderOrApply(url, param, new ApiService.Callback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    // The server's returned string becomes the toast text, and it
                                    // is shown only when a listener is registered.
                                    if (listener != null) {
                                        ToastCompat.makeText(mContext, data, Toast.LENGTH_SHORT).show();
                                        listener.onCancelClickListener();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    // Every failure gives the same fixed message, with no detail
                                    // from the response.
                                    ToastCompat.makeText(mContext, "取消失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });
        }

        /**
         * Maps status codes "1" to "10" to a label and a text color. insState must not be null,
         * because a switch on a null String throws NullPointerException. An unmatched code leaves
         * the label empty and the color at the initial #ffffff. Codes "3" and "5" always show the
         * cancel button. Code "1" shows it only when checkBy is empty, so a pending booking with a
         * checkBy value stays without the button.
         */
        private void handleState(String insState, HotelOrderData itemData) {
            String state = "";
            String textColor = "#ffffff";
            switch (insState) {
                case "1":  //待审批
                    state = "待审批";
                    textColor = "#13b2ff";
                    if (TextUtils.isEmpty(itemData.checkBy)) {
                        mBtnCancel.setText("取消预订");
                        mBtnCancel.setVisibility(View.VISIBLE);
                    }
                    break;
                case "2":  //已驳回
                    state = "已驳回";
                    textColor = "#fa4e4e";
                    break;
                case "3":  //处理中
                    state = "处理中...";
                    textColor = "#13b2ff";
                    mBtnCancel.setText("取消预订");
                    mBtnCancel.setVisibility(View.VISIBLE);
                    break;
                case "4":  //订单失败
                    state = "订单失败";
                    textColor = "#fa4e4e";
                    break;
                case "5":  //待入住
                    state = "待入住";
                    textColor = "#66bf3a";
                    mBtnCancel.setText("取消预订");
                    mBtnCancel.setVisibility(View.VISIBLE);
                    break;
                case "6":  //已入住
                    state = "已入住";
                    textColor = "#66bf3a";
                    break;
                case "7":  //已离店
                    state = "已离店";
                    textColor = "#596a7e";
                    break;
                case "8":  //订单取消
                    state = "订单取消";
                    textColor = "#fa4e4e";
                    break;
                case "9":
                    state = "未到店";
                    textColor = "#fa4e4e";
                    break;
                case "10":
                    state = "支付失败";
                    textColor = "#fa4e4e";
                    break;
            }
            mTvInsuranceState.setText(state);
            mTvInsuranceState.setTextColor(Color.parseColor(textColor));
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the toast and the notification after a
     * successful cancel.
     */
    public void setOnCancelClickListener(OnCancelClick listener) {
        this.listener = listener;
    }

    /**
     * Called once for each cancellation the server reports as successful.
     */
    public interface OnCancelClick {
        void onCancelClickListener();
    }
}
