/*
 * set picks the SharedPreferences put method from the runtime type of the value, and get picks the
 * matching getter from the type of the default. Both work on the same private file named
 * FILE_NAME. A value must be read with a default of the type it was written as; for example,
 * reading an int key with a String default makes SharedPreferences throw ClassCastException.
 */
package com.seldarel.commonlib.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Stores single values in the app's SharedPreferences file. A value is read back with the type of
 * the default given; with a null default the stored value is returned as it is.
 */
public class SPUtil {

    public static final String FILE_NAME = "share_data";

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static void set(Context context, String key, Object value) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        // Null is stored as absence, so a later get returns the default.
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Set) {
            editor.putStringSet(key, (Set<String>) value);
        } else {
            // Any other type is kept as its toString text. A Double 1.5, for example, is stored as
            // "1.5" and reads back as a String.
            editor.putString(key, value.toString());
        }
        // apply updates memory at once and writes to disk in the background, so a get made right
        // after already sees the new value.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = getSharedPreferences(context);
        Object value;
        if (defaultValue instanceof String) {
            value = sp.getString(key, (String) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else {
            // With a null default, or a type not listed above, the stored object is returned as
            // whatever type it was written as, cast to T unchecked.
            value = sp.getAll().get(key);
            if (value == null) {
                value = defaultValue;
            }
        }
        return (T) value;
    }
}
