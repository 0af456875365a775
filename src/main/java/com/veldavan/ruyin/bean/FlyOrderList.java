/*
 * One page of flight orders with the total count kept as text.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class FlyOrderList{

    public String totalCount;
    public List<FlyOrderData> items;

}
