// Stand-in for the Baidu Yingyan track SDK: a message pushed by the track service.
package com.baidu.trace.model;

public class PushMessage {

    private String message;

    public String getMessage() {
        return message;
    }
}
