/*
 * One page of spending records with the total count kept as text.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class FoodOrderList{

    public String totalCount;
    public List<FoodOrderData> items;

}
