/*
 * Wraps one private preferences file, "onescholar", behind a shared instance. save picks the typed
 * put from the value's runtime class, and getValue picks the typed get from the default's class,
 * so a key must be read with a default of the type it was saved with.
 */
package com.melvaren.onescholar.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * 备注：保存和读取应用的设置（SharedPreferences）.
 * Callers pass contexts that are not attached yet (field initialisers), so the single instance
 * is bound to the Application's context, which the Application hands in from its onCreate.
 */
public class SpUtils {

    private static SpUtils instance;

    private final SharedPreferences sp;

    private SpUtils(Context context) {
        sp = context.getSharedPreferences("onescholar", Context.MODE_PRIVATE);
    }

    public static synchronized SpUtils getInstance(Context context) {
        // The first caller's context is kept until an Application context arrives; each
        // Application context replaces the instance, and both open the same named file.
        if (instance == null || context instanceof Application) {
            instance = new SpUtils(context);
        }
        return instance;
    }

    public void save(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, Float or Double included, is stored as its toString text, so it
            // reads back only as a String.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getValue right after sees the new value.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(String key, T defValue) {
        Object value;
        // With getValue("MID", -1) the default autoboxes to Integer and getInt is used; a null
        // default falls through to getString.
        if (defValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Long) {
            value = sp.getLong(key, (Long) defValue);
        } else {
            value = sp.getString(key, (String) defValue);
        }
        // The cast is unchecked here, so a type mismatch shows up only where the caller uses the
        // result.
        return (T) value;
    }
}
