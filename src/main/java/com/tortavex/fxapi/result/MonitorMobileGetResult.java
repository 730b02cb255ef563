/*
 * Response listing MonitorMobileInfo entries alongside the inherited ok and msg.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.MonitorMobileInfo;

import java.util.List;

public class MonitorMobileGetResult extends Result {

    public List<MonitorMobileInfo> monitorMobileList;
}
