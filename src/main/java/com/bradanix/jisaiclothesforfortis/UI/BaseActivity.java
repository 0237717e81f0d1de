/*
 * Gives every screen the same start: onCreate readies the window, locale and shared fields before
 * any subclass hook runs. onResume and onPause register and unregister one receiver, so the four
 * suit callbacks run on the main thread and only while the screen is in front. Small helpers start
 * screens, show short toasts and log.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.bradanix.inkslibrary.sp.SharedPrefencesUtils;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.inkslibrary.utils.T;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.service.BTServiceForMore;

import java.util.Locale;

/**
 * Every screen's base: applies the theme of Datas.myThem and the saved language, runs full screen,
 * sets the shared fields, then calls setMainView, initView, initData and initViewData in that
 * order. While the screen is resumed, the BT service's reports reach it as linkTure, linkFlast,
 * linkData and linkExcessFour.
 */
public abstract class BaseActivity extends Activity {
    protected Context context;
    protected LayoutInflater inflater;
    protected MainApplication mainApplication;
    protected ContentResolver mContentResolver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the window is built with the chosen style; any myThem
        // value other than 1, including 0, gives Them2.
        setTheme(Datas.myThem == 1 ? R.style.Them1 : R.style.Them2);
        super.onCreate(savedInstanceState);
        // Runs before setMainView so layouts and getString calls in the hooks already use the
        // saved locale.
        applyLanguage();
        hideBottomUIMenu();
        // context, inflater, mainApplication and mContentResolver are all set before the hooks
        // below, so subclasses can use them there.
        context = this;
        inflater = getLayoutInflater();
        // The cast holds only if the manifest's application class is MainApplication; otherwise it
        // throws ClassCastException.
        mainApplication = (MainApplication) getApplication();
        mContentResolver = getContentResolver();
        setMainView();
        initView();
        initData();
        initViewData();
    }

    private void applyLanguage() {
        Locale locale;
        // A missing or unknown value takes the default branch: with nothing saved, "enUS" matches
        // no case and gives Locale.US, while "deDE" gives Locale.GERMANY.
        switch (SharedPrefencesUtils.getStringSharePref(this, "Language", "enUS")) {
            case "zhCN":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "koKR":
                locale = Locale.KOREA;
                break;
            case "deDE":
                locale = Locale.GERMANY;
                break;
            case "frFR":
                locale = Locale.FRANCE;
                break;
            default:
                locale = Locale.US;
                break;
        }
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BTServiceForMore.ACTION_GATT_CONNECTED);
        filter.addAction(BTServiceForMore.ACTION_GATT_DISCONNECTED);
        filter.addAction(BTServiceForMore.ACTION_DATA_AVAILABLE);
        filter.addAction(BTServiceForMore.ACTION_EXCESS_FOUR);
        // Registered here and removed in onPause so the two calls stay paired; unregistering a
        // receiver that is not registered throws IllegalArgumentException.
        registerReceiver(btReceiver, filter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(btReceiver);
    }

    private final BroadcastReceiver btReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Both extras are read for every action; ACTION_DATA_AVAILABLE carries no name and
            // ACTION_EXCESS_FOUR carries no extras, so those values are null there.
            String name = intent.getStringExtra(BTServiceForMore.EXTRA_NAME);
            String mac = intent.getStringExtra(BTServiceForMore.EXTRA_MAC);
            switch (intent.getAction()) {
                case BTServiceForMore.ACTION_GATT_CONNECTED:
                    linkTure(name, mac);
                    break;
                case BTServiceForMore.ACTION_GATT_DISCONNECTED:
                    linkFlast(name, mac);
                    break;
                case BTServiceForMore.ACTION_DATA_AVAILABLE:
                    linkData(intent.getStringExtra(BTServiceForMore.EXTRA_DATA), mac);
                    break;
                case BTServiceForMore.ACTION_EXCESS_FOUR:
                    linkExcessFour();
                    break;
            }
        }
    };

    public void myStartActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void showTost(String msg) {
        T.showShort(this, msg);
    }

    public void showLog(String msg) {
        L.e(msg);
    }

    /**
     * Hides the navigation and status bars (immersive full screen).
     */
    public void hideBottomUIMenu() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    public abstract void setMainView();

    public abstract void initView();

    public abstract void initData();

    public abstract void initViewData();

    /**
     * linkTure answers ACTION_GATT_CONNECTED and linkFlast answers ACTION_GATT_DISCONNECTED, each
     * with the suit's name, which may be null, and its MAC.
     */
    public abstract void linkTure(String name, String mac);

    public abstract void linkFlast(String name, String mac);

    /**
     * data is the notification frame as the service's hex text; the sending suit is known only by
     * its MAC.
     */
    public abstract void linkData(String data, String mac);

    /**
     * Called with no arguments when the service refuses a connect because four suits are already
     * held.
     */
    protected abstract void linkExcessFour();
}
