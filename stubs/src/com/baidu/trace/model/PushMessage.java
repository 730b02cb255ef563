// Stand-in for the Baidu Yingyan track SDK: a message pushed by the track service.
package com.baidu.trace.model;

public class PushMessage {

    private final String message;

    public PushMessage(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
