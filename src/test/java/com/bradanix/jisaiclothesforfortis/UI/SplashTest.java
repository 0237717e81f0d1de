/*
 * Checks the splash and the first scan. MainActivity shows the default logo and title at launch
 * and the settings icon after 600 ms. It then opens ChooseBtActivity, whose list holds one row per
 * advertising suit.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanix.jisaiclothesforfortis.Host;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.StandInSuit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void splashShowsTheLogoThenTheSuitScanListsTheSuits() throws Exception {
        // Bluetooth is on before launch, and the two suits advertise only after the scan screen
        // has opened.
        Host.bluetoothOn();
        StandInSuit a = new StandInSuit("FORTIS-A", "AA:BB:CC:00:00:01");
        StandInSuit b = new StandInSuit("M%-B", "AA:BB:CC:00:00:02");
        MainActivity splash = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ImageView goso = splash.findViewById(R.id.goso);
        assertEquals(R.drawable.fortis_3, shadowOf(goso.getDrawable()).getCreatedFromResId());
        assertEquals("FORTIS", ((TextView) splash.findViewById(R.id.tttt)).getText().toString());

        Host.run(600);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.setting).getVisibility());
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        // After 3600 ms in all since launch, the splash has started the scan screen.
        Host.run(3000);
        ChooseBtActivity scan = Host.follow();
        a.advertise();
        b.advertise();
        // A's second advertisement must not add a row, so the count stays 2.
        a.advertise();
        Host.run(100);
        ListView list = scan.findViewById(R.id.ListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("FORTIS-A", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.name)).getText().toString());
        // The second row shows "LF-B" although the suit advertised "M%-B".
        assertEquals("LF-B", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.name)).getText().toString());
    }
}
