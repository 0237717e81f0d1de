/*
 * Edits one gym member's stored record through the app's content provider, in one of three modes
 * picked by the "index" extra: 1 revises name, birthday, sex, height and contact; 2 revises bought
 * and used lesson counts; 3 adds a new body-measurement row. setMainView reads the extras and
 * watches layout changes to track the keyboard. initView looks up and wires the views, and
 * initViewData needs them to exist first: it loads the member row into memberBaseData, fills the
 * form and shows only the section for the mode. The add button runs add(), which copies and checks
 * that mode's fields into String fields that save() then writes, finishing on success or opening a
 * failure popup otherwise. While a MyPopupWindow popup is showing, touches and the back key are
 * swallowed.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.inkslibrary.utils.T;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.MemberBaseDataBean;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReviseActivity extends BaseActivity {

    private LinearLayout baseView, courseView, measureView;
    private TextView dateView;
    private Button addView;
    private ImageView back, clean, chooseDateView;
    private RadioGroup radioGroup;
    private RadioButton radioButton1, radioButton2;
    private EditText nameView, heightView, telView, buyView, usedView, weightView, upperarmView, forearmView, thighView,
            calfgirthView, bustView, waistView, hiplineView, heartrateView, muscleView, bodyfatView, bodyfatPerView,
            BMIView, fatLvView;
    /**
     * Trimmed form input, filled by add() only for the fields of the current mode and read
     * afterwards by save(); fields of other modes keep their earlier values.
     */
    private String name, date, sex, height, tel, buy, used, weight, upperarm, forearm, thigh, calfgirth, bust, waist,
            hipline, heartrate, muscle, bodyfat, bodyfatPer, BMI, fatLv;
    /**
     * Member key from the "account" extra; it selects the row read by getBaseData and becomes
     * memberAccount of the row inserted in mode 3.
     */
    private String account;
    /**
     * Screen mode from the "index" extra, defaulting to 0 when missing; any value outside 1 to 3
     * shows no section, and add() and save() then do nothing.
     */
    private int index;
    private MyPopupWindow myPopupWindow;
    /**
     * Filled by getBaseData; in modes 1 and 2 its account, as read back from the provider, picks
     * the row that save() updates.
     */
    private MemberBaseDataBean memberBaseData = new MemberBaseDataBean();
    private RelativeLayout relativeLayout;
    /**
     * First child of the root RelativeLayout, whose visible frame is measured to detect the
     * keyboard.
     */
    private View mChildOfContent;
    /**
     * Visible height seen at the last handled layout pass, so only a real change is acted on.
     */
    private int usableHeightPrevious;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_revise_member);

        Intent intent = getIntent();
        index = intent.getIntExtra("index", 0);
        account = intent.getStringExtra("account");

        relativeLayout = findViewById(R.id.RelativeLayout);
        mChildOfContent = relativeLayout.getChildAt(0);
        // Seeded before the listener is added, so a first layout pass at the same height is
        // ignored.
        usableHeightPrevious = computeUsableHeight();
        // Fires on every layout pass of the tree; the height comparison inside keeps most passes
        // cheap.
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();
            }
        });

        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(popupClickListener);
    }

    // Detects the soft keyboard showing or hiding from the change in visible height
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            // The root view height is taken as the full height with no keyboard covering it.
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            // A loss of more than a quarter of the full height counts as the keyboard showing.
            // Example: root 1920 px, visible 1000 px gives 920 > 480, so shown; visible 1800 px
            // gives 120, so hidden and hideBottomUIMenu runs.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                L.e("键盘弹出");
            } else {
                L.e("键盘收起");
                hideBottomUIMenu();
            }
            mChildOfContent.requestLayout();
            // Storing the new height makes the layout pass caused by requestLayout compare equal
            // and return without handling it again.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Returns the height of the window area still visible to the user, which shrinks while the
     * keyboard covers part of it.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    @Override
    public void initView() {
        chooseDateView = findViewById(R.id.choose_date);
        chooseDateView.setOnClickListener(click);
        baseView = findViewById(R.id.base);
        courseView = findViewById(R.id.course);
        measureView = findViewById(R.id.measure);
        addView = findViewById(R.id.add);
        addView.setOnClickListener(click);
        back = findViewById(R.id.back);
        clean = findViewById(R.id.clean);
        back.setOnClickListener(click);
        clean.setOnClickListener(click);

        radioGroup = findViewById(R.id.RadioGroup);
        radioButton1 = findViewById(R.id.radio1);
        radioButton2 = findViewById(R.id.radio2);

        nameView = findViewById(R.id.name);
        dateView = findViewById(R.id.date);
        heightView = findViewById(R.id.height);
        telView = findViewById(R.id.tel);
        buyView = findViewById(R.id.buy);
        usedView = findViewById(R.id.used);

        weightView = findViewById(R.id.weight);
        upperarmView = findViewById(R.id.UpperArm);
        forearmView = findViewById(R.id.Forearm);
        thighView = findViewById(R.id.Thigh);
        calfgirthView = findViewById(R.id.CalfGirth);
        bustView = findViewById(R.id.Bust);
        waistView = findViewById(R.id.waist);
        hiplineView = findViewById(R.id.Hipline);
        heartrateView = findViewById(R.id.heart);
        muscleView = findViewById(R.id.muscle);
        bodyfatView = findViewById(R.id.BodyFat);
        bodyfatPerView = findViewById(R.id.BodyFatPercentage);
        BMIView = findViewById(R.id.BMI);
        fatLvView = findViewById(R.id.FatLV);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewData() {
        // Must run before the fields are filled, since every setText below reads memberBaseData;
        // on a missing row it calls finish() but this method still goes on.
        getBaseData();

        // All three sections are hidden first, then the switch on index reveals exactly one of
        // them.
        baseView.setVisibility(View.GONE);
        courseView.setVisibility(View.GONE);
        measureView.setVisibility(View.GONE);

        nameView.setText(memberBaseData.getName());
        dateView.setText(memberBaseData.getBirthday());
        heightView.setText(memberBaseData.getHeight());
        telView.setText(memberBaseData.getContact());
        // Lesson counts are ints in the bean, so they are joined with an empty string to become
        // text.
        buyView.setText(memberBaseData.getAllCurriculum() + "");
        usedView.setText(memberBaseData.getUsedCurriculum() + "");

        // Sex is stored as "1" or "2"; any other value leaves both buttons unchecked, which add()
        // rejects in mode 1.
        switch (memberBaseData.getSex()) {
            case "1":
                radioButton1.setChecked(true);
                break;
            case "2":
                radioButton2.setChecked(true);
                break;
        }

        // Modes 1 and 2 revise existing values, so the button reads revise and the caret is put
        // after the prefilled text; mode 3 starts from empty fields and the button reads add.
        switch (index) {
            case 1:
                baseView.setVisibility(View.VISIBLE);
                addView.setText(getString(R.string.ford_修改));
                nameView.requestFocus();
                nameView.setSelection(nameView.getText().length());
                break;
            case 2:
                courseView.setVisibility(View.VISIBLE);
                addView.setText(getString(R.string.ford_修改));
                buyView.requestFocus();
                buyView.setSelection(buyView.getText().length());
                break;
            case 3:
                weightView.requestFocus();
                measureView.setVisibility(View.VISIBLE);
                addView.setText(getString(R.string.ford_添加));
                break;
        }
    }

    @Override
    public void linkTure(String name, String mac) {
    }

    @Override
    public void linkFlast(String name, String mac) {
    }

    @Override
    public void linkData(String data, String mac) {

    }

    @Override
    protected void linkExcessFour() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are ignored when ClickUtil.isFastDoubleClick(100) reports a repeat too close
            // to the previous one.
            if (!ClickUtil.isFastDoubleClick(100)) {
                switch (v.getId()) {
                    case R.id.clean:
                        // The confirm popup is anchored to the back button and carries backIndex
                        // 1, which returns through onMessageYesBack to run clean().
                        myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_你确定要清除所有输入吗), 1);
                        break;
                    case R.id.back:
                        onBackPressed();
                        break;
                    case R.id.add:
                        add();
                        break;
                    case R.id.choose_date:
                        // The picked date comes back through onDateBack and is written into
                        // dateView.
                        myPopupWindow.popupChooseDate(back, inflater);
                        break;
                }
            }
        }
    };

    MyPopupWindow.OnClickLitener popupClickListener = new MyPopupWindow.OnClickLitener() {
        @Override
        public void onLinkDoneBack(int action) {

        }

        @Override
        public void onMessageYesBack(int backIndex) {
            // Only backIndex 1, the clear-all confirmation, has an action here.
            switch (backIndex) {
                case 1:
                    clean();
                    break;
            }
        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }

        @Override
        public void onDateBack(String date) {
            // The birthday field is a TextView filled only by the date picker, not typed in.
            dateView.setText(date);
        }
    };

    /**
     * Handles no message kinds; onDestroy empties its queue.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    /**
     * Reads the fields of the current mode, then checks them in order; the first failing check
     * passes its string to T.showShort and breaks out of the switch, so save() runs only after
     * every check of that mode passes.
     */
    private void add() {
        switch (index) {
            case 1:
                name = nameView.getText().toString().trim();
                tel = telView.getText().toString().trim();
                date = dateView.getText().toString().trim();
                // "0" marks that no radio button is checked; it stays "0" unless radio1 or radio2
                // is the checked id.
                sex = "0";
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio1:
                        sex = "1";
                        break;
                    case R.id.radio2:
                        sex = "2";
                        break;
                }
                height = heightView.getText().toString().trim();

                if (name.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_姓名输入为空));
                    break;
                }
                if (date.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_出生日期输入为空));
                    break;
                }
                if (sex.equals("0")) {
                    T.showShort(context, getString(R.string.ford_请选择性别));
                    break;
                }
                if (height.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_身高输入为空));
                    break;
                }
                if (tel.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_联系方式输入为空));
                    break;
                }
                save();
                break;
            case 2:
                buy = buyView.getText().toString().trim();
                used = usedView.getText().toString().trim();

                if (buy.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_已购课时输入为空));
                    break;
                }
                if (used.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_已用课时输入为空));
                    break;
                }

                // Both values must be integer text here. Example: bought "10", used "12" is
                // rejected; used "10" equal to bought is accepted.
                if (Integer.parseInt(used) > Integer.parseInt(buy)) {
                    T.showShort(context, getString(R.string.ford_输入错误已用课时大于已购课时));
                    break;
                }
                save();
                break;
            case 3:
                weight = weightView.getText().toString().trim();
                upperarm = upperarmView.getText().toString().trim();
                forearm = forearmView.getText().toString().trim();
                thigh = thighView.getText().toString().trim();
                calfgirth = calfgirthView.getText().toString().trim();
                bust = bustView.getText().toString().trim();
                waist = waistView.getText().toString().trim();
                hipline = hiplineView.getText().toString().trim();
                heartrate = heartrateView.getText().toString().trim();
                muscle = muscleView.getText().toString().trim();
                bodyfat = bodyfatView.getText().toString().trim();
                bodyfatPer = bodyfatPerView.getText().toString().trim();
                BMI = BMIView.getText().toString().trim();
                fatLv = fatLvView.getText().toString().trim();

                if (weight.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_体重输入为空));
                    break;
                }
                if (upperarm.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_上臂围输入为空));
                    break;
                }
                if (forearm.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_前臂围输入为空));
                    break;
                }
                if (thigh.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_大腿围输入为空));
                    break;
                }
                if (calfgirth.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_小腿围输入为空));
                    break;
                }
                if (bust.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_胸围输入为空));
                    break;
                }
                if (waist.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_腰围输入为空));
                    break;
                }
                if (hipline.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_臀围输入为空));
                    break;
                }
                if (heartrate.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_心率输入为空));
                    break;
                }
                if (muscle.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_肌肉输入为空));
                    break;
                }
                if (bodyfat.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_体脂肪输入为空));
                    break;
                }
                if (bodyfatPer.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_体脂肪百分比输入为空));
                    break;
                }
                // Checked only after the empty test above. Example: "100" passes and "101" is
                // rejected; the value must be integer text.
                if (Integer.parseInt(bodyfatPer) > 100) {
                    T.showShort(context, getString(R.string.ford_体脂肪百分比输入错误));
                    break;
                }
                if (BMI.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_BMI输入为空));
                    break;
                }
                if (fatLv.isEmpty()) {
                    T.showShort(context, getString(R.string.ford_内脏脂肪等级输入为空));
                    break;
                }
                save();
                break;
        }
    }

    /**
     * Modes 1 and 2 update the members row whose account equals the loaded account and finish when
     * at least one row changed; mode 3 inserts a datas row and finishes when the provider returns
     * a row Uri; otherwise a one-button failure popup opens.
     */
    private void save() {
        L.e("save");
        Uri uri;
        ContentValues values;
        switch (index) {
            case 1:
                uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/members");
                values = new ContentValues();
                values.put("name", name);
                values.put("birthday", date);
                values.put("sex", sex);
                values.put("height", height);
                values.put("contact", tel);
                // The account goes in as a selection argument bound to the ? placeholder, not
                // joined into the selection text.
                String selection = "account=?";
                int rt = mContentResolver.update(uri, values, selection, new String[]{memberBaseData.getAccount()});
                L.e("update:" + rt);
                if (rt > 0) {
                    finish();
                } else {
                    myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.ford_修改失败));
                }
                break;
            case 2:
                uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/members");
                values = new ContentValues();
                // Lesson counts are put as the strings read from the form, not as parsed ints.
                values.put("allCurriculum", buy);
                values.put("usedCurriculum", used);
                String selection2 = "account=?";
                int rt2 = mContentResolver.update(uri, values, selection2, new String[]{memberBaseData.getAccount()});
                L.e("update:" + rt2);
                if (rt2 > 0) {
                    finish();
                } else {
                    myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.ford_修改失败));
                }
                break;
            case 3:
                uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/datas");
                values = new ContentValues();
                // Each measurement row is stamped with the current month, day, hour and minute
                // from getTime.
                values.put("time", getTime());
                values.put("memberAccount", account);
                values.put("weight", weight);
                values.put("upperarm", upperarm);
                values.put("forearm", forearm);
                values.put("thigh", thigh);
                // The calf girth value is stored under the column name "crus".
                values.put("crus", calfgirth);
                values.put("bust", bust);
                values.put("waist", waist);
                values.put("hipline", hipline);
                values.put("heartrate", heartrate);
                values.put("muscle", muscle);
                values.put("bodyfat", bodyfat);
                values.put("bodyfatpercentage", bodyfatPer);
                values.put("bmi", BMI);
                values.put("fatlv", fatLv);
                Uri rtUri = mContentResolver.insert(uri, values);
                if (rtUri != null) {
                    finish();
                } else {
                    myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.ford_添加失败));
                }
                break;
        }
    }

    /**
     * Clears every input of all three sections, visible or not, and unchecks both sex buttons;
     * nothing is written to the provider.
     */
    private void clean() {
        radioGroup.clearCheck();
        nameView.setText("");
        dateView.setText("");
        heightView.setText("");
        telView.setText("");
        buyView.setText("");
        usedView.setText("");
        weightView.setText("");
        upperarmView.setText("");
        forearmView.setText("");
        thighView.setText("");
        calfgirthView.setText("");
        bustView.setText("");
        waistView.setText("");
        hiplineView.setText("");
        heartrateView.setText("");
        muscleView.setText("");
        bodyfatView.setText("");
        bodyfatPerView.setText("");
        BMIView.setText("");
        fatLvView.setText("");
    }

    private void getBaseData() {
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/members");
        // Column order here fixes the indexes 0 to 7 read from the cursor below.
        String[] projection = new String[]{"name", "account", "birthday", "sex", "height", "contact", "allCurriculum", "usedCurriculum"};
        String selection = "account=?";
        // Selects by the account extra passed to this screen.
        Cursor cur = mContentResolver.query(uri, projection, selection, new String[]{account}, null);
        // Only the first matching row is read. Column indexes follow the order of projection.
        if (cur.getCount() > 0) {
            cur.moveToPosition(0);
            memberBaseData.setName(cur.getString(0));
            memberBaseData.setAccount(cur.getString(1));
            memberBaseData.setBirthday(cur.getString(2));
            memberBaseData.setSex(cur.getString(3));
            memberBaseData.setHeight(cur.getString(4));
            memberBaseData.setContact(cur.getString(5));
            memberBaseData.setAllCurriculum(cur.getInt(6));
            memberBaseData.setUsedCurriculum(cur.getInt(7));
            // Remaining lessons are bought minus used, e.g. 20 bought and 5 used gives 15.
            memberBaseData.setSurplusCurriculum(cur.getInt(6) - cur.getInt(7));
            cur.close();
        } else {
            // The cursor is closed on both paths before the screen can finish.
            cur.close();
            L.e("没有该用户");
            finish();
        }
    }

    /**
     * Formats the current time as "MM-dd HH:mm" in the device's default time zone, with two-digit
     * month, day, 24-hour hour and minute and no year.
     */
    private String getTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message of mHandler.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning false drops the touch while a popup is up, so the form behind it gets no
        // input.
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null && myPopupWindow.getPopupWindow().isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        L.e("onBackPressed");
        // Back is ignored while a popup is showing, so the popup has to be closed through its own
        // buttons first.
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null && myPopupWindow.getPopupWindow().isShowing()) {
            return;
        }
        super.onBackPressed();
    }
}
