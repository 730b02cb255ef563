/*
 * Attendance response that adds an integer state to the inherited ok and msg.
 */
package com.tortavex.fxapi.result;

public class AttendanceResult extends Result {
    /**
     * state : 3
     */

    public int state;
}
