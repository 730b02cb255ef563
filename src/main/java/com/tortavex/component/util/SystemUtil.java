/*
 * Reports app version data from PackageManager, device details from Build, and vendor ROM levels
 * read through the getprop shell command. The EMUI and MIUI helpers both go through
 * getSystemProperty, which starts a process, reads one line of its output and destroys the
 * process; getEMUILevel then turns that text into a number or -1.
 */
package com.tortavex.component.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class SystemUtil {
    /**
     * 获取App版本代码
     * @return App版本代码
     */
    public static int getVerCode(Context context) {
        // -1 marks a package that PackageManager cannot find; the exception is swallowed.
        int verCode = -1;
        try {
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    /**
     * 获取App版本名字
     * @return App版本名字
     */
    public static String getVerName(Context context) {
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    /**
     * 获取手机系统SDK版本号
     * @return 安卓系统版本号
     */
    public static int getAndroidSDKInt(){
        return Build.VERSION.SDK_INT;
    }

    /**
     * 获取手机品牌
     * @return 手机品牌
     */
    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    /**
     * 获取手机厂商
     * @return 手机厂商
     */
    public static String getPhoneManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取手机型号
     * @return 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机Android版本号
     * @return Android版本号
     */
    public static String getAndroidVersionNumber() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取手机版本信息
     *
     * @return 版本信息
     */
    public static String getPhoneInfo() {

        // Builds one comma-separated line of label: value pairs in the fixed order below.
        String androidOsVersions = "";
        androidOsVersions += "Product: " + Build.PRODUCT;
        androidOsVersions += ", TAGS: " + Build.TAGS;
        androidOsVersions += ", VERSION_CODES.BASE: " + Build.VERSION_CODES.BASE;
        androidOsVersions += ", MODEL: " + Build.MODEL;
        androidOsVersions += ", SDK: " + Build.VERSION.SDK_INT;
        androidOsVersions += ", VERSION.RELEASE: " + Build.VERSION.RELEASE;
        androidOsVersions += ", DEVICE: " + Build.DEVICE;
        androidOsVersions += ", DISPLAY: " + Build.DISPLAY;
        androidOsVersions += ", BRAND: " + Build.BRAND;
        androidOsVersions += ", BOARD: " + Build.BOARD;
        androidOsVersions += ", FINGERPRINT: " + Build.FINGERPRINT;
        androidOsVersions += ", ID: " + Build.ID;
        androidOsVersions += ", MANUFACTURER: " + Build.MANUFACTURER;
        androidOsVersions += ", USER: " + Build.USER;
        return androidOsVersions;
    }

    public static int getEMUILevel() {
        String result = getSystemProperty("ro.build.hw_emui_api_level");
        // Covers both a null result from a failed command and an empty line for an unset property.
        if (TextUtils.isEmpty(result)) return -1;
        // Any non-digit text, such as a sign or a decimal point, also gives -1; "11" would give
        // 11.
        if (TextUtils.isDigitsOnly(result)) {
            return Integer.valueOf(result);
        }
        return -1;
    }

    public static String getMIUICode() {
        // Returned as raw text, so it may be null or empty when the property is missing.
        return getSystemProperty("ro.miui.ui.version.code");
    }

    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        Process p = null;
        try {
            // The property name is appended to the command unquoted, so it must be a single token
            // without spaces.
            p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is kept; it is null when the command prints nothing.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            // A failure to start or read the command yields null, which getEMUILevel treats as a
            // missing value.
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Log.e("ContentValues", "Exception while closing InputStream", e);
                }
            }
            if (p != null) {
                // The child process is destroyed in every case so it does not outlive the call.
                p.destroy();
            }
        }
        return line;
    }
}
