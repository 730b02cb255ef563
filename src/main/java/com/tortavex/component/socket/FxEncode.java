/*
 * Serialises outgoing Commands into the hex text frame built by PacketHandler.GetCommandText, logs
 * it and writes it as UTF-8 bytes.
 */
package com.tortavex.component.socket;

import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;
import com.tortavex.core.socket.Encoder;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;

import java.nio.charset.Charset;

public class FxEncode extends Encoder {

    @Override
    protected void encode(ChannelHandlerContext ctx, Command command, ByteBuf byteBuf) {
        // Commands whose code is zero or less write nothing.
        if (command.getCode() > 0) {
            String cmd = PacketHandler.GetCommandText(command);
            Logger.i("send message:" + cmd);
            byteBuf.writeBytes(cmd.getBytes(Charset.forName("UTF-8")));
        }
    }
}
