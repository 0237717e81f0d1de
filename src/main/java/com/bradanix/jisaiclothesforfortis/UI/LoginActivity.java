/*
 * Shows a login screen that checks a typed name and password against the coach records of a
 * content provider. On a match it stores the coach in the static Datas fields and in shared
 * preferences, then opens MemberActivity. initView depends on the layout set in setMainView.
 * initViewData picks the branding from Datas.logo. One click listener handles the back, settings,
 * login, forgot and sign-up buttons, and onResume refills the two fields from the credentials that
 * the last successful login saved.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.method.PasswordTransformationMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bradanix.inkslibrary.sp.SharedPrefencesUtils;
import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.utils.GetFileDates;
import com.bradanix.jisaiclothesforfortis.view.MyText;

public class LoginActivity extends BaseActivity {


    private EditText nameView,passView;
    private Button loginView,forgotView,singView;
    private ImageView back, setting,logoView;
    private LinearLayout spark;
    private MyText titleText;
    TypedValue typedValue;
    private RelativeLayout rname, rpass;

    private static String file_path = "test.bin";
    private GetFileDates getFileDates;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_login);
        typedValue = new TypedValue();
        mainApplication.getQueryService().autoCheckUpdate();
        getFileDates = new GetFileDates();
    }

    @Override
    public void initView() {
        titleText = findViewById(R.id.tttt);
        logoView = findViewById(R.id.f4);
        spark = findViewById(R.id.spark);
        rname =findViewById(R.id.Rname);
        rpass =findViewById(R.id.Rpass);
        nameView = findViewById(R.id.name);
        passView = findViewById(R.id.pass);
        passView.setTypeface(MainApplication.typeFace);
        // PasswordTransformationMethod shows each typed character as a dot, which masks the
        // password field.
        passView.setTransformationMethod(new PasswordTransformationMethod());
        loginView =  findViewById(R.id.login);
        forgotView =  findViewById(R.id.forgot);
        singView =  findViewById(R.id.sing);
        back = findViewById(R.id.back);
        back.setOnClickListener(clickListener);
        setting = findViewById(R.id.setting);
        setting.setOnClickListener(clickListener);

        loginView.setOnClickListener(clickListener);
        forgotView.setOnClickListener(clickListener);
        singView.setOnClickListener(clickListener);

    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewData() {
        // A value of 1 resolves the logo through the theme attribute f4, so the drawable follows
        // the current theme. A value of 2 uses a fixed drawable. Any other value leaves the logo
        // and title as the layout defines them.
        switch (Datas.logo) {
            case 1:
                getTheme().resolveAttribute(R.attr.f4, typedValue, true);
                Drawable df4 = getResources().getDrawable(typedValue.resourceId);
                logoView.setImageDrawable(df4);
                titleText.setText("Spark");
                break;
            case 2:
                logoView.setImageResource(R.drawable.aivbody1);
                titleText.setText("FORTIS");
                break;
        }
    }

    @Override
    public void linkTure(String name, String mac) {

    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // When ClickUtil.isFastDoubleClick(50) returns true, the click is ignored and none of
            // the cases below run.
            if (ClickUtil.isFastDoubleClick(50)) {
                return;
            }
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.setting:
                    myStartActivity(SettingActivity.class);
                    break;
                case R.id.login:
                    login();
                    break;
                case R.id.forgot:
                // Forgot-password does not recover anything; it only shows a message string.
                showTost( getString(R.string.请重新注册一个));
                    break;

                case R.id.sing:
                    Intent intent =new Intent(LoginActivity.this,SingUpActivity.class);
                    startActivity(intent);
                    break;
            }
        }

    };

    @Override
    public void linkFlast(String name, String mac) {

    }

    @Override
    public void linkData(String data, String mac) {
    }

    @Override
    protected void linkExcessFour() {

    }

    /**
     * No message codes are handled; onDestroy still clears this handler's queue.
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


    @Override
    protected void onResume() {
        super.onResume();
        // These keys are written only by a successful login, so on first run both fields get the
        // empty default. Because this runs on every resume, it overwrites anything typed before
        // the screen was left.
        nameView.setText(SharedPrefencesUtils.getStringSharePref(context,"username",""));
        passView.setText(SharedPrefencesUtils.getStringSharePref(context,"userpass",""));

    }
    private  void login(){

        // The current coach is cleared before checking, so a failed or empty attempt leaves
        // coachId at -1 and coachName empty.
        Datas.coachId=-1;
        Datas.coachName="";
        //获取登录框的信息
        String nameStr = nameView.getText().toString().trim();
        // Both inputs are trimmed, so surrounding spaces are ignored in the empty check and in the
        // password comparison.
        String pass = passView.getText().toString().trim();
        if (!nameStr.isEmpty()&&!pass.isEmpty()){
            //检验用户名是否存在
            Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/coachs");
            String[] projection = new String[]{"id", "name", "pass"};
            String selection = "name=?";
            // The name is bound as a selection argument to "name=?". The projection order id,
            // name, pass fixes the column indexes 0, 1 and 2 that are read below.
            Cursor cursor = mContentResolver.query(uri, projection, selection, new String[]{nameStr}, null);
            //当存在这个用户的时候，进去检验密码是否正确
            if (cursor.getCount()>0){

                // If several rows share the name, only the first row is checked.
                cursor.moveToPosition(0);
                String backPass = cursor.getString(2);
                int backId = cursor.getInt(0);
                String backName = cursor.getString(1);

                // The cursor is closed once its values are copied, before branching; the not-found
                // branch closes it separately.
                cursor.close();
                // This is an exact, case-sensitive match against the stored password, e.g. "Abc"
                // does not match "abc".
                if (backPass.equals(pass)){
                    Datas.coachName=backName;
                    Datas.coachId= backId;
                    // The coach is saved for other screens, and the raw name and password are
                    // saved so that onResume can pre-fill them next time.
                    SharedPrefencesUtils.setStringSharePref(context,"coachName",backName);
                    SharedPrefencesUtils.setIntSharePref(context,"coachId",backId);
                    SharedPrefencesUtils.setStringSharePref(context,"username", nameStr);
                    SharedPrefencesUtils.setStringSharePref(context,"userpass", pass);
                    myStartActivity(MemberActivity.class);

                }else {
                    showTost(getString(R.string.ford_密码错误));
                }
            }else {
                showTost(getString(R.string.ford_用户名不存在));
                cursor.close();
            }

        }else {
            showTost(getString(R.string.ford_请输入用户名和密码));
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this activity.
        this.finish();
    }


}
