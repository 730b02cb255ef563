/*
 * Int codes for the kinds of IOT card export. ALL is 0, and the other codes run from 1 to 4.
 */
package com.tortavex.yundun.business;

/**
 * IOT卡导出的类型
 */
public class IotcardExportType {

    public static final int ALL = 0;
    //已过期
    public static final int EXPIRED = 1;
    //即将过期
    public static final int EXPIRES_IN_30_DAYS = 2;
    //查询
    public static final int SEARCH = 3;
    public static final int YZX = 4;
}
