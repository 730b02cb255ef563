/*
 * One insurance search result with monitor details and a status string; the static fields hold the
 * lowercase status values, described by their comments.
 */
package com.tortavex.fxapi.model;

import java.io.Serializable;

/**
 * 搜索保险
 */
public class SearchInsurance implements Serializable{
    public static String Non = "non";//未授权
    public static String Obligation = "obligation";//待使用
    public static String Executed = "executed";//已执行
    public static String Check = "check";//待退保
    public static String Refunded = "refunded";//已退保
    public String id;
    public String monitorId;
    public String monitorName;
    public String address;
    public String status;

    public String shopPhoto;


}
