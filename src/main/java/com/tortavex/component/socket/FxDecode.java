/*
 * Splits the inbound byte stream into framed text packets and turns each one into a Command.
 * PacketHandler.GetCommandLength locates the header and reads the frame size. Each whole frame is
 * then read as UTF-8, removed from the buffer and parsed by CheckCommandText, and frames that fail
 * to parse are dropped.
 */
package com.tortavex.component.socket;

import com.tortavex.core.socket.Command;
import com.tortavex.core.socket.Decoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.Charset;
import java.util.List;

public class FxDecode extends Decoder {

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        // Ten characters make up the fixed header: the four-character marker, two filler
        // characters and four hex length digits.
        int offset = 10;
        int len = in.readableBytes();
        if (len > 10) {
            int packLen = PacketHandler.GetCommandLength(in, len, offset);
            if (packLen > 0) {
                // stop when no complete packet header is available, otherwise nothing is consumed
                while (packLen > 0 && in.readableBytes() >= packLen) {
                    String msg = in.toString(in.readerIndex(), packLen, Charset.forName("UTF-8"));
                    in.skipBytes(packLen);
                    if (!msg.isEmpty()) {
                        Command cmd = PacketHandler.CheckCommandText(msg, packLen);
                        if (cmd != null) {
                            out.add(cmd);
                        }
                    }

                    // Leftover bytes are scanned again for a header; a frame longer than what
                    // remains ends the loop and stays buffered for a later call.
                    len = in.readableBytes();
                    if (len > 0) {
                        packLen = PacketHandler.GetCommandLength(in, len, offset);
                    } else {
                        break;
                    }
                }
            }
        }
    }
}
