package com.tortavex.fxapi.result;

/**
 * Alarm用户信息更新Bean
 */
public class AlarmUserInfoUpdateResult extends Result {
}
