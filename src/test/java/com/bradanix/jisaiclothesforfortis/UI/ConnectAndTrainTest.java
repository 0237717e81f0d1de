/*
 * Runs the app from MainActivity under Robolectric with StandInSuit objects. These advertise,
 * link, can be switched off or dropped, and keep the frames they receive as hex strings. The
 * helpers build a path that each test continues: scan, then linked, then training. Each step waits
 * with Host.run in milliseconds and takes the next activity with Host.follow. Results are read
 * back as frames per command byte, view texts, the latest popup's contents, and the rectangles a
 * gauge draws on a legacy-mode canvas. The tests cover the scan and linking limits, starting a
 * mode, a start failure, having no suit linked, a full session, relinking a lost suit, and the
 * video screen.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.bradanix.jisaiclothesforfortis.Host;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.StandInSuit;
import com.bradanix.jisaiclothesforfortis.bean.BTListBean;
import com.bradanix.jisaiclothesforfortis.utils.AudioUtil;
import com.bradanix.jisaiclothesforfortis.view.MyBatterView;
import com.bradanix.jisaiclothesforfortis.view.MyProgress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

/** Scan and link, mode choice, the session and the videos, each from the app's start. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class ConnectAndTrainTest {

    /**
     * Names the suit FORTIS-n and gives it an address ending in n. This only forms a two-digit
     * last part for n from 0 to 9.
     */
    static StandInSuit suit(int n) {
        return new StandInSuit("FORTIS-" + n, "AA:BB:CC:00:00:0" + n);
    }

    static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A tap, then the time a user takes before the next one. */
    static void tap(View view) {
        // performClick runs the view's click listener directly, with no touch event.
        view.performClick();
        Host.run(300);
    }

    static void tapRow(View list, int position) {
        shadowOf((ListView) list).performItemClick(position);
        Host.run(300);
    }

    static String text(Object root, int id) {
        View view = root instanceof Activity ? ((Activity) root).findViewById(id) : ((View) root).findViewById(id);
        // ImageViews are read as their drawable's level, so a state icon reads as "0" or "1".
        return view instanceof TextView ? ((TextView) view).getText().toString()
                : "" + ((ImageView) view).getDrawable().getLevel();
    }

    /** The content of the popup shown last, while it shows. */
    static View popup() {
        // Only the latest popup is looked at; once it is dismissed this returns null, which the
        // tests use to check that nothing shows.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() ? window.getContentView() : null;
    }

    static View row(View list, int i) {
        // Builds a new row view from the adapter instead of the one on screen, so it reflects the
        // adapter's data at the moment of the call.
        return ((ListView) list).getAdapter().getView(i, null, (ListView) list);
    }

    static List<String> sent(StandInSuit suit, int command) {
        List<String> frames = new ArrayList<>();
        for (String frame : suit.getReceived()) {
            // Frames are lower-case hex; characters 8 and 9 are the fifth byte, which is taken as
            // the command.
            if (Integer.parseInt(frame.substring(8, 10), 16) == command) {
                frames.add(frame);
            }
        }
        return frames;
    }

    /** The payload of the last frame with this command. */
    static String payload(StandInSuit suit, int command) {
        List<String> frames = sent(suit, command);
        String frame = frames.get(frames.size() - 1);
        // Keeps the hex after the command byte and drops the last two bytes. For
        // "3b000e0101003c2801020a02be0a" that gives "003c2801020a02", the modeDatas checked later.
        return frame.substring(10, frame.length() - 4);
    }

    /** The numbers on the body map, part 1 to 10. */
    static String map(Activity training) {
        // The body map is the first child of bodyRelative, and its first ten TextViews, in child
        // order, are taken as parts 1 to 10.
        ViewGroup body = (ViewGroup) ((ViewGroup) training.findViewById(R.id.bodyRelative)).getChildAt(0);
        List<CharSequence> numbers = new ArrayList<>();
        for (int i = 0; i < body.getChildCount() && numbers.size() < 10; i++) {
            if (body.getChildAt(i) instanceof TextView) {
                numbers.add(((TextView) body.getChildAt(i)).getText());
            }
        }
        return String.join(" ", numbers);
    }

    /** The rectangles and colours a gauge draws at a fixed size. */
    static String drawn(View gauge) {
        // A fixed 200 by 40 size, so two gauges drawing the same thing give the same string.
        gauge.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        gauge.layout(0, 0, 200, 40);
        Canvas canvas = new Canvas();
        gauge.draw(canvas);
        // The legacy graphics mode set on the class is what lets ShadowLegacyCanvas record each
        // drawRect together with its paint.
        ShadowLegacyCanvas shadow = Shadow.extract(canvas);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < shadow.getRectPaintHistoryCount(); i++) {
            ShadowCanvas.RectPaintHistoryEvent r = shadow.getDrawnRect(i);
            sb.append(r.left).append('-').append(r.right).append(' ').append(Integer.toHexString(r.paint.getColor())).append(' ');
        }
        return sb.toString();
    }

    /**
     * A reference drawing at a known percentage, so a row's gauge can be compared by what it draws
     * rather than by its stored value.
     */
    static String battery(int percent) {
        MyBatterView view = new MyBatterView(RuntimeEnvironment.getApplication());
        view.setPro(percent);
        return drawn(view);
    }

    static String balance(int pro) {
        MyProgress view = new MyProgress(RuntimeEnvironment.getApplication());
        view.setPro(pro);
        return drawn(view);
    }

    /** The suit scan as the app reaches it: the splash, then ChooseBtActivity scanning. */
    static ChooseBtActivity scan() throws Exception {
        Host.bluetoothOn();
        Host.launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Waits past the splash before taking the scan screen; the extra 600 ms lets the scan
        // start.
        Host.run(3600);
        ChooseBtActivity scan = Host.follow();
        Host.run(600);
        return scan;
    }

    /** The suits advertise and are chosen, Next links them, "ok": the mode choice. */
    static ChooseModeActivity linked(StandInSuit... suits) throws Exception {
        ChooseBtActivity scan = scan();
        for (int i = 0; i < suits.length; i++) {
            // Each suit advertises just before its row is tapped, so row i is suit i.
            suits[i].advertise();
            Host.run(100);
            tapRow(scan.findViewById(R.id.ListView), i);
        }
        tap(scan.findViewById(R.id.next));
        // Gives each suit two seconds to link before the done popup's ok is tapped.
        Host.run(2000L * suits.length);
        tap(popup().findViewById(R.id.done_ok));
        ChooseModeActivity mode = Host.follow();
        Host.run(100);
        return mode;
    }

    /** The first sub-mode of the first mode started: the training screen. */
    static TrainingActivity training(StandInSuit... suits) throws Exception {
        ChooseModeActivity mode = linked(suits);
        // Picks the first row of the mode list before Next, which the training path needs.
        tapRow(mode.findViewById(R.id.ExpandableListView), 0);
        tap(mode.findViewById(R.id.next));
        Host.run(300);
        TrainingActivity training = Host.follow();
        Host.run(100);
        return training;
    }

    static List<String> linkedMacs() {
        return ((MainApplication) RuntimeEnvironment.getApplication()).getService().getLinkBt();
    }

    @Test
    public void scanListsTheSuitsAndLinksUpToFour() throws Exception {
        // Five suits and a device named Phone. The second suit is off, so it is listed but fails
        // to link.
        StandInSuit[] suits = {suit(1), suit(2), suit(3), suit(4), suit(5), new StandInSuit("Phone", "AA:BB:CC:00:00:09")};
        suits[1].switchOff();
        ChooseBtActivity scan = scan();
        for (StandInSuit suit : suits) {
            suit.advertise();
        }
        Host.run(100);
        View list = scan.findViewById(R.id.ListView);
        View next = scan.findViewById(R.id.next);
        // Six devices advertise but five rows show: the one named Phone is left out.
        assertEquals(5, ((ListView) list).getAdapter().getCount());
        assertFalse(next.isEnabled());
        tapRow(list, 4);
        assertTrue(next.isEnabled());
        // A second tap on the same row unchooses it and disables Next again.
        tapRow(list, 4);
        assertFalse(next.isEnabled());
        for (int i = 0; i < 5; i++) {
            tapRow(list, i);
        }
        // Tapping all five rows leaves the fifth unchosen, so at most four suits can be chosen.
        assertFalse(((BTListBean) ((ListView) list).getAdapter().getItem(4)).isChoosed());

        tap(next);
        assertEquals("FORTIS-1", text(popup(), R.id.name));
        Host.run(6000);
        View done = popup().findViewById(R.id.List);
        for (int i = 0; i < 4; i++) {
            assertEquals("FORTIS-" + (i + 1), text(row(done, i), R.id.name));
            // After linking, the second suit shows state 0 and the other three show 1, which
            // matches the three linked addresses.
            assertEquals(i == 1 ? "0" : "1", text(row(done, i), R.id.state));
        }
        assertEquals(3, linkedMacs().size());
        // A success reported after the sequence ended changes nothing.
        scan.linkTure("FORTIS-1", "AA:BB:CC:00:00:01");
        // Retry unlinks them one after another and scans again.
        tap(popup().findViewById(R.id.retry));
        assertEquals("FORTIS-1", text(popup(), R.id.name));
        // Allows up to 5 s for each of the four unlinks; after that the popup is gone, no address
        // is linked, and the list stays empty until a suit advertises again.
        Host.run(4 * 5000);
        assertNull(popup());
        assertTrue(linkedMacs().isEmpty());
        assertEquals(0, ((ListView) list).getAdapter().getCount());
        suits[0].advertise();
        assertEquals(1, ((ListView) list).getAdapter().getCount());
        tap(scan.findViewById(R.id.back));
        // Back on the scan screen finishes it.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void modeStartSendsTheModeThenStartToEverySuitAndOpensTraining() throws Exception {
        StandInSuit a = suit(1);
        StandInSuit b = suit(2);
        ChooseModeActivity mode = linked(a, b);
        ExpandableListView modes = mode.findViewById(R.id.ExpandableListView);
        // Four mode groups, the fourth with four sub-modes; Next stays off until a mode is picked.
        assertEquals(4, modes.getExpandableListAdapter().getGroupCount());
        assertEquals(4, modes.getExpandableListAdapter().getChildrenCount(3));
        assertFalse(mode.findViewById(R.id.next).isEnabled());
        tapRow(modes, 1);
        assertEquals("20HZ", text(mode, R.id.mgs));
        tapRow(modes, 0);
        // Opening group 0 closes group 1, so only one group is open at a time.
        assertFalse(modes.isGroupExpanded(1));
        // With group 0 open, row 3 is its third child (row 0 is the group, rows 1 and 2 its first
        // two children), which gives the "_3" name.
        tapRow(modes, 3);
        assertEquals(str(R.string.ford_WarmingUp) + "_3", text(mode, R.id.modename));
        assertEquals("60HZ", text(mode, R.id.mgs));

        tap(mode.findViewById(R.id.woman));
        tap(mode.findViewById(R.id.next));
        for (StandInSuit suit : new StandInSuit[]{a, b}) {
            // Every linked suit gets the mode frame (command 1) before the start frame (command
            // 2). The mode frame's payload is passed on to training as modeDatas, together with
            // the chosen sex.
            assertEquals("3b000e0101003c2801020a02be0a", sent(suit, 1).get(0));
            assertEquals("3b00070202460a", sent(suit, 2).get(0));
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(TrainingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("003c2801020a02", intent.getStringExtra("modeDatas"));
        assertEquals("woman", intent.getStringExtra("sex"));
    }

    @Test
    public void modeStartFailsWithoutAcknowledgementAndBackAsksBeforeUnlinking() throws Exception {
        StandInSuit a = suit(1);
        // The suit leaves command 1 unacknowledged, so the start popup turns to failure within a
        // second and no start frame follows.
        a.silenceCommand(1);
        ChooseModeActivity mode = linked(a);
        tapRow(mode.findViewById(R.id.ExpandableListView), 0);
        tap(mode.findViewById(R.id.next));
        assertEquals(str(R.string.ford_启动中请稍后), text(popup(), R.id.mgs));
        Host.run(1000);
        assertEquals(str(R.string.ford_启动失败), text(popup(), R.id.mgs));
        assertTrue(sent(a, 2).isEmpty());
        tap(popup().findViewById(R.id.one_button));

        tap(mode.findViewById(R.id.back));
        // Back while suits are linked asks first; only yes unlinks them all and finishes the
        // screen.
        assertEquals(str(R.string.ford_蓝牙已连接确定断开所有吗), text(popup(), R.id.mgs));
        tap(popup().findViewById(R.id.message_yes));
        assertTrue(linkedMacs().isEmpty());
        assertTrue(mode.isFinishing());
    }

    @Test
    public void modeStartWithNoSuitLinkedSaysSoAndGoesBack() throws Exception {
        StandInSuit a = suit(1);
        a.switchOff();
        ChooseModeActivity mode = linked(a);
        tapRow(mode.findViewById(R.id.ExpandableListView), 0);
        tap(mode.findViewById(R.id.next));
        // With the only suit off, Next shows a prompt, and the screen finishes between 2.6 and 2.8
        // s later.
        assertEquals(str(R.string.ford_设备未连接), text(popup(), R.id.prompt));
        Host.run(2600);
        assertFalse(mode.isFinishing());
        Host.run(200);
        assertTrue(mode.isFinishing());
    }

    @Test
    public void sessionAppliesEachChangeTheSuitsAcknowledge() throws Exception {
        StandInSuit a = suit(1);
        StandInSuit b = suit(2);
        a.silenceCommand(2); // the first suit sends its start frame on continue only
        // This suit reports 1450, which its balance row draws the same as a 30 % gauge.
        b.setBattery(1450);
        TrainingActivity training = training(a, b);
        assertEquals("20:00", text(training, R.id.allTime));
        tap(training.findViewById(R.id.start));
        tap(training.findViewById(R.id.low));
        assertEquals(str(R.string.ford_stop), text(training, R.id.start));
        // The strength frame (command 7) has twelve payload bytes; after start and low, the first
        // ten hold 5, the same value shown on each part of the map.
        assertEquals("050505050505050505050000", payload(b, 7));
        assertEquals("5 5 5 5 5 5 5 5 5 5", map(training));
        assertEquals("1", text(training, R.id.low));
        ViewGroup body = (ViewGroup) ((ViewGroup) training.findViewById(R.id.bodyRelative)).getChildAt(0);
        // Tagging part 7 chooses it alone, so addall raises only that part, on the map and in the
        // next strength frame.
        tap(body.findViewWithTag(7));
        tap(training.findViewById(R.id.addall));
        assertEquals("050505050505050605050000", payload(a, 7));
        assertEquals("5 5 5 5 5 5 6 5 5 5", map(training));
        tap(training.findViewById(R.id.chooseall));
        // After chooseall, reduceall lowers every part by one, the part already at 6 included.
        tap(training.findViewById(R.id.reduceall));
        assertEquals("4 4 4 4 4 4 5 4 4 4", map(training));

        // Rise, hold, fall, rest; the second suit's start frame at 12 s does not restart them.
        assertEquals(str(R.string.ford_上升阶段), text(training, R.id.state_text));
        // The phases last 4 s to rise, 5 s to hold and 3 s to fall, then the rest phase starts
        // with its countdown at 0.
        Host.run(4000);
        assertEquals(str(R.string.ford_保持阶段), text(training, R.id.state_text));
        Host.run(5000);
        assertEquals(str(R.string.ford_下降阶段), text(training, R.id.state_text));
        Host.run(3000);
        assertEquals(str(R.string.ford_休息阶段), text(training, R.id.state_text));
        assertEquals("0", text(training, R.id.countDownText));
        tap(training.findViewById(R.id.pause));
        assertEquals(str(R.string.ford_continue), text(training, R.id.pause));
        String clock = text(training, R.id.allTime);
        Host.run(2000);
        // While paused, the total clock does not move.
        assertEquals(clock, text(training, R.id.allTime));
        tap(training.findViewById(R.id.pause));
        assertEquals(str(R.string.ford_pause), text(training, R.id.pause));
        // Continuing restarts the cycle at the rise phase with a countdown of 10.
        assertEquals(str(R.string.ford_上升阶段), text(training, R.id.state_text));
        assertEquals("10", text(training, R.id.countDownText));
        tap(training.findViewById(R.id.workAdd));
        // workAdd raises the work time from 10 to 11 s and sends it in command 6.
        assertEquals("0b02", payload(a, 6));
        assertEquals("11S", text(training, R.id.workText));

        // Battery, polled every 6 s from 3 s on, and balance per suit in the balance popup.
        assertEquals(3, sent(b, 10).size());
        // The battery gauge is hidden on the training screen; batteries show per suit in the
        // balance popup.
        assertEquals(View.GONE, training.findViewById(R.id.MyBatterView).getVisibility());
        tap(training.findViewById(R.id.bodyBalance));
        View rows = popup().findViewById(R.id.balance_list);
        assertEquals(battery(100), drawn(row(rows, 0).findViewById(R.id.MyBatterView)));
        assertEquals(battery(30), drawn(row(rows, 1).findViewById(R.id.MyBatterView)));
        tap(row(rows, 1).findViewById(R.id.left));
        // The left button in row 1 sends command 9 only to the second suit, and its balance bar
        // draws as 49 instead of the centre.
        assertEquals("0001", payload(b, 9));
        assertTrue(sent(a, 9).isEmpty());
        assertEquals(balance(49), drawn(row(rows, 1).findViewById(R.id.MyProgress)));
        tap(popup().findViewById(R.id.close));

        tap(training.findViewById(R.id.back));
        assertEquals(str(R.string.ford_EMS正在输出), text(popup(), R.id.mgs));
        // Going back while output is on asks first; yes sends one stop frame (command 3) and
        // resets the button, the clock and the map.
        tap(popup().findViewById(R.id.message_yes));
        assertEquals(1, sent(a, 3).size());
        assertEquals(str(R.string.ford_start), text(training, R.id.start));
        assertEquals("20:00", text(training, R.id.allTime));
        assertEquals("0 0 0 0 0 0 0 0 0 0", map(training));
        tap(training.findViewById(R.id.low));
        // Strength buttons prompt to start training first once the session is stopped.
        assertEquals(str(R.string.ford_请先启动训练), text(popup(), R.id.prompt));
    }

    @Test
    public void aLostSuitIsRelinkedAndWithNoneLeftTheScanOpens() throws Exception {
        StandInSuit a = suit(1);
        StandInSuit b = suit(2);
        training(a, b);
        b.drop();
        // Only one main-looper task runs, so the relink popup can be read before the relink
        // completes.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("FORTIS-2", text(popup(), R.id.bt_name));
        Host.run(1500);
        // After 1.5 s the dropped suit is linked again and both addresses are linked.
        assertEquals("FORTIS-2  " + str(R.string.ford_已连接), text(popup(), R.id.prompt));
        assertEquals(2, linkedMacs().size());

        a.switchOff();
        b.switchOff();
        Host.run(3000);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(ChooseBtActivity.class.getName(), intent.getComponent().getClassName());
        // With no suit left, the scan screen opens with exactly FLAG_ACTIVITY_CLEAR_TOP, and every
        // address has been unlinked.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        assertTrue(linkedMacs().isEmpty());
    }

    @Test
    public void videosPlayFromTheSlidingListAndADragSetsTheVolume() throws Exception {
        TrainingActivity training = training(suit(1));
        tap(training.findViewById(R.id.video));
        VideoActivity video = Host.follow();
        Host.run(300);
        VideoView player = video.findViewById(R.id.video);
        View list = video.findViewById(R.id.ListView);
        String uri = "android.resource://" + video.getPackageName() + "/";
        // Six videos are listed, and the first, v1, plays as soon as the screen opens.
        assertEquals(6, ((ListView) list).getAdapter().getCount());
        assertEquals(uri + R.raw.v1, shadowOf(player).getVideoURIString());
        assertTrue(player.isPlaying());

        tap(video.findViewById(R.id.in_img));
        assertEquals(View.VISIBLE, video.findViewById(R.id.list_LinearLayout).getVisibility());
        tapRow(list, 4);
        assertEquals(uri + R.raw.v2, shadowOf(player).getVideoURIString());
        // The playing row's name turns 0xff047dc4.
        assertEquals(0xff047dc4, ((TextView) row(list, 4).findViewById(R.id.videoName)).getCurrentTextColor());
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        shadowOf(player).getOnCompletionListener().onCompletion(null);
        // Two completions after row 4 end on row 0, playing v1 again.
        assertEquals(uri + R.raw.v1, shadowOf(player).getVideoURIString());
        assertEquals(0xff047dc4, ((TextView) row(list, 0).findViewById(R.id.videoName)).getCurrentTextColor());

        tap(video.findViewById(R.id.play));
        assertFalse(player.isPlaying());
        tap(video.findViewById(R.id.play));
        assertTrue(player.isPlaying());
        tap(video.findViewById(R.id.out_img));
        Host.run(300);
        // After out_img the list is gone once 300 ms have passed, and in_img shows again to reopen
        // it.
        assertEquals(View.GONE, video.findViewById(R.id.list_LinearLayout).getVisibility());
        assertEquals(View.VISIBLE, video.findViewById(R.id.in_img).getVisibility());

        int volume = Integer.parseInt(text(video, R.id.voice_text));
        View right = video.findViewById(R.id.RelativeLayout_right);
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        // On the right-hand area, two upward moves of 40 px each raise the volume by 2. The volume
        // panel shows the new value, and AudioUtil reads it back from the music stream.
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 260, 0));
        right.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 220, 0));
        assertEquals(View.VISIBLE, video.findViewById(R.id.voice_linear).getVisibility());
        assertEquals("" + (volume + 2), text(video, R.id.voice_text));
        assertEquals(volume + 2, AudioUtil.getInstance(video).getMediaVolume());
    }
}
