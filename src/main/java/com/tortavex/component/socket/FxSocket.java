/*
 * Binds AsyncSocket to this protocol's codec, passing a new FxDecode and FxEncode pair at
 * construction and again on every reconnect.
 */
package com.tortavex.component.socket;

import com.tortavex.core.socket.AsyncSocket;
import com.tortavex.core.socket.Listener;

public class FxSocket extends AsyncSocket {

  public FxSocket(String host, int port, Listener listener) {
    super(host, port, new FxDecode(), new FxEncode(), listener);
  }

  public void reconnect(String host) {
    super.reconnect(host, new FxDecode(), new FxEncode());
  }
}
