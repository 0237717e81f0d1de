/*
 * Serves as the app's process-wide state holder and start-up routine. onCreate loads stored
 * settings into Datas, binds the Bluetooth service and the version-query service, and applies the
 * chosen font. It starts X5 browser-core set-up and copies the two explanation PDFs from assets to
 * shared storage when needed. The many static fields are shared counters, flags and per-slot
 * arrays that screens read and write directly, and the isFileCopy and isQBS flags record whether
 * the PDF copy and the X5 core are ready. getService, connect and disconnect reach the bound
 * Bluetooth service once its connection callback has run.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.bradanix.inkslibrary.sp.SharedPrefencesUtils;
import com.bradanix.inkslibrary.utils.APKVersionCodeUtils;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.service.BTServiceForMore;
import com.bradanix.jisaiclothesforfortis.service.QueryVersionService;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.TbsListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainApplication extends Application {
    public static int index = 1;
    public boolean isFileCopy = false;
    public boolean isQBS = false;
    public static Typeface typeFace;
    public static int sendID;
    public static int sendIndex;
    public static Context sContext;
    public static int workTimeN = Datas.work_time;//工作时间
    public static int restTimeN = Datas.rest_time;//休息时间
    public static int nowStrengthLV = 0;
    /**
     * Twelve slots that all start at zero, paired index for index with the twelve false entries of
     * partChoosed.
     */
    public static int[] strengths = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    public static boolean[] partChoosed = {false, false, false, false, false, false, false, false, false, false, false, false};
    /**
     * Computed from whatever Datas.training_time holds when this class is initialised, which is
     * before onCreate reads the stored training_time. For example, 20 minutes gives 1200 seconds,
     * and remainingTime starts from this same value.
     */
    public static int countTime = Datas.training_time * 60;
    public static boolean isStart = false;
    public static boolean isPause = false;
    public static int remainingTime = countTime;
    public static int onPauSountTime;
    public static long onPauseTime = 0;
    public static boolean usePauseTime = false;
    public static boolean emsOn = true;
    public static boolean isUsed = true;
    public static boolean recive = false;
    public static int strengthButton = 0;
    public static int timeButton = 0;
    public static ArrayList<Integer> pros = new ArrayList<>();
    public static ArrayList<Integer> batts = new ArrayList<>();
    private BTServiceForMore btServiceForMore;
    private QueryVersionService queryVersionService;
    /**
     * Number of activities currently started; it is raised in onActivityStarted and lowered in
     * onActivityStopped, so a move from 0 to 1 marks a return to the foreground and a move back to
     * 0 marks a move to the background.
     */
    int mCount;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        // Settings are read with a default for each key, so a first run with empty preferences
        // still gets usable values, such as theme 2 or 20 training minutes.
        Datas.myThem = SharedPrefencesUtils.getIntSharePref(this, "myThem", 2);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }
            @Override
            public void onActivityStarted(Activity activity) {
                mCount++;
                if (mCount == 1) {
                    //说明从后台回到了前台
                    Log.e("app跳转到前台","app跳转到前台");
                }
            }
            @Override
            public void onActivityResumed(Activity activity) {
            }
            @Override
            public void onActivityPaused(Activity activity) {
            }
            @Override
            public void onActivityStopped(Activity activity) {
                mCount--;
                if (mCount == 0) {
                    //说明从前台回到了后台
                    Log.e("app跳转到后台","app跳转到后台");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        // BIND_AUTO_CREATE starts each service if needed. The service fields stay null until the
        // matching onServiceConnected callback runs, which happens after onCreate returns.
        Intent gattServiceIntent = new Intent(this, BTServiceForMore.class);
        bindService(gattServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
        Intent QServiceIntent = new Intent(this, QueryVersionService.class);
        bindService(QServiceIntent, queryVersionConn, Context.BIND_AUTO_CREATE);
        //从SP获取数据
        //网络状态
        Datas.upNetwork = SharedPrefencesUtils.getIntSharePref(this, "upNetwork", 1);
        //logo字体
        Datas.logoFont = SharedPrefencesUtils.getStringSharePref(this, "logoFont",
                "BatmanForeverAlternate.ttf");
        //logo
        Datas.logo = SharedPrefencesUtils.getIntSharePref(this, "logo", 2);
        //应用字体
        Datas.font = SharedPrefencesUtils.getStringSharePref(this, "font", "default");
        //衣服样式
        Datas.clothesStyle = SharedPrefencesUtils.getIntSharePref(this, "clothesStyle", 10);
        //单次脉冲持续时间
        Datas.mode_all_pulse = SharedPrefencesUtils.getIntSharePref(this, "mode_all_pulse", 40);
        //训练时间(分钟)
        Datas.training_time = SharedPrefencesUtils.getIntSharePref(this,
                "training_time", 20);
        //Mode 1~4 频率
        Datas.mode_all_hz_1 = SharedPrefencesUtils.getIntSharePref(this, "mode_all_hz_1", 20);
        Datas.mode_all_hz_2 = SharedPrefencesUtils.getIntSharePref(this, "mode_all_hz_2", 40);
        Datas.mode_all_hz_3 = SharedPrefencesUtils.getIntSharePref(this, "mode_all_hz_3", 60);
        Datas.mode_all_hz_4 = SharedPrefencesUtils.getIntSharePref(this, "mode_all_hz_4", 80);
        // S波 高/中/低
        Datas.s_high = SharedPrefencesUtils.getIntSharePref(this, "s_high", 25);
        Datas.s_mid = SharedPrefencesUtils.getIntSharePref(this, "s_mid", 15);
        Datas.s_low = SharedPrefencesUtils.getIntSharePref(this, "s_low", 5);
        // Mode 1~4 A/B波
        Datas.mode_1_wave_A = SharedPrefencesUtils.getIntSharePref(this, "mode_1_wave_A", 1);
        Datas.mode_1_wave_B = SharedPrefencesUtils.getIntSharePref(this, "mode_1_wave_B", 2);
        Datas.mode_2_wave_A = SharedPrefencesUtils.getIntSharePref(this, "mode_2_wave_A", 2);
        Datas.mode_2_wave_B = SharedPrefencesUtils.getIntSharePref(this, "mode_2_wave_B", 2);
        Datas.mode_3_wave_A = SharedPrefencesUtils.getIntSharePref(this, "mode_3_wave_A", 3);
        Datas.mode_3_wave_B = SharedPrefencesUtils.getIntSharePref(this, "mode_3_wave_B", 2);
        Datas.mode_4_wave_A = SharedPrefencesUtils.getIntSharePref(this, "mode_4_wave_A", 4);
        Datas.mode_4_wave_B = SharedPrefencesUtils.getIntSharePref(this, "mode_4_wave_B", 2);
        // 最大工作时长 休息时长
        Datas.maxWorkRestTime = SharedPrefencesUtils.getIntSharePref(this, "maxWorkRestTime", 60);
        //教练名称
        Datas.coachName = SharedPrefencesUtils.getStringSharePref(this, "coachName", "");
        //存储教练ID
        Datas.coachId = SharedPrefencesUtils.getIntSharePref(this, "coachId", -1);
        // Needs Datas.font, which is loaded a few lines above, so this call must stay after the
        // preference reads.
        setTypeface(Datas.font);
        L.e("savePAth :" + getExternalCacheDir());
        // The PDF copies below write into this directory, so it is created first;
        // copyFileFromAssets does not create parent directories.
        File file = new File("/storage/emulated/0/TbsReaderTemp");
        if (!file.exists()) {
            file.mkdirs();
            L.e("没有目录，创建");
        } else {
            L.e("已有目录");
        }
        ckeckQbSdk();
        boolean isCopy = false;
        //检查文件
        //1.查看版本号
        //2、版本号不一样，拷贝
        //3、版本号一样，看看复制是否完成
        String saveVer = SharedPrefencesUtils.getStringSharePref(this, "version", "0");
        String appVer = APKVersionCodeUtils.getVerName(this);
        isCopy = SharedPrefencesUtils.getBooleanSharePref(this, "isCopy", false);
        if (saveVer.equals(appVer)) {
            if (!isCopy) {
                copyFile();
            } else {
                isFileCopy = true;
            }
        } else {
            copyFile();
        }
    }

    /**
     * Copies both PDFs and sets the isCopy preference and isFileCopy to true only if both copies
     * report success. A single failure leaves both false, so the next start tries again.
     */
    private void copyFile() {
        boolean copy_cn = false;
        boolean copy_us = false;
        copy_cn = copyFileFromAssets(this, "Explain_cn.pdf", "/storage/emulated/0/TbsReaderTemp/Explain_cn.pdf");
        if (copy_cn) {
            L.e("复制成功(中文)");
        } else {
            L.e("复制失败（中文）");
        }
        copy_us = copyFileFromAssets(this, "Explain_us.pdf", "/storage/emulated/0/TbsReaderTemp/Explain_us.pdf");
        if (copy_us) {
            L.e("复制成功（英文）");
        } else {
            L.e("复制失败（英文）");
        }
        if (copy_cn && copy_us) {
            SharedPrefencesUtils.setBooleanSharePref(MainApplication.this, "isCopy", true);
            isFileCopy = true;
        } else {
            SharedPrefencesUtils.setBooleanSharePref(MainApplication.this, "isCopy", false);
            isFileCopy = false;
        }
    }

    public BTServiceForMore getService() {
        return btServiceForMore;
    }

    public QueryVersionService getQueryService() {
        return queryVersionService;
    }

    /**
     * Needs btServiceForMore to have been set by mServiceConnection; before the service is
     * connected, this call has no service to forward the MAC address to.
     */
    public void connect(String mac) {
        btServiceForMore.connect(mac);
    }

    public void disconnect(String mac) {
        btServiceForMore.close(mac);
    }

    /**
     * Code to manage Service lifecycle.
     */
    private final ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The binder is cast to the service's LocalBinder, so this only works for a service
            // bound inside the same process. initialize() is called once per connection, and a
            // false result is only logged.
            btServiceForMore = ((BTServiceForMore.LocalBinder) service).getService();
            if (!btServiceForMore.initialize()) {
                Log.e("MainApplication", "Unable to initialize Bluetooth");
            } else {
                Log.e("MainApplication", "服务绑定成功");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e("MainApplication", "服务解除绑定");
        }
    };
    private final ServiceConnection queryVersionConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            queryVersionService = ((QueryVersionService.LocalBinder) service).getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.e("MainApplication", "服务解除绑定");
        }
    };

    /**
     * Picks Typeface.DEFAULT for the value "default"; any other value is treated as a file name
     * under assets/fonts/. The result is stored in the static typeFace field and then written by
     * reflection into Typeface's static SERIF field, so later reads of Typeface.SERIF return this
     * font. A missing field or access error is printed and the method carries on.
     */
    public void setTypeface(String font) {
        //更改系统字体（全局字体）
        switch (font) {
            case "default":
                typeFace = Typeface.DEFAULT;
                break;
            default:
                typeFace = Typeface.createFromAsset(getAssets(), "fonts/" + font);
                break;
        }

        try {
            Field field = Typeface.class.getDeclaredField("SERIF");
            field.setAccessible(true);
            field.set(null, typeFace);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts X5 core initialisation and registers download and install listeners. isQBS becomes
     * true when view set-up finishes, whatever the boolean argument is, or when a core install
     * finishes.
     */
    public void ckeckQbSdk() {
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean arg0) {
                //x5內核初始化完成的回调
                L.e("onViewInitFinished：" + arg0);
                isQBS = true;
            }
            @Override
            public void onCoreInitFinished() {
                L.e("onCoreInitFinished");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(this, cb);
        QbSdk.setTbsListener(new TbsListener() {
            @Override
            public void onDownloadFinish(int code) {
                //tbs内核下载完成回调
                L.e("tbs内核下载完成回调" + code);
            }

            @Override
            public void onInstallFinish(int i) {
                //内核安装完成回调，
                L.e("内核安装完成回调" + i);
                isQBS = true;
            }

            @Override
            public void onDownloadProgress(int i) {
                //下载进度监听
                L.e("下载进度监听：" + i);
            }
        });
    }

    /**
     * Reports only whether the Chinese PDF exists at the fixed path; the English copy is not
     * checked, and any exception counts as absent.
     */
    public boolean ckeckFile() {
        boolean isFile = false;
        try {
            File filePDF = new File("/storage/emulated/0/TbsReaderTemp/Explain_cn.pdf");
            if (!filePDF.exists()) {
                isFile = false;
            } else {
                isFile = true;
            }
        } catch (Exception e) {
            isFile = false;
        }
        return isFile;
    }

    /**
     * Overwrites newPath with the asset's bytes in 1024-byte chunks. An existing file is deleted
     * and recreated first; if that delete fails, the file is left as it is and the method still
     * returns true without writing. An IOException, such as a missing asset or an unwritable path,
     * is logged and gives false.
     */
    public static boolean copyFileFromAssets(Context context, String oldPath, String newPath) {
        boolean copyIsFinish = false;
        try {
            InputStream is = context.getResources().getAssets().open(oldPath);
            File file = new File(newPath);
            if (!file.exists()) {
                file.createNewFile();
                Log.e("创建文件成功", file.toString());
            } else {
                Log.e("文件已存在", file.toString());
                if (file.delete()) {
                    Log.e("文件已存在", "删除成功");
                    file.createNewFile();
                } else {
                    Log.e("文件已存在", "删除失败");
                    if (file.isFile()) {
                        L.e("file.isFile()");
                    } else {
                        L.e("非file.isFile()");
                    }
                    is.close();
                    return true;
                }
            }
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int byteCount = 0;
            // read returns -1 at the end of the stream, so the loop stops there, and a read of 0
            // bytes also ends it.
            while ((byteCount = is.read(buffer)) > 0) {//循环从输入流读取 buffer字节
                fos.write(buffer, 0, byteCount);//将读取的输入流写入到输出流
            }
            fos.close();//关闭流
            is.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            L.e("IOException:" + e.toString());
        }
        return copyIsFinish;
    }
}
