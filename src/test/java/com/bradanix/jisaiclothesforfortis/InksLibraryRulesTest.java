package com.bradanix.jisaiclothesforfortis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.NumberUtil;
import com.bradanix.inkslibrary.utils.StringAndByteUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The byte and click rules that the screens' frames and buttons rest on. */
@RunWith(RobolectricTestRunner.class)
public class InksLibraryRulesTest {

    @Test
    public void hexAndBytesRoundTripInEitherCase() {
        // Mixed-case hex is accepted and comes back lower case.
        byte[] frame = StringAndByteUtils.stringToBytes("3B00080101559a0A");
        assertArrayEquals(new byte[]{0x3B, 0, 8, 1, 1, 0x55, (byte) 0x9A, 0x0A}, frame);
        assertEquals("3b00080101559a0a", StringAndByteUtils.bytesToHexString(frame));
        // Empty input gives null, not an empty array.
        assertNull(StringAndByteUtils.stringToBytes(""));
        // Big-endian: 300 = 0x012C.
        assertArrayEquals(new byte[]{0x01, (byte) 0x2C}, NumberUtil.intToByte2(300));
    }

    @Test
    public void aSecondClickInsideTheWindowIsIgnored() {
        // A new process: no click yet (the JVM keeps the guard from earlier tests).
        ReflectionHelpers.setStaticField(ClickUtil.class, "lastClickTime", -1L);
        // Sleeps advance Robolectric's SystemClock, which the click guard reads.
        SystemClock.sleep(1000);
        assertFalse(ClickUtil.isFastDoubleClick(250));
        SystemClock.sleep(100);
        // 100 ms later, inside the 250 ms window: a double click.
        assertTrue(ClickUtil.isFastDoubleClick(250));
        // Only 200 ms after the rejected click, so the window counts from the last accepted click,
        // not the rejected one.
        SystemClock.sleep(200);
        // 300 ms after the last accepted click: accepted again, and the window restarts.
        assertFalse(ClickUtil.isFastDoubleClick(250));
        // At the same instant: inside the new window.
        assertTrue(ClickUtil.isFastDoubleClick(250));
    }
}
