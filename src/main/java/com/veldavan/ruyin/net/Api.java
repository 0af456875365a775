/*
 * Holds the list of server roots and the path constants the app joins to them. Paths starting with
 * "/" are server endpoints that callers append to baseUrl. The "components/...js" entries are
 * script page paths, and some of them include a query string such as edit=1&type=list. Every
 * member is static, so no instance is needed.
 */
package com.veldavan.ruyin.net;

public class Api {

    /*****URL*****/
    public static String[] urls={"https://203.0.113.165","http://203.0.113.127:8070","http://203.0.113.235:11081","https://trial.example"};

    /**
     * Set to the first entry of urls when the class loads. It is not final, so assigning a new
     * value changes the root for every later URL built from it. Changing an element of urls
     * afterwards does not affect a value already copied here.
     */
    public static String baseUrl=urls[0];

    /**
     * A prefix for local asset pages, not a server root. Unlike the server paths, the component
     * paths below have no leading slash.
     */
    public static   final String HOST="file://assets/dist/";
    public static   final String ORGQUERY="/ees-ent/ent/org/query_current";
    public static   final String LOANQUERY="/ees-tem/tem/loan/my";
    public static   final String TRVALQUERY="/ees-tem/tem/business_trip/get_travel_list";
    public static   final String REIMQUERY="/ees-tem/tem/reim/my";
    public static   final String HOTELORDERLIST="/ees-tem/tem/record/hotel/my";
    public static   final String FOODORDERLIST="/ees-tem/tem/record/repast/my";
    public static   final String FLYORDERLIST="/ees-flight/flight/order/query";


    public static   final String APPROVALLIST="/ees-workflow/workflow/process/assignments";

    public static   final String APPROVALDONELIST="/ees-workflow/workflow/process/assignments_done";

    public static   final String CANCELREIMAPPLY="/ees-tem/tem/reim/withdraw";
        public static   final String CANCELLOANAPPLY="/ees-tem/tem/loan/withdraw";
    public static   final String CANCELTRVALAPPLY="/ees-tem/tem/business_trip/withdraw";


    public static   final String CANCELFLYORDER="/ees-flight/flight/order/cancel";
        public static   final String CANCELHOTELORDER="/ees-hotel/hotel/domestic/order/cancel_order";
    public static   final String CODEORG="/ees-mst/mst/code/org";


    public static   final String LOANDETAIL="components/main/loan-detail.js";

        public static   final String REIMDETAIL="components/expense/expense-detail.js";
    /**
     * The query string is part of the constant itself, so the path and its parameters are taken as
     * one string.
     */
    public static   final String REIMREFILL="components/expense/normal.js?edit=1&type=list";

    public static   final String TRVALDETAIL="components/travel/travel-detail.js";
    public static   final String INSURANCEDETAIL="components/insurance/ins-detail.js";

    public static   final String FLYORDERDETAIL="components/order/order-detail.js";
    public static   final String FLYDETAIL="components/order/fly-approval.js";
    public static   final String FLYCHANGEDETAIL="components/order/change-approval.js";

    public static   final String HOTELORDERDETAIL="components/hotel/order-detail.js";
    public static   final String HOTELDETAIL="components/hotel/order-approval.js";

    public static   final String FOODORDERDETAIL="components/meal/order-detail.js";
    public static   final String QUOTADETAIL="components/personal/quota-approval.js";

    public static   final String TRVALREFILL="components/travel/travel-apply.js?edit=1&type=list";

    /**
     * A server endpoint for the refill request, separate from REIMREFILL, which is the page path
     * with edit parameters.
     */
    public static   final String REIMREFILLAPI="/ees-tem/tem/reim/refill";

    public static   final String LOANREFILL="components/main/loan-apply.js?edit=1&type=list";
    public static   final String TRVALDETAILAPI="/ees-tem/tem/business_trip/query_detail";

    public static   final String FLYINSQUERY="/ees-flight/flight/insurance/order/query";

}
