/*
 * One spending record with its merchant, shop, amounts and status; getRecordAmount turns
 * recordAmount into display text.
 */
package com.veldavan.ruyin.bean;

public class FoodOrderData{

    public String userId;
    public String orgId;
    public String orderNo;
    public String lineId;
    public String recordId;
    public String recordType;
    public String lineType;
    public String createTime;
    public String recordTime;
    public String recordStatus;
    public double recordAmount;
    public double billAmount;
    public double settleAmount;
    public String merchantId;
    public String merchantName;
    public String shopId;
    public String recordSummary;

    public String getRecordAmount() {
        // The same trimming as the flight total: 35.0 becomes 35, while 35.5 ends in '5' and is
        // formatted as 35.50.
        String s = String.valueOf(recordAmount);
        char c = s.charAt(s.length() - 1);
        if (c == '0') {
            int index = s.indexOf('.');
            s = s.substring(0, index);
        } else {
            s = String.format("%.2f", recordAmount);
        }
        return s;
    }
}
