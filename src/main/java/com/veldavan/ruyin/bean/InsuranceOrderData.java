/*
 * Holds one insurance order record as public fields, with a getter that turns the settlement price
 * into display text.
 */
package com.veldavan.ruyin.bean;

public class InsuranceOrderData {

    public String orderNo;
    public String userId;
    public String insUserId;
    public String insuranceNo;
    public String productId;
    public String insuranceTypeName;
    public String insuranceStatus;
    public double settlementPrice;
    public String insCom;
    public String startAddress;
    public String endAddress;
    public String insState;
    public String insuranceType;
    public String name;
    public String mobile;
    public String sex;
    public String certType;
    public String certCode;
    public String birthday;
    public String insClaimDesc;
    public String insTime;
    public String beginDate;
    public String ticketNo; // 交易凭证号
    public String flightNo; // 航班号
    public String flightNoName; // 航班公司名称
    public String detailId;

    /**
     * String.valueOf gives the shortest decimal text, so whole prices end in 0 and lose their
     * fraction, as 12.0 gives "12"; any other price shows two decimals, as 12.5 gives "12.50".
     */
    public String getSettlementPrice() {
        String tmp = String.valueOf(settlementPrice);
        if (tmp.charAt(tmp.length() - 1) == '0') {
            return tmp.substring(0, tmp.indexOf('.'));
        } else {
            return String.format("%.2f", settlementPrice);
        }
    }
}
