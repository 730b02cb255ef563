package com.tortavex.fxapi.model;

/**
 * 监控点服务到期信息 (monitor/service/expiration, MonitorApi).
 * The screen that reads and edits it is not part of this code, so no field is known.
 */
public class MonitorServiceExpiration {
}
