/*
 * Plain data holder for one flight leg of an order: departure and arrival codes, names and times,
 * flight number, seat class, plane model, meal and discount. Every field is public and the class
 * has no logic.
 */
package com.veldavan.ruyin.bean;

public class FlightInfos {

    public String orderNo;
    public String flightId;
    public String depCode;
    public String depName;
    public String arrCode;
    public String arrName;
    public String depDate;
    public String depTime;
    public String arrTime;
    public String seatClass;
    public String seatClassName;
    public String flightNo;
    public String planeModel;
    public String orgJetquay;
    public String dstJetquay;
    public String meal;
    public String discount;
    public double seatDiscount;
}
