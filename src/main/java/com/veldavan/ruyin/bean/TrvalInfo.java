/*
 * Holds one travel request as public fields; its total is a string, unlike LoanInfo's double, and
 * three display flags follow.
 */
package com.veldavan.ruyin.bean;

public class TrvalInfo {
	public String matterNo;
	public String label;
	public String applyTime; // 申请时间
	public String matterStatus; // 出差单状态
	public String loanTotal; // 总额
	public String status;
	public String statuscolor;
	public boolean showagain;
	public boolean showconfirm;
	public boolean showcancel;
	public String purpose; // 出差事由(需求)
	public String checkBy; // 审核人
}
