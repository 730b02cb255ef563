/*
 * Response envelope with a numeric code and message; it counts as success only when code is
 * exactly 100000.
 */
package com.tortavex.fxapi.result;

public class ApiResult {
    public int code;
    public String msg;

    public boolean isSuccess() {
        return code == 100000;
    }
}
