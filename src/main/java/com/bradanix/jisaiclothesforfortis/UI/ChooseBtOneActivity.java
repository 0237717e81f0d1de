/*
 * Lets the user pick a BLE device from a live scan and connect to it, then either open the aging
 * or MCU-update screen or disconnect and scan again. Scan results whose names contain one of a
 * fixed set of substrings are added once per MAC to btListBeans, which backs the list, and tapping
 * a row makes it the only entry in choosedLinks. Next starts a connect sequence that walks
 * choosedLinks by nowLinkingIndex, making one mainApplication.connect call per device. Handler
 * message 301 advances that sequence when linkTure or linkFlast reports or when a 120000 ms
 * timeout fires. Message 302 drives the matching disconnect sequence, and messages 101 and 102
 * poll the adapter state every 500 ms until it is on, then start the scan. The handler and all
 * callbacks share the list, index and flag fields, and outLink and isLInk decide how a reported
 * disconnect is read.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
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

import java.util.ArrayList;

public class ChooseBtOneActivity extends BaseActivity {
    private ImageView back;
    private ImageView btView;

    private ImageView refreshView;
    private Animation animation;
    private boolean isScan = true;
    private ListView listView;
    private BTListAdapter btListAdapter;
    private ArrayList<BTListBean> btListBeans = new ArrayList<>();
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    private static final int REQUEST_ENABLE_BT = 1;
    private boolean mScanning = false;
    /**
     * Number of rows currently chosen; the item click keeps it at 0 or 1, and it alone decides
     * whether Next is enabled.
     */
    private int choosedNumber;
    private Button next;
    private LayoutInflater inflater;
    /**
     * Devices the connect and disconnect sequences walk in order; the item click keeps at most one
     * entry, the same object that is shown in btListBeans.
     */
    private ArrayList<BTListBean> choosedLinks = new ArrayList<>();
    /**
     * Position in choosedLinks of the device being connected or disconnected; 301 and 302
     * increment it, and the sequence ends once it reaches the list size.
     */
    private int nowLinkingIndex;
    private MyPopupWindow myPopupWindow;
    private PromptPopupWindow promptPopupWindow;
    /**
     * True while the disconnect sequence runs, so linkFlast advances with 302 instead of treating
     * the drop as a connect failure or an unexpected loss.
     */
    private boolean outLink = false;
    /**
     * True from the Next tap until message 301 runs past the last device, so that a failure during
     * connecting moves on to the next device instead of showing the disconnect prompt.
     */
    private boolean isLInk = false;
    private boolean isAging = false;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_choose_bt);
        inflater = getLayoutInflater();
        myPopupWindow = new MyPopupWindow();
        //设置点击监听接口
        myPopupWindow.setOnClickLitener(popupClickListener);
        promptPopupWindow = new PromptPopupWindow();
        // Decides which screen option 2 of the link-done popup opens: AgingActivity when true,
        // UpMCUActivity otherwise.
        isAging = getIntent().getBooleanExtra("isAging", false);
        // Use this check to determine whether BLE is supported on the device.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, "该设备不支持BLE蓝牙", Toast.LENGTH_SHORT).show();
            finish();
        }

        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter != null) {
            // The scanner may be null here while the adapter is off; scanLeDevice fetches it again
            // before use when it is null.
            mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
        }
        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, "该设备不支持蓝牙", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void initView() {
        back = findViewById(R.id.back);
        btView = findViewById(R.id.bt);
        refreshView = findViewById(R.id.Refresh);
        //启动蓝牙搜索，播放动画
        btView.setImageLevel(0);
        isScan = true;
        next = findViewById(R.id.next);

        back.setOnClickListener(viewClickListener);
        btView.setOnClickListener(viewClickListener);
        refreshView.setOnClickListener(viewClickListener);
        next.setOnClickListener(viewClickListener);

        //旋转
        animation = AnimationUtils.loadAnimation(this, R.anim.img_animation);
        LinearInterpolator lin = new LinearInterpolator();
        animation.setInterpolator(lin);
        btView.startAnimation(animation);

        listView = findViewById(R.id.ListView);
    }

    @Override
    public void initData() {
        choosedNumber = 0;
        choosedLinks.clear();
        btListBeans.clear();
        // The adapter holds btListBeans itself, so later clears and additions to that list only
        // need notifyDataSetChanged.
        btListAdapter = new BTListAdapter(this, btListBeans);
        listView.setAdapter(btListAdapter);
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void initViewData() {
    }

    @Override
    public void linkTure(String name, String mac) {
        // Only the device currently being connected counts; a success reported for any other MAC,
        // or after the sequence ended or the list was cleared, is ignored, so the sequence never
        // advances on a stray callback.
        if (nowLinkingIndex < choosedLinks.size() && mac.equals(choosedLinks.get(nowLinkingIndex).getMac())) {
            choosedLinks.get(nowLinkingIndex).setLinking(true);
            handler.removeMessages(301);
            handler.sendEmptyMessageDelayed(301, 1500);
        }
    }

    @Override
    public void linkFlast(String name, String mac) {
        if (outLink) {
            handler.removeMessages(302);
            handler.sendEmptyMessageDelayed(302, 500);
        } else {
            if (isLInk) {
                if (nowLinkingIndex < choosedLinks.size() && mac.equals(choosedLinks.get(nowLinkingIndex).getMac())) {
                    choosedLinks.get(nowLinkingIndex).setLinking(false);
                    handler.removeMessages(301);
                    handler.sendEmptyMessageDelayed(301, 500);
                }
            } else {
                // A drop outside both sequences only informs the user, with 4000 as the popup's
                // display time; the lists and selection are left as they are.
                promptPopupWindow.popupPrompt(back, inflater, name + "  " + getString(R.string.ford_断开连接), 4000);
            }
        }
    }

    @Override
    public void linkData(String data, String mac) {
    }

    @Override
    protected void linkExcessFour() {
        // Only a prompt with display time 2000 is shown; the sequence state is not touched here.
        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_连接超过4个), 2000);
    }

    //初始化点击事件
    MyPopupWindow.OnClickLitener popupClickListener = new MyPopupWindow.OnClickLitener() {
        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }

        @Override
        public void onMessageYesBack(int backIndex) {
        }

        @Override
        public void onDateBack(String dateBack) {
        }

        @Override
        public void onLinkDoneBack(int backIndex) {
            switch (backIndex) {
                case 1:// 退出连接回调
                    // Set before the first disconnect so that its linkFlast report is routed to
                    // 302. The 5000 ms message is the fallback that advances the sequence if no
                    // report arrives.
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
                    if (isAging) {
                        Intent intent = new Intent(ChooseBtOneActivity.this, AgingActivity.class);
                        // chooseMac is kept when the row is picked, so a list cleared or rebuilt
                        // since then does not change the device.
                        intent.putExtra("MAC", chooseMac);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ChooseBtOneActivity.this, UpMCUActivity.class);
                        intent.putExtra("MAC", chooseMac);
                        startActivity(intent);
                    }
                    break;
            }
        }
    };
    /**
     * MAC of the last row that was selected; it is not cleared by deselecting, refreshing or
     * onPause.
     */
    private String chooseMac;

    //ListView的点击事件
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (btListBeans.get(position).isChoosed()) {
                btListBeans.get(position).setChoosed(false);
                choosedNumber--;
                btListAdapter.notifyDataSetChanged();

                for (int i = 0; i < choosedLinks.size(); i++) {
                    // Rows are matched by MAC rather than by object, and only the first match is
                    // removed.
                    if (choosedLinks.get(i).getMac().equals(btListBeans.get(position).getMac())) {
                        choosedLinks.remove(i);
                        break;
                    }
                }
            } else {
                for (int i = 0; i < btListBeans.size(); i++) {
                    btListBeans.get(i).setChoosed(false);
                }
                choosedLinks.clear();
                btListBeans.get(position).setChoosed(true);
                chooseMac = btListBeans.get(position).getMac();
                choosedNumber = 1;
                // Resets the status flag that linkTure and linkFlast set, so a row chosen again
                // starts with no connected mark from an earlier sequence.
                btListBeans.get(position).setLinking(false);
                choosedLinks.add(btListBeans.get(position));
                btListAdapter.notifyDataSetChanged();
            }
            if (choosedNumber > 0) {
                next.setEnabled(true);
                next.setTextColor(getResources().getColor(R.color.color8));
            } else {
                next.setEnabled(false);
                next.setTextColor(getResources().getColor(R.color.color7));
            }
        }
    };

    //按钮组的点击事件
    View.OnClickListener viewClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks that ClickUtil reports as fast repeats for 50 are dropped as a whole, before
            // the view is checked.
            if (!ClickUtil.isFastDoubleClick(50)) {
                switch (v.getId()) {
                    case R.id.back:
                        onBackPressed();
                        break;
                    case R.id.Refresh:
                        //重新搜索并刷新ListView
                        next.setEnabled(false);
                        next.setTextColor(getResources().getColor(R.color.color7));
                        // Clearing while a scan is already running does not restart it, because
                        // mScanning is true; the running scan refills the list as results keep
                        // arriving.
                        btListBeans.clear();
                        choosedNumber = 0;
                        choosedLinks.clear();
                        btListAdapter.notifyDataSetChanged();
                        scanLeDevice(true);
                        break;
                    case R.id.bt:
                        //重新搜索并刷新ListView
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
                    case R.id.next:
                        // The scan is stopped before connecting. With no row chosen, nothing is
                        // connected and isLInk stays true until the next sequence ends.
                        isLInk = true;
                        scanLeDevice(false);
                        nowLinkingIndex = 0;
                        if (nowLinkingIndex < choosedLinks.size()) {
                            myPopupWindow.popupLinking(back, inflater, choosedLinks.get(nowLinkingIndex).getName());
                            mainApplication.connect(choosedLinks.get(nowLinkingIndex).getMac());
                            // This 301 message is the per-device timeout: if neither linkTure nor
                            // linkFlast replaces it within 120000 ms, the sequence moves to the
                            // next device anyway.
                            handler.sendEmptyMessageDelayed(301, 120000);
                        }
                        break;
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 101 waits for STATE_ON by reposting itself every 500 ms, and it never turns the
            // adapter on itself.
            if (msg.what == 101) {
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    scanLeDevice(true);
                } else {
                    handler.removeMessages(101);
                    handler.sendEmptyMessageDelayed(101, 500);
                }
            }
            // 102 covers the turning-on and turning-off states: once the state is ON it scans,
            // once it is OFF it requests enable, and while the state is in transition it repolls
            // every 500 ms.
            if (msg.what == 102) {
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    scanLeDevice(true);
                } else if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    mBluetoothAdapter.enable();
                } else {
                    handler.removeMessages(102);
                    handler.sendEmptyMessageDelayed(102, 500);
                }
            }
            if (msg.what == 200) {

            }
            if (msg.what == 201) {

            }
            if (msg.what == 301) {
                // Reached after a success (1500 ms), after a failure (500 ms) or after the
                // timeout, so the current device's result is already recorded on its bean.
                // Example: with one chosen device the index becomes 1, which is not less than 1,
                // so the done popup opens with that list.
                nowLinkingIndex++;
                if (nowLinkingIndex < choosedLinks.size()) {
                    myPopupWindow.popupLinking(back, inflater, choosedLinks.get(nowLinkingIndex).getName());
                    mainApplication.connect(choosedLinks.get(nowLinkingIndex).getMac());
                    handler.sendEmptyMessageDelayed(301, 120000);
                } else {
                    isLInk = false;
                    myPopupWindow.miss();
                    myPopupWindow.popupLinkDone(ChooseBtOneActivity.this, back, inflater, choosedLinks);
                }
            }
            if (msg.what == 302) {
                // Mirrors 301 for disconnecting, with 5000 ms as the per-device timeout. When the
                // index passes the end, all choices are reset and a fresh scan is started.
                nowLinkingIndex++;
                if (nowLinkingIndex < choosedLinks.size()) {
                    myPopupWindow.popupLinking(back, inflater, choosedLinks.get(nowLinkingIndex).getName());
                    mainApplication.disconnect(choosedLinks.get(nowLinkingIndex).getMac());
                    handler.sendEmptyMessageDelayed(302, 5000);
                } else {
                    //end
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

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the lists that onPause cleared.
        btListAdapter.notifyDataSetChanged();
        if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                mBluetoothAdapter.enable();
                handler.removeMessages(101);
                handler.sendEmptyMessageDelayed(101, 500);
            } else {
                handler.removeMessages(102);
                handler.sendEmptyMessageDelayed(102, 500);
            }
        }
        // 101 is queued on every resume regardless of the branch above, so a scan starts 500 ms
        // after the adapter reports ON, and 102 may run alongside it.
        handler.removeMessages(101);
        handler.sendEmptyMessageDelayed(101, 500);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // The scan is stopped and the choices are dropped while the activity is paused; the list
        // itself is redrawn in onResume.
        scanLeDevice(false);
        btListBeans.clear();
        choosedNumber = 0;
        choosedLinks.clear();
    }

    //BLE搜索的回调
    ScanCallback leCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                BluetoothDevice device = result.getDevice();
                Log.i("device.getName()", "" + device.getName());
                // Results without a name are skipped, because the filter and the list both use the
                // name.
                if (device.getName() != null) {
                    // The match is a case-sensitive contains, so only the listed spellings pass:
                    // "FORTIS-01" or "Fortis X" match, but "ForTis" does not.
                    if (
                            device.getName().contains("M%") ||
                                    device.getName().contains("GOSO") ||
                                    device.getName().contains("AIVBODY") ||
                                    device.getName().contains("FORTIS") ||
                                    device.getName().contains("Fortis") ||
                                    device.getName().contains("fortis") ||
                                    device.getName().contains("Training") ||
                                    device.getName().contains("training") ||
                                    device.getName().contains("TRAINING")
                    ) {
                        addDevice(device);
                    }
                }
            }
        }

        // Recovery path: the adapter is switched off, and a background thread polls every 500 ms
        // until it reports STATE_OFF, then switches it back on. The thread gives up after 10
        // seconds. The scan is resumed later by the 101 and 102 polling, not here.
        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            Log.e("搜索失败", errorCode + "");
            // Clearing mScanning lets the 101 or 102 polling call scanLeDevice(true) again and
            // really start a new scan.
            mScanning = false;
            btView.setImageLevel(1);
            Toast.makeText(ChooseBtOneActivity.this, "蓝牙出错，正在重启蓝牙，请稍后...", Toast.LENGTH_SHORT).show();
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

    //BLE搜索动作
    private void scanLeDevice(boolean enable) {
        // Starting a scan while the adapter is not on only sets up the polling: enable plus 101
        // when it is OFF, and 102 when it is between states.
        if (mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
            // With the adapter off there is no scan to stop; onResume turns it on again.
            if (!enable) {
                return;
            }
            if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                mBluetoothAdapter.enable();
                handler.removeMessages(101);
                handler.sendEmptyMessageDelayed(101, 500);
            } else {
                handler.removeMessages(102);
                handler.sendEmptyMessageDelayed(102, 500);
            }
        } else {
            if (enable) {
                // The mScanning guard keeps a second startScan from being issued with the same
                // callback while one is running.
                if (!mScanning) {

                    // Next is greyed out at every scan start; selecting a row enables it again.
                    next.setEnabled(false);
                    next.setTextColor(getResources().getColor(R.color.color7));
                    mScanning = true;
                    btView.setImageLevel(0);
                    // The scanner is fetched again when it was null at setup, which happens when
                    // the adapter was off then.
                    if (mBluetoothLeScanner == null) {
                        final BluetoothManager bluetoothManager =
                                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
                        mBluetoothAdapter = bluetoothManager.getAdapter();
                        mBluetoothLeScanner = mBluetoothAdapter.getBluetoothLeScanner();
                    }
                    mBluetoothLeScanner.startScan(leCallback);
                }
            } else if (mScanning) {
                mScanning = false;
                btView.setImageLevel(1);
                // Any exception thrown while stopping is caught and printed, so a stop request
                // never fails out of this method; mScanning is already false by then.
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

    //添加列表
    private void addDevice(BluetoothDevice device) {
        // Devices are deduplicated by MAC, ignoring case, so repeated advertisements from one
        // device produce a single row.
        for (int i = 0; i < btListBeans.size(); i++) {
            if (btListBeans.get(i).getMac().equalsIgnoreCase(device.getAddress())) {
                return;
            }
        }
        BTListBean btListBean = new BTListBean();
        btListBean.setMac(device.getAddress());
        btListBean.setChoosed(false);
        // Only the shown name replaces "M%" with "LF". The MAC is stored unchanged, so
        // deduplication and connecting are not affected.
        btListBean.setName(device.getName().replace("M%", "LF"));
        btListBeans.add(btListBean);
        btListAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.e("requestCode" + requestCode);
        L.e("resultCode" + resultCode);
        // A cancelled enable request is only logged and is not passed on to super; an OK result
        // starts the 101 polling that begins the scan.
        if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_CANCELED) {
            L.e("no");
        } else {
            if (requestCode == REQUEST_ENABLE_BT && resultCode == Activity.RESULT_OK) {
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
        // Pending 101, 102, 301 and 302 messages are dropped, so no scan, connect or popup step
        // runs after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the link popup is showing, the activity's own views get no touches, so the list
        // and buttons cannot change choosedLinks during a sequence.
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null &&
                myPopupWindow.getPopupWindow().isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        L.e("onBackPressed");
        // Back is ignored while the link popup is showing; otherwise closeAll is called on the
        // application's service before the activity closes.
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null &&
                myPopupWindow.getPopupWindow().isShowing()) {
            return;
        }
        mainApplication.getService().closeAll();
        super.onBackPressed();
    }
}
