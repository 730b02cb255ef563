/*
 * Holds one patrol stop and derives its state on demand. getStatus checks the coordinates, then
 * compares the parsed patrol time with a two-hour window, and isPatrolled builds on getStatus.
 */
package com.tortavex.fxapi.model;

import com.tortavex.core.util.DateUtil;

public class PatrolInfo {
    public static final int PATROLED = 1;
    public static final int PATROL_WAIT = 0;
    public static final int PATROL_ALL = 2;
    public static final int NO_GPS = -1;
    /**
     * Two hours in milliseconds: 2*3600*1000 = 7,200,000.
     */
    public static final int PATROL_DEFAULT_TIME = 2*3600*1000;
    public String mid;
    public String id;
    public String monitorName;
    public String shopPhoto;
    public String mobile;
    public String address;
    public String handler;
    public String pic;
    public double latitude;
    public double longitude;
    public double distance;
    public String time;
    public String remark;
    public String result;
    public boolean success;
    public int status;

    public PatrolInfo() {
    }
    /**
     * Recomputed on every call and independent of the public status field; it returns only NO_GPS,
     * PATROLED or PATROL_WAIT, never PATROL_ALL.
     */
    public int getStatus(){
        // A zero or negative latitude or longitude counts as missing GPS, and the time is then
        // never parsed.
        if(this.latitude<=0||this.longitude<=0){
            return NO_GPS;
        }else{
            long tmpTime = getLongTime();
            if(tmpTime>(System.currentTimeMillis()-PATROL_DEFAULT_TIME)){
                return PATROLED;
            }else{
                return PATROL_WAIT;
            }
        }
    }
    public boolean isPatrolled(){
        return getStatus()==PATROLED;
    }

    public long getLongTime(){
        return  DateUtil.toUnix(time,"yyyy-MM-dd HH:mm:ss");
    }
}
