/*
 * Location source contract: initialize with a listener first, then start, stop, request one fix or
 * change the scan interval.
 */
package com.tortavex.component.map;

import android.content.Context;

public interface ILocationClient {

    void initialize(Context context, ILocationListener listener);

    void start();

    void stop();

    boolean isStarted();

    void setScanSpan(double scanSpan);

    void setScanSpanAndStart(double curSpan);

    void startOnceLocation();
}
