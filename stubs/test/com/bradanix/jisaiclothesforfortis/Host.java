/*
 * The host's part under Robolectric, as Android would do it: turns Bluetooth LE on, launches the
 * activity that the app last asked for, runs the clock, and tells what a screen shows.
 */
package com.bradanix.jisaiclothesforfortis;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.jisaiclothesforfortis.utils.AudioUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

public class Host {
    private static Application started;
    // The screen in front, launched by launch() or follow(), and every screen launched.
    private static ActivityController<? extends Activity> front;
    private static final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();

    public static void bluetoothOn() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = RuntimeEnvironment.getApplication()
                .getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        shadowOf(getMainLooper()).idle();
    }

    /** Lets the app's clock run for the given milliseconds. */
    public static void run(long ms) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        newProcess();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        front = controller;
        screens.put(controller.get(), controller);
        return controller.get();
    }

    /**
     * Launches the activity that the app last started, or null when it started none; the screen
     * that was in front pauses and stops first, as it does on Android.
     */
    public static <T extends Activity> T follow() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        newProcess();
        // Here the old screen stops before the new one is created; on Android it pauses, the new
        // one starts and resumes, and then the old one stops.
        if (front != null) {
            front.pause().stop();
        }
        return launch(intent);
    }

    /** The user comes back to a screen that another one covered: that one stops, this resumes. */
    public static void returnTo(Activity activity) {
        if (front.get() == activity) {
            front.pause().resume();
        } else {
            // On Android the covering screen stops only after this one has restarted and resumed.
            front.pause().stop();
            front = screens.get(activity);
            front.restart().resume();
        }
    }

    /**
     * Each test starts the app anew (a new Application, a clock from 0) in the same JVM, where
     * statics that the app keeps for the life of its process stay: clear those, as a new process
     * would have them (the double-tap guard's last tap, the volume helper of the old Application).
     */
    private static void newProcess() {
        if (started != RuntimeEnvironment.getApplication()) {
            started = RuntimeEnvironment.getApplication();
            front = null;
            screens.clear();
            ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", -1L);
            ReflectionHelpers.setStaticField(AudioUtil.class, "instance", null);
        }
    }

    /** The screen's name and the texts of its shown views, in layout order. */
    public static String describe(Activity activity) {
        StringBuilder sb = new StringBuilder(activity.getClass().getSimpleName()).append(':');
        texts(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void texts(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ImageView && view.getId() != View.NO_ID) {
            sb.append(" <").append(view.getResources().getResourceEntryName(view.getId())).append('>');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), sb);
            }
        }
    }
}
