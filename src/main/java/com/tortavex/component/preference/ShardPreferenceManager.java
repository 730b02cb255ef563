/*
 * Wraps one named private SharedPreferences file per instance, created through newInstance, with
 * typed save and get pairs. Every save goes through saveValue, which opens an editor, lets a
 * lambda write to it and commits synchronously. The typed getters, but not getDate, go through
 * getValue, which logs the exception and falls back to the supplied default if the read throws.
 */
package com.tortavex.component.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.tortavex.core.Logger;
import com.tortavex.core.util.DateUtil;

import java.util.Date;

public class ShardPreferenceManager {
    /**
     * Fallback that getString(key) returns when the key is absent.
     */
    private final String DEFAULT_STRING = "default";

    private ShardPreferenceManager(Context context, String fileName) {
        sharedPreference = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static ShardPreferenceManager newInstance(Context context, String fileName) {
        return new ShardPreferenceManager(context, fileName);
    }

    public void saveFloat(final String key, final float value) {
        saveValue(edit -> edit.putFloat(key, value));
    }

    public float getFloat(String key) {
        return getFloat(key, 0);
    }

    public float getFloat(final String key, final float defValue) {
        return getValue(() -> sharedPreference.getFloat(key, defValue), defValue);
    }

    public void saveString(final String key, final String value) {
        saveValue(edit -> edit.putString(key, value));
    }

    public String getString(String key) {
        return getString(key, DEFAULT_STRING);
    }

    public String getString(final String key, final String defaultValue) {
        return getValue(() -> sharedPreference.getString(key, defaultValue), defaultValue);
    }

    public void saveBoolean(final String key, final boolean value) {
        saveValue((edit) -> edit.putBoolean(key, value));
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return getValue(() -> sharedPreference.getBoolean(key, defaultValue), defaultValue);
    }

    public void saveInt(final String key, final int value) {
        saveValue((edit) -> edit.putInt(key, value));
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(final String key, final int defaultValue) {
        return getValue(() -> sharedPreference.getInt(key, defaultValue), defaultValue);
    }

    public void saveLong(final String key, final long value) {
        saveValue((edit) -> edit.putLong(key, value));
    }

    public long getLong(String key) {
        // An absent long key reads as -1, unlike the 0 used for int and float.
        return getLong(key, -1);
    }

    public long getLong(final String key, final long defaultValue) {
        return getValue(() -> sharedPreference.getLong(key, defaultValue), defaultValue);
    }

    /**
     * Bypasses getValue, so a non-string value stored under this key throws instead of falling
     * back. The fallback is the current time, formatted by DateUtil as yyyy-MM-dd HH:mm:ss.
     */
    public String getDate(final String key) {
        return sharedPreference.getString(key, DateUtil
                .toString(new Date(), "yyyy-MM-dd HH:mm:ss"));
    }

    /**
     * Returns the commit result, so false means the clear was not written to disk.
     */
    public boolean clear() {
        return saveValue((edit) -> edit.clear());
    }

    private SharedPreferences sharedPreference;

    private boolean saveValue(ISave operate) {
        SharedPreferences.Editor edit = sharedPreference.edit();
        operate.save(edit);
        // commit writes synchronously and reports success; clear passes that result to its caller,
        // and the typed save methods drop it.
        return edit.commit();
    }

    private <T> T getValue(IGet<T> operate, T defaultValue) {
        T ret = defaultValue;
        try {
            // SharedPreferences getters throw ClassCastException when the key holds a different
            // type, e.g. getInt on a stored string; in that case defaultValue is returned.
            ret = operate.get();
        } catch (Exception e) {
            Logger.e(e);
        }
        return ret;
    }

    interface ISave {
        void save(SharedPreferences.Editor edit);
    }

    interface IGet<T> {
        T get();
    }

}
