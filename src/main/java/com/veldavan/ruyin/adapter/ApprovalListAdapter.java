/*
 * Drives the pending-approval list: each row shows the applicant, date, amount, a type label and
 * icon, and a month header when the month differs from the row above. Tapping a row opens a detail
 * page chosen by applyType. The agree and reject buttons build an ApprovalDialog whose
 * confirmation posts the decision to the workflow approve endpoint and, on success, passes the
 * reply to the registered listener and refreshes the list. Flight rows (type 5, not a change) and
 * hotel rows (type 6) also run a per-holder CountDownTimer for the time left to approve. Every
 * started timer is also kept in countDownMap so that cancelAllTimers can stop them together.
 */
package com.veldavan.ruyin.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldavan.ruyin.R;
import com.veldavan.ruyin.base.adapter.BaseAdapter;
import com.veldavan.ruyin.bean.ApprovalInfo;
import com.veldavan.ruyin.net.Api;
import com.veldavan.ruyin.net.ApiService;
import com.veldavan.ruyin.utils.DateUtil;
import com.veldavan.ruyin.utils.NavigationUtils;
import com.veldavan.ruyin.utils.NumberUtils;
import com.veldavan.ruyin.widget.ApprovalDialog;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:  待审批列表
 */

public class ApprovalListAdapter extends BaseAdapter<ApprovalInfo> {

    /**
     * Timers keyed by the hash code of each holder's countdown TextView, so rebinding a holder
     * overwrites its entry with the new timer; the map is read only by cancelAllTimers, which
     * reaches timers of holders that are no longer in view.
     */
    private SparseArray<CountDownTimer> countDownMap;

    /**
     * Receives the server reply after a successful approval; while it is null, a success neither
     * stops the row's timer nor refreshes the list.
     */
    OnApprovalListener onApprovalListener;

    public ApprovalListAdapter(Context context) {
        super(context);
        countDownMap = new SparseArray<>();
    }

    /**
     * Both constructors create the timer map. cancelAllTimers checks it for null.
     */
    public ApprovalListAdapter(Context context, List<ApprovalInfo> list) {
        super(context, list);
        countDownMap = new SparseArray<>();
    }

