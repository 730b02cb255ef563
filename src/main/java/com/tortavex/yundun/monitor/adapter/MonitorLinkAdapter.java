/*
 * Declares MonitorLinkAdapter as an empty public class holding no fields or methods.
 */
package com.tortavex.yundun.monitor.adapter;

public class MonitorLinkAdapter {
}
