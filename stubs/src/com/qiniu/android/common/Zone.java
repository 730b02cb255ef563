// Stand-in for the Qiniu cloud storage SDK: the storage region. The stand-in has one upload target
// (see storage.UploadManager), so a zone only names a choice.
package com.qiniu.android.common;

public abstract class Zone {

    public static final AutoZone httpAutoZone = new AutoZone();
}
