/*
 * Reads and writes int and string values in one private preferences file; commit writes each value
 * before the call returns.
 */
package com.telveRa.util;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreference {

    private final SharedPreferences sp;

    public MySharedPreference(Context context) {
        sp = context.getSharedPreferences("telveRa", Context.MODE_PRIVATE);
    }

    public void setKeyInt(String key, int value) {
        sp.edit().putInt(key, value).commit();
    }

    public int getKeyInt(String key) {
        // Returns -1 for a key that was never set, so a caller cannot tell that from a stored -1.
        return sp.getInt(key, -1);
    }

    public void setKeyStr(String key, String value) {
        sp.edit().putString(key, value).commit();
    }

    public String getKeyStr(String key) {
        // Returns an empty string for a key that is absent.
        return sp.getString(key, "");
    }
}
