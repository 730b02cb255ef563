/*
 * Pairs a uid with a list of id strings as public fields.
 */
package com.tortavex.fxapi.model;

import java.util.ArrayList;

public class MonitorIdList {
    public String uid;
    public ArrayList<String> data;
}
