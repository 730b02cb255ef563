/*
 * A thin wrapper that emits one item through RxJava's Observable.just.
 */
package com.tortavex.core.rx;

import io.reactivex.Observable;

public class RxObservable {
    public static <T> Observable<T> just(T item) {
        return Observable.just(item);
    }
}
