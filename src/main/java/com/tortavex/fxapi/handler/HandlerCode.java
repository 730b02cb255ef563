/*
 * Holds the numeric command codes that identify socket replies, together with the path prefix that
 * handler routes share. PREFIX plus a code forms the route path in a handler's @Route annotation.
 * For example, FEEDBACK_MESSAGE_HANDLE 300065 gives "/socket/handler/300065", where
 * FeedbackHandleHandler is registered. The class only holds values and does no lookup itself.
 */
package com.tortavex.fxapi.handler;

public class HandlerCode {
    /**
     * The trailing slash lets a code be appended directly; without it, PREFIX plus 300099 would
     * not match "/socket/handler/300099".
     */
    public final static String PREFIX = "/socket/handler/";

    /**
     * 更新单个监控主机详情
     */
    public static final int MONITOR_UPDATE = 100013;
    /**
     * 获取单个监控主机防区信息
     */
    public static final int MONITOR_ZONE_GET = 100069;
    /**
     * 更新单个防区壁图
     */
    public static final int MONITOR_ZONE_MAP_UPDATE_HANDLER = 100168;
    /**
     * 更新单个孵店宝报警感应器
     */
    public static final int MONITOR_ZONE_UPDATE = 100232;
    /**
     * 获取设定时间段内监控主机的防区报警
     */
    public static final int MONITOR_EVENT_GET = 300059;
    /**
     * 孵店宝报警推送
     */
    public static final int MONITOR_EVENT_ARMING = 300117;
    /**
     * 孵店宝异常报警推送
     */
    public static final int MONITOR_EVENT_MALFUNCTION = 300118;
    /**
     * 添加联网设备
     */
    public static final int YUN_DUN_MONITOR_ADD = 300129;
    /**
     * 更新联网设备可操作类型
     */
    public static final int YUN_DUN_MONITOR_OPTIONS = 100207;
    /**
     *  添加或修改联网主机主机防区
     */
    public static final int YUN_DUN_MONITOR_ZONE = 100211;
    /**
     * 删除孵店宝对应配件防区
     */
    public static final int YUN_DUN_MONITOR_ZONE_DELETE = 100218;

    /**
     * 删除单个监控主机信息
     */
    public static final int MONITOR_DELETE = 300124;

    /**
     * 将监控主机加入云盾客户账户，需要手机扫描二维码
     */
    public static final int MONITOR_SCAN = 300127;

    /**
     * 巡逻人员可接警列表
     */
    public static final int PATROL_SELF_GET_NEARBY_MONITOR = 300131;

    /**
     * 拉康添加云盾监控主机
     */
    public static final int KONLAN_MONITOR_ADD = 300134;

    /**
     * 点击云盾孵店宝的旁路按钮，响应逻辑通过此处理
     */
    public static final int YUN_DUN_MONITOR_BYPASS = 300132;

    /**
     * 获取多个监控主机的状态
     */
    public static final int MONITOR_STATUS_GET = 300120;

    /**
     * 更新联动设置的视频防区列表
     */
    public static final int CAMERA_CHANNEL_LINKAGE_UPDATE = 100118;

    /**
     * 获取电话号码
     */
    public static final int PHONE_NUMBER_GET = 100238;

    /**
     * 添加单个摄像头账户
     */
    public static final int CAMERA_UPDATE = 100062;

    /**
     * 删除单个摄像头账户
     */
    public static final int CAMERA_DELETE = 100064;

    /**
     * 更新摄像机通道信息中的微信串
     */
    public static final int CAMERA_CHANNEL_WX_URL_UPDATE = 100116;

    /**
     * 上传单个监控主机的撤防信息
     */
    public static final int MONITOR_OPERATE = 300038;

    /**
     * 获取通讯录列表
     */
    public static final int CONTACTS_GET = 300026;

    /**
     * 添加通讯录
     */
    public static final int CONTACTS_ADD = 300032;

    /**
     * 修改联系人信息
     */
    public static final int CONTACTS_UPDATE = 300049;

    /**
     * 根据手机号获取服务器联系人姓名头像
     */
    public static final int MONITOR_MOBILE_GET = 300047;

    /**
     * 删除自己的联系人
     */
    public static final int CONTACTS_DELETE = 300053;

    /**
     * 上传用户头像
     */
    public static final int USER_AVATAR_UPDATE = 300086;

    /**
     * 推送更新考勤记录
     */
    public static final int ATTENDANCE_RECORD_LIST_GET = 300096;

    /**
     * 校验登录的监控主机是否存在，如果不存在则删除缓存
     */
    public static final int CAMERA_CHECK = 100154;

    /**
     * 提交反馈信息
     */
    public static final int FEEDBACK_MESSAGE_RECEIVE = 300063;

    /**
     * 获取历史反馈信息
     */
    public static final int FEEDBACK_MESSAGE_GET = 300067;

    /**
     * 处理反馈信息
     */
    public static final int FEEDBACK_MESSAGE_HANDLE = 300065;

    /**
     * 忘记密码
     */
    public static final int PASSWORD_FORGOT = 300008;

    /**
     * 自动调飞算调试信息
     */
    public static final int ALARM_AUTO_SEND = 300139;
    /**
     * This code matches the route of LionKingMonitorAddHandler, which maps the add reply and posts
     * it without writing to the database.
     */
    public static final int LION_KING_MONITOR_ADD = 300040;

    /**
     * 告警距离更新
     */
    public static final int ALARM_DISTANCE_UPDATE = 300113;

    /**
     * 更新监控主机空间地址及厂商信息、服务电话(YS)
     */
    public static final int YS_SETTING_UPDATE = 300143;

    /**
     * 获取监控主机的空间信息
     */
    public static final int ALARM_USER_INFO_GET = 300141;

    /**
     * 更新监控主机空间
     */
    public static final int ALARM_USER_INFO_UPDATE = 300136;

    /**
     * 心跳
     */
    public static final int HEARTBEAT = 300099;
}
