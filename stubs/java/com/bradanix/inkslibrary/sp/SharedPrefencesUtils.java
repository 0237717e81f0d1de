/*
 * Stand-in for the maker's utility library com.bradanix.inkslibrary (not served by any registry),
 * written from its callers in this app: settings on the preferences file "myprefile", the file
 * that MemberActivity and HideSettingActivity also open by name.
 */
package com.bradanix.inkslibrary.sp;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefencesUtils {
    private static final String FILE = "myprefile";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static int getIntSharePref(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static String getStringSharePref(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static boolean getBooleanSharePref(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setIntSharePref(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).commit();
    }

    public static void setStringSharePref(Context context, String key, String value) {
        sp(context).edit().putString(key, value).commit();
    }

    public static void setBooleanSharePref(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).commit();
    }
}
