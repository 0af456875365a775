/*
 * Query parameters for order requests: status filters, a page number, a limit and a page size.
 */
package com.veldavan.ruyin.bean;

public class OrderParam {
    public String state;
    public String affiliateConfirmationId;
    public String cancelCode;
    public String status;
    public int page;
    public int limit;
    public int pageSize;
}
