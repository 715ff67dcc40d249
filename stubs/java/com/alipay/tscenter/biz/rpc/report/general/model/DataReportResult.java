package com.alipay.tscenter.biz.rpc.report.general.model;

/**
 * Stand-in for the Alipay SDK (not available): the answer to a device-data report.
 */
public class DataReportResult {
    public boolean success;
    public String resultCode;
}
