/*
 * Holds process-wide connection settings, read once from system properties when the class loads,
 * plus a table of role codes to role names. SOCKET_HOST splits the property on commas without
 * trimming, so "a,b" gives two hosts while "a, b" keeps a leading space on the second. The address
 * fields are not final, so code may reassign them at run time.
 */
package com.tortavex.fxapi;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器配置。Socket服务器(端口8030)和Web接口的地址都是设置项：
 * 系统属性 "yundun.socket.host"(多个以逗号分隔) 和 "yundun.web.url" 可以把它们指向本机。
 */
public class ApiConfig {

    /**
     * Socket服务器列表，没有保存的服务器时随机选取一个
     */
    public static String[] SOCKET_HOST = System.getProperty("yundun.socket.host", "socket.example").split(",");

    /**
     * Web接口(Retrofit)的根地址
     */
    public static String WEB_BASE_URL = System.getProperty("yundun.web.url", "https://api.example/");

    /**
     * 萤石开放平台(YsApi)的根地址，系统属性 "yundun.ys.url" 可以指向本机
     */
    public static String YS_BASE_URL = System.getProperty("yundun.ys.url", "https://open.ys7.com/");

    /**
     * 升级包(APK)下载的根地址，系统属性 "yundun.update.url" 可以指向本机
     */
    public static String UPDATE_URL = System.getProperty("yundun.update.url", "https://update.example/");

    /**
     * 是否正在查看监控主机的实时事件，正在查看时新事件不计未读
     */
    public static boolean IS_VIEWING_MONITOR_EVENT = false;

    /**
     * 角色代码和名称，-1为所有人都有的通用功能
     */
    public static final Map<Integer, String> ROLE = new HashMap<>();

    static {
        // Filled once when the class loads; the map is not read-only, so a later put from any code
        // changes what every reader sees.
        ROLE.put(-1, "通用");
        ROLE.put(0, "创始人");
        ROLE.put(1, "管理员");
        ROLE.put(2, "巡逻员");
        ROLE.put(3, "业务员");
        ROLE.put(4, "工程师");
        ROLE.put(5, "客户");
    }
}
