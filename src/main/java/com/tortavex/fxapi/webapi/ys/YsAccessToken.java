/*
 * Plain holder for a token string and the instant it expires, filled through the setters and read
 * back through the getters.
 */
package com.tortavex.fxapi.webapi.ys;

/**
 * 萤石云 AccessToken (api/lapp/token/get data)
 */
public class YsAccessToken {
    private String accessToken;
    /**
     * 过期时间, epoch milliseconds
     */
    private long expireTime;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    /**
     * Because the value is in epoch milliseconds, it compares directly with
     * System.currentTimeMillis(); this class does no expiry check itself.
     */
    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }
}
