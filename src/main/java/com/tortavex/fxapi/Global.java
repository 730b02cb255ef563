/*
 * Shared mutable process state with no synchronization: the signed-in user, the last location fix,
 * the location and trace clients, and an upgrade flag, plus a password check. hasLocation tells
 * whether lastLocation may be used. ensurePassword returns its input unchanged or throws with a
 * message meant for display.
 */
package com.tortavex.fxapi;

import android.text.TextUtils;

import com.tortavex.component.map.BaiduTraceClient;
import com.tortavex.component.map.BdLocationClient;
import com.tortavex.component.map.ILocationClient;
import com.tortavex.component.map.YDLocation;
import com.tortavex.fxapi.model.UserInfo;

/**
 * 进程内的全局状态：当前用户、最近一次定位、定位和鹰眼轨迹客户端、升级标志。
 */
public class Global {

    /**
     * 当前用户，未登录时也不为空
     */
    public static UserInfo userInfo = new UserInfo();

    /**
     * 最近一次成功的定位
     */
    public static YDLocation lastLocation;

    public static ILocationClient LocationClient = new BdLocationClient();

    public static BaiduTraceClient baiduTraceClient;

    /**
     * 正在下载新版本
     */
    public static boolean isUpgrading = false;

    public static boolean hasLocation() {
        return lastLocation != null && lastLocation.isSuccess();
    }

    /**
     * 密码规则：6到16位，不能包含空格。不符合时抛出异常，异常信息用于提示。
     */
    public static String ensurePassword(String password) {
        // The checks run in this order, so " a b" fails the space rule before length is tested,
        // while "abcde" passes that rule and fails on length 5.
        if (TextUtils.isEmpty(password)) {
            throw new IllegalArgumentException("密码不能为空");
        }
        if (password.contains(" ")) {
            throw new IllegalArgumentException("密码不能包含空格");
        }
        if (password.length() < 6 || password.length() > 16) {
            throw new IllegalArgumentException("密码长度为6到16位");
        }
        return password;
    }
}
