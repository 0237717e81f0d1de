/*
 * Stand-in for the maker's utility library com.bradanix.inkslibrary (not served by any registry),
 * written from its callers in this app: a log helper.
 */
package com.bradanix.inkslibrary.utils;

import android.util.Log;

public class L {
    private static final String TAG = "inks";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }
}
