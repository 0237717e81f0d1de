/*
 * Registers a new coach by validating a sign-up form and inserting a row into the coachs table of
 * the app's content provider. setMainView creates the popup used for the date picker, initView
 * binds the fields and routes clicks to one listener, and initViewData picks the logo from
 * Datas.logo. On the sign button the listener checks the fields in order; if all pass, singUp
 * inserts the name, password, profile fields and a generated account, then shows a toast with the
 * result. Touches and the back key are held back while the popup is showing.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.inkslibrary.utils.T;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;
import com.bradanix.jisaiclothesforfortis.view.MyText;

public class SingUpActivity extends BaseActivity {

    EditText nameView, passView1, passView2, telView, heightView;
    RadioGroup radioGroup;
    TextView dateView;
    Button singView;
    private ImageView back, chooseDateView;
    private ImageView logoView;
    private MyText logoText;
    private MyPopupWindow myPopupWindow;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_singup);
        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(popupListener);
    }

    @Override
    public void initView() {
        logoText = findViewById(R.id.tttt);
        logoView = findViewById(R.id.f4);
        nameView = findViewById(R.id.name);
        passView1 = findViewById(R.id.pass);
        passView2 = findViewById(R.id.pass2);
        // Both password fields keep the app typeface and mask their input.
        passView1.setTypeface(mainApplication.typeFace);
        passView1.setTransformationMethod(new PasswordTransformationMethod());
        passView2.setTypeface(mainApplication.typeFace);
        passView2.setTransformationMethod(new PasswordTransformationMethod());
        radioGroup = findViewById(R.id.RadioGroup);
        dateView = findViewById(R.id.date);
        heightView = findViewById(R.id.height);
        telView = findViewById(R.id.tel);
        singView = findViewById(R.id.sing);
        singView.setOnClickListener(clickListener);
        back = findViewById(R.id.back);
        back.setOnClickListener(clickListener);
        chooseDateView = findViewById(R.id.choose_date);
        chooseDateView.setOnClickListener(clickListener);

    }

    @Override
    public void initData() {

    }


    @Override
    public void initViewData() {
        // Logo 1 resolves the f4 theme attribute to a drawable, so the image follows the current
        // theme; logo 2 uses a fixed drawable; any other value leaves the layout's own logo and
        // text.
        switch (Datas.logo) {
            case 1:


                TypedValue typedValue = new TypedValue();
                getTheme().resolveAttribute(R.attr.f4, typedValue, true);
                Drawable df4 = getResources().getDrawable(typedValue.resourceId);
                logoView.setImageDrawable(df4);
                logoText.setText("Spark");
                break;
            case 2:
                logoView.setImageResource(R.drawable.aivbody1);
                logoText.setText("FORTIS");
                break;
        }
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

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that ClickUtil.isFastDoubleClick(50) flags are ignored.
            if (ClickUtil.isFastDoubleClick(50)) {
                return;
            }
            switch (v.getId()) {
                case R.id.sing:
                    String name = nameView.getText().toString().trim();
                    String pass1 = passView1.getText().toString().trim();
                    String pass2 = passView2.getText().toString().trim();
                    String tel = telView.getText().toString().trim();
                    String birthday = dateView.getText().toString().trim();
                    String height = heightView.getText().toString().trim();
                    // "0" stands for no sex chosen; radio1 gives "1" and radio2 gives "2".
                    String sex = "0";
                    switch (radioGroup.getCheckedRadioButtonId()) {
                        case R.id.radio1:
                            sex = "1";
                            break;
                        case R.id.radio2:
                            sex = "2";
                            break;
                    }
                    // Only the first failing check is shown. A single empty password is reported
                    // as a mismatch, because the empty check needs both to be empty. The length
                    // check applies after trimming, so "abc12" fails while "abc123" passes.
                    if (name.isEmpty()) {
                        T.showShort(context, getString(R.string.ford_姓名输入为空));
                    } else if (pass1.isEmpty() && pass2.isEmpty()) {
                        T.showShort(context, getString(R.string.ford_密码输入为空));
                    } else if (!pass1.equals(pass2)) {
                        T.showShort(context, getString(R.string.两次密码不一样));
                    } else if (pass1.length() < 6) {
                        T.showShort(context, getString(R.string.ford_密码小于6位));
                    } else if (birthday.isEmpty()) {
                        T.showShort(context, getString(R.string.ford_出生日期输入为空));
                    } else if (sex.equals("0")) {
                        T.showShort(context, getString(R.string.ford_请选择性别));
                    } else if (height.isEmpty()) {
                        T.showShort(context, getString(R.string.ford_身高输入为空));
                    } else if (tel.isEmpty()) {
                        T.showShort(context, getString(R.string.ford_联系方式输入为空));
                    } else {
                        singUp(name, pass1, height, tel, birthday, sex);
                    }
                    break;
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.choose_date:
                    myPopupWindow.popupChooseDate(back, inflater);
                    break;
            }
        }
    };

    /**
     * A non-null Uri from insert means the row was added; the screen stays open in both cases and
     * only a toast reports the result.
     */
    private void singUp(String name, String pass, String height, String tel, String birthday, String sex) {
        L.e("singUp");
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/coachs");
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("pass", pass);
        values.put("height", height);
        values.put("tel", tel);
        values.put("birthday", birthday);
        values.put("sex", sex);
        values.put("account", randomCoachID());
        Uri rtUri = mContentResolver.insert(uri, values);
        if (rtUri != null) {
            showTost(getString(R.string.ford_注册成功返回登录));
        } else {
            showTost(getString(R.string.ford_注册失败));
        }
    }

    /**
     * Takes the id in the last row the provider returns, adds one, pads it to three digits when
     * below 100, then appends a random number from 100 to 999. With a last id of 41 the prefix is
     * "042", so a draw of 517 yields "042517". A last id of 150 gives "151517", and an empty table
     * gives the prefix "000".
     */
    private String randomCoachID() {
        String randomM;
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/coachs");
        String[] projection = new String[]{"id"};
        Cursor cursor = mContentResolver.query(uri, projection, null, null, null);
        if (cursor.getCount() > 0) {
            cursor.moveToPosition(cursor.getCount() - 1);
            int maxId = cursor.getInt(0);
            if (maxId + 1 < 100) {
                randomM = String.format("%03d", maxId + 1);
            } else {
                randomM = String.valueOf(maxId + 1);
            }
            cursor.close();
        } else {
            randomM = "000";
            cursor.close();
        }
        return randomM + (int) (Math.random() * 900 + 100);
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
        // This screen opens only the date popup, so a confirmation reply has nothing to do.
        @Override
        public void onMessageYesBack(int type) {
        }

        @Override
        public void onLinkDoneBack(int type) {

        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }

        @Override
        public void onDateBack(String date) {
            // The picked date fills the date field that is read when signing up.
            dateView.setText(date);
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (myPopupWindow != null) {
            if (myPopupWindow.getPopupWindow() != null) {
                // While the popup is showing, touches return false and never reach the form.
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
                // Back is ignored while the popup is showing; otherwise it closes the screen as
                // usual.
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
