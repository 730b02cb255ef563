package com.tortavex.fxapi.result;

/**
 *  巡更开关
 */
public class PatrolSwitchResult extends Result {
}
