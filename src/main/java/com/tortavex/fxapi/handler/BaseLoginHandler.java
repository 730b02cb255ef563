/*
 * Shared handling for login replies. mapUserInfo turns the reply into a UserInfo, isLoginSuccess
 * posts and stops failed logins, loadData runs the post-login setup, and the subscriber shows a
 * notification and publishes the UserInfo and a LoginResult on RxBus. loadData assigns
 * Global.userInfo before FxApi.init, the crash-report id, the location and trace switch and the
 * alarm download, all of which read it. Any exception in the chain ends in a LoginResult with ok
 * false and no reason.
 */
package com.tortavex.fxapi.handler;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.tortavex.component.bugly.BuglySDK;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.util.JsonHelper;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.FxApi;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.AlarmDownloadCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.DataSyncCommandBuilder;
import com.tortavex.fxapi.db.MonitorDB;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.fxapi.model.RequestMessage;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.fxapi.notification.AlertNotification;
import com.tortavex.fxapi.notification.NotificationIds;
import com.tortavex.fxapi.result.LoginResult;
import com.tortavex.fxapi.webapi.MonitorApi;
import com.tortavex.fxapi.webapi.YsApi;

public abstract class BaseLoginHandler extends AbstractHandler {

    /**
     * Compared with the code handed to mapUserInfo. A match sets state to -1, which keeps
     * setAutoPatrol from starting a patrol.
     */
    private final int USER_PERFECT_PASSWORD = 300009;   //需要完善密码的登录返回码

    @Override
    public void handle(int QuestLine, String message) {
        RxObservable.just(message)
                .map(s -> mapJsonObject(s))
                .map(json -> mapUserInfo(QuestLine, json))
                .filter(userInfo -> isLoginSuccess(userInfo))
                .doOnNext(userInfo -> loadData(userInfo))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(userInfo -> {
                    notification(userInfo, null);
                    LoginResult loginResult = new LoginResult();
                    // The filter only lets through users whose getLogin() is 1, so ok is true
                    // here. reason holds whatever parsing left in it.
                    loginResult.ok = userInfo.getLogin() == 1;
                    loginResult.reason = userInfo.getReason();
                    RxBus.getInstance().post(loginResult);
                }, throwable -> {
                    LoginResult loginResult = new LoginResult();
                    loginResult.ok = false;
                    RxBus.getInstance().post(loginResult);
                });
    }

