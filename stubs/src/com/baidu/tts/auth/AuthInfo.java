// Stand-in for the Baidu speech synthesis SDK: the result of the licence check (never passed).
package com.baidu.tts.auth;

public class AuthInfo {

    private final boolean success;

    public AuthInfo(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
