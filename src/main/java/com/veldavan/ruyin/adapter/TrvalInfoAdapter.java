/*
 * Binds business-trip applications to rows of the same item_apply layout used for reimbursements
 * and offers withdraw or refill actions from the row. setItem fills in the apply date, purpose,
 * loan total and matter number, and hides unused fields and the cancel button. handleState then
 * maps matterStatus to a label and colour and may enable the cancel button through
 * reApplyOrCancelApply. Withdraw is confirmed in a dialog and posts matterNo to the trip withdraw
 * endpoint, calling the registered OnCancelClick on success. Refill fetches the trip detail,
 * stores it under travel and opens the apply page in edit mode.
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

import com.veldavan.ruyin.R;
import com.veldavan.ruyin.base.adapter.BaseAdapter;
import com.veldavan.ruyin.bean.TrvalInfo;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;
import com.veldavan.ruyin.utils.DialogUtils;
import com.veldavan.ruyin.utils.FileUtils;
import com.veldavan.ruyin.utils.NavigationUtils;

import java.util.List;

import moe.banana.support.ToastCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class TrvalInfoAdapter extends BaseAdapter<TrvalInfo>{

    public TrvalInfoAdapter(Context context) {
        super(context);
    }
    /**
     * Set through setOnCancelClickListener and may stay null; then a successful withdraw shows no
     * toast and notifies nobody.
     */
    private OnCancelClick listener;

    public TrvalInfoAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override protected RecyclerView.ViewHolder onCreateNormalViewHolder() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_apply, null);
        return new TrvalHolder(view);
    }

    @Override protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        TrvalHolder trvalHolder = (TrvalHolder) holder;
        // Each element of the base adapter's raw list must be a TrvalInfo, or this line fails.
        TrvalInfo itemData = getDataList().get(position);
        trvalHolder.setItem(itemData);
    }

    /**
     * Fired only after the withdraw request succeeds, not when the button is tapped.
     */
    public interface OnCancelClick{
        void onCancelClickListener();
    }

    public void setOnCancelClickListener(OnCancelClick listener){
        this.listener=listener;
    }

    /**
     * Reused across rows, so setItem re-hides the cancel button and resets the listeners on every
     * bind.
     */
    class TrvalHolder extends RecyclerView.ViewHolder {
        private final TextView mTvNoTip;
        private final TextView mTvPolicyNo;
        private final TextView mTvDate;
        private final TextView mTvInsuranceName;
        private final TextView mTvInsuranceState;
        private final TextView mTvInsuranceStyle;
        private final TextView mTvUserName;
        private final TextView mTvOrderPrice;
        private final Button mBtnCancel;
        private final Button mBtnViewDetail;

        public TrvalHolder(View itemView) {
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


        public void setItem(final TrvalInfo itemData) {


            // Marks the row with the travel badge, on the same view the reimbursement adapter uses
            // for its badge.
            mTvNoTip.setBackgroundResource(R.drawable.st_cc);

            // Keeps the first 10 characters of applyTime: a 19-character timestamp is cut to its
            // first 10, and shorter strings pass unchanged. applyTime must not be null.
            if (itemData.applyTime.length() > 10) {
                mTvPolicyNo.setText(itemData.applyTime.substring(0, 10));
            } else {
                mTvPolicyNo.setText(itemData.applyTime);
            }

            // 隐藏日期
            mTvDate.setVisibility(View.GONE);
            mTvInsuranceStyle.setText(itemData.purpose);

            // Concatenating with an empty string turns loanTotal into text whatever its type; a
            // null value shows as null.
            mTvInsuranceName.setText(itemData.loanTotal+"");

            // The matter number is shown in the price slot.
            mTvOrderPrice.setText(itemData.matterNo);

            // 隐藏取消按钮
            mBtnCancel.setVisibility(View.INVISIBLE);

            // 隐藏姓名
            mTvUserName.setVisibility(View.GONE);

            // 处理出差状态
            handleState(itemData.matterStatus, itemData);

            // 设置点击事件
            mBtnViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The detail page gets matterNo as no and itemData.status as status; status is
                    // a separate field from the matterStatus that handleState reads.
                    String url = "file://assets/dist/components/travel/travel-detail.js?no=" + itemData.matterNo+"&status="+itemData.status;
                    NavigationUtils.launch(mContext, url);
                }
            });
        }

        /**
         * @Description 处理出差状态
         * @param insState 状态
         * @return void
         */
        private void handleState(String insState,TrvalInfo itemData) {
            // An empty label in blue is kept for codes the switch does not list.
            String state = "";
            String textColor = "#13b2ff";

            // insState must not be null, as a switch on a null String throws NullPointerException.
            // checkBy is read only for code 20, so only a pending trip that nobody has checked
            // gets the withdraw button.
            switch (insState){
                case "20" :
                    state = "审核中";
                    textColor = "#13b2ff";
                    //表明资源尚未审核
                    if(TextUtils.isEmpty(itemData.checkBy)){
                        reApplyOrCancelApply(0,itemData);
                    }
                    break;
                // A rejected trip always gets refill, whatever checkBy holds.
                case "26" :
                    state = "已拒绝";
                    textColor = "#fa4e4e";
                    reApplyOrCancelApply(1,itemData);
                    break;
                case "90" :
                    state = "已通过";
                    textColor = "#7d7d7d";
                    break;
                case "95" :
                    state = "已作废";
                    textColor = "#fa4e4e";
                    break;
            }

            mTvInsuranceState.setText(state);
            mTvInsuranceState.setTextColor(Color.parseColor(textColor));
        }
        /**
         * @Description 判断是否该出现取消申请 0出现 1重新填报
         * @param reApplyAndCancelTag
         * @return void
         */
        private void reApplyOrCancelApply(int reApplyAndCancelTag,final TrvalInfo itemData) {
            // Tag 1 sets up refill and tag 0 sets up withdraw; any other value leaves the button
            // as it was.
            if(reApplyAndCancelTag==1){
                mBtnCancel.setText("重新填报");
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // Refill queries the trip detail path with a body holding only matterNo,
                        // e.g. {"matterNo":"M1"}; a failed put only prints the trace and the
                        // request is still sent.
                        String url = Api.baseUrl+"/ees-tem/tem/business_trip/query_detail";
                        JSONObject jsonParam = new JSONObject();
                        try {
                            jsonParam.put("matterNo",itemData.matterNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ApiService.reFill(url,jsonParam.toString(), new ApiService.Callback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // 保存数据到本地
                                FileUtils.getInstance(mContext).save2File("travel",data);
                                // 然后打开页面
                                String url = "file://assets/dist/components/travel/travel-apply.js?edit=1&type=list";
                                // The response is written under the name travel before the apply
                                // page opens, with edit=1 and type=list in its query.
                                NavigationUtils.launch(mContext,url);
                            }

                            // A failed refill is not reported: no message is shown and no page
                            // opens.
                            @Override
                            public void onFailure() {

                            }
                        });
                    }
                });
            }else if(reApplyAndCancelTag==0){
                mBtnCancel.setText("取消申请");
                mBtnCancel.setVisibility(View.VISIBLE);
                //点击事件
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is sent until the user confirms the dialog.
                        DialogUtils.showConfirmDialog(mContext, "确认取消预订?", new DialogUtils.Callback() {
                            @Override
                            public void onConfirm() {
                                JSONObject jsonObject=new JSONObject();
                                try {
                                    jsonObject.put("matterNo",itemData.matterNo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String param = jsonObject.toString();
                                // The body has the same matterNo shape as for refill but goes to
                                // the trip withdraw path.
                                String url= Api.baseUrl+"/ees-tem/tem/business_trip/withdraw";
                                ApiService.cancelOrderOrApply(url,param, new ApiService.Callback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        // The server's response text becomes the toast and the
                                        // owner is notified, both only when a listener is set.
                                        if(listener!=null){
                                            ToastCompat.makeText(mContext, data, Toast.LENGTH_SHORT).show();
                                            listener.onCancelClickListener();
                                        }
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                });
                            }
                        });
                    }
                });
            }
        }

    }
}
