/*
 * Checks GetFileDates.sendfile against the bundled firmware asset under Robolectric. The test
 * reads the asset itself byte by byte. It then rebuilds, for each packet, the expected length,
 * header, counter, data slice, checksum and end byte, and compares them with the list sendfile
 * returned.
 */
package com.bradanix.jisaiclothesforfortis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradanix.jisaiclothesforfortis.utils.GetFileDates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The firmware that UpMCUActivity sends is cut into BLE writes of at most 20 bytes:
 * [0x3B, i % 128, up to 16 data bytes, low byte of the sum of the bytes before it, 0x0A].
 */
@RunWith(RobolectricTestRunner.class)
public class GetFileDatesPacketsTest {
    private static final String ASSET = "Project_F0_D_Bodyfriend(1).bin";

    @Test
    public void theFirmwareIsCutIntoFramedCheckedPackets() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        InputStream in = context.getAssets().open(ASSET);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            out.write(b);
        }
        in.close();
        byte[] file = out.toByteArray();

        ArrayList<byte[]> packets = new GetFileDates().sendfile(ASSET, context);

        // One packet per 16 bytes, rounded up: a 2049-byte file would give 129 packets, the last
        // holding one data byte.
        assertEquals((file.length + 15) / 16, packets.size());
        // More than 128 packets, so the acknowledgement byte wraps.
        assertTrue(packets.size() > 128);
        for (int i = 0; i < packets.size(); i++) {
            byte[] packet = packets.get(i);
            int end = Math.min(file.length, i * 16 + 16);
            // The data count plus four framing bytes, so a full packet is 20 bytes and only the
            // last may be shorter.
            assertEquals(end - i * 16 + 4, packet.length);
            assertEquals(0x3B, packet[0]);
            // The counter restarts after 127: packet 130 carries 2.
            assertEquals((byte) (i % 128), packet[1]);
            assertArrayEquals(Arrays.copyOfRange(file, i * 16, end), Arrays.copyOfRange(packet, 2, packet.length - 2));
            int sum = 0;
            for (int j = 0; j < packet.length - 2; j++) {
                // The mask sums unsigned values while sendfile sums signed bytes. Each negative
                // byte differs by exactly 256, so the low byte kept by the cast below is the same
                // either way.
                sum = sum + (packet[j] & 0xFF);
            }
            assertEquals((byte) sum, packet[packet.length - 2]);
            assertEquals(0x0A, packet[packet.length - 1]);
        }
    }
}
