/*
 * Plain fields for one of the user's own patrol records, with the distance kept as text.
 */
package com.tortavex.fxapi.model;

/**
 * 自己的巡防信息
 */
public class PatrolSelfInfo {
    public String time;
    public String photo;
    public String monitorId;
    public String monitorName;
    public String address;
    public String distance;
}
