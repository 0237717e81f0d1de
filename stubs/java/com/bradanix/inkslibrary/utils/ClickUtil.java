/*
 * Stand-in for the maker's utility library com.bradanix.inkslibrary (not served by any registry),
 * written from its callers in this app: the double-click guard.
 */
package com.bradanix.inkslibrary.utils;

import android.os.SystemClock;

public class ClickUtil {
    private static long lastClickTime = -1;

    /**
     * True when the last accepted click is less than diffMs ago (the click is to be ignored);
     * otherwise the click is accepted and its time recorded. A last click later than now (the
     * clock of a new run under Robolectric starts again) does not count.
     */
    public static boolean isFastDoubleClick(long diffMs) {
        long now = SystemClock.uptimeMillis();
        if (lastClickTime >= 0 && now >= lastClickTime && now - lastClickTime < diffMs) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
