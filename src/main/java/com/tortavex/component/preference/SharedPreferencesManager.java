/*
 * Keeps one process-wide SharedPreferences handle in a static field and exposes static typed save
 * and get helpers over it. init must run first, since every other method dereferences
 * sSharedPreference. Each save opens a fresh editor and commits synchronously, discarding the
 * result. Delete clears the whole file and returns the commit result.
 */
package com.tortavex.component.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tortavex.core.util.DateUtil;

import java.util.Date;

public class SharedPreferencesManager
{
    /**
     * Set once by init and shared by all callers; it stays null until init runs.
     */
    private static SharedPreferences sSharedPreference;
    public static final String DEFAULT_STRING = "default";
    private static final String SHARE_PREFERENCES_LOCATION = "default";

    /**
     * 初始化
     *
     * @param context   context
     * @param fileName  保存文件的文件名
     */
    public synchronized static void init(final Context context,final  String fileName)
    {
        // A null or empty fileName falls back to a file named "default".
        String name = !TextUtils.isEmpty(fileName) ? fileName : SHARE_PREFERENCES_LOCATION;
        // Only the first init takes effect; later calls with another fileName keep the file chosen
        // first.
        if(sSharedPreference == null)
            sSharedPreference =   context.getSharedPreferences(
                name, Context.MODE_PRIVATE);
    }

    /**
     * 以 Float 格式存储 对应Key的值
     *
     * @param key key
     * @param value value
     */
    public static void saveFloat(final String key, final float value)
    {
        SharedPreferences.Editor edit = sSharedPreference.edit();
        edit.putFloat(key, value);
        edit.commit();
    }

    /**
     * 以 String 类型保存 对应 key的值
     *
     * @param key key
     * @param value value
     */
    public static void saveString(final String key, final String value)
    {
        SharedPreferences.Editor edit = sSharedPreference.edit();
        edit.putString(key, value);
        edit.commit();
    }

    /**
     * 以 Boolean 格式保存 对应 key的值
     *
     * @param key key
     * @param value value
     */
    public static void saveBoolean(final String key, final boolean value)
    {
        SharedPreferences.Editor edit = sSharedPreference.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * 以 int 类型保存 对应key的值
     *
     * @param key key
     * @param value value
     */
    public static void saveInt(final String key, final int value)
    {
        SharedPreferences.Editor edit = sSharedPreference.edit();
        edit.putInt(key, value);
        edit.commit();
    }

    /**
     * 以 long 类型保存 对应key的值
     *
     * @param key key
     * @param value value
     */
    public static void saveLong(final String key, final long value)
    {
        SharedPreferences.Editor edit = sSharedPreference.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    /**
     * A missing key reads as the public DEFAULT_STRING, so callers can compare against it to
     * detect absence.
     */
    public static String getString(final String key)
    {
        return sSharedPreference.getString(key, DEFAULT_STRING);
    }

    public static String getString(final String key, final String defaultValue)
    {
        return sSharedPreference.getString(key, defaultValue);
    }

    public static String getDate(final String key)
    {
        // A missing key yields the current time, formatted by DateUtil with the pattern yyyy-MM-dd
        // HH:mm:ss.
        return sSharedPreference.getString(key, DateUtil.toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    public static int getInt(final String key)
    {
        return sSharedPreference.getInt(key, 0);
    }

    public static int getInt(final String key, final int defaultValue)
    {
        return sSharedPreference.getInt(key, defaultValue);
    }

    public static boolean getBoolean(final String key)
    {
        // Defaults to true when the key is missing, whereas ShardPreferenceManager.getBoolean(key)
        // defaults to false.
        return sSharedPreference.getBoolean(key, true);
    }

    public static boolean getBoolean(final String key, final boolean defaultValue)
    {
        return sSharedPreference.getBoolean(key, defaultValue);
    }

    public static long getLong(final String key)
    {
        // A missing key reads as -1; no overload here takes a custom long default.
        return sSharedPreference.getLong(key, -1);
    }

    public static boolean Delete()
    {
        SharedPreferences.Editor editor = sSharedPreference.edit();
        editor.clear();
        // Removes every key in the file; false means the commit failed.
        return editor.commit();
    }
}
