// Stand-in for the Baidu navigation SDK: navigation display and voice settings (kept as given).
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {

    private static int dayNightMode;
    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int realRoadCondition;
    private static boolean autoQuitWhenArrived;

    public static void setDayNightMode(int mode) {
        dayNightMode = mode;
    }

    public static void setShowTotalRoadConditionBar(int show) {
        showTotalRoadConditionBar = show;
    }

    public static void setVoiceMode(int mode) {
        voiceMode = mode;
    }

    public static void setRealRoadCondition(int show) {
        realRoadCondition = show;
    }

    public static void setIsAutoQuitWhenArrived(boolean autoQuit) {
        autoQuitWhenArrived = autoQuit;
    }
}
