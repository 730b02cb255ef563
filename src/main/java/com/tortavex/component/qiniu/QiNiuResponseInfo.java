/*
 * Snapshot of a Qiniu ResponseInfo's status code and outcome flags, read once at construction.
 */
package com.tortavex.component.qiniu;

import com.qiniu.android.http.ResponseInfo;

public class QiNiuResponseInfo {
    public int statusCode;
    public boolean isSuccess;
    public boolean isServerError;
    public boolean isQiniuError;

    public QiNiuResponseInfo(ResponseInfo qiNiuInfo) {
        statusCode = qiNiuInfo.statusCode;
        // isOK, isServerError and isNotQiniu are evaluated once here into primitive fields, so
        // later changes to qiNiuInfo are not seen.
        isSuccess = qiNiuInfo.isOK();
        isServerError = qiNiuInfo.isServerError();
        isQiniuError = !qiNiuInfo.isNotQiniu();
    }
}
