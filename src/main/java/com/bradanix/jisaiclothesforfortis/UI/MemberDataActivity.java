/*
 * Shows one member's profile and most recent measurement record, read from the app's content
 * provider by account, and offers buttons to edit, add data, view history, train or delete.
 * setMainView reads the account from the launching Intent. Each onResume runs both provider
 * queries again and rewrites every text view, so changes made on other screens appear on return.
 * initView binds the views and gives the button rows a shared press-alpha touch listener plus one
 * click listener that branches on view id. Deleting goes through a confirmation popup whose
 * yes-callback with index 1 runs delete(). While that popup is showing, touches and Back are
 * swallowed.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.bradanix.jisaiclothesforfortis.bean.MemberBaseDataBean;
import com.bradanix.jisaiclothesforfortis.bean.MemberSeniorDataBean;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;

//会员数据界面
public class MemberDataActivity extends BaseActivity {

    private ImageView backView;     //返回
    private TextView nameView;      //姓名
    private TextView numberView;    //账号
    private TextView sexView;       //性别
    private TextView heightView;    //身高
    private TextView birthdayView;  //生日
    private TextView telView;       //联系方式
    private TextView buyView;       //购买
    private TextView usedView;      //使用
    private TextView surplusView;   //剩余
    private TextView lastTimeView;  //上次测量时间
    private TextView weightView;    //体重
    private TextView upperArmView;  //上臂
    private TextView forearmView;   //前臂
    private TextView thighView;     //大腿
    private TextView calfGirthView; //小腿
    private TextView bustView;      //胸围
    private TextView waistView;     //腰围
    private TextView hiplineView;   //臀围
    private TextView heartRateView; //心率
    private TextView muscleView;    //肌肉
    private TextView bodyFatView;   //体脂肪
    private TextView bodyFatPerView;//体脂肪百分比
    private TextView BMIView;       //BMI
    private TextView fatLvView;     //内脏脂肪等级

    private LinearLayout trainView;     //训练

    private LinearLayout deleteView;    //删除

    private LinearLayout reviseView_1;  //修改1   修改基础数据
    private LinearLayout reviseView_2;  //修改2   修改联系方式数据
    private LinearLayout addView;       //新增数据
    private LinearLayout tabView;       //查看历史数据

    /**
     * Set once in setMainView from the "account" extra. It is the selection argument for the
     * members query, the datas query and the delete, and it is forwarded as the "account" extra to
     * ReviseActivity and HistoricalActivity.
     */
    private String account;    //用户账号

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){

            }
        }
    };

    /**
     * Both beans are created once and refilled in place by each refresh; upViewData reads them
     * right after the two queries have written into them.
     */
    private MemberBaseDataBean baseData = new MemberBaseDataBean();     //用户基础数据
    private MemberSeniorDataBean seniorData = new MemberSeniorDataBean();//用户测量数据

    /**
     * Serves both the delete confirmation and the delete-failure message; while its window is
     * showing, dispatchTouchEvent and onBackPressed block input to this activity.
     */
    private MyPopupWindow myPopupWindow;
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null token removes every pending callback and message from this handler, so nothing
        // queued runs after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (myPopupWindow != null) {
            if (myPopupWindow.getPopupWindow() != null) {
                if (myPopupWindow.getPopupWindow().isShowing()) {
                    // Returning false without calling super means no view of this activity gets
                    // the event, so the rows underneath cannot be pressed while the popup is up.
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
                if (myPopupWindow.getPopupWindow().isShowing()) {
                    // Back is consumed while the popup is showing: it neither dismisses the popup
                    // here nor finishes the activity. Otherwise it falls through to the normal
                    // handling.
                    return;
                }
            }
        }

        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume, not once at creation, is what shows data saved by
        // ReviseActivity when the user comes back.
        upViewData();   //刷新数据
    }

    /* 刷新数据 */
    private void upViewData(){
        // Order matters: both queries must fill baseData and seniorData before any setText reads
        // them. getBaseData may call finish() when no member matches, but this method still runs
        // to the end.
        getBaseData();      //获取基础数据
        getSeniorData();    //获取最后一次的测量数据

        nameView.setText(baseData.getName());
        numberView.setText(baseData.getAccount());
        // Sex is stored as a string: "1" is shown as male, and any other value is shown as female.
        if(baseData.getSex().equals("1")) {
            sexView.setText(getString(R.string.ford_性别) + " : " + getString(R.string.ford_男));
        } else {
            sexView.setText(getString(R.string.ford_性别) + " : " + getString(R.string.ford_女));
        }
        heightView.setText(getString(R.string.ford_身高) + " : " +baseData.getHeight());
        birthdayView.setText(getString(R.string.ford_出生日期) + " : " +baseData.getBirthday());
        telView.setText(getString(R.string.ford_联系方式) + " : " +baseData.getContact());
        buyView.setText(getString(R.string.ford_已购课时) + " : " +baseData.getAllCurriculum());
        usedView.setText(getString(R.string.ford_已用课时) + " : " +baseData.getUsedCurriculum());
        // The remaining hours come from getBaseData, which subtracts used hours from bought hours.
        surplusView.setText(getString(R.string.ford_剩余课时) + " : " +baseData.getSurplusCurriculum());
        // The measurement time is shown bare, without the label prefix the other fields get.
        lastTimeView.setText(seniorData.getTime());
        weightView.setText(getString(R.string.ford_体重) + " : " +seniorData.getWeight());
        upperArmView.setText(getString(R.string.ford_上臂围) + " : " +seniorData.getUpperarm());
        forearmView.setText(getString(R.string.ford_前臂围) + " : " +seniorData.getForearm());
        thighView.setText(getString(R.string.ford_大腿围) + " : " +seniorData.getThigh());
        calfGirthView.setText(getString(R.string.ford_小腿围) + " : " +seniorData.getCrus());
        bustView.setText(getString(R.string.ford_胸围) + " : " +seniorData.getBust());
        waistView.setText(getString(R.string.ford_腰围) + " : " +seniorData.getWaist());
        hiplineView.setText(getString(R.string.ford_臀围) + " : " +seniorData.getHipline());
        heartRateView.setText(getString(R.string.ford_心率) + " : " +seniorData.getHeartrate());
        muscleView.setText(getString(R.string.ford_肌肉) + " : " +seniorData.getMuscle());
        bodyFatView.setText(getString(R.string.ford_体脂肪) + " : " +seniorData.getBodyfat());
        bodyFatPerView.setText(getString(R.string.ford_体脂肪百分比) + " : " +seniorData.getBodyfatpercentage());
        BMIView.setText(getString(R.string.ford_BMI) + " : " +seniorData.getBmi());
        fatLvView.setText(getString(R.string.ford_内脏脂肪等级) + " : " +seniorData.getFatlv());
    }

    /**
     * Only index 1 is handled. It matches the index the delete button passes to popupMessage, so
     * confirming that dialog deletes the member. The other callbacks are empty.
     */
    MyPopupWindow.OnClickLitener popupListener = new MyPopupWindow.OnClickLitener() {
        @Override
        public void onMessageYesBack(int index) {
            switch (index) {
                case 1:
                    delete();
                    break;
            }
        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }

        @Override
        public void onDateBack(String date) {

        }

        @Override
        public void onLinkDoneBack(int index) {

        }
    };

    /* 按钮事件  */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops the click when ClickUtil.isFastDoubleClick(100L) returns true, so a rapid
            // repeat tap does not open a second screen or dialog.
            if (ClickUtil.isFastDoubleClick(100L)) {
                return;
            }
            Intent intent;
            switch (v.getId()){
                case R.id.add:  //新增数据
                    intent = new Intent(MemberDataActivity.this, ReviseActivity.class);
                    // ReviseActivity gets its mode from "index": 3 here for new data, and 1 and 2
                    // below for base data and contact data, as the case labels say. "account"
                    // tells it which member to edit.
                    intent.putExtra("index",3);
                    intent.putExtra("account" ,account);
                    startActivity(intent);
                    break;
                case R.id.back: //返回
                    onBackPressed();
                    break;
                case R.id.delete:   //删除
                    // The popup is anchored on backView. The trailing 1 is the index handed back
                    // to onMessageYesBack, which then calls delete().
                    myPopupWindow.popupMessage(backView, inflater, getString(R.string.ford_你确定要删除该会员吗), 1);
                    break;
                case R.id.tab:  //查看历史数据
                    // History opens only if the latest refresh found at least one measurement row;
                    // otherwise the tap does nothing.
                    if (seniorData.isHaveData()) {
                        intent = new Intent(MemberDataActivity.this, HistoricalActivity.class);
                        intent.putExtra("account" ,account);
                        intent.putExtra("name", baseData.getName());
                        startActivity(intent);
                    }
                    break;
                case R.id.train://训练
                    // Goes through BaseActivity's myStartActivity; unlike the other buttons, no
                    // account is passed along.
                    myStartActivity(ChooseBtActivity.class);
                    break;
                case R.id.revise_1: //修改基础数据
                    intent = new Intent(MemberDataActivity.this, ReviseActivity.class);
                    intent.putExtra("index",1);
                    intent.putExtra("account" ,account);
                    startActivity(intent);
                    break;
                case R.id.revise_2: //修改联系方式
                    intent = new Intent(MemberDataActivity.this, ReviseActivity.class);
                    intent.putExtra("index",2);
                    intent.putExtra("account" ,account);
                    startActivity(intent);
                    break;
            }
        }
    };

    @Override
    public void setMainView() {
        this.setContentView(R.layout.activity_member_data);

        // The popup and its listener exist before any button can be tapped, so the delete button
        // and the yes-callback always have a target.
        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(popupListener);

        account = getIntent().getStringExtra("account");    //获取账号

        L.e(account);

        // Without an account no query can select a member, so the screen closes. finish() does not
        // return early, but nothing follows it in this method.
        if (account == null || account.isEmpty()) {
            finish();
        }

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initView() {
        // These ids come from activity_member_data, so the layout set in setMainView must already
        // be in place when this runs.
        backView = findViewById(R.id.back);
        nameView = findViewById(R.id.name);
        numberView = findViewById(R.id.number);
        sexView = findViewById(R.id.sex);
        heightView = findViewById(R.id.height);
        birthdayView = findViewById(R.id.Birthday);
        telView = findViewById(R.id.tel);
        buyView = findViewById(R.id.buy);
        usedView = findViewById(R.id.used);
        surplusView = findViewById(R.id.surplus);
        lastTimeView = findViewById(R.id.lastTime);
        weightView = findViewById(R.id.weight);
        upperArmView = findViewById(R.id.UpperArm);
        forearmView = findViewById(R.id.Forearm);
        thighView = findViewById(R.id.Thigh);
        calfGirthView = findViewById(R.id.CalfGirth);
        bustView = findViewById(R.id.Bust);
        waistView = findViewById(R.id.waist);
        hiplineView = findViewById(R.id.Hipline);
        heartRateView = findViewById(R.id.heartRate);
        muscleView = findViewById(R.id.muscle);
        bodyFatView = findViewById(R.id.BodyFat);
        bodyFatPerView = findViewById(R.id.BodyFatPer);
        BMIView = findViewById(R.id.BMI);
        fatLvView = findViewById(R.id.FatLV);

        trainView = findViewById(R.id.train);
        deleteView = findViewById(R.id.delete);
        reviseView_1 = findViewById(R.id.revise_1);
        reviseView_2 = findViewById(R.id.revise_2);
        addView = findViewById(R.id.add);
        tabView = findViewById(R.id.tab);

        //////////////////////////////////////////////////////////////////////按下效果
        trainView.setOnTouchListener(touchListener);
        deleteView.setOnTouchListener(touchListener);
        reviseView_1.setOnTouchListener(touchListener);
        reviseView_2.setOnTouchListener(touchListener);
        addView.setOnTouchListener(touchListener);
        tabView.setOnTouchListener(touchListener);

        //////////////////////////////////////////////////////////////////////按钮事件初始化
        trainView.setOnClickListener(clickListener);    //训练
        deleteView.setOnClickListener(clickListener);
        reviseView_1.setOnClickListener(clickListener);
        reviseView_2.setOnClickListener(clickListener);
        addView.setOnClickListener(clickListener);
        tabView.setOnClickListener(clickListener);

        backView.setOnClickListener(clickListener);     //返回
    }

    /**
     * The callbacks BaseActivity requires have empty bodies here, so this screen does nothing when
     * they are invoked.
     */
    @Override
    protected void linkExcessFour() {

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
    public void initData() {

    }

    @Override
    public void initViewData() {

    }

    /* 获取基础数据 */
    private void getBaseData() {
        // The members table holds one row per member, keyed by account.
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/members");
        String[] projection = new String[]{"name", "account", "birthday", "sex", "height", "contact",
                "allCurriculum", "usedCurriculum"};
        // The account is bound through selectionArgs as a "?" parameter rather than concatenated
        // into the where text.
        String where = "account=?"; //条件

        /* 查询用户信息 */
        Cursor cursor = mContentResolver.query(
                uri,    //uri
                projection, //要查询的列
                where,//查询条件字段，相当于where
                new String[]{account},//查询条件字段值，相当于where后的值,多个用逗号隔开
                null//null 使用默认排序方式
        );
        // Only the first matching row is read; if the account matched more than one row, the
        // others would be ignored.
        if(cursor.getCount() > 0) { //保存数据
            cursor.moveToPosition(0);   //移动到第一个位置
            baseData.setName(cursor.getString(0));  //用户姓名
            baseData.setAccount(cursor.getString(1));   //用户账号
            baseData.setBirthday(cursor.getString(2));  //用户生日
            baseData.setSex(cursor.getString(3));   //用户性别
            baseData.setHeight(cursor.getString(4));    //用户身高
            baseData.setContact(cursor.getString(5));   //用户联系方式
            baseData.setAllCurriculum(cursor.getInt(6));    //总课时
            baseData.setUsedCurriculum(cursor.getInt(7));   //已用课时
            // Remaining hours are derived, not stored: with allCurriculum 20 and usedCurriculum 8
            // this gives 12. If used exceeds bought, the result is negative.
            baseData.setSurplusCurriculum(cursor.getInt(6) - cursor.getInt(7)); //剩余课时
            cursor.close();
        } else {                    //不保存数据
            cursor.close();
            L.e("没有该用户");
            // No matching member closes the screen, but upViewData still fills the views from
            // whatever baseData held before.
            finish();
        }
    }

    /* 获取这个用户是否有测量数据，如果有，就取最后一次的，如果没有，标记为无数据    */
    private void getSeniorData() {
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/datas");
        String[] projection = new String[]{"time", "weight", "upperarm", "forearm", "thigh", "crus",
                "bust", "waist", "hipline", "heartrate", "muscle", "bodyfat", "bodyfatpercentage", "bmi",
                "fatlv"};
        // Measurement rows point to their member through memberAccount, not through the account
        // column used in members.
        String where = "memberAccount=?"; //条件

        /* 查询用户测量数据 */
        Cursor cursor = mContentResolver.query(
                uri,    //uri
                projection, //要查询的列
                where,//查询条件字段，相当于where
                new String[]{account},//查询条件字段值，相当于where后的值,多个用逗号隔开
                null//null 使用默认排序方式
        );
        if(cursor.getCount() > 0) { //保存数据
            // With a null sort order, the provider's default order decides which row is last. With
            // 3 rows this moves to position 2, and that row is treated as the latest measurement.
            cursor.moveToPosition(cursor.getCount() - 1);   //移动到最后位置

            seniorData.setTime(cursor.getString(0));    //测量时间
            seniorData.setWeight(cursor.getString(1));  //体重
            seniorData.setUpperarm(cursor.getString(2));    //上臂围
            seniorData.setForearm(cursor.getString(3));     //前臂围
            seniorData.setThigh(cursor.getString(4));   //大腿围
            seniorData.setCrus(cursor.getString(5));    //小腿围
            seniorData.setBust(cursor.getString(6));    //胸围
            seniorData.setWaist(cursor.getString(7));   //腰围
            seniorData.setHipline(cursor.getString(8));     //臀围
            seniorData.setHeartrate(cursor.getString(9));   //心率
            seniorData.setMuscle(cursor.getString(10));      //肌肉
            seniorData.setBodyfat(cursor.getString(11));     //体脂肪
            seniorData.setBodyfatpercentage(cursor.getString(12));  //体脂肪百分比
            seniorData.setBmi(cursor.getString(13));    //BMI
            seniorData.setFatlv(cursor.getString(14));  //内脏脂肪等级

            // The tab button reads this flag to decide whether history can be opened.
            seniorData.setHaveData(true);
            cursor.close();

        } else {                    //不保存数据
            cursor.close();
            L.e("没有该用户测量数据");
            // Only the flag is reset here; the other fields keep whatever values they held before.
            seniorData.setHaveData(false);
        }
    }

    /* 删除用户 */
    private void delete() {
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/members");
        String where = "account=? ";
        // delete returns the number of rows removed, and it removes rows from members only; rows
        // in datas are not touched by this call.
        int delete = mContentResolver.delete(uri, where, new String[]{account});
        if (delete > 0) {   //删除成功
           // On success the screen closes, because the member it displayed no longer exists.
           finish();
        } else {        //删除失败
            // On failure the screen stays open and a one-button message reports it, using the same
            // popup object.
            myPopupWindow.popupMessageOneButton(backView, inflater, getString(R.string.ford_删除失败));
        }
    }

    /**
     * Shared pressed effect for the button rows: alpha 0.6 on press and back to 1 on release,
     * outside or cancel.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_OUTSIDE
                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }

            // Returning false leaves the event unconsumed, so the view's own handling still runs
            // and the click listener fires on release.
            return false;
        }
    };

}
