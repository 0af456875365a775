/*
 * Holds an order number and a canclePNR int, the values used for cancelling a flight order.
 */
package com.veldavan.ruyin.bean;

public class CancelFlyParams {
    public String orderNo;
    public int canclePNR;
}