    @Override
    public void handle(Context context, Command commandData, JSONObject message) {
        RxObservable.just(message)
                .map(json -> mapUserInfo(commandData.getCode(), json))
                .filter(userInfo -> isLoginSuccess(userInfo))
                .doOnNext(userInfo -> loadData(userInfo))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.main())
                .subscribe(userInfo -> {
                    notification(userInfo, context);
                    LoginResult loginResult = new LoginResult();
                    loginResult.ok = userInfo.getLogin() == 1;
                    loginResult.reason = userInfo.getReason();
                    RxBus.getInstance().post(loginResult);
                }, throwable -> {
                    LoginResult loginResult = new LoginResult();
                    loginResult.ok = false;
                    RxBus.getInstance().post(loginResult);
                });
    }

    private UserInfo mapUserInfo(int QuestLine, JSONObject json) {
        UserInfo userInfo = new UserInfo();
        // A failed reply never calls setLogin on the fresh UserInfo and only records the reason.
        // isLoginSuccess then rejects it because getLogin() is not 1.
        if (json.getBooleanValue("result")) {
            //success : data is userinfo
            JSONObject msgObject = json.getJSONObject("msg");
            // The whole msg object is parsed into UserInfo. Login is then forced to 1, and the
            // "alarmdistance" and "reciveevent" keys are copied by hand.
            userInfo = JsonHelper.parse(msgObject.toString(), UserInfo.class);
            userInfo.setLogin(1);
            userInfo.setAlarmDistance(msgObject.getInteger("alarmdistance"));
            userInfo.setReceiveEvent(msgObject.getInteger("reciveevent"));
        } else {
            //error , data is error message
            userInfo.setReason(json.getString("msg"));
        }

        if (QuestLine == USER_PERFECT_PASSWORD) {
            //需要完善密码
            userInfo.state = -1;
        } else {
            // Outside the password-completion case, state is 1 only when patrol equals 1; for
            // example, patrol 2 gives state 0.
            userInfo.state = userInfo.patrol == 1 ? 1 : 0;  //巡检状态
        }
        return userInfo;
    }

    private boolean isLoginSuccess(UserInfo userInfo) {
        // A failed login is posted twice through post: once as the UserInfo, and once as a
        // LoginResult carrying ok false and the reply's reason. It is then filtered out, so
        // loadData never runs for it.
        if (userInfo.getLogin() != 1) {
            post(userInfo);
            LoginResult result = new LoginResult();
            result.ok = userInfo.getLogin() == 1;
            result.reason = userInfo.getReason();
            post(result);
            return false;
        }
        return true;
    }

    private void loadData(UserInfo userInfo) {
        syncMonitor(userInfo);
        saveUserInfo(userInfo);
        Global.userInfo = userInfo;

        FxApi.init(Global.userInfo.getUid(), Global.userInfo.getSecret());

        BuglySDK.setCrashReportUserId(Global.userInfo.getId());

        //工作中则打开定位和轨迹，否则关闭
        setLocationAndTrace();

        setAutoPatrol(userInfo);

        downloadAlarm();

        downloadBusinessScope();

        initYsSDK();
    }

    private void syncMonitor(UserInfo userInfo) {
        //本地已有同步时间时，从该时间起同步监控点
        String ddt = SharedPreferencesManager.getString("ddt_v2");
        // An empty value or the literal "default" means no earlier sync time is stored, so no
        // incremental sync is sent. Otherwise the command carries the stored time as its starting
        // point.
        if (ddt.equals("default") || TextUtils.isEmpty(ddt)) {
            return;
        }

        DataSyncCommandBuilder dataSync = new DataSyncCommandBuilder()
                .setUid(userInfo.getUid())
                .setLastTime(ddt);
        CommandPost.post(dataSync.build());
    }

    private void saveUserInfo(UserInfo userInfo) {
        UserDB.saveUserInfo(userInfo);
    }

    private void setLocationAndTrace() {
        // When work is 1, this starts location, names the trace entity after the user id, and
        // starts both tracing and gathering. Any other value stops location and tracing.
        if (Global.userInfo.getWork() == 1) {
            Global.LocationClient.start();
            Global.baiduTraceClient.setEntityName(Global.userInfo.getId());
            Global.baiduTraceClient.startTrace();
            Global.baiduTraceClient.startGather();
        } else {
            Global.LocationClient.stop();
            Global.baiduTraceClient.stopTrace();
        }
    }

    private void setAutoPatrol(UserInfo userInfo) {
        // State 1 comes from mapUserInfo only when patrol is 1 and the code is not the
        // password-completion code.
        if (userInfo.state == 1) {
            RequestMessage requestMessage = new RequestMessage(RequestMessage.MESSAGE_TYPE_START_AUTO_PATROL);
            post(requestMessage);
        }
    }

    private void downloadAlarm() {
        // Only a user whose role contains UserInfo.ROLE_PATROL triggers the alarm download.
        if (Global.userInfo.getRole().contains(UserInfo.ROLE_PATROL)) {
            CommandPost.post(new AlarmDownloadCommandBuilder().setUid(Global.userInfo.getUid()));
        }
    }

    private void downloadBusinessScope() {
        //本地如果没有业务范围，则需要去远程拉取数据
        if (!MonitorDB.isBusinessScopeExists()) {
            // The remote fetch runs only when MonitorDB reports no stored business scope.
            MonitorApi.getBusinessScope();
        }
    }

    private void initYsSDK() {
        // Uses the inherited mContext, not the context passed to handle.
        YsApi.initLib(mContext);
    }

    private void notification(UserInfo userInfo, Context context) {
        //发出提示
        AlertNotification notification = new AlertNotification();
        // In the string overload, context is null, so init receives null here.
        notification.init(context);
        notification.showNotification(NotificationIds.ALERT, null);

        // The UserInfo goes out on RxBus after the notification is shown; the caller posts the
        // LoginResult right after.
        RxBus.getInstance().post(userInfo);
    }

}
