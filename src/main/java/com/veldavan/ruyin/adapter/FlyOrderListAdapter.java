/*
 * Binds flight order rows, each showing the order number, creation date, airline name with flight
 * number, the route and total price of the first flight, and a status label whose text and colour
 * come from the status code. The cancel button stays hidden unless the order awaits approval and
 * has no checkBy. After a confirm dialog, the button posts a cancel request; on success it toasts
 * the server reply and calls the registered listener. The airline name is looked up by the flight
 * number's first two characters in the AIRLINES section of a JSON file named "code", which is read
 * and parsed again on every bind.
 */
package com.veldavan.ruyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.veldavan.ruyin.R;
import com.veldavan.ruyin.WXApplication;
import com.veldavan.ruyin.base.adapter.BaseAdapter;
import com.veldavan.ruyin.bean.CancelFlyParams;
import com.veldavan.ruyin.bean.FlyOrderData;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;
import com.veldavan.ruyin.utils.DialogUtils;
import com.veldavan.ruyin.utils.FileUtils;
import com.veldavan.ruyin.utils.JsonUtils;
import com.veldavan.ruyin.utils.NavigationUtils;

import java.util.List;
import java.util.Map;

import moe.banana.support.ToastCompat;

public class FlyOrderListAdapter extends BaseAdapter<FlyOrderData> {

    public FlyOrderListAdapter(Context context) {
        super(context);
    }

