// Stand-in for the Baidu Yingyan track SDK: base of the query answers; status 0 is success.
package com.baidu.trace.model;

public class BaseResponse {

    private final int status;
    private final String message;

    protected BaseResponse(int status, String message) {
        this.status = status;
        this.message = message;
    }

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
