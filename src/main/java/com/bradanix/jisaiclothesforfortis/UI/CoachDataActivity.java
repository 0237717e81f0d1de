/*
 * Shows the profile of the coach whose id is in Datas.coachId. It queries the app's content
 * provider each time the screen resumes, writes the fields into text views, and shows a "not
 * entered, please edit" text for any field that is null. The revise row opens ReviseCoachActivity,
 * and because onResume reloads the data, edits appear when the user returns. If the provider has
 * no row for the id, the activity finishes.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.CoachBaseDataBean;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;

/**
 * 教练资料界面
 */
public class CoachDataActivity extends BaseActivity {
    private ImageView backView;
    private TextView nameView;
    private TextView numberView;
    private TextView sexView;
    private TextView heightView;
    private TextView birthdayView;
    private TextView telView;
    /**
     * Copied from Datas.coachId once in setMainView; later changes to that value are not picked up
     * while this screen exists.
     */
    private int id;
    /**
     * A single bean reused on every reload; each successful query overwrites all six fields.
     */
    private CoachBaseDataBean baseData = new CoachBaseDataBean();
    private LinearLayout reviseView;
    private MyPopupWindow myPopupWindow;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops taps that ClickUtil reports as a fast double click within 100 ms.
            if (ClickUtil.isFastDoubleClick(100))
                return;
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.revise:
                    myStartActivity(ReviseCoachActivity.class);
                    break;
            }
        }
    };

    /**
     * Pressed-state feedback: dims the row to 60% on press and restores it on release, outside
     * touch or cancel. Returning false lets the click listener still receive the tap.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_coach_data);
        myPopupWindow = new MyPopupWindow();
        id = Datas.coachId;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        backView = findViewById(R.id.back);
        nameView = findViewById(R.id.name);
        numberView = findViewById(R.id.number);
        sexView = findViewById(R.id.sex);
        heightView = findViewById(R.id.height);
        birthdayView = findViewById(R.id.Birthday);
        telView = findViewById(R.id.tel);
        reviseView = findViewById(R.id.revise);
        reviseView.setOnTouchListener(touchListener);
        reviseView.setOnClickListener(clickListener);
        backView.setOnClickListener(clickListener);

    }

    @Override
    public void initData() {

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
        // Reloading on every resume is what shows the changes made in ReviseCoachActivity.
        upViewData();
    }

    /**
     * 刷新教练资料显示
     */
    private void upViewData() {
        getBaseData();
        nameView.setText(baseData.getName());
        if (baseData.getAccount() != null) {
            numberView.setText(baseData.getAccount());
        } else {
            numberView.setText(getString(R.string.ford_未录入请修改));
        }
        if (baseData.getSex() != null) {
            // A stored sex of "1" shows male; any other non-null value shows female.
            if (baseData.getSex().equals("1")) {
                sexView.setText(getString(R.string.ford_性别) + " : " + getString(R.string.ford_男));
            } else {
                sexView.setText(getString(R.string.ford_性别) + " : " + getString(R.string.ford_女));
            }
        } else {
            sexView.setText(getString(R.string.ford_性别) + " : " + getString(R.string.ford_未录入请修改));
        }
        if (baseData.getHeight() != null) {
            heightView.setText(getString(R.string.ford_身高) + " : " + baseData.getHeight());
        } else {
            heightView.setText(getString(R.string.ford_身高) + " : " + getString(R.string.ford_未录入请修改));
        }
        if (baseData.getBirthday() != null) {
            birthdayView.setText(getString(R.string.ford_出生日期) + " : " + baseData.getBirthday());
        } else {
            birthdayView.setText(getString(R.string.ford_出生日期) + " : " + getString(R.string.ford_未录入请修改));
        }
        if (baseData.getTel() != null) {
            telView.setText(getString(R.string.ford_联系方式) + " : " + baseData.getTel());
        } else {
            telView.setText(getString(R.string.ford_联系方式) + " : " + getString(R.string.ford_未录入请修改));
        }
    }

    /**
     * 获取基本信息的数据
     */
    private void getBaseData() {
        // Reads the row with the matching id from the coachs table; the values are then read by
        // position, 0 to 5, in the order of this projection.
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/coachs");
        String projection[] = {"name", "account", "birthday", "sex", "height", "tel"};
        String where = "id=?";
        Cursor c = mContentResolver.query(uri, projection, where, new String[]{String.valueOf(id)}, null);
        // With no matching row, the cursor is closed and the screen finishes; upViewData still
        // runs and fills the views from the bean's previous values.
        if (c.getCount() > 0) {
            c.moveToPosition(0);
            baseData.setName(c.getString(0));
            baseData.setAccount(c.getString(1));
            baseData.setBirthday(c.getString(2));
            baseData.setSex(c.getString(3));
            baseData.setHeight(c.getString(4));
            baseData.setTel(c.getString(5));
            c.close();
        } else {
            c.close();
            L.e("没有该用户");
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any pending handler messages when the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the popup is showing, every touch on the screen is swallowed.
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
        // Back does nothing while the popup is showing.
        if (myPopupWindow != null) {
            if (myPopupWindow.getPopupWindow() != null) {
                if (myPopupWindow.getPopupWindow().isShowing()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }
}
