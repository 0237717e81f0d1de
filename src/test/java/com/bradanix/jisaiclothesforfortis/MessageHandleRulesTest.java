/*
 * Drives MessageHandle with a main-looper Handler that records each message it receives as "what
 * arg1 arg2 obj". Records are read only after the looper has been idled. The tests cover three
 * cases: only one command is sent while another waits for a reply; a command is resent on false
 * replies until its repeat count is spent, then reported as failed; and a queued command is
 * replaced by a newer one with the same flag.
 */
package com.bradanix.jisaiclothesforfortis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.bradanix.jisaiclothesforfortis.Message.MessageBean;
import com.bradanix.jisaiclothesforfortis.Message.MessageHandle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The command queue's rules: one command in flight, resent until its sends are spent, then
 * reported as failed, and a queued command replaced by a newer one of the same flag.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageHandleRulesTest {
    /**
     * The what codes MessageHandle is built with: SEND marks each send of a command, and FAIL
     * marks a command whose sends ran out.
     */
    private static final int SEND = 10086;
    private static final int FAIL = 10087;

    private final ArrayList<String> posted = new ArrayList<>();
    private MessageHandle messageHandle;

    @Before
    public void setUp() {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // One string per message, so whole sequences can be compared as lists.
                posted.add(msg.what + " " + msg.arg1 + " " + msg.arg2 + " " + msg.obj);
            }
        };
        messageHandle = new MessageHandle(handler, SEND, FAIL);
    }

    /**
     * Both flags carry the command ID as text and deleteSame is set on every bean, so two beans
     * with the same ID count as the same command.
     */
    private MessageBean bean(int commandID, int index, String datas, int repeatTimes) {
        MessageBean messageBean = new MessageBean();
        messageBean.setCommandID(commandID);
        messageBean.setIndex(index);
        messageBean.setFlag(commandID + "");
        messageBean.setFlag2(commandID + "");
        messageBean.setDatas(datas);
        messageBean.setRepeatTimes(repeatTimes);
        messageBean.setDeleteSame(true);
        return messageBean;
    }

    private ArrayList<String> takePosted() {
        // Messages reach handleMessage only when the main looper runs, so it is idled before the
        // records are taken and cleared for the next step.
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<String> taken = new ArrayList<>(posted);
        posted.clear();
        return taken;
    }

    @Test
    public void sendsTheHeadAndOnlyQueuesWhileBusy() {
        messageHandle.addMessage(bean(127, 1, "start", 5));
        // A send carries the index in arg1, the command ID in arg2 and the datas as obj.
        assertEquals(Arrays.asList("10086 1 127 start"), takePosted());

        messageHandle.addMessage(bean(254, 1, "mode", 5));
        assertEquals(Arrays.asList(), takePosted());

        // A true reply ends the command in flight and sends the next one; with nothing left
        // queued, the reply after it posts nothing.
        messageHandle.activityReply(true);
        assertEquals(Arrays.asList("10086 1 254 mode"), takePosted());

        messageHandle.activityReply(true);
        assertEquals(Arrays.asList(), takePosted());
    }

    @Test
    public void resendsUntilRepeatTimesThenReportsTheFailureAndGoesOn() {
        messageHandle.addMessage(bean(0x1D, 2, "seq1", 3));
        messageHandle.addMessage(bean(0x07, 6, "strength", 3));
        assertEquals(Arrays.asList("10086 2 29 seq1"), takePosted());

        // With repeatTimes 3, the first send and the resends after two false replies make three
        // sends in all.
        messageHandle.activityReply(false);
        assertEquals(Arrays.asList("10086 2 29 seq1"), takePosted());
        messageHandle.activityReply(false);
        assertEquals(Arrays.asList("10086 2 29 seq1"), takePosted());

        // Third send unanswered: failure with the command ID, then the next command.
        messageHandle.activityReply(false);
        // The failure carries the command ID in arg1, 0 in arg2 and no obj, and it is posted
        // before the next command's send.
        assertEquals(Arrays.asList("10087 29 0 null", "10086 6 7 strength"), takePosted());
    }

    @Test
    public void aQueuedCommandIsReplacedByOneWithTheSameFlag() {
        messageHandle.addMessage(bean(2, 1, "first", 1));
        messageHandle.addMessage(bean(3, 2, "old", 1));
        messageHandle.addMessage(bean(4, 3, "other", 1));
        // The bean with ID 3 is replaced where it stood in the queue, so "new" goes out before
        // "other", which was queued before it.
        messageHandle.addMessage(bean(3, 4, "new", 1));
        assertEquals(Arrays.asList("10086 1 2 first"), takePosted());

        messageHandle.activityReply(true);
        assertEquals(Arrays.asList("10086 4 3 new"), takePosted());
        messageHandle.activityReply(true);
        assertEquals(Arrays.asList("10086 3 4 other"), takePosted());
        messageHandle.activityReply(true);
        assertEquals(Arrays.asList(), takePosted());
    }
}
