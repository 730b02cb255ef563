/*
 * Process-wide event bus: post pushes any object to the subscribers of a matching type, then logs
 * it at debug level for socket commands and send results and at info level for everything else.
 */
package com.tortavex.core.rx;

import com.tortavex.core.Logger;
import com.tortavex.core.socket.Command;
import com.tortavex.core.socket.CommandSendResult;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final RxBus INSTANCE = new RxBus();

    public static RxBus getInstance() {
        return INSTANCE;
    }

    /**
     * The subject is serialized so post may run from several threads; a PublishSubject replays
     * nothing, so only current subscribers see an event.
     */
    private final Subject<Object> mBusSubject = PublishSubject.create().toSerialized();

    public void post(Object obj) {
        mBusSubject.onNext(obj);

        // 打印日志
        boolean logFlag = !(obj instanceof Command);
        if (logFlag) {
            logFlag = !(obj instanceof CommandSendResult);
        }
        if (logFlag) {
            Logger.i(obj.toString());
        } else {
            Logger.d(obj.toString());
        }
    }

    public <T> Observable<T> toObservable(Class<T> tClass) {
        return mBusSubject.ofType(tClass);
    }
}
