/*
 * Builds a detector control request that names a device sn and a zone, and returns its command
 * code.
 */
package com.tortavex.fxapi.command;

public class YundunWireDetectorControlCommandBuilder extends CommandBuilder {
    private String sn;
    private int zoneId;

    public String getSn() {
        return sn;
    }

    public YundunWireDetectorControlCommandBuilder setSn(String sn) {
        this.sn = sn;
        return this;
    }

    public int getZoneId() {
        return zoneId;
    }

    public YundunWireDetectorControlCommandBuilder setZoneId(int zoneId) {
        this.zoneId = zoneId;
        return this;
    }

    @Override
    public String getContent() {
        // zoneId is sent under the key area as a quoted number, e.g. zone 4 gives "area":"4". sn
        // is unchecked, so a null prints as null.
        return String.format("{\"sn\":\"%s\",\"area\":\"%d\"}", sn, zoneId);
    }

    @Override
    public int getCode() {
        return CommandCode.YUN_DUN_WIRE_DETECTOR_CONTROL;
    }
}
