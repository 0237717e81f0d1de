/*
 * Lets the user pick a training mode and sub-mode from an expandable list, then starts it on the
 * linked Bluetooth devices before opening TrainingActivity. Pressing start sends an ems1Byte frame
 * carrying the chosen mode data through sendDatas, which arms a reply timeout (handler message
 * 999). linkData validates each incoming frame and, on a matching acknowledgement, sets recive and
 * fires 999 early. Message 999 then either sends startByte or, once startByte is acknowledged,
 * launches training; if no valid reply arrives before the timeout, it shows a failure popup.
 * Dropped devices are queued in disconnects and reconnected one at a time, using messages 555
 * (next device) and 666 (120 s timeout).
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.inkslibrary.utils.NumberUtil;
import com.bradanix.inkslibrary.utils.StringAndByteUtils;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.adapter.MyExpandableListView;
import com.bradanix.jisaiclothesforfortis.bean.BTBean;
import com.bradanix.jisaiclothesforfortis.bean.ExListChildModes;
import com.bradanix.jisaiclothesforfortis.bean.ExListModes;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.data.InitModes;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;
import com.bradanix.jisaiclothesforfortis.popup.PromptPopupWindow;

import java.util.ArrayList;

/**
 * 模式选择界面
 */
public class ChooseModeActivity extends BaseActivity {

