// Stand-in for the Qiniu cloud storage SDK: the outcome of one upload. statusCode is the HTTP
// status of the upload server's reply, or -1 when no reply was had (no upload URL set, file not
// readable, connection failed); error then says why.
package com.qiniu.android.http;

public final class ResponseInfo {

    public static final int NO_REPLY = -1;

    public final int statusCode;
    public final String error;

    public ResponseInfo(int statusCode, String error) {
        this.statusCode = statusCode;
        this.error = error;
    }

    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    public boolean isServerError() {
        return statusCode >= 500 && statusCode < 600;
    }

    /** True when the upload server never answered. */
    public boolean isNotQiniu() {
        return statusCode <= 0;
    }

    @Override
    public String toString() {
        return "{statusCode:" + statusCode + ", error:" + error + "}";
    }
}
