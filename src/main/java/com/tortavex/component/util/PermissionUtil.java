package com.tortavex.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.tortavex.widget.dialog.FxDialog;
import com.tortavex.widget.dialog.IDialog;
import com.tortavex.widget.dialog.OnConfirmListener;

import java.util.ArrayList;
import java.util.List;

/**
 * App权限工具类
 */
public class PermissionUtil {

    private IDialog dialog;

    /**
     * 判断是否需要检测，防止不必要的检测
     */
    private static boolean isMarshmallow() {
        // Runtime permissions exist only from API 23. Below that, nothing is reported as denied,
        // so callers go straight to the granted path.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * 是否有权限
     *
     * @param context    content
     * @param permission 权限
     * @return ...
     */
    public static boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 得到被拒绝的权限
     *
     * @param activity    activity
     * @param permissions permissions
     * @return 拒绝的权限
     */
    private static List<String> getDeniedPermissions(Activity activity, String[] permissions) {
        // Returns null, never an empty list, when nothing is denied. This includes an empty input
        // array and devices below API 23; callers test for null.
        List<String> deniedPermissions = null;
        if (PermissionUtil.isMarshmallow() && permissions.length > 0) {
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    if (deniedPermissions == null) {
                        deniedPermissions = new ArrayList<>();
                    }
                    deniedPermissions.add(permission);
                }
            }
        }
        return deniedPermissions;
    }


    /**
     * 请求权限
     *
     * @param activity       activity
     * @param requestCode    requestCode
     * @param permission     permission
     * @param runnable       callback
     */
    public static void requestPermission(Activity activity, int requestCode, String permission, Runnable runnable) {
        requestPermission(activity, requestCode, permission, runnable, null);
    }

    /**
     * 请求权限
     *
     * @param activity       activity
     * @param requestCode    requestCode
     * @param permission     permission
     * @param authorized     授权
     * @param denied         拒接
     */
    public static void requestPermission(Activity activity, int requestCode, String permission, Runnable authorized, Runnable denied) {
        requestPermissions(activity, requestCode, new String[]{permission}, authorized, denied);
    }

    /**
     * 请求权限
     *
     * @param activity       activity
     * @param requestCode    requestCode
     * @param permissions    permissions
     * @param authorized     授权
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, Runnable authorized) {
        requestPermissions(activity, requestCode, permissions, authorized, null);
    }

    /**
     * 请求权限
     *
     * @param activity       activity
     * @param requestCode    requestCode
     * @param permissions    permissions
     * @param authorized     授权
     * @param denied         拒接
     */
    public static void requestPermissions(Activity activity, int requestCode, String[] permissions, Runnable authorized, Runnable denied) {
        // Three outcomes. If all are granted, authorized runs at once. If any was refused before,
        // denied or the settings dialog runs. Otherwise the system prompt is shown, and its answer
        // arrives in onRequestPermissionsResult, which should be passed to
        // requestPermissionsResult.
        List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
        if (deniedPermissions != null) {
            List<String> noAlertPermissions = new ArrayList<>();
            for (String permission : deniedPermissions) {
                // shouldShowRequestPermissionRationale is true when the user has refused this
                // permission before without choosing not to be asked again. Those permissions are
                // collected here.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    noAlertPermissions.add(permission);
                }
            }
            // If even one denied permission was refused before, the system prompt is skipped for
            // all of them, including ones never asked.
            if (noAlertPermissions.size() > 0) {
                if (denied != null) {
                    denied.run();
                } else {
                    showDialogToAppSetting(activity, requestCode);
                }
            } else {
                // Requests only the denied subset. requestCode comes back unchanged in the result
                // callback.
                ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[deniedPermissions.size()]), requestCode);
            }
        } else {
            if (authorized != null) {
                authorized.run();
            }
        }
    }

    /**
     * 处理用户授权结果
     *
     * @param activity       activity
     * @param requestCode    requestCode
     * @param permissions    permissions
     * @param grantResults   授权结果
     * @param authorized     授权回调
     */
    public static void requestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, Runnable authorized) {
        // Any refusal sends the user to the settings dialog. authorized runs only when every
        // result is granted.
        requestPermissionsResult(grantResults, authorized, () -> {
                showDialogToAppSetting(activity, requestCode);
            });
    }

    /**
     * 处理用户授权结果
     *
     * @param authorized     授权回调
     */
    public static void requestPermissionsResult(int[] grantResults, Runnable authorized, Runnable  denied) {
        // An empty grantResults array, as happens when the request is interrupted, leaves
        // allAllowed false, so denied runs.
        boolean allAllowed = grantResults.length > 0;
        if (grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    allAllowed = false;
                    break;
                }
            }
        }
        if (allAllowed) {
            if (authorized != null) {
                authorized.run();
            }
        } else {
            if (denied != null) {
                denied.run();
            }
        }
    }

    /**
     * 权限被拒接，不再继续提醒。弹出对话框提示用户打开权限开关
     *
     * @param activity  activity
     * @param requestCode  requestCode
     */
    private static void showDialogToAppSetting(Activity activity, int requestCode) {
        showDialogToAppSetting(activity, requestCode, "安防助手", "安防助手需要这些权限\r\n为了您更好的体验，请手动开启！");
    }

    /**
     * 权限被拒接，不再继续提醒。弹出对话框提示用户打开权限开关
     *
     * @param activity  activity
     * @param requestCode  requestCode
     * @param title  title
     * @param msg  msg
     */
    private static void showDialogToAppSetting(Activity activity, int requestCode, String title, String msg) {
        // Confirm opens the app's settings page. Cancel does nothing, and no callback reaches the
        // caller.
        showDialogToAppSetting(activity, title, msg, new OnConfirmListener() {
            @Override
            public void confirm(View dialog) {
                toAppSetting(activity);
            }

            @Override
            public void cancel(View dialog) {

            }
        });
    }

    /**
     * 权限被拒接，不再继续提醒。弹出对话框提示用户打开权限开关
     *
     * @param activity  activity
     * @param title  title
     * @param msg  msg
     * @param listener  回调
     */
    public static void showDialogToAppSetting(Activity activity, String title, String msg, OnConfirmListener listener) {
        // The listener may be null. Both buttons then do nothing beyond what FxDialog does itself.
        new FxDialog(activity).showConfirm(title, msg, "开启", "取消", new OnConfirmListener() {
            @Override
            public void confirm(View dialog) {
                if (listener != null) {
                    listener.confirm(dialog);
                }
            }

            @Override
            public void cancel(View dialog) {
                if (listener != null) {
                    listener.cancel(dialog);
                }
            }
        });
    }

    /**
     * 打开手机中的权限设置页
     */
    public static void toAppSetting(Activity activity) {
        // The action string is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS. The
        // package URI opens this app's details page, where permissions refused with "don't ask
        // again" can still be granted.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }
}
