// Stand-in for the Qiniu cloud storage SDK: the upload cancellation signal (the app passes null).
package com.qiniu.android.storage;

public interface UpCancellationSignal {
}
