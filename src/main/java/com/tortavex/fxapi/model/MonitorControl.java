package com.tortavex.fxapi.model;

public class MonitorControl {
    /**
     * @Description 重启
     */
    public static final int REBOOT = 1;

    /**
     * @Description 恢复出厂
     */
    public static final int RECOVERY = 2;

    /**
     * @Description 静音
     */
    public static final int MUTE = 3;

    /**
     * @Description 控制PGM输出
     */
    public static final int PGM = 4;

    /**
     * PGM values are not consecutive: PGM2 is 3 and no constant uses 2. They are also separate
     * from the command codes above, where 1 is REBOOT.
     */
    public static class PGMValue {
        /**
         * @Description 对设备控制重启
         */
        public static final int PGM1 = 1;

        /**
         * @Description 报警复位
         */
        public static final int PGM2 = 3;
    }
}
