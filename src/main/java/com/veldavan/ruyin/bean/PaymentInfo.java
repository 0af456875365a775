/*
 * Payment totals of one order, with the amounts held as doubles.
 */
package com.veldavan.ruyin.bean;

public class PaymentInfo {
    public double totalAirportTax;
    public double settlePrice;
    public double totalParPrice;
    public double totalFuelPrice;
    public String orderNo;
}
