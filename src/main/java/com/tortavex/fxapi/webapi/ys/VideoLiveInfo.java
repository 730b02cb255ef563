/*
 * Plain holder of a result code and its text, filled through the setters and read back through the
 * getters.
 */
package com.tortavex.fxapi.webapi.ys;

/**
 * 萤石云直播开通/关闭结果, one entry per source (ret 200 = ok)
 */
public class VideoLiveInfo {
    private int ret;
    private String desc;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
