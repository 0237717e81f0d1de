/*
 * Drives a three-step command exchange with a connected device, started from the start button:
 * each command is queued as a MessageBean in a MessageHandle, and handler message 10086 writes it
 * to the device whose MAC came with the Intent. linkData checks incoming hex replies and marks the
 * step answered, and handler message 999 queues the next command in the order ems1Byte, agingByte,
 * strengthByte, then shows a success popup. The fields sendID and recive are shared state between
 * linkData and mHandler, and they must be set by 10086 before a reply is judged. A lost link to
 * this device, or confirming certain popups, closes all connections and finishes the activity.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.inkslibrary.utils.StringAndByteUtils;
import com.bradanix.jisaiclothesforfortis.Message.MessageBean;
import com.bradanix.jisaiclothesforfortis.Message.MessageHandle;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.SendDataBen;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;
import com.bradanix.jisaiclothesforfortis.popup.PromptPopupWindow;

public class AgingActivity extends BaseActivity {

    //基本涉及到的控件
    private ImageView back;
    //基本涉及到的弹窗
    private MyPopupWindow myPopupWindow;
    private PromptPopupWindow promptPopupWindow;

    //传递过来的值
    private String mac;

    //基本数据变量
    private boolean isUping = false;
    private String commandString = "3b000e030100502801020a02d40a";

    /**
     * Queue that feeds mHandler: the constructor is given the send code 10086 and the failure code
     * 10087 that handleMessage switches on.
     */
    private MessageHandle messageHandle;
    private int sendDataIndex;
    private int sendIndex;
    /**
     * Command ID of the command written most recently, set from msg.arg2 in case 10086; case 999
     * uses it to pick the next step.
     */
    private int sendID;
    /**
     * Cleared each time a command is written and set by linkData when a valid reply arrives, so
     * case 999 can tell a reply from a timeout.
     */
    private boolean recive = false;

    private Button updateButton;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_aging);
        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(popupClickListener);
        promptPopupWindow = new PromptPopupWindow();
        messageHandle = new MessageHandle(mHandler, 10086, 10087);
        // Target device for every write in case 10086 and the only MAC whose disconnect closes
        // this screen.
        mac = getIntent().getStringExtra("MAC");
    }

    @Override
    public void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(buttonClickListener);

        updateButton = findViewById(R.id.start);
        updateButton.setOnClickListener(buttonClickListener);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initViewData() {

    }

    MyPopupWindow.OnClickLitener popupClickListener = new MyPopupWindow.OnClickLitener() {

        @Override
        public void onDateBack(String date) {

        }

        @Override
        public void onLinkDoneBack(int action) {

        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }

        @Override
        public void onMessageYesBack(int tag) {
            // Tags 0 and 5 both close all connections and leave the screen; any other tag does
            // nothing.
            switch (tag) {
                case 0:
                case 5:
                    mainApplication.getService().closeAll();
                    finish();
                    break;
            }
        }
    };

    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks within 1000 ms of the previous one fall into this empty branch and are
            // dropped.
            if (ClickUtil.isFastDoubleClick(1000)) {
            } else {
                switch (v.getId()) {
                    case R.id.back:
                        onBackPressed();
                        break;
                    case R.id.start: {
                        // The first command is a fixed byte array queued under Datas.ems1Byte, so
                        // the reply to it leads case 999 into its ems1Byte branch.
                        byte[] startEms = {0x3B, 0, 0x0E, 0x03, 0x01, 0, 0X50, 0X28, 0x01, 0x02, 0x0A, 0x02, (byte) 0xD4, 0X0A};
                        SendDataBen sendDateBen = new SendDataBen();
                        sendDateBen.sendData = startEms;
                        sendDateBen.isAll = true;
                        sendDateBen.mac = "";
                        MessageBean messageBean = new MessageBean();
                        messageBean.setCommandID(Datas.ems1Byte);
                        messageBean.setIndex(3);
                        messageBean.setFlag("1");
                        messageBean.setFlag2("1");
                        messageBean.setDatas(sendDateBen);
                        messageBean.setRepeatTimes(3);
                        messageBean.setDeleteSame(true);
                        messageHandle.addMessage(messageBean);
                        break;
                    }
                }
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 999 is both the reply signal (posted 20 ms after linkData accepts a reply) and the
            // timeout (posted when a command is written), with recive telling the two apart.
            switch (msg.what) {
                case 999: { // 设备回复
                    if (recive) {
                        // Each reply queues the next command, so the chain runs ems1Byte,
                        // agingByte, strengthByte, then the success popup; any other sendID only
                        // reports the reply.
                        switch (sendID) {
                            case Datas.ems1Byte: {
                                byte[] agingCommand = new byte[7];
                                agingCommand[0] = Datas.headByte;
                                agingCommand[1] = 0;
                                agingCommand[2] = 0x07;
                                agingCommand[3] = 0x01;
                                agingCommand[4] = Datas.agingByte;
                                // The checksum byte is the sum of the first five bytes cast to
                                // byte, which keeps only the low 8 bits; for example, a sum of
                                // 0x13C is stored as 0x3C. linkData checks replies the same way.
                                agingCommand[5] = (byte) (agingCommand[0] + agingCommand[1] + agingCommand[2]
                                        + agingCommand[3] + agingCommand[4]);
                                agingCommand[6] = Datas.endByte;
                                SendDataBen sendDateBen = new SendDataBen();
                                sendDateBen.sendData = agingCommand;
                                sendDateBen.isAll = true;
                                sendDateBen.mac = "";
                                MessageBean messageBean = new MessageBean();
                                messageBean.setCommandID(Datas.agingByte);
                                messageBean.setIndex(2);
                                messageBean.setFlag("29");
                                messageBean.setFlag2("29");
                                messageBean.setDatas(sendDateBen);
                                messageBean.setRepeatTimes(3);
                                messageBean.setDeleteSame(true);
                                messageHandle.addMessage(messageBean);
                            }
                            break;
                            // strengthByte is the last step, so its reply ends the chain with the
                            // success popup instead of a new command.
                            case Datas.strengthByte: { // strength激活回复
                                myPopupWindow.popupMessageOneButton(back, inflater, getString(R.string.启动老化模式成功));
                            }
                            break;
                            case Datas.agingByte: {
                                byte[] strengthCommand = {0x3B, 0, 0x13, 0x06, 0x07, 0x32, 0x32, 0x32, 0x32, 0x32
                                        , 0x32, 0x32, 0x32, 0x32, 0x32, 0x00, 0x00, 0x4F, 0x0A};
                                SendDataBen sendDateBen = new SendDataBen();
                                sendDateBen.sendData = strengthCommand;
                                sendDateBen.isAll = true;
                                sendDateBen.mac = "";
                                MessageBean messageBean = new MessageBean();
                                messageBean.setCommandID(Datas.strengthByte);
                                messageBean.setIndex(6);
                                messageBean.setFlag("7");
                                messageBean.setFlag2("7");
                                messageBean.setDatas(sendDateBen);
                                messageBean.setRepeatTimes(3);
                                messageBean.setDeleteSame(true);
                                messageHandle.addMessage(messageBean);
                            }
                            break;
                        }
                        // Reports success to the queue after any next command has been added.
                        messageHandle.activityReply(true);
                    } else {
                        // No valid reply came before the delay ran out, so the queue is told the
                        // command failed.
                        messageHandle.activityReply(false);
                    }
                }
                break;
                case 10086: {
                    // sendIndex is only stored here; sendID and recive are what later steps read.
                    sendIndex = msg.arg1;
                    sendID = msg.arg2;
                    recive = false;
                    SendDataBen sendDateB = (SendDataBen) msg.obj;
                    mainApplication.getService().writeCharacteristic(mac, sendDateB.sendData);
                    // Cancels any pending 999 from an earlier command so it can't be taken as the
                    // timeout for this one.
                    mHandler.removeMessages(999);
                    // Sets the timeout: if linkData accepts no reply within three times
                    // Datas.waitReplyTime, 999 runs with recive still false.
                    mHandler.sendEmptyMessageDelayed(999, Datas.waitReplyTime * 3);
                }
                break;
                case 222:
                    mainApplication.getService().closeAll();
                    finish();
                    break;
                // Failure report from the queue; only a failed agingByte command shows a prompt,
                // for 3 seconds.
                case 10087: {
                    switch (msg.arg1) {
                        case Datas.agingByte:
                            promptPopupWindow.popupPrompt(back, inflater, getString(R.string.启动老化模式失败), 3000);
                            break;
                    }
                }
                break;
            }
        }
    };

    @Override
    public void linkTure(String name, String mac) {

    }

    @Override
    public void linkFlast(String name, String mac) {
        // Only a disconnect of this screen's own device schedules the shutdown; other devices just
        // get the prompt.
        if (mac.equals(this.mac)) {
            // Removing the pending 222 first means repeated disconnects restart the 3-second delay
            // instead of stacking shutdowns.
            mHandler.removeMessages(222);
            mHandler.sendEmptyMessageDelayed(222, 3000);
        }
        promptPopupWindow.popupPrompt(back, inflater, name + "  " + getString(R.string.ford_断开连接), 4000);
    }

    @Override
    public void linkData(String dat, String macs) {
        L.e("收到" + macs + "的数据：" + dat);
        if (dat != null && !dat.equalsIgnoreCase("null")) {
            dat = dat.replaceAll(" ", "");
            // Spaces are stripped first so the hex string converts byte for byte.
            byte[] datas = StringAndByteUtils.stringToBytes(dat);
            if (datas[0] == Datas.headByte) {
                // Adds up all bytes except the last two; the second-to-last byte holds the
                // checksum, matching how case 999 builds agingCommand.
                int checksum = 0;
                for (int i = 0; i < datas.length - 2; i++) {
                    checksum += datas[i];
                }
                // The int sum is cast to byte so only its low 8 bits are compared, as on the
                // sending side.
                if (datas[datas.length - 2] == (byte) checksum) {
                    // Byte 4 names the command being answered and byte 5 must equal 0x55; other
                    // replies are ignored and the timeout in 999 stays pending.
                    if (0X55 == datas[5]) {
                        switch (datas[4]) {
                            case Datas.ems1Byte: {
                                L.e("ems1Byte");
                                recive = true;
                                mHandler.removeMessages(999);
                                // Replaces the pending timeout with a 20 ms 999, so the reply is
                                // handled on the handler after recive is set.
                                mHandler.sendEmptyMessageDelayed(999, 20);
                            }
                            break;
                            case Datas.strengthByte: {
                                L.e("strengthByte");
                                recive = true;
                                mHandler.removeMessages(999);
                                mHandler.sendEmptyMessageDelayed(999, 20);
                            }
                            break;
                            case Datas.agingByte: {
                                recive = true;
                                mHandler.removeMessages(999);
                                mHandler.sendEmptyMessageDelayed(999, 20);
                            }
                            break;
                        }
                    }
                } else {
                    L.e("校验错误");
                }
            }
        }
    }

    @Override
    protected void linkExcessFour() {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending timeout or shutdown message so neither runs after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a MyPopupWindow popup is showing, returning false keeps all touches from reaching
        // the activity's views.
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null
                && myPopupWindow.getPopupWindow().isShowing()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        L.e("onBackPressed");
        // The back key is ignored while a popup is showing; otherwise it closes all connections
        // and finishes, as tags 0 and 5 and message 222 do.
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null
                && myPopupWindow.getPopupWindow().isShowing()) {
        } else {
            mainApplication.getService().closeAll();
            finish();
        }
    }
}
