/*
 * The last inbound stage of each socket pipeline, relaying Netty channel events to the Listener.
 * Each override first lets the base class forward the event, then calls the listener, and wraps
 * everything in a try/catch so a failing callback is logged instead of reaching the pipeline.
 * Decoded Commands arrive in messageReceived, and the connection going up and down arrives in
 * channelActive and channelInactive.
 */
package com.tortavex.core.socket;

import com.tortavex.core.Logger;

import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelPromise;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.util.ReferenceCountUtil;

import java.net.SocketAddress;

public class Handler extends SimpleChannelInboundHandler<Command> {
    private Listener fxSocketListener;  // 收到数据回调

    /**
     * @param listener 回调
     */
    public Handler(Listener listener) {
        fxSocketListener = listener;
    }

    // 关闭连接事件
    @Override
    public void channelInactive(ChannelHandlerContext channelHandlerContext) {
        try {
            // Calling super first forwards the event to later handlers before the listener runs.
            super.channelInactive(channelHandlerContext);
            if (null != fxSocketListener) {
                fxSocketListener.onDisconnect();
            }

        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    // 连接成功事件
    @Override
    public void channelActive(ChannelHandlerContext channelHandlerContext) {
        try {
            super.channelActive(channelHandlerContext);
            if (null != fxSocketListener) {
                fxSocketListener.onConnect();
            }
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    // 异常事件
    @Override
    public void exceptionCaught(ChannelHandlerContext channelHandlerContext, Throwable cause) {
        // Closing the context after an error later fires channelInactive, so the listener receives
        // onError and then onDisconnect.
        try {
            if (null != fxSocketListener) {
                fxSocketListener.onError(cause);
            }
            Logger.w(cause);
            channelHandlerContext.close();
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    // 收到数据事件
    @Override
    protected void messageReceived(ChannelHandlerContext channelHandlerContext, Command command) {
        try {
            if (null != fxSocketListener) {
                fxSocketListener.handleData(command);
            }
            // A plain Command does not implement ReferenceCounted, so this release returns false
            // and changes nothing.
            ReferenceCountUtil.release(command);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    // 连接事件
    @Override
    public void connect(ChannelHandlerContext channelHandlerContext, SocketAddress remoteAddress, SocketAddress localAddress, ChannelPromise promise) {
        try {
            super.connect(channelHandlerContext, remoteAddress, localAddress, promise);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }

    // 关闭连接事件
    @Override
    public void disconnect(ChannelHandlerContext channelHandlerContext, ChannelPromise promise) {
        try {
            super.disconnect(channelHandlerContext, promise);
        } catch (Exception ex) {
            Logger.e(ex);
        }
    }
}
