/*
 * Holds one ticket refund record, with its fees and prices as doubles and a list of Rech entries.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class TicketRefund {

    public String refundId; // 退票ID
    public String orderRefundId; // 订单退票ID
    public String refundNo; // 退款单号
    public String passengerName; // 乘机人
    public String passengerId; // 乘机人ID
    public String ticketNo; // 票号
    public String actionType; // 操作类型
    public String refundState; // 退票状态
    public String refundType; // 退票类型
    public String applyRefundTime; // 申请退票时间
    public double refundFee; // 退款手续费
    public double parPrice; // 票面价
    public double fuelTax; // 燃油
    public double airportTax; // 机建费
    public double settlePrice; // 结算价
    public double refundPrice; // 退票价
    public String createBy; // 创建人
    public String createTime; // 创建时间
    public String updateBy; // 更新人
    public String updateTime; // 更新时间

    public List<Rech> rechs;

    /**
     * Static nested, so Rech objects can be created without a TicketRefund instance; all its
     * fields, times included, are plain strings.
     */
    public static class Rech {
        public String orderRechId;
        public String rechId;
        public String rechType;
        public String passengerId;
        public String rechNo;
        public String rechState;
        public String updateBy;
        public String updateTime;
    }
}
