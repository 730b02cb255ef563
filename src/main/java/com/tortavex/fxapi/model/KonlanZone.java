/*
 * One zone from a host's zone list, with fields renamed from the reply keys given in each field
 * comment. no is held as a string, so the text the reply sends is kept exactly as it arrives.
 */
package com.tortavex.fxapi.model;

import java.io.Serializable;

/**
 * 康朗主机防区 (reply 100069: AreaID, Location, IsPangLu, ProberStyle)
 */
public class KonlanZone implements Serializable {
    /**
     * 防区编号 (AreaID)
     */
    private String no;
    /**
     * 防区位置 (Location)
     */
    private String location;
    /**
     * 是否旁路 (IsPangLu)
     */
    private int bypass;
    /**
     * 探头类型 (ProberStyle)
     */
    private int prober;

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setBypass(int bypass) {
        this.bypass = bypass;
    }

    public void setProber(int prober) {
        this.prober = prober;
    }
}
