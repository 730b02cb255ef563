/*
 * Holds the integer codes that builders return from getCode and that travel with the content in
 * each Command. The values fall in two bands, 100xxx and 300xxx, and each value appears once in
 * the class. Two shown commands use literals that are absent here: 300077 in AutoPatrolCommand and
 * 100192 in CameraDownloadCommandBuilder. Adding a constant does not wire it anywhere; a builder
 * has to return it from getCode before any command carries it.
 */
package com.tortavex.fxapi.command;

public class CommandCode {
    //smsCode
    public static final int SMS_CODE_GET = 300002;
    //smsCode 提交
    public static final int SMS_CODE_POST = 300003;
    //忘记密码发送验证码
    public static final int PASSWORD_FORGOT = 300007;
    //登录
    public static final int LOGIN = 300097;
    //考勤
    public static final int ATTENDANCE = 300010;
    /**
     * Returned by AttendanceRecordListGetCommandBuilder, whose content carries a uid, an optional
     * mobile array and minid.
     */
    public static final int ATTENDANCE_RECORD_LIST_GET = 300095;
    public static final int FEEDBACK_MESSAGE_RECEIVE = 300062;
    //回复反馈
    public static final int FEEDBACK_MESSAGE_HANDLE = 300064;
    //获取反馈
    public static final int FEEDBACK_MESSAGE_GET = 300066;
    //巡逻模式切换
    public static final int PATROL_MODE_SWITCH = 300070;
    public static final int ALARM_DISTANCE_UPDATE = 300112;
    //联系人
    public static final int CONTACTS_GET = 300025;
    //密码修改
    public static final int PASSWORD_CHANGE = 300050;
    //添加 联系人
    public static final int CONTACTS_ADD = 300031;
    //删除 联系人
    public static final int CONTACTS_DELETE = 300052;
    //更新 联系人
    public static final int CONTACTS_UPDATE = 300048;
    //退出
    public static final int EXIT = 300057;
    //监视器 摄像头同步
    public static final int CAMERA_UPDATE = 100061;
    /**
     * Returned by CameraDeleteCommandBuilder, whose content names the camera under caramid, with
     * mid and uid.
     */
    public static final int CAMERA_DELETE = 100063;
    /**
     * Returned by CameraWxUrlUpdateCommandBuilder, which sends caramid, caramno and a trimmed
     * videourl.
     */
    public static final int CAMERA_CHANNEL_WX_URL_UPDATE = 100115;
    //监视器摄像头开启联动
    public static final int CAMERA_CHANNEL_LINKAGE_UPDATE = 100117;
    //监视器更新
    public static final int MONITOR_UPDATE = 100012;
    public static final int MONITOR_STATUS_GET = 300119;
    public static final int ALARM_RECORD_GET = 300104;
    //监视器更新
    public static final int MONITOR_GPS_UPDATE = 300054;
    //区域 更新
    public static final int MONITOR_ZONE_MAP_UPDATE = 100167;

    public static final int MONITOR_ZONE_GET = 100068;
    //消息回应
    public static final int MESSAGE_CONFIRM = 100182;

    public static final int PATROL_SELF_GET_NEARBY_MONITOR = 300130;
    public static final int OFFLINE_MESSAGE = 300045;
    public static final int ALARM_ARRIVE = 300106;
    //事件处理
    public static final int ALARM_HANDLE = 300018;
    public static final int MONITOR_MOBILE_GET = 300046;
    //获取事件监视器
    public static final int MONITOR_EVENT_GET = 300058;
    //获取离线监视器
    public static final int MONITOR_OFFLINE_GET = 300089;
    //发射心跳
    public static final int HEARTBEAT = 300060;
    /**
     * Returned by DataSyncCommandBuilder, whose content carries uid and the last sync time under
     * the time key.
     */
    public static final int DATA_SYNC = 300083;
    //用户头像更新
    public static final int USER_AVATAR_UPDATE = 300085;
    //二维码扫描
    public static final int MONITOR_SCAN = 300126;
    public static final int YUN_DUN_MONITOR_ADD = 300128;
    public static final int KONLAN_MONITOR_ADD = 300133;
    public static final int LION_KING_MONITOR_ADD = 300039;
    public static final int MONITOR_DELETE = 300123;

    //狮王监视器操作
    public static final int LION_KING_MONITOR_OPERATE = 300037;
    public static final int ALARM_AUTO_SEND = 300137;

    public static final int ALARM_USER_INFO_GET = 300140;
    public static final int ALARM_USER_INFO_UPDATE = 300135;

    public static final int YUN_DUN_MONITOR_OPTIONS_GET = 100206;
    public static final int YUN_DUN_MONITOR_ZONE_GET = 100210;
    public static final int YUN_DUN_MONITOR_OPTIONS_SET = 100208;
    public static final int YUN_DUN_MONITOR_ZONE_SET = 100212;
    public static final int YUN_DUN_MONITOR_OPERATE = 100214;
    public static final int YUN_DUN_MONITOR_ZONE_BYPASS_ENABLE = 100215;
    public static final int YUN_DUN_MONITOR_ZONE_BYPASS_DISABLED = 100216;
    public static final int YUN_DUN_MONITOR_ZONE_DELETE = 100217;
    //云盾监视器 控制
    @SuppressWarnings("SpellCheckingInspection")
    public static final int YUN_DUN_MONITOR_CONTROL = 100224;
    @SuppressWarnings("SpellCheckingInspection")
    public static final int KONLAN_MONITOR_CONTROL = 100228;

    public static final int YS_SETTING_UPDATE = 300142;
    public static final int MONITOR_ZONE_UPDATE = 100231;
    //电话号码绑定
    public static final int PHONE_NUMBER_SET = 100235;
    //电话号码获取
    public static final int PHONE_NUMBER_GET = 100237;

    public static final int YUN_DUN_WIRE_DETECTOR_CONTROL = 300138;

    /**
     * Returned by CameraCheckCommandBuilder, which sends the serial number as cameraid together
     * with the uid.
     */
    public static final int CAMERA_CHECK = 100153;
}
