/*
 * Binds reimbursement records to rows of the shared item_apply layout and lets the user withdraw
 * or refill a claim from its row. setItem shows the apply date, total amount and reimbursement
 * number. handleState then picks the status label and colour and may turn the hidden cancel button
 * into a withdraw or a refill action through reApplyOrCancelApply. Withdraw asks for confirmation,
 * posts reimNo to the withdraw endpoint and, on success, notifies the registered OnCancelClick.
 * Refill posts reimNo, stores the response locally and opens the edit page.
 */
package com.veldavan.ruyin.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.veldavan.ruyin.R;
import com.veldavan.ruyin.base.adapter.BaseAdapter;
import com.veldavan.ruyin.bean.ReimInfo;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;
import com.veldavan.ruyin.utils.DialogUtils;
import com.veldavan.ruyin.utils.FileUtils;
import com.veldavan.ruyin.utils.NavigationUtils;
import com.veldavan.ruyin.utils.NumberUtils;

import java.util.List;

import moe.banana.support.ToastCompat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报销
 */

public class ReimInfoAdapter extends BaseAdapter<ReimInfo>{

    public ReimInfoAdapter(Context context) {
        super(context);
    }

    /**
     * Set through setOnCancelClickListener and may stay null; then a successful withdraw shows no
     * toast and notifies nobody.
     */
    private OnCancelClick listener;

    public ReimInfoAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override protected RecyclerView.ViewHolder onCreateNormalViewHolder() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_apply, null);
        return new ReimHolder(view);
    }

    @Override protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        ReimHolder reimHolder = (ReimHolder) holder;
        ReimInfo itemData = getDataList().get(position);
        reimHolder.setItem(itemData);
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
     * Reused for many rows, so setItem resets the cancel button, the hidden fields and the
     * listeners on every bind.
     */
    class ReimHolder extends RecyclerView.ViewHolder {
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

        public ReimHolder(View itemView) {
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

        public void setItem(final ReimInfo itemData) {
            // Marks the row with the reimbursement badge; the travel adapter sets a different
            // drawable on the same view.
            mTvNoTip.setBackgroundResource(R.drawable.st_bx);
            // Keeps the first 10 characters of applyTime: a 19-character timestamp is cut to its
            // first 10, and shorter strings pass unchanged. applyTime must not be null.
            if (itemData.applyTime.length() > 10) {
                mTvPolicyNo.setText(itemData.applyTime.substring(0, 10));
            } else {
                mTvPolicyNo.setText(itemData.applyTime);
            }
            // The shared layout's slots are reused here: the date is hidden, the apply time goes
            // in the number slot and the total in the title slot.
            mTvDate.setVisibility(View.GONE);
            mTvInsuranceStyle.setText("实报金额");
            // 费用的总金额
            Log.i("yxgyxg", "setItem: "+NumberUtils.formatFloatNumber(itemData.getTotalAmount()));
            // NumberUtils formats the total; the same call runs twice, once for the log line above
            // and once for display.
            mTvInsuranceName.setText(NumberUtils.formatFloatNumber(itemData.getTotalAmount()));
            // The reimbursement number is shown in the price slot.
            mTvOrderPrice.setText(itemData.reimNo);

            // 隐藏取消按钮
            mBtnCancel.setVisibility(View.INVISIBLE);

            // 隐藏姓名
            mTvUserName.setVisibility(View.GONE);

            // 处理报销状态
            handleState(itemData.reimStatus, itemData);

            // 设置点击事件
            mBtnViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View view) {
                    // The query carries reimNo as no, and reimStatus twice, once as status and
                    // once as reim.
                    String url = "file://assets/dist/components/expense/expense-detail.js?no=" + itemData.reimNo+"&status="+itemData.reimStatus+"&reim="+itemData.reimStatus;
                    NavigationUtils.launch(mContext, url);
                }
            });
        }
        /**
         * @Description 处理报销状态
         * @param insState 状态
         * @return void
         */
        private void handleState(String insState,ReimInfo itemData) {
            // An empty label in blue is kept for codes the switch does not list.
            String state = "";
            String textColor = "#13b2ff";
            //表明资源尚未审核
            if(TextUtils.isEmpty(itemData.checkBy)){
                reApplyOrCancelApply(0,itemData);
            }
            // insState must not be null, as a switch on a null String throws NullPointerException.
            // Codes 20 and 22 give the same label and colour.
            switch (insState){
                case "20" :
                    state = "审核中";
                    textColor = "#13b2ff";
                    break;
                case "22" :
                    state = "审核中";
                    textColor = "#13b2ff";
                    break;
                case "24" :
                    state = "待支付";
                    textColor = "#ffa800";
                    break;
                // Code 28 falls through to 26: both count as rejected and offer refill.
                case "28" :
                case "26" :
                    state = "已拒绝";
                    textColor = "#fa4e4e";
                    reApplyOrCancelApply(1,itemData);
                    break;
                case "30" :
                    state = "支付中";
                    textColor = "#13b2ff";
                    break;
                case "90" :
                    state = "已结清";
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
        private void reApplyOrCancelApply(int reApplyAndCancelTag, final ReimInfo itemData) {
            // Tag 1 sets up refill and tag 0 sets up withdraw; any other value leaves the button
            // as it was.
            if(reApplyAndCancelTag==1){
                mBtnCancel.setText("重新填报");
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View view) {
                        // The refill path is added to Api.baseUrl. The body is a JSON object
                        // holding only reimNo, e.g. {"reimNo":"R1"}.
                        String url = Api.baseUrl+"/ees-tem/tem/reim/refill";
                        JSONObject jsonParam = new JSONObject();
                        // A failed put only prints the stack trace; the request below is still
                        // sent.
                        try {
                            jsonParam.put("reimNo",itemData.reimNo);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        ApiService.reFill(url,jsonParam.toString(), new ApiService.Callback<String>() {
                            @Override
                            public void onSuccess(String data) {
                                // 保存数据到本地
                                FileUtils.getInstance(mContext).save2File("reim",data);
                                // 然后打开页面
                                String url = "file://assets/dist/components/expense/normal.js?edit=1&type=list";
                                // The response is written under the name reim before the edit page
                                // opens, with edit=1 and type=list in its query.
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
                        DialogUtils.showConfirmDialog(mContext, "确认取消申请?", new DialogUtils.Callback() {

                            @Override
                            public void onConfirm() {
                                JSONObject jsonObject=new JSONObject();
                                try {
                                    jsonObject.put("reimNo",itemData.reimNo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String param = jsonObject.toString();
                                String url= Api.baseUrl+"/ees-tem/tem/reim/withdraw";
                                // The body has the same shape as for refill but goes to the
                                // withdraw path.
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
