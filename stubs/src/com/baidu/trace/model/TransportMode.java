// Stand-in for the Baidu Yingyan track SDK: transport mode for track processing.
package com.baidu.trace.model;

public enum TransportMode {
    driving
}
