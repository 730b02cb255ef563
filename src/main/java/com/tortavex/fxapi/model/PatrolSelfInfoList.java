package com.tortavex.fxapi.model;

import java.util.ArrayList;

/**
 * 自己的巡防信息列表
 */
public class PatrolSelfInfoList extends ArrayList<PatrolSelfInfo> {
}
