/*
 * A MainThreadDisposable whose dispose hook does nothing, for callers that need no cleanup.
 */
package com.tortavex.core.rx;

import io.reactivex.android.MainThreadDisposable;

public class RxMainThreadDisposable extends MainThreadDisposable {
    @Override
    protected void onDispose() {
    }
}
