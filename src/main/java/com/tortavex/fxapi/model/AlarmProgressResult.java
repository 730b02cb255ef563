/*
 * Plain holder of one alarm's handling progress: handler, count, times, result text, remarks and
 * picture list.
 */
package com.tortavex.fxapi.model;

import java.util.List;

public class AlarmProgressResult {
    public String id;
    public String mid;
    public String mobile;
    public int handle;
    public String handleName;
    public int count;
    public String receiveTime;
    public String handleTime;
    public String result;
    public String remarks;
    public List<String> pictures;

    public String time;
}
