/*
 * An Android screen for entering a new member's profile and a first set of body measurements, then
 * writing them as two inserts through a content provider. initView binds every input and routes
 * clicks to `click`, and initData then needs `memberIdView` to be bound so it can show a generated
 * member number. Popups from `myPopupWindow` report back through `popupListener`, which fills the
 * birth date or clears the form. add() copies every field into instance fields and validates them,
 * and save() reads those same fields, so save is only meaningful straight after add. A global
 * layout listener watches the visible window height to tell when the soft keyboard opens or
 * closes, and touches and Back are held off while a popup is showing.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.content.ContentValues;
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
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.inkslibrary.utils.T;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AddMemberActivity extends BaseActivity {
    private ImageView back, chooseDateView, clean;
    private TextView dateView, memberIdView;
    private Button addView;
    private RadioGroup radioGroup;
    /**
     * Trimmed text copied from the matching views by add(), checked there and then read by save().
     * `ID` is set once in initData, while save uses `memberId`, which is re-read from the view on
     * each add.
     */
    private String ID, tel, date, name, memberId, sex, height,
            buy, used, weight, upperarm, forearm, thigh, calfgirth, bust, waist, hipline, heartrate, muscle, bodyfat, bodyfatPer, fatLv, BMI;
    private EditText nameView, heightView, telView, buyView, usedView, weightView, upperarmView, forearmView, thighView, calfgirthView, bustView,
            waistView, hiplineView, heartrateView, muscleView, bodyfatView, bodyfatPerView, fatLvView, BMIView;
    private RelativeLayout relativeLayout;
    /**
     * First child of the root RelativeLayout, used both to measure the visible window frame and as
     * the view re-laid out when that frame changes.
     */
    private View mChildOfContent;
    /**
     * Visible frame height from the last check, so each keyboard show or hide is handled once.
     */
    private int usableHeightPrevious;
    private MyPopupWindow myPopupWindow;


    @Override
    public void setMainView() {
        setContentView(R.layout.activity_add_member);
        relativeLayout = findViewById(R.id.RelativeLayout);
        mChildOfContent = relativeLayout.getChildAt(0);
        // The baseline is taken before the listener is attached, so a layout pass that leaves the
        // height unchanged is ignored.
        usableHeightPrevious = computeUsableHeight();
        mChildOfContent.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    public void onGlobalLayout() {
                        possiblyResizeChildOfContent();
                    }
                });
        myPopupWindow = new MyPopupWindow();
        // Date picks and confirmation answers from the popups come back through `popupListener`.
        myPopupWindow.setOnClickLitener(popupListener);
    }

    /**
     * Runs on every global layout pass but acts only when the visible height has changed. A loss
     * of more than a quarter of the root view height is treated as the keyboard showing. For
     * example, with a root of 2000, a visible height of 1200 gives a difference of 800, which
     * exceeds 500, so the keyboard counts as shown. A visible height of 1900 gives 100, which
     * counts as hidden and calls hideBottomUIMenu.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                // keyboard probably just became visible
                L.e("键盘弹出");
            } else {
                // keyboard probably just became hidden
                L.e("键盘收起");
                hideBottomUIMenu();
            }
            mChildOfContent.requestLayout();
            // Storing the new height means the next pass only reacts to a further change.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height of the window area not covered by system decorations or the soft keyboard. It shrinks
     * while the keyboard is up.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
        return (r.bottom - r.top);
    }

    @Override
    public void initView() {
        chooseDateView = findViewById(R.id.choose_date);
        addView = findViewById(R.id.add);
        addView.setOnClickListener(click);
        back = findViewById(R.id.back);
        clean = findViewById(R.id.clean);
        chooseDateView.setOnClickListener(click);
        back.setOnClickListener(click);
        clean.setOnClickListener(click);
        radioGroup = findViewById(R.id.RadioGroup);
        nameView = findViewById(R.id.name);
        memberIdView = findViewById(R.id.number);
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
        ID = randomMemberID();
        // The generated number is placed in an editable view, and add() reads the view, so the
        // saved account is whatever the view holds at that moment.
        memberIdView.setText(ID);

    }

    @Override
    public void initViewData() {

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
            // Clicks that ClickUtil reports as a fast repeat, checked with the argument 100, are
            // dropped before any action runs.
            if (!ClickUtil.isFastDoubleClick(100)) {
                switch (v.getId()) {
                    case R.id.back:
                        onBackPressed();
                        break;
                    case R.id.choose_date:
                        // Popups are anchored to the back button. The chosen date arrives later
                        // through onDateBack.
                        myPopupWindow.popupChooseDate(back, inflater);
                        break;
                    case R.id.add:
                        add();
                        break;
                    case R.id.clean:
                        // Index 1 tags this confirmation, and onMessageYesBack matches it to run
                        // clean().
                        myPopupWindow.popupMessage(back, inflater,
                                getString(R.string.ford_你确定要清除所有输入吗), 1);
                        break;
                    default:
                        break;
                }
            }
        }
    };
    MyPopupWindow.OnClickLitener popupListener = new MyPopupWindow.OnClickLitener() {


        @Override
        public void onMessageYesBack(int index) {
            // Only index 1, the clear-all confirmation, has an action. Any other index is ignored.
            switch (index) {
                case 1:
                    clean();
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onLinkDoneBack(int index) {

        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }

        @Override
        public void onDateBack(String date) {
            // This text becomes the birthday in save(), and add() rejects an empty value.
            dateView.setText(date);
        }


    };

    /**
     * Reads every input first, then checks the fields in a fixed order. Only the first failing
     * check shows a toast and nothing is saved; save() runs only when every check passes. The
     * measurement fields are checked only for being non-empty, apart from body fat percentage.
     */
    private void add() {

        // "0" stands for no radio button checked. Button radio1 maps to "1" and radio2 to "2".
        String sexChoice = "0";
        name = nameView.getText().toString().trim();
        memberId = memberIdView.getText().toString().trim();
        tel = telView.getText().toString().trim();
        date = dateView.getText().toString().trim();
        switch (radioGroup.getCheckedRadioButtonId()) {
            case R.id.radio1:
                sexChoice = "1";
                break;
            case R.id.radio2:
                sexChoice = "2";
                break;
            default:
                break;
        }
        sex = sexChoice;

        height = heightView.getText().toString().trim();
        buy = buyView.getText().toString().trim();
        used = usedView.getText().toString().trim();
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
        if (name.isEmpty()) {
            T.showShort(context, getString(R.string.ford_姓名输入为空));
        } else if (memberId.isEmpty()) {
            T.showShort(context, getString(R.string.ford_会员编号输入为空));

        } else if (date.isEmpty()) {
            T.showShort(context, getString(R.string.ford_出生日期输入为空));
        } else if (sex.equals("0")) {
            T.showShort(context, getString(R.string.ford_请选择性别));
        } else if (height.isEmpty()) {
            T.showShort(context, getString(R.string.ford_身高输入为空));
        } else if (tel.isEmpty()) {
            T.showShort(context, getString(R.string.ford_联系方式输入为空));
        } else if (buy.isEmpty()) {
            T.showShort(context, getString(R.string.ford_已购课时输入为空));
        } else if (used.isEmpty()) {
            T.showShort(context, getString(R.string.ford_已用课时输入为空));
        } else if (Integer.parseInt(used) > Integer.parseInt(buy)) {
            T.showShort(context, getString(R.string.ford_输入错误已用课时大于已购课时));
        } else if (weight.isEmpty()) {
            T.showShort(context, getString(R.string.ford_体重输入为空));

        } else if (upperarm.isEmpty()) {
            T.showShort(context, getString(R.string.ford_上臂围输入为空));
        } else if (forearm.isEmpty()) {
            T.showShort(context, getString(R.string.ford_前臂围输入为空));
        } else if (thigh.isEmpty()) {
            T.showShort(context, getString(R.string.ford_大腿围输入为空));
        } else if (calfgirth.isEmpty()) {
            T.showShort(context, getString(R.string.ford_小腿围输入为空));
        } else if (bust.isEmpty()) {
            T.showShort(context, getString(R.string.ford_胸围输入为空));
        } else if (waist.isEmpty()) {
            T.showShort(context, getString(R.string.ford_腰围输入为空));
        } else if (hipline.isEmpty()) {
            T.showShort(context, getString(R.string.ford_臀围输入为空));
        } else if (heartrate.isEmpty()) {
            T.showShort(context, getString(R.string.ford_心率输入为空));
        } else if (muscle.isEmpty()) {
            T.showShort(context, getString(R.string.ford_肌肉输入为空));
        } else if (bodyfat.isEmpty()) {
            T.showShort(context, getString(R.string.ford_体脂肪输入为空));
        } else if (bodyfatPer.isEmpty()) {
            T.showShort(context, getString(R.string.ford_体脂肪百分比输入为空));
        } else if (Integer.parseInt(bodyfatPer) > 100) {
            T.showShort(context, getString(R.string.ford_体脂肪百分比输入错误));

        } else if (BMI.isEmpty()) {
            T.showShort(context, getString(R.string.ford_BMI输入为空));
        } else if (fatLv.isEmpty()) {
            T.showShort(context, getString(R.string.ford_内脏脂肪等级输入为空));
        } else {
            save();
        }
    }

    /**
     * Inserts the member row first, and the measurement row only when that insert returns a
     * non-null Uri. The two rows are tied by `memberAccount` holding the same value as `account`.
     * The success popup depends only on the member insert; a null result from the measurement
     * insert is just logged.
     */
    private void save() {
        L.e("save");
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/members");
        ContentValues values1 = new ContentValues();
        values1.put("name", name);
        // The coach id comes from the static `Datas.coachId` rather than from this form.
        values1.put("coachsid", Datas.coachId);
        values1.put("account", memberId);
        values1.put("birthday", date);
        values1.put("sex", sex);
        values1.put("height", height);
        values1.put("contact", tel);
        values1.put("allCurriculum", buy);
        values1.put("usedCurriculum", used);
        Uri rtUri = mContentResolver.insert(uri, values1);

        if (rtUri != null) {
            Uri uri2 = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/datas");
            ContentValues values2 = new ContentValues();
            // The measurement is stamped with the current time, formatted by getTime.
            values2.put("time", getTime());
            values2.put("memberAccount", memberId);
            values2.put("weight", weight);
            values2.put("upperarm", upperarm);
            values2.put("forearm", forearm);
            values2.put("thigh", thigh);
            values2.put("crus", calfgirth);
            values2.put("bust", bust);
            values2.put("waist", waist);
            values2.put("hipline", hipline);
            values2.put("heartrate", heartrate);
            values2.put("muscle", muscle);
            values2.put("bodyfat", bodyfat);
            values2.put("bodyfatpercentage", bodyfatPer);
            values2.put("bmi", BMI);
            values2.put("fatlv", fatLv);
            Uri rtUr2 = mContentResolver.insert(uri2, values2);
            if (rtUr2 != null) {
                L.e("全部成功");
            } else {
                L.e("添加测量数据失败");
            }
            myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.ford_添加成功));
        } else {
            // A null Uri from the member insert is reported as a likely duplicate member number.
            myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.ford_添加失败请确认会员编号是否重复));
        }

    }

    /**
     * Clears the sex choice and every input except the member number view, so the generated number
     * survives a clear.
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

    /**
     * Builds a number from the next id plus a random suffix. It queries only the `id` column of
     * members, treats the last row's id as the largest and adds one. Results below 100 are
     * zero-padded to three digits, and an empty table gives "000". A value from 100 to 999 is then
     * appended. For example, a last id of 41 gives "042" plus e.g. 517, which is "042517". A last
     * id of 99 gives "100" unpadded, and 150 gives "151…".
     */
    private String randomMemberID() {
        String randomM;
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/members");
        String[] projection = new String[]{
                "id",
        };
        Cursor cursor = mContentResolver.query(uri, projection, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(cursor.getCount() - 1);

            int maxId = cursor.getInt(0);
            if (maxId + 1 < 100) {
                randomM = String.format("%03d", (maxId + 1));
            } else {
                randomM = String.valueOf(maxId + 1);
            }
            // The cursor is closed on both branches once the id has been read.
            cursor.close();
        } else {
            randomM = "000";
            cursor.close();
        }

        // Math.random() lies in [0,1), so this lies in [100,1000), and the int cast truncates it
        // to 100–999: always three digits.
        double randomNum = Math.random() * 900 + 100;
        return randomM + (int) randomNum;
    }

    private String getTime() {
        // Month-day and hour:minute in the default time zone, with no year or seconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());
        return simpleDateFormat.format(date);
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message on this handler, so none runs
        // after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // While a popup is showing, returning false keeps touches from reaching this activity's
        // views. The popup receives input through its own window.
        if (myPopupWindow != null) {
            if (myPopupWindow.getPopupWindow() != null) {
                if (myPopupWindow.getPopupWindow().isShowing()) {
                    return false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        L.e("onBackPressed");
        // Back does nothing while a popup is showing; otherwise the default handling, such as
        // finishing the activity, runs.
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null && myPopupWindow.getPopupWindow().isShowing()) {

        } else {
            super.onBackPressed();
        }
    }
}
