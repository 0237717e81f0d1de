/*
 * Runs the manual update check against a StandInUpdateServer and takes the one broadcast it
 * answers with: a code under ACTION_MGS or a version name under ACTION_EXTRA_DATA.
 */
package com.bradanix.jisaiclothesforfortis.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.bradanix.jisaiclothesforfortis.StandInUpdateServer;
import com.bradanix.jisaiclothesforfortis.UI.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QueryVersionServiceTest {
    private final List<String> answers = new ArrayList<>();

    @Test
    public void manualCheckTellsLatestNewerOrNoServer() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(getMainLooper()).idle();
        IntentFilter filter = new IntentFilter(QueryVersionService.ACTION_MGS);
        filter.addAction(QueryVersionService.ACTION_EXTRA_DATA);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                answers.add(QueryVersionService.ACTION_MGS.equals(intent.getAction())
                        ? "MGS " + intent.getIntExtra("MGS", 0) : "EXTRA_DATA " + intent.getStringExtra("responseStr"));
            }
        }, filter);
        StandInUpdateServer server = new StandInUpdateServer("1.0", new byte[]{1});
        server.pointApi();

        // With version 1.0 served the answer is code 201, with 1.1 it is the name 1.1, and once
        // the server is stopped it is code 404.
        assertEquals("MGS 201", check(app));
        server.versionName = "1.1";
        assertEquals("EXTRA_DATA 1.1", check(app));
        server.stop();
        assertEquals("MGS 404", check(app));
    }

    private String check(MainApplication app) throws InterruptedException {
        answers.clear();
        app.getQueryService().manualCheckUpdate();
        // The wait lasts up to 500 rounds of 10 ms, about 5 s, and idles the main looper each
        // round so a pending broadcast reaches the receiver; it ends at the first answer, and
        // exactly one is expected.
        for (int i = 0; i < 500 && answers.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(1, answers.size());
        return answers.get(0);
    }
}
