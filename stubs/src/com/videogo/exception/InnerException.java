// Stand-in for the EZVIZ open SDK: an SDK-internal error.
package com.videogo.exception;

public class InnerException extends BaseException {

    public InnerException(String message, int errorCode) {
        super(message, errorCode);
    }
}
