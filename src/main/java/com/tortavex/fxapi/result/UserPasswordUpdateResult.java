package com.tortavex.fxapi.result;

/**
 *  修改密码返回
 */
public class UserPasswordUpdateResult extends Result {
}
