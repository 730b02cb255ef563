/*
 * Builds the pipeline for each new channel from the encoder, decoder and listener given at
 * construction, skipping any that is null.
 */
package com.tortavex.core.socket;

import io.netty.channel.ChannelInitializer;
import io.netty.channel.socket.SocketChannel;

@io.netty.channel.ChannelHandler.Sharable
public class ChannelHandler extends ChannelInitializer<SocketChannel> {
    private Decoder mDecoder;
    public Encoder mEncoder;
    private Listener mListener;

    public ChannelHandler(Encoder encoder, Decoder decoder, Listener listener) {
        mEncoder = encoder;
        mDecoder = decoder;
        mListener = listener;
    }

    @Override
    protected void initChannel(SocketChannel socketChannel) throws Exception {
        if (mEncoder != null) {
            socketChannel.pipeline().addLast(mEncoder);
        }
        if (mDecoder != null) {
            socketChannel.pipeline().addLast(mDecoder);
        }
        if (mListener != null) {
            socketChannel.pipeline().addLast(new Handler(mListener));
        }
    }
}
