/*
 * Flight order record with its passengers, payment, insurance and flight legs; getTotalPrice adds
 * the insurance total to the fare and formats the sum for display.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class FlyOrderData{

    public String orderNo;
    public String userId;
    public String status;
    public String pnrNo;
    public String zwState;
    public String liantuoOrderNo;
    public String checkBy;
    public String checkTime;
    public String checkDesc;
    public String supplyOfficeNo;
    public String policyId;
    public String commisionPoint;
    public double systemAlipayAccount;
    public String orderRefundNo;
    public boolean isNull;
    public double totalPrice;
    public double increaseSystemCharge;
    public String createAt;
    public String createBy;
    public String updateAt;
    public String orgId;
    public String updateBy;
    public List<PassengerInfos> passengerInfos;
    public PaymentInfo paymentInfo;
    public InsuranceInfo insuranceInfo;
    public List<FlightInfos> flightInfos;

    public String getTotalPrice() {
        double p = totalPrice;
        // A missing insurance object or a zero insurance total leaves the fare as it is.
        if(insuranceInfo!=null&&insuranceInfo.totalPrice!=0){
            p = p+insuranceInfo.totalPrice;
        }
        // String.valueOf on a double in plain decimal form keeps a dot, so a last character of '0'
        // means a whole amount: 1200.0 is cut to 1200, while 1200.5 is formatted as 1200.50.
        String s = String.valueOf(p);
        char c = s.charAt(s.length() - 1);
        if (c == '0') {
            int index = s.indexOf('.');
            s = s.substring(0, index);
        } else {
            s = String.format("%.2f", p);
        }
        return s;
    }

}
