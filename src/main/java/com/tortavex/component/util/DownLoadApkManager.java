/*
 * Wraps the system DownloadManager to fetch an update package and track it by id. startDownload
 * enqueues a request and returns the id that every query method later takes. Status, local path
 * and progress each run a query filtered by that id, read the first row and close the cursor in a
 * finally block. One shared instance holds the manager obtained from the first Context passed in.
 */
package com.tortavex.component.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

public class DownLoadApkManager {

    private static DownLoadApkManager instance;
    private Context context;
    private DownloadManager downloadManager;

    private DownLoadApkManager(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        this.context = context;
    }

    /**
     * Only the first call's Context is used; later arguments are ignored once the instance exists.
     */
    public static DownLoadApkManager getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoadApkManager(context);
        }
        return instance;
    }


    public long startDownload(String downFileUrl, String title, String desc) {
        DownloadManager.Request downloadRequest = new DownloadManager.Request(Uri.parse(downFileUrl));
        downloadRequest.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        downloadRequest.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Every download is saved under the same file name in the app's external Downloads folder,
        // so callers find the result through the returned id rather than by name.
        downloadRequest.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, "ydupdate.apk");
        downloadRequest.setTitle(title);
        downloadRequest.setDescription(desc);
        return downloadManager.enqueue(downloadRequest);
    }


    public String getDownloadPath(long downloadId) {
        Cursor c = null;
        String path = null;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        try {
            c = downloadManager.query(query);
            // Path stays null when the query finds no row for the id.
            if (c != null && c.moveToFirst()) {
                path = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
            }
        } finally {
            if (c != null) c.close();
        }
        return path;
    }


    public Uri getDownloadUri(long downloadId) {
        return downloadManager.getUriForDownloadedFile(downloadId);
    }

    public DownloadManager getDm() {
        return downloadManager;
    }

    public int getDownLoadStatus(long downloadId) {
        Cursor c = null;
        // -1 is returned when no row matches; otherwise the value is one of DownloadManager's
        // STATUS_ constants.
        int downloadResult = -1;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Log.d("查询下载状态", String.valueOf(downloadId));
        try {
            c = downloadManager.query(query);
            if (c != null && c.moveToFirst()) {
                downloadResult = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));
            }
        } finally {
            if (c != null) c.close();
        }
        return downloadResult;
    }

    public int getProgress(long downloadId) {
        int progress = 0;
        float current = 0;
        float total = 0;
        Cursor mCursor = null;
        DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
        Log.d("查询下载进度", String.valueOf(downloadId));

        try {
            mCursor = downloadManager.query(query);
            if (mCursor != null && mCursor.moveToFirst()) {
                current = mCursor.getInt(mCursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                total = mCursor.getInt(mCursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                // The guard keeps progress at 0 when the total size is zero or not yet known,
                // avoiding a division by zero. Example: 512 of 2048 bytes gives 0.25, reported as
                // 25.
                if (total > 0) {
                    float percent = current * 1.0f / total;
                    progress = (int) (percent * 100.0f);
                }
            }
        } finally {
            if (mCursor != null) mCursor.close();
            Log.d("查询下载进度", downloadId + "#" + String.valueOf(progress));
        }
        return progress;
    }
}
