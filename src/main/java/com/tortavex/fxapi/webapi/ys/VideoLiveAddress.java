/*
 * Holds one live video address string, which is null until setHlsHd runs.
 */
package com.tortavex.fxapi.webapi.ys;

/**
 * 萤石云直播地址
 */
public class VideoLiveAddress {
    /**
     * HLS 高清直播地址
     */
    private String hlsHd;

    public String getHlsHd() {
        return hlsHd;
    }

    public void setHlsHd(String hlsHd) {
        this.hlsHd = hlsHd;
    }
}
