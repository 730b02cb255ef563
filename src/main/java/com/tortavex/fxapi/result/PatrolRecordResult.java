/*
 * Patrol record list; it does not extend Result, so it carries only data.
 */
package com.tortavex.fxapi.result;

import com.tortavex.fxapi.model.PatrolInfo;

import java.util.List;

public class PatrolRecordResult {

    public List<PatrolInfo> data;

}
