// Stand-in for the EZVIZ open SDK: the access token held by EZOpenSDK.
package com.videogo.openapi.bean;

public class EZAccessToken {

    private final String accessToken;

    public EZAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