    private TextView nameView;
    private TextView mgsView;
    private RadioButton manRadio;
    private RadioButton womanRadio;
    private ExpandableListView expandableListView;
    private MyExpandableListView myExpandableListView;
    private MyPopupWindow myPopupWindow;
    private PromptPopupWindow promptPopupWindow;
    /**
     * Group list backing the adapter; initData replaces it with the list from InitModes, and both
     * the start button and the handler read mode data from it by the adapter's selected group and
     * child.
     */
    private ArrayList<ExListModes> aLLexListModes = new ArrayList<ExListModes>();
    private ImageView back;
    private Button startButton;
    /**
     * Sequence number for the next outgoing frame; sendDatas keeps it within 1..250 and advances
     * it after each send.
     */
    private int index;
    /**
     * Sequence number of the last frame sent; a reply counts only if its byte 3 equals this value
     * cast to a byte.
     */
    private int sendIndex;
    /**
     * Command byte of the last frame sent, which message 999 uses to decide the next step of the
     * start sequence.
     */
    private int sendID;
    /**
     * Cleared by sendDatas and set by the first accepted reply, so a duplicate acknowledgement
     * cannot schedule message 999 a second time.
     */
    private boolean isUsed = true;
    /**
     * Set only by an accepted reply; when message 999 runs, false means the wait timed out.
     */
    private boolean recive = false;
    /**
     * True while a reconnect attempt is running, so later disconnects are only queued and do not
     * start attempts of their own.
     */
    private boolean isReconnect = false;
    /**
     * Queue of dropped devices; reconnect attempts always target the entry at position 0.
     */
    private ArrayList<BTBean> disconnects = new ArrayList<>();
    /**
     * MAC address of the device currently being reconnected, matched against link callbacks and
     * the 666 timeout.
     */
    private String reMac = "";
    MyPopupWindow.OnClickLitener popupClickListener = new MyPopupWindow.OnClickLitener() {
        @Override
        public void onMessageYesBack(int index) {
            // Code 0 is the one onBackPressed passes with its confirmation popup, so confirming
            // closes every link and leaves the screen.
            switch (index) {
                case 0:
                    mainApplication.getService().closeAll();
                    finish();
                    break;
            }
        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }

        @Override
        public void onLinkDoneBack(int index) {

        }

        @Override
        public void onDateBack(String date) {

        }
    };
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Drops taps that ClickUtil reports as a fast double click within 50 ms.
            if (ClickUtil.isFastDoubleClick(50))
                return;
            switch (v.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.next:

                    L.e("模式" + myExpandableListView.getDefGroup());
                    L.e("子模式" + myExpandableListView.getDefChild());
                    // Reads the mode data string of the sub-mode currently selected in the
                    // adapter.
                    String modeDatas = aLLexListModes.get(myExpandableListView.getDefGroup()).getSecondNames().get(myExpandableListView.getDefChild()).getModeData();
                    L.e(modeDatas);
                    // Sends only when at least one device is linked; otherwise it shows a prompt
                    // and schedules message 111, which leaves the screen after 3 s.
                    if (mainApplication.getService().getLinkBt().size() > 0) {
                        myPopupWindow.popupMessageNoButton(back, inflater, getString(R.string.ford_启动中请稍后));
                        // First step of the start sequence; its acknowledgement leads message 999
                        // to send startByte.
                        sendDatas(Datas.ems1Byte, StringAndByteUtils.stringToBytes(modeDatas));
                    } else {
                        // Removing any pending 111 first makes repeated taps restart the 3 s timer
                        // instead of queuing several exits.
                        mHandler.removeMessages(111);
                        mHandler.sendEmptyMessageDelayed(111, 3000);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_设备未连接), 3000);
                    }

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
                // Leaves the screen after the "device not connected" prompt.
                case 111:
                    onBackPressed();
                    break;
                // Runs either Datas.waitReplyTime after a send, as a timeout, or 100 ms after an
                // accepted reply; recive tells the two apart.
                case 999:
                    if (recive) {
                        switch (sendID) {
                            case Datas.ems1Byte:
                                // ems1Byte was acknowledged, so startByte is sent with an empty
                                // payload; sendDatas rearms this same timeout for it.
                                sendDatas(Datas.startByte, new byte[0]);
                                break;
                            case Datas.startByte:
                                // startByte was acknowledged: close the waiting popup and pass the
                                // selected mode data and the chosen sex to TrainingActivity.
                                myPopupWindow.miss();
                                String modeDatas = aLLexListModes.get(myExpandableListView.getDefGroup()).getSecondNames().get(myExpandableListView.getDefChild()).getModeData();
                                Intent intent = new Intent(context, TrainingActivity.class);
                                intent.putExtra("modeDatas", modeDatas);
                                if (manRadio.isChecked()) {
                                    intent.putExtra("sex", "man");
                                } else {
                                    intent.putExtra("sex", "woman");
                                }
                                startActivity(intent);
                                break;
                        }
                    } else {
                        // No accepted reply arrived in time, so the waiting popup is replaced by a
                        // start-failed message.
                        myPopupWindow.miss();
                        myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.ford_启动失败));
                    }
                    break;
                // Moves on to the next queued device: shows the reconnect popup, asks the
                // application to connect, and arms a 120 s timeout; an empty queue ends reconnect
                // mode.
                case 555:
                    if (disconnects.size() > 0) {
                        isReconnect = true;
                        myPopupWindow.popupReconnection(back, inflater, disconnects.get(0).getName());
                        mainApplication.connect(disconnects.get(0).getMac());
                        reMac = disconnects.get(0).getMac();
                        mHandler.removeMessages(666);
                        mHandler.sendEmptyMessageDelayed(666, 120 * 1000);
                    } else {
                        myPopupWindow.miss();
                        isReconnect = false;
                    }
                    break;
                // Reconnect timeout: drop the current target from the queue, report it as
                // disconnected, and try the next device after 1 s. If reMac is no longer queued,
                // nothing happens.
                case 666:
                    L.e("120秒还没有收到返回");
                    for (int i = 0; i < disconnects.size(); i++) {
                        if (disconnects.get(i).getMac().equals(reMac)) {
                            disconnects.remove(i);
                            promptPopupWindow.popupPrompt(back, inflater, reMac + "  " + getString(R.string.ford_断开连接), 4000);
                            mHandler.removeMessages(666);
                            mHandler.removeMessages(555);
                            mHandler.sendEmptyMessageDelayed(555, 1000);
                            break;
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void setMainView() {
        // Both popup helpers are created here, and the listeners, handler, dispatchTouchEvent and
        // onBackPressed all use them.
        setContentView(R.layout.activity_choosemode);
        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(popupClickListener);
        promptPopupWindow = new PromptPopupWindow();
    }

    @Override
    public void initView() {
        manRadio = findViewById(R.id.man);
        nameView = findViewById(R.id.modename);
        mgsView = findViewById(R.id.mgs);
        back = findViewById(R.id.back);
        back.setOnClickListener(clickListener);
        startButton = findViewById(R.id.next);
        startButton.setOnClickListener(clickListener);
        expandableListView = findViewById(R.id.ExpandableListView);
        expandableListView.setGroupIndicator(null);
        // Collapses every other group, so only one group is open at a time.
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                for (int i = 0; i < myExpandableListView.getGroupCount(); i++) {
                    if (groupPosition != i) {
                        expandableListView.collapseGroup(i);
                    }
                }
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The listener returns true, so expanding and collapsing happen here. Collapsing
                // selects the group with no child (-1), and expanding selects its first child (0).
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                    myExpandableListView.setDefChanged(groupPosition, -1, false);
                    upModeExplain(groupPosition, -1);
                } else {
                    expandableListView.expandGroup(groupPosition);
                    myExpandableListView.setDefChanged(groupPosition, 0, true);
                    upModeExplain(groupPosition, 0);
                }
                return true;//展开和折叠已在此处理
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Records the tapped sub-mode as the selection and refreshes the explanation and
                // the start button.
                myExpandableListView.setDefChanged(groupPosition, childPosition, true);
                upModeExplain(groupPosition, childPosition);
                return true;
            }
        });
    }

    @Override
    public void initData() {
        aLLexListModes.clear();
        // InitModes supplies a new list, so the clear above affects only the list being replaced.
        aLLexListModes = InitModes.getInitModes(this);
        index = 1;
    }

    @Override
    public void initViewData() {
        myExpandableListView = new MyExpandableListView(this, aLLexListModes);
        expandableListView.setAdapter(myExpandableListView);
        // Starts with group 0 and no child selected, which disables start if group 0 has
        // sub-modes.
        myExpandableListView.setDefChanged(0, -1, false);
        upModeExplain(0, -1);
    }

    @Override
    public void linkTure(String name, String mac) {
        L.e("c连接成功:" + name + mac);
        promptPopupWindow.popupPrompt(back, inflater, name + "  " + getString(R.string.ford_已连接), 4000);
        // Removes the reconnected device from the queue; if it was the current target, the 120 s
        // timeout is cancelled and the next device is tried after 1 s.
        for (int i = 0; i < disconnects.size(); i++) {
            if (disconnects.get(i).getMac().equals(mac)) {
                disconnects.remove(i);
                if (mac.equals(reMac)) {
                    mHandler.removeMessages(666);
                    mHandler.removeMessages(555);
                    mHandler.sendEmptyMessageDelayed(555, 1000);
                }
            }
        }
    }

    @Override
    public void linkFlast(String name, String mac) {
        L.e("c断开连接:" + name + mac);
        boolean isHave = false;
        // A second disconnect for a device already in the queue gives up on it, with a prompt, and
        // moves on if it was the current target.
        for (int i = 0; i < disconnects.size(); i++) {
            if (disconnects.get(i).getMac().equals(mac)) {
                disconnects.remove(i);
                promptPopupWindow.popupPrompt(back, inflater, name + "  " + getString(R.string.ford_断开连接), 4000);
                isHave = true;
                if (mac.equals(reMac)) {
                    mHandler.removeMessages(666);
                    mHandler.removeMessages(555);
                    mHandler.sendEmptyMessageDelayed(555, 1000);
                }
                break;
            }
        }

        // A newly dropped device is queued; a reconnect starts right away only if none is already
        // in progress.
        if (!isHave) {
            BTBean btBean = new BTBean();
            btBean.setMac(mac);
            btBean.setName(name);
            disconnects.add(btBean);
            if (!isReconnect) {
                isReconnect = true;
                myPopupWindow.miss();
                myPopupWindow.popupReconnection(back, inflater, name);
                mainApplication.connect(mac);
                reMac = mac;
                mHandler.removeMessages(666);
                mHandler.sendEmptyMessageDelayed(666, 120 * 1000);
            }
        }
    }

    @Override
    public void linkData(String data, String mac) {
        L.e("收到" + mac + "的数据：" + data);
        // Ignores empty callbacks that arrive as null or as the text "null".
        if (data == null || data.equalsIgnoreCase("null")) {
            return;
        }
        // Spaces are stripped before conversion; only 8-byte frames that begin with headByte are
        // considered.
        byte bData[] = StringAndByteUtils.stringToBytes(data.replaceAll(" ", ""));
        if (bData.length != 8 || bData[0] != Datas.headByte)
            return;
        // The checksum is the sum of every byte except the last two (checksum and end byte),
        // compared in its low 8 bits; for example, a sum of 0x1F3 must match a checksum byte of
        // 0xF3.
        int checkSum = 0;
        for (int i = 0; i < bData.length - 2; i++) {
            checkSum += bData[i];
        }
        if (bData[bData.length - 2] == (byte) checkSum) {
            if ((byte) sendIndex == bData[3]) {
                // Only a reply with 0x55 in byte 5 is accepted as an acknowledgement.
                if (0x55 == bData[5]) {
                    if (!isUsed) {
                        recive = true;
                        isUsed = true;
                        // Replaces the pending timeout with a 100 ms trigger, so message 999 runs
                        // the success branch.
                        mHandler.removeMessages(999);
                        mHandler.sendEmptyMessageDelayed(999, 100);
                    } else {
                        L.e("已经处理过该序列了");
                    }
                }
            } else {
                L.e("序列号不相等");
            }
        } else {
            L.e("校验错误");
        }
    }

    @Override
    protected void linkExcessFour() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Out-of-range groups are ignored. With child -1 it shows the group's text and disables start
     * only when the group has sub-modes. With a child it enables start; children 0 to 3 show the
     * Datas frequency values followed by "HZ", and other children show their own message.
     */
    public void upModeExplain(int group, int child) {
        if (aLLexListModes.size() <= group)
            return;
        if (child == -1) {
            nameView.setText(aLLexListModes.get(group).getExplainName());
            mgsView.setText(aLLexListModes.get(group).getExplainMgs());
            if (aLLexListModes.get(group).getSecondNames().size() > 0) {
                startButton.setClickable(false);
                startButton.setEnabled(false);
                startButton.setTextColor(0xff777777);
            }
        } else {
            startButton.setClickable(true);
            startButton.setEnabled(true);
            startButton.setTextColor(0xffffffff);
            nameView.setText(aLLexListModes.get(group).getSecondNames().get(child).getExplainName());
            switch (child) {
                case 0:
                    mgsView.setText(Datas.mode_all_hz_1 + "HZ");
                    break;
                case 1:
                    mgsView.setText(Datas.mode_all_hz_2 + "HZ");
                    break;
                case 2:
                    mgsView.setText(Datas.mode_all_hz_3 + "HZ");
                    break;
                case 3:
                    mgsView.setText(Datas.mode_all_hz_4 + "HZ");
                    break;
                default:
                    mgsView.setText(aLLexListModes.get(group).getSecondNames().get(child).getExplainMgs());
                    break;
            }
        }
    }

    private void sendDatas(int id, byte[] datas) {
        // Wraps the sequence so it stays within 1..250 (251 becomes 1), which keeps it within one
        // byte.
        if (index > 250) {
            index = 1;
        }
        sendID = id;
        // Frame layout is head, two length bytes, sequence, command, payload, checksum, end. For
        // example, a 3-byte payload gives a 10-byte frame with length 10, the checksum at position
        // 8 and the end byte at position 9.
        byte DBShortData[] = new byte[7 + datas.length];
        int n = 0;
        DBShortData[n] = Datas.headByte;//帧头
        n += 1;
        byte[] lengthByte = NumberUtil.intToByte2(7 + datas.length);
        for (int i = 0; i < lengthByte.length; i++) {
            DBShortData[n] = lengthByte[i];
            n += 1;
        }
        DBShortData[n] = (byte) index;
        n += 1;
        DBShortData[n] = (byte) id;
        n += 1;
        for (int i = 0; i < datas.length; i++) {
            DBShortData[n] = datas[i];
            n += 1;
        }
        byte checkSum = 0;
        // The checksum uses the same rule that linkData applies to replies: every byte except the
        // final two.
        for (int i = 0; i < DBShortData.length - 2; i++) {
            checkSum += DBShortData[i];
        }
        DBShortData[n] = checkSum;
        n += 1;
        DBShortData[n] = Datas.endByte;//帧尾

        mainApplication.getService().writeAllCharacteristic(DBShortData);

        // After writing, the frame's sequence is recorded, both reply flags are reset, and the
        // timeout is armed before the sequence advances.
        sendIndex = index;
        isUsed = false;
        recive = false;
        mHandler.removeMessages(999);
        mHandler.sendEmptyMessageDelayed(999, Datas.waitReplyTime);
        index += 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending timeouts and reconnect steps so none of them runs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While myPopupWindow is showing, every touch on the screen is swallowed.
        if (myPopupWindow != null) {
            if (myPopupWindow.getPopupWindow() != null) {
                if (myPopupWindow.getPopupWindow().isShowing()) {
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
                // Back is ignored while a popup is showing; with devices linked, it asks for
                // confirmation using code 0, which popupClickListener handles.
                if (myPopupWindow.getPopupWindow().isShowing()) {
                    return;
                }
            }
        }
        if (mainApplication.getService().getLinkBt().size() > 0) {
            myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_蓝牙已连接确定断开所有吗), 0);
        } else {
            super.onBackPressed();
        }
    }


}
