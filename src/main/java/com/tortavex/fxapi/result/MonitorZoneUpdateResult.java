/*
 * Zone update response with no fields beyond the inherited ok and msg.
 */
package com.tortavex.fxapi.result;

public class MonitorZoneUpdateResult extends Result {
}
