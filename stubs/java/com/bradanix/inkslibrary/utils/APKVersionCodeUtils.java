/*
 * Stand-in for the maker's utility library com.bradanix.inkslibrary (not served by any registry),
 * written from its callers in this app.
 */
package com.bradanix.inkslibrary.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class APKVersionCodeUtils {
    /** The app's versionName, or "" when the package can't be read. */
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
