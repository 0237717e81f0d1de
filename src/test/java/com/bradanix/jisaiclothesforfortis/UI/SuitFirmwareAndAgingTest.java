/*
 * Tests the one-suit chooser and the two screens it leads to, firmware update (UpMCUActivity) and
 * aging (AgingActivity). StandInSuit objects record the frames the app sends as hex strings. Each
 * test reaches the chooser through the taps a user makes, links one suit with linkAndOk, and
 * advances time with Host.run to drive the app's timers, resends and timeouts. The checks read the
 * latest popup, the frames a suit received and the MAC list the application's BT service holds.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradanix.jisaiclothesforfortis.Host;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.StandInSuit;
import com.bradanix.jisaiclothesforfortis.bean.BTListBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuitFirmwareAndAgingTest {
    /**
     * MAC of the suit that most tests link.
     */
    private static final String MAC = "AA:BB:CC:00:00:01";

    /**
     * The list allows at most one choice: picking a row clears the other, and picking it again
     * clears it and disables Next. A link lost at once shows retry on the done popup, which
     * empties the list and scans anew. A clean link hides retry, and ok opens the update for the
     * chosen MAC.
     */
    @Test
    public void chooseOneSuitAtATimeRetryUnlinksAndScansAgainOkOpensTheUpdate() throws Exception {
        StandInSuit a = suit();
        StandInSuit b = new StandInSuit("FORTIS-B", "AA:BB:CC:00:00:02");
        ChooseBtOneActivity chooser = upgradeChooser();
        Host.run(600);
        a.advertise();
        b.advertise();
        Host.run(100);
        ListView list = chooser.findViewById(R.id.ListView);
        View next = chooser.findViewById(R.id.next);
        // performItemClick(view, position, id) with no view; positions 0 and 1 are the two listed
        // suits.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        assertFalse(((BTListBean) list.getAdapter().getItem(0)).isChoosed());
        assertTrue(((BTListBean) list.getAdapter().getItem(1)).isChoosed());
        list.performItemClick(null, 1, 1);
        assertFalse(((BTListBean) list.getAdapter().getItem(1)).isChoosed());
        assertFalse(next.isEnabled());
        list.performItemClick(null, 0, 0);
        assertTrue(next.isEnabled());

        // The link is lost at once: the done popup offers retry, which unlinks and scans again.
        next.performClick();
        Host.run(100);
        a.drop();
        Host.run(600);
        View retry = latestPopup().getContentView().findViewById(R.id.retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        // 5100 ms covers the unlink and the new scan; the list stays empty until B advertises
        // again.
        Host.run(5100);
        assertEquals(0, list.getAdapter().getCount());
        b.advertise();
        Host.run(100);
        assertEquals(1, list.getAdapter().getCount());

        list.performItemClick(null, 0, 0);
        Host.run(100);
        next.performClick();
        Host.run(2000);
        View done = latestPopup().getContentView();
        assertEquals(View.GONE, done.findViewById(R.id.retry).getVisibility());
        // A late success and a screen lock that clears the list leave the chosen suit in place.
        chooser.linkTure("FORTIS-B", "AA:BB:CC:00:00:02");
        Host.returnTo(chooser);
        done.findViewById(R.id.done_ok).performClick();
        UpMCUActivity up = Host.follow();
        assertEquals("AA:BB:CC:00:00:02", up.getIntent().getStringExtra("MAC"));
        // Only B remains linked.
        assertEquals("[AA:BB:CC:00:00:02]", links().toString());
    }

    /**
     * The bar reads "-- /138" before start. After start, two frames go out and then one per
     * packet: 3 frames at 1/138 and 141 at 138/138, which is 2 + 138 + 1 end frame, matching the
     * indices checked. Start is enabled again when the update ends.
     */
    @Test
    public void firmwareUpdateFromSettingsSendsEveryPacketAndSucceeds() throws Exception {
        StandInSuit suit = suit();
        UpMCUActivity up = linkAndOk(upgradeChooser(), suit);
        assertEquals(MAC, up.getIntent().getStringExtra("MAC"));
        TextView pro = up.findViewById(R.id.pro);
        assertEquals("Upgrade progress  -- /138", pro.getText().toString());

        up.findViewById(R.id.start).performClick();
        Host.run(1050);
        assertEquals("Upgrade progress  1/138", pro.getText().toString());
        assertEquals(3, suit.getReceived().size());
        Host.run(8000);
        assertEquals("Upgrade progress  138/138", pro.getText().toString());
        assertEquals("Upgrade successful", popupText());
        List<String> frames = suit.getReceived();
        assertEquals(141, frames.size());
        assertEquals("3b0007017fc20a", frames.get(0));
        assertEquals("3bfe390a", frames.get(1));
        assertTrue(frames.get(2).startsWith("3b00"));
        assertTrue(frames.get(130).startsWith("3b00"));
        assertTrue(frames.get(139).startsWith("3b09"));
        assertEquals("3bff3a0a", frames.get(140));
        assertTrue(up.findViewById(R.id.start).isEnabled());

        // The suit is lost: the screen closes 3 s later.
        suit.drop();
        // The screen must close between 2.9 and 3.1 s after the drop.
        Host.run(2900);
        assertFalse(up.isFinishing());
        Host.run(200);
        assertTrue(up.isFinishing());
    }

    /**
     * The suit is linked once, start sends three frames and a popup confirms it; back closes the
     * screen and unlinks, so the link list is empty.
     */
    @Test
    public void agingTestFromHiddenSettingsStartsAgingAndBackClosesTheLink() throws Exception {
        StandInSuit suit = suit();
        AgingActivity aging = linkAndOk(agingChooser(), suit);
        assertEquals(MAC, aging.getIntent().getStringExtra("MAC"));
        assertEquals(1, links().size());

        // The screen takes no tap within 1 s of the last one.
        Host.run(1000);
        aging.findViewById(R.id.start).performClick();
        Host.run(100);
        assertEquals("[3b000e030100502801020a02d40a, 3b0007011d600a, 3b001306073232323232323232323200004f0a]",
                suit.getReceived().toString());
        assertEquals("Aging mode started", popupText());
        latestPopup().getContentView().findViewById(R.id.one_button).performClick();
        // Another 1 s, so the back tap is not dropped by the screen's tap guard.
        Host.run(1000);
        aging.findViewById(R.id.back).performClick();
        assertTrue(aging.isFinishing());
        assertEquals(0, links().size());
    }

    /**
     * An unanswered first command is resent, then reported as Error 001 while the update carries
     * on. An unanswered packet fails the update after one send.
     */
    @Test
    public void firmwareUpdateFailures() throws Exception {
        StandInSuit suit = suit();
        UpMCUActivity up = linkAndOk(upgradeChooser(), suit);
        suit.silenceCommand(0x7F);
        up.findViewById(R.id.start).performClick();
        Host.run(1000);
        assertEquals(1, suit.getReceived().size());
        // Back during an update only shows a warning.
        up.findViewById(R.id.back).performClick();
        assertEquals("Upgrading, please do not leave", popupText());
        assertFalse(up.isFinishing());
        // A four-byte reply with a right sum answers nothing.
        up.linkData("3b003b0a", MAC);

        // 127 unanswered after 5 tries: Error 001, and the update goes on.
        Host.run(14100);
        assertEquals("Error 001", popupText());
        // Indices 0 to 4 are the five sends of the first frame; index 5 is the next frame, sent
        // despite the error.
        assertEquals(6, suit.getReceived().size());
        assertEquals("3b0007017fc20a", suit.getReceived().get(4));
        assertEquals("3bfe390a", suit.getReceived().get(5));

        // A packet unanswered: Error 003 and the failure popup after its one try.
        suit.silenceCommand(0xFC);
        Host.run(1000);
        assertEquals("Upgrade progress  1/138", ((TextView) up.findViewById(R.id.pro)).getText().toString());
        Host.run(3000);
        // Only one frame more than before: the silent packet is not resent.
        assertEquals(7, suit.getReceived().size());
        assertEquals("Upgrade failed. Please go back and try again.", popupText());
        assertTrue(up.findViewById(R.id.start).isEnabled());
        // Yes on the failure popup closes the screen and unlinks the suit.
        latestPopup().getContentView().findViewById(R.id.message_yes).performClick();
        assertTrue(up.isFinishing());
        assertEquals(0, links().size());
    }

    /**
     * With 0x1D unanswered, four frames go out within 9.1 s, against three when it is answered,
     * and the start is reported as failed.
     */
    @Test
    public void agingCommandUnansweredSaysAgingFailed() throws Exception {
        StandInSuit suit = suit();
        AgingActivity aging = linkAndOk(agingChooser(), suit);
        suit.silenceCommand(0x1D);
        Host.run(1000);
        aging.findViewById(R.id.start).performClick();
        Host.run(9100);
        assertEquals(4, suit.getReceived().size());
        assertEquals("Failed to start aging mode", popupText());
    }

    // Reaches the upgrade chooser as a user does: splash, settings icon, "upMCU" row.
    private static ChooseBtOneActivity upgradeChooser() throws Exception {
        MainActivity splash = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.run(600);
        splash.findViewById(R.id.setting).performClick();
        SettingActivity settings = Host.follow();
        // Waits past the app's double-tap guard before tapping upMCU.
        Host.run(100);
        settings.findViewById(R.id.upMCU).performClick();
        return Host.follow();
    }

    // Reaches the aging chooser: splash, settings icon, five quick taps on the hidden area of
    // settings and of the hidden settings, "yes" on the aging warning.
    private static ChooseBtOneActivity agingChooser() throws Exception {
        MainActivity splash = Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Host.run(600);
        splash.findViewById(R.id.setting).performClick();
        SettingActivity settings = Host.follow();
        tapFiveTimes(settings.findViewById(R.id.hideSetting));
        HideSettingActivity hidden = Host.follow();
        tapFiveTimes(hidden.findViewById(R.id.hideSetting));
        assertEquals("Caution: aging mode outputs maximum strength. Do not wear the suit during the test. Continue?",
                popupText());
        latestPopup().getContentView().findViewById(R.id.message_yes).performClick();
        ChooseBtOneActivity chooser = Host.follow();
        // The aging path marks the chooser with isAging.
        assertTrue(chooser.getIntent().getBooleanExtra("isAging", false));
        return chooser;
    }

    /**
     * Five taps 100 ms apart, each clear of the tap guard, then a last wait so the screen the taps
     * open has started.
     */
    private static void tapFiveTimes(View view) {
        for (int i = 0; i < 5; i++) {
            Host.run(100);
            view.performClick();
        }
        Host.run(100);
    }

    // Lets the chooser scan, picks the suit, links it with Next and answers "ok" on the done popup.
    private static <T extends Activity> T linkAndOk(ChooseBtOneActivity chooser, StandInSuit suit) throws Exception {
        // 600 ms lets the chooser start its scan before the suit advertises.
        Host.run(600);
        suit.advertise();
        ListView list = chooser.findViewById(R.id.ListView);
        Host.run(100);
        list.performItemClick(null, 0, 0);
        Host.run(100);
        chooser.findViewById(R.id.next).performClick();
        // 2 s lets the link complete and the done popup appear.
        Host.run(2000);
        latestPopup().getContentView().findViewById(R.id.done_ok).performClick();
        // T is taken from the caller's variable, so the screen that opened must match it.
        T next = Host.follow();
        Host.run(200);
        return next;
    }

    private static StandInSuit suit() {
        // Turns Bluetooth on before the suit is made, so callers need no separate call.
        Host.bluetoothOn();
        return new StandInSuit("FORTIS-A", MAC);
    }

    // The suits the app's BT service holds linked.
    private static List<String> links() {
        // The MACs of the linked suits, in the form the checks print them.
        return ((MainApplication) RuntimeEnvironment.getApplication()).getService().getLinkBt();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    // The message of the popup shown last (a dialog's mgs or a prompt's text), "" when it is closed.
    private static String popupText() {
        PopupWindow popup = latestPopup();
        // A missing or closed popup gives "", so a dismissed popup never returns old text.
        if (popup == null || !popup.isShowing()) {
            return "";
        }
        TextView mgs = popup.getContentView().findViewById(R.id.mgs);
        // Dialogs carry their text in mgs and prompts in prompt.
        return (mgs != null ? mgs : (TextView) popup.getContentView().findViewById(R.id.prompt)).getText().toString();
    }
}
