/*
 * Pairs one host id with its history events. events is null until setEvents runs, so anything
 * reading getEvents must handle null.
 */
package com.tortavex.fxapi.model;

import java.util.ArrayList;

/**
 * 监控主机历史事件 (reply 300059: mid, data[])
 */
public class MonitorEventList {
    private String mid;
    private ArrayList<MonitorSingleEvent> events;

    public void setMid(String mid) {
        this.mid = mid;
    }

    public ArrayList<MonitorSingleEvent> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<MonitorSingleEvent> events) {
        this.events = events;
    }
}