    /**
     * Delegates unchanged to the base adapter's view type.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateNormalViewHolder() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_approval_list, null);
        return new ApprovalHolder(view);
    }

    /**
     * All three click listeners capture this bind's itemData and position, so each detail URL
     * carries the position the row had when it was bound.
     */
    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ApprovalHolder approvalHolder = (ApprovalHolder) holder;
        final ApprovalInfo itemData = getDataList().get(position);
        approvalHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String navigationTo = "";
                // applyType must not be null, because a switch on a null String throws
                // NullPointerException; any value other than "1" to "6" leaves navigationTo empty,
                // and it is still passed to launch.
                switch (itemData.applyType) {
                    case "1":
                        navigationTo = "file://assets/dist/components/main/loan-detail.js?no=" + itemData.applyNo + "&role=0&index=" + position + "&taskId=" + itemData.taskId;
                        break;
                    case "2":
                        navigationTo = "file://assets/dist/components/expense/expense-detail.js?no=" + itemData.applyNo + "&role=0&index=" + position + "&taskId=" + itemData.taskId;
                        break;
                    case "3":
                        navigationTo = "file://assets/dist/components/travel/travel-detail.js?no=" + itemData.applyNo + "&role=0&index=" + position + "&taskId=" + itemData.taskId;
                        break;
                    case "4":
                        navigationTo = "file://assets/dist/components/personal/quota-approval.js?no=" + itemData.applyNo + "&role=0&from=1&index=" + position + "&taskId=" + itemData.taskId;
                        break;
                    case "5":
                        // Type 5 with extAttr "1" opens the change-approval page, whose URL has no
                        // role parameter; any other extAttr, including null, opens the flight
                        // approval page with role=0.
                        if (null != itemData.extAttr && itemData.extAttr.equals("1"))
                            navigationTo = "file://assets/dist/components/order/change-approval.js?no=" + itemData.applyNo + "&index=" + position + "&taskId=" + itemData.taskId;
                        else
                            navigationTo = "file://assets/dist/components/order/fly-approval.js?no=" + itemData.applyNo + "&role=0&index=" + position + "&taskId=" + itemData.taskId;
                        break;
                    case "6":
                        navigationTo = "file://assets/dist/components/hotel/order-approval.js?no=" + itemData.applyNo + "&from=1&index=" + position+ "&taskId="+itemData.taskId;
                        break;
                }
                NavigationUtils.launch(mContext, navigationTo);
            }
        });
        // 同意
        approvalHolder.btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprovalDialog dialog = new ApprovalDialog(mContext);
                dialog.setOnClickListener(new ApprovalDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick(String opinion) {
                        // Agree sends attitude 1 with the opinion typed in the dialog; the reject
                        // handler below sends 0.
                        approval(1, itemData, opinion, position, approvalHolder);
                    }
                });
            }
        });
        // 驳回
        approvalHolder.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApprovalDialog dialog = new ApprovalDialog(mContext);
                dialog.setOnClickListener(new ApprovalDialog.OnClickListener() {
                    @Override
                    public void onPositiveClick(String opinion) {
                        approval(0, itemData, opinion, position, approvalHolder);
                    }
                });
            }
        });
        // The countdown is set up before the row text is filled, and it first stops any timer the
        // recycled holder still carries.
        setCountDown(itemData, approvalHolder);
        approvalHolder.setItem(itemData, position);
    }

    /**
     * 设置倒计时
     */
    private void setCountDown(final ApprovalInfo itemData, final ApprovalHolder approvalHolder) {
        // A recycled holder may still be running the previous row's timer, which would keep
        // writing into this row's countdown text.
        if (null != approvalHolder.countDownTimer) {
            approvalHolder.countDownTimer.cancel();
        }
        // Only flight (5) and hotel (6) rows can show a countdown; every other type hides the
        // view.
        if (itemData.applyType.equals("5") || itemData.applyType.equals("6")) {
            if (!TextUtils.isEmpty(itemData.createAt)) {
                Long createTime = null;
                try {
                    createTime = DateUtil.parse2Date2(itemData.createAt).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                    // Without a creation time there is no countdown to show.
                    approvalHolder.tvCountDown.setVisibility(View.GONE);
                    return;
                }
                // Milliseconds since the application was created, measured by the device clock.
                Long elapsedTime = System.currentTimeMillis() - createTime;
                long leftTime = 0;
                // A type 5 row with extAttr "1" gets neither window, so leftTime stays 0 and the
                // countdown is hidden. Example: a flight row created 10 minutes ago has 900000 -
                // 600000 = 300000 ms left, and a hotel row of the same age has 1800000 - 600000 =
                // 1200000 ms.
                if (itemData.applyType.equals("5") && !"1".equals(itemData.extAttr)) {
                    // 飞机票
                    leftTime = 15 * 60 * 1000 - elapsedTime;
                } else if (itemData.applyType.equals("6")) {
                    // 酒店
                    leftTime = 30 * 60 * 1000 - elapsedTime;
                }
                if (null != approvalHolder.countDownTimer) {
                    approvalHolder.countDownTimer.cancel();
                }
                // Zero or negative time left means the window has passed, so the row shows no
                // countdown.
                if (0 < leftTime) {
                    // Ticks once a second, and the view becomes visible only on the first tick;
                    // with 300000 ms left it shows about "05:00" and counts down until onFinish
                    // hides it.
                    approvalHolder.countDownTimer = new CountDownTimer(leftTime, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            approvalHolder.tvCountDown.setVisibility(View.VISIBLE);
                            approvalHolder.tvCountDown.setText(getMinuteSecond(millisUntilFinished));
                        }

                        @Override
                        public void onFinish() {
                            approvalHolder.tvCountDown.setText("00:00");
                            approvalHolder.tvCountDown.setVisibility(View.GONE);
                        }
                    }.start();
                    // Stored after start so that cancelAllTimers can stop the timer even after the
                    // holder is rebound or scrolled away.
                    countDownMap.put(approvalHolder.tvCountDown.hashCode(), approvalHolder.countDownTimer);
                } else {
                    approvalHolder.tvCountDown.setText("00:00");
                    approvalHolder.tvCountDown.setVisibility(View.GONE);

                }
            }
        } else {
            approvalHolder.tvCountDown.setVisibility(View.GONE);
        }
    }

    /**
     * 审批
     *
     * @param type  1 同意 0 驳回
     */
    private void approval(int type, ApprovalInfo itemData, String opinion, final int position, final ApprovalHolder approvalHolder) {

        // In the request body, attitude 1 agrees and 0 rejects, attitudeDesc is the dialog
        // opinion, and taskId with applyNo identify the workflow task.
        JSONObject params = new JSONObject();
        try {
            params.put("attitude", type);
            params.put("attitudeDesc", opinion);
            params.put("taskId", itemData.taskId);
            params.put("applyNo", itemData.applyNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Api.baseUrl + "/ees-workflow/workflow/approve";
        // The reply body reaches onSuccess as a String and goes to the listener unchanged;
        // onFailure does nothing, so the row stays as it was.
        ApiService.cancelOrderOrApply(url, params.toString(), new ApiService.Callback<String>() {
            @Override
            public void onSuccess(String data) {
                if (null != onApprovalListener) {
                    onApprovalListener.onSuccess(data);
                    // Stops the approved row's countdown before notifyDataSetChanged rebinds the
                    // whole list.
                    if (null != approvalHolder.countDownTimer) {
                        approvalHolder.countDownTimer.cancel();
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * 返回分秒的倒计时
     */
    public static String getMinuteSecond(long ms) {

        // Splits ms into days, hours, minutes and seconds by integer division, then returns only
        // minutes and seconds, each padded to two digits. Example: 3725000 ms is 1 h 2 min 5 s and
        // gives "02:05", and 299500 ms gives "04:59" because the leftover 500 ms is dropped. The
        // windows set in setCountDown are at most 30 minutes, so the hour part is never reached
        // there.
        int ss = 1000;
        int mi = ss * 60;
        int hh = mi * 60;
        int dd = hh * 24;
        long day = ms / dd;
        long hour = (ms - day * dd) / hh;
        long minute = (ms - day * dd - hour * hh) / mi;
        long second = (ms - day * dd - hour * hh - minute * mi) / ss;

        String strMinute;
        String strSecond;
        if (minute < 10) {
            strMinute = "0" + minute;
        } else {
            strMinute = "" + minute;
        }
        if (second < 10) {
            strSecond = "0" + second;
        } else {
            strSecond = "" + second;
        }
        return strMinute + ":" + strSecond;
    }

    /**
     * Cancels every timer stored in countDownMap; the entries stay in the map afterwards.
     */
    public void cancelAllTimers() {
        if (null != countDownMap) {
            int size = countDownMap.size();
            for (int i = 0; i < size; i++) {
                CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
                if (null != cdt) {
                    cdt.cancel();
                }
            }
        }
    }

    /**
     * Replaces any earlier listener; with null, a successful approval does nothing further.
     */
    public void setOnApprovalListener(OnApprovalListener onApprovalListener) {
        this.onApprovalListener = onApprovalListener;
    }

    public interface OnApprovalListener {
        public void onSuccess(String data);
    }

    /**
     * Holds one row's views plus the timer currently driving its tvCountDown, which setCountDown
     * cancels and replaces on each bind.
     */
    class ApprovalHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        TextView tvContent;
        TextView tvTime;
        TextView tvMoney;
        TextView tvChange;
        TextView tvCountDown;
        Button btnReject;
        Button btnAgree;
        ImageView img;
        LinearLayout llFlyDirection;
        TextView tvFlyStart;
        TextView tvFlyEnd;
        TextView tvHead;
        public CountDownTimer countDownTimer;

        public ApprovalHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
            tvMoney = itemView.findViewById(R.id.tv_money);
            tvChange = itemView.findViewById(R.id.tv_change);
            tvCountDown = itemView.findViewById(R.id.tv_count_down);
            btnReject = itemView.findViewById(R.id.btn_reject);
            btnAgree = itemView.findViewById(R.id.btn_agree);
            img = itemView.findViewById(R.id.img);
            llFlyDirection = itemView.findViewById(R.id.ll_fly_direction);
            tvFlyStart = itemView.findViewById(R.id.tv_fly_start);
            tvFlyEnd = itemView.findViewById(R.id.tv_fly_end);
            tvHead = itemView.findViewById(R.id.tv_head);
        }

        /**
         * applyUser and applyTime must be non-null. A month header appears only on the first row,
         * or when this row's apply month differs from the month of the row above in mList.
         * Example: months A, A, B give headers on rows 0 and 2 only.
         */
        public void setItem(ApprovalInfo itemData, int position) {
            tvName.setText(itemData.applyUser.realName);
            // Shows only the part of applyTime before the first space, or all of it without one.
            if (itemData.applyTime.contains(" ")) {
                String[] times = itemData.applyTime.split(" ");
                tvTime.setText(times[0]);
            } else {
                tvTime.setText(itemData.applyTime);
            }
            tvMoney.setText("￥" + NumberUtils.formatFloatNumber(itemData.payAmount));
            // tvChange is hidden on every bind, and setOtherData shows it again only for a flight
            // change row.
            tvChange.setVisibility(View.GONE);
            if (position == 0) {
                tvHead.setText(itemData.getApplyMonth());
                tvHead.setVisibility(View.VISIBLE);
            } else {
                String month = itemData.getApplyMonth();
                String oldMonth = mList.get(position - 1).getApplyMonth();
                if (month.equals(oldMonth)) {
                    tvHead.setVisibility(View.GONE);
                } else {
                    tvHead.setText(itemData.getApplyMonth());
                    tvHead.setVisibility(View.VISIBLE);
                }
            }
            setOtherData(itemData.applyType, itemData);

        }

        /**
         * Fills the type label and icon. The route line is hidden first, so a recycled holder
         * shows it only for a flight row.
         */
        private void setOtherData(String applyType, ApprovalInfo itemData) {
            llFlyDirection.setVisibility(View.GONE);
            switch (applyType) {
                case "1":
                    tvContent.setText("借款");
                    Glide.with(itemView.getContext()).load(R.drawable.mine_loan).into(img);
                    break;
                case "2":
                    tvContent.setText("报销");
                    Glide.with(itemView.getContext()).load(R.drawable.mine_expense).into(img);
                    break;
                case "3":
                    tvContent.setText("出差");
                    Glide.with(itemView.getContext()).load(R.drawable.mine_business).into(img);
                    // Travel rows show no amount, which clears the text set in setItem.
                    tvMoney.setText("");
                    break;
                case "4":
                    tvContent.setText("额度申请");
                    // Clears whatever icon a previous row loaded into this recycled ImageView.
                    Glide.clear(img);
                    break;
                case "5":
                    tvContent.setText("飞机消费");
                    llFlyDirection.setVisibility(View.VISIBLE);
                    // Splits the summary on "-": the first part is the start and the second the
                    // end. "A-B-C" shows A and B, and "A-" shows A and an empty end.
                    if (!TextUtils.isEmpty(itemData.summary) && itemData.summary.contains("-")) {
                        tvFlyStart.setText(itemData.summary.split("-", -1)[0]);
                        tvFlyEnd.setText(itemData.summary.split("-", -1)[1]);
                    }
                    Glide.with(itemView.getContext()).load(R.drawable.consume_fly).into(img);
                    // extAttr "1" marks a change request, which shows the change tag.
                    if ("1".equals(itemData.extAttr))
                        tvChange.setVisibility(View.VISIBLE);
                    else
                        tvChange.setVisibility(View.GONE);
                    break;
                case "6":
                    tvContent.setText("酒店消费");
                    Glide.with(itemView.getContext()).load(R.drawable.consume_hotel).into(img);
                    break;
            }
        }
    }
}
