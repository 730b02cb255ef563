/*
 * Describes one monitored host as received and derives, from its type, fxType and serial prefix,
 * which features it supports. getModel reads the first two characters of sn; the arming and PGM
 * checks build on getModel, and the phone and one-key checks read the first sn character. For type
 * 1 hosts with fxType 1, sn must therefore be set before those checks run. compareTo orders hosts
 * for an alphabetical list by initial. getMembers and getZoneMaps parse the JSON strings member
 * and areaMap on every call instead of caching the result.
 */
package com.tortavex.fxapi.model;

import android.text.TextUtils;

import com.tortavex.component.util.JsonHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MonitorInfo implements Serializable, Comparable<MonitorInfo> {

    public static final int TYPE_TRADITION = 0;                 // 传统主机
    public static final int TYPE_GPRS = 1;                      // GPRS主机

    public static final int MODEL_UNKNOWN = 0;                  // 未知型号
    public static final int MODEL_A1 = 1;
    public static final int MODEL_A2 = 2;
    public static final int MODEL_A3 = 3;
    public static final int MODEL_B1 = 10;

    public static class Member implements Serializable {

        public static final int SEND_NO = 0;
        public static final int SEND_WX = 1;
        public static final int SEND_SMS = 2;

        public int sendType; // 0-不发送 1-微信推送 2-短信推送
        public String mobile; // 手机号
        public String beiZhu; // 姓名
    }

    public String id;
    public String uid;
    public String monitorName;
    public String number;
    public String address;
    public String sn;
    public String ipsn;
    public double latitude;
    public double longitude;
    public String center;
    public String areaMap;       // 防区列表 (JSON数组)
    public String shopPhoto;
    public String initial;       // 字符 拼音首字母
    public String monitorMobile; // 监控主机自己的SIM电话
    public int begin;
    public int end;
    public String member;        // 布,撤防通知人员 (JSON数组)
    /**
     * getMembers does not fill this field; it returns a fresh parse of member each time without
     * storing it here.
     */
    public List<Member> members; // 布,撤防通知人员
    public String businessScope; // 经营范围代码
    public String remark;
    public boolean isPatrol;     // 是否是巡防点
    public String tel;
    public long patrolTime;
    public int type;             // 0-传统 1-无线 设备类型
    /**
     * Compared against 0, 1 and 2 in isSupportArming and against TYPE_GPRS elsewhere; sn is only
     * read when this is 1.
     */
    public int fxType;
    public double[] gps;

    public int getModel() {
        // Only a type 1 host with fxType 1 has a model: sn "A2..." gives MODEL_A2 and "B1..."
        // gives MODEL_B1. In that case sn must be non-null and at least two characters long, or
        // substring throws.
        if (type != TYPE_GPRS) {
            return MODEL_UNKNOWN;
        }
        if (fxType == TYPE_GPRS) {
            String s = sn.substring(0, 2);
            switch (s) {
                case "A1":
                    return MODEL_A1;
                case "A2":
                    return MODEL_A2;
                case "A3":
                    return MODEL_A3;
                case "B1":
                    return MODEL_B1;
                default:
                    return MODEL_UNKNOWN;
            }
        }
        return MODEL_UNKNOWN;
    }

    // 是否支持布撤防功能
    public boolean isSupportArming() {
        // Returns false only for type 0 hosts and for type 1, fxType 1 hosts whose sn starts with
        // "B1"; fxType 0, 2 and any other value return true.
        if (type == TYPE_TRADITION) {
            return false;
        }
        if (fxType == 0) {
            return true;
        } else if (fxType == 1) {
            return getModel() != MODEL_B1;
        } else if (fxType == 2) {
            return true;
        }
        return true;
    }

    // 是否支持PGM控制功能
    public boolean isSupportPGM() {
        // Requires type 1 and fxType 1 and excludes the B1 model, so sn "A3..." gives true and
        // "B1..." gives false.
        return type == TYPE_GPRS && fxType == TYPE_GPRS && getModel() != MODEL_B1;
    }

    // 是否支持主机重启功能
    public boolean isSupportReboot() {
        // Shares its condition with isSupportRecovery; unlike isSupportPGM, it does not look at
        // sn.
        return type == TYPE_GPRS && fxType == TYPE_GPRS;
    }

    // 是否支持主机恢复出厂设置功能
    public boolean isSupportRecovery() {
        return type == TYPE_GPRS && fxType == TYPE_GPRS;
    }

    // 是否支持电话号码功能
    public boolean isSupportPhoneNumber() {
        // Delegates to isOneKeyAlarm, so the two capabilities are always granted together.
        return isOneKeyAlarm();
    }

    // 是否支持一键告警
    public boolean isOneKeyAlarm() {
        if (type != TYPE_GPRS) {
            return false;
        }
        // Checks only the first sn character, so any serial starting with "B" counts, including
        // "B1" and prefixes getModel maps to MODEL_UNKNOWN, such as "B2". sn must be non-empty
        // here.
        if (fxType == 1 && sn.substring(0, 1).equals("B")) {
            return true;
        }
        return false;
    }

    @Override
    public int compareTo(MonitorInfo another) {
        // Sort order: a null argument sorts after this host, hosts without an initial go last, "@"
        // goes first, and initials failing the [A-z]+ pattern go after those that match. The rest
        // compare by String.compareTo, which is case-sensitive, so "B" (66) sorts before "a" (97).
        if (another == null) {
            return -1;
        }
        if (initial == null && another.initial == null) {
            return 0;
        }
        if (initial == null) {      // 没用首字母标记的IPSN排在最后
            return 1;
        } else {
            if (another.initial == null) {
                return -1;
            }
        }
        if (initial.equals("@")) {  // 临时显示使用的首字母，排在最前面
            return -1;
        } else if (another.initial.equals("@")) {
            return 1;
        }
        if (!initial.matches("[A-z]+")) {      // 首字母不是英文的排在后面
            return 1;
        } else {
            if (!another.initial.matches("[A-z]+")) {
                return -1;
            }
        }
        return initial.compareTo(another.initial);
    }

    public int getServer() {
        // Returns 1 only when center equals that exact name; a null, empty or different center
        // gives 0.
        if (!TextUtils.isEmpty(center) && center.equals("云盾")) {
            return 1;
        }
        return 0;
    }

    public List<Member> getMembers() {
        List<Member> list = new ArrayList<>();
        // A null or empty member string yields a new empty list; otherwise the list parsed by
        // JsonHelper is returned directly.
        if (!TextUtils.isEmpty(member)) {
            return JsonHelper.parseArray(member, Member.class);
        }
        return list;
    }

    public List<String> getZoneMaps() {
        // Parses areaMap on every call; unlike getMembers, it does no empty check first, so a null
        // or empty areaMap goes straight to JsonHelper.
        return JsonHelper.parseArray(areaMap, String.class);
    }

    public boolean hasGps() {
        // Both coordinates must be strictly positive, so a latitude of -33.9 or a longitude of 0
        // counts as no GPS; the gps array is not consulted.
        if (latitude > 0 && longitude > 0) {
            return true;
        }
        return false;
    }

    public String toString() {
        // Writes one labelled line per field, with id labelled "mid" and type labelled
        // "monitorType"; the last line has no trailing newline.
        StringBuilder builder = new StringBuilder();
        builder.append("monitorName : " + monitorName + "\n");
        builder.append("number: " + number + "\n");
        builder.append("address : " + address + "\n");
        builder.append("sn : " + sn + "\n");
        builder.append("ipsn : " + ipsn + "\n");
        builder.append("uid : " + uid + "\n");
        builder.append("latitude : " + latitude + "\n");
        builder.append("longitude : " + longitude + "\n");
        builder.append("areaMap : " + areaMap + "\n");
        builder.append("monitorMobile : " + monitorMobile + "\n");
        builder.append("shop : " + shopPhoto + "\n");
        builder.append("begin : " + begin + "\n");
        builder.append("end : " + end + "\n");
        builder.append("isPatrol : " + isPatrol + "\n");
        builder.append("patrolTime : " + patrolTime + "\n");
        builder.append("mid : " + id + "\n");
        builder.append("monitorType : " + type + "\n");
        builder.append("fxType : " + fxType + "\n");
        builder.append("remark : " + remark);
        return builder.toString();
    }
}
