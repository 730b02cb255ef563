/*
 * Base type for the inbound byte decoders placed in the socket pipeline.
 */
package com.tortavex.core.socket;

import io.netty.handler.codec.ByteToMessageDecoder;

public abstract class Decoder extends ByteToMessageDecoder {
}
