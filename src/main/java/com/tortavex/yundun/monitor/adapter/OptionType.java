/*
 * Categories of option lists a PaintAdapter can be told it shows.
 */
package com.tortavex.yundun.monitor.adapter;

public enum OptionType {
    Shape,Color,Device
}
