package com.tortavex.fxapi.model;

/**
 * Host settings. The int fields are coded choices whose meanings are listed beside each one. The
 * enable fields pair with the time string of the same number, for example arming1Enable with
 * arming1Time.
 */
public class MonitorOptions {

    public String sn;           // SN号
    public String activeTime;

    public int priority;        // 优先级
    public int alarmResponse;   // 报警无响应的数量
    public int hornVoice;       // 警号音量       0-mute 1-high 2-low 3-自检mute
    public int alarmOut;        // 报警输出      0-警号 1-照明 其它参考文档
    public int ledOut;          // 报警灯输出    0-开启 1-三次失败关闭 2-关闭

    public int checkBattary;    //              0-允许检测 1-不允许检测
    public int checkAc;         //              0-允许检测 1-不允许检测
    public int pgm1;            // PGM1         0-关闭 1-25秒
    public int pgm2;            // PGM2         0-关闭 1-25秒
    public int armingTips;      // 布防状态条提示音   0-关闭 1-三次 2-布防状态

    public String pgm1Name;     // PGM1-1
    public String pgm2Name;     // PGM1-2

    public String arming1Time;  // 布防1时间
    public int arming1Enable;   // 布防1时间开关
    public String arming2Time;
    public int arming2Enable;

    public String disarming1Time;   // 撤防1时间
    public int disarming1Enable;    // 撤防1时间开关
    public String disarming2Time;
    public int disarming2Enable;

    public String appVersion;   // 版本号
    public String networkType;  // 2G,3G,4G,WIFI

}
