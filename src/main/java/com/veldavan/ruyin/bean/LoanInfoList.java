/*
 * Holds one page of loan applications with total count and amount as strings.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class LoanInfoList {
    public List<LoanInfo> items; // 借款列表
    public String totalCount; // 总数
    public String totalAmount; // 总金额
}
