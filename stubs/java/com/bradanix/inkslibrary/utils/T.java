/*
 * Stand-in for the maker's utility library com.bradanix.inkslibrary (not served by any registry),
 * written from its callers in this app: a toast helper.
 */
package com.bradanix.inkslibrary.utils;

import android.content.Context;
import android.widget.Toast;

public class T {
    public static void showShort(Context context, CharSequence message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
