/*
 * The start: runs the app under Robolectric with the stand-ins, as README says
 * (mvn -q test -Dtest=AppStart). It turns BLE on, lets two stand-in suits advertise, points
 * data/API at the local update server, lets Robolectric create MainApplication, launches
 * MainActivity as the launcher would, lets the clock run past the splash and prints what the
 * screens reached show. What a user does on the screens is not scripted here.
 */
package com.bradanix.jisaiclothesforfortis;

import android.app.Activity;
import android.content.Intent;

import com.bradanix.inkslibrary.utils.APKVersionCodeUtils;
import com.bradanix.jisaiclothesforfortis.UI.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.bluetoothOn();
        StandInUpdateServer server = new StandInUpdateServer(
                APKVersionCodeUtils.getVerName(RuntimeEnvironment.getApplication()), new byte[4096]);
        server.pointApi();
        StandInSuit[] suits = {new StandInSuit("FORTIS-A", "AA:BB:CC:00:00:01"),
                new StandInSuit("FORTIS-B", "AA:BB:CC:00:00:02")};
        System.out.println("MainApplication started: " + RuntimeEnvironment.getApplication().getClass().getName());

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        Activity splash = Host.launch(launcher);
        // The splash fades (the clock runs through it while the screen starts), then the logo and
        // the settings icon show, and 3 s later the suit scan opens.
        Host.run(600);
        System.out.println(Host.describe(splash));
        Host.run(3000);
        Activity scan = Host.follow();
        for (StandInSuit suit : suits) {
            suit.advertise();
        }
        Host.run(100);
        System.out.println(Host.describe(scan));
        server.stop();
    }
}
