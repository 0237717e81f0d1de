/*
 * Builds a test screen with a full progress bar, a full battery view, a PDF shown through
 * SuperFileView2, and a button that opens a balance popup. The popup works on three lists owned by
 * the activity: one BTBean, one progress value and one battery value. Its left and right callbacks
 * change the first entry of two of those lists and pass the lists back to the popup. Touches to
 * the activity are dropped while the popup is showing.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.BTBean;
import com.bradanix.jisaiclothesforfortis.popup.BalancePopupWindow;
import com.bradanix.jisaiclothesforfortis.view.MyBatterView;
import com.bradanix.jisaiclothesforfortis.view.MyProgress;
import com.bradanix.jisaiclothesforfortis.view.SuperFileView2;

import java.io.File;
import java.util.ArrayList;

public class TestActivity extends BaseActivity {
    private String TAG = "FileDisplayActivity";

    BalancePopupWindow balancePopupWindow ;
    private ArrayList<BTBean> btBeans = new ArrayList<>() ;
    private ArrayList<Integer> pros = new ArrayList<>() ;
    private ArrayList<Integer> batts = new ArrayList<>() ;
    Button button ;

    String filePath ;
    SuperFileView2 mSuperFileView;


    private Handler mHandler =new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {

            }
        }
    };

    @Override
    public void setMainView()
    {
        setContentView(R.layout.activity_test);
        balancePopupWindow = new BalancePopupWindow() ;
        button = findViewById(R.id.button);
        // The position argument is ignored, and both callbacks always edit index 0. They depend on
        // pros and batts already holding an entry, which the seeding further down adds before the
        // button can open the popup.
        balancePopupWindow.setOnClickLitener(new BalancePopupWindow.OnClickLitener() {
            @Override
            public void onLeftBack(int position) {
                // Left lowers both values by one, e.g. 60 and 70 become 59 and 69; nothing here
                // clamps them.
                pros.set(0,pros.get(0)-1);
                batts.set(0,batts.get(0)-1);

                // The popup gets the same list objects again so it can redraw with the new values.
                balancePopupWindow.setPro(pros);
                balancePopupWindow.setBatt(batts);

            }

            @Override
            public void onRightBack(int position) {
                pros.set(0,pros.get(0)+1);
                batts.set(0,batts.get(0)+1);

                balancePopupWindow.setPro(pros);
                balancePopupWindow.setBatt(batts);
            }
        });


        /**进度条*/
        MyProgress myProgress = findViewById(R.id.MyProgress);
        myProgress.setPro(100);

        /**电池View*/
        MyBatterView myBatterView = findViewById(R.id.MyBatterView);
        myBatterView.setPro(100);


        BTBean bean = new BTBean() ;
        bean.setName("AAAAAAAAA");
        bean.setMac("6544687654");
        btBeans.add(bean);

        // These single entries at index 0 are the values the popup callbacks adjust.
        pros.add(60);

        batts.add(70);


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is handed the activity's own lists, so the callbacks above and the
                // popup share the same values.
                balancePopupWindow.popupSetting(button, inflater,context,btBeans,pros,batts);
            }
        });



        mSuperFileView = findViewById(R.id.mSuperFileView);

        mSuperFileView.displayFile(new File("/storage/emulated/0/TbsReaderTemp/Explain_cn.pdf"));

    }

    @Override
    public void initView()
    {

    }

    @Override
    public void initData()
    {

    }

    @Override
    public void initViewData()
    {

    }
    @Override
    public void linkTure(String description, String mac)
    {

    }
    @Override
    public void linkFlast(String description, String mac)
    {

    }

    @Override
    public void linkData(String data, String mac)
    {

    }

    @Override
    protected void linkExcessFour()
    {

    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears pending handler messages so none are delivered after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
    //弹窗显示时拦截所有触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Returning false without calling super keeps the event from this activity's views. The
        // null checks cover the popup before it is created or first shown.
        if(balancePopupWindow!=null&&balancePopupWindow.getPopupWindow()!=null&&balancePopupWindow.getPopupWindow().isShowing())
        {
            return false;
        }
        return  super.dispatchTouchEvent(event);
    }

}
