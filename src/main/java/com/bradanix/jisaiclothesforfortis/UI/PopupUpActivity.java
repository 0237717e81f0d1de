/*
 * Runs an app update from the prompt. A tap on yes starts an asynchronous download whose OkHttp
 * thread reports to mHandler with the what codes 202 (progress), 203 (done) and 204 (failure). The
 * handler, on the main thread, moves the progress popup, opens the package installer or shows the
 * error. Suit events are ignored, so the four callbacks are empty.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.APKVersionCodeUtils;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.data.API;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The update prompt: shows this app's and the server's version ("responseStr"); "yes" downloads
 * the app with the progress popup and opens the installer with the file.
 */
public class PopupUpActivity extends BaseActivity {
    private TextView content;
    private Button yes;
    private Button no;
    private MyPopupWindow myPopupWindow;
    private File file;
    /**
     * total and readBytes are written on the download thread and read by mHandler for the progress
     * popup; total is -1 when the server sends no length.
     */
    private long total;
    private long readBytes;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_popup_up);
        myPopupWindow = new MyPopupWindow();
    }

    @Override
    public void initView() {
        content = findViewById(R.id.content);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        yes.setOnClickListener(clickListener);
        no.setOnClickListener(clickListener);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViewData() {
        content.setText(getString(R.string.ford_当前版本) + APKVersionCodeUtils.getVerName(this) + "\n"
                + getString(R.string.ford_服务器版本) + getIntent().getStringExtra("responseStr") + "\n"
                + getString(R.string.ford_发现新版本));
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.yes:
                    // Disabled so a second tap cannot start a second download; only the failure
                    // branch of mHandler enables it again.
                    yes.setEnabled(false);
                    myPopupWindow.popupMessageUp(content, inflater, getString(R.string.ford_下载中), true);
                    download();
                    break;
                case R.id.no:
                    finish();
                    break;
            }
        }
    };

    private void download() {
        FormBody formBody = new FormBody.Builder().add("download", "app").build();
        // Datas.upNetwork picks the server: 1 gives API.download1, and any other value gives
        // API.download2.
        Request request = new Request.Builder().url(Datas.upNetwork == 1 ? API.download1 : API.download2)
                .post(formBody).build();
        // The 600-second read timeout lets each read of a large file wait a long time on a slow
        // link; connecting may take up to 20 seconds.
        new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(600, TimeUnit.SECONDS).build()
                .newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Callbacks run on an OkHttp thread, so every outcome is handed to mHandler
                // instead of touching views here.
                mHandler.sendEmptyMessage(204);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only 200 counts as success; any other code, other 2xx codes included, reports
                // failure.
                if (response.code() != 200) {
                    mHandler.sendEmptyMessage(204);
                    return;
                }
                total = response.body().contentLength();
                // Each download writes to the same file in the app's private files directory,
                // replacing the previous one.
                file = new File(getFilesDir(), "a.apk");
                // try-with-resources closes both streams on every path; an error partway through
                // leaves a partial file and reports 204.
                try (InputStream is = response.body().byteStream();
                     FileOutputStream fos = new FileOutputStream(file)) {
                    byte[] buf = new byte[1024];
                    int len;
                    readBytes = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        readBytes += len;
                        // One progress message is sent per read: a 5,242,880-byte file read in
                        // full 1024-byte chunks sends 5120 of them, and more if reads return less.
                        mHandler.sendEmptyMessage(202);
                    }
                    mHandler.sendEmptyMessage(203);
                } catch (IOException e) {
                    mHandler.sendEmptyMessage(204);
                }
            }
        });
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 202:
                    // With an unknown length (total -1), the bytes read stand in for the total, so
                    // after 3072 bytes the popup gets "3072" and "3072".
                    myPopupWindow.setPro((total < 0 ? readBytes : total) + "", readBytes + "");
                    break;
                case 203:
                    myPopupWindow.miss();
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // From Android 7.0, a file URI handed to another app throws
                    // FileUriExposedException, so the file goes out as a FileProvider content URI
                    // with read permission granted; older versions take the plain file URI.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(context,
                                "com.bradanix.jisaiclothesford.fileProvider", file);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    startActivity(intent);
                    finish();
                    break;
                case 204:
                    myPopupWindow.miss();
                    myPopupWindow.popupMessageOneButton(content, inflater, getString(R.string.ford_下载失败));
                    // Lets the user retry after the failure popup.
                    yes.setEnabled(true);
                    break;
            }
        }
    };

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
    protected void onDestroy() {
        super.onDestroy();
        // Drops any queued progress, done or failure message so none reaches the views of a
        // destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
