package com.tortavex.component.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

/**
 * 安装更新包
 */
public class InstallUtil {
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * An ACTION_VIEW intent for the downloaded update (FileUtil.getUpdateFile()). From Android 7
     * the file is shared through the app's FileProvider ("<package>.provider") with read
     * permission; before that a file:// Uri is used.
     */
    public static Intent getInstallApkIntent(Context context) {
        File apk = new File(FileUtil.getUpdateFile());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getApplicationInfo().packageName + ".provider";
            uri = FileProvider.getUriForFile(context, authority, apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, APK_MIME_TYPE);
        return intent;
    }
}
