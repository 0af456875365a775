package com.veldavan.ruyin.bean;

/**
 * One order row in a hotel order list. Amounts are doubles; the counts and vouchAmount are ints,
 * so they are 0 when never set.
 */
public class HotelOrderData {
    public String recordId; // 主键
    public String merchantId; // 所属公司
    public String orgId; // 所属组织
    public String acntDeptId; // 部门
    public String userId; // 用户ID
    public int vouchAmount; // 担保
    public String hotelOrderNo; // 订单号
    public String lineType; // 差旅出差状态
    public double recordAmount; // 预算金额
    public double settleAmount; // 核算金额
    public String checkBy; // 审核人
    public String checkTime; // 审核时间
    public String recordStatus; // 流程状态
    public String hotelOrderType; // 订单项目
    public double billAmount; // 订单金额
    public String hotelOrderStatus; // 订单状态
    public String thirdSerialNo; // 外部流水号
    public String recordType; // 订单类型
    public String hotelName; // 酒店名
    public String hotelCity; // 所在城市
    public String startDay; // 入住时间
    public String endDay; // 离店时间
    public int roomNumbers; // 房间数
    public String roomTypeName; // 房间类型名称
    public int customNumbers; // 入住人数
    public String retinues; // 统计同行人
    public String createTime; // 创建时间
    public String recordTime; // 处理时间
    public int hotelDays; // 入住天数

    /**
     * Whole amounts lose their decimals and others get two places: 120.0 gives "120" and 120.5
     * gives "120.50". The test reads the last character of String.valueOf.
     */
    public String getBillAmount() {
        String tmp = String.valueOf(billAmount);
        if (tmp.charAt(tmp.length() - 1) == '0') {
            return tmp.substring(0, tmp.indexOf('.'));
        } else {
            return String.format("%.2f", billAmount);
        }
    }
}
