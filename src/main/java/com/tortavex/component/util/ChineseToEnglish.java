package com.tortavex.component.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;

/**
 * 汉字转拼音首字母.
 * <p>
 * The first-level GB2312 characters (codes 0xB0A1-0xD7F9) are sorted by pinyin, so the initial
 * of such a character follows from the range its code falls in. Codes are handled in the signed
 * form (code - 65536), e.g. "啊" (0xB0A1) is -20319.
 */
public class ChineseToEnglish {
    /** Lower bound of each initial's range; the last value is the end of level 1 (exclusive). */
    private static final int[] BOUNDARIES = {
            -20319, -20283, -19775, -19218, -18710, -18526, -18239, -17922, -17417, -16474,
            -16212, -15640, -15165, -14922, -14914, -14630, -14149, -14090, -13318, -12838,
            -12556, -11847, -11055, -10247
    };
    /** No pinyin starts with I, U or V. */
    private static final char[] INITIALS = {
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K',
            'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W',
            'X', 'Y', 'Z'
    };

    private static final Charset GBK = Charset.forName("GBK");

    /**
     * Initials of the Chinese characters, e.g. "中国" gives "ZG". Other characters are kept,
     * upper-cased: "安达abc1" gives "ADABC1". Null gives "".
     */
    public static String getFirstSpell(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            char initial = getInitial(c);
            builder.append(initial != 0 ? initial : Character.toUpperCase(c));
        }
        return builder.toString();
    }

    /**
     * Sum of the unsigned character codes (ASCII value, or the two-byte GBK code for Chinese),
     * so it is never negative. Null gives 0.
     */
    public static int getAsciiSum(String text) {
        if (text == null) {
            return 0;
        }
        int sum = 0;
        for (int i = 0; i < text.length(); i++) {
            int code = getCnAscii(text.charAt(i));
            sum += code < 0 ? code + 65536 : code;
        }
        return sum;
    }

    /**
     * The code of one character: its value for ASCII, the signed two-byte GBK code
     * (high * 256 + low - 65536) for Chinese characters, 0 when GBK cannot encode it.
     */
    public static int getCnAscii(char c) {
        if (c < 0x80) {
            return c;
        }
        byte[] bytes = encode(c);
        if (bytes == null) {
            return 0;
        }
        if (bytes.length == 1) {
            return bytes[0] & 0xff;
        }
        return ((bytes[0] & 0xff) << 8 | (bytes[1] & 0xff)) - 65536;
    }

    /**
     * The pinyin initial of a first-level GB2312 character, or 0.
     */
    private static char getInitial(char c) {
        if (c < 0x80) {
            return 0;
        }
        int code = getCnAscii(c);
        if (code < BOUNDARIES[0] || code >= BOUNDARIES[BOUNDARIES.length - 1]) {
            return 0;
        }
        for (int i = INITIALS.length - 1; i >= 0; i--) {
            if (code >= BOUNDARIES[i]) {
                return INITIALS[i];
            }
        }
        return 0;
    }

    private static byte[] encode(char c) {
        // A fresh encoder per call: encoders are not thread safe.
        CharsetEncoder encoder = GBK.newEncoder();
        try {
            ByteBuffer buffer = encoder.encode(CharBuffer.wrap(new char[]{c}));
            byte[] bytes = new byte[buffer.remaining()];
            buffer.get(bytes);
            return bytes.length == 0 ? null : bytes;
        } catch (CharacterCodingException e) {
            return null;
        }
    }
}
