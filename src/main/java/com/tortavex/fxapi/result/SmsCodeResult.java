package com.tortavex.fxapi.result;

// 验证码获取接口返回
public class SmsCodeResult  extends Result {
}
