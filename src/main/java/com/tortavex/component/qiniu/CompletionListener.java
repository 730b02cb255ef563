/*
 * Callback that receives an upload's key, its wrapped status and the server's JSON reply.
 */
package com.tortavex.component.qiniu;

import org.json.JSONObject;

public interface CompletionListener {
    void complete(String key, QiNiuResponseInfo qiNiuInfo, JSONObject response);
}
