/*
 * Scans for BLE devices whose names contain one of a fixed set of substrings, lets the user pick
 * up to four from a list, and then connects them one after another. Scan results go from
 * leCallback through addDevice into btListBeans, which backs the BTListAdapter. Item taps copy the
 * picked beans into choosedLinks and enable the next button. The handler sequences the connect and
 * disconnect runs: each step calls mainApplication, and either the base-class callbacks linkTure
 * and linkFlast or a timeout post a message that advances nowLinkingIndex. The flags isLInk and
 * outLink tell linkFlast whether a drop belongs to the connect run, the disconnect run, or
 * neither.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.adapter.BTListAdapter;
import com.bradanix.jisaiclothesforfortis.bean.BTListBean;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;
import com.bradanix.jisaiclothesforfortis.popup.PromptPopupWindow;
import com.bradanix.jisaiclothesforfortis.service.SampleGattAttributes;

import java.util.ArrayList;
import java.util.List;

public class ChooseBtActivity extends BaseActivity {

    private boolean isScan = true;

    private Animation animation;

    private ImageView back;
    private ImageView btView;
    private ImageView refreshView;
    private ListView listView;
    private Button next;

    /**
     * Every device shown in the list, at most one row per MAC as enforced by addDevice; it is
     * cleared on pause, on rescan and at the end of a disconnect run.
     */
    private ArrayList<BTListBean> btListBeans = new ArrayList<>();
    private BTListAdapter btListAdapter;

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    /**
     * True while a scan started by scanLeDevice is running; it keeps start and stop from running
     * twice and is cleared on stop and on scan failure.
     */
    private boolean mScanning = false;

    private LayoutInflater inflater;
    private MyPopupWindow myPopupWindow;
    private PromptPopupWindow promptPopupWindow;

    //选中个数
    private int choosedNumber;
    //存放已选中的蓝牙，用于下一步连接蓝牙
    private ArrayList<BTListBean> choosedLinks = new ArrayList<>();
    //当前正在连接蓝牙的下标
    private int nowLinkingIndex;
    //处于断开连接状态
    private boolean outLink = false;
    //处于连接蓝牙状态
    private boolean isLInk = false;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_choose_bt);
        inflater = getLayoutInflater();
        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(popupClickListener);
        promptPopupWindow = new PromptPopupWindow();

        // Use this checkt o determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "该设备不支持BLE蓝牙", Toast.LENGTH_SHORT).show();
            finish();
        }
        // Initializes a Bluetooth adapter through BluetoothManager.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getBluetoothLeScanner returns null while Bluetooth is off, so scanLeDevice looks the
        // adapter and scanner up again whenever the scanner is still null.
        mBluetoothAdapter = bluetoothManager.getAdapter();
        mBluetoothLeScanner = mBluetoothAdapter == null ? null : mBluetoothAdapter.getBluetoothLeScanner();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
    }

    @Override
    public void initView() {
        back = findViewById(R.id.back);
        btView = findViewById(R.id.bt);
        refreshView = findViewById(R.id.Refresh);
        // Level 0 matches what scanLeDevice sets when a scan starts; level 1 is set on stop or on
        // scan failure.
        btView.setImageLevel(0);

        isScan = true;
        next = findViewById(R.id.next);
        back.setOnClickListener(viewClickListener);
        btView.setOnClickListener(viewClickListener);
        refreshView.setOnClickListener(viewClickListener);
        next.setOnClickListener(viewClickListener);
        //加载动画
        animation = AnimationUtils.loadAnimation(this, R.anim.img_animation);
        LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
        animation.setInterpolator(lin);
        btView.startAnimation(animation);//开始动画

        listView = findViewById(R.id.ListView);
    }

    @Override
    public void initData() {
        // The lists are cleared rather than replaced, so the adapter built below keeps pointing at
        // the same btListBeans that scanning and clearing change, and notifyDataSetChanged is
        // enough to refresh it.
        choosedNumber = 0;
        choosedLinks.clear();
        btListBeans.clear();
        btListAdapter = new BTListAdapter(ChooseBtActivity.this, btListBeans);
        listView.setAdapter(btListAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initViewData() {

    }

    /**
     * Receives the name and MAC of a device that connected. A match marks that bean as linked and
     * replaces the pending 120 s timeout with a 1.5 s message 301, which moves the run on to the
     * next device.
     */
    @Override
    public void linkTure(String name, String mac) {
        // Only a callback for the device currently being connected counts. Callbacks for other
        // MACs, or after the sequence ended or the list was cleared, are ignored so they cannot
        // advance the sequence.
        if (nowLinkingIndex < choosedLinks.size() && mac.equals(choosedLinks.get(nowLinkingIndex).getMac())) {
            choosedLinks.get(nowLinkingIndex).setLinking(true);
            handler.removeMessages(301);
            handler.sendEmptyMessageDelayed(301, 1500);
        }

    }

    /**
     * Receives the name and MAC of a device that dropped; the flags decide what the drop means.
     */
    @Override
    public void linkFlast(String name, String mac) {

        // During a disconnect run any drop advances after 0.5 s, replacing the pending 5 s timeout
        // for message 302, without checking which MAC dropped.
        if (outLink) {
            handler.removeMessages(302);
            handler.sendEmptyMessageDelayed(302, 500);
        } else {
            // During a connect run only the current device counts: it is marked unlinked and the
            // run advances after 0.5 s instead of waiting for the 120 s timeout.
            if (isLInk) {
                if (nowLinkingIndex < choosedLinks.size() && mac.equals(choosedLinks.get(nowLinkingIndex).getMac())) {
                    choosedLinks.get(nowLinkingIndex).setLinking(false);
                    handler.removeMessages(301);
                    handler.sendEmptyMessageDelayed(301, 500);
                }
            } else {
                // Outside both runs a drop is unexpected, so a 4 s prompt anchored to the back
                // button shows the device name.
                promptPopupWindow.popupPrompt(back, inflater, name + "  " + getString(R.string.ford_断开连接), 4000);
            }
        }
    }

    @Override
    public void linkData(String data, String mac) {


    }

    @Override
    protected void linkExcessFour() {
        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_连接超过4个), 2000);
    }

    /**
     * The list is refreshed first because onPause cleared btListBeans without notifying the
     * adapter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        btListAdapter.notifyDataSetChanged();
        if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            // An OFF adapter is enabled here; in a transitional state message 102 polls every 0.5
            // s instead.
            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                mBluetoothAdapter.enable();
                handler.removeMessages(101);
                handler.sendEmptyMessageDelayed(101, 500);
            } else {
                handler.removeMessages(102);
                handler.sendEmptyMessageDelayed(102, 500);
            }
        }
        // Removing first keeps only one pending 101 even when the OFF branch above already posted
        // one; 101 re-posts itself until the state is ON and then starts the scan.
        handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(101, 500);

    }

    /**
     * Leaving the screen stops the scan and drops the list and the selection, so a resumed screen
     * starts empty and scans again.
     */
    @Override
    protected void onPause() {
        super.onPause();
        scanLeDevice(false);
        btListBeans.clear();
        choosedNumber = 0;
        choosedLinks.clear();
    }

    /**
     * Clicks for which ClickUtil.isFastDoubleClick(50) returns true are dropped before any action
     * runs.
     */
    View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!ClickUtil.isFastDoubleClick(50)) {
                switch (view.getId()) {
                    case R.id.back:
                        onBackPressed();
                        break;
                    // The scan button toggles: it stops a running scan, or else clears the list
                    // and selection, disables next and starts a new scan.
                    case R.id.bt:
                        if (mScanning) {
                            scanLeDevice(false);
                        } else {
                            next.setEnabled(false);
                            next.setTextColor(getResources().getColor(R.color.color7));
                            btListBeans.clear();
                            choosedNumber = 0;
                            choosedLinks.clear();
                            btListAdapter.notifyDataSetChanged();
                            scanLeDevice(true);
                        }


                        break;
                    // Refresh always clears, but scanLeDevice(true) does nothing while mScanning
                    // is set, so during a running scan the list refills only from advertisements
                    // that arrive after the clear.
                    case R.id.Refresh:


                        next.setEnabled(false);
                        next.setTextColor(getResources().getColor(R.color.color7));
                        btListBeans.clear();
                        choosedNumber = 0;
                        choosedLinks.clear();
                        btListAdapter.notifyDataSetChanged();
                        scanLeDevice(true);

                        break;
                    // Starts the connect run. isLInk makes linkFlast treat drops as part of it,
                    // and the first chosen device is connected with a 120 s timeout. Each later
                    // 301 moves the index on, so with three chosen devices indexes 0, 1 and 2 are
                    // tried and the fourth 301 shows the done popup.
                    case R.id.next:

                        isLInk = true;
                        scanLeDevice(false);
                        nowLinkingIndex = 0;
                        if (nowLinkingIndex < choosedLinks.size()) {
                            myPopupWindow.popupLinking(back, inflater, choosedLinks.get(nowLinkingIndex).getName());
                            mainApplication.connect(choosedLinks.get(nowLinkingIndex).getMac());
                            handler.sendEmptyMessageDelayed(301, 120000);
                        }
                        break;

                }
            }
        }
    };

    /**
     * Toggles a row. Deselecting removes the first choosedLinks entry with the same MAC. Selecting
     * is allowed only while fewer than four are chosen, so a fifth tap changes nothing and
     * choosedNumber stays within 0 to 4.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            if (btListBeans.get(i).isChoosed()) {
                btListBeans.get(i).setChoosed(false);
                choosedNumber--;
                btListAdapter.notifyDataSetChanged();

                for (int j = 0; j < choosedLinks.size(); j++) {
                    if (choosedLinks.get(j).getMac().equals(btListBeans.get(i).getMac())) {
                        choosedLinks.remove(j);
                        break;
                    }
                }

            } else if (choosedNumber < 4) {
                btListBeans.get(i).setChoosed(true);
                choosedNumber++;
                btListAdapter.notifyDataSetChanged();
                // The bean starts unlinked. choosedLinks holds the same object as the list, so
                // later setLinking calls change that row's bean too.
                btListBeans.get(i).setLinking(false);
                choosedLinks.add(btListBeans.get(i));
            }
            // Next is enabled exactly when at least one device is chosen, including picks made
            // while a scan is still running.
            if (choosedNumber > 0) {
                next.setEnabled(true);
                next.setTextColor(getResources().getColor(R.color.color8));
            } else {
                next.setEnabled(false);
                next.setTextColor(getResources().getColor(R.color.color7));
            }
        }
    };

    /**
     * Request code matched in onActivityResult.
     */
    private static final int REQUEST_ENABLE_BT = 1;

    /**
     * Created on the main thread, so every message runs there. 101 and 102 wait for the adapter to
     * turn on and then scan, 301 steps the connect run and 302 steps the disconnect run; onDestroy
     * removes all pending messages.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 101 never enables the adapter itself; it only re-posts every 0.5 s until the state
            // is ON.
            if (msg.what == 101) {
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    scanLeDevice(true);
                } else {
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(101, 500);
                }
            }
            // 102 enables an OFF adapter and stops there without re-posting; it keeps polling only
            // while the state is in transition.
            if (msg.what == 102) {
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    scanLeDevice(true);
                } else {
                    if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                        mBluetoothAdapter.enable();
                    } else {
                        handler.removeMessages(102);
                        handler.sendEmptyMessageDelayed(102, 500);
                    }

                }

            }
            if (msg.what == 200) {

            }
            if (msg.what == 201) {

            }
            // A 301 comes from a success after 1.5 s, a matching failure after 0.5 s, or the 120 s
            // timeout. Each one moves to the next index and posts a fresh timeout for that device.
            if (msg.what == 301) {
                nowLinkingIndex++;
                if (nowLinkingIndex < choosedLinks.size()) {
                    myPopupWindow.popupLinking(back, inflater, choosedLinks.get(nowLinkingIndex).getName());
                    mainApplication.connect(choosedLinks.get(nowLinkingIndex).getMac());
                    handler.sendEmptyMessageDelayed(301, 120000);
                } else {
                    // Once every device has had its turn, the connect run ends and the done popup
                    // receives choosedLinks, whose beans carry the linking flags set above.
                    isLInk = false;
                    myPopupWindow.miss();
                    myPopupWindow.popupLinkDone(ChooseBtActivity.this, back, inflater, choosedLinks);
                }
            }
            // 302 follows the same pattern for disconnecting, with a 5 s timeout per device. After
            // the last device the selection and list are reset and a new scan begins.
            if (msg.what == 302) {
                nowLinkingIndex++;
                if (nowLinkingIndex < choosedLinks.size()) {
                    myPopupWindow.popupLinking(back, inflater, choosedLinks.get(nowLinkingIndex).getName());
                    mainApplication.disconnect(choosedLinks.get(nowLinkingIndex).getMac());
                    handler.sendEmptyMessageDelayed(302, 5000);
                } else {
                    myPopupWindow.miss();
                    outLink = false;
                    next.setEnabled(false);
                    next.setTextColor(getResources().getColor(R.color.color7));
                    btListBeans.clear();
                    choosedNumber = 0;
                    choosedLinks.clear();
                    btListAdapter.notifyDataSetChanged();
                    scanLeDevice(true);
                }
            }
        }
    };

    /**
     * 添加新蓝牙
     */
    private void addDevice(BluetoothDevice device) {
        // Rows are matched by MAC ignoring case, so repeated advertisements from a device never
        // add a second row.
        for (int i = 0; i < btListBeans.size(); i++) {
            if (btListBeans.get(i).getMac().equalsIgnoreCase(device.getAddress())) {
                return;
            }
        }
        BTListBean bean = new BTListBean();
        bean.setMac(device.getAddress());
        bean.setChoosed(false);
        // Every "M%" in the name is replaced with "LF" for display. Callers pass only devices with
        // non-null names, and these getName calls rely on that.
        if (device.getName().indexOf("M%")!=-1){
            bean.setName(device.getName().replace("M%", "LF"));
        } else {
            bean.setName(device.getName());
        }
        btListBeans.add(bean);
        btListAdapter.notifyDataSetChanged();
    }

    /**
     * 开启关闭蓝牙搜索
     */
    private void scanLeDevice(final boolean enable) {
        //如果蓝牙未打开
        if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            // With the adapter off there is no scan to stop; onResume turns it on again.
            if (!enable) {
                return;
            }

            // A start request while Bluetooth is not on is put off. An OFF adapter is enabled and
            // message 101 retries in 0.5 s; any other state is left to message 102.
            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                mBluetoothAdapter.enable();
                handler.removeMessages(101);
                handler.sendEmptyMessageDelayed(101, 500);
            } else {
                handler.removeMessages(102);
                handler.sendEmptyMessageDelayed(102, 500);
            }


            return;
        }

        if (enable) {
            //开始搜索蓝牙
            L.e("enable");
            if (!mScanning) {
                // Next stays disabled when a scan begins; choosing a row during the scan enables
                // it again.
                next.setEnabled(false);
                next.setTextColor(getResources().getColor(R.color.color7));
                mScanning = true;
                btView.setImageLevel(0);
                // The scanner is null if the adapter was off in setMainView, so it is looked up
                // again now that the state is ON.
                if (mBluetoothLeScanner == null) {
                    final BluetoothManager bluetoothManager =
                            (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                    mBluetoothAdapter = bluetoothManager.getAdapter();
                    mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                }
                L.e("enable:开始搜索");
                List<ScanFilter> bleScanFilters = new ArrayList<>();
                bleScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SampleGattAttributes.SERVICE1)).build());
                bleScanFilters.add(new ScanFilter.Builder().setServiceUuid(new ParcelUuid(SampleGattAttributes.SERVICE2)).build());
                ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_BALANCED).build();
                // Results reach leCallback, which keeps only devices whose names match.
                mBluetoothLeScanner.startScan(leCallback);
            }
        } else {
            //关闭搜索
            if (mScanning) {
                mScanning = false;
                btView.setImageLevel(1);
                // Exceptions from the lookup or from stopScan are caught and printed, so callers
                // such as onPause carry on.
                try {
                    if (mBluetoothLeScanner == null) {
                        final BluetoothManager bluetoothManager =
                                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        mBluetoothAdapter = bluetoothManager.getAdapter();
                        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                    }
                    mBluetoothLeScanner.stopScan(leCallback);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    // Device scan callback.
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            new BluetoothAdapter.LeScanCallback() {

                @Override
                public void onLeScan(final BluetoothDevice device, int rssi, byte[] scanRecord) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Log.i("device.getName()", "" + device.getName());
                                if (device.getName()!=null){
                                    if (device.getName().contains("M%") ||
                                            device.getName().contains("GOSO") ||
                                            device.getName().contains("AIVBODY")||
                                            device.getName().contains("FORTIS")||
                                            device.getName().contains("Fortis")||
                                            device.getName().contains("fortis")||
                                            device.getName().contains("Training")||
                                            device.getName().contains("training")||
                                            device.getName().contains("TRAINING")){
                                        addDevice(device);
                                    }

                                }

                            }


                        }
                    });
                }
            };

    /**
     * Keeps results whose device name is non-null and contains one of the listed substrings, and
     * passes them to addDevice. contains is case-sensitive, which is why each spelling of a word
     * is listed separately.
     */
    ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothDevice device = result.getDevice();
                Log.i("device.getName()", "" + device.getName());
                if (device.getName()!=null){
                    if (device.getName().contains("M%") ||
                            device.getName().contains("GOSO") ||
                            device.getName().contains("AIVBODY")||
                            device.getName().contains("FORTIS")||
                            device.getName().contains("Fortis")||
                            device.getName().contains("fortis")||
                            device.getName().contains("Training")||
                            device.getName().contains("training")||
                            device.getName().contains("TRAINING")){
                        addDevice(device);
                    }

                }

            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.e("搜索失败", "" + errorCode);
            // After a scan failure the adapter is turned off, then a background thread polls every
            // 500 ms until it reports OFF and turns it back on; it gives up after 10 seconds.
            mScanning = false;
            // Clearing mScanning lets the next scanLeDevice(true) start a fresh scan once the
            // adapter is back on.
            btView.setImageLevel(1);
            Toast.makeText(ChooseBtActivity.this, "蓝牙出错，正在重启蓝牙，请稍后...", Toast.LENGTH_SHORT).show();
            mBluetoothAdapter.disable();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < 20; i++) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                            mBluetoothAdapter.enable();
                            break;
                        }
                    }

                }
            }).start();

        }
    };

    /**
     * A cancelled request to turn on Bluetooth is only logged and not passed to super. An accepted
     * one schedules message 101, so scanning starts once the adapter reports ON.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e("requestCode" + requestCode);
        L.e("resultCode" + resultCode);
        if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_CANCELED) {
            L.e("no");
        } else {
            if (requestCode == REQUEST_ENABLE_BT && resultCode == RESULT_OK) {
                L.e("OK");
                handler.removeMessages(101);
                handler.sendEmptyMessageDelayed(101, 500);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清空所有的handler任务
        handler.removeCallbacksAndMessages(null);
    }

    //弹窗按键回调
    MyPopupWindow.OnClickLitener popupClickListener = new MyPopupWindow.OnClickLitener() {
        @Override
        public void onDateBack(String date) {

        }

        // Case 1 starts the disconnect run: outLink makes linkFlast advance it, and the first
        // chosen device is disconnected with a 5 s timeout posted as message 302. Case 2 opens
        // ChooseModeActivity, and any other value does nothing.
        @Override
        public void onLinkDoneBack(int goWhere) {
            switch (goWhere) {
                case 1:
                    outLink = true;
                    promptPopupWindow.miss();
                    nowLinkingIndex = 0;
                    if (nowLinkingIndex < choosedLinks.size()) {
                        myPopupWindow.popupOutLinking(next, inflater, choosedLinks.get(nowLinkingIndex).getName());
                        mainApplication.disconnect(choosedLinks.get(nowLinkingIndex).getMac());
                        handler.sendEmptyMessageDelayed(302, 5000);
                    }
                    break;
                case 2:
                    myStartActivity(ChooseModeActivity.class);

                    break;
            }

        }

        @Override
        public void onMessageYesBack(int backIndex) {

        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }
    };

    /**
     * While a MyPopupWindow popup is showing, returning false keeps touches from reaching the
     * activity's views, so the list and buttons cannot change the selection during a run.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null && myPopupWindow.getPopupWindow().isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Back does nothing while the popup is showing. Otherwise the service's closeAll runs before
     * the activity is left.
     */
    @Override
    public void onBackPressed() {
        L.e("onBackPressed");
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null && myPopupWindow.getPopupWindow().isShowing()) {

        } else {
            mainApplication.getService().closeAll();
            super.onBackPressed();
        }
    }
}
