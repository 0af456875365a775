package com.veldavan.ruyin.bean;

import java.util.List;

/**
 * Insurance order summary, with its details in insuranceDetails. Prices mix double and int fields.
 */
public class InsuranceInfo {
    public String orderNo;//订单号
    public double settlementPrice;//总金额
    public String status; // 保险订单状态
    public String zwState;//订单站务状态
    public int siPay;//面赔
    public int totalPrice;//实赔
    public String insurancePerson;//保险人
    public int certType;//证件类型
    public String certCode;//证件号
    public String birthday;//生日
    public String phone;//手机
    public String orderUrl;
    public List<InsuranceOrderData> insuranceDetails;
}
