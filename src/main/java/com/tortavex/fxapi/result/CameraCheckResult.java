package com.tortavex.fxapi.result;

/**
 * 摄像机检测结果 (100153 -> 100154).
 * ok false means the camera needs authorizing; count is then the number of free authorizations left.
 * sn, type and verifyCode come from the scanned code (ScanActivity), not from the reply.
 */
public class CameraCheckResult extends Result {
    private int count;
    private String sn;
    private String type;
    private String verifyCode;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    /**
     * 需要授权: the server refused the camera as it stands.
     */
    public boolean needAuth() {
        return !ok;
    }
}
