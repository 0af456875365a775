package com.veldavan.ruyin.bean;

/**
 * Prices and taxes here are ints, while TicketRefund holds the same kinds of amounts as doubles.
 * Flags such as overProf are strings.
 */
public class PassengerInfos {
    public String passengerId; // 乘机人ID
    public String orderNo; // 订单号
    public String userId; // 用户ID
    public String name; // 姓名
    public String identityNo; // 身份证号
    public String type; // 票类型
    public int parPrice; // 票面价
    public String isInvoinceSucc; // 发票是否成功
    public String isReimburseSucc; // 报销单是否成功
    public String overProf; // 是否超标
    public String refundState; // 退款状态
    public String ticketNo; // 票号
    public int airportTax; // 机建费
    public int fuelTax; // 燃油
    public int settlePrice; // 结算价
    public String identityType;
    public String phone;
}
