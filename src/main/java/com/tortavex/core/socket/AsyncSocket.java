/*
 * Manages one TCP client connection built with Netty. createSocket hands the work to the shared io
 * pool, where claimConnect lets one attempt proceed and startConnect then blocks that pool thread
 * for the whole life of the connection. Commands go out through sendCommand, and each outcome is
 * posted on RxBus as a CommandSendResult. Incoming data and connection events reach the Listener
 * through the pipeline that ChannelHandler builds, and isConnecting keeps a second connect from
 * starting.
 */
package com.tortavex.core.socket;

import android.text.TextUtils;

import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;

import java.net.InetSocketAddress;

public class AsyncSocket {
    private String mHost;// 服务器地址
    private int mPort;// 端口号
    private EventLoopGroup eventLoopGroup;
    private Decoder mDecoder;// 解码器
    private Encoder mEncoder;// 编码器
    private Listener mListener;
    private SocketChannel socketChannel;
    /**
     * Set by claimConnect and cleared only when startConnect returns; it is volatile so pool
     * threads see the reset.
     */
    private volatile boolean isConnecting = false;

    /**
     * @param host     服务器地址
     * @param port     端口号
     * @param decoder  解码器
     * @param encoder  编码器
     * @param listener 事件回调
     */
    public AsyncSocket(String host, int port, Decoder decoder, Encoder encoder, Listener listener) {
        // Four event loop threads, created once per instance and reused by every reconnect.
        eventLoopGroup = new NioEventLoopGroup(4);
        mHost = host;
        mPort = port;
        mDecoder = decoder;
        mEncoder = encoder;
        mListener = listener;
    }

    public String getHost() {
        return mHost;
    }

    public int getPort() {
        return mPort;
    }

    public void createSocket() {
        AppSchedulers.ioExecute(() -> {
            try {
                // While an attempt or a live connection exists (isConnecting stays true until the
                // channel closes), the listener is told instead of connecting again.
                if (claimConnect()) {
                    if(!startConnect()){
                        Logger.w("连接服务器失败");
                        mListener.onDisconnect();
                    }

                } else {
                    mListener.onExist();
                }
            } catch (Exception ex) {
                Logger.e(ex);
            }
        });
    }

    /**
     * A synchronized check-and-set, so two createSocket calls racing on different pool threads
     * cannot both get true.
     */
    private synchronized boolean claimConnect() {
        if (isConnecting) {
            return false;
        }
        isConnecting = true;
        return true;
    }

    /**
     * Returns false when connect throws or reports failure; on success it does not return until
     * the channel has closed, so it must not run on a thread the caller needs back.
     */
    public Boolean startConnect (){
        isConnecting = true;
        Boolean ret = true;
        Bootstrap bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup)
                .channel(NioSocketChannel.class)
                .remoteAddress(new InetSocketAddress(mHost, mPort))
                .option(ChannelOption.SO_KEEPALIVE, true)
                .handler(new ChannelHandler(mEncoder, mDecoder, mListener));

        try {
            ChannelFuture future;
            try {
                future = bootstrap.connect().sync();
                if (future.isSuccess()){
                    Logger.i("connect success");
                    socketChannel = (SocketChannel) future.channel();
                }
                else{
                    Logger.w("connect fail");
                    ret = false;
                }
            } catch (Exception ex) {
                Logger.w(ex);
                // The finally block still runs, so isConnecting is cleared before this return.
                return false;
            }

            // 阻塞直到连接关闭；此处的异常不影响连接结果
            try {
                future.channel().closeFuture().sync();
            } catch (Exception ex) {
                Logger.w(ex);
            }
        } finally {
            // Clearing the flag here on every exit path lets the next createSocket connect again.
            isConnecting = false;
        }

        return ret;
    }

    /**
     * A command is dropped silently, with no result posted, unless the channel is open and active,
     * the code is above zero and the content is non-empty.
     */
    public void sendCommand(Command command) {
        if (null != socketChannel && socketChannel.isOpen() && socketChannel.isActive()
                && command.getCode() > 0 && !TextUtils.isEmpty(command.getContent())) {
            ChannelFuture channelFuture = socketChannel.writeAndFlush(command);
            // Runs when the write completes; success needs the future to be both done and
            // successful, and cause is null on success.
            channelFuture.addListener((ChannelFutureListener) future -> {
                CommandSendResult result = new CommandSendResult();
                result.setCode(command.getCode());
                result.setContent(command.getContent());
                result.setSuccess(future.isDone() && future.isSuccess());
                result.setCause(future.cause());
                RxBus.getInstance().post(result);
            });
        }
    }

    /**
     * The port stays the same. The new host and codecs apply only to the next connection; while
     * one is still active, the listener's onExist runs instead.
     */
    public void reconnect(String host, Decoder decoder, Encoder encoder) {
        mHost = host;
        mDecoder = decoder;
        mEncoder = encoder;
        createSocket();
    }

    /**
     * Closing the channel ends the closeFuture wait in startConnect, which then clears
     * isConnecting.
     */
    public void destroySocketChannel() {
        if (null != socketChannel) {
            socketChannel.close();
        }
    }
}
