/*
 * Runs a firmware upgrade of one Bluetooth device. At startup a binary asset is split into
 * packets, and the Start button begins a chain of commands queued through MessageHandle. The queue
 * posts each send to mHandler as 10086, which writes it to the device and arms a reply timeout
 * (999). linkData validates each reply and, on a match, sets recive and fires 999 early. The 999
 * step advances through start, mode switch, data packets (via 333) and end, and reports each
 * outcome to the queue. Failures from the queue arrive as 10087.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.bradanix.jisaiclothesforfortis.utils.GetFileDates;

import java.util.ArrayList;

public class UpMCUActivity extends BaseActivity {
    /**
     * True from the Start click until success or a failure popup; while set, back only shows a
     * warning.
     */
    private  boolean isUping = false ;
    /**
     * Set by linkData when a reply matches the command awaiting an answer, and cleared on every
     * new send, so a reply only counts for the current command.
     */
    private boolean recive = false;
    private TextView proText ;
    private Button updateButton ;

    private ImageView back ;
    private String mac ;


    /**
     * Asset name passed to GetFileDates.sendfile, which returns the packets stored in dateList.
     */
    private static String file_path = "Project_F0_D_Bodyfriend(1).bin" ;
    private GetFileDates getFileDates ;
    private ArrayList<byte[]> dateList = new ArrayList<>();
    /**
     * sendDataIndex is the next packet to queue; sendIndex and sendID are the index and command id
     * of the message the queue last sent.
     */
    private  int  sendDataIndex ,sendIndex , sendID;
    /**
     * Packet count, used as the total in the progress text.
     */
    int max  ;


    private MyPopupWindow myPopupWindow ;
    private PromptPopupWindow promptPopupWindow ;
    private MessageHandle messageHandle ;

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_up_mcu);

        myPopupWindow = new MyPopupWindow() ;
        myPopupWindow.setOnClickLitener(messagePopupListener);
        promptPopupWindow = new PromptPopupWindow() ;

        //10086：发送消息，10087：发送失败
        messageHandle = new MessageHandle(mHandler ,10086 ,10087) ;
        // Address of the device being upgraded: every write goes to it, and only its disconnection
        // makes the activity exit.
        mac = getIntent().getStringExtra("MAC") ;
    }

    @Override
    public void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(controlClickListener);
        proText=findViewById(R.id.pro);
        updateButton = findViewById(R.id.start);
        updateButton.setOnClickListener(controlClickListener);


    }

    @Override
    public void initData() {
        getFileDates = new GetFileDates() ;
        dateList.clear();
        // The returned list replaces the cleared one, and max follows its size.
        dateList = getFileDates.sendfile(file_path,this) ;
        max = dateList.size() ;
        L.e("分包数："+dateList.size());
        for(int i= 0 ;i<dateList.size();i++)
        {
            L.e("第"+i+"包："+StringAndByteUtils.bytesToHexString(dateList.get(i)));

        }
    }

    @Override
    public void initViewData() {
        // "--" stands in the sent count until the first packet is queued.
        proText.setText(getString(R.string.ford_升级进度)+"  -- /"+max);
    }

    @Override
    public void linkTure(String description, String mac) {

    }

    @Override
    public void linkFlast(String description, String mac) {
        // Removing before posting keeps one pending exit, 3 s after the latest disconnect of the
        // target device.
        if(mac.equals(this.mac))
        {
            mHandler.removeMessages(222);
            mHandler.sendEmptyMessageDelayed(222,3000L);
        }
        // The prompt is shown for whichever device disconnected.
        promptPopupWindow.popupPrompt(back,inflater,description+"  "+getString(R.string.ford_断开连接),4000);
    }

    @Override
    public void linkData(String data, String mac) {
        L.e("收到"+mac+"的数据："+data);
        // A null reference or the literal text "null" is ignored.
        if(data != null && !data.equalsIgnoreCase("null") )
        {
            // Replies arrive as hex text; spaces are stripped before conversion to bytes.
            byte[] datas = StringAndByteUtils.stringToBytes(data.replaceAll(" ", "")) ;
            if(datas[0] ==Datas.headByte)
            {
                //校验和：除最后两字节外所有字节之和
                int checksum=0 ;
                for (int i=0;i<datas.length-2;i++)
                {
                    checksum=checksum+datas[i] ;
                }
                // For a 5-byte reply [h, x, y, c, e], c must equal the low 8 bits of h + x + y.
                // The byte cast makes this hold for sums over 127 and for negative bytes.
                if(datas[datas.length-2]==(byte)checksum)
                {
                    // In a short acknowledgement, byte 1 says what is acknowledged and byte 2 must
                    // be 85.
                    if(datas.length==5)
                    {
                        if(datas[2]==85)
                        {
                            switch (datas[1])
                            {
                                // -1 acknowledges the end command, but only while the end command
                                // is the one awaiting a reply.
                                case -1:
                                {
                                    if(sendID==Datas.upEndByte)
                                    {
                                        recive = true ;
                                        mHandler.removeMessages(999);
                                        // Reposting 999 after 20 ms replaces the longer reply
                                        // timeout, so the next step runs almost at once.
                                        mHandler.sendEmptyMessageDelayed(999,20L);
                                    }
                                }
                                break;
                                // -2 acknowledges the mode switch in the same way.
                                case -2:
                                {
                                    if(sendID==Datas.upChaByte)
                                    {
                                        recive = true ;
                                        mHandler.removeMessages(999);
                                        mHandler.sendEmptyMessageDelayed(999,20L);
                                    }
                                }
                                break;
                                default:
                                    // Data acknowledgements carry the packet index modulo 128.
                                    // sendDataIndex was already advanced when the packet was
                                    // queued, hence the minus one. After packet 130 is queued,
                                    // sendDataIndex is 131 and the expected byte is 130 % 128 = 2.
                                    // For sendDataIndex from 1 on, the value lies in 0..127, so it
                                    // cannot clash with -1 or -2.
                                    if(datas[1]==(byte)((sendDataIndex-1)%128))
                                    {
                                        recive = true ;
                                        mHandler.removeMessages(999);
                                        mHandler.sendEmptyMessageDelayed(999,20L);
                                    }

                                    break;
                            }

                        }
                    }
                    else if(datas.length>5)
                    {
                        // Longer replies carry the status at byte 5 and the command id at byte 4;
                        // only the start command's reply is acted on.
                        if(85==datas[5])
                        {
                            switch (datas[4])
                            {
                                case Datas.upByte:
                                {
                                    recive = true ;
                                    mHandler.removeMessages(999);
                                    mHandler.sendEmptyMessageDelayed(999,20L);
                                }
                                break;

                            }
                        }
                    }
                }
                else
                {
                    L.e("校验错误");
                }
            }
        }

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
        // Drops pending timeouts, packet steps and the delayed exit so none run after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    //弹窗显示时拦截所有触摸事件
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if(myPopupWindow!=null&&myPopupWindow.getPopupWindow()!=null&&myPopupWindow.getPopupWindow().isShowing())
        {
            return false;
        }
        return  super.dispatchTouchEvent(event);
    }

    @Override
    public void onBackPressed()
    {
        L.e("onBackPressed");
        // While the message popup is showing, back does nothing.
        if(myPopupWindow!=null&&myPopupWindow.getPopupWindow()!=null&&myPopupWindow.getPopupWindow().isShowing())
        {

        }
        else
        {
            if(isUping)
            {
                promptPopupWindow.popupPrompt(back,inflater,getString(R.string.ford_升级中请勿退出),4000);
            }
            else
            {
                // With links still open, leaving needs confirmation. Index 0 comes back through
                // onMessageYesBack, which closes all links and finishes.
                if(mainApplication.getService().getLinkBt().size()>0)
                {
                    myPopupWindow.popupMessage(back,inflater,getString(R.string.ford_蓝牙已连接确定断开所有吗),0);
                }
                else
                {
                    super. onBackPressed();
                }
            }
        }
    }

    MyPopupWindow.OnClickLitener messagePopupListener=new MyPopupWindow.OnClickLitener()
    {
        @Override
        public void onLinkDoneBack(int action)
        {

        }

        @Override
        public void onMessageYesBack(int backIndex)
        {
            // 0 comes from the back-press confirmation and 5 from the upgrade-failure popups; both
            // close every link and leave.
            switch (backIndex)
            {
                case 0:
                    mainApplication.getService().closeAll();
                    finish();
                    break;

                case 5:
                {
                    mainApplication.getService().closeAll();
                    finish();
                }
                break;
            }
        }


        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }

        @Override
        public void onDateBack(String date) {

        }
    };

    View.OnClickListener controlClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A click is ignored when ClickUtil.isFastDoubleClick(150L) returns true.
            if(!ClickUtil.isFastDoubleClick(150L))
            {
                switch (v.getId())
                {
                    case R.id.back:
                        onBackPressed();
                        break;

                    case R.id.start:
                    {
                        proText.setText(getString(R.string.ford_升级进度)+"  -- /"+max);
                        // Disabling Start and setting isUping prevents a second upgrade and blocks
                        // back until the chain ends.
                        updateButton.setEnabled(false);
                        isUping = true ;
                        //开始升级指令
                        byte[] upStart=new byte[]
                                {
                                        Datas.headByte,
                                        0,
                                        7,
                                        0x01,
                                        Datas.upByte,
                                        (byte) (Datas.headByte+0+7+0x01+Datas.upByte),
                                        Datas.endByte
                                };
                        // The frame is header, 0, 7, 0x01, command, checksum, end. The checksum is
                        // the byte-truncated sum of the five bytes before it, the same rule
                        // linkData applies to replies.
                        SendDataBen sendDataBen = new SendDataBen();
                        sendDataBen.sendData = upStart;
                        sendDataBen.isAll = true;
                        sendDataBen.mac = "";
                        MessageBean messageBean = new MessageBean() ;
                        // This command id comes back as sendID in 10086, and 999 uses it to choose
                        // the next step.
                        messageBean.setCommandID(Datas.upByte);
                        messageBean.setIndex(1);
                        messageBean.setFlag("127");
                        messageBean.setFlag2("127");
                        messageBean.setDatas(sendDataBen);
                        messageBean.setRepeatTimes(5);
                        messageBean.setDeleteSame(true);
                        messageHandle.addMessage(messageBean);
                        
                    }

                    break;

                }
            }
        }
    } ;





    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {

                //发送消息
                case 10086:
                {
                    // The message's arg1 and arg2 are read as index and command id. recive is
                    // reset so that only a reply to this write can set it.
                    sendIndex = msg.arg1 ;
                    sendID =msg.arg2 ;
                    recive = false;
                    SendDataBen sendDateB =  ((SendDataBen)msg.obj);
                    mainApplication.getService().writeCharacteristic(mac,sendDateB.sendData);
                    mHandler.removeMessages(999);
                    // Arms the reply timeout at three times Datas.waitReplyTime; a matching reply
                    // replaces it with a 20 ms one.
                    mHandler.sendEmptyMessageDelayed(999,Datas.waitReplyTime*3);
                }
                break;
                //发送失败
                case 10087:
                {
                    // arg1 is matched against command ids to pick how the failure is handled.
                    switch (msg.arg1)
                    {

                        case Datas.upByte:
                        {
                            // A failed start command still moves on to the mode switch instead of
                            // ending the upgrade.
                            promptPopupWindow.popupPrompt(back,inflater,"Error 001", 3000);
                            // Mode-switch frame: header, command, checksum (header + command, low
                            // 8 bits), end.
                            byte[] upModeSwitch = new byte[]{
                                    Datas.headByte,
                                    (byte) Datas.upChaByte,
                                    (byte) (Datas.headByte+(byte) Datas.upChaByte),
                                    Datas.endByte
                            };
                            SendDataBen sendDataBen = new SendDataBen();
                            sendDataBen.sendData = upModeSwitch;
                            sendDataBen.isAll = true;
                            sendDataBen.mac = "";
                            MessageBean messageBean = new MessageBean() ;
                            messageBean.setCommandID(Datas.upChaByte);
                            messageBean.setIndex(1);
                            messageBean.setFlag("254");
                            messageBean.setFlag2("254");
                            messageBean.setDatas(sendDataBen);
                            messageBean.setRepeatTimes(5);
                            messageBean.setDeleteSame(true);
                            messageHandle.addMessage(messageBean);
                        }
                        break;

                        case Datas.upDataByte:
                        {
                            // Failures of a data packet, the mode switch or the end command each
                            // stop the upgrade, re-enable Start and show the failure popup with
                            // index 5, whose confirmation leaves the activity.
                            promptPopupWindow.popupPrompt(back,inflater,"Error 003", 3000);
                            isUping=false ;
                            updateButton.setEnabled(true);
                            myPopupWindow.miss();
                            myPopupWindow.popupMessage(back,inflater,getString(R.string.ford_升级失败请返回重试),5);
                        }
                        break;
                        case Datas.upChaByte:
                        {
                            promptPopupWindow.popupPrompt(back,inflater,"Error 002", 3000);
                            isUping=false ;
                            updateButton.setEnabled(true);
                            myPopupWindow.miss();
                            myPopupWindow.popupMessage(back,inflater,getString(R.string.ford_升级失败请返回重试),5);
                        }
                        break;
                        case Datas.upEndByte:
                        {
                            promptPopupWindow.popupPrompt(back,inflater,"Error 004", 3000);
                            isUping=false ;
                            updateButton.setEnabled(true);
                            myPopupWindow.miss();
                            myPopupWindow.popupMessage(back,inflater,getString(R.string.ford_升级失败请返回重试),5);
                        }
                       break;
                    }
                }
                break;
                //等待回复结束，通知消息队列是否收到回复
                case 999:
                {
                    // recive decides what the queue is told; on success sendID picks the next
                    // step.
                    if(recive)
                    {
                        switch(sendID)
                        {
                            case Datas.upByte:
                            {
                                byte[] upModeSwitch = new byte[]{
                                        Datas.headByte,
                                        (byte) Datas.upChaByte,
                                        (byte) (Datas.headByte+(byte) Datas.upChaByte),
                                        Datas.endByte
                                };
                                SendDataBen sendDataBen = new SendDataBen();
                                sendDataBen.sendData = upModeSwitch;
                                sendDataBen.isAll = true;
                                sendDataBen.mac = "";
                                MessageBean messageBean = new MessageBean() ;
                                messageBean.setCommandID(Datas.upChaByte);
                                messageBean.setIndex(1);
                                messageBean.setFlag("254");
                                messageBean.setFlag2("254");
                                messageBean.setDatas(sendDataBen);
                                messageBean.setRepeatTimes(5);
                                messageBean.setDeleteSame(true);
                                messageHandle.addMessage(messageBean);
                            }
                            break;
                            case Datas.upDataByte:
                            {
                                // After an acknowledged packet, the next one is queued at once.
                                mHandler.removeMessages(333);
                                mHandler.sendEmptyMessage(333);
                            }
                            break;
                            case Datas.upChaByte:
                            {
                                // After the mode switch, packets start again from index 0 after a
                                // 1 s pause.
                                sendDataIndex = 0 ;
                                mHandler.removeMessages(333);
                                mHandler.sendEmptyMessageDelayed(333, 1000L);
                            }
                            break;
                            case Datas.upEndByte:
                            {
                                // An acknowledged end command completes the upgrade.
                                myPopupWindow.miss();
                                myPopupWindow.popupMessageOneButton(back,inflater,getString(R.string.ford_升级成功));
                                isUping=false ;
                                updateButton.setEnabled(true);
                            }
                            break;

                        }
                        // Runs on every 999 tick: true after a matching reply, false on timeout,
                        // so the queue learns the outcome of its last message.
                        messageHandle.activityReply(true);
                    }
                    else
                    {
                        messageHandle.activityReply(false);
                    }
                }
                break;
                //发送下一包数据，全部发完后发送结束指令
                case 333:
                {
                    // Queues packet sendDataIndex with a repeat count of 1, then advances the
                    // index and the progress text. With 40 packets, queueing index 39 shows 40/40,
                    // and the next 333 sends the end command.
                    if(sendDataIndex<dateList.size())
                    {
                        SendDataBen sendDataBen = new SendDataBen();
                        sendDataBen.sendData = dateList.get(sendDataIndex);
                        sendDataBen.isAll = true;
                        sendDataBen.mac = "";
                        MessageBean messageBean = new MessageBean() ;
                        messageBean.setCommandID(Datas.upDataByte);
                        messageBean.setIndex(sendDataIndex);
                        messageBean.setFlag("252");
                        messageBean.setFlag2("252");
                        messageBean.setDatas(sendDataBen);
                        messageBean.setRepeatTimes(1);
                        messageBean.setDeleteSame(true);
                        messageHandle.addMessage(messageBean);
                        sendDataIndex++;
                        proText.setText(getString(R.string.ford_升级进度)+"  "+sendDataIndex+"/"+max);
                    }
                    else
                    {
                        // The end frame has the same 4-byte layout as the mode switch and is
                        // queued with a repeat count of 3.
                        byte[] upFinish=new byte[]
                        {
                                Datas.headByte,
                                (byte)Datas.upEndByte,
                                (byte) (Datas.headByte+(byte)Datas.upEndByte),
                                Datas.endByte
                        };
                        SendDataBen sendDataBen = new SendDataBen();
                        sendDataBen.sendData = upFinish;
                        sendDataBen.isAll = true;
                        sendDataBen.mac = "";
                        MessageBean messageBean = new MessageBean() ;
                        messageBean.setCommandID(Datas.upEndByte);
                        messageBean.setIndex(1);
                        messageBean.setFlag("255");
                        messageBean.setFlag2("255");
                        messageBean.setDatas(sendDataBen);
                        messageBean.setRepeatTimes(3);
                        messageBean.setDeleteSame(true);
                        messageHandle.addMessage(messageBean);
                    }
                }
                break;
                //设备断开后关闭所有连接并退出
                case 222:
                {
                    // Reached 3 s after the target device disconnects.
                    mainApplication.getService().closeAll();
                    finish();
                }
                break;
            }
        }
    };
}
