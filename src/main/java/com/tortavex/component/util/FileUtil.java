/*
 * Builds directory and file paths under the external storage root and creates the directories on
 * demand. Each get...Dir method joins the root with fixed folder names, calls createDir, and
 * returns the path whether or not creation succeeded. createDir wraps mkDir and turns exceptions
 * into a false result, logging them through the shared logger when one is available.
 */
package com.tortavex.component.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tortavex.core.Logger;
import com.tortavex.core.log.ILog;

import java.io.File;
import java.util.Date;

/**
 * 文件处理
 */
public class FileUtil {

    //根目录
    private static final String APP_DIR_NAME = "Yundun";
    private static final String DIR_EXCEL_IOTCARD = "iotcard";
    //图片根目录
    public static final String DIR_PIC = "pictures";
    //图片-证件
    public static final String DIR_PIC_HEAD = "head";
    public static final String DIR_PIC_ALARM = "alarm";
    public static final String DIR_PIC_SHOP = "shop";
    private static final String DIR_PIC_ID = "id";
    private static final String DIR_PIC_LICENSE = "license";

    //车险投保目录
    public static final String DIR_INSURANCE = APP_DIR_NAME + File.separator + "Insurance";
    //车险保单目录
    public static final String DIR_INSURANCE_POLICY = DIR_INSURANCE + File.separator + "Policy";

    /**
     * May be null; every logging call checks it first, so a missing logger only suppresses the
     * message.
     */
    private static ILog sLogcat = Logger.getLogcat();

    /**
     * 图片存放路径
     *
     * @return 路径名
     */
    public static String getPicDir() {
        // Example: with a root of /storage/emulated/0 the result is
        // /storage/emulated/0/Yundun/pictures.
        String path = getSDCardPath() + File.separator + APP_DIR_NAME + File.separator + DIR_PIC;
        createDir(path);
        return path;
    }

    /**
     * 执照图片路径
     *
     * @return 路径名
     */
    public static String getLicenseDir() {
        String path = getPicDir() + File.separator + DIR_PIC + DIR_PIC_LICENSE;
        createDir(path);
        return path;
    }

    /**
     * id图片路径
     *
     * @return 路径名
     */
    public static String getIDPicDir() {
        String path = getPicDir() + File.separator + DIR_PIC_ID;
        createDir(path);
        return path;
    }

    /**
     * 程序目录
     *
     * @return 路径
     */
    public static String getAppRootDir() {
        String path = getSDCardPath() + File.separator + APP_DIR_NAME;
        createDir(path);
        return path;
    }

    /**
     * 物联卡目录
     *
     * @return 路径名
     */
    public static String getIotcardDir() {
        String path = getSDCardPath() + File.separator + APP_DIR_NAME + File.separator + DIR_EXCEL_IOTCARD;
        createDir(path);
        return path;
    }

    public static String getInsurancePolicyDir() {
        // DIR_INSURANCE_POLICY already begins with APP_DIR_NAME, so it is appended straight to the
        // root, giving <root>/Yundun/Insurance/Policy.
        String path = getSDCardPath() + File.separator + DIR_INSURANCE_POLICY;
        createDir(path);
        return path;
    }

    /**
     * 创建目录
     */
    public static boolean createDir(String pathname) {
        // Stays false when mkDir throws, so false covers both a failed mkdirs and an exception.
        boolean state = false;
        try {
            state = mkDir(pathname);
        } catch (Exception e) {
            if (sLogcat != null) sLogcat.log(new Date(), 3, "FileUtil", "", "创建目录失败", e);
        }
        return state;
    }

    /**
     * 创建目录
     */
    public static boolean mkDir(String pathname) {
        if (TextUtils.isEmpty(pathname)) return false;
        File file = new File(pathname);
        // An existing path counts as success, so repeat calls are harmless; mkdirs also creates
        // any missing parent folders.
        boolean flag = file.exists();
        if (!flag) flag = file.mkdirs();
        return flag;
    }

    /**
     * 创建新文件
     */
    public static boolean createNewFile(String pathname) {
        return createNewFile(new File(pathname));
    }

    /**
     * 创建新文件
     */
    public static boolean createNewFile(File file) {
        boolean state = false;
        try {
            // As with mkDir, an existing file yields true without being touched; an exception such
            // as a missing parent folder leaves false and is logged.
            state = file.exists();
            if (!state) state = file.createNewFile();
        } catch (Exception e) {
            if (sLogcat != null) sLogcat.log(new Date(), 3, "FileUtil", "", "创建目录失败", e);
        }
        return state;
    }

    /**
     * 判断SD是否可用
     */
    public static boolean isSDCardEnable() {
        // Only MEDIA_MOUNTED counts, so storage mounted read-only is reported as unavailable.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取SD path
     */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * 获取指定目录
     */
    public static File getExternalFilesDir(Context context,String type){
        // Unlike the other paths, this is the app's own external folder for the given type, and it
        // may be null when that storage is not available.
        return context.getExternalFilesDir(type);
    }

    /**
     * 更新文件
     */
    public static String getUpdateFile() {
        String path = getSDCardPath() + File.separator + APP_DIR_NAME + File.separator + "update" + File.separator + "yd.apk";
        // 只创建所在目录, 文件本身不能被建成目录
        createDir(new File(path).getParent());
        return path;
    }

}
