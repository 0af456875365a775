/*
 * Holds one page of hotel orders with the total count and amount as strings.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class HotelOrderList {
    public List<HotelOrderData> items; // 订单列表
    public String totalCount; // 总数
    public String totalAmount; // 总金额
}
