// Stand-in for the Qiniu cloud storage SDK: the region picked from the upload token.
package com.qiniu.android.common;

public class AutoZone extends Zone {
}
