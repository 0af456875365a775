/*
 * Data object for one application row, with helpers that build display text. getApplyMonth and
 * getApprovalMonth take a month prefix from the time strings. initStatus chooses a status table by
 * type code, and the table writes a label into status and a hex colour into statusColor. A code
 * that is not in the table leaves both fields unchanged.
 */
package com.veldavan.ruyin.bean;

import android.text.TextUtils;

public class ApprovalInfo{

    public String applyNo;
    public String status;
    public String statusColor;
    public String extAttr;
    public double payAmount;
    public String createAt;
    public ApplyUser applyUser;
    public double totalAmount;
    public String applyType;
    public String applyTime;
    public String endTime;
    public String summary;
    public String applyStatus;
    public String taskId;

    /**
     * Keeps the first seven characters, the year and month of a yyyy-MM-dd style time; a non-empty
     * value needs at least seven characters.
     */
    public String getApplyMonth() {
        String date = "";
        if (!TextUtils.isEmpty(applyTime)) {
            date = applyTime.substring(0, 7);
        }
        return date;
    }

    public String getApprovalMonth() {
        String date = "";
        if (!TextUtils.isEmpty(endTime)) {
            date = endTime.substring(0, 7);
        }
        return date;
    }

    /**
     * Reads its arguments, not the fields with the same names; applyType must be non-null, and
     * types other than 1 to 6 leave status as it was.
     */
    public void initStatus(String applyStatus, String applyType) {

        switch (applyType) {
            case "1"://借款申请单
                initLoanStatus(applyStatus);
                break;
            case "2"://报销申请单
                initReimStatus(applyStatus);
                break;
            case "3":
                initBusinessStatus(applyStatus);
                break;
            case "4":
                initQuotaStatus(applyStatus);
                break;
            // Type 5 is split by the extAttr field, which must be non-null here: the value "1"
            // uses the refund/change table and any other value uses the flight ticket table.
            case "5":
                if (extAttr.equals("1")) {
                    initRechStatus(applyStatus);
                } else {
                    initFlyStatus(applyStatus);
                }
                break;
            case "6":
                initHotelStatus(applyStatus);
                break;
        }


    }

    /**
     * Loan codes: 10, 20/22, 24, 30 and 32 are open states in #13b2ff; 26/28, 92 and 95 are
     * refused, bad-debt or voided states in #fa4e4e; 90 is settled in #3dc26c.
     */
    private void initLoanStatus(String applyStatus) {
        switch (applyStatus) {
            case "10":
                status = "暂存";
                statusColor = "#13b2ff";
                break;
            case "20":
            case "22":
                status = "审核中";
                statusColor = "#13b2ff";
                break;
            case "24":
                status = "待支付";
                statusColor = "#13b2ff";
                break;
            case "30":
                status = "支付中";
                statusColor = "#13b2ff";
                break;
            case "32":
                status = "待还款";
                statusColor = "#13b2ff";
                break;
            case "26":
            case "28":
                status = "已拒绝";
                statusColor = "#fa4e4e";
                break;
            case "92":
                status = "坏账";
                statusColor = "#fa4e4e";
                break;
            case "95":
                status = "已作废";
                statusColor = "#fa4e4e";
                break;
            case "90":
                status = "已结清";
                statusColor = "#3dc26c";
                break;
        }

    }

    /**
     * The same table as the loan one, without code 32 (awaiting repayment) or code 92 (bad debt).
     */
    private void initReimStatus(String applyStatus) {
        switch (applyStatus) {
            case "10":
                status = "暂存";
                statusColor = "#13b2ff";
                break;
            case "20":
            case "22":
                status = "审核中";
                statusColor = "#13b2ff";
                break;
            case "24":
                status = "待支付";
                statusColor = "#13b2ff";
                break;
            case "30":
                status = "支付中";
                statusColor = "#13b2ff";
                break;
            case "26":
            case "28":
                status = "已拒绝";
                statusColor = "#fa4e4e";
                break;
            case "95":
                status = "已作废";
                statusColor = "#fa4e4e";
                break;
            case "90":
                status = "已结清";
                statusColor = "#3dc26c";
                break;
        }
    }

