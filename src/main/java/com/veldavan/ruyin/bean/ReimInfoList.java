/*
 * Holds one page of reimbursement records with total count and amount as strings.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class ReimInfoList {
    public List<ReimInfo> items; // 报销列表
    public String totalCount; // 总数
    public String totalAmount; // 总金额
}
