/*
 * Binds finished approval records to list rows and opens a detail page for the record when a row
 * is tapped. onBindNormalViewHolder takes the item at the position from getDataList, and
 * ApprovalHolder.setItem fills the shared fields before setOtherData applies the label, icon and
 * flight route for the applyType. The click listener turns applyType, applyNo and, for flights,
 * extAttr into a local asset script URL and passes it to NavigationUtils.launch. Because holders
 * are recycled, setItem resets the visibility of its views on every bind so that no state carries
 * over from an earlier row.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.veldavan.ruyin.Logger;
import com.veldavan.ruyin.R;
import com.veldavan.ruyin.base.adapter.BaseAdapter;
import com.veldavan.ruyin.bean.ApprovalInfo;
import com.veldavan.ruyin.utils.NavigationUtils;
import com.veldavan.ruyin.utils.NumberUtils;

import java.util.List;

public class ApprovalDoneListAdapter extends BaseAdapter<ApprovalInfo> {
private static final String TAG = "ApprovalDoneListAdapter";
    public ApprovalDoneListAdapter(Context context) {
        super(context);
    }

    public ApprovalDoneListAdapter(Context context, List list) {
        super(context, list);
    }

    /**
     * Only delegates to the base class, so view types stay as the base adapter decides them.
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

    @Override
    protected void onBindNormalViewHolder(RecyclerView.ViewHolder holder, int position) {
        ApprovalHolder approvalHolder = (ApprovalHolder) holder;
         // Declared final so the click listener below can capture the item for this position.
         final ApprovalInfo itemData = getDataList().get(position);
        approvalHolder.setItem(itemData, position);

        approvalHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For any applyType outside "1" to "6" no case matches, and launch is still called
                // with the empty string.
                String url="";
                //跳转到审批详情页面,需要传审批id
                switch (itemData.applyType) {
                    // For a flight, extAttr "1" opens the change-approval page with from=msg; any
                    // other value, including null, opens the normal flight approval page.
                    case "5":
                        //跳转到机票
                        if (itemData.extAttr!=null && itemData.extAttr.equals("1")){
                            //如果是改签，跳转到改签
                            url = "file://assets/dist/components/order/change-approval.js?no=" + itemData.applyNo+"&role=1&from=msg";
                        }else {
                            url = "file://assets/dist/components/order/fly-approval.js?no=" + itemData.applyNo+"&role=1";
                        }
                        break;
                    case "6":
                        // The hotel page gets from=2 and, unlike the other types, no role
                        // parameter.
                        url = "file://assets/dist/components/hotel/order-approval.js?no=" +itemData.applyNo+"&from=2";
                        break;
                    case "1":
                        //如果是1你，跳转到借款
                        url = "file://assets/dist/components/main/loan-detail.js?no=" + itemData.applyNo+"&role=1";
                        break;
                    case "2":
                        //如果是2.跳转到报销，
                        url = "file://assets/dist/components/expense/expense-detail.js?no=" + itemData.applyNo+"&role=1";
                        break;
                    case "4":
                        //4-额度申请
                        url = "file://assets/dist/components/personal/quota-approval.js?no=" + itemData.applyNo+"&role=1&from=1";
                        break;
                    case "3":
                        url = "file://assets/dist/components/travel/travel-detail.js?no=" + itemData.applyNo+"&role=1&from=msg";
                        break;
                }

               NavigationUtils.launch(mContext, url);
            }
        });
    }

    /**
     * Row holder that looks up each view of the item layout once, when it is created.
     */
    class ApprovalHolder extends RecyclerView.ViewHolder{
    TextView tvName;
    TextView tvContent;
    ImageView tvArrow;
    ImageView tvArrow2;
    TextView tvAgree;
    TextView tvTime;
    TextView tvMoney;
    Button btnAgree;
    Button btnReject;
    ImageView img;

        //经理审批
        LinearLayout llFlyDirection;//根据不同的机票申请显示不同的图片，起始-结束地点,改签
        TextView tvFlyStart,tvFlyEnd;
        TextView tvChange,tvHead;//“申请时间”

        public ApprovalHolder(View itemView) {
            super(itemView);
            tvName=itemView.findViewById(R.id.tv_name);
            tvContent =itemView.findViewById(R.id.tv_content);
            tvArrow = itemView.findViewById(R.id.tv_arrow);
            tvArrow2 = itemView.findViewById(R.id.tv_arrow2);
            tvAgree=itemView.findViewById(R.id.tv_agree);
            tvTime=itemView.findViewById(R.id.tv_time);
            tvMoney=itemView.findViewById(R.id.tv_money);
            btnAgree=itemView.findViewById(R.id.btn_agree);
            btnReject=itemView.findViewById(R.id.btn_reject);
          img=itemView.findViewById(R.id.img);

            llFlyDirection=itemView.findViewById(R.id.ll_fly_direction);
            tvFlyStart=itemView.findViewById(R.id.tv_fly_start);
            tvFlyEnd=itemView.findViewById(R.id.tv_fly_end);
            tvChange=itemView.findViewById(R.id.tv_change);
            tvHead=itemView.findViewById(R.id.tv_head);

        }

        public void setItem(ApprovalInfo itemData, int position) {
            tvName.setText(itemData.applyUser.realName);
            if (!TextUtils.isEmpty(itemData.endTime)) {
                // Only the part before the first space is shown, e.g. the date out of "date time";
                // without a space the whole of it. If endTime is empty, tvTime keeps its previous
                // text.
                if (itemData.endTime.contains(" ")) {
                    String[] times = itemData.endTime.split(" ");
                    tvTime.setText(times[0]);
                } else {
                    tvTime.setText(itemData.endTime);
                }
            }
            // The amount is written for every type first; for type "3" setOtherData clears it
            // afterwards, so this line must stay before that call.
            tvMoney.setText("￥"+NumberUtils.formatFloatNumber(itemData.payAmount));

            // The action buttons and first arrow are always hidden, and the second arrow and
            // status text always shown, so that a recycled row shows no leftover state.
            tvArrow.setVisibility(View.GONE);
            btnAgree.setVisibility(View.GONE);
            btnReject.setVisibility(View.GONE);

            tvArrow2.setVisibility(View.VISIBLE);
            tvAgree.setVisibility(View.VISIBLE);

            Log.i(TAG, "setItem: "+itemData.applyStatus+" "+itemData.applyType);
            // The code reads status and statusColor only after this call, so it must stay before
            // them.
            itemData.initStatus(itemData.applyStatus,itemData.applyType);
            Log.i(TAG, "setItem: "+itemData.status);
            tvAgree.setText(itemData.status);
            // An empty statusColor leaves the text color set by an earlier binding of this holder.
            if (!TextUtils.isEmpty(itemData.statusColor)) {
                tvAgree.setTextColor(Color.parseColor(itemData.statusColor));
            }
            // Both are hidden before setOtherData, which shows tvChange again only for a flight
            // change.
            tvChange.setVisibility(View.GONE);
            tvHead.setVisibility(View.GONE);
            setOtherData(itemData.applyType,itemData);
        }
        private void setOtherData(String applyType,ApprovalInfo itemData){
            // The flight route is hidden by default; only case "5" makes it visible.
            llFlyDirection.setVisibility(View.GONE);
            // An unknown applyType matches no case, so tvContent and the icon keep the values from
            // the row this holder showed before.
            switch (applyType){
                case "1":
                    //借款
                    tvContent.setText("借款");
                    Glide.with(mContext).load(R.drawable.mine_loan).into(img);
                    break;
                case "2":
                    //我的报销
                    tvContent.setText("报销");
                    Glide.with(mContext).load(R.drawable.mine_expense).into(img);
                    break;
                case "3":
                    //出差申请
                    tvContent.setText("出差");
                    Glide.with(mContext).load(R.drawable.mine_business).into(img);
                    tvMoney.setText("");
                    break;
                case "4":
                    //额度申请
                    tvContent.setText("额度申请");
                    // Clears any icon left by an earlier binding, because this type has no icon of
                    // its own.
                    Glide.clear(img);
                    break;
                case "5":
                    //机票
                    tvContent.setText("飞机消费");
                    llFlyDirection.setVisibility(View.VISIBLE);
                    Logger.i("yxg-summary", itemData.summary);
                    if (!TextUtils.isEmpty(itemData.summary)) {
                        // summary is read as "start-end": the segment before the first "-" is the
                        // start and the next segment, empty if nothing follows, is the end.
                        if (itemData.summary.contains("-")) {
                            tvFlyStart.setText(itemData.summary.split("-", -1)[0]);//北京
                            tvFlyEnd.setText(itemData.summary.split("-", -1)[1]);//上海
                        }
                    }
                    Glide.with(mContext).load(R.drawable.consume_fly).into(img);
                    // The constant comes first so that a null extAttr is read as not a change.
                    if ("1".equals(itemData.extAttr)) {
                        tvChange.setVisibility(View.VISIBLE);
                    } else {
                        tvChange.setVisibility(View.GONE);
                    }
                    break;
                case "6":
                    //酒店
                    tvContent.setText("酒店消费");
                    Glide.with(mContext).load(R.drawable.consume_hotel).into(img);
                    break;
            }
        }
    }


}
