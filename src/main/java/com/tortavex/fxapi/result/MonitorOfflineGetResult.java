/*
 * Empty type with no fields; it does not extend Result, so it lacks ok and msg.
 */
package com.tortavex.fxapi.result;

public class MonitorOfflineGetResult {
}
