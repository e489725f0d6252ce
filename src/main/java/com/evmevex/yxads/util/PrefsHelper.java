/*
 * Writes and reads strings in a private SharedPreferences file named by the caller. savePrefs puts
 * the whole map through one editor, and apply updates memory at once while the disk write goes on
 * in the background.
 */
package com.evmevex.yxads.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class PrefsHelper {
    public static void savePrefs(Context context, String prefsName, Map<String, String> values) {
        SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.apply();
    }

    /** Returns null when the key is absent. */
    public static String getPref(Context context, String prefsName, String key) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
    }
}
