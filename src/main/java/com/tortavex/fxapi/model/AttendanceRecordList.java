/*
 * Adds no members; gives ArrayList<AttendanceRecord> a named concrete type.
 */
package com.tortavex.fxapi.model;

import java.util.ArrayList;

public class AttendanceRecordList extends ArrayList<AttendanceRecord> {
}
