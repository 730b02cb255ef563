/*
 * Holds a user's profile, login result, role list and settings, mostly behind getters and setters,
 * with some public int fields. The is* helpers turn stored codes into booleans. The role checks
 * look for a ROLE_ constant in the role list, isWorkOn and isAutoSend test for 1, and
 * isAlarmDistanceLimitOpening tests a distance range. getRoleString joins the roles into
 * comma-separated text.
 */
package com.tortavex.fxapi.model;

import java.io.Serializable;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    public static final int LOGIN_FAILED = 0;
    public static final int LOGIN_SUCCESS = 1;
    public static final int LOGIN_OFFLINE = -1;

    public static final int EVENT_NOT_RECEIVE = 0;
    public static final int EVENT_RECEIVE = 1;

    public static final int ALARM_AUTO_SEND_DISABLED = 0;
    public static final int ALARM_AUTO_SEND_ENABLED = 1;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PATROL = 1;
    public static final int STATE_PERFECT_PWD = -1;

    public static final int WORK_OFF = 0;
    public static final int WORK_ON = 1;

    private String id;

    private String uid;
    private int login;

    /**
     * role holds boxed Integers, and contains autoboxes ROLE_FOUNDER and matches by equals. A null
     * role list gives false here and in each of the other role checks.
     */
    public boolean isFounder() {
        if (role != null) {
            return role.contains(ROLE_FOUNDER);
        }
        return false;
    }

    public boolean isAdmin() {
        if (role != null) {
            return role.contains(ROLE_ADMIN);
        }
        return false;
    }

    public boolean isPatrol() {
        if (role != null) {
            return role.contains(ROLE_PATROL);
        }
        return false;
    }

    public boolean isBusiness() {
        if (role != null) {
            return role.contains(ROLE_BUSINESS);
        }
        return false;
    }

    public boolean isEngineer() {
        if (role != null) {
            return role.contains(ROLE_ENGINEERING);
        }
        return false;
    }

    public boolean isCustomer() {
        if (role != null) {
            return role.contains(ROLE_CUSTOMER);
        }
        return false;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * True only for 1 to 100 inclusive: 100 gives true, while 0, negative values and 101 give
     * false.
     */
    public boolean isAlarmDistanceLimitOpening(){
        if(this.alarmDistance>0&&this.alarmDistance<=100){
            return true;
        }
        return false;
    }

    public int getLogin() {
        return login;
    }

    public void setLogin(int login) {
        this.login = login;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getWork() {
        return work;
    }

    public void setWork(int work) {
        this.work = work;
    }

    public List<Integer> getRole() {
        return role;
    }

    public void setRole(List<Integer> role) {
        this.role = role;
    }

    public int getMobilevisble() {
        return mobilevisble;
    }

    public void setMobilevisble(int mobilevisble) {
        this.mobilevisble = mobilevisble;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }

    public String getYsUser() {
        return ysUser;
    }

    public void setYsUser(String ysUser) {
        this.ysUser = ysUser;
    }

    public String getYsPwd() {
        return ysPwd;
    }

    public void setYsPwd(String ysPwd) {
        this.ysPwd = ysPwd;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getSecretkey() {
        return secretkey;
    }

    public void setSecretkey(String secretkey) {
        this.secretkey = secretkey;
    }

    private String mobile;

    private String name;

    private int work;
    /**
     * Role codes, possibly several at once. setRole stores the caller's list itself, so later
     * changes to that list show up in the role checks.
     */
    private List<Integer> role;
    private int mobilevisble;

    private String password;

    private String reason;

    private String centerName;

    private String ysUser;

    private String ysPwd;

    private String appKey;

    private String secretkey;

    public double balance;

    private String avatar;

    /**
     * These are the values the is* checks look up in role; for example, a role list [1, 2] makes
     * isAdmin and isPatrol true and the other checks false.
     */
    public static final int ROLE_FOUNDER = 0;//创始人
    public static final int ROLE_ADMIN = 1;//管理员
    public static final int ROLE_PATROL = 2;//巡防
    public static final int ROLE_BUSINESS = 3;//业务员
    public static final int ROLE_ENGINEERING = 4;//工程
    public static final int ROLE_CUSTOMER = 5;//客户
    public static final int ROLE_COMMON = -1;

    public int patrol;

    public int state;

    public int autosend;

    public int feedback;

    private String secret;

    public int distance;

    private int alarmDistance;

    private int receiveEvent;

    /**
     * Delegates with LOGIN_FAILED, so a fresh object reports a failed login until setLogin changes
     * it.
     */
    public UserInfo(){
       this(UserInfo.LOGIN_FAILED);
    }
    public UserInfo(int login){
        this.login = login;
    }

    public int getAlarmDistance() {
        return alarmDistance;
    }

    public void setAlarmDistance(int alarmDistance) {
        this.alarmDistance = alarmDistance;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public int getReceiveEvent() {
        return receiveEvent;
    }

    public void setReceiveEvent(int receiveEvent) {
        this.receiveEvent = receiveEvent;
    }

    /**
     * Prepends a comma before each role, then drops the first character. For example, [0, 2]
     * builds ",0,2" and returns "0,2"; a null or empty role list returns an empty string.
     */
    public String getRoleString(){
        StringBuilder sb = new StringBuilder();
        if(this.role!=null&&this.role.size()>0){
            for(int roleVal : this.role){
                sb.append(",");
                sb.append(roleVal);
            }
            sb = new StringBuilder(sb.substring(1));
        }
        return sb.toString();
    }

    /**
     * Only 1, matching WORK_ON, counts as working; any other value, not just WORK_OFF, gives
     * false.
     */
    public boolean isWorkOn(){
        return this.work==1;
    }

    /**
     * Only 1, matching ALARM_AUTO_SEND_ENABLED, returns true; every other value gives false.
     */
    public boolean isAutoSend(){
        return this.autosend==1;
    }
}
