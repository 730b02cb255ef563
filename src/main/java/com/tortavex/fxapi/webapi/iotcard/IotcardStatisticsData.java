/*
 * Holds card count statistics as public int fields, each 0 until assigned.
 */
package com.tortavex.fxapi.webapi.iotcard;

/**
 *
 * 物联网卡统计信息
 *
 */
public class IotcardStatisticsData {

	public int AllCount;
	public int yzx;
	public int expired;
	public int current;
	public int next;
	public int expiresIn30DaysCount;
	public int expiredCount;

}
