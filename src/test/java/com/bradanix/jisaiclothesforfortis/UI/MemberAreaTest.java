/*
 * Drives the coach and member screens the way a user would: it types into views, clicks views and
 * popup buttons, then checks toast texts, popup texts, view texts, rows read back through the
 * content provider, and what the charts drew. Helpers build on each other: coach() signs up
 * "anna", anna() also logs her in, and memberCard() adds the member "Bea" and opens her card.
 * Host.follow() picks up the activity the last step opened, and the tests expect it to yield null
 * when nothing opened. Host.returnTo() is called before reading a screen whose data changed behind
 * it. The first group of tests does each job end to end. The second checks that each form refuses
 * missing or wrong input one field at a time, in a fixed order.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.bradanix.jisaiclothesforfortis.R.string.*;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.APKVersionCodeUtils;
import com.bradanix.jisaiclothesforfortis.Host;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.StandInUpdateServer;
import com.bradanix.jisaiclothesforfortis.data.Datas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLegacyPath;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The coach/member area, entered by starting LoginActivity, with the real provider and database. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MemberAreaTest {
    /**
     * Base of every provider URI; the table name is appended, e.g. URI + "datas".
     */
    static final String URI = "content://com.bradanix.jisaiclothesforfortis.productsm/";
    /**
     * MEASURE_IDS, MEASURES, COLUMNS and EMPTY_MEASURE are parallel arrays: index i is the same
     * measure in each. For example, index 0 is the weight field, "70" and column "weight", and
     * index 13 is FatLV, "5" and "fatlv". Changing the order of one means changing all of them.
     */
    static final int[] MEASURE_IDS = {R.id.weight, R.id.UpperArm, R.id.Forearm, R.id.Thigh, R.id.CalfGirth,
            R.id.Bust, R.id.waist, R.id.Hipline, R.id.heart, R.id.muscle, R.id.BodyFat,
            R.id.BodyFatPercentage, R.id.BMI, R.id.FatLV};
    /**
     * Values typed when a member is added. Later rows add 1 to each, e.g. upper arm 30 becomes 31
     * and BMI 23 becomes 24.
     */
    static final String[] MEASURES = {"70", "30", "25", "55", "35", "90", "80", "95", "72", "40", "20", "25", "23", "5"};
    static final String[] COLUMNS = {"weight", "upperarm", "forearm", "thigh", "crus", "bust", "waist", "hipline",
            "heartrate", "muscle", "bodyfat", "bodyfatpercentage", "bmi", "fatlv"};
    /**
     * Started before each test and stopped after it.
     */
    private StandInUpdateServer server;

    @Before
    public void start() throws Exception {
        // Built from the app's own version name and a one-byte body. pointApi() and Host.run(0)
        // follow, before any screen is opened.
        server = new StandInUpdateServer(APKVersionCodeUtils.getVerName(RuntimeEnvironment.getApplication()), new byte[1]);
        server.pointApi();
        Host.run(0);
        // The provider keeps one database for the process (MyOpenHelper), so tests start by emptying it.
        for (String table : new String[]{"coachs", "members", "datas"}) {
            // A null selection deletes every row of the table.
            resolver().delete(Uri.parse(URI + table), null, null);
        }
    }

    @After
    public void stop() {
        // Stops the server started in start(), so the next test can start a fresh one.
        server.stop();
    }

    // ---- the jobs ----

    @Test
    public void signUpStoresTheCoach() throws Exception {
        // Signs anna up through the form; the success toast is the last one shown.
        coach();
        assertEquals(str(ford_注册成功返回登录), ShadowToast.getTextOfLatestToast());
        Cursor c = query("coachs", new String[]{"pass", "birthday", "sex", "height", "tel", "account"}, "name=?", "anna");
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // The birthday is the date picker's preset, confirmed unchanged ("1990-1"). Sex "2" comes
        // from radio2; height and phone are as typed.
        assertEquals("secret1 1990-1 2 168 555-1", c.getString(0) + " " + c.getString(1) + " " + c.getString(2)
                + " " + c.getString(3) + " " + c.getString(4));
        // The account is six characters: "000", a digit from 1 to 9, then two digits, e.g.
        // "000123". The actual value is the failure message.
        assertTrue(c.getString(5), c.getString(5).matches("000[1-9]\\d\\d"));
    }

    @Test
    public void logInOpensTheCoachsMembersAndKeepsTheCredentials() throws Exception {
        MemberActivity members = anna();
        assertEquals("anna", text(members, R.id.coach_name));
        // No members yet, so the count is 0 and the Tips view shows.
        assertEquals(str(ford_会员个数) + ": 0", text(members, R.id.member_number));
        assertEquals(View.VISIBLE, members.findViewById(R.id.Tips).getVisibility());
        // A new login screen comes up with the name and password of the last successful login
        // already filled in.
        LoginActivity again = login();
        assertEquals("anna", text(again, R.id.name));
        assertEquals("secret1", text(again, R.id.pass));
    }

    @Test
    public void memberListCountsTheCoachsMembersAndRemainingSessions() throws Exception {
        MemberActivity members = anna();
        addMember(members, "Bea", "10", "3");
        addMember(members, "Cid", "5", "5");
        ContentValues other = new ContentValues();
        // A member of another coach (coachId + 1), inserted straight into the provider with "9" in
        // every text column. The count of 2 shows it is left out of anna's list.
        other.put("coachsid", Datas.coachId + 1);
        for (String column : new String[]{"name", "account", "birthday", "sex", "height", "contact"}) {
            other.put(column, "9");
        }
        resolver().insert(Uri.parse(URI + "members"), other);
        Host.returnTo(members);
        assertEquals(str(ford_会员个数) + ": 2", text(members, R.id.member_number));
        assertEquals(View.VISIBLE, members.findViewById(R.id.data).getVisibility());
        // Each row reads name, bought, used and remaining; remaining is bought minus used: 10 - 3
        // = 7, and 5 - 5 = 0.
        assertEquals("Bea 10 3 7", row(members, 0));
        assertEquals("Cid 5 5 0", row(members, 1));
    }

    @Test
    public void logOutForgetsTheCoach() throws Exception {
        MemberActivity members = anna();
        click(members, R.id.logout);
        // Confirms the logout popup. The screen then finishes, coachId goes back to -1 and the
        // saved credentials are cleared.
        popupClick(R.id.message_yes);
        assertTrue(members.isFinishing());
        assertEquals(-1, Datas.coachId);
        LoginActivity again = login();
        assertEquals("", text(again, R.id.name));
        assertEquals("", text(again, R.id.pass));
    }

    @Test
    public void addMemberAfterTheContraindicationNotice() throws Exception {
        MemberActivity members = anna();
        click(members, R.id.add_member);
        ContraindicationActivity notice = Host.follow();
        // The notice shows 10 child views, and Next stays disabled until the checkbox is ticked.
        assertEquals(10, ((android.view.ViewGroup) notice.findViewById(R.id.content)).getChildCount());
        assertFalse(notice.findViewById(R.id.next).isEnabled());
        click(notice, R.id.CheckBox);
        click(notice, R.id.next);
        assertTrue(notice.isFinishing());
        AddMemberActivity add = Host.follow();
        String number = text(add, R.id.number);
        // The member number is already shown on the form before saving, in the same format as a
        // coach account.
        assertTrue(number, number.matches("000[1-9]\\d\\d"));
        fillMember(add, "Bea", "10", "3");
        click(add, R.id.add);
        assertEquals(str(ford_添加成功), popupText());
        Cursor c = query("members", new String[]{"name", "coachsid", "sex", "allCurriculum", "usedCurriculum"}, "account=?", number);
        c.moveToFirst();
        // Sex "2" from radio2, the logged-in coach's id, 10 sessions bought and 3 used.
        assertEquals("Bea " + Datas.coachId + " 2 10 3", c.getString(0) + " " + c.getInt(1) + " " + c.getString(2)
                + " " + c.getInt(3) + " " + c.getInt(4));
        // Adding a member also writes the first measurement row. Weight "70" and FatLV "5" are
        // compared joined as "705".
        Cursor d = query("datas", COLUMNS, "memberAccount=?", number);
        d.moveToFirst();
        assertEquals(MEASURES[0] + MEASURES[13], d.getString(0) + d.getString(13));
    }

    @Test
    public void memberCardShowsTheBaseDataAndTheLatestMeasurements() throws Exception {
        MemberDataActivity card = memberCard();
        String account = text(card, R.id.number);
        // A second measurement row with weight 68; every other measure is the first value + 1.
        measurement(account, "68");
        Host.returnTo(card);
        assertEquals("Bea", text(card, R.id.name));
        assertEquals(str(ford_性别) + " : " + str(ford_女), text(card, R.id.sex));
        // The card shows the latest measurement row: its time "12-31 23:59", weight 68 and FatLV 5
        // + 1 = 6. Remaining sessions are 10 - 3 = 7.
        assertEquals(str(ford_剩余课时) + " : 7", text(card, R.id.surplus));
        assertEquals("12-31 23:59", text(card, R.id.lastTime));
        assertEquals(str(ford_体重) + " : 68", text(card, R.id.weight));
        assertEquals(str(ford_内脏脂肪等级) + " : 6", text(card, R.id.FatLV));
    }

    @Test
    public void editTheMembersDataAndCourseHours() throws Exception {
        MemberDataActivity card = memberCard();
        click(card, R.id.revise_1);
        ReviseActivity base = Host.follow();
        assertEquals("Bea", text(base, R.id.name));
        type(base, R.id.name, "Beatrix");
        // Switches sex from radio2 to radio1, which the card then shows as the other value.
        click(base, R.id.radio1);
        click(base, R.id.add);
        assertTrue(base.isFinishing());
        click(card, R.id.revise_2);
        ReviseActivity course = Host.follow();
        type(course, R.id.buy, "20");
        // 20 bought and 4 used leave 20 - 4 = 16 remaining.
        type(course, R.id.used, "4");
        click(course, R.id.add);
        assertTrue(course.isFinishing());
        Host.returnTo(card);
        assertEquals("Beatrix", text(card, R.id.name));
        assertEquals(str(ford_性别) + " : " + str(ford_男), text(card, R.id.sex));
        assertEquals(str(ford_剩余课时) + " : 16", text(card, R.id.surplus));
    }

    @Test
    public void recordNewMeasurements() throws Exception {
        MemberDataActivity card = memberCard();
        click(card, R.id.add);
        ReviseActivity measure = Host.follow();
        // From the card's add button, the revise screen opens in measurement mode: the measure
        // block is visible and the button reads "add".
        assertEquals(View.VISIBLE, measure.findViewById(R.id.measure).getVisibility());
        assertEquals(str(ford_添加), text(measure, R.id.add));
        for (int i = 0; i < MEASURE_IDS.length; i++) {
            // Each measure is entered as its first value + 1, so weight becomes 71 and BMI 24.
            type(measure, MEASURE_IDS[i], String.valueOf(Integer.parseInt(MEASURES[i]) + 1));
        }
        click(measure, R.id.add);
        assertTrue(measure.isFinishing());
        Host.returnTo(card);
        assertEquals(str(ford_体重) + " : 71", text(card, R.id.weight));
        assertEquals(str(ford_BMI) + " : 24", text(card, R.id.BMI));
        // The new row is added, not overwritten: the add-member row plus this one gives 2.
        assertEquals(2, query("datas", COLUMNS, "memberAccount=?", text(card, R.id.number)).getCount());
    }

    @Test
    public void historyChartsPerMeasureAsLineCurveAndBars() throws Exception {
        MemberDataActivity card = memberCard();
        String account = text(card, R.id.number);
        measurement(account, "68");
        Host.returnTo(card);
        click(card, R.id.tab);
        HistoricalActivity history = Host.follow();
        assertEquals("Bea", text(history, R.id.name));
        assertEquals(account, text(history, R.id.member_number));
        View line = history.findViewById(R.id.LineChart);
        View bars = history.findViewById(R.id.BarChart);
        // The history opens on the first measure (weight) as a line chart, with the bar chart
        // hidden.
        assertEquals(View.GONE, bars.getVisibility());
        ShadowLegacyCanvas drawn = draw(line);
        assertTrue(drawnTexts(drawn).containsAll(List.of("70", "68", "12-31 23:59")));
        assertEquals(1, drawn.getPathPaintHistoryCount());
        // Two weight values, 70 and 68, give one path with one straight segment between two
        // points, plus a circle at each point. The time label "12-31 23:59" is among the drawn
        // texts.
        assertEquals(1, lineTos(drawn.getDrawnPath(0)));
        assertEquals(2, drawn.getCirclePaintHistoryCount());

        click(history, R.id.t2);
        // t2 switches to the second measure, upper arm: 30, then 31.
        assertTrue(drawnTexts(draw(line)).containsAll(List.of("30", "31")));
        click(history, R.id.curve);
        // In curve mode the path holds no LINE_TO points at all.
        assertEquals(0, lineTos(draw(line).getDrawnPath(0)));
        click(history, R.id.histogram);
        assertEquals(View.GONE, line.getVisibility());
        assertEquals(View.VISIBLE, bars.getVisibility());
        drawn = draw(bars);
        assertTrue(drawnTexts(drawn).containsAll(List.of("30", "31")));
        // The bar chart draws the same values without any path.
        assertEquals(0, drawn.getPathPaintHistoryCount());
    }

    @Test
    public void deleteAMember() throws Exception {
        MemberDataActivity card = memberCard();
        // memberCard() saved the list screen, so it can be brought back once the card is gone.
        MemberActivity members = (MemberActivity) lastList;
        click(card, R.id.delete);
        popupClick(R.id.message_yes);
        assertTrue(card.isFinishing());
        Host.returnTo(members);
        assertEquals(str(ford_会员个数) + ": 0", text(members, R.id.member_number));
        // A null where with no arguments counts every row in the table.
        assertEquals(0, query("members", new String[]{"id"}, null).getCount());
    }

    @Test
    public void theCoachsOwnDataAndItsEdit() throws Exception {
        MemberActivity members = anna();
        click(members, R.id.details);
        CoachDataActivity data = Host.follow();
        assertEquals("anna", text(data, R.id.name));
        // The coach's own data screen shows her account number, in the same format as at sign-up.
        assertTrue(text(data, R.id.number).matches("000[1-9]\\d\\d"));
        assertEquals(str(ford_出生日期) + " : 1990-1", text(data, R.id.Birthday));
        click(data, R.id.revise);
        ReviseCoachActivity revise = Host.follow();
        assertEquals("168", text(revise, R.id.height));
        assertEquals("555-1", text(revise, R.id.tel));
        type(revise, R.id.height, "170");
        click(revise, R.id.radio1);
        click(revise, R.id.add);
        assertTrue(revise.isFinishing());
        Host.returnTo(data);
        // The new height and sex show once the data screen is brought back.
        assertEquals(str(ford_身高) + " : 170", text(data, R.id.height));
        assertEquals(str(ford_性别) + " : " + str(ford_男), text(data, R.id.sex));
    }

    // ---- the checks the forms rest on ----

    static final int[] EMPTY_MEASURE = {ford_体重输入为空, ford_上臂围输入为空, ford_前臂围输入为空,
            ford_大腿围输入为空, ford_小腿围输入为空, ford_胸围输入为空, ford_腰围输入为空,
            ford_臀围输入为空, ford_心率输入为空, ford_肌肉输入为空, ford_体脂肪输入为空,
            ford_体脂肪百分比输入为空, ford_BMI输入为空, ford_内脏脂肪等级输入为空};

    @Test
    public void signUpChecksEachFieldInTurnAndRefusesATakenName() throws Exception {
        // Signs anna up first, so the final, fully filled attempt with her name must fail.
        coach();
        SingUpActivity signUp = openSignUp();
        // Each click of the sign-up button reports the first problem still left. The order is:
        // name, password, matching passwords, length, birthday, sex, height, phone.
        assertEquals(str(ford_姓名输入为空), toastAfter(signUp, R.id.sing));
        type(signUp, R.id.name, "anna");
        assertEquals(str(ford_密码输入为空), toastAfter(signUp, R.id.sing));
        type(signUp, R.id.pass, "secret1");
        type(signUp, R.id.pass2, "secret2");
        assertEquals(str(两次密码不一样), toastAfter(signUp, R.id.sing));
        type(signUp, R.id.pass, "abc12");
        type(signUp, R.id.pass2, "abc12");
        // "abc12" has five characters, one short of the six required.
        assertEquals(str(ford_密码小于6位), toastAfter(signUp, R.id.sing));
        type(signUp, R.id.pass, "abc123");
        type(signUp, R.id.pass2, "abc123");
        assertEquals(str(ford_出生日期输入为空), toastAfter(signUp, R.id.sing));
        click(signUp, R.id.choose_date);
        popupClick(R.id.date_yes);
        assertEquals(str(ford_请选择性别), toastAfter(signUp, R.id.sing));
        click(signUp, R.id.radio1);
        assertEquals(str(ford_身高输入为空), toastAfter(signUp, R.id.sing));
        type(signUp, R.id.height, "180");
        assertEquals(str(ford_联系方式输入为空), toastAfter(signUp, R.id.sing));
        type(signUp, R.id.tel, "555-3");
        // Every field is now valid but "anna" is taken: sign-up fails and there is still only one
        // coach row.
        assertEquals(str(ford_注册失败), toastAfter(signUp, R.id.sing));
        assertEquals(1, query("coachs", new String[]{"id"}, null).getCount());
    }

    @Test
    public void logInChecksNameAndPassword() throws Exception {
        coach();
        LoginActivity login = login();
        // Empty name and password, then a name without a password, both give the same message.
        assertEquals(str(ford_请输入用户名和密码), toastAfter(login, R.id.login));
        type(login, R.id.name, "anna");
        assertEquals(str(ford_请输入用户名和密码), toastAfter(login, R.id.login));
        type(login, R.id.name, "bob");
        type(login, R.id.pass, "secret1");
        assertEquals(str(ford_用户名不存在), toastAfter(login, R.id.login));
        type(login, R.id.name, "anna");
        type(login, R.id.pass, "secret2");
        assertEquals(str(ford_密码错误), toastAfter(login, R.id.login));
        // No attempt opened the member list, and coachId stays -1.
        assertNull(Host.follow());
        assertEquals(-1, Datas.coachId);
    }

    @Test
    public void addMemberChecksTheNoticeAndEachFieldInTurn() throws Exception {
        MemberActivity members = anna();
        click(members, R.id.add_member);
        ContraindicationActivity notice = Host.follow();
        click(notice, R.id.CheckBox);
        // Ticking and unticking the checkbox disables Next again; a third click ticks it.
        click(notice, R.id.CheckBox);
        assertFalse(notice.findViewById(R.id.next).isEnabled());
        click(notice, R.id.CheckBox);
        click(notice, R.id.next);
        AddMemberActivity add = Host.follow();
        // 0 marks the sex radio group, which is answered with a click rather than text, so its
        // null value is never typed.
        int[] fields = {R.id.name, R.id.date, 0, R.id.height, R.id.tel, R.id.buy, R.id.used};
        int[] empty = {ford_姓名输入为空, ford_出生日期输入为空, ford_请选择性别,
                ford_身高输入为空, ford_联系方式输入为空, ford_已购课时输入为空, ford_已用课时输入为空};
        // Used "11" is one more than bought "10", which the form refuses after all fields are
        // filled.
        String[] values = {"Bea", "1990-1", null, "160", "555-2", "10", "11"};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(str(empty[i]), toastAfter(add, R.id.add));
            if (fields[i] == 0) {
                click(add, R.id.radio2);
            } else {
                type(add, fields[i], values[i]);
            }
        }
        assertEquals(str(ford_输入错误已用课时大于已购课时), toastAfter(add, R.id.add));
        // Used equal to bought (10 and 10) is accepted, and the check moves on to the measures.
        type(add, R.id.used, "10");
        measuresCheckedInTurn(add);
        assertEquals(str(ford_添加成功), popupText());
    }

    @Test
    public void reviseChecksTheMembersFieldsHoursAndMeasurements() throws Exception {
        MemberDataActivity card = memberCard();
        click(card, R.id.revise_1);
        ReviseActivity base = Host.follow();
        click(base, R.id.clean);
        // Clearing the form and confirming empties every field, so the checks start again at the
        // name.
        popupClick(R.id.message_yes);
        int[] fields = {R.id.name, R.id.date, 0, R.id.height, R.id.tel};
        int[] empty = {ford_姓名输入为空, ford_出生日期输入为空, ford_请选择性别,
                ford_身高输入为空, ford_联系方式输入为空};
        for (int i = 0; i < fields.length; i++) {
            assertEquals(str(empty[i]), toastAfter(base, R.id.add));
            if (fields[i] == 0) {
                click(base, R.id.radio2);
            } else {
                type(base, fields[i], "1");
            }
        }
        click(card, R.id.revise_2);
        ReviseActivity course = Host.follow();
        // An empty string clears the field, since type() sets the text directly.
        type(course, R.id.buy, "");
        assertEquals(str(ford_已购课时输入为空), toastAfter(course, R.id.add));
        type(course, R.id.buy, "10");
        type(course, R.id.used, "");
        assertEquals(str(ford_已用课时输入为空), toastAfter(course, R.id.add));
        type(course, R.id.used, "11");
        assertEquals(str(ford_输入错误已用课时大于已购课时), toastAfter(course, R.id.add));
        // A refused entry leaves the course form open.
        assertFalse(course.isFinishing());
        click(card, R.id.add);
        ReviseActivity measure = Host.follow();
        // All 14 measures are checked in turn; once they are complete, the final submit closes the
        // form.
        measuresCheckedInTurn(measure);
        assertTrue(measure.isFinishing());
    }

    @Test
    public void reviseCoachChecksEachFieldInTurn() throws Exception {
        click(anna(), R.id.details);
        click(Host.follow(), R.id.revise);
        ReviseCoachActivity revise = Host.follow();
        click(revise, R.id.clean);
        popupClick(R.id.message_yes);
        // After clearing, the coach form's first refusal is the birthday, not the name.
        assertEquals(str(ford_出生日期输入为空), toastAfter(revise, R.id.add));
        click(revise, R.id.choose_date);
        popupClick(R.id.date_yes);
        assertEquals(str(ford_请选择性别), toastAfter(revise, R.id.add));
        click(revise, R.id.radio2);
        assertEquals(str(ford_身高输入为空), toastAfter(revise, R.id.add));
        type(revise, R.id.height, "170");
        assertEquals(str(ford_联系方式输入为空), toastAfter(revise, R.id.add));
        // The phone is still empty, so the form stays open.
        assertFalse(revise.isFinishing());
    }

    @Test
    public void historyOpensOnlyForAMemberWithMeasurements() throws Exception {
        MemberDataActivity card = memberCard();
        String account = text(card, R.id.number);
        // Deletes the member's only measurement row.
        resolver().delete(Uri.parse(URI + "datas"), null, null);
        Host.returnTo(card);
        click(card, R.id.tab);
        // With no measurements, the tab click opens nothing.
        assertNull(Host.follow());
        Activity history = Host.launch(new Intent(card, HistoricalActivity.class).putExtra("account", account));
        // Opened directly, the history closes at once, whether given the member's account or no
        // "account" extra at all.
        assertTrue(history.isFinishing());
        assertTrue(Host.launch(new Intent(card, HistoricalActivity.class)).isFinishing());
    }

    /** Fills the 14 measurements one by one, each missing one refused in turn, then a body fat % over 100. */
    static void measuresCheckedInTurn(Activity form) {
        // On step i, measures 0 to i-1 are already filled, so the click must be refused with the
        // empty message for measure i. At body fat percentage, "101" is tried first and refused as
        // out of range, then replaced with "25". The click after the loop submits all 14.
        for (int i = 0; i < MEASURE_IDS.length; i++) {
            assertEquals(str(EMPTY_MEASURE[i]), toastAfter(form, R.id.add));
            if (MEASURE_IDS[i] == R.id.BodyFatPercentage) {
                type(form, MEASURE_IDS[i], "101");
                assertEquals(str(ford_体脂肪百分比输入错误), toastAfter(form, R.id.add));
            }
            type(form, MEASURE_IDS[i], MEASURES[i]);
        }
        click(form, R.id.add);
    }

    static String toastAfter(Activity activity, int button) {
        // After the click, returns the text of the toast shown most recently.
        click(activity, button);
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- the user's steps ----

    private Activity lastList;

    static String str(int id) {
        // Reads a string resource in the test's current locale.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    static void click(Activity activity, int id) {
        // Every simulated click, including popup clicks, first calls Host.run(150).
        Host.run(150);
        activity.findViewById(id).performClick();
    }

    /**
     * Sets the text directly, with no key events.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void popupClick(int id) {
        Host.run(150);
        // Clicks a button inside the most recently shown popup window.
        popup().getContentView().findViewById(id).performClick();
    }

    static android.widget.PopupWindow popup() {
        // Robolectric's application shadow keeps track of the latest PopupWindow shown.
        return Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static String popupText() {
        // R.id.mgs holds the popup's message text.
        return ((TextView) popup().getContentView()
                .findViewById(R.id.mgs)).getText().toString();
    }

    /**
     * Passing no arguments sends null selectionArgs, which is required when the where clause has
     * no "?" or is null.
     */
    static Cursor query(String table, String[] columns, String where, String... args) {
        return resolver()
                .query(Uri.parse(URI + table), columns, where, args.length == 0 ? null : args, null);
    }

    static LoginActivity login() throws Exception {
        // Each call opens a new login screen, which reads whatever credentials are saved at that
        // moment.
        return Host.launch(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    static SingUpActivity openSignUp() throws Exception {
        // Sign-up is reached through the login screen's sign-up button.
        click(login(), R.id.sing);
        return Host.follow();
    }

    /** The coach anna signs up. */
    static void coach() throws Exception {
        // Sign-up values: date picker preset confirmed, sex radio2, height 168, phone 555-1.
        SingUpActivity signUp = openSignUp();
        type(signUp, R.id.name, "anna");
        type(signUp, R.id.pass, "secret1");
        type(signUp, R.id.pass2, "secret1");
        click(signUp, R.id.choose_date);
        popupClick(R.id.date_yes);
        click(signUp, R.id.radio2);
        type(signUp, R.id.height, "168");
        type(signUp, R.id.tel, "555-1");
        click(signUp, R.id.sing);
    }

    /** The coach anna signs up and logs in: her member list. */
    static MemberActivity anna() throws Exception {
        coach();
        // Returns the activity the login opened, cast to MemberActivity.
        return logIn("anna", "secret1");
    }

    static android.content.ContentResolver resolver() {
        return RuntimeEnvironment.getApplication().getContentResolver();
    }

    static MemberActivity logIn(String name, String pass) throws Exception {
        LoginActivity login = login();
        type(login, R.id.name, name);
        type(login, R.id.pass, pass);
        click(login, R.id.login);
        // The caller expects a MemberActivity. On a failed login, the tests check Host.follow()
        // themselves instead.
        return Host.follow();
    }

    static void fillMember(AddMemberActivity add, String name, String buy, String used) {
        // Fills every field with valid values; sessions bought and used are given by the caller.
        type(add, R.id.name, name);
        click(add, R.id.choose_date);
        popupClick(R.id.date_yes);
        click(add, R.id.radio2);
        type(add, R.id.height, "160");
        type(add, R.id.tel, "555-2");
        type(add, R.id.buy, buy);
        type(add, R.id.used, used);
        // The 14 measures all take their first values from MEASURES.
        for (int i = 0; i < MEASURE_IDS.length; i++) {
            type(add, MEASURE_IDS[i], MEASURES[i]);
        }
    }

    /**
     * Goes from the list through the notice and the add form, and closes the success popup with
     * its single button.
     */
    static void addMember(MemberActivity members, String name, String buy, String used) throws Exception {
        click(members, R.id.add_member);
        ContraindicationActivity notice = Host.follow();
        click(notice, R.id.CheckBox);
        click(notice, R.id.next);
        AddMemberActivity add = Host.follow();
        fillMember(add, name, buy, used);
        click(add, R.id.add);
        // Closing the popup with its single button.
        popupClick(R.id.one_button);
    }

    /** A coach with one member, whose card is opened from the member list. */
    MemberDataActivity memberCard() throws Exception {
        MemberActivity members = anna();
        // Kept so deleteAMember can bring the list back after the card closes.
        lastList = members;
        addMember(members, "Bea", "10", "3");
        // The list is brought back so it shows the new member before her row is clicked.
        Host.returnTo(members);
        ListView list = members.findViewById(R.id.list_view);
        Host.run(150);
        // Bea is anna's only member, so position 0 is her row.
        list.performItemClick(null, 0, 0);
        return Host.follow();
    }

    /** A later measurement row for the member: every measure as written, the weight as given. */
    static void measurement(String account, String weight) {
        ContentValues values = new ContentValues();
        // A fixed time, so the tests can look for "12-31 23:59" on the card and on the chart.
        values.put("time", "12-31 23:59");
        values.put("memberAccount", account);
        for (int i = 0; i < COLUMNS.length; i++) {
            // Column 0 is the given weight. Every other column is its MEASURES value + 1: upper
            // arm 31, BMI 24, FatLV 6.
            values.put(COLUMNS[i], i == 0 ? weight : String.valueOf(Integer.parseInt(MEASURES[i]) + 1));
        }
        resolver().insert(Uri.parse(URI + "datas"), values);
    }

    /** A row of the member list: name, bought, used and remaining sessions. */
    static String row(MemberActivity members, int position) {
        ListView list = members.findViewById(R.id.list_view);
        // Builds the row view straight from the adapter, with no recycled view.
        View row = list.getAdapter().getView(position, null, list);
        String text = "";
        for (int id : new int[]{R.id.list_name, R.id.list_buy_course, R.id.list_used_course, R.id.list_surplus_course}) {
            text += " " + ((TextView) row.findViewById(id)).getText();
        }
        // Each value is joined with a leading space, and trim drops the first one: "Bea 10 3 7".
        return text.trim();
    }

    /** Lets the chart's animation end and draws the chart; what it drew. */
    static ShadowLegacyCanvas draw(View chart) {
        // Host.run(1100) lets the chart's animation finish before the chart is drawn.
        Host.run(1100);
        chart.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        // Fixes the chart at 800 x 480, so every draw uses the same size.
        chart.layout(0, 0, 800, 480);
        Canvas canvas = new Canvas();
        chart.draw(canvas);
        // In LEGACY graphics mode the shadow records each draw call, which is where the texts,
        // paths and circles are counted from.
        return Shadow.extract(canvas);
    }

    static List<String> drawnTexts(ShadowLegacyCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) {
            // Every drawn text, in the order it was drawn.
            texts.add(canvas.getDrawnTextEvent(i).text);
        }
        return texts;
    }

    static int lineTos(android.graphics.Path path) {
        int count = 0;
        for (ShadowPath.Point point : ((ShadowLegacyPath) Shadow.extract(path)).getPoints()) {
            // Only straight segments are counted: a line through two points gives 1, and a curve
            // gives 0.
            if (point.getType() == ShadowPath.Point.Type.LINE_TO) {
                count++;
            }
        }
        return count;
    }
}
