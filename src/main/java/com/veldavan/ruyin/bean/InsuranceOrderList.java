/*
 * Holds one page of insurance orders and their total count as a string.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class InsuranceOrderList {
	public List<InsuranceOrderData> items; // 订单列表
	public String totalCount; // 总数
}
