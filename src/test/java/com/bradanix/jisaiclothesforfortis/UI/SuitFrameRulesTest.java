/*
 * Checks the suit protocol through the training and mode screens. frame() builds the bytes and
 * report() broadcasts them as if the BT service had received them from a suit. What each
 * StandInSuit got is read back through getReceived() and the ConnectAndTrainTest helpers. seq()
 * joins the two sides: it takes the sequence number of a suit's last frame of one command, so a
 * built reply can echo it.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import static com.bradanix.jisaiclothesforfortis.UI.ConnectAndTrainTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.bradanix.inkslibrary.utils.StringAndByteUtils;
import com.bradanix.jisaiclothesforfortis.Host;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.StandInSuit;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.service.BTServiceForMore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** The rules the suit jobs rest on: frames and checksum, acknowledgements, battery scale, bounds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class SuitFrameRulesTest {
    /**
     * These are the MACs the reports claim to come from; the tests pair A with suit(1) and B with
     * suit(2).
     */
    private static final String A = "AA:BB:CC:00:00:01";
    private static final String B = "AA:BB:CC:00:00:02";
    /**
     * This is what map() gives while all ten values are 0, and the tests use it to show that a
     * change was not taken.
     */
    private static final String NONE = "0 0 0 0 0 0 0 0 0 0";

    /** The bytes with their checksum and the end byte, in hex. */
    static String frame(int... head) {
        // The frame is two bytes longer than head, one for the checksum and one for the 0x0A end;
        // frame(0x3B, 0, 8, 1, 1, 0x55) gives 3b00080101559a0a, whose third byte 8 is the total
        // length.
        byte[] f = new byte[head.length + 2];
        for (int i = 0; i < head.length; i++) {
            f[i] = (byte) head[i];
            // The compound += wraps in a byte, so the checksum is the sum of head modulo 256, for
            // example 0x3B + 0 + 8 + 1 + 1 + 0x55 = 0x9A.
            f[head.length] += f[i];
        }
        f[head.length + 1] = 0x0A;
        return StringAndByteUtils.bytesToHexString(f);
    }

    /** A frame reported by the BT service as coming from the suit with this MAC. */
    static void report(String mac, String frame) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BTServiceForMore.ACTION_DATA_AVAILABLE)
                .putExtra(BTServiceForMore.EXTRA_DATA, frame).putExtra(BTServiceForMore.EXTRA_MAC, mac));
        Host.run(100);
    }

    static int seq(StandInSuit suit, int command) {
        List<String> frames = sent(suit, command);
        // Hex characters 6 and 7 are byte 3, the sequence number; it comes from the last frame of
        // that command, the one a reply has to echo.
        return Integer.parseInt(frames.get(frames.size() - 1).substring(6, 8), 16);
    }

    @Test
    public void framesOfAWholeSessionCarryLengthSequenceAndChecksumAndBadChecksumsAreIgnored() throws Exception {
        Datas.training_time = 1; // minutes, as the hidden settings set it
        StandInSuit a = suit(1);
        TrainingActivity training = training(a);
        a.silenceCommand(7);
        tap(training.findViewById(R.id.low));
        // This is an acknowledgement of the strength frame: header, length 8, the echoed sequence,
        // command 7 and status 0x55.
        String ack = frame(0x3B, 0, 8, seq(a, 7), 7, 0x55);
        // It keeps the first six bytes, flips the low bit of the checksum (hex characters 12–13)
        // and adds the 0a end again, so only the checksum is wrong; NONE afterwards shows the
        // frame was dropped.
        report(A, ack.substring(0, 12) + String.format("%02x", Integer.parseInt(ack.substring(12, 14), 16) ^ 1) + "0a");
        Host.run(1000);
        assertEquals(NONE, map(training));

        // The sequence runs past 250; the end of the clock stops the session.
        for (int i = 0; i < 125; i++) {
            // Each add-then-reduce pair changes work time twice, so 250 frames go out before
            // start.
            tap(training.findViewById(R.id.workAdd));
            tap(training.findViewById(R.id.workReduce));
        }
        tap(training.findViewById(R.id.start));
        // 62 s covers the one-minute session plus margin; by then one command-3 frame went out,
        // and the button and clock read as the asserts below show.
        Host.run(62000);
        assertEquals(1, sent(a, 3).size());
        assertEquals(str(R.string.ford_start), text(training, R.id.start));
        assertEquals("01:00", text(training, R.id.allTime));
        List<String> frames = a.getReceived();
        // More than 253 frames means the sequence wrapped past 250, so the rule below is
        // exercised.
        assertTrue(frames.size() > 253);
        int next = 1;
        for (int i = 0; i < frames.size(); i++) {
            byte[] f = StringAndByteUtils.stringToBytes(frames.get(i));
            assertEquals(0x3B, f[0]);
            // Bytes 1 and 2 hold the whole frame length big-endian; the & 0xFF masks stop sign
            // extension.
            assertEquals(f.length, (f[1] & 0xFF) << 8 | f[2] & 0xFF);
            // The training screen counts from 1 again, and again after a stop.
            assertEquals(i == 2 ? 1 : next, f[3] & 0xFF);
            // After 250 the next sequence is 250 % 250 + 1 = 1, and after a command-3 frame it is
            // also 1.
            next = f[4] == 3 ? 1 : (f[3] & 0xFF) % 250 + 1;
            byte sum = 0;
            for (int j = 0; j < f.length - 2; j++) {
                sum += f[j];
            }
            // The checksum covers every byte before it, with the same wrapped byte sum as frame().
            assertEquals(sum, f[f.length - 2]);
            assertEquals(0x0A, f[f.length - 1]);
        }
    }

    @Test
    public void anAcknowledgementEchoesTheSequenceWith55AndCountsOnce() throws Exception {
        StandInSuit a = suit(1);
        StandInSuit b = suit(2);
        a.silenceCommand(1);
        b.silenceCommand(1);
        ChooseModeActivity mode = linked(a, b);
        tapRow(mode.findViewById(R.id.ExpandableListView), 0);
        tap(mode.findViewById(R.id.next));
        // The mode choice takes 8-byte replies only.
        report(A, frame(0x3B, 0, 9, 1, 1, 0x55, 0));
        Host.run(700);
        // The 9-byte reply is refused and the failure string shows in the popup; once it is
        // dismissed, the next tap tries again.
        assertEquals(str(R.string.ford_启动失败), text(popup(), R.id.mgs));
        tap(popup().findViewById(R.id.one_button));
        tap(mode.findViewById(R.id.next));
        // A reply echoing sequence 2 with 0x55 is taken, and the training screen follows.
        report(A, frame(0x3B, 0, 8, 2, 1, 0x55));
        Host.run(300);
        TrainingActivity training = Host.follow();
        Host.run(100);

        a.silenceCommand(7);
        b.silenceCommand(7);
        tap(training.findViewById(R.id.chooseall));
        tap(training.findViewById(R.id.addall));
        int s = seq(a, 7);
        // Neither a wrong sequence (s + 1) nor a wrong status (0x56) changes anything, as the map
        // check shows.
        report(A, frame(0x3B, 0, 8, s + 1, 7, 0x55));
        report(A, frame(0x3B, 0, 8, s, 7, 0x56));
        assertEquals(NONE, map(training));
        // After matching replies from both suits, each of the ten values reads 1: one addall step,
        // not one step per reply.
        report(A, frame(0x3B, 0, 8, s, 7, 0x55));
        report(B, frame(0x3B, 0, 8, s, 7, 0x55));
        Host.run(100);
        assertEquals("1 1 1 1 1 1 1 1 1 1", map(training));
    }

    @Test
    public void batteryScaleRunsFrom30To100AndTheLowFlagKeepsItsSideOf30() throws Exception {
        StandInSuit a = suit(1);
        a.silenceCommand(10);
        TrainingActivity training = training(a);
        View view = training.findViewById(R.id.MyBatterView);
        // The battery view stays hidden until a battery reply arrives.
        assertEquals(View.GONE, view.getVisibility());
        // After 3 s a command-10 query has gone out, and the replies echo its sequence.
        Host.run(3000);
        int s = seq(a, 10);
        // The voltage goes high byte first (1725 = 6·256 + 189), and the last byte is the low
        // flag; 1725 shows as 100.
        report(A, frame(0x3B, 0, 11, s, 10, 0x55, 1725 >> 8, 1725 & 0xFF, 0));
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(battery(100), drawn(view));
        // 1440 reads 27 %, but the flag says above 30.
        report(A, frame(0x3B, 0, 11, s, 10, 0x55, 1440 >> 8, 1440 & 0xFF, 0));
        assertEquals(battery(31), drawn(view));
        // 1500 reads 42 %, but the flag says 30 or less.
        report(A, frame(0x3B, 0, 11, s, 10, 0x55, 1500 >> 8, 1500 & 0xFF, 1));
        assertEquals(battery(30), drawn(view));
        // The shown value only falls.
        report(A, frame(0x3B, 0, 11, s, 10, 0x55, 1700 >> 8, 1700 & 0xFF, 0));
        assertEquals(battery(30), drawn(view));
    }

    @Test
    public void strengthStaysWithin0And100AndWorkAndRestWithinTheirBounds() throws Exception {
        StandInSuit a = suit(1);
        TrainingActivity training = training(a);
        tap(training.findViewById(R.id.chooseall));
        tap(training.findViewById(R.id.reduceall));
        // Reducing from zero sends twelve zero bytes: ten strengths followed by two more bytes.
        assertEquals("000000000000000000000000", payload(a, 7));
        assertEquals(NONE, map(training));
        for (int i = 0; i < 101; i++) {
            tap(training.findViewById(R.id.addall));
        }
        // The 101 steps stop at 100, which is 0x64, for each of the ten.
        assertEquals("646464646464646464640000", payload(a, 7));
        assertEquals("100 100 100 100 100 100 100 100 100 100", map(training));

        for (int i = 0; i < 5; i++) {
            tap(training.findViewById(R.id.workReduce));
        }
        assertEquals("6S", text(training, R.id.workText));
        for (int i = 0; i < 55; i++) {
            tap(training.findViewById(R.id.workAdd));
        }
        assertEquals("60S", text(training, R.id.workText));
        for (int i = 0; i < 3; i++) {
            tap(training.findViewById(R.id.restReduce));
        }
        assertEquals("0S", text(training, R.id.restText));
        // Only taps that change a value send command 6: 4 of the 5 work reductions, 54 of the 55
        // additions and 2 of the 3 rest reductions. So with one frame per one-second step, work
        // began at 10 S and rest at 2 S.
        assertEquals(4 + 54 + 2, sent(a, 6).size());
    }
}
