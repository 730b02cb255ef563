// Stand-in for the Baidu Yingyan track SDK: a real-time location (never produced here).
package com.baidu.trace.model;

public class TraceLocation {
}
