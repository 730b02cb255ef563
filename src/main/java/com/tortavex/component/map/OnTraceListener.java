/*
 * Callback receiving a TraceInfo holding a history track result.
 */
package com.tortavex.component.map;

public interface OnTraceListener {

    void onHistoryTrackCallback(TraceInfo info);

}
