/*
 * Keeps one socket connection to a server alive from a long-running Android service, logging in
 * automatically and sending heartbeats, location reports and alarm-arrival commands. The socket
 * callbacks drive the connection state. A connect saves the host, resets the reconnect counter,
 * posts a network event, logs in and arms the keep-live alarm. A disconnect marks the user as
 * disconnected, cancels keep-live and arms a reconnect alarm. Bus subscriptions made in onCreate
 * route outgoing Command objects to the socket, upload successful locations, check patrol alarms
 * for arrival and carry control messages such as reconnect, heartbeat and patrol start or stop.
 */
package com.tortavex.fxapi.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.tortavex.component.map.LatLng;
import com.tortavex.component.map.MapUtils;
import com.tortavex.component.map.YDLocation;
import com.tortavex.component.preference.SharedPreferencesManager;
import com.tortavex.component.route.FxRouter;
import com.tortavex.component.socket.FxSocket;
import com.tortavex.component.tts.BaiduTTS;
import com.tortavex.core.Logger;
import com.tortavex.core.rx.AppSchedulers;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.rx.RxObservable;
import com.tortavex.core.socket.Command;
import com.tortavex.core.socket.CommandSendResult;
import com.tortavex.core.socket.Listener;
import com.tortavex.fxapi.ApiConfig;
import com.tortavex.fxapi.FxApi;
import com.tortavex.fxapi.Global;
import com.tortavex.fxapi.command.AlarmArriveCommandBuilder;
import com.tortavex.fxapi.command.CommandPost;
import com.tortavex.fxapi.command.HeartbeatCommandBuilder;
import com.tortavex.fxapi.command.LocationCommandBuilder;
import com.tortavex.fxapi.command.UserLoginCommandBuilder;
import com.tortavex.fxapi.db.AlarmDB;
import com.tortavex.fxapi.db.DbManager;
import com.tortavex.fxapi.db.SqliteHelper;
import com.tortavex.fxapi.db.UserDB;
import com.tortavex.fxapi.model.HandlingAlarm;
import com.tortavex.fxapi.model.Heartbeat;
import com.tortavex.fxapi.model.NetworkInfo;
import com.tortavex.fxapi.model.RequestMessage;
import com.tortavex.fxapi.model.UserInfo;
import com.tortavex.fxapi.notification.AbstractNotification;
import com.tortavex.fxapi.receiver.AlarmManagerBroadcastReceiver;
import com.tortavex.fxapi.receiver.ScreenReceiver;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Random;

public class AsyncSocketService extends Service implements Listener {
    public static final String ALARM_MANAGER_TIMER = "com.tortavex.yundun.ALARM_MANAGER_TIMER";
    /**
     * Alarm ids; each is also the PendingIntent request code and the "id" extra, so the keep-live
     * and reconnect alarms exist side by side and are set or cancelled separately.
     */
    public static final int KEEP_LIVE_ID = 8888;
    public static final int RECONNECT_ID = 9999;

    /**
     * Counts disconnects since the last successful connect: onConnect resets it and onDisconnect
     * increments it, and the count picks the reconnect delay and gates the network-failure event.
     */
    private long mReconnectionCount = 0;

    /**
     * Creates the composite on first use so every subscription is disposed together in onDestroy;
     * a null subscription is ignored.
     */
    public void addDisposable(Disposable subscription) {
        if (subscription == null) {
            return;
        }
        if (mComposite == null) {
            mComposite = new CompositeDisposable();
        }
        mComposite.add(subscription);
    }

    protected CompositeDisposable mComposite;
    private ScreenReceiver mScreenReceiver;
    private FxSocket mSocket;
    /**
     * Static and assigned in onCreate; cancelAlarm skips the cancel while it is null, and setAlarm
     * catches and logs whatever its call throws.
     */
    public static AlarmManager myAlarmManager;
    private final IBinder myBinder = new LocalBinder();

    // 没有保存的服务器时随机选取一个
    private static String getHost() {
        String host = SharedPreferencesManager.getString("shi");
        // Reads the host saved under "shi"; when it is "default" or empty, picks an index in [0,
        // SOCKET_HOST.length) from a time-seeded Random, e.g. with three hosts one of 0, 1 or 2.
        if (host.equals("default") || TextUtils.isEmpty(host)) {
            Random rand = new Random(System.currentTimeMillis());
            int randNum = rand.nextInt(ApiConfig.SOCKET_HOST.length);
            host = ApiConfig.SOCKET_HOST[randNum];
        }
        return host;
    }

