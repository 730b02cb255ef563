/*
 * Defines string key constants grouped by feature prefix: notification settings, media, camera,
 * socket host, token, patrol, data download, update prompts and other flags. Most values are short
 * abbreviations of their constant names, so a value is not readable on its own, and any two
 * constants sharing a value would refer to the same key.
 */
package com.tortavex.fxapi;

public class SP {

    public static final String NOTIFICATION_DO_NOT_DISTURB = "ndnd";
    /**
     * The begin and end keys each extend the ndnd prefix by one letter, so all three values stay
     * distinct.
     */
    public static final String NOTIFICATION_DO_NOT_DISTURB_BEGIN = "ndndb";
    public static final String NOTIFICATION_DO_NOT_DISTURB_END = "ndnde";
    public static final String NOTIFICATION_TIPS = "nt";
    public static final String NOTIFICATION_AUDIO = "na";
    public static final String NOTIFICATION_VIBRATE = "nv";
    public static final String NOTIFICATION_TTS = "ntts";
    public static final String NOTIFICATION_COUNT = "nc";

    public static final String MEDIA_AUDIO_PATH = "map";

    public static final String CAMERA_DOWNLOAD_TIME = "camera_time";

    public static final String SOCKET_HOST_IP = "shi";

    public static final String YS_ACCESS_TOKEN_EXPIRE_TIME = "ys_ak_et";//token过期时间
    public static final String YS_ACCESS_TOKEN = "ys_ak";//token


    public static final String PATROL_STYLE = "pm"; //巡店方式
    public static final String PATROL_AUTO_NEXT_SHOW = "patns"; //不再提示 - 自动巡更
    public static final String PATROL_SELF_NEXT_SHOW = "pstns"; //不再提示 - 自主巡更
    public static final String PATROL_BEGIN_TIME = "pbt"; //巡店 - 开始时间
    public static final String PATROL_END_TIME = "pet"; //巡店 - 结束时间

    public static final String DATA_DOWNLOAD_TIME = "ddt_v2"; //离线数据下载 - 时间

    public static final String INSURANCE_PRICE_TIPS = "ins_tips";

    public static final String LOGOFF = "logoff";

    public static final String HAS_LICENSE = "hlicense";

    public static final String MONITOR_SYNC_LAST_TIME = "mslt";

    public static final String DATA_DOWNLOAD_ERROR_LAST_MID = "ddelm";

    public static final String UPDATE_IGNORE_VERSION_CODE = "uivc";
    public static final String UPDATE_IGNORE_THIS = "unt";
}
