/*
 * Drives the BT service through the app with Robolectric's Bluetooth shadows and StandInSuit
 * objects. Every broadcast the screens listen to is logged together with the service's linked MACs
 * at that moment. It checks the connect report and the echo of a written frame. It also checks the
 * limit of four linked suits, with ACTION_EXCESS_FOUR for the fifth, and the disconnect report
 * once a suit drops.
 */
package com.bradanix.jisaiclothesforfortis.service;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import com.bradanix.inkslibrary.utils.StringAndByteUtils;
import com.bradanix.jisaiclothesforfortis.StandInSuit;
import com.bradanix.jisaiclothesforfortis.UI.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BTServiceForMoreTest {
    /**
     * The log holds one line per broadcast: the last part of the action, then name, data, MAC and
     * getLinkBt().
     */
    private final List<String> reports = new ArrayList<>();

    @Test
    public void linksSuitsUpToFourAndReportsTheirFramesAndLoss() {
        final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        BluetoothAdapter adapter = app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
        shadowOf(adapter).setEnabled(true);
        shadowOf(getMainLooper()).idle();
        final BTServiceForMore service = app.getService();
        // Each report as the screens would see it, with the linked MACs at that moment.
        IntentFilter filter = new IntentFilter(BTServiceForMore.ACTION_GATT_CONNECTED);
        filter.addAction(BTServiceForMore.ACTION_GATT_DISCONNECTED);
        filter.addAction(BTServiceForMore.ACTION_DATA_AVAILABLE);
        filter.addAction(BTServiceForMore.ACTION_EXCESS_FOUR);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the part after the last dot is kept, such as ACTION_GATT_CONNECTED;
                // getLinkBt() is read inside onReceive, so each line shows the list as it was when
                // the broadcast came.
                reports.add(action.substring(action.lastIndexOf('.') + 1)
                        + " " + intent.getStringExtra(BTServiceForMore.EXTRA_NAME)
                        + " " + intent.getStringExtra(BTServiceForMore.EXTRA_DATA)
                        + " " + intent.getStringExtra(BTServiceForMore.EXTRA_MAC) + " " + service.getLinkBt());
            }
        }, filter);

        StandInSuit suit = new StandInSuit("FORTIS-1", "AA:BB:CC:00:00:01");
        app.connect("AA:BB:CC:00:00:01");
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("ACTION_GATT_CONNECTED FORTIS-1 null AA:BB:CC:00:00:01"
                + " [AA:BB:CC:00:00:01]"), reports);
        assertEquals("FORTIS-1", service.getBTBean().get(0).getName());
        assertEquals("AA:BB:CC:00:00:01", service.getBTBean().get(0).getMac());
        // TrainingActivity clears the list it got before asking again.
        service.getBTBean().clear();
        // Clearing the list that getBTBean() returned leaves the service's count at 1.
        assertEquals(1, service.getBTBean().size());

        reports.clear();
        // This is a 14-byte frame (0x0e in the length bytes) with sequence 1 and command 1; the
        // suit's answer echoes both with 0x55, and its checksum is 0x3B + 8 + 1 + 1 + 0x55 = 0x9A.
        service.writeCharacteristic("AA:BB:CC:00:00:01",
                StringAndByteUtils.stringToBytes("3b000e010100142801020a02960a"));
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("ACTION_DATA_AVAILABLE null 3b00080101559a0a AA:BB:CC:00:00:01"
                + " [AA:BB:CC:00:00:01]"), reports);

        reports.clear();
        // Suits 2 to 4 link and report ACTION_GATT_CONNECTED; suit 5 is not linked and yields
        // ACTION_EXCESS_FOUR with null name, data and MAC.
        for (int i = 2; i <= 5; i++) {
            new StandInSuit("FORTIS-" + i, "AA:BB:CC:00:00:0" + i);
            app.connect("AA:BB:CC:00:00:0" + i);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(Arrays.asList("AA:BB:CC:00:00:01", "AA:BB:CC:00:00:02", "AA:BB:CC:00:00:03", "AA:BB:CC:00:00:04"),
                service.getLinkBt());
        assertEquals(4, reports.size());
        assertEquals("ACTION_EXCESS_FOUR null null null [AA:BB:CC:00:00:01, AA:BB:CC:00:00:02, AA:BB:CC:00:00:03,"
                + " AA:BB:CC:00:00:04]", reports.get(3));

        reports.clear();
        // When the disconnect report arrives, MAC 01 is already gone from getLinkBt(), and
        // getBTBean() falls to three.
        suit.drop();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("ACTION_GATT_DISCONNECTED FORTIS-1 null AA:BB:CC:00:00:01"
                + " [AA:BB:CC:00:00:02, AA:BB:CC:00:00:03, AA:BB:CC:00:00:04]"), reports);
        assertEquals(3, service.getBTBean().size());
    }
}
