/*
 * Holds a time string and a location string, both unparsed.
 */
package com.tortavex.fxapi.model;

public class DuplicateLoginInfo {
    public String time;
    public String location;
}
