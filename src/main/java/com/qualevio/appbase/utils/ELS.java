/*
 * Wraps one private SharedPreferences file named "els" behind a single static instance. init must
 * run before getInstance, which returns null until then; init keeps the application context, so no
 * activity is held. Reads fall back to "", false or 0 for absent keys. Writes use apply, which
 * updates memory at once and writes to disk in the background.
 */
package com.qualevio.appbase.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class ELS {
    private static ELS instance;
    private final SharedPreferences sp;

    private ELS(Context context) {
        sp = context.getSharedPreferences("els", Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        instance = new ELS(context.getApplicationContext());
    }

    public static ELS getInstance() {
        return instance;
    }

    public String getStringData(String key) {
        return sp.getString(key, "");
    }

    public void saveStringData(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolData(String key) {
        return sp.getBoolean(key, false);
    }

    public void saveBoolData(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getIntData(String key) {
        return sp.getInt(key, 0);
    }

    public void saveIntData(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    /**
     * Removes the listed login keys in one edit and one apply; every other key stays.
     */
    public void clearUserInfo() {
        SharedPreferences.Editor e = sp.edit();
        for (String k : new String[]{"user_onland", "user_onland_third_party", "user_id", "UserName",
                "user_img", "Phone", "third_party_user_id", "third_party_platform"}) {
            e.remove(k);
        }
        e.apply();
    }
}
