/*
 * Generic envelope that adds a typed data payload; toString prints an empty string in place of a
 * null data.
 */
package com.tortavex.fxapi.result;

public class FxApiResult<T> extends ApiResult {
    public T data;

    @Override
    public String toString() {
        return "[code]=" + code + ",[msg]=" + msg + ",[data]=" + (data == null ? "" : data.toString());
    }
}
