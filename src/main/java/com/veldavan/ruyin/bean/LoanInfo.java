/*
 * Holds one loan application as public fields, with its accompanying people and three display
 * flags.
 */
package com.veldavan.ruyin.bean;

import java.util.List;

public class LoanInfo {

    public String loanNo; // 借款单号
    public String checkBy; // 审核人
    public String applyTime; // 申请时间
    public double loanTotal; // 总额
    public String destCity; // 目的地
    public String label;
    public String loanStatus; // 借款单状态
    public String purpose; // 借款事由
    public String goTime;
    public String returnTime;
    public String loanType;
    public String startCity;
    public String status;
    public String statuscolor;
    public String acntDeptId;
    public String acntUnitId;
    public String applyDesc;
    public List<Retinue> retinues;

    public boolean showagain;
    public boolean showconfirm;
    public boolean showcancel;

    /**
     * Inner, non-static class, so each Retinue needs an enclosing LoanInfo instance; its fields
     * are private and have no accessors in this class.
     */
    class Retinue {
        private String relatedNo; // 编号
        private String userId; // 用户ID
        private String userName; // 用户名
    }

}