    /**
     * Here code 24 means cancelled and is red, whereas in the loan and reimbursement tables it
     * means awaiting payment.
     */
    private void initBusinessStatus(String applyStatus) {

        switch (applyStatus) {
            case "10":
                status = "暂存";
                statusColor = "#13b2ff";
                break;
            case "20":
                status = "审核中";
                statusColor = "#13b2ff";
                break;
            case "24":
                status = "已取消";
                statusColor = "#fa4e4e";
                break;
            case "26":
                status = "已拒绝";
                statusColor = "#fa4e4e";
                break;
            case "95":
                status = "已作废";
                statusColor = "#fa4e4e";
                break;
            case "90":
                status = "已通过";
                statusColor = "#3dc26c";
                break;
        }
    }

    /**
     * Uses single-digit codes 1 to 3: pending, approved and rejected.
     */
    private void initQuotaStatus(String applyStatus) {

        switch (applyStatus) {
            case "1":
                status = "待审批";
                statusColor = "#13b2ff";
                break;
            case "2":
                status = "已通过";
                statusColor = "#3dc26c";
                break;
            case "3":
                status = "已驳回";
                statusColor = "#fa4e4e";
                break;
        }
    }

    /**
     * Hotel orders have ten codes; 5 and 6 are shown green in #66bf3a, 7 (checked out) in grey
     * #596a7e, and failures or cancellations in red.
     */
    private void initHotelStatus(String applyStatus) {
        switch (applyStatus) {
            case "1":
                status = "待审批";
                statusColor = "#13b2ff";
                break;
            case "2":
                status = "已驳回";
                statusColor = "#fa4e4e";
                break;
            case "3":
                status = "处理中…";
                statusColor = "#13b2ff";
                break;
            case "4":
                status = "订单失败";
                statusColor = "#fa4e4e";
                break;
            case "5":
                status = "待入住";
                statusColor = "#66bf3a";
                break;
            case "6":
                status = "已入住";
                statusColor = "#66bf3a";
                break;
            case "7":
                status = "已离店";
                statusColor = "#596a7e";
                break;
            case "8":
                status = "订单取消";
                statusColor = "#fa4e4e";
                break;
            case "9":
                status = "未到店";
                statusColor = "#fa4e4e";
                break;
            case "10":
                status = "支付失败";
                statusColor = "#fa4e4e";
                break;
        }
    }

    /**
     * Refund/change codes 18 to 24; the case order is not numeric, which a string switch does not
     * mind.
     */
    public void initRechStatus(String applyStatus) {
        switch (applyStatus) {
            case "18":
                status = "待发送";
                statusColor = "#13b2ff";
                break;
            case "19":
                status = "发送失败";
                statusColor = "#fa4e4e";
                break;
            case "20":
                status = "待审核";
                statusColor = "#13b2ff";
                break;
            case "21":
                status = "受理中";
                statusColor = "#13b2ff";
                break;
            case "24":
                status = "已驳回";
                statusColor = "#fa4e4e";
                break;
            case "22":
                status = "退改成功";
                statusColor = "#3dc26c";
                break;
            case "23":
                status = "退改失败";
                statusColor = "#fa4e4e";
                break;
        }

    }

    /**
     * Ticket codes 18 to 28; code 23 (has refund/change records) uses #238eed and code 27 (ended)
     * uses grey #a8b0bd.
     */
    public void initFlyStatus(String applyStatus) {



        switch (applyStatus) {
            case "18":
                status = "处理中";
                statusColor = "#13b2ff";
                break;
            case "19":
                status = "提交失败";
                statusColor = "#fa4e4e";
                break;

            case "20":
                status = "待审批";
                statusColor = "#13b2ff";
                break;
            case "21":
                status = "出票中…";
                statusColor = "#13b2ff";
                break;
            case "22":
                status = "已出票";
                statusColor = "#13b2ff";
                break;
            case "23":
                status = "有退改记录";
                statusColor = "#238eed";
                break;
            case "24":
                status = "订单取消";
                statusColor = "#fa4e4e";
                break;
            case "25":
                status = "出票失败";
                statusColor = "#fa4e4e";
                break;
            case "26":
                status = "已驳回";
                statusColor = "#fa4e4e";
                break;
            case "27":
                status = "已结束";
                statusColor = "#a8b0bd";
                break;
            case "28":
                status = "支付失败";
                statusColor = "#fa4e4e";
                break;

        }
    }

    /**
     * A non-static inner type holding only the applicant's real name.
     */
    public class ApplyUser {

        public String realName;
    }
}
