/*
 * Wraps a list of entries, each with mobile, an int work flag, a time string and a Double gps
 * array.
 */
package com.tortavex.fxapi.model;

import java.util.List;

public class LocationResult {
    public List<Data> data;

    public static class Data {
        public String mobile;
        public int work;//0下班，1上班
        public String time;//时间
        public Double[] gps;
    }
}
