/*
 * Builds the PATROL_MODE_SWITCH body from a mobile and a patrol flag; the class offers setters
 * only.
 */
package com.tortavex.fxapi.command;

import com.tortavex.core.util.StringUtils;

public class PatrolModeSwitchCommandBuilder extends CommandBuilder {
    private String mobile;
    private boolean isPatrol;

    public PatrolModeSwitchCommandBuilder setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public PatrolModeSwitchCommandBuilder setPatrol(boolean isPatrol) {
        this.isPatrol = isPatrol;
        return this;
    }

    @Override
    public String getContent() {
        // The flag is inverted into the state code, so true sends "state":"0" and false sends
        // "state":"1".
        int state = isPatrol ? 0 : 1;
        return StringUtils.format("{\"mobile\":\"%s\",\"state\":\"%s\"}", mobile ,state);
    }

    @Override
    public int getCode() {
        return CommandCode.PATROL_MODE_SWITCH;
    }

}
