package com.alipay.tscenter.biz.rpc.report.general.model;

import java.util.Map;

/**
 * Stand-in for the Alipay SDK (not available): a device-data report.
 */
public class DataReportRequest {
    public String os;
    public Map<String, String> bizData;
    public Map<String, String> deviceData;
}
