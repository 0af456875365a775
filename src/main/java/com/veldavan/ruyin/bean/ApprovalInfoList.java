/*
 * One page of approval rows with the total count kept as text.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class ApprovalInfoList{

    public List<ApprovalInfo> items;
    public String totalCount;

}
