package com.tortavex.component.photopicker.utils;

import android.app.Activity;

import com.tortavex.component.util.PermissionUtil;

/**
 * Permission checks of the picker, on top of component.util.PermissionUtil. Each check returns
 * true when every permission is already granted; otherwise it asks for the missing ones (the
 * answer arrives in the Activity's onRequestPermissionsResult) and returns false.
 */
public class PermissionsUtils {

    public static boolean checkCameraPermission(Activity activity) {
        return checkPermissions(activity, PermissionsConstant.PERMISSIONS_CAMERA,
                PermissionsConstant.REQUEST_CAMERA);
    }

    public static boolean checkWriteStoragePermission(Activity activity) {
        return checkPermissions(activity, PermissionsConstant.PERMISSIONS_EXTERNAL_WRITE,
                PermissionsConstant.REQUEST_EXTERNAL_WRITE);
    }

    private static boolean checkPermissions(Activity activity, String[] permissions, int requestCode) {
        for (String permission : permissions) {
            if (!PermissionUtil.hasPermission(activity, permission)) {
                PermissionUtil.requestPermissions(activity, requestCode, permissions, null);
                return false;
            }
        }
        return true;
    }
}
