package com.tortavex.fxapi.command;

import com.tortavex.core.socket.Command;

public class PatrolCommand extends Command {

    public PatrolCommand(String uid, String mobile, String mid, String pic, String remark, String result) {
        // The JSON order differs from the parameter order: result, then remark, then pic.
        super(300077, String.format("{\"uid\":\"%s\",\"mobile\":\"%s\",\"data\":[{\"mid\":\"%s\",\"result\":\"%s\",\"remark\":\"%s\",\"pic\":\"%s\"}]}", uid, mobile, mid, result, jsonEscape(remark), pic));
    }

    /**
     * Escapes quotes, backslashes and control characters; null stays null.
     */
    private static String jsonEscape(Object value) {
        if (value == null) {
            return null;
        }
        String text = value.toString();
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
