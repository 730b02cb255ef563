/*
 * Stands in for the socket side during debugging. register subscribes to Command events on RxBus,
 * and handle answers the two zone commands with a fixed JSON reply. That reply is delivered after
 * a delay to the IHandler the router returns for the zone handler code. register and unregister
 * share mCompositeDisposable. register must run on a thread with a Looper, because the Handler it
 * creates is bound to that thread, which is also where the delayed replies run.
 */
package com.tortavex.yundun.base.test;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.tortavex.component.route.FxRouter;
import com.tortavex.core.rx.RxBus;
import com.tortavex.core.socket.Command;
import com.tortavex.fxapi.command.CommandCode;
import com.tortavex.fxapi.handler.HandlerCode;
import com.tortavex.fxapi.handler.IHandler;

import io.reactivex.disposables.CompositeDisposable;

public class DebugServer {

    /**
     * Holds the single RxBus subscription; it is null whenever the server is not registered.
     */
    private CompositeDisposable mCompositeDisposable;

    private Context context;
    private Handler mHandler;

    public DebugServer(Context context) {
        this.context = context;
    }


    public void register() {
        // Drops any earlier subscription first, so calling register twice does not make each
        // command get answered twice.
        unregister();

        // new Handler() binds to the current thread's Looper, so the postDelayed replies in handle
        // run on this same thread.
        mHandler = new Handler();

        mCompositeDisposable = new CompositeDisposable();
        mCompositeDisposable.add(RxBus.getInstance().toObservable(Command.class)
                .subscribe(command -> handle(command)));
    }


    public void unregister() {
        if (mCompositeDisposable != null) {
            if (!mCompositeDisposable.isDisposed()) {
                mCompositeDisposable.dispose();
            }
            mCompositeDisposable = null;
        }
    }


    /**
     * Any code other than the two zone commands leaves socketId at -1 and json null, so the check
     * below skips it and nothing is sent.
     */
    private void handle(Command command) {
        int key = command.getCode();
        int socketId = -1;
        String json = null;
        switch (key) {
            case CommandCode.YUN_DUN_MONITOR_ZONE_GET:
            case CommandCode.YUN_DUN_MONITOR_ZONE_SET:
                // Simulated zone list reply
                socketId = HandlerCode.YUN_DUN_MONITOR_ZONE;
                json = "{\"result\":\"true\",\"msg\":{\"DelayOut\":30,\"DelayIn\":20,\"sn\":\"1231231231231231\",\"ZoneListLength\":10,\"ZoneList\":[{\"ID\":1,\"Type\":1,\"ZoneType\":1,\"AlarmType\":2,\"VoiceType\":0,\"ZoneStatus\":1,\"DelayStatus\":1,\"EquipmentType\":1},{\"ID\":2,\"Type\":2,\"ZoneType\":0,\"AlarmType\":0,\"VoiceType\":0,\"ZoneStatus\":0,\"DelayStatus\":0,\"EquipmentType\":2},{\"ID\":3,\"Type\":0,\"ZoneType\":0,\"AlarmType\":0,\"VoiceType\":0,\"ZoneStatus\":0,\"DelayStatus\":0,\"EquipmentType\":3},{\"ID\":1,\"Type\":0,\"ZoneType\":0,\"AlarmType\":0,\"VoiceType\":0,\"ZoneStatus\":0,\"DelayStatus\":0,\"EquipmentType\":4},{\"ID\":1,\"Type\":0,\"ZoneType\":0,\"AlarmType\":0,\"VoiceType\":0,\"ZoneStatus\":0,\"DelayStatus\":0,\"EquipmentType\":5},{\"ID\":1,\"Type\":0,\"ZoneType\":0,\"AlarmType\":0,\"VoiceType\":0,\"ZoneStatus\":0,\"DelayStatus\":0,\"EquipmentType\":1},{\"ID\":1,\"Type\":0,\"ZoneType\":0,\"AlarmType\":0,\"VoiceType\":0,\"ZoneStatus\":0,\"DelayStatus\":0,\"EquipmentType\":2},{\"ID\":1,\"Type\":0,\"ZoneType\":0,\"AlarmType\":0,\"VoiceType\":0,\"ZoneStatus\":0,\"DelayStatus\":0,\"EquipmentType\":3},{\"ID\":1,\"Type\":0,\"ZoneType\":0,\"AlarmType\":0,\"VoiceType\":0,\"ZoneStatus\":0,\"DelayStatus\":0,\"EquipmentType\":4},{\"ID\":1,\"Type\":0,\"ZoneType\":0,\"AlarmType\":0,\"VoiceType\":0,\"ZoneStatus\":0,\"DelayStatus\":0,\"EquipmentType\":5}],\"UserType\":\"app\",\"UserMobile\":\"13000000000\"}}";
                break;

        }

        if (socketId != -1 && !TextUtils.isEmpty(json)) {
            // The router path is built from the handler code, so each code resolves to its own
            // registered provider.
            IHandler handler = (IHandler) FxRouter.getProvider("/socket/handler/" + socketId, context);
            // socketId and json are reassigned above, so effectively final copies are needed for
            // the lambda to capture them.
            int finalSocketId = socketId;
            String finalJson = json;
            // The reply is handed over 1500 ms later, after handle has already returned.
            mHandler.postDelayed(() -> handler.handle(finalSocketId, finalJson), 1500);
        }
    }
}
