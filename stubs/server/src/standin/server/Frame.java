// Part of the stand-in for the app's back end (stubs/server, started by StandInServer).
package standin.server;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's socket framing: ASCII hex text
 * "4041" "00" LLLL HEX(UTF-8("<code>-<json>")) "00000023", LLLL = 9 + payload bytes (4 hex digits).
 */
public final class Frame {
    /** Largest "<code>-<json>" byte count that still fits the 4-digit length. */
    public static final int MAX_PAYLOAD = 0xFFFF - 9;

    public final int code;
    public final String content;

    public Frame(int code, String content) {
        this.code = code;
        this.content = content;
    }

    @Override
    public String toString() {
        return code + "-" + content;
    }

    /** Payload byte count of "<code>-<content>" (the app turns \r and \n into spaces first). */
    public static int payloadSize(int code, String content) {
        return (code + "-" + clean(content)).getBytes(StandardCharsets.UTF_8).length;
    }

    private static String clean(String content) {
        return content == null ? "" : content.replace('\n', ' ').replace('\r', ' ');
    }

    public static byte[] encode(int code, String content) {
        byte[] payload = (code + "-" + clean(content)).getBytes(StandardCharsets.UTF_8);
        if (payload.length > MAX_PAYLOAD) {
            throw new IllegalArgumentException("frame content too big: " + payload.length + " bytes (code " + code + ")");
        }
        StringBuilder sb = new StringBuilder(18 + payload.length * 2);
        sb.append("4041").append("00").append(String.format("%04x", payload.length + 9));
        for (byte b : payload) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        sb.append("00000023");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    /**
     * Stream decoder: feed it whatever a read returned; it keeps partial packets and skips junk
     * up to the next "4041" header.
     */
    public static final class Decoder {
        private final StringBuilder buf = new StringBuilder();

        public List<Frame> feed(byte[] data, int off, int len) {
            for (int i = off; i < off + len; i++) {
                buf.append((char) (data[i] & 0xff));
            }
            List<Frame> out = new ArrayList<>();
            while (true) {
                int start = buf.indexOf("4041");
                if (start < 0) {
                    // keep a possible partial header
                    if (buf.length() > 3) buf.delete(0, buf.length() - 3);
                    break;
                }
                if (start > 0) buf.delete(0, start);
                if (buf.length() < 10) break;
                int units = parseHex(buf, 6, 10);
                if (units < 9) {          // not a real header: skip it and resync
                    buf.delete(0, 4);
                    continue;
                }
                int total = units * 2;
                if (buf.length() < total) break;
                Frame f = decodePayload(buf, 10, total - 8);
                if (f == null) {
                    buf.delete(0, 4);
                    continue;
                }
                buf.delete(0, total);
                out.add(f);
            }
            return out;
        }

        private static int parseHex(CharSequence s, int from, int to) {
            int v = 0;
            for (int i = from; i < to; i++) {
                int d = Character.digit(s.charAt(i), 16);
                if (d < 0) return -1;
                v = v * 16 + d;
            }
            return v;
        }

        private static Frame decodePayload(CharSequence s, int from, int to) {
            if ((to - from) % 2 != 0 || to - from < 14) return null;
            ByteArrayOutputStream bytes = new ByteArrayOutputStream((to - from) / 2);
            for (int i = from; i < to; i += 2) {
                int v = parseHex(s, i, i + 2);
                if (v < 0) return null;
                bytes.write(v);
            }
            String text = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
            if (text.length() < 7) return null;
            try {
                int code = Integer.parseInt(text.substring(0, 6));
                return new Frame(code, text.substring(7));
            } catch (NumberFormatException e) {
                return null;
            }
        }
    }
}