    public FlyOrderListAdapter(Context context, List<FlyOrderData> list) {
        super(context, list);
    }


    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_order_safe, null);
        return new FlyOrderHolder(view);
    }

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Binding is delegated entirely to the holder, which also attaches fresh click listeners
        // each time.
        FlyOrderHolder flyOrderHolder = (FlyOrderHolder) holder;
        final FlyOrderData itemData = getDataList().get(position);
        flyOrderHolder.setItem(itemData);
    }

    public class FlyOrderHolder extends RecyclerView.ViewHolder {

        private final TextView mTvInsuranceName;
        private final TextView mTvUserName;
        private final TextView mTvInsuranceState;
        private final TextView mTvInsuranceStyle;
        private final Button mBtnCancel;
        private final TextView mTvOrderPrice;
        private final Button mBtnViewDetail;
        private final TextView mTvNoTip;
        private final TextView mTvPolicyNo;
        private final TextView mTvDate;

        public FlyOrderHolder(View itemView) {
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
         * flightInfos must hold at least one entry whose flightNo has at least two characters, or
         * get(0) and substring throw. Example: flightNo "CA1234" looks up key "CA" and shows the
         * airline name followed by "CA1234", and the route line reads depName-arrName.
         */
        public void setItem(final FlyOrderData itemData) {
            mTvPolicyNo.setText(itemData.liantuoOrderNo);
            mTvNoTip.setVisibility(View.GONE);
            mTvDate.setText(itemData.createAt);
            mTvUserName.setVisibility(View.GONE);
            String flightName = getFlight(itemData.flightInfos.get(0).flightNo.substring(0, 2)) + itemData.flightInfos.get(0).flightNo;
            String trip = itemData.flightInfos.get(0).depName + "-" + itemData.flightInfos.get(0).arrName;
            mTvInsuranceStyle.setText(trip);
            mTvInsuranceName.setText(flightName);
            String price = itemData.getTotalPrice();
            mTvOrderPrice.setText("￥" + price);
            // Hidden before handleState so that a recycled holder shows cancel only when this
            // order qualifies; INVISIBLE keeps the button's space in the layout.
            mBtnCancel.setVisibility(View.INVISIBLE);
            handleState(itemData.status, itemData);
            mBtnViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail page is chosen by orderNo, not by the liantuoOrderNo shown in the
                    // row.
                    String url = "file://assets/dist/components/order/order-detail.js?no=" + itemData.orderNo;
                    NavigationUtils.launch(mContext, url);

                }
            });
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.showConfirmDialog(mContext, "确认取消该次航班?", new DialogUtils.Callback() {
                        @Override
                        public void onConfirm() {
                            // canclePNR is sent as 1 along with the order number, and the request
                            // body is this object serialized to JSON by the application's Gson.
                            CancelFlyParams orderParam = new CancelFlyParams();
                            orderParam.orderNo = itemData.orderNo;
                            orderParam.canclePNR = 1;
                            String param = WXApplication.getGson().toJson(orderParam);
                            String url = Api.baseUrl + "/ees-flight/flight/order/cancel";
                            ApiService.cancelOrderOrApply(url, param, new ApiService.Callback<String>() {
                                @Override
                                public void onSuccess(String data) {
                                    // On success the server's reply text is toasted and the
                                    // listener notified, only when a listener is set. A failure
                                    // is toasted.
                                    if (null != listener) {
                                        ToastCompat.makeText(mContext, data, Toast.LENGTH_SHORT).show();
                                        listener.onCancelClickListener();
                                    }
                                }

                                @Override
                                public void onFailure() {
                                    ToastCompat.makeText(mContext, "取消失败！", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });
                }
            });
        }


        /**
         * 处理订单状态
         */
        private void handleState(String insState, FlyOrderData itemData) {
            // A status outside "18" to "28" leaves the text empty and the colour white. insState
            // must not be null, because a switch on a null String throws NullPointerException.
            String state = "";
            String textColor = "#ffffff";
            switch (insState) {
                case "18":
                    state = "处理中";
                    textColor = "#13b2ff";
                    break;
                case "19":
                    state = "提交失败";
                    textColor = "#fa4e4e";
                    break;
                case "20":
                    state = "待审批";
                    textColor = "#13b2ff";
                    // This is the only place the cancel button can become visible: status "20"
                    // with an empty or null checkBy.
                    if (TextUtils.isEmpty(itemData.checkBy)) {
                        mBtnCancel.setText("取消预订");
                        mBtnCancel.setVisibility(View.VISIBLE);
                    }
                    break;
                case "21":
                    state = "出票中…";
                    textColor = "#13b2ff";
                    break;
                case "22":
                    state = "已出票";
                    textColor = "#13b2ff";
                    break;
                case "23":
                    state = "有退改记录";
                    textColor = "#238eed";
                    break;
                case "24":
                    state = "订单取消";
                    textColor = "#fa4e4e";
                    break;
                case "25":
                    state = "出票失败";
                    textColor = "#fa4e4e";
                    break;
                case "26":
                    state = "已驳回";
                    textColor = "#fa4e4e";
                    break;
                case "27":
                    state = "已结束";
                    textColor = "#a8b0bd";
                    break;
                case "28":
                    state = "支付失败";
                    textColor = "#fa4e4e";
                    break;
            }

            mTvInsuranceState.setText(state);
            // Every colour here is a "#rrggbb" literal, a form Color.parseColor accepts.
            mTvInsuranceState.setTextColor(Color.parseColor(textColor));
        }
    }

    public interface OnCancelClick {
        public void onCancelClickListener();
    }

    /**
     * Holds HotelOrderAdapter's OnCancelClick type, and its onCancelClickListener is called after
     * a successful cancel.
     */
    private HotelOrderAdapter.OnCancelClick listener;

    /**
     * Stores the callback used by the cancel flow; calling this again replaces the earlier one.
     */
    public void setOnCancelClickListener(HotelOrderAdapter.OnCancelClick listener) {
        this.listener = listener;
    }

    /**
     * 获取航空公司信息
     */
    private String getFlight(String key) {
        // Returns "" when the file content does not parse to a map or has no AIRLINES section;
        // otherwise it returns whatever AIRLINES maps the key to, which Map.get gives as null for
        // a code that is not listed.
        String flight = "";
        String code = FileUtils.getInstance(mContext).readFile("code");
        Map<String, Map<String, String>> map = (Map<String, Map<String, String>>) JsonUtils.parseJsonToType(code,
                new TypeToken<Map<String, Map<String, String>>>() {
                }.getType());
        if (null != map) {
            Map<String, String> airlines = map.get("AIRLINES");
            if (null != airlines) {
                flight = airlines.get(key);
            }
        }
        return flight;

    }

}
