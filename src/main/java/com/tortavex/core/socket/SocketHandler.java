/*
 * Relays channel events to a Listener as Handler does, but with no try/catch, so exceptions from
 * the listener or the base calls propagate into Netty; every read message is handed over as a
 * Command.
 */
package com.tortavex.core.socket;

import io.netty.channel.ChannelHandlerAdapter;
import io.netty.channel.ChannelHandlerContext;
import io.netty.util.ReferenceCountUtil;

public class SocketHandler extends ChannelHandlerAdapter {

    private Listener mListener;// 收到数据回调

    public SocketHandler(Listener listener) {
        mListener = listener;
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        if(null != mListener){
            mListener.onDisconnect();   // 关闭回调
        }
    }

    // 连接事件
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        super.channelActive(ctx);
        if(null != mListener){
            mListener.onConnect();  // 连接成功回调
        }
    }

    // 异常事件
    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception    {
        // The base call forwards the exception onward before the listener hears of it; closing the
        // context then leads to channelInactive and onDisconnect.
        super.exceptionCaught(ctx, cause);
        if(null != mListener){
            mListener.onError(cause);   // 异常回调
        }
        ctx.close();
    }

    public void handlerAdded(ChannelHandlerContext ctx) throws Exception {
        super.handlerAdded(ctx);
    }

    public void handlerRemoved(ChannelHandlerContext ctx) throws Exception {
        super.handlerRemoved(ctx);
    }

    // 收到数据事件
    public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
        // The message is forwarded down the pipeline first; anything that is not a Command then
        // fails the cast with ClassCastException.
        super.channelRead(ctx, msg);
        if(null != mListener){
            mListener.handleData((Command) msg);   // 收到数据回调
        }

        ReferenceCountUtil.release(msg);    // 资源释放
    }
}
