/*
 * Shows the members of the logged-in coach, read from a content provider and filtered by
 * Datas.coachId, with the coach's name and a member count. When the list is empty, a tips panel
 * replaces the list. The list is rebuilt in onResume, so members added on another screen show up
 * on return. Buttons open the coach-data and add-member screens; logout asks for confirmation in a
 * popup, then clears the stored coach login and closes the screen. While a popup is showing,
 * touches and the back key are swallowed.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.adapter.MemberListAdapter;
import com.bradanix.jisaiclothesforfortis.bean.MemberBaseDataBean;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;

import java.util.ArrayList;

public class MemberActivity extends BaseActivity {
    //返回、当前教练名称、查看教练会员数、返回、登陆、教练资料、数据列表、数据提示
    private ImageView back, prompt;
    private TextView coachName, memberNumber;
    private LinearLayout addMember, logout, details, dataLinear;
    private RelativeLayout tipsLinear;//数据提示
    private ListView listView;
    private MyPopupWindow myPopupWindow;
    private MemberListAdapter memberListAdapter;
    private ArrayList<MemberBaseDataBean> dataBeans = new ArrayList<>();

    /**
     * Clicks flagged by ClickUtil.isFastDoubleClick(100) are dropped, so a quick repeat tap does
     * not open a screen or popup twice.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick(100)) {
                switch (view.getId()) {
                    case R.id.back:
                        onBackPressed();
                        break;
                    case R.id.prompt://提示框
                        myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.ford_查看提示));
                        break;
                    case R.id.details://跳转教练页面
                        myStartActivity(CoachDataActivity.class);
                        break;
                    case R.id.add_member://添加会员
                        myStartActivity(ContraindicationActivity.class);
                        break;
                    case R.id.logout://退出登陆
                        // The code 1 passed here comes back as which in onMessageYesBack, where
                        // case 1 performs the logout.
                        myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_退出登陆), 1);
                        break;
                }
            }
        }
    };
    /**
     * Dims the view while it is pressed and restores full opacity on release or cancel. Returning
     * false leaves the event unconsumed, so the click listener set on the same view still fires.
     */
    View.OnTouchListener pressAlphaListener = new View.OnTouchListener() {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                v.setAlpha(0.6f);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_OUTSIDE || event.getAction() == MotionEvent.ACTION_CANCEL) {
                v.setAlpha(1f);
            }
            return false;
        }
    };
    MyPopupWindow.OnClickLitener popupCallback = new MyPopupWindow.OnClickLitener() {
        @Override
        public void onDateBack(String date) {

        }

        @Override
        public void onLinkDoneBack(int tag) {

        }

        // On confirmation, the in-memory coach is reset first and then the stored keys. commit()
        // writes synchronously and reports success, so the screen closes only after the write
        // succeeded; otherwise a failure popup opens with the same code 1, and confirming it runs
        // the logout again.
        @Override
        public void onMessageYesBack(int which) {
            switch (which) {
                case 1://退出登陆
                    Datas.coachName = "";
                    Datas.coachId = -1;
                    L.e("onMessageYesBack");
                    SharedPreferences sharedPreferences = getSharedPreferences("myprefile", MODE_PRIVATE); //私有数据
                    SharedPreferences.Editor editor = sharedPreferences.edit();//获取编辑器
                    editor.putInt("coachId", -1);
                    editor.putString("coachName", "");
                    editor.putString("username", "");
                    editor.putString("userpass", "");
                    if (editor.commit()) {
                        finish();
                    } else {//更改数据失败
                        myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_退出失败), 1);
                    }
                    break;
            }
        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {
        }
    };

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_member);
        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(popupCallback);
    }

    /**
     * Of the views that get the click listener, only the back and prompt icons do not get the
     * press-dimming listener.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initView() {
        //返回、当前教练名称、查看教练会员数、返回、登陆、教练资料、数据列表、数据提示
        back = findViewById(R.id.back);
        prompt = findViewById(R.id.prompt);
        coachName = findViewById(R.id.coach_name);
        memberNumber = findViewById(R.id.member_number);
        addMember = findViewById(R.id.add_member);
        logout = findViewById(R.id.logout);
        details = findViewById(R.id.details);
        dataLinear = findViewById(R.id.data);
        tipsLinear = findViewById(R.id.Tips);
        listView = findViewById(R.id.list_view);
        addMember.setOnTouchListener(pressAlphaListener);
        logout.setOnTouchListener(pressAlphaListener);
        details.setOnTouchListener(pressAlphaListener);
        back.setOnClickListener(click);
        logout.setOnClickListener(click);
        details.setOnClickListener(click);
        prompt.setOnClickListener(click);
        addMember.setOnClickListener(click);
        listView.setOnItemClickListener(memberItemClickListener);
    }

    @Override
    public void initData() {
        memberListAdapter = new MemberListAdapter(this, dataBeans);
        listView.setAdapter(memberListAdapter);
    }

    @Override
    public void initViewData() {
        //1.查找会员并显示列表
        getMembers();
        //2.显示教练名称
        coachName.setText(Datas.coachName);
        //3.显示教练会员个数
        memberNumber.setText(getString(R.string.ford_会员个数) + ": " + dataBeans.size());
        // Exactly one of the two panels is visible: the list when there is at least one member,
        // and the tips panel when there are none.
        if (dataBeans.size() > 0) {
            dataLinear.setVisibility(View.VISIBLE);
            tipsLinear.setVisibility(View.GONE);
        } else {
            dataLinear.setVisibility(View.GONE);
            tipsLinear.setVisibility(View.VISIBLE);
        }
        memberListAdapter.notifyDataSetChanged();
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

    /**
     * Reloading here refreshes the list and count each time the screen returns to the front, for
     * example after adding a member.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initViewData();
    }

    /**
     * The position i indexes dataBeans directly, which matches the adapter because the adapter was
     * built on this same list.
     */
    AdapterView.OnItemClickListener memberItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            Intent intent = new Intent(MemberActivity.this, MemberDataActivity.class);
            intent.putExtra("account",dataBeans.get(i).getAccount());
            startActivity(intent);
        }
    };

    /**
     * The list is cleared first, so repeated calls from onResume do not duplicate entries. Columns
     * are read by index in the same order as the projection, so reordering the projection changes
     * which field each index fills.
     */
    private void getMembers() {
        dataBeans.clear();
        Uri uri = Uri.parse("content://com.bradanix.jisaiclothesforfortis.productsm/members");
        String[] projection = new String[]{
                "account",
                "name",
                "coachsid",
                "birthday",
                "sex",
                "height",
                "contact",
                "contraindication",
                "allCurriculum",
                "usedCurriculum"
        };
        String selection = "coachsid=?";
        // Filters on the logged-in coach's id; after logout it is -1.
        String[] selectionArgs = {String.valueOf(Datas.coachId)};
        Cursor cur = mContentResolver.query(uri, projection, selection, selectionArgs, null);
        if (cur.getCount() > 0) {
            showLog("有历史数据");
            for (int i = 0; i < cur.getCount(); i++) {
                cur.moveToPosition(i);
                MemberBaseDataBean memberBaseDataBean = new MemberBaseDataBean();
                memberBaseDataBean.setAccount(cur.getString(0));
                memberBaseDataBean.setName(cur.getString(1));
                memberBaseDataBean.setCoachsid(cur.getInt(2));
                memberBaseDataBean.setBirthday(cur.getString(3));
                memberBaseDataBean.setSex(cur.getString(4));
                memberBaseDataBean.setHeight(cur.getString(5));
                memberBaseDataBean.setContact(cur.getString(6));
                memberBaseDataBean.setContraindication(cur.getString(7));
                memberBaseDataBean.setAllCurriculum(cur.getInt(8));
                memberBaseDataBean.setUsedCurriculum(cur.getInt(9));
                // Remaining sessions are the total minus the used ones, for example 10 total and 3
                // used gives 7.
                memberBaseDataBean.setSurplusCurriculum(cur.getInt(8) - cur.getInt(9));
                dataBeans.add(memberBaseDataBean);
            }
            cur.close();
        } else {
            showLog("没有历史数据");
            cur.close();
        }
    }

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
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending messages so none are delivered after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Returning false while a popup is showing keeps the touch from reaching the activity's views,
     * so nothing behind the popup reacts.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null
                && myPopupWindow.getPopupWindow().isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        L.e("onBackPressed");
        // The back key does nothing while a popup is showing; otherwise the default back handling
        // closes the screen.
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null
                && myPopupWindow.getPopupWindow().isShowing()) {
        } else {
            super.onBackPressed();
        }
    }
}
