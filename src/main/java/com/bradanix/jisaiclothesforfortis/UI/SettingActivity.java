/*
 * Settings screen that wires a set of rows to actions: going back, a hidden settings page reached
 * by rapid taps, a language picker saved to shared preferences, font and controller-update
 * screens, a manual, and a seek bar that sets the media volume through AudioUtil. An app-update
 * check is handed to the application's query service, and its answer comes back as broadcasts to a
 * receiver that is live only between onResume and onPause. Confirming the update in MyPopupWindow
 * starts DownloadThread, which streams an APK over OkHttp into the app's files directory on a
 * network thread. It reports progress, completion or failure to the main-thread mHandler by
 * message codes 201 to 204, which update the popup and launch the package installer. initData
 * reads mInstance and volBar, so setMainView and initView must run before it.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.bradanix.inkslibrary.sp.SharedPrefencesUtils;
import com.bradanix.inkslibrary.utils.APKVersionCodeUtils;
import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.data.API;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;
import com.bradanix.jisaiclothesforfortis.popup.PromptPopupWindow;
import com.bradanix.jisaiclothesforfortis.utils.AudioUtil;
import com.bradanix.jisaiclothesforfortis.service.QueryVersionService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SettingActivity extends BaseActivity {
    
    
    private MyPopupWindow myPopupWindow;
    private PromptPopupWindow promptPopupWindow;
    private LayoutInflater inflater;
    private LinearLayout hideSettingView;
    private LinearLayout memberView;
    private LinearLayout explainView;
    private LinearLayout upAPPView;
    private LinearLayout upMCUView;
    private LinearLayout languageView;
    private LinearLayout fontView;
    private ImageView back;
    private SeekBar volBar;
    
    private AudioUtil mInstance;
    private int maxVOL;
    private int nowVOL;
    private int clickNumber;
    
    /**
     * Download state shared between the OkHttp callback thread, which writes it, and mHandler on
     * the main thread, which reads it: total is the body length (negative when unknown), process
     * the last reported whole percentage, readBytes the bytes written so far, file the APK being
     * written.
     */
    private long total = 0;
    private  int process=0;
    private int readBytes = 0;
    private File file = null;
    
    
    @Override
    public void setMainView() {
        setContentView(R.layout.activity_setting);
        promptPopupWindow = new PromptPopupWindow();
        inflater = getLayoutInflater();
        // AudioUtil is obtained here because initData and the volume seek bar both go through
        // mInstance.
        mInstance = AudioUtil.getInstance(this);
        
        //P点击事件监听
        myPopupWindow = new MyPopupWindow();
        // Every popup button, the language choice and the update confirmation come back through
        // popupClickListener.
        myPopupWindow.setOnClickLitener(popupClickListener);
    }
    
    @Override
    public void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(clickListener);
        upAPPView = findViewById(R.id.upAPP);
        upAPPView.setOnClickListener(clickListener);
        upMCUView = findViewById(R.id.upMCU);
        upMCUView.setOnClickListener(clickListener);
        languageView = findViewById(R.id.language);
        languageView.setOnClickListener(clickListener);
        fontView = findViewById(R.id.font);
        fontView.setOnClickListener(clickListener);
        volBar = findViewById(R.id.seebar);
        volBar.setOnSeekBarChangeListener(volumeSeekListener);
        hideSettingView = findViewById(R.id.hideSetting);
        hideSettingView.setOnClickListener(clickListener);
        explainView = findViewById(R.id.Explain);
        explainView.setOnClickListener(clickListener);
        memberView = findViewById(R.id.Member);
        memberView.setOnClickListener(clickListener);
    }
    
    @Override
    public void initData() {
        // The seek bar range is the device's media volume range, so a progress value maps straight
        // to a volume step.
        maxVOL = mInstance.getMediaMaxVolume();
        nowVOL = mInstance.getMediaVolume();
        volBar.setMax(maxVOL);
        volBar.setProgress(nowVOL);
        // Resets the hidden-settings tap counter each time data is initialised.
        clickNumber = 0;
    }
    
    @Override
    public void initViewData() {
    
    }
    
    @Override
    public void linkTure(String linkName, String linkMac) {
    
    }
    
    @Override
    public void linkFlast(String msg, String mac) {
    
    }
    
    @Override
    public void linkData(String buf, String mac) {
    
    }
    
    @Override
    protected void linkExcessFour() {
    
    }
    
    /**
     * Subscribes to both results of an update check: the status code and the new-version payload.
     */
    private static IntentFilter intentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(QueryVersionService.ACTION_MGS);//检测APP是否有更新结果
        intentFilter.addAction(QueryVersionService.ACTION_EXTRA_DATA);//有新版本的消息
        return intentFilter;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so update results that arrive while the
        // screen is paused are not received.
        registerReceiver(ckeckVersionReceiver, intentFilter());
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(ckeckVersionReceiver);
    }
    
    private final BroadcastReceiver ckeckVersionReceiver = new BroadcastReceiver() {
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onReceive(final Context context, Intent intent) {
            final String action = intent.getAction();
            // A status result: the "getting version" popup is dismissed first, then 404 shows a
            // network-failure message, 201 shows "already latest", and any other code is shown as
            // its raw number, or 0 when the extra is absent.
            if (QueryVersionService.ACTION_MGS.equals(action)) {
                myPopupWindow.miss();
                int nowMC = intent.getIntExtra("MGS", 0);
                switch (nowMC) {

                    case 404:  //失败
                        myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.ford_失败请确认网络连接));
                        break;

                    case 201:  //不用更新
                        myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.ford_已是最新版本));
                        break;
                        
                        
                        default:
                            myPopupWindow.popupMessageOneButton(back, inflater, intent.getIntExtra("MGS", 0) + "");
                            break;
                }
            } else if (QueryVersionService.ACTION_EXTRA_DATA.equals(action)) {
                myPopupWindow.miss();
                L.e("收到广播：" + intent.getStringExtra("responseStr"));
                Intent in = new Intent(context, PopupUpActivity.class);
                in.putExtra("responseStr", intent.getStringExtra("responseStr"));
                startActivity(in);
            }


        }
    };


    MyPopupWindow.OnClickLitener popupClickListener = new MyPopupWindow.OnClickLitener() {
        @Override
        public void onMessageYesBack(final int backNameInt) {
           // Values above 100 are language choices offset by 100; for example 105 becomes index 5
           // and stores "koKR". Lower values are dialog button codes.
           if (backNameInt >100)
           {
               // Nothing happens when the chosen index equals the current one. nowLanguage is
               // updated before the switch, so after an unsupported choice (2, 3, 6 or 8) picking
               // it again shows no prompt.
               if (backNameInt-100!=nowLanguage)  //选择的语音不一样时再执行
               {
                   nowLanguage = backNameInt-100;
                   switch (backNameInt-100)
                   {
                       case 1:
                           // Saved indices are 1 zhCN, 4 enUS, 5 koKR, 7 deDE and 9 frFR; any
                           // index not listed here falls back to enUS. This must stay in step with
                           // the reverse mapping in the language click handler.
                           SharedPrefencesUtils.setStringSharePref(context,"Language","zhCN");
                           myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_语言设置成功),0);
                           break;
                       
                       case 2:
                           promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_暂不支持该语言), 3000);
                           break;
                       
                       case 3:
                           promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_暂不支持该语言), 3000);
                           break;
                       
                       case 4:
                           
                           SharedPrefencesUtils.setStringSharePref(context,"Language","enUS");
                           myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_语言设置成功),0);
                           break;
    
                       case 5:
                           
                           SharedPrefencesUtils.setStringSharePref(context,"Language","koKR");
                           myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_语言设置成功),0);
                           break;



                       case 6:

                           promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_暂不支持该语言), 3000);
                           break;

                       case 7:

                           SharedPrefencesUtils.setStringSharePref(context,"Language","deDE");
                           myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_语言设置成功),0);
                           break;


                           case 8:

                               promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_暂不支持该语言), 3000);
                           break;

                       case 9:

                           SharedPrefencesUtils.setStringSharePref(context,"Language","frFR");
                           myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_语言设置成功),0);
                           break;
                       
                       default:
                           SharedPrefencesUtils.setStringSharePref(context,"Language","enUS");
                           myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_语言设置成功),0);
                           break;
                   }
               }
               
           }else
           {
               switch (backNameInt) {
                   // Code 0 returns to MainActivity; FLAG_ACTIVITY_CLEAR_TOP closes the activities
                   // stacked above an existing MainActivity instead of stacking a new one.
                   case 0://返回主界面
               Intent in = new Intent(context, MainActivity.class);
               in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               startActivity(in);
               break;
               
               case 3://一键更新
                   // Code 3 switches the popup to its progress form before the download starts, so
                   // the 201 and 202 handler messages have a progress view to fill.
                   myPopupWindow.popupMessageUp(back, inflater,getString(R.string.ford_下载中),true);
                   download();//开始下载
                   break;
               }
           }
           
        }

        @Override
        public void onLinkDoneBack(int backNameInt) {

        }

        @Override
        public void onDateBack(String date) {
            L.e(date);
        }

        @Override
        public void onMessageFaliStartBack(boolean messageFaliStartIsPositive) {

        }
    };
    
    
    /**
     * Fetches the server's version name with a GET to one of two endpoints chosen by
     * Datas.upNetwork, then compares it case-insensitively with the installed version name.
     */
    private void getSreviceAPPversion() {
        OkHttpClient client = new OkHttpClient();
        Request request;
        if (Datas.upNetwork == 1) {
            request = new Request.Builder().get().url(API.getSreviceAPPversion1).build();
            L.e("getSreviceAPPversion1");
        } else {
            request = new Request.Builder().get().url(API.getSreviceAPPversion2).build();
        }

        Call call = client.newCall(request);
        // enqueue runs the callbacks on an OkHttp worker thread, so every popup change below goes
        // through runOnUiThread or showFail.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {     //失败
                showFail(getString(R.string.ford_失败请确认网络连接));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {   //成功
                if (response.code()==200) {
                    String responseStr = response.body().string();
                    String mgs="";

                    // The body text is compared as-is, so any whitespace or extra text in the
                    // response counts as a different version.
                    if (responseStr.equalsIgnoreCase(APKVersionCodeUtils.getVerName(SettingActivity.this)))  //是最新版
                    {
                        mgs=getString(R.string.ford_当前版本)+APKVersionCodeUtils.getVerName(SettingActivity.this)+"\n"+getString(R.string.ford_服务器版本)+responseStr+"\n"+getString(R.string.ford_版本一致);
                        final String finalMgs=mgs;
                        SettingActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                myPopupWindow.miss();
                                myPopupWindow.popupMessage(back, inflater,finalMgs,3);
                            }
                        });
                    }else //不是最新版
                    {
                        mgs=getString(R.string.ford_当前版本)+APKVersionCodeUtils.getVerName(SettingActivity.this)+"\n"+getString(R.string.ford_服务器版本)+responseStr+"\n"+getString(R.string.ford_发现新版本);
                    }
                    final String finalMgs=mgs;
                    SettingActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            myPopupWindow.miss();
                            myPopupWindow.popupMessage(back, inflater,finalMgs,3);
                        }
                    });
                } else {
                    // Any status other than 200 is reported with its numeric code appended.
                    showFail(getString(R.string.ford_error)+response.code());
                }
            }
        });

    }
    /**
     * Can be called from any thread: it posts to the UI thread, closes the current popup and shows
     * the message with a single button.
     */
    private void showFail(String fail) {
        //显示失败信息
        final String finalMgs=fail;
        SettingActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myPopupWindow.miss();
                myPopupWindow.popupMessageOneButton(back, inflater,finalMgs);
            }
        });
        
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that ClickUtil.isFastDoubleClick(50) flags are dropped before any action
            // runs.
            if (! ClickUtil.isFastDoubleClick(50)) {
                switch (v.getId()) {
                    
                    case R.id.back:

                        onBackPressed();
                        break;
                    
                    case R.id.hideSetting:
                        L.e("第"+clickNumber+"次点击");
                        
                        // The fifth tap opens HideSettingActivity: taps one to four raise the
                        // counter from 0 to 4, and the fifth finds it at 4, resets it and opens
                        // the page.
                        if (clickNumber < 4) {
                            clickNumber++;
                        } else {
                            clickNumber = 0;
                            myStartActivity(HideSettingActivity.class);
                        }
                        
                        // Each tap restarts a 200 ms timer whose message 111 resets the counter,
                        // so all five taps must come less than 200 ms apart.
                        mHandler.removeMessages(111);
                        mHandler.sendEmptyMessageDelayed(111, 200);
                        break;
                    
                    case R.id.Member:
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.notopen), 2000);
                        break;
                    
                    
                    case R.id.upAPP: //升级程序
                        try {
                            // Shows a "getting version number" popup that the version broadcast
                            // receiver later dismisses; the check itself runs in the application's
                            // query service.
                            myPopupWindow.popupMessageUp(back, inflater,getString(R.string.ford_正在获取版本号),false);
                        } catch (Exception e) {
                       
                        }
                        mainApplication.getQueryService().manualCheckUpdate();
                        break;
                    
                    case R.id.upMCU: //升级中控
                        myStartActivity(ChooseBtOneActivity.class);
                        break;
                    
                    case R.id.language: //语言切换
                        // Turns the saved language code back into the picker index so the popup
                        // can mark the current choice; a missing or unknown code counts as enUS,
                        // index 4. Besides the saved codes, zhTW maps to 2, jaJP to 6 and ruRU to
                        // 8.
                        String Language = SharedPrefencesUtils.getStringSharePref(context,"Language","enUS"); //获取sp的语音设置
                        switch (Language)
                        {
                            
                            case "zhCN":
                                nowLanguage=1;
                                break;
                            
                            case "zhTW":
                                nowLanguage=2;
                                break;
    
                            case "koKR":
                                nowLanguage=5;
                                break;
    
                            case "enUS":
                                nowLanguage=4;
                                break;
    
                            case "jaJP":
                                nowLanguage=6;
                                break;
    
                            case "ruRU":
                                nowLanguage=8;
                                break;


                            case "deDE":
                                nowLanguage=7;
                                break;

                            case "frFR":
                                nowLanguage=9;
                                break;
                            
                                default:
                                    nowLanguage=4;
                                    break;
                        }
                        
                        myPopupWindow.popupLanguage(context, back, inflater,nowLanguage);
                        
                        break;
                    
                    case R.id.font: //字体切换
                        myStartActivity(FontActivity.class);
                        break;
                    
                    case R.id.Explain://说明书
                        // The manual opens only when both application flags are set; otherwise a
                        // fixed error prompt shows which check failed.
                        if (mainApplication.isQBS)
                        {
                            if (mainApplication.isFileCopy) //复制文件成功
                            {
                                myStartActivity(ExplainActivity.class);
                            }else
                            {
                                promptPopupWindow.popupPrompt(back, inflater, "Error 1  CopyFail", 3000);
                            }
                        }else
                        {
                            promptPopupWindow.popupPrompt(back, inflater, "Error 2  QBSFail", 3000);
                        }

                        break;
                    
                    default:
                        break;
                }
            }
        }
    };
    
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    // Delayed reset posted by the hidden-settings tap handler.
                    clickNumber = 0;
                    break;
                
                case 201:
                    // When the length is unknown (total < 0), the bytes read so far are shown as
                    // the total, so both figures match.
                    myPopupWindow.setPro(FormetFileSize(total < 0 ? readBytes : total), FormetFileSize(readBytes));
                    break;
                
                case 202:
                    myPopupWindow.setPro(FormetFileSize(total < 0 ? readBytes : total),FormetFileSize(readBytes));
                    break;
                
                case 203:
                    // Download finished: the popup closes and the package installer is opened for
                    // the written file.
                    myPopupWindow.miss();
                    if (file!=null)
                    {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        //7.0 以上默认不支持file类型的host转换，android.os.FileUriExposedException,不能直接使用intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive")
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // On Android 7.0 and later a content URI from FileProvider is used,
                            // and read permission is granted to the app that handles the intent;
                            // setFlags replaces any earlier flags.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    
                            Uri contentUri = FileProvider.getUriForFile(context,
                                    "com.bradanix.jisaiclothesford.fileProvider",
                                    file);
    
                            intent.setDataAndType(contentUri,
                                    "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                        
                    }
                    break;
                
                case 204:
                    // Any error while writing, including a non-200 reply, ends here with the
                    // failure popup.
                    showFail(getString(R.string.ford_下载失败));
                    
                    break;
                
                
                
                default:
                    break;
            }
        }
    };
    
    /**
     * Builds the download request and hands it to OkHttp; enqueue returns at once, so the thread
     * ends quickly and the transfer continues on OkHttp's callback thread.
     */
    private class DownloadThread extends Thread {
        
        @Override
        public void run() {
            super.run();
            // The 600-second read timeout allows long pauses between chunks of a large APK;
            // connecting still fails after 20 seconds.
            final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(20, TimeUnit.SECONDS).readTimeout(600, TimeUnit.SECONDS).build();
            // The POST form always carries download=app; the endpoint depends on Datas.upNetwork
            // as in the version check.
            FormBody formBody = new FormBody.Builder().add("download", "app").build();
            Request request;
            if (Datas.upNetwork==1)
            {
                request= new Request.Builder().url(API.download1).post(formBody).build();
            }else
            {
                request= new Request.Builder().url(API.download2).post(formBody).build();
            }

            Call call = client.newCall(request);
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                    L.e("失败2");
                    // Connection failures skip mHandler and go straight to showFail.
                    showFail(getString(R.string.ford_失败请确认网络连接));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    InputStream is = null;
                    FileOutputStream fos = null;
                    
                    try {
                        // A non-200 status is turned into an exception so the catch below sends
                        // message 204.
                        if (response.code() != 200) throw new IOException("HTTP " + response.code());
                        is = response.body().byteStream();
                        // OkHttp's contentLength returns -1 when the server does not give the
                        // length, which the progress code treats as unknown.
                        total = response.body().contentLength();
                        process=0;
                        L.e("文件大小"+total);
                        mHandler.sendEmptyMessage(201);
                        if (is != null) {
                            // A fixed name in the app's private files directory; an existing copy
                            // is deleted so the new file starts empty.
                            file =  new File(getFilesDir(), "a.apk");
                            L.e(file.toString());
                            if (file.exists())
                            {
                                file.delete();
                            }
                            file.createNewFile();
                            fos = new FileOutputStream(file);
                            byte[] buf = new byte[1024];
                            readBytes = 0;
                            int ch;
                            while ((ch = is.read(buf)) != -1) {
                                
                                
                                fos.write(buf, 0, ch);
                                readBytes+=ch;
                                // Sends a progress update once the percentage has moved more than
                                // one point past the last reported value, or on every chunk when
                                // the length is unknown. For example, with total 2,000,000 and
                                // process 0, after 21,504 bytes the percentage is 1.075, so 202 is
                                // sent and process becomes 1.
                                if (total < 0 || (((float)readBytes/(float)total)*100)-process>1)
                                {
                                    process=(int)(((float)readBytes/(float)total)*100);
                                    mHandler.sendEmptyMessage(202);
                                }
                                
                            }
                        }
                       
                        fos.flush();
                       
                        if (fos != null) {
                            fos.close();
                        }
                        // Sent only after the stream has been fully written and closed, so the
                        // installer never sees a partial file.
                        mHandler.sendEmptyMessage(203);
                        
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(204);
                        
                    } finally {
                        // Closing again here covers the exception path; any error while closing is
                        // ignored.
                        try {
                            if (is != null)
                                is.close();
                        } catch (IOException e) {
                        }
                        try {
                            if (fos != null)
                                fos.close();
                        } catch (IOException e) {
                        }
                    }
                    
                    
                }
            });
            
        }
        
    }

    /**
     * Each call starts a new thread, and each transfer writes the same file and shared fields.
     */
    private void download() {
        DownloadThread myThread = new DownloadThread();
        myThread.start();
    }
    
    SeekBar.OnSeekBarChangeListener volumeSeekListener = new SeekBar.OnSeekBarChangeListener() {
        
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            
            // Applied on every change, including the setProgress call in initData, which just sets
            // the volume it already read.
            mInstance.setMediaVolume(progress);
        }
        
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }
        
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
   
    /**
     * Current language picker index from 1 to 9, set when the picker opens and compared when a
     * choice comes back.
     */
    int nowLanguage;
    /**
     * Uses binary steps of 1024, 1024², 1024³ and two decimals: 1536 becomes "1.50K" and 512
     * becomes "512.00B". The "#.00" pattern prints no leading zero, so 0 becomes ".00B".
     */
    public String FormetFileSize(long fileS) {//将文件大小转化为可读大小
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024.00) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576.00) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824.00) + "G";
        }
        return fileSizeString;
    }




    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, such as the delayed tap-counter reset, so they do not run
        // against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a MyPopupWindow popup is showing, touches are kept from the activity's own views.
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null && myPopupWindow.getPopupWindow().isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        L.e("onBackPressed");

     // Back is ignored while a popup is showing, so a dialog such as the download progress cannot
     // be left by pressing back.
     if (myPopupWindow!=null && myPopupWindow.getPopupWindow()!=null && myPopupWindow.getPopupWindow().isShowing())
     {

     }else
     {
         super.onBackPressed();
     }
    }
}
