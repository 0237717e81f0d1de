/*
 * Runs a timed start screen. Each resume fades the goso image with alpha_anim. When the fade ends,
 * goso is hidden, and 500 ms later message 222 shows the settings button and logo2 and schedules
 * message 111 for 3000 ms later, which opens ChooseBtActivity. Tapping settings cancels the
 * pending messages and opens SettingActivity instead. onPause and onDestroy empty the queue, and
 * onResume restarts the whole sequence from the beginning.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.view.MyText;

public class MainActivity extends BaseActivity {

    private ImageView setting, logoView, goso, logo2;
    private LinearLayout spark;
    private MyText titleText;
    TypedValue typedValue;
    private Animation mAnimation1;
    private boolean isFastAnim = true;


    @Override
    public void setMainView() {
        setContentView(R.layout.activity_main);
        mAnimation1 = AnimationUtils.loadAnimation(this, R.anim.alpha_anim);
        // The listener is attached once here; every startAnimation call in onResume leads to
        // onAnimationEnd.
        mAnimation1.setAnimationListener(animationListener);
        typedValue = new TypedValue();
    }

    @Override
    public void initView() {

        setting = findViewById(R.id.setting);
        logoView = findViewById(R.id.f4);
        goso = findViewById(R.id.goso);
        spark = findViewById(R.id.spark);
        setting.setOnClickListener(clickListener);

        titleText = findViewById(R.id.tttt);
        logo2 = findViewById(R.id.logo2);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewData() {

        // Case 1 resolves logo and goso from theme attributes and leaves logo2 as the layout sets
        // it. Case 2 uses the same fixed drawable for goso and logo2 and hides the spark block.
        switch (Datas.logo) {
            case 1:
                getTheme().resolveAttribute(R.attr.f4, typedValue, true);
                Drawable df4 = getResources().getDrawable(typedValue.resourceId);
                logoView.setImageDrawable(df4);
                getTheme().resolveAttribute(R.attr.goso, typedValue, true);
                Drawable dgoso = getResources().getDrawable(typedValue.resourceId);
                goso.setImageDrawable(dgoso);
                titleText.setText("Spark");
                break;
            case 2:
                logoView.setImageResource(R.drawable.aivbody1);
                goso.setImageResource(R.drawable.fortis_3);
                logo2.setImageResource(R.drawable.fortis_3);
                spark.setVisibility(View.GONE);
                titleText.setText("FORTIS");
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

    Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            L.e("onAnimationEnd");
            goso.setVisibility(View.INVISIBLE);
            // For example, if the fade ends at time t, message 222 arrives at t+500 ms and message
            // 111 at t+3500 ms, which is when ChooseBtActivity opens.
            mHandler.sendEmptyMessageDelayed(222, 500);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (ClickUtil.isFastDoubleClick(50)) {
                return;
            }

            switch (v.getId()) {
                case R.id.setting:
                    // The views are hidden and both pending messages are dropped, so the timed
                    // jump to ChooseBtActivity cannot fire on top of the settings screen.
                    logo2.setVisibility(View.INVISIBLE);
                    goso.setVisibility(View.INVISIBLE);
                    setting.setVisibility(View.INVISIBLE);
                    mHandler.removeCallbacksAndMessages(null);

                    myStartActivity(SettingActivity.class);
                    break;
            }
        }
    };
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //跳转到选择蓝牙页面
                case 111:
                    L.e("handleMessage");
                    // The views are hidden before leaving; onResume restores the starting
                    // visibility for the next run.
                    logo2.setVisibility(View.INVISIBLE);
                    goso.setVisibility(View.INVISIBLE);
                    setting.setVisibility(View.INVISIBLE);
                    myStartActivity(ChooseBtActivity.class);
                    break;

                case 222:
                    setting.setVisibility(View.VISIBLE);
                    logo2.setVisibility(View.VISIBLE);
                    // The second stage waits a further 3000 ms before the jump.
                    mHandler.sendEmptyMessageDelayed(111, 3000);
                    break;
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
        // Leftover messages from an earlier run are cleared so none fires during the new fade. The
        // visibility is then reset to the state the sequence expects at its start.
        mHandler.removeCallbacksAndMessages(null);
        logo2.setVisibility(View.INVISIBLE);
        goso.setVisibility(View.VISIBLE);
        setting.setVisibility(View.INVISIBLE);
        goso.startAnimation(mAnimation1);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the queue on pause stops message 111 from opening ChooseBtActivity after the
        // user has left this screen.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }


}
