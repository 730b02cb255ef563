/*
 * Zone map upload response holding mid and the list of zone map strings.
 */
package com.tortavex.fxapi.result;

import java.util.ArrayList;

/**
 * 	上传监控防区接口返回
 */
public class MonitorZoneMapUpdateResult extends Result {

    public String mid;
    public ArrayList<String> zoneMaps;

}
