/*
 * Builds and parses the ASCII socket frame: marker "4041", "00", a four-hex-digit length, the
 * UTF-8 bytes of "code-content" written as hex, and the trailer "00000023". The length field is
 * half the frame's character count. GetCommandLength doubles it to size a frame, and
 * CheckCommandText strips the header and trailer before decoding.
 */
package com.tortavex.component.socket;

import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;

import io.netty.buffer.ByteBuf;

import java.nio.charset.Charset;

class PacketHandler {

    private static final String HEADER = "4041";

    /**
     * Ten header characters plus the eight-character trailer, which is the size of a frame with an
     * empty payload.
     */
    private static final int MIN_COMMAND_LENGTH = 10 + 8;

    static String GetCommandText(Command command) {
        StringBuilder sb = new StringBuilder();

        sb.append(HEADER);
        sb.append("00");

        String text = command.getContent();
        String cmd = StringToHexString(command.getCode() + "-"
                + text.replace('\n', ' ').replace('\r', ' '));

        // Nine is half of the 18 fixed characters. For "100001-hi" (9 bytes, 18 hex chars) this
        // gives 18, hex "12", padded to "0012", and the frame is 36 characters long.
        String cmdLen = GetHexString(9 + cmd.length() / 2);

        // Left-pads the length to four hex digits; a longer value is appended without padding.
        for (int i = cmdLen.length(); i < 4; i++) {
            sb.append("0");
        }
        sb.append(cmdLen)
                .append(cmd)
                .append("00000023");

        return sb.toString();
    }

    private static String StringToHexString(String strPart) {
        StringBuilder hexString = new StringBuilder();

        byte[] buff = strPart.getBytes(Charset.forName("UTF-8"));
        for (byte temp:buff) {
            int decimal = temp & 0xff;
            String tmphex = Integer.toHexString(decimal);
            // Keeps two digits per byte so the decoder can read fixed pairs.
            if (tmphex.length() == 1) {
                hexString.append("0");
            }
            hexString.append(tmphex);
        }
        return hexString.toString();
    }

    private static String GetHexString(int num) {
        return Integer.toHexString(num);
    }

    private static int GetIntFromHexString(String hexNum) {
        return Integer.parseInt(hexNum, 16);
    }

    static Command CheckCommandText(String cmdText, int len) {
        if (cmdText.startsWith(HEADER)) {
            len = len - 8;
            try {
                // Drops the ten header and eight trailer characters, leaving only the hex payload.
                cmdText = cmdText.substring(10, len);
                Logger.i("command receive : " + cmdText);
                String cmd = HexStringToString(cmdText);
                // The code is the first six characters and the content starts after the separator
                // at index 6, so "100001-hi" yields 100001 and "hi".
                String num = cmd.substring(0, 6);
                String content = cmd.substring(7);
                Command command = new Command(Integer.valueOf(num), content);
                Logger.d("command receive: " + command);
                return command;
            } catch (Exception e) {
                Logger.e(e);
            }
        }
        return null;
    }

    private static String HexStringToString(String str) {
        int len = str.length() / 2;
        byte buff[] = new byte[len];
        for (int i = 0; i < len; i++) {
            try {
                // A pair that fails to parse is logged and leaves that byte as zero.
                buff[i] = (byte) (Integer.parseInt(str.substring(i * 2, (i * 2) + 2), 16) & 0xff);
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        try {
            return new String(buff, "utf-8");
        } catch (Exception e) {
            Logger.e(e);
            return "";
        }
    }

    static int GetCommandLength(ByteBuf in, int len, int offset) {
        int ret = 0;
        if (len > offset) {
            ByteBuf msg = in.slice(in.readerIndex(), 10);
            try {
                String str = msg.toString(Charset.forName("UTF-8"));
                if (!str.startsWith(HEADER)) {
                    // Only the first ten bytes are searched; if no marker is found the index is -1
                    // and a single byte is dropped below.
                    int index = str.indexOf(HEADER);
                    //如果是粘包,丢弃前面的多余字符
                    if (index > 0) {
                        in.skipBytes(index);
                        if (in.readableBytes() < 10) {
                            return 0;
                        }
                        str = in.slice(in.readerIndex(), 10).toString(Charset.forName("UTF-8"));
                    }
                }

                if (str != null && str.startsWith(HEADER)) {
                    try {
                        // Characters 6 to 9 hold the length in hex, doubled here to give the full
                        // frame size in characters.
                        ret = GetIntFromHexString(str.substring(6)) * 2;
                    } catch (NumberFormatException e) {
                        ret = 0;
                    }
                    // A header too small to hold a frame is discarded by skipping the marker, so
                    // the next call searches past it.
                    if (ret < MIN_COMMAND_LENGTH) {
                        ret = 0;
                        in.skipBytes(Math.min(HEADER.length(), in.readableBytes()));
                    }
                } else if (in.readableBytes() > 0) {
                    in.skipBytes(1);
                }

            } catch (Exception e) {
                Logger.e(e);
            }
        }

        return ret;
    }
}