    @Override
    public void onError(final Throwable e) {
        Logger.w(e);
        // The channel is always torn down, but only an IOException whose message is exactly
        // "Connection reset by peer" reconnects immediately; any other error leaves it closed
        // here.
        mSocket.destroySocketChannel();
        if (e instanceof IOException && "Connection reset by peer".equals(e.getMessage())) {
            mSocket.reconnect(getHost());
        }
    }

    @Override
    public void onConnect() {
        //设置成功的服务器
        SharedPreferencesManager.saveString("shi", mSocket.getHost());
        //把重连的次数清空否则会一直保留上次连接次数
        mReconnectionCount = 0;
        //连接后自动登录
        Logger.i("connect success and auto login");

        // Type 1 marks a connected event and type -1 in onDisconnect marks failure; postNetwork
        // delivers both on the main thread.
        NetworkInfo event = new NetworkInfo();
        event.type = 1;
        postNetwork(event);
        // The login is queued on an io thread, so the keep-live alarm below is armed without
        // waiting for it.
        onAutoLogin();
        onStartHeartbeat();
    }

    @Override
    public void onDisconnect() {
        //设置去连接的服务器
        SharedPreferencesManager.saveString("shi", "");
        // Example: the third disconnect in a row makes the count 3, so the failure event fires
        // then and on every later disconnect until onConnect resets it; speech plays only when the
        // user's work flag is non-zero.
        mReconnectionCount++;
        Logger.i("第" + mReconnectionCount + "次与云端断开了连接");
        //如果断开达到3次，则发送网络异常事件。
        if (mReconnectionCount >= 3) {
            if (Global.userInfo != null && Global.userInfo.getWork() != 0) {
                BaiduTTS.getInstance().speak("网络异常");
            }
            NetworkInfo event = new NetworkInfo();
            event.type = -1;
            postNetwork(event);
        }

        // disconnect() then sets login to -1 and picks its reconnect delay from the count just
        // incremented.
        mSocket.destroySocketChannel();
        disconnect();
    }

    @Override
    public void handleData(Command command) {
        FxApi.handle(this, command);
    }

    @Override
    public void onExist() {
        Logger.w("socket 存在了");
        // Logs in again only when there is no user info or its login flag is 0 or -1, the values
        // set by destroyResource and disconnect.
        if (Global.userInfo == null || Global.userInfo.getLogin() == 0 || Global.userInfo.getLogin() == -1) {
            //掉线重连后自动登录
            onAutoLogin();
        }
    }

    /**
     * Does the same steps as the INIT_ALARMMANAGER message: records the heartbeat time, drops any
     * pending reconnect alarm and arms keep-live for 20 seconds.
     */
    public void onStartHeartbeat() {
        Heartbeat.LastHeartbeatTime = new Date();
        /*
        恢复为正常心跳间隔
         */
        Logger.i("receive init alarm manager request, set heartbeat interval to normal model");
        cancelAlarm(RECONNECT_ID);
        setAlarm(KEEP_LIVE_ID, 20);
    }

    public void onAutoLogin() {
        // Runs on the io scheduler because the stored account is read from the database; when no
        // account is stored, nothing is sent.
        RxObservable.just("")
                .observeOn(AppSchedulers.io())
                .subscribe((String value) -> {
                    UserInfo user = UserDB.getAccount();
                    if (user != null) {
                        Logger.d("自动登录");
                        sendLoginCommand(user.getMobile(), user.getPassword());
                    }
                });
    }

    private void sendLoginCommand(String mobile, String password) {
        CommandPost.post(new UserLoginCommandBuilder()
                .setMobile(mobile)
                .setPassword(password)
                .build());
    }

    public void postUserInfo(UserInfo info) {
        RxObservable.just(info)
                .observeOn(AppSchedulers.io())
                .subscribe((UserInfo userInfo) -> {
                    // A login flag of 1 publishes the info on the bus; any other value starts an
                    // automatic login instead.
                    if (userInfo.getLogin() == 1) {
                        RxBus.getInstance().post(userInfo);
                    } else {
                        onAutoLogin();
                    }
                });
    }

