/*
 * Base type for encoders that turn outgoing Command objects into bytes.
 */
package com.tortavex.core.socket;

import io.netty.handler.codec.MessageToByteEncoder;

public abstract class Encoder extends MessageToByteEncoder<Command> {
}
