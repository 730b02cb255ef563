/*
 * Extends Result with the user id and new avatar image address of an avatar update reply; both
 * stay null until their setters run.
 */
package com.tortavex.fxapi.result;

/**
 * 头像更新结果 (300085 -> 300086: msg{id, image})
 */
public class UserAvatarUpdateResult extends Result {
    private String userId;
    private String headImgUrl;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }
}