    /**
     * Reached from the Command bus subscription and from sendAlarmArriveCommand.
     */
    public void sendMessage(Command command) {
        mSocket.sendCommand(command);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Android 8+ requires a started foreground service to call startForeground soon after
        // starting, so this runs here and again in onStartCommand.
        fixAndroid8BackgroundService();
        // Connects to the saved or randomly chosen host on the fixed port 8030.
        mSocket = new FxSocket(getHost(), 8030, this);
        mSocket.createSocket();
        initSubscription();
        //开启闹钟
        myAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        //注册黑屏唤醒广播
        registerScreenReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        fixAndroid8BackgroundService();
        // START_STICKY asks the system to recreate the service after killing it.
        return START_STICKY;
    }

    private void fixAndroid8BackgroundService() {
        //修复Android 8.0后台服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            String channelId = "55";
            NotificationChannel channel = new NotificationChannel(channelId, AsyncSocketService.class.getSimpleName(), NotificationManager.IMPORTANCE_DEFAULT);
            // Creating a channel whose id already exists does not duplicate it, so repeating this
            // on each start command is harmless.
            notificationManager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, channelId).build();
            startForeground(2, notification);
        }
    }

    @Override
    public void onDestroy() {
        // destroyResource cancels keep-live and removes the foreground notification before the
        // socket closes; subscriptions are disposed last.
        destroyResource();
        mSocket.destroySocketChannel();
        unregisterReceiver(mScreenReceiver);
        if (Global.baiduTraceClient != null) {
            Global.baiduTraceClient.clear();
        }
        if(mComposite != null && !mComposite.isDisposed()) {
            mComposite.dispose();
        }
        super.onDestroy();
    }

    public class LocalBinder extends Binder {
        /**
         * Binding inside the same process hands callers this service instance directly.
         */
        public AsyncSocketService getService() {
            return AsyncSocketService.this;
        }
    }

    private void postNetwork(NetworkInfo event) {
        RxObservable.just(event)
                .observeOn(AppSchedulers.main())
                .subscribe((NetworkInfo next) -> {
                    RxBus.getInstance().post(next);
                });
    }

    /**
     * Registers four bus subscriptions. Successful locations are stored and uploaded first. Then,
     * only while patrolling with work == 1, the user's handling alarms are loaded. isAlarming
     * changes the scan span and drops an empty list. Each alarm is emitted on its own, and
     * isArrive keeps the unarrived ones within the user's distance, each sending one arrive
     * command. An error in that chain is logged and ends the subscription.
     */
    private void initSubscription() {
        // Any Command posted on the bus is written to the socket on an io thread.
        addDisposable(RxBus.getInstance().toObservable(Command.class).observeOn(AppSchedulers.io())
                .subscribe(this::sendMessage));

        /*
        定位成功后上传云端的定位指令
         */
        addDisposable(RxBus.getInstance().toObservable(YDLocation.class)
                .filter(YDLocation::isSuccess)
                .doOnNext(location -> Global.lastLocation = location)
                .doOnNext(location -> postLocationCommand())
                /*
               只有在巡逻中才会使用以下代码
                */
                .filter(next -> Global.userInfo.isPatrol() && Global.userInfo.getWork() == 1)

                /*
                判断有没有报警
                 */
                .map((YDLocation location) -> AlarmDB.getHandling(Global.userInfo.getMobile()))
                .filter((List<HandlingAlarm> alarmItems) -> isAlarming(alarmItems))
                .flatMap(Observable::fromIterable)

                /*
                判断有没有到达报警现场
                 */
                .filter((HandlingAlarm alarmItem) -> isArrive(alarmItem))
                .subscribeOn(AppSchedulers.io())
                .observeOn(AppSchedulers.io())
                .subscribe((HandlingAlarm alarmItem) -> {
                    /*
                    发送报警到达命令
                     */
                    sendAlarmArriveCommand(alarmItem.monitorId);
                }, Logger::e));

        /*
         Socket服务通知处理
         */
        addDisposable(RxBus.getInstance().toObservable(RequestMessage.class)
                .observeOn(AppSchedulers.io())
                .subscribe(event -> {
                    // Control messages are handled on an io thread; unknown types are ignored.
                    switch (event.getMsgType()) {
                        /*
                        连接或反馈连接
                         */
                        case RequestMessage.MESSAGE_TYPE_GET_USER_INFO:
                            postUserInfo(Global.userInfo);
                            break;
                        case RequestMessage.MESSAGE_TYPE_STOP_SERVICE:
                            stopSelf();
                            break;
                        /*
                        没有登录，重连Socket
                         */
                        case RequestMessage.MESSAGE_TYPE_RE_CONNECT:
                            Logger.w("socket reconnect");
                            // Reconnects to the saved host, or to a random one when none is saved.
                            mSocket.reconnect(getHost());
                            break;
                        /*
                        发送心跳指令
                         */
                        case RequestMessage.MESSAGE_TYPE_SEND_GPS:
                            Logger.i("send heartbeat command");
                            CommandPost.post(new HeartbeatCommandBuilder(Global.userInfo.getMobile()).build());
                            // Each heartbeat re-arms keep-live 20 seconds ahead, so heartbeats
                            // continue as a chain of one-shot alarms.
                            setAlarm(KEEP_LIVE_ID, 20L);
                            break;
                        case RequestMessage.MESSAGE_TYPE_INIT_DB:
                            DbManager.init(new SqliteHelper(getApplicationContext()));
                            break;
                        /*
                        开始巡逻
                         */
                        case RequestMessage.MESSAGE_TYPE_START_AUTO_PATROL:
                            Logger.i("receive start patrol request, set heartbeat interval to patrol model");
                            // State 1 marks patrol and the stop case sets it back to 0; a null
                            // provider just skips starting the patrol service.
                            Global.userInfo.state = 1;
                            IPatrolService provider = (IPatrolService) FxRouter.getProvider("/service/patrol", this);
                            if (provider != null) {
                                provider.start();
                            }
                            /*
                            设置百度地图的扫描间隔
                            */
                            Global.LocationClient.setScanSpanAndStart(1.0);
                            break;
                        /*
                        取消巡逻
                         */
                        case RequestMessage.MESSAGE_TYPE_STOP_AUTO_PATROL:
                            Logger.i("receive stop patrol request, set heartbeat interval to normal model");
                            Global.userInfo.state = 0;
                            IPatrolService pd = (IPatrolService) FxRouter.getProvider("/service/patrol", this);
                            if (pd != null) {
                                pd.stop();
                            }
                            Global.LocationClient.setScanSpanAndStart(20.0);
                            break;

                        case RequestMessage.MESSAGE_TYPE_CLEAR_RESOURCE:
                            // Logs out locally, stops location and removes notifications without
                            // closing the socket.
                            destroyResource();
                            break;
                        case RequestMessage.MESSAGE_TYPE_INIT_ALARMMANAGER:
                            Heartbeat.LastHeartbeatTime = new Date();
                            /*
                            恢复为正常心跳间隔
                             */
                            Logger.i("receive init alarm manager request, set heartbeat interval to normal model");
                            cancelAlarm(RECONNECT_ID);
                            setAlarm(KEEP_LIVE_ID, 20L);
                            break;
                        default:
                            break;
                    }
                }));

        addDisposable(RxBus.getInstance().toObservable(CommandSendResult.class).observeOn(AppSchedulers.io())
                .subscribe(this::handleCommandSendResult));
    }

    private void postLocationCommand() {
        // Uploads only with a non-empty mobile, a stored location and work == 1.
        if (!TextUtils.isEmpty(Global.userInfo.getMobile()) && Global.hasLocation() && Global.userInfo.getWork() == 1) {
            CommandPost.post(new LocationCommandBuilder()
                    .setMobile(Global.userInfo.getMobile())
                    .setLatitude(Global.lastLocation.getLatitude())
                    .setLongitude(Global.lastLocation.getLongitude())
                    .build());
        }
    }

    private void sendAlarmArriveCommand(String monitorId) {
        // Writes straight to the socket instead of going through the bus.
        sendMessage(new AlarmArriveCommandBuilder()
                .setMid(monitorId)
                .setUid(Global.userInfo.getUid())
                .build());
    }

    private boolean isAlarming(List<HandlingAlarm> alarmItems) {
        // A null or empty list counts as not alarming, and the scan span switches to match the
        // result on every call.
        boolean ret = alarmItems != null && alarmItems.size() > 0;
        if (!ret) {
            /*
            巡逻中但是不再报警，设置报警定位间隔为正常模式
             */
            Logger.i("it's not alarming, set location interval to normal model");
            Global.LocationClient.setScanSpanAndStart(20.0);
        } else {
            /*
            巡逻中在报警，设置报警定位间隔为连续模式
             */
            Logger.i("it's alarming, set location interval to alarm model");
            Global.LocationClient.setScanSpanAndStart(1.0);
        }
        return ret;
    }

    private boolean isArrive(HandlingAlarm alarmItem) {
        // True only for an alarm not yet arrived (arriveTime <= 0) whose straight-line distance
        // from the last location is at most the user's distance, e.g. 80 passes against a distance
        // of 100 while 120 fails.
        return Global.hasLocation() && alarmItem.arriveTime <= 0 &&
                MapUtils.calculateLineDistance(new LatLng(Global.lastLocation.getLatitude(), Global.lastLocation.getLongitude()),
                        new LatLng(alarmItem.latitude, alarmItem.longitude)) <= Global.userInfo.distance;
    }

    private void handleCommandSendResult(CommandSendResult result) {
        if (!result.isSuccess()) {
            Logger.w("command：" + result.getCode() + " failed," + (result.getCause() != null ? result.getCause().getMessage() : ""));
        }
        Logger.d("command success ：" + result);
    }

    /*
    登出
     */
    public void disconnect() {
        // Login -1 is a value onExist treats as needing a new login. Keep-live is cancelled and a
        // reconnect alarm is armed: disconnects 1 to 3 retry after 10 seconds, the fourth onward
        // after 30.
        Global.userInfo.setLogin(-1);
        /*
        Socket出异常时，关闭C/S通信间的心跳
         */
        cancelAlarm(KEEP_LIVE_ID);
        /*
        等待一段时间重连
         */
        setAlarm(RECONNECT_ID, mReconnectionCount <= 3 ? 10 : 30);
    }

    public void destroyResource() {
        Logger.i("退出登录");
        // Sets login 0, stops location, cancels keep-live and removes the foreground notification
        // and all others; a pending reconnect alarm is left armed.
        Global.userInfo.setLogin(0);
        Logger.i("停止定位");
        Global.LocationClient.stop();
        Logger.i("停止心跳");
        cancelAlarm(KEEP_LIVE_ID);
        Logger.i("停止前台服务");
        stopForeground(true);
        Logger.i("取消所有通知");
        AbstractNotification.cancelAll(this);
    }

    private void registerScreenReceiver() {
        // Listens for screen on, screen off and user-present broadcasts; onDestroy unregisters it.
        mScreenReceiver = new ScreenReceiver();
        IntentFilter screenIntentFilter = new IntentFilter();
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenIntentFilter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mScreenReceiver, screenIntentFilter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return myBinder;
    }

    /**
     * 设置闹钟
     */
    public void setAlarm(int id, long intervalSecond) {
        try {
            Logger.i("Set AlarmManager's heartbeat interval to " + intervalSecond + " and type to " + (id == KEEP_LIVE_ID ? "keep live" : "reconnect"));
            PendingIntent pendingIntent = getPendingIntent(id);
            // RTC_WAKEUP wakes the device; with a window as long as the delay, 20 seconds fires
            // somewhere between 20 and 40 seconds from now.
            myAlarmManager.setWindow(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalSecond * 1000, intervalSecond * 1000, pendingIntent);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    public void cancelAlarm(int id) {
        try {
            // Rebuilds the PendingIntent for this id to cancel that alarm; exceptions are logged,
            // not thrown.
            PendingIntent pendingIntent = getPendingIntent(id);
            if (myAlarmManager != null) {
                Logger.d("cancelAlarm: 杀死AlarmManager" + id);
                myAlarmManager.cancel(pendingIntent);
            }
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    private PendingIntent getPendingIntent(int id) {
        Intent intent = new Intent();
        intent.setClass(this, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("id", id);
        intent.setAction(ALARM_MANAGER_TIMER);
        // Using the id as request code keeps the two alarms distinct; FLAG_CANCEL_CURRENT replaces
        // any earlier PendingIntent for the id with one carrying the current extra.
        return PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
