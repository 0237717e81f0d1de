/*
 * Lets the user edit the stored record of the coach whose id is in Datas.coachId, using the coachs
 * table of the app's content provider. setMainView wires the keyboard watcher and the popup,
 * initView binds the views and click handling, and initViewData loads the row into
 * coachBaseDataBean and fills in the form. Pressing add validates the fields and writes them back
 * with an update keyed by id; the screen closes only if a row changed. While the shared
 * MyPopupWindow is showing, touches and the back key are held back from the activity, and the
 * popup reports the chosen date and the clear confirmation through popupListener.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.inkslibrary.utils.T;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.CoachBaseDataBean;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReviseCoachActivity extends BaseActivity {


    /**
     * Filled by getBaseData; fields the row lacks stay null, which initViewData and save check
     * before use.
     */
    private CoachBaseDataBean coachBaseDataBean = new CoachBaseDataBean();


    private ImageView back, chooseDateView;
    private Button addView;
    private ImageView clean;
    private RadioGroup radioGroup;
    private EditText telView;
    private EditText heightView;
    private TextView dateView;
    private RadioButton radioButton1;
    private RadioButton radioButton2;

    /**
     * Validated form values copied by add and read by save; id is the row key used in both the
     * query and the update.
     */
    private String date, name, sex, height, tel;
    private int id;
    private MyPopupWindow myPopupWindow;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_revise_coach);
        // The coach id is read once here, so every later query and update targets this row even if
        // Datas.coachId changes afterwards.
        id = Datas.coachId;
        relativeLayout = findViewById(R.id.RelativeLayout);
        // The first child of the root layout is the view that gets measured and laid out again
        // when the visible frame changes.
        mChildOfContent = relativeLayout.getChildAt(0);
        // Setting the previous height here means the first layout pass does nothing unless the
        // frame has already changed.
        usableHeightPrevious = computeUsableHeight();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                possiblyResizeChildOfContent();

            }
        });
        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(popupListener);
    }

    private View mChildOfContent;
    private int usableHeightPrevious;
    private RelativeLayout relativeLayout;

    /**
     * Compares the visible height with the last one seen and acts only on a change; a shrink of
     * more than a quarter of the root view height counts as the keyboard opening. For example,
     * with a 1920 px root and 1000 px visible, the difference 920 exceeds 480, so it is logged as
     * opened; at 1900 px visible, the difference 20 is below 480, so hideBottomUIMenu runs.
     */
    private void possiblyResizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != usableHeightPrevious) {
            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeightNow;
            if (heightDifference > (usableHeightSansKeyboard / 4)) {
                //键盘弹出了
                L.e("键盘弹出");

            } else {
                //键盘收起了
                L.e("键盘收起");
                hideBottomUIMenu();
            }
            // Requesting layout lets the content adapt to the new visible frame.
            mChildOfContent.requestLayout();
            // Stored so the next global layout callback reacts only to a further change.
            usableHeightPrevious = usableHeightNow;
        }
    }

    /**
     * Height of the window area left visible by system decorations and the soft keyboard, taken
     * from getWindowVisibleDisplayFrame.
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
        addView = findViewById(R.id.add);
        addView.setOnClickListener(click);
        back = findViewById(R.id.back);
        clean = findViewById(R.id.clean);
        back.setOnClickListener(click);
        clean.setOnClickListener(click);
        radioGroup = findViewById(R.id.RadioGroup);
        radioButton1 = findViewById(R.id.radio1);
        radioButton2 = findViewById(R.id.radio2);
        dateView = findViewById(R.id.date);
        heightView = findViewById(R.id.height);
        telView = findViewById(R.id.tel);

    }

    @Override
    public void initData() {

    }


    @Override
    public void initViewData() {
        // If no row matches, getBaseData calls finish but this method still runs; the null checks
        // below then leave every field empty.
        getBaseData();//获取数据
        if (coachBaseDataBean.getBirthday() != null) {
            dateView.setText(coachBaseDataBean.getBirthday());
        }
        if (coachBaseDataBean.getHeight() != null) {
            heightView.setText(coachBaseDataBean.getHeight());
        }
        if (coachBaseDataBean.getTel() != null) {
            telView.setText(coachBaseDataBean.getTel());
        }
        if (coachBaseDataBean.getSex() != null) {
            // Sex is stored as "1" or "2", matching radio1 or radio2; any other value leaves both
            // buttons unchecked.
            switch (coachBaseDataBean.getSex()) {
                case "1":
                    radioButton1.setChecked(true);
                    break;
                case "2":
                    radioButton2.setChecked(true);
                    break;
            }
        }
        addView.setText(getString(R.string.ford_修改));
        // Focus goes to height with the cursor after its text, so that value can be edited
        // straight away.
        heightView.requestFocus();
        heightView.setSelection(heightView.getText().length());//光标添加到最后
    }


    @Override
    public void linkTure(String name, String deviceMac) {

    }

    @Override
    public void linkFlast(String name, String deviceMac) {

    }

    @Override
    public void linkData(String data, String deviceMac) {

    }

    @Override
    protected void linkExcessFour() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void add() {
        tel = telView.getText().toString().trim();
        date = dateView.getText().toString().trim();
        // "0" means no radio button is checked and is rejected by the checks below.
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

        // Checks run in form order and only the first failing field is reported; save is reached
        // only when all four values are non-empty after trimming.
        if (date.isEmpty()) {
            T.showShort(context, getString(R.string.ford_出生日期输入为空));
        } else if (sex.equals("0")) {
            T.showShort(context, getString(R.string.ford_请选择性别));
        } else if (height.isEmpty()) {
            T.showShort(context, getString(R.string.ford_身高输入为空));
        } else if (tel.isEmpty()) {
            T.showShort(context, getString(R.string.ford_联系方式输入为空));
        } else {
            save();
        }
    }

    /**
     * Updates birthday, sex, height, tel and account of the row with this id; name is not in the
     * values, so it stays as stored.
     */
    private void save() {
        L.e("save");
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/coachs");
        ContentValues values = new ContentValues();
        values.put("birthday", date);
        values.put("sex", sex);
        values.put("height", height);
        values.put("tel", tel);
        // A record without an account gets one from randomCoachID; an existing account is kept
        // unchanged.
        if (coachBaseDataBean.getAccount() == null) {
            values.put("account", randomCoachID());
        } else {
            values.put("account", coachBaseDataBean.getAccount());
        }
        String where = "id=?";
        // rt is the number of rows changed; zero means no row matched the id, so the failure popup
        // is shown and the screen stays open.
        int rt = mContentResolver.update(uri, values, where, new String[]{String.valueOf(id)});
        L.e("update:" + rt);
        if (rt > 0) {
            finish();
        } else {
            myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.ford_修改失败));
        }
    }

    /**
     * Builds an account from the id, zero-padded to at least three digits, followed by a random
     * number from 100 to 999. For id 7 and a draw of 452 the result is "007452", while id 1234
     * gives "1234452".
     */
    private String randomCoachID() {
        String randomM = String.format("%03d", id);
        return randomM + (int) (Math.random() * 900 + 100);
    }

    private void clean() {
        radioGroup.clearCheck();
        dateView.setText("");
        heightView.setText("");
        telView.setText("");
    }

    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that ClickUtil.isFastDoubleClick(100) flags are dropped before any action
            // runs.
            if (ClickUtil.isFastDoubleClick(100)) {
                return;
            }
            switch (v.getId()) {
                case R.id.add:
                    add();
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.clean:
                    // This only asks for confirmation; type 1 comes back through
                    // popupListener.onMessageYesBack, which calls clean.
                    myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_你确定要清除所有输入吗), 1);
                    break;
                case R.id.choose_date:
                    myPopupWindow.popupChooseDate(back, inflater);
                    break;
            }
        }
    };

    /**
     * Reads the first row matching id into the bean, reading each column by its position in
     * projection; with no match it closes the cursor and finishes the activity.
     */
    private void getBaseData() {
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/coachs");
        String[] projection = new String[]{"name", "account", "birthday", "sex", "height", "tel"};
        String where = "id=?";
        Cursor cursor = mContentResolver.query(uri, projection, where, new String[]{String.valueOf(id)}, null);
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(0);
            coachBaseDataBean.setName(cursor.getString(0));
            coachBaseDataBean.setAccount(cursor.getString(1));
            coachBaseDataBean.setBirthday(cursor.getString(2));
            coachBaseDataBean.setSex(cursor.getString(3));
            coachBaseDataBean.setHeight(cursor.getString(4));
            coachBaseDataBean.setTel(cursor.getString(5));
            cursor.close();
        } else {
            cursor.close();
            L.e("没有该用户");
            finish();
        }

    }

    /**
     * Returns the device time formatted as month-day hour:minute on a 24-hour clock.
     */
    private String getTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        // new出Date对象
        Date date = new Date(System.currentTimeMillis());
        // 格式化Date对象，转换成规定形式的String类型
        return format.format(date);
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
        // Passing null removes every pending callback and message for this handler.
        mHandler.removeCallbacksAndMessages(null);

    }

    MyPopupWindow.OnClickLitener popupListener = new MyPopupWindow.OnClickLitener() {
        @Override
        public void onMessageYesBack(int type) {
            switch (type) {
                case 1:
                    clean();
                    break;
            }
        }

        @Override
        public void onLinkDoneBack(int type) {

        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }

        @Override
        public void onDateBack(String date) {
            // Puts the date picked in the popup into the date field, where add reads it.
            dateView.setText(date);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is showing, every touch is swallowed by returning false, so the form
        // beneath cannot be edited.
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
        if (myPopupWindow != null) {
            if (myPopupWindow.getPopupWindow() != null) {
                // With the popup showing, the back key does nothing; the popup is not closed here.
                if (myPopupWindow.getPopupWindow().isShowing()) {
                } else {
                    super.onBackPressed();
                }
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
