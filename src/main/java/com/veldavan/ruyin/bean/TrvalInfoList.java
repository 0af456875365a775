/*
 * Holds one page of travel requests with total count and amount as strings.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class TrvalInfoList {
    public List<TrvalInfo> items; // 出差列表
    public String totalCount; // 总数
    public String totalAmount; // 总金额
}
