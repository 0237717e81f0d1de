/*
 * Displays an explanation PDF in a SuperFileView2, choosing the file from the saved Language
 * preference. setMainView starts a handler poll on message 100 that repeats until the window has a
 * token and then logs once. onResume loads the file, onPause stops the display, and onDestroy
 * clears the handler queue so polling cannot outlive the activity.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.bradanix.inkslibrary.sp.SharedPrefencesUtils;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.view.SuperFileView2;

import java.io.File;

public class ExplainActivity extends BaseActivity {

    ImageView back;
    SuperFileView2 mSuperFileView;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_explain);
        // Removing any pending 100 first keeps a single poll queued; the first check runs 300 ms
        // after the layout is set.
        mHandler.removeMessages(100);
        mHandler.sendEmptyMessageDelayed(100,300);
    }

    @Override
    public void initView() {
        mSuperFileView = findViewById(R.id.mSuperFileView);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewData() {

    }

    @Override
    public void linkTure(String device, String mac) {

    }

    @Override
    public void linkFlast(String device, String mac) {

    }

    @Override
    public void linkData(String data, String mac) {

    }

    @Override
    protected void linkExcessFour() {

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    // Wait until the window is attached, polling every 200 ms
                    if(getWindow().getDecorView().getWindowToken()!= null) {
                        // Once the window is attached nothing is re-posted, so polling ends here.
                        mHandler.removeMessages(100);
                        L.e("初始化完成");
                    } else {
                        mHandler.removeMessages(100);
                        mHandler.sendEmptyMessageDelayed(100, 200);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        File mFile ;
        // Falls back to enUS when no preference is stored. Only the exact value zhCN picks the
        // Chinese file; every other value falls to the default branch and shows Explain_us.pdf.
        String language = SharedPrefencesUtils.getStringSharePref(context,"Language","enUS");
        switch (language) {
            case "zhCN":
                mFile = new File("/storage/emulated/0/TbsReaderTemp/Explain_cn.pdf");
                // This runs on every resume, so returning to the screen loads the document again
                // after onPause stopped it.
                mSuperFileView.displayFile(mFile);
                break;
            default:
                mFile = new File("/storage/emulated/0/TbsReaderTemp/Explain_us.pdf");
                mSuperFileView.displayFile(mFile);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mSuperFileView.onStopDisplay();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }
}
