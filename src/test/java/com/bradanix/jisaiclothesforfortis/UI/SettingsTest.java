/*
 * Drives the settings screens end to end under Robolectric on a landscape tablet configuration.
 * Each test launches MainActivity, waits for the settings icon, and taps through SettingActivity
 * or HideSettingActivity. It then checks what the app wrote to the "myprefile" preferences, to
 * Datas, to the views and to the intents it started. Taps, seek-bar drags and dialog choices go
 * through the private helpers at the end, which advance the main looper through Host so the app's
 * time-based guards pass. popup() reads the window Robolectric recorded last, so each read must
 * follow the action that opened it, and network tests poll the looper until a StandInUpdateServer
 * answer lands.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.APKVersionCodeUtils;
import com.bradanix.jisaiclothesforfortis.Host;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.StandInUpdateServer;
import com.bradanix.jisaiclothesforfortis.data.Datas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;

/** On the landscape tablet that the app is made for. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class SettingsTest {
    /**
     * The application Robolectric built for this test; every screen opened below and the
     * preferences come from it.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
    /**
     * The preference file the app saves its settings to; tests read it to see what a tap saved,
     * and write "Language" into it before opening screens.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("myprefile", Context.MODE_PRIVATE);

    /**
     * The bar mirrors STREAM_MUSIC: its max is the stream's max, and its progress is the volume
     * set before the screen opened (4). Dragging it to 9 writes 9 back to the stream.
     */
    @Test
    public void volumeBarShowsAndSetsTheMediaVolume() throws Exception {
        AudioManager audio = app.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 4, 0);
        SeekBar bar = openSettings().findViewById(R.id.seebar);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), bar.getMax());
        assertEquals(4, bar.getProgress());
        slide(bar, 9);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /**
     * Row 4 starts marked as the saved language. Choosing row 7 and confirming stores "deDE", then
     * "yes" on the restart question relaunches MainActivity, whose resources now resolve the
     * German strings.
     */
    @Test
    public void languageIsSavedAndTheAppRestartsInIt() throws Exception {
        tap(openSettings().findViewById(R.id.language));
        View languages = popup();
        assertEquals(1, level(languages, R.id.language_4_img));
        tap(languages.findViewById(R.id.language_7));
        tap(languages.findViewById(R.id.language_yes));
        assertEquals("deDE", prefs.getString("Language", null));
        tap(popup().findViewById(R.id.message_yes));
        MainActivity main = restart();
        assertEquals("Sprache gespeichert. Startseite jetzt neu starten?", main.getString(R.string.ford_语言设置成功));
        // A label that the layout holds, on a screen opened after the restart.
        ViewGroup language = openSettings(main).findViewById(R.id.language);
        assertEquals("Sprache", ((TextView) language.getChildAt(0)).getText().toString());
    }

    /**
     * A body font pick saves "font" and moves the mark from Default to it, and after the restart
     * labels on screens opened later use it. A logo font pick then saves "logoFont" only, leaving
     * "font" as it was, and after the next restart the title view tttt uses it.
     */
    @Test
    public void fontsAreSavedAppliedAndTheAppRestarts() throws Exception {
        tap(openSettings().findViewById(R.id.font));
        FontActivity fonts = Host.follow();
        assertEquals(1, level(fonts.getWindow().getDecorView(), R.id.Default_img));
        tap(fonts.findViewById(R.id.across));
        assertEquals("across_the_road.ttf", prefs.getString("font", null));
        assertEquals(1, level(fonts.getWindow().getDecorView(), R.id.across_img));
        assertEquals(0, level(fonts.getWindow().getDecorView(), R.id.Default_img));
        tap(popup().findViewById(R.id.message_yes));
        MainActivity main = restart();
        // The body font reaches the text of the screens that open from now on.
        Host.run(600);
        tap(main.findViewById(R.id.setting));
        SettingActivity settings = Host.follow();
        TextView label = (TextView) ((ViewGroup) settings.findViewById(R.id.language)).getChildAt(0);
        // The typeface's family name is the path it was made from, so it names the chosen font
        // file.
        assertEquals("fonts/across_the_road.ttf", family(label.getTypeface()));

        tap(settings.findViewById(R.id.font));
        fonts = Host.follow();
        tap(fonts.findViewById(R.id.Facon));
        assertEquals("Facon.ttf", prefs.getString("logoFont", null));
        assertEquals("across_the_road.ttf", prefs.getString("font", null));
        tap(popup().findViewById(R.id.message_yes));
        main = restart();
        assertEquals("fonts/Facon.ttf", family(((TextView) main.findViewById(R.id.tttt)).getTypeface()));
    }

    /**
     * Sets every hidden setting, then reruns the application's onCreate to show that each value
     * was saved and is loaded back into Datas.
     */
    @Test
    public void hiddenSettingsAreSavedAndReadAtTheNextStart() throws Exception {
        HideSettingActivity hidden = openHiddenSettings();
        // parts12 and down_2 pick clothesStyle 12 and upNetwork 2, as the checks after the restart
        // show.
        tap(hidden.findViewById(R.id.parts12));
        tap(hidden.findViewById(R.id.down_2));
        // bars and values pair by index, and read below lists the Datas fields in the same order,
        // so one array compare checks all ten.
        int[] bars = {R.id.maxWork_seebar, R.id.pulse_seebar, R.id.time_seebar, R.id.high_seebar, R.id.mid_seebar,
                R.id.low_seebar, R.id.mode_hz_1_seebar, R.id.mode_hz_2_seebar, R.id.mode_hz_3_seebar, R.id.mode_hz_4_seebar};
        int[] values = {90, 30, 45, 80, 50, 10, 10, 30, 50, 100};
        for (int i = 0; i < bars.length; i++) {
            slide(hidden.findViewById(bars[i]), values[i]);
        }
        // The pulse label shows ten times the bar's progress: 30 reads as 300us.
        assertEquals("Pulse width: 300us", text(hidden.getWindow().getDecorView(), R.id.pulse));
        // The first pick sets wave 5 for mode 2 A; reopening the list and confirming with nothing
        // picked must keep 5.
        tap(hidden.findViewById(R.id.mode_2_a));
        chooseInDialog(5);
        tap(hidden.findViewById(R.id.mode_2_a));
        chooseInDialog(-1);
        tap(hidden.findViewById(R.id.mode_3_b));
        chooseInDialog(1);
        assertEquals(Datas.WaveType[5], text(hidden.getWindow().getDecorView(), R.id.mode_2_a_text));

        // The next start reads what was saved.
        app.onCreate();
        // Idling runs whatever onCreate posted to the main looper before Datas is read.
        shadowOf(getMainLooper()).idle();
        int[] read = {Datas.maxWorkRestTime, Datas.mode_all_pulse, Datas.training_time, Datas.s_high, Datas.s_mid,
                Datas.s_low, Datas.mode_all_hz_1, Datas.mode_all_hz_2, Datas.mode_all_hz_3, Datas.mode_all_hz_4};
        assertArrayEquals(values, read);
        assertEquals(12, Datas.clothesStyle);
        assertEquals(2, Datas.upNetwork);
        assertEquals(5, Datas.mode_2_wave_A);
        assertEquals(1, Datas.mode_3_wave_B);
    }

    /**
     * Logo 2 and theme 2 start marked. Each pick saves at once and asks about a restart; a second
     * tap on the theme already saved raises no new popup, so the same content view is still the
     * latest. After "yes", MainActivity shows the them1 title and drawables.
     */
    @Test
    public void logoAndThemeTakeEffectAfterTheRestart() throws Exception {
        HideSettingActivity hidden = openHiddenSettings();
        View screen = hidden.getWindow().getDecorView();
        assertEquals(1, level(screen, R.id.logo2));
        assertEquals(1, level(screen, R.id.them2));
        tap(hidden.findViewById(R.id.logo1_view));
        assertEquals(1, prefs.getInt("logo", 0));
        assertEquals(1, level(screen, R.id.logo1));
        // Declining the restart leaves the saved logo value in place.
        tap(popup().findViewById(R.id.message_no));
        tap(hidden.findViewById(R.id.them1_view));
        assertEquals(1, prefs.getInt("myThem", 0));
        View question = popup();
        tap(hidden.findViewById(R.id.them1_view));
        assertSame(question, popup());
        tap(question.findViewById(R.id.message_yes));
        MainActivity main = restart();
        assertEquals("Spark", text(main.getWindow().getDecorView(), R.id.tttt));
        assertEquals(R.drawable.f4_them1, shadowOf(((ImageView) main.findViewById(R.id.f4)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.goso_them1, shadowOf(((ImageView) main.findViewById(R.id.goso)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void fiveTapsOnTheHiddenAreaWarnThenOpenTheAgingSuitChoice() throws Exception {
        // Bluetooth is turned on before the chooser opens, and the test ends by checking that the
        // chooser is still open.
        Host.bluetoothOn();
        HideSettingActivity hidden = openHiddenSettings();
        for (int i = 0; i < 5; i++) {
            tap(hidden.findViewById(R.id.hideSetting));
        }
        View warning = popup();
        assertEquals(app.getString(R.string.请注意老化模式将会以最大强度输出请勿穿着衣服测试), text(warning, R.id.mgs));
        tap(warning.findViewById(R.id.message_yes));
        assertTrue(shadowOf(app).peekNextStartedActivity().getBooleanExtra("isAging", false));
        ChooseBtOneActivity choice = Host.follow();
        assertFalse(choice.isFinishing());
    }

    /**
     * Changes several settings, then uses Restore. Both the preferences and Datas return to the
     * values checked below (pulse 40, hz 4 at 80, wave 1 for mode 1 A, style 10, network 2), and
     * the open screen's bar, wave text and radio buttons follow.
     */
    @Test
    public void restorePutsTheDefaultsBack() throws Exception {
        HideSettingActivity hidden = openHiddenSettings();
        tap(hidden.findViewById(R.id.parts12));
        tap(hidden.findViewById(R.id.down_2));
        slide(hidden.findViewById(R.id.pulse_seebar), 30);
        slide(hidden.findViewById(R.id.mode_hz_4_seebar), 100);
        tap(hidden.findViewById(R.id.mode_1_a));
        chooseInDialog(6);
        tap(hidden.findViewById(R.id.Restore));
        // Restore is confirmed without picking an item.
        chooseInDialog(-1);
        assertEquals(40, prefs.getInt("mode_all_pulse", 0));
        assertEquals(80, prefs.getInt("mode_all_hz_4", 0));
        assertEquals(1, prefs.getInt("mode_1_wave_A", 0));
        assertEquals(10, prefs.getInt("clothesStyle", 0));
        assertEquals(2, prefs.getInt("upNetwork", 0));
        assertEquals(40, Datas.mode_all_pulse);
        assertEquals(80, ((SeekBar) hidden.findViewById(R.id.mode_hz_4_seebar)).getProgress());
        assertEquals(Datas.WaveType[1], text(hidden.getWindow().getDecorView(), R.id.mode_1_a_text));
        assertTrue(((RadioButton) hidden.findViewById(R.id.parts10)).isChecked());
    }

    /**
     * The check popup shows while the version request runs, and its answer opens PopupUpActivity
     * naming 9.9. Yes downloads the package into files/a.apk, reports 3000/3000, starts an
     * ACTION_VIEW intent for it through a content URI, and closes the prompt.
     */
    @Test
    public void appUpdateOpensThePromptWhoseYesDownloadsAndOpensTheInstaller() throws Exception {
        byte[] apk = new byte[3000];
        // One nonzero byte, so the file compare below would catch a download written as zeros.
        apk[7] = 42;
        StandInUpdateServer server = new StandInUpdateServer("9.9", apk);
        server.pointApi();
        SettingActivity settings = openSettings();
        tap(settings.findViewById(R.id.upAPP));
        assertEquals(app.getString(R.string.ford_正在获取版本号), text(popup(), R.id.mgs));
        awaitStartedActivity();
        PopupUpActivity prompt = Host.follow();
        assertTrue(text(prompt.getWindow().getDecorView(), R.id.content).contains("9.9"));
        tap(prompt.findViewById(R.id.yes));
        Intent installer = awaitStartedActivity();
        // The server is stopped only after the installer intent shows that the download ended.
        server.stop();
        assertEquals(app.getString(R.string.ford_下载中) + "      3000/3000...", text(popup(), R.id.mgs));
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content://com.bradanix.jisaiclothesford.fileProvider/files/a.apk", installer.getData().toString());
        assertArrayEquals(apk, Files.readAllBytes(new File(app.getFilesDir(), "a.apk").toPath()));
        assertTrue(prompt.isFinishing());
    }

    /**
     * The manual opens ExplainActivity on the PDF of the saved language: zhCN gives Explain_cn.pdf
     * and enUS gives Explain_us.pdf. Otherwise a prompt names the failure and nothing starts. With
     * both flags false the QBS error is shown, so it wins over the copy error.
     */
    @Test
    public void manualShowsThePdfOfTheLanguageOrSettingsTellsWhatFailed() throws Exception {
        prefs.edit().putString("Language", "zhCN").commit();
        // The X5 SDK calls back once a JVM: after the first test, set what its callback sets.
        app.isQBS = true;
        SettingActivity settings = openSettings();
        tap(settings.findViewById(R.id.Explain));
        ExplainActivity manual = Host.follow();
        assertTrue(Host.describe(manual), Host.describe(manual).endsWith("[Explain_cn.pdf]"));
        // Settings stays open between taps; the saved language is read again at each tap, so the
        // new code takes effect without reopening.
        prefs.edit().putString("Language", "enUS").commit();
        tap(settings.findViewById(R.id.Explain));
        manual = Host.follow();
        assertTrue(Host.describe(manual), Host.describe(manual).endsWith("[Explain_us.pdf]"));

        app.isFileCopy = false;
        tap(settings.findViewById(R.id.Explain));
        assertEquals("Error 1  CopyFail", text(popup(), R.id.prompt));
        app.isQBS = false;
        tap(settings.findViewById(R.id.Explain));
        assertEquals("Error 2  QBSFail", text(popup(), R.id.prompt));
        assertNull(shadowOf(app).peekNextStartedActivity());
    }

    // --- the rules the jobs rest on ---

    @Test
    public void languageCodesAndTheLocaleApplied() throws Exception {
        // Index 0 is a placeholder, so a row number picks its id directly: rows[7] is language_7.
        int[] rows = {0, R.id.language_1, R.id.language_2, R.id.language_3, R.id.language_4, R.id.language_5,
                R.id.language_6, R.id.language_7, R.id.language_8, R.id.language_9};
        int[] marks = {0, R.id.language_1_img, R.id.language_2_img, R.id.language_3_img, R.id.language_4_img,
                R.id.language_5_img, R.id.language_6_img, R.id.language_7_img, R.id.language_8_img, R.id.language_9_img};
        // Each entry holds the row number, the saved code, the locale tag the next screen gets,
        // and that locale's restart string. enUS comes last, so it is the saved code for the
        // checks after the loop.
        String[][] supported = {
                {"1", "zhCN", "zh-CN", "语言设置成功，是否重启主页？"},
                {"5", "koKR", "ko-KR", "언어가 설정되었습니다. 홈 화면을 다시 시작할까요?"},
                {"7", "deDE", "de-DE", "Sprache gespeichert. Startseite jetzt neu starten?"},
                {"9", "frFR", "fr-FR", "Langue enregistrée. Redémarrer l'accueil maintenant ?"},
                {"4", "enUS", "en-US", "Language set. Restart the home screen now?"}};
        // Each supported row saves its code (restart declined); the popup marks the saved one.
        SettingActivity settings = openSettings();
        // Row 4 is marked at first; after each save the mark must move to the row just chosen.
        int current = 4;
        for (String[] language : supported) {
            tap(settings.findViewById(R.id.language));
            View languages = popup();
            assertEquals(1, level(languages, marks[current]));
            current = Integer.parseInt(language[0]);
            tap(languages.findViewById(rows[current]));
            tap(languages.findViewById(R.id.language_yes));
            assertEquals(language[1], prefs.getString("Language", null));
            // Declining the restart keeps settings open for the next row.
            tap(popup().findViewById(R.id.message_no));
        }
        // zhTW, "Other", jaJP and ruRU are not supported: nothing is saved.
        for (int row : new int[]{2, 3, 6, 8}) {
            tap(settings.findViewById(R.id.language));
            tap(popup().findViewById(rows[row]));
            tap(popup().findViewById(R.id.language_yes));
            // Each refusal keeps the last saved code, enUS.
            assertEquals("This language is not supported yet", text(popup(), R.id.prompt));
            assertEquals("enUS", prefs.getString("Language", null));
            tap(popup().findViewById(R.id.ok));
        }
        // The same language again does nothing.
        tap(settings.findViewById(R.id.language));
        View languages = popup();
        // Confirming the row already saved closes the popup without opening another and starts no
        // activity.
        tap(languages.findViewById(R.id.language_yes));
        assertSame(languages, popup());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertNull(shadowOf(app).peekNextStartedActivity());

        // The screens that open next take the locale of the saved code, with its strings.
        for (String[] language : supported) {
            // commit() writes at once, so the launch on the next line reads the new code.
            prefs.edit().putString("Language", language[1]).commit();
            MainActivity main = Host.launch(new Intent(app, MainActivity.class));
            assertEquals(language[2], main.getResources().getConfiguration().getLocales().get(0).toLanguageTag());
            assertEquals(language[3], main.getString(R.string.ford_语言设置成功));
        }
    }

    /**
     * Each bar has a floor that a lower value is raised to: maxWork 3 becomes 10, time 0 becomes
     * 1, pulse 5 becomes 20 and hz 1 becomes 5. The last two also show a prompt.
     */
    @Test
    public void hiddenSettingsFloorsAndCaps() throws Exception {
        HideSettingActivity hidden = openHiddenSettings();
        slide(hidden.findViewById(R.id.maxWork_seebar), 3);
        assertEquals(10, prefs.getInt("maxWorkRestTime", 0));
        slide(hidden.findViewById(R.id.time_seebar), 0);
        assertEquals(1, prefs.getInt("training_time", 0));
        assertEquals(hidden.getString(R.string.训练时间) + "1min", text(hidden.getWindow().getDecorView(), R.id.time));
        slide(hidden.findViewById(R.id.pulse_seebar), 5);
        assertEquals(20, prefs.getInt("mode_all_pulse", 0));
        assertEquals(hidden.getString(R.string.最小脉宽不能小于400), text(popup(), R.id.prompt));
        tap(popup().findViewById(R.id.ok));
        slide(hidden.findViewById(R.id.mode_hz_1_seebar), 1);
        assertEquals(5, prefs.getInt("mode_all_hz_1", 0));
        assertEquals(hidden.getString(R.string.最小频率不能小于10HZ), text(popup(), R.id.prompt));
        tap(popup().findViewById(R.id.ok));

        // A pulse lasts at most a tenth of the period of the highest sub-mode frequency
        // (pulse steps x Hz <= 10000), which both bars reach.
        slide(hidden.findViewById(R.id.mode_hz_4_seebar), 400);
        assertEquals(400, prefs.getInt("mode_all_hz_4", 0));
        SeekBar pulse = hidden.findViewById(R.id.pulse_seebar);
        // With hz 4 at 400, pulse 100 would make 40000, so it is cut to 10000 / 400 = 25, shown as
        // 250.
        slide(pulse, 100);
        assertEquals(25, prefs.getInt("mode_all_pulse", 0));
        assertEquals(25, pulse.getProgress());
        assertEquals(hidden.getString(R.string.当前最大频率) + "400," + hidden.getString(R.string.最大脉宽只能为) + "250",
                text(popup(), R.id.prompt));
        tap(popup().findViewById(R.id.ok));
        // With pulse at 25, 450 Hz would make 11250, so it is cut to 10000 / 25 = 400.
        slide(hidden.findViewById(R.id.mode_hz_2_seebar), 450);
        assertEquals(400, prefs.getInt("mode_all_hz_2", 0));
        assertEquals(hidden.getString(R.string.当前最大脉宽为) + "250," + hidden.getString(R.string.最大频率只能为) + "400",
                text(popup(), R.id.prompt));
    }

    /**
     * Runs the update check against a server giving the app's own version, then 9.9, then an error
     * answer, then no server, and checks what each one shows.
     */
    @Test
    public void updateOutcomes() throws Exception {
        // The server reports the installed version name, so a check finds nothing newer.
        StandInUpdateServer server = new StandInUpdateServer(APKVersionCodeUtils.getVerName(app), new byte[1]);
        server.pointApi();
        SettingActivity settings = openSettings();
        // LoginActivity's quiet check opens nothing while the server has this version.
        app.getQueryService().autoCheckUpdate();
        tap(settings.findViewById(R.id.upAPP));
        assertEquals(app.getString(R.string.ford_已是最新版本), awaitMessage());
        assertNull(shadowOf(app).peekNextStartedActivity());
        server.versionName = "9.9";
        app.getQueryService().autoCheckUpdate();
        Intent prompt = awaitStartedActivity();
        assertEquals(PopupUpActivity.class.getName(), prompt.getComponent().getClassName());
        assertEquals("9.9", prompt.getStringExtra("responseStr"));

        // An error answer is no package, and no server is none: each download fails and may be
        // tried again; the check tells of the network.
        server.apk = null;
        // Follows the PopupUpActivity that the quiet check started.
        PopupUpActivity update = Host.follow();
        tap(update.findViewById(R.id.yes));
        assertEquals(app.getString(R.string.ford_下载失败), awaitMessage());
        assertNull(shadowOf(app).peekNextStartedActivity());
        tap(popup().findViewById(R.id.one_button));
        server.stop();
        tap(update.findViewById(R.id.yes));
        assertEquals(app.getString(R.string.ford_下载失败), awaitMessage());
        // Yes stays enabled after a failed download, so the download can be tried again.
        assertTrue(update.findViewById(R.id.yes).isEnabled());
        tap(popup().findViewById(R.id.one_button));
        tap(update.findViewById(R.id.no));
        // No closes the prompt, and returnTo brings settings back to the front for the last check.
        Host.returnTo(settings);
        tap(settings.findViewById(R.id.upAPP));
        assertEquals(app.getString(R.string.ford_失败请确认网络连接), awaitMessage());
    }

    private static String family(Typeface typeface) {
        // Robolectric's record of how the typeface was made; its family name is the font path.
        return shadowOf(typeface).getFontDescription().getFamilyName();
    }

    // --- the screens as the app joins them ---

    private SettingActivity openSettings() throws Exception {
        // Launches the splash, then goes through its settings icon.
        return openSettings(Host.launch(new Intent(app, MainActivity.class)));
    }

    private SettingActivity openSettings(MainActivity splash) throws Exception {
        // The settings icon is visible 600 ms after launch.
        Host.run(600);
        tap(splash.findViewById(R.id.setting));
        // Host.follow starts the activity the tap asked for and returns it, so the caller's type
        // must match.
        return Host.follow();
    }

    private HideSettingActivity openHiddenSettings() throws Exception {
        SettingActivity settings = openSettings();
        // Five taps on the hidden area, each after tap's wait, open HideSettingActivity.
        for (int i = 0; i < 5; i++) {
            tap(settings.findViewById(R.id.hideSetting));
        }
        return Host.follow();
    }

    /** The restart that "yes" asks for: MainActivity on top of what is left of the stack. */
    private MainActivity restart() throws Exception {
        // Peeks rather than polls, so follow below still finds the intent.
        Intent intent = shadowOf(app).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP must be set, so the relaunch drops the screens above MainActivity.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return Host.follow();
    }

    /** A tap, after the 50 ms that the app's double-tap guard asks for. */
    private static void tap(View view) {
        Host.run(60);
        view.performClick();
    }

    /** Drags the bar's thumb from the far end to the given progress and lets go. */
    private static void slide(SeekBar bar, int progress) {
        // x is the point on the track for the target: left padding plus the track width times
        // progress / max. For max 100 and progress 30 it lies 30% along the track.
        float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight())
                * (float) progress / bar.getMax();
        // The press lands at the opposite end (right when the target is in the lower half, left
        // otherwise), so the move to x changes the progress as a user drag.
        touch(bar, MotionEvent.ACTION_DOWN, progress * 2 < bar.getMax() ? bar.getWidth() : 0);
        touch(bar, MotionEvent.ACTION_MOVE, x);
        touch(bar, MotionEvent.ACTION_UP, x);
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        // A single-pointer event at the vertical middle of the view, with equal down and event
        // times.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        // Returns the event to MotionEvent's pool once it has been dispatched.
        event.recycle();
    }

    /** Picks the item (none when negative) in the dialog shown last and confirms it. */
    private static void chooseInDialog(int item) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (item >= 0) {
            // Waits out the tap guard before the item click too.
            Host.run(60);
            shadowOf(dialog).clickOnItem(item);
        }
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        // Runs what the confirm posted, so saved values are visible to the next line.
        shadowOf(getMainLooper()).idle();
    }

    /** Waits (bounded) for the HTTP answer to start an activity, and tells which. */
    private Intent awaitStartedActivity() throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. Each round idles the main looper so the answer
        // posted from the HTTP thread runs. Returns null if nothing started.
        for (int i = 0; i < 500 && shadowOf(app).peekNextStartedActivity() == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return shadowOf(app).peekNextStartedActivity();
    }

    /** Waits (bounded) for the HTTP answer to show in a one-button popup, and tells its text. */
    private String awaitMessage() throws InterruptedException {
        // Loops until the latest popup has a one_button, within the same 5 s bound; the text is
        // read afterwards even if the wait ran out.
        for (int i = 0; i < 500 && popup().findViewById(R.id.one_button) == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return text(popup(), R.id.mgs);
    }

    private View popup() {
        // The content of the popup window shown last, closed or not; a popup must have been shown
        // before this is called.
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int level(View root, int id) {
        // The screens mark the chosen option by image level: 1 is marked, 0 is not.
        return ((ImageView) root.findViewById(id)).getDrawable().getLevel();
    }
}
