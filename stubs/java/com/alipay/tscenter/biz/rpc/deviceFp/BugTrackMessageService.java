package com.alipay.tscenter.biz.rpc.deviceFp;

/**
 * Stand-in for the Alipay SDK (not available): the crash-log upload service.
 */
public interface BugTrackMessageService {
    String logCollect(String content);
}
