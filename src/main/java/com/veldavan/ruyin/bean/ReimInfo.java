package com.veldavan.ruyin.bean;

/**
 * One reimbursement application.
 */
public class ReimInfo {
    public String reimNo; // 报销单号
    public String applyTime; // 申请时间
    public String reimStatus; // 报销单状态
    public String checkBy; // 审核人
    public double totalAmount; // 费用总金额

    public double getTotalAmount() {
        return totalAmount;
    }
}
