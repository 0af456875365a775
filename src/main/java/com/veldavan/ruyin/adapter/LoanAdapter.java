/*
 * Lists loan applications in a RecyclerView, reusing the order-item field names on the item_apply
 * layout. Each bind hands the record at the position to LoanHolder.setItem, which fills the date,
 * amount and loan number. handleState then picks the label and color from loanStatus and
 * configures the single action button. That button either withdraws the application after
 * confirmation, posting loanNo to the withdraw endpoint and notifying the OnCancelClick listener
 * on success. Or it saves the record as JSON under the name loan and opens the apply page in edit
 * mode.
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
import com.veldavan.ruyin.bean.LoanInfo;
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

public class LoanAdapter extends BaseAdapter<LoanInfo> {
    /**
     * Set through setOnCancelClickListener; when it is null, a successful withdraw shows nothing
     * and notifies nobody.
     */
    private OnCancelClick listener;

    public LoanAdapter(Context context) {
        super(context);
    }

    public LoanAdapter(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    protected android.support.v7.widget.RecyclerView.ViewHolder onCreateNormalViewHolder() {
        // Inflated without a parent, so the root's layout_* attributes are not applied against the
        // RecyclerView.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.item_apply, null);
        return new LoanHolder(v);
    }

    @Override
    protected void onBindNormalViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {
        LoanHolder loanHolder = (LoanHolder) holder;
        // position must be a valid index into the base adapter's data list.
        final LoanInfo itemData = getDataList().get(position);
        loanHolder.setItem(itemData);
    }

    class LoanHolder extends android.support.v7.widget.RecyclerView.ViewHolder {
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

        public LoanHolder(View itemView) {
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
         * The action button starts INVISIBLE on each bind, so a recycled row loses the action of
         * the record it showed before; handleState may then reveal it. Unlike the other order
         * rows, the tip view stays visible with its own background, and the price field shows the
         * loan number.
         */
        public void setItem(final LoanInfo itemData) {
            mTvNoTip.setBackgroundResource(R.drawable.st_jk);
            // Keeps only the first 10 characters, so a 19-character time string is cut to its
            // leading 10. Strings of 10 characters or fewer are shown whole. applyTime must not be
            // null.
            if (itemData.applyTime.length() > 10){
                mTvPolicyNo.setText(itemData.applyTime.substring(0, 10));
            }else{
                mTvPolicyNo.setText(itemData.applyTime);
            }

            mTvDate.setVisibility(View.GONE);
            mTvInsuranceStyle.setText("借款金额");
            mTvInsuranceName.setText(NumberUtils.formatFloatNumber(itemData.loanTotal));
            mTvOrderPrice.setText(itemData.loanNo);
            mBtnCancel.setVisibility(View.INVISIBLE);
            mTvUserName.setVisibility(View.GONE);
            handleState(itemData.loanStatus, itemData);

            mBtnViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Three values go to the detail page unencoded: the loan number, status and
                    // loanStatus.
                    String url = "file://assets/dist/components/main/loan-detail.js?no=" + itemData.loanNo+"&status="+itemData.status+"&loan="+itemData.loanStatus;
                    NavigationUtils.launch(mContext, url);
                }
            });
        }

        /**
         * Converts sp to pixels with the display's scaledDensity and rounds to the nearest integer
         * by adding 0.5 before truncating. For example, 13sp at a scale of 1.5 is 19.5, plus 0.5
         * gives 20.0, which becomes 20.
         */
        public int sp2px(Context context, float spValue){
            float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
            return (int) (spValue * fontScale + 0.5f);
        }

        /**
         * The checkBy test runs first, so any row with an empty checkBy gets the withdraw button.
         * Codes "26" and "28" then call reApplyOrCancelApply(1), which overrides that text and
         * listener, so rejected records always offer resubmission. insState must not be null,
         * since a switch on a null String throws NullPointerException. Unmatched codes show an
         * empty label in the initial color. "20" and "22" share a label, as do "26" and "28".
         */
        private void handleState(String insState, LoanInfo itemData) {
            String state = "";
            String textColor = "#13b2ff";
            if (TextUtils.isEmpty(itemData.checkBy)) {
                reApplyOrCancelApply(0, itemData);
            }
            switch (insState) {
                case "10":
                    state = "暂存";
                    textColor = "#13b2ff";
                    break;
                case "20":
                    state = "审核中";
                    textColor = "#13b2ff";
                    break;
                case "22":
                    state = "审核中";
                    textColor = "#13b2ff";
                    break;
                case "24":
                    state = "待支付";
                    textColor = "#ffa800";
                    break;
                case "26":
                    state = "已拒绝";
                    textColor = "#fa4e4e";
                    reApplyOrCancelApply(1, itemData);
                    break;
                case "28":
                    state = "已拒绝";
                    textColor = "#fa4e4e";
                    reApplyOrCancelApply(1, itemData);
                    break;
                case "30":
                    state = "支付中";
                    textColor = "#13b2ff";
                    break;
                case "32":
                    state = "待还款";
                    textColor = "#13b2ff";
                    break;
                case "90":
                    state = "已结清";
                    textColor = "#7d7d7d";
                    break;
                case "92":
                    state = "坏账";
                    textColor = "#13b2ff";
                    break;
                case "95":
                    state = "已作废";
                    textColor = "#fa4e4e";
                    break;
            }
            mTvInsuranceState.setText(state);
            mTvInsuranceState.setTextColor(Color.parseColor(textColor));
        }

        /**
         * @param reApplyAndCancelTag 0  代表取消申请； 1  代表重新填报
         */
        private void reApplyOrCancelApply(int reApplyAndCancelTag, final LoanInfo data) {
            // Each branch sets the text, the visibility and the listener together, so the last
            // call in handleState alone decides how the button behaves. Tags other than 0 and 1
            // change nothing.
            if (reApplyAndCancelTag == 1) {
                mBtnCancel.setText("重新填报");
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole record is written as JSON under the name loan before the apply
                        // page is opened with edit=1.
                        FileUtils.getInstance(mContext).save2File("loan", WXApplication.getGson().toJson(data));
                        String url = "file://assets/dist/components/main/loan-apply.js?edit=1&type=list";
                        NavigationUtils.launch(mContext, url);
                    }
                });
            } else if (reApplyAndCancelTag == 0) {
                mBtnCancel.setText("取消申请");
                mBtnCancel.setVisibility(View.VISIBLE);
                mBtnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showConfirmDialog(mContext, "确认取消该申请?", new DialogUtils.Callback() {
                            @Override
                            public void onConfirm() {
                                // With a String key and value, put does not throw in practice. If
                                // loanNo is null, org.json's put removes the key and the body
                                // becomes an empty object.
                                JSONObject jsonObject = new JSONObject();
                                try {
                                    jsonObject.put("loanNo", data.loanNo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                String param = jsonObject.toString();
                                String url = Api.baseUrl + "/ees-tem/tem/loan/withdraw";
                                ApiService.cancelOrderOrApply(url, param, new ApiService.Callback<String>() {
                                    @Override
                                    public void onSuccess(String data) {
                                        // The toast shows the server's returned text, and it
                                        // appears only when a listener is registered; that
                                        // listener is then notified.
                                        if (listener != null) {
                                            ToastCompat.makeText(mContext, data, Toast.LENGTH_SHORT).show();
                                            listener.onCancelClickListener();
                                        }
                                    }

                                    // A failed withdraw leaves the row unchanged and shows no
                                    // message.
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

    /**
     * Replaces any earlier listener. The callbacks read this field when a response arrives, so a
     * listener set later still receives results from requests already sent.
     */
    public void setOnCancelClickListener(OnCancelClick listener) {
        this.listener = listener;
    }

    /**
     * Called once for each withdraw the server reports as successful.
     */
    public interface OnCancelClick {
        void onCancelClickListener();
    }
}
