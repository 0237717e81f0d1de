/*
 * Runs an EMS training session screen where the user picks body parts, strength levels and
 * work/rest seconds, and each change goes to the connected devices as a framed command. Local
 * state changes only after the matching reply arrives. sendDatas builds a frame and queues it in
 * messageHandle, which posts message 10086 to mHandler to write it. mHandler then waits for
 * message 999, and linkData sets recive when a reply with the same sequence number and a 0x55
 * status arrives. Because sendIndex, sendID, strengthButton and timeButton carry the pending
 * command across these steps, a button's effect is applied in the 999 branch rather than in its
 * click handler. mHandler also runs the session clock, the rise/hold/fall phase display, battery
 * polling and a one-at-a-time reconnect queue, while onStop copies the session into
 * MainApplication statics for initData to restore.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.inkslibrary.utils.NumberUtil;
import com.bradanix.inkslibrary.utils.StringAndByteUtils;
import com.bradanix.jisaiclothesforfortis.Message.MessageBean;
import com.bradanix.jisaiclothesforfortis.Message.MessageHandle;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.BTBean;
import com.bradanix.jisaiclothesforfortis.bean.SendDataBen;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.BalancePopupWindow;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;
import com.bradanix.jisaiclothesforfortis.popup.PromptPopupWindow;
import com.bradanix.jisaiclothesforfortis.view.ManLayoutfor10;
import com.bradanix.jisaiclothesforfortis.view.MyBatterView;

import java.util.ArrayList;

public class TrainingActivity extends BaseActivity {

    private ImageView videoView, back;
    TextView title;

    /**
     * Replaced by the "sex" extra in setMainView; an absent or empty extra is what marks the
     * activity as coming back to restore a saved session.
     */
    private String sex = "man";
    private String modeDatas = "";
    private Button startButton, pauseButton, addWorkView, addRestView, reduceWorkView, reduceRestView;
    private ImageView addAllView, reduceAllView, lowView, medView, highView, chooseAllView;
    /**
     * Work and rest lengths in seconds, shown with an "S" suffix; initData overwrites both from
     * Datas or from the MainApplication snapshot.
     */
    private int workTimeN = 4, restTimeN = 2;
    private int nowStrengthLV = 0;
    private RelativeLayout bodyRelative;
    private ManLayoutfor10 manLayoutfor10;
    /**
     * Per-part strength levels and selections, indexed by part number minus one; most loops cover
     * only the first Datas.clothesStyle slots, but the broadcast strength frame reads all twelve.
     */
    private int[] strengths = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private boolean[] partChoosed = {false, false, false, false, false, false, false, false, false, false, false, false};
    private TextView workTextView, restTextView, allTimeView, countDownText;
    private TextView stateTetx;
    private MessageHandle messageHandle;
    /**
     * Remaining session seconds, counted down by message 222 and corrected by onResume after time
     * in the background.
     */
    private int countTime;
    /**
     * Sequence number for the next outgoing frame; sendDatas wraps it from above 250 back to 1.
     */
    private int index;
    private int remainingTime;
    private long onPauseTime;
    private int onPauSountTime;
    /**
     * Sequence and command id of the frame last written by message 10086; linkData matches replies
     * against sendIndex and the 999 branch chooses its action by sendID.
     */
    private int sendIndex;
    private int sendID;
    private MyPopupWindow myPopupWindow;
    /**
     * 0 means onResume still has to start the phase display once; setMainView sets it to 1 for a
     * restored activity so that step is skipped.
     */
    private int resM = 0;
    int testNumber = 0;
    /**
     * isUsed makes each reply act only once; recive tells the 999 branch that the pending frame
     * was acknowledged.
     */
    private boolean isUsed = true, recive = false;
    /**
     * Records which strength or time button produced the pending command, so the 999 branch knows
     * which change to apply after the ack.
     */
    private int strengthButton = 0, timeButton = 0;
    private boolean emsOn = true;//二级页面控制键是否可用
    private boolean isStart = false;//是否已经开始
    private boolean isPause = false;//是否暂停
    private boolean usePauseTime = false;//是否启用从后台回来时的计算返回时间
    private boolean isStartAgain = false;//是否刚从后台回来
    private BalancePopupWindow balancePopupWindow;
    private ArrayList<BTBean> btBeans = new ArrayList<>();
    /**
     * Balance value per device in btBeans order, 0..100 with 50 as centre; batts holds battery
     * percent per device, with -1 meaning no reading yet.
     */
    private ArrayList<Integer> pros = new ArrayList<Integer>();
    private ArrayList<Integer> batts = new ArrayList<Integer>();
    private ImageView bodyBalance;
    /**
     * Direction of the last balance step, 0 for left and 1 for right, applied to pros only when
     * linkData sees the balance ack.
     */
    private int balanceDirection = 0;
    private int nowStateTime = 0;
    private ProgressBar statePro;
    private int nowStatePro_1 = 0, nowStatePro_2 = 0;
    private PromptPopupWindow promptPopupWindow;
    private MyBatterView myBatterView;
    private LinearLayout stateLinearLayout;
    private int countDownWork = 0, countDownRest = 0;
    private boolean isReconnect = false;
    /**
     * Queue of dropped devices waiting to reconnect; reMac is the one currently being tried and
     * isReconnect says whether a try is in progress.
     */
    private ArrayList<BTBean> disconnects = new ArrayList<>();
    private String reMac = "";

    @Override
    public void setMainView() {
        L.e("setMainView");
        setContentView(R.layout.activity_training);
        Intent intent = getIntent();
        modeDatas = intent.getStringExtra("modeDatas");
        L.e("modeDatas:" + modeDatas);
        sex = intent.getStringExtra("sex");
        if (modeDatas == null || modeDatas.isEmpty()) {
            modeDatas = "man";
        }
        // An absent or empty sex extra is treated as a return without launch data: isStartAgain
        // makes initData restore the MainApplication snapshot, and resM = 1 keeps onResume from
        // restarting the phase display.
        if (sex == null || sex.isEmpty()) {
            sex = "man";
            L.e("sex==null||sex.isEmpty()");
            isStartAgain = true;
            resM = 1;
        } else {
            resM = 0;
        }
        balancePopupWindow = new BalancePopupWindow();
        promptPopupWindow = new PromptPopupWindow();
        // messageHandle gets this activity's handler and message codes; 10086 is the code handled
        // below to write a queued frame, and results go back to it through activityReply in the
        // 999 branch.
        messageHandle = new MessageHandle(mHandler, 10086, 10087);
        //修改状态
        mHandler.removeMessages(100);
        // Message 100 fills the body view with current strengths and choices; it first runs after
        // 500 ms and retries every 200 ms until the window has a token.
        mHandler.sendEmptyMessageDelayed(100, 500);
        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(myPopupClickListener);
        balancePopupWindow.setOnClickLitener(balanceClickBack);
    }

    @Override
    public void initView() {
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        back.setOnClickListener(topBarClickListener);
        lowView = findViewById(R.id.low);
        lowView.setOnClickListener(settingSend);
        medView = findViewById(R.id.med);
        medView.setOnClickListener(settingSend);
        highView = findViewById(R.id.high);
        highView.setOnClickListener(settingSend);

        addAllView = findViewById(R.id.addall);
        addAllView.setOnClickListener(settingSend);
        reduceAllView = findViewById(R.id.reduceall);
        reduceAllView.setOnClickListener(settingSend);
        chooseAllView = findViewById(R.id.chooseall);
        chooseAllView.setOnClickListener(topBarClickListener);
        videoView = findViewById(R.id.video);
        videoView.setOnClickListener(topBarClickListener);

        addWorkView = findViewById(R.id.workAdd);
        addWorkView.setOnClickListener(settingSend);
        reduceWorkView = findViewById(R.id.workReduce);
        reduceWorkView.setOnClickListener(settingSend);
        addRestView = findViewById(R.id.restAdd);
        addRestView.setOnClickListener(settingSend);
        reduceRestView = findViewById(R.id.restReduce);
        reduceRestView.setOnClickListener(settingSend);
        workTextView = findViewById(R.id.workText);
        restTextView = findViewById(R.id.restText);

        bodyRelative = findViewById(R.id.bodyRelative);
        // The container is cleared before a freshly built body view is added, so running initView
        // again cannot stack two body views.
        bodyRelative.removeAllViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        manLayoutfor10 = new ManLayoutfor10(context);
        manLayoutfor10.setSex(sex);
        manLayoutfor10.setParts(10);
        manLayoutfor10.setTextSize((int) getResources().getDimension(R.dimen.dp10));
        manLayoutfor10.setLayoutParams(layoutParams);
        bodyRelative.addView(manLayoutfor10);
        // Part taps from the body view arrive in partSelectListener, which toggles the selection
        // locally without sending anything.
        manLayoutfor10.setOnItemSelectListener(partSelectListener);
        allTimeView = findViewById(R.id.allTime);
        startButton = findViewById(R.id.start);
        pauseButton = findViewById(R.id.pause);
        startButton.setOnClickListener(settingSend);
        pauseButton.setOnClickListener(settingSend);

        stateTetx = findViewById(R.id.state_text);
        statePro = findViewById(R.id.state_pro);
        bodyBalance = findViewById(R.id.bodyBalance);
        myBatterView = findViewById(R.id.MyBatterView);
        bodyBalance.setOnClickListener(bodyBalanceClick);
        stateLinearLayout = findViewById(R.id.state_lin);
        countDownText = findViewById(R.id.countDownText);
        countDownText.setVisibility(View.GONE);
    }

    @Override
    public void initData() {
        btBeans.clear();
        btBeans = mainApplication.getService().getBTBean();
        if (!isStartAgain) {
            L.e("initData========111");
            // Sequence numbers restart at 1, and sendDatas never wraps them to 0, the value
            // linkData keeps for frames the device sends on its own.
            index = 1;
            workTimeN = Datas.work_time;
            restTimeN = Datas.rest_time;
            nowStrengthLV = 0;
            strengths = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
            partChoosed = new boolean[]{false, false, false, false, false, false, false, false, false, false, false, false};
            // countTime is in seconds; with Datas.training_time of 25 it starts at 1500.
            countTime = Datas.training_time * 60;
            //状态初始化
            isStart = false;
            isPause = false;
            remainingTime = countTime;
            onPauseTime = 0;
            usePauseTime = false;
            emsOn = true;
            // Four balance slots start at the 50 centre and four battery slots at -1, so
            // linkData's lower-only battery rule accepts the first reading for each device.
            pros.clear();
            pros.add(50);
            pros.add(50);
            pros.add(50);
            pros.add(50);
            batts.clear();
            batts.add(-1);
            batts.add(-1);
            batts.add(-1);
            batts.add(-1);
        } else {
            L.e("initData========222");
            isStartAgain = false;
            index = MainApplication.index;
            workTimeN = MainApplication.workTimeN;
            restTimeN = MainApplication.restTimeN;
            nowStrengthLV = MainApplication.nowStrengthLV;
            // These assignments share the very arrays and lists held in MainApplication, so later
            // changes here also change the stored snapshot.
            strengths = MainApplication.strengths;
            partChoosed = MainApplication.partChoosed;
            countTime = MainApplication.countTime;
            isStart = MainApplication.isStart;
            isPause = MainApplication.isPause;
            remainingTime = MainApplication.remainingTime;
            onPauseTime = MainApplication.onPauseTime;
            usePauseTime = MainApplication.usePauseTime;
            emsOn = MainApplication.emsOn;
            sendIndex = MainApplication.sendIndex;
            sendID = MainApplication.sendID;
            isUsed = MainApplication.isUsed;
            recive = MainApplication.recive;
            strengthButton = MainApplication.strengthButton;
            timeButton = MainApplication.timeButton;
            onPauSountTime = MainApplication.onPauSountTime;
            pros = MainApplication.pros;
            batts = MainApplication.batts;
            // A started session restarts its one-second clock tick; while paused the tick still
            // runs but does not decrement countTime.
            if (isStart) {
                mHandler.removeMessages(222);
                mHandler.sendEmptyMessageDelayed(222, 1000);
            }
        }
    }

    @Override
    public void initViewData() {
        lowView.setImageLevel(0);
        medView.setImageLevel(0);
        highView.setImageLevel(0);
        workTextView.setText(workTimeN + "S");
        restTextView.setText(restTimeN + "S");
        // Formats seconds as mm:ss, e.g. 1500 gives 25:00 and 61 gives 01:01.
        String timeStr = String.format("%02d", countTime / 60) + ":" + String.format("%02d", countTime % 60);
        allTimeView.setText(timeStr);
        if (!isStart) {
            startButton.setText(getString(R.string.ford_start));
        } else {
            startButton.setText(getString(R.string.ford_stop));
        }
        if (!isPause) {
            pauseButton.setText(getString(R.string.ford_pause));
        } else {
            pauseButton.setText(getString(R.string.ford_continue));
        }
        // The phase label and bars are reset only after a stop reply has cleared emsOn.
        if (!emsOn) {
            stateTetx.setText(getString(R.string.ford_状态指示));
            statePro.setProgress(0);
            statePro.setSecondaryProgress(0);
        }
        // The battery badge shows only with exactly one device and a stored level in 0..100, so
        // the -1 start value keeps it hidden until the first reading.
        if (btBeans.size() == 1) {
            if (batts.get(0) >= 0 && batts.get(0) <= 100) {
                myBatterView.setVisibility(View.VISIBLE);
                myBatterView.setPro(batts.get(0));
            } else {
                myBatterView.setVisibility(View.GONE);
            }
        } else {
            myBatterView.setVisibility(View.GONE);
        }
        checkStrength();
    }

    private void setStartAndPauseButton() {
        // Used after each start, stop, pause or continue reply. The pause button stays disabled
        // while emsOn is false, which is the case after a stop until the next start ack.
        if (!isStart) {
            startButton.setText(getString(R.string.ford_start));
        } else {
            startButton.setText(getString(R.string.ford_stop));
        }
        if (!isPause) {
            pauseButton.setText(getString(R.string.ford_pause));
        } else {
            pauseButton.setText(getString(R.string.ford_continue));
        }
        if (emsOn) {
            pauseButton.setClickable(true);
            pauseButton.setEnabled(true);
        } else {
            pauseButton.setClickable(false);
            pauseButton.setEnabled(false);
        }
    }

    @Override
    public void linkTure(String name, String mac) {
        btBeans.clear();
        btBeans = mainApplication.getService().getBTBean();
        L.e("t连接成功:" + name + mac);
        promptPopupWindow.popupPrompt(back, inflater, name + "  " + getString(R.string.ford_已连接), 4000);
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
        L.e("t断开连接:" + name + mac);
        btBeans.clear();
        btBeans = mainApplication.getService().getBTBean();
        boolean alreadyPending = false;
        for (int i = 0; i < disconnects.size(); i++) {
            if (disconnects.get(i).getMac().equals(mac)) {
                disconnects.remove(i);
                alreadyPending = true;
                promptPopupWindow.popupPrompt(back, inflater, name + "  " + getString(R.string.ford_断开连接), 4000);
                if (mac.equals(reMac)) {
                    mHandler.removeMessages(666);
                    mHandler.removeMessages(555);
                    mHandler.sendEmptyMessageDelayed(555, 1000);
                }
                break;
            }
        }
        if (!alreadyPending) {
            BTBean btBean = new BTBean();
            btBean.setMac(mac);
            btBean.setName(name);
            disconnects.add(btBean);
            // Only one reconnect runs at a time, with a 120 s limit enforced by message 666;
            // devices dropped meanwhile wait in the queue until message 555 reaches them.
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
    protected void linkExcessFour() {

    }

    @Override
    public void linkData(String data, String mac) {
        L.e("收到" + mac + "的数据：" + data);
        if (data != null && !data.equalsIgnoreCase("null")) {
            byte[] datas = StringAndByteUtils.stringToBytes(data.replaceAll(" ", ""));
            if (datas.length >= 7 && datas[0] == Datas.headByte) {
                int sum = 0;
                // The checksum covers every byte before the checksum position, summed as signed
                // Java bytes and cut to the low byte, the same rule sendDatas uses.
                for (int i = 0; i < datas.length - 2; i++) {
                    sum = sum + datas[i];
                }
                L.e("datas[3]:" + (datas[3] & 0xff));
                if (datas[datas.length - 2] == (byte) sum) {
                    L.e("校验正确");
                    // Every frame with a valid checksum refreshes the phase display's visibility
                    // before its command is examined.
                    checkStrength();
                    // Sequence 0 marks a frame sent by the device on its own; since sendDatas
                    // never uses 0, any other value is handled as a reply.
                    switch (datas[3]) {
                        case 0://主动数据
                            // Only the first device in btBeans can restart the display, and only
                            // with Datas.startStateByte in [4]; btBeans must hold at least one
                            // device here.
                            if (mac.equals(btBeans.get(0).getMac())&&datas[4]==Datas.startStateByte) {
                                L.e("启动状态1");
                                // With rest time set, the rise animation (111) and the work/rest
                                // countdown (201) restart from zero. With rest at 0, the display
                                // sits in the hold phase with an infinite countdown and no timers.
                                if (restTimeN > 0) {
                                    mHandler.removeMessages(111);
                                    mHandler.removeMessages(112);
                                    mHandler.removeMessages(113);
                                    mHandler.removeMessages(114);
                                    nowStatePro_1 = 0;
                                    statePro.setProgress(0);
                                    statePro.setSecondaryProgress(0);
                                    mHandler.sendEmptyMessageDelayed(111, 20);
                                    countDownRest = restTimeN;
                                    countDownWork = workTimeN;
                                    countDownText.setText("" + countDownWork);
                                    countDownText.setTextColor(0xFFFF0000);
                                    mHandler.removeMessages(201);
                                    mHandler.removeMessages(202);
                                    mHandler.sendEmptyMessageDelayed(201, 1000);
                                } else {
                                    mHandler.removeMessages(201);
                                    mHandler.removeMessages(202);
                                    countDownText.setText("∞");
                                    countDownText.setTextColor(0xFFFF0000);
                                    stateTetx.setText(getString(R.string.ford_保持阶段));
                                    nowStatePro_1 = 100;
                                    statePro.setProgress(nowStatePro_1);
                                    statePro.setSecondaryProgress(0);
                                }
                            }
                            break;
                        default://被动数据
                            // A reply counts only when its sequence equals the low byte of
                            // sendIndex and byte [5] is 0x55.
                            if ((byte) sendIndex == datas[3]) {
                                if (0x55 == datas[5]) {
                                    // The first reply to a frame sets recive and pulls message 999
                                    // forward to 100 ms instead of waiting the full
                                    // Datas.waitReplyTime.
                                    if (!isUsed) {
                                        recive = true;
                                        isUsed = true;
                                        mHandler.removeMessages(999);
                                        mHandler.sendEmptyMessageDelayed(999, 100);
                                        // A balance ack commits the step chosen in
                                        // balanceClickBack: direction 0 lowers and 1 raises this
                                        // device's pros entry by one, and the open popup is
                                        // refreshed.
                                        if (Datas.balanceByte == datas[4]) {
                                            for (int i = 0; i < btBeans.size(); i++) {
                                                if (mac.equals(btBeans.get(i).getMac())) {
                                                    if (balanceDirection == 0) {
                                                        pros.set(i, pros.get(i) - 1);
                                                    } else if (balanceDirection == 1) {
                                                        pros.set(i, pros.get(i) + 1);
                                                    }
                                                    balancePopupWindow.setPro(pros);
                                                    break;
                                                }
                                            }
                                        }
                                        // A battery reply carries a big-endian raw reading in
                                        // [6..7] and a status byte in [8], so it needs at least 9
                                        // bytes.
                                        if (Datas.battByte == datas[4] && datas.length >= 9) {
                                            int reciveBatt = (datas[6] & 0xff) * 256 + (datas[7] & 0xff);
                                            // battOne is one percent of raw range, placed so that
                                            // lowBatt maps to 30% and highBatt to 100%: battPer =
                                            // (raw - (highBatt - 100*battOne)) / battOne, so raw =
                                            // highBatt gives 100 and raw = lowBatt gives 30, with
                                            // 70 steps of battOne between them.
                                            double battOne = (Datas.highBatt - Datas.lowBatt) / 70.0;
                                            int batt0AD = (int) (Datas.highBatt - battOne * 100);
                                            int battPer = (int) ((reciveBatt - batt0AD) / battOne);
                                            L.e("收到电量:" + reciveBatt);
                                            L.e("电量指示状态:" + (datas[8] & 0xff));
                                            L.e("1计算出的电量百分比:" + battPer);
                                            // The status byte overrides the computed value near
                                            // the 30% mark: status 0 lifts anything at or below 30
                                            // up to 31, and status 1 caps anything above 30 at 30.
                                            switch (datas[8] & 0xff) {
                                                case 0://状态0，不到30%，给31%
                                                    if (battPer <= 30) {
                                                        battPer = 31;
                                                    }
                                                    break;
                                                case 1://状态1，大于30%，给30%
                                                    if (battPer > 30) {
                                                        battPer = 30;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            for (int i = 0; i < btBeans.size(); i++) {
                                                if (mac.equals(btBeans.get(i).getMac())) {
                                                    L.e("地址相等" + i + ":" + mac);
                                                    // Stored levels only go down: a reading equal to or
                                                    // above the stored one is dropped unless the slot
                                                    // still holds a negative value. Example: stored 60,
                                                    // reading 62 is ignored, reading 58 is stored and
                                                    // shown.
                                                    if (battPer >= batts.get(i) && batts.get(i) >= 0) {
                                                        break;
                                                    } else {//电量低于当前存储值时更新
                                                        batts.set(i, battPer);
                                                        // The main-screen badge is used only for a single
                                                        // device; with several devices the levels appear
                                                        // only in the balance popup.
                                                        if (btBeans.size() == 1) {
                                                            myBatterView.setVisibility(View.VISIBLE);
                                                            myBatterView.setPro(battPer);
                                                        } else {
                                                            myBatterView.setVisibility(View.GONE);
                                                        }
                                                        balancePopupWindow.setBatt(batts);
                                                    }
                                                    break;
                                                } else {
                                                    L.e("地址不相等");
                                                }
                                            }
                                        }
                                    } else {
                                        // A repeated reply to an already handled frame is not
                                        // applied again, but any battery reading it carries is
                                        // still processed with the same formula and lower-only
                                        // rule.
                                        L.e("已经处理过该序列了");
                                        if (Datas.battByte == datas[4] && datas.length >= 9) {
                                            int reciveBatt = (datas[6] & 0xff) * 256 + (datas[7] & 0xff);
                                            double battOne = (Datas.highBatt - Datas.lowBatt) / 70.0;
                                            int batt0AD = (int) (Datas.highBatt - battOne * 100);
                                            int battPer = (int) ((reciveBatt - batt0AD) / battOne);
                                            L.e("收到电量:" + reciveBatt);
                                            L.e("电量指示状态:" + (datas[8] & 0xff));
                                            L.e("计算出的电量百分比:" + battPer);
                                            switch (datas[8] & 0xff) {
                                                case 0://状态0，不到30%，给31%
                                                    if (battPer <= 30) {
                                                        battPer = 31;
                                                    }
                                                    break;
                                                case 1://状态1，大于30%，给30%
                                                    if (battPer > 30) {
                                                        battPer = 30;
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                            for (int i = 0; i < btBeans.size(); i++) {
                                                if (mac.equals(btBeans.get(i).getMac())) {
                                                    if (battPer >= batts.get(i) && batts.get(i) >= 0) {
                                                        break;
                                                    } else {//电量低于当前存储值时更新
                                                        batts.set(i, battPer);
                                                        if (btBeans.size() == 1) {
                                                            myBatterView.setVisibility(View.VISIBLE);
                                                            myBatterView.setPro(battPer);
                                                        } else {
                                                            myBatterView.setVisibility(View.GONE);
                                                        }
                                                        balancePopupWindow.setBatt(batts);
                                                    }
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                }
                            } else {
                                // A battery reading is used even when its sequence does not match
                                // the pending frame, again with the same formula and lower-only
                                // rule.
                                L.e("序列号不相等");
                                if (Datas.battByte == datas[4] && datas.length >= 9) {
                                    int reciveBatt = (datas[6] & 0xff) * 256 + (datas[7] & 0xff);
                                    double battOne = (Datas.highBatt - Datas.lowBatt) / 70.0;
                                    int batt0AD = (int) (Datas.highBatt - battOne * 100);
                                    int battPer = (int) ((reciveBatt - batt0AD) / battOne);
                                    L.e("收到电量:" + reciveBatt);
                                    L.e("电量指示状态:" + (datas[8] & 0xff));
                                    L.e("1计算出的电量百分比:" + battPer);
                                    switch (datas[8] & 0xff) {
                                        case 0://状态0，不到30%，给31%
                                            if (battPer <= 30) {
                                                battPer = 31;
                                            }
                                            break;
                                        case 1://状态1，大于30%，给30%
                                            if (battPer > 30) {
                                                battPer = 30;
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                    for (int i = 0; i < btBeans.size(); i++) {
                                        if (mac.equals(btBeans.get(i).getMac())) {
                                            L.e("地址相等" + i + ":" + mac);
                                            if (battPer >= batts.get(i) && batts.get(i) >= 0) {
                                                break;
                                            } else {//电量低于当前存储值时更新
                                                batts.set(i, battPer);
                                                if (btBeans.size() == 1) {
                                                    myBatterView.setVisibility(View.VISIBLE);
                                                    myBatterView.setPro(battPer);
                                                } else {
                                                    myBatterView.setVisibility(View.GONE);
                                                }
                                                balancePopupWindow.setBatt(batts);
                                            }
                                            break;
                                        } else {
                                            L.e("地址不相等");
                                        }
                                    }
                                }
                            }
                            break;
                    }
                } else {
                    L.e("校验错误");
                }
            }
        }
    }

    MyPopupWindow.OnClickLitener myPopupClickListener = new MyPopupWindow.OnClickLitener() {
        @Override
        public void onLinkDoneBack(int action) {

        }

        @Override
        public void onDateBack(String date) {

        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {
        }

        @Override
        public void onMessageYesBack(int backIndex) {
            switch (backIndex) {
                case 4://退出询问
                    sendDatas(Datas.stopByte, new byte[]{});
                    break;
            }
        }
    };

    @Override
    public void onBackPressed() {
        L.e("onBackPressed");
        if (myPopupWindow == null || myPopupWindow.getPopupWindow() == null || !myPopupWindow.getPopupWindow().isShowing()) {
            if (balancePopupWindow == null || balancePopupWindow.getPopupWindow() == null || !balancePopupWindow.getPopupWindow().isShowing()) {
                boolean anyStrength = false;
                for (int i = 0; i < strengths.length; i++) {
                    if (strengths[i] > 0) {
                        anyStrength = true;
                        break;
                    }
                }
                if (!isStart && !anyStrength) {
                    mHandler.removeCallbacksAndMessages(null);
                    super.onBackPressed();
                } else {
                    myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_EMS正在输出), 4);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        L.e("onResume");
        mHandler.removeMessages(110);
        mHandler.sendEmptyMessageDelayed(110, 3000);//开始定时查询
        // onStop sets usePauseTime, so this correction runs once per return from the background,
        // and only changes countTime for a running, unpaused session.
        if (usePauseTime) {
            usePauseTime = false;
            if (isStart && !isPause) {
                // remainingTime briefly holds the whole seconds spent away since onStop.
                remainingTime = (int) ((System.currentTimeMillis() - onPauseTime) / 1000);
                int awaySeconds = remainingTime;
                // countedWhileAway is how far message 222 counted down after onStop. For example,
                // 100 seconds away with 10 ticks gives 90 > 20, so countTime becomes
                // onPauSountTime - 100, with 0 as the floor.
                int countedWhileAway = onPauSountTime - countTime;
                if (awaySeconds - countedWhileAway > 20) {
                    // The corrected clock is floored at 0, which lets message 222 send stop on its
                    // next tick if it is still scheduled.
                    if (onPauSountTime - remainingTime >= 0) {
                        countTime = onPauSountTime - remainingTime;
                    } else {
                        countTime = 0;
                    }
                }
            }
        }
        // resM is 0 only on the first resume of a freshly launched page, so the phase display
        // starts once here; a restored activity comes in with resM 1 and skips it.
        if (resM == 0) {
            resM++;
            checkStrength();
            if (restTimeN > 0) {
                mHandler.removeMessages(111);
                mHandler.removeMessages(112);
                mHandler.removeMessages(113);
                mHandler.removeMessages(114);
                nowStatePro_1 = 0;
                statePro.setProgress(0);
                statePro.setSecondaryProgress(0);
                mHandler.sendEmptyMessageDelayed(111, 20);
                countDownRest = restTimeN;
                countDownWork = workTimeN;
                countDownText.setText("" + countDownWork);
                countDownText.setTextColor(0xFFFF0000);
                mHandler.removeMessages(201);
                mHandler.removeMessages(202);
                mHandler.sendEmptyMessageDelayed(201, 1000);
            } else {
                stateTetx.setText(getString(R.string.ford_保持阶段));
                nowStatePro_1 = 100;
                statePro.setProgress(nowStatePro_1);
                statePro.setSecondaryProgress(0);
                countDownText.setText("∞");
                countDownText.setTextColor(0xFFFF0000);
                mHandler.removeMessages(201);
                mHandler.removeMessages(202);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        L.e("onPause");
    }

    @Override
    protected void onStop() {
        super.onStop();
        L.e("onStop");
        usePauseTime = true;
        onPauSountTime = countTime;
        onPauseTime = System.currentTimeMillis();
        MainApplication.index = index;
        MainApplication.workTimeN = workTimeN;
        MainApplication.restTimeN = restTimeN;
        MainApplication.nowStrengthLV = nowStrengthLV;
        MainApplication.strengths = strengths;
        MainApplication.partChoosed = partChoosed;
        MainApplication.countTime = countTime;
        MainApplication.isStart = isStart;
        MainApplication.isPause = isPause;
        MainApplication.remainingTime = remainingTime;
        MainApplication.onPauseTime = onPauseTime;
        MainApplication.usePauseTime = usePauseTime;
        MainApplication.emsOn = emsOn;
        MainApplication.sendIndex = sendIndex;
        MainApplication.sendID = sendID;
        MainApplication.isUsed = isUsed;
        MainApplication.recive = recive;
        MainApplication.strengthButton = strengthButton;
        MainApplication.timeButton = timeButton;
        MainApplication.onPauSountTime = onPauSountTime;
        MainApplication.batts = batts;
        MainApplication.pros = pros;
    }

    View.OnClickListener topBarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat taps are filtered through ClickUtil.isFastDoubleClick with a 150 ms
            // window.
            if (!ClickUtil.isFastDoubleClick(150)) {
                switch (v.getId()) {
                    case R.id.back:
                        TrainingActivity.this.onBackPressed();
                        break;
                    case R.id.video:
                        myStartActivity(VideoActivity.class);
                        break;
                    case R.id.chooseall:
                        // Select-all toggles: if every part up to Datas.clothesStyle is chosen,
                        // all are cleared, otherwise all are chosen. This is local only and sends
                        // nothing.
                        boolean allChosen = true;
                        for (int i = 0; i < Datas.clothesStyle; i++) {
                            if (!partChoosed[i]) {
                                allChosen = false;
                                break;
                            }
                        }
                        if (allChosen) {
                            for (int i = 0; i < Datas.clothesStyle; i++) {
                                partChoosed[i] = false;
                            }
                        } else {
                            for (int i = 0; i < Datas.clothesStyle; i++) {
                                partChoosed[i] = true;
                            }
                        }
                        manLayoutfor10.setTextAndChoosed(strengths, partChoosed);
                        break;
                }
            }
        }
    };

    View.OnClickListener settingSend = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each button here only sends a command. strengthButton or timeButton records which
            // one it was, and the fields and labels change in the 999 branch once the device
            // confirms.
            if (!ClickUtil.isFastDoubleClick(250)) {
                switch (v.getId()) {
                    case R.id.start:
                        // Start and stop share one button, chosen by isStart, and both go to every
                        // linked device.
                        if (isStart) {//停止
                            sendDatas(Datas.stopByte, new byte[]{});
                        } else {//开始
                            sendDatas(Datas.startByte, new byte[]{});
                        }
                        break;
                    case R.id.pause:
                        // Pause and continue need emsOn, which only a start ack sets again after a
                        // stop.
                        if (emsOn) {
                            if (isPause) {//继续
                                sendDatas(Datas.continueByte, new byte[]{});
                            } else {//暂停
                                sendDatas(Datas.pauseByte, new byte[]{});
                            }
                        } else {
                            promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_请先启动训练), 3000);
                        }
                        break;
                    case R.id.low:
                        if (emsOn) {
                            strengthButton = 1;
                            // Presets fill the first Datas.clothesStyle slots with one level and
                            // leave the rest of the 12-byte array at 0; sendDatas then reorders
                            // all twelve into device order.
                            byte[] datas = new byte[12];
                            for (int i = 0; i < Datas.clothesStyle; i++) {
                                datas[i] = (byte) Datas.s_low;
                            }
                            sendDatas(Datas.strengthByte, datas);
                        } else {
                            promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_请先启动训练), 3000);
                        }
                        break;
                    case R.id.med:
                        if (emsOn) {
                            strengthButton = 2;
                            byte[] datas = new byte[12];
                            for (int i = 0; i < Datas.clothesStyle; i++) {
                                datas[i] = (byte) Datas.s_mid;
                            }
                            sendDatas(Datas.strengthByte, datas);
                        } else {
                            promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_请先启动训练), 3000);
                        }
                        break;
                    case R.id.high:
                        if (emsOn) {
                            strengthButton = 3;
                            byte[] datas = new byte[12];
                            for (int i = 0; i < Datas.clothesStyle; i++) {
                                datas[i] = (byte) Datas.s_high;
                            }
                            sendDatas(Datas.strengthByte, datas);
                        } else {
                            promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_请先启动训练), 3000);
                        }
                        break;
                    case R.id.workAdd:
                        // Time buttons are not gated by emsOn. Each sends the full new pair, work
                        // then rest: with work 4 and rest 2, workAdd sends {5, 2}. The limits are
                        // Datas.maxWorkRestTime, Datas.minWorkTime, and 0 for rest.
                        timeButton = 1;
                        if (workTimeN < Datas.maxWorkRestTime) {
                            byte[] datas = new byte[]{(byte) (workTimeN + 1), (byte) restTimeN};
                            sendDatas(Datas.timeByte, datas);
                        }
                        break;
                    case R.id.workReduce:
                        timeButton = 2;
                        if (workTimeN > Datas.minWorkTime) {
                            byte[] datas = new byte[]{(byte) (workTimeN - 1), (byte) restTimeN};
                            sendDatas(Datas.timeByte, datas);
                        }
                        break;
                    case R.id.restAdd:
                        timeButton = 3;
                        if (restTimeN < Datas.maxWorkRestTime) {
                            byte[] datas = new byte[]{(byte) workTimeN, (byte) (restTimeN + 1)};
                            sendDatas(Datas.timeByte, datas);
                        }
                        break;
                    case R.id.restReduce:
                        timeButton = 4;
                        if (restTimeN > 0) {
                            byte[] datas = new byte[]{(byte) workTimeN, (byte) (restTimeN - 1)};
                            sendDatas(Datas.timeByte, datas);
                        }
                        break;
                    case R.id.addall:
                        // Raises each chosen part below Datas.maxS by one and repeats every other
                        // part unchanged, so the device always gets the whole set. Example:
                        // strengths {3, 0, ...} with only part 1 chosen sends {4, 0, ...}.
                        if (emsOn) {
                            strengthButton = 4;
                            byte[] datas = new byte[12];
                            for (int i = 0; i < Datas.clothesStyle; i++) {
                                if (partChoosed[i]) {
                                    if (strengths[i] < Datas.maxS) {
                                        datas[i] = (byte) (strengths[i] + 1);
                                    } else {
                                        datas[i] = (byte) strengths[i];
                                    }
                                } else {
                                    datas[i] = (byte) strengths[i];
                                }
                            }
                            sendDatas(Datas.strengthByte, datas);
                        } else {
                            promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_请先启动训练), 3000);
                        }
                        break;
                    case R.id.reduceall:
                        // Mirror of addall, lowering chosen parts by one with a floor of 0 and
                        // repeating the others unchanged.
                        if (emsOn) {
                            strengthButton = 5;
                            byte[] datas = new byte[12];
                            for (int i = 0; i < Datas.clothesStyle; i++) {
                                if (partChoosed[i]) {
                                    if (strengths[i] > 0) {
                                        datas[i] = (byte) (strengths[i] - 1);
                                    } else {
                                        datas[i] = (byte) strengths[i];
                                    }
                                } else {
                                    datas[i] = (byte) strengths[i];
                                }
                            }
                            sendDatas(Datas.strengthByte, datas);
                        } else {
                            promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_请先启动训练), 3000);
                        }
                        break;
                }
            }
        }
    };

    ManLayoutfor10.OnItemSelectListener partSelectListener = new ManLayoutfor10.OnItemSelectListener() {
        @Override
        public void onItemSelect(int part, String indexString) {
            L.e("onItemSelect" + indexString + part);
            if (partChoosed[part - 1]) {
                partChoosed[part - 1] = false;
            } else {
                partChoosed[part - 1] = true;
            }
            manLayoutfor10.setTextAndChoosed(strengths, partChoosed);
        }
    };

    View.OnClickListener bodyBalanceClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the balance popup with the current device, balance and battery lists; its
            // arrows call back into balanceClickBack.
            if (!ClickUtil.isFastDoubleClick(250)) {
                if (emsOn) {
                    balancePopupWindow.popupSetting(back, inflater, context, btBeans, pros, batts);
                } else {
                    promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_请先启动训练), 3000);
                }
            }
        }
    };

    BalancePopupWindow.OnClickLitener balanceClickBack = new BalancePopupWindow.OnClickLitener() {
        @Override
        public void onLeftBack(int position) {
            int nowPro = pros.get(position);
            byte[] byteLeftRight = new byte[2];
            if (nowPro > 0) {
                nowPro--;
                if (nowPro < 50) {
                    byteLeftRight[1] = (byte) (50 - nowPro);
                    byteLeftRight[0] = (byte) 0x00;
                } else if (nowPro == 50) {
                    byteLeftRight[1] = (byte) 0x00;
                    byteLeftRight[0] = (byte) 0x00;
                } else if (nowPro > 50) {
                    byteLeftRight[1] = (byte) 0x00;
                    byteLeftRight[0] = (byte) (nowPro - 50);
                }
                balanceDirection = 0;
                sendDatas(Datas.balanceByte, byteLeftRight, btBeans.get(position).getMac());
            }
        }

        @Override
        public void onRightBack(int position) {
            int nowPro = pros.get(position);
            byte[] byteLeftRight = new byte[2];
            if (nowPro < 100) {
                nowPro++;
                if (nowPro < 50) {
                    byteLeftRight[1] = (byte) (50 - nowPro);
                    byteLeftRight[0] = (byte) 0x00;
                } else if (nowPro == 50) {
                    byteLeftRight[1] = (byte) 0x00;
                    byteLeftRight[0] = (byte) 0x00;
                } else if (nowPro > 50) {
                    byteLeftRight[1] = (byte) 0x00;
                    byteLeftRight[0] = (byte) (nowPro - 50);
                }
                balanceDirection = 1;
                sendDatas(Datas.balanceByte, byteLeftRight, btBeans.get(position).getMac());
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Battery query to every linked device; after the first run this repeats every 6
                // s.
                case 110://定时查询电量
                    mHandler.removeMessages(110);
                    mHandler.sendEmptyMessageDelayed(110, 6000);
                    sendDatas(Datas.battByte, new byte[]{});
                    break;
                case 100://延时修改默认状态
                    // The body view is filled only once the window has a token; until then this
                    // retries every 200 ms.
                    if (getWindow().getDecorView().getWindowToken() != null) {
                        mHandler.removeMessages(100);
                        manLayoutfor10.setTextAndChoosed(strengths, partChoosed);
                    } else {
                        mHandler.removeMessages(100);
                        mHandler.sendEmptyMessageDelayed(100, 200);
                    }
                    break;
                case 111:
                    // Rise phase: progress grows by 1 every 20 ms, about 2 s from 0 to 100. At 101
                    // it switches to hold and, with rest time, schedules the fall after (workTimeN
                    // - 4) s. With the roughly 2 s rise and 2 s fall, a work phase lasts about
                    // workTimeN seconds, so 4 s of work has no hold at all.
                    mHandler.removeMessages(111);
                    stateTetx.setText(getString(R.string.ford_上升阶段));
                    nowStatePro_1 = nowStatePro_1 + 1;
                    if (nowStatePro_1 > 100) {
                        stateTetx.setText(getString(R.string.ford_保持阶段));
                        if (restTimeN > 0) {
                            mHandler.sendEmptyMessageDelayed(113, (workTimeN - 4) * 1000);
                        }
                    } else {
                        statePro.setProgress(nowStatePro_1);
                        mHandler.sendEmptyMessageDelayed(111, 20);
                    }
                    break;
                case 113:
                    // Fall phase: steps down every 20 ms, and once below 0 it fills the secondary
                    // bar and shows the rest label. The next rise is not started here; it waits
                    // for the device's start-state frame in linkData.
                    mHandler.removeMessages(113);
                    stateTetx.setText(getString(R.string.ford_下降阶段));
                    nowStatePro_1 = nowStatePro_1 - 1;
                    if (nowStatePro_1 < 0) {
                        statePro.setProgress(0);
                        statePro.setSecondaryProgress(100);
                        stateTetx.setText(getString(R.string.ford_休息阶段));
                    } else {
                        statePro.setProgress(nowStatePro_1);
                        mHandler.sendEmptyMessageDelayed(113, 20);
                    }
                    break;
                case 201:
                    // Per-second work countdown in red; when it reaches 0 the text switches to the
                    // rest count in blue and message 202 takes over.
                    countDownWork--;
                    if (countDownWork <= 0) {
                        countDownText.setText("" + countDownRest);
                        countDownText.setTextColor(0xFF0000FF);
                        mHandler.removeMessages(201);
                        mHandler.removeMessages(202);
                        mHandler.sendEmptyMessageDelayed(202, 1000);
                    } else {
                        countDownText.setText("" + countDownWork);
                        countDownText.setTextColor(0xFFFF0000);
                        mHandler.removeMessages(201);
                        mHandler.sendEmptyMessageDelayed(201, 1000);
                    }
                    break;
                case 202:
                    // Per-second rest countdown in blue, ending on a shown 0 with nothing
                    // rescheduled.
                    countDownRest--;
                    if (countDownRest <= 0) {
                        countDownText.setText("0");
                        countDownText.setTextColor(0xFF0000FF);
                        mHandler.removeMessages(202);
                    } else {
                        countDownText.setText("" + countDownRest);
                        countDownText.setTextColor(0xFF0000FF);
                        mHandler.removeMessages(202);
                        mHandler.sendEmptyMessageDelayed(202, 1000);
                    }
                    break;
                case 222:
                    // Session clock: ticks every second while countTime is above 0 and decrements
                    // only when not paused; at 0 it stops rescheduling and sends stop to every
                    // device once.
                    if (countTime > 0) {
                        mHandler.removeMessages(222);
                        mHandler.sendEmptyMessageDelayed(222, 1000);
                        if (!isPause) {
                            countTime--;
                            String timeStr = String.format("%02d", countTime / 60) + ":" + String.format("%02d", countTime % 60);
                            allTimeView.setText(timeStr);
                        }
                    } else {
                        sendDatas(Datas.stopByte, new byte[]{});
                    }
                    break;
                case 10086://发送或者重发指令
                    // Posted by messageHandle for a queued frame, with arg1 as the sequence and
                    // arg2 as the command id. Clearing isUsed and recive arms linkData for the
                    // reply, and 999 is scheduled after Datas.waitReplyTime to judge it.
                    sendIndex = msg.arg1;
                    sendID = msg.arg2;
                    isUsed = false;
                    recive = false;
                    SendDataBen sendDateBen = (SendDataBen) msg.obj;
                    if (sendDateBen.isAll) {
                        mainApplication.getService().writeAllCharacteristic(sendDateBen.sendData);
                    } else {
                        mainApplication.getService().writeCharacteristic(sendDateBen.mac, sendDateBen.sendData);
                    }
                    mHandler.removeMessages(999);
                    mHandler.sendEmptyMessageDelayed(999, Datas.waitReplyTime);//等待设备回复后走接收指令
                    break;
                case 999:
                    // Judges the last frame: if linkData saw its ack, the effect is applied
                    // according to sendID, and messageHandle is then told whether the frame
                    // succeeded.
                    if (recive) {//收到设备回复
                        switch (sendID) {
                            case Datas.startByte:
                                // Start ack: output is enabled, the clock starts and every balance
                                // slot returns to 50.
                                emsOn = true;
                                isStart = true;
                                isPause = false;
                                mHandler.removeMessages(222);
                                mHandler.sendEmptyMessageDelayed(222, 1000);
                                setStartAndPauseButton();
                                checkStrength();
                                pros.clear();
                                pros.add(50);
                                pros.add(50);
                                pros.add(50);
                                pros.add(50);
                                break;
                            case Datas.stopByte:
                                // Stop ack: the clock stops and initData rebuilds a fresh session,
                                // since isStartAgain is false by now. emsOn is then forced false,
                                // so pause, level and balance controls stay locked until the next
                                // start ack.
                                mHandler.removeMessages(222);
                                initData();
                                emsOn = false;
                                initViewData();
                                manLayoutfor10.setTextAndChoosed(strengths, partChoosed);
                                setStartAndPauseButton();
                                stateLinearLayout.setVisibility(View.INVISIBLE);
                                countDownText.setVisibility(View.GONE);
                                break;
                            case Datas.pauseByte:
                                isPause = true;
                                setStartAndPauseButton();
                                stateLinearLayout.setVisibility(View.INVISIBLE);
                                countDownText.setVisibility(View.GONE);
                                break;
                            case Datas.continueByte:
                                isPause = false;
                                setStartAndPauseButton();
                                checkStrength();
                                break;
                            case Datas.timeByte:
                                // Time ack: the step recorded in timeButton is applied here with
                                // its own bounds; rest may reach 0, which later puts the display
                                // into hold with an infinite countdown.
                                switch (timeButton) {
                                    case 1:
                                        if (workTimeN < Datas.maxWorkRestTime) {
                                            workTimeN++;
                                            workTextView.setText(workTimeN + "S");
                                        }
                                        break;
                                    case 2:
                                        if (workTimeN > 1) {
                                            workTimeN--;
                                            workTextView.setText(workTimeN + "S");
                                        }
                                        break;
                                    case 3:
                                        if (restTimeN < Datas.maxWorkRestTime) {
                                            restTimeN++;
                                            restTextView.setText(restTimeN + "S");
                                        }
                                        break;
                                    case 4:
                                        if (restTimeN > 0) {
                                            restTimeN--;
                                            restTextView.setText(restTimeN + "S");
                                        }
                                        break;
                                }
                                break;
                            case Datas.strengthByte:
                                // Strength ack: presets set every part to one level and light one
                                // icon, while steps 4 and 5 move only chosen parts by one within
                                // 0..Datas.maxS.
                                switch (strengthButton) {
                                    case 1:
                                        nowStrengthLV = 1;
                                        lowView.setImageLevel(1);
                                        medView.setImageLevel(0);
                                        highView.setImageLevel(0);
                                        L.e("strengths[i]" + strengths[0]);
                                        for (int i = 0; i < Datas.clothesStyle; i++) {
                                            strengths[i] = Datas.s_low;
                                        }
                                        L.e("strengths[i]" + strengths[0]);
                                        manLayoutfor10.setTextAndChoosed(strengths, partChoosed);
                                        break;
                                    case 2:
                                        nowStrengthLV = 2;
                                        lowView.setImageLevel(0);
                                        medView.setImageLevel(1);
                                        highView.setImageLevel(0);
                                        for (int i = 0; i < Datas.clothesStyle; i++) {
                                            strengths[i] = Datas.s_mid;
                                        }
                                        manLayoutfor10.setTextAndChoosed(strengths, partChoosed);
                                        break;
                                    case 3:
                                        nowStrengthLV = 3;
                                        lowView.setImageLevel(0);
                                        medView.setImageLevel(0);
                                        highView.setImageLevel(1);
                                        for (int i = 0; i < Datas.clothesStyle; i++) {
                                            strengths[i] = Datas.s_high;
                                        }
                                        manLayoutfor10.setTextAndChoosed(strengths, partChoosed);
                                        break;
                                    case 4:
                                        for (int i = 0; i < Datas.clothesStyle; i++) {
                                            if (partChoosed[i]) {
                                                if (strengths[i] < Datas.maxS) {
                                                    strengths[i] = (byte) (strengths[i] + 1);
                                                } else {
                                                    strengths[i] = (byte) strengths[i];
                                                }
                                            }
                                        }
                                        manLayoutfor10.setTextAndChoosed(strengths, partChoosed);
                                        break;
                                    case 5:
                                        for (int i = 0; i < Datas.clothesStyle; i++) {
                                            if (partChoosed[i]) {
                                                if (strengths[i] > 0) {
                                                    strengths[i] = (byte) (strengths[i] - 1);
                                                } else {
                                                    strengths[i] = (byte) strengths[i];
                                                }
                                            }
                                        }
                                        manLayoutfor10.setTextAndChoosed(strengths, partChoosed);
                                        break;
                                }
                                // Rechecked after any strength change, so the phase display
                                // appears as soon as some part is above 0 and hides when all
                                // return to 0.
                                checkStrength();
                                break;
                        }
                        messageHandle.activityReply(true);
                    } else {
                        messageHandle.activityReply(false);
                    }
                    break;
                case 444://断开所有连接
                    // Closes every link and returns to ChooseBtActivity; FLAG_ACTIVITY_CLEAR_TOP
                    // clears any activities above an existing instance of it.
                    mainApplication.getService().closeAll();
                    Intent intent = new Intent(context, ChooseBtActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case 555://蓝牙断开后重连机制
                    // Reconnect queue step: try the first queued device with a fresh 120 s limit.
                    // With the queue empty, the prompt closes and, if no device is still linked,
                    // the user goes back to ChooseBtActivity.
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
                        if (mainApplication.getService().getLinkBt().size() == 0) {
                            Intent intent2 = new Intent(context, ChooseBtActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent2);
                        }
                    }
                    break;
                case 666:
                    // Reconnect timeout: the device being tried leaves the queue, the user is told
                    // it is disconnected, and message 555 moves on after 1 s.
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

    /**
     * Shows the phase bar and countdown only when some part among the first Datas.clothesStyle has
     * strength above 0 and the session is not paused; otherwise both are hidden.
     */
    public void checkStrength() {
        boolean anyStrength = false;
        L.e("checkStrength");
        for (int i = 0; i < Datas.clothesStyle; i++) {
            if (strengths[i] > 0) {
                L.e("strengths[i]：" + strengths[i]);
                anyStrength = true;
                break;
            }
        }
        if (anyStrength) {
            if (!isPause) {
                countDownText.setVisibility(View.VISIBLE);
                stateLinearLayout.setVisibility(View.VISIBLE);
            } else {
                stateLinearLayout.setVisibility(View.INVISIBLE);
                countDownText.setVisibility(View.GONE);
            }
        } else {
            stateLinearLayout.setVisibility(View.INVISIBLE);
            countDownText.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a frame for one device and queues it in messageHandle; message 10086 later writes it
     * to that MAC only, since isAll is false. With no device linked, nothing is queued and a
     * prompt appears instead.
     */
    private void sendDatas(int id, byte[] datas, String mac) {
        L.e("id:" + id);
        if (mainApplication.getService().getLinkBt().size() > 0) {
            // Wrapping above 250 back to 1 keeps the sequence within one unsigned byte and never
            // lets it wrap to 0.
            if (index > 250) {
                index = 1;
            }
            int byteIndex = 0;
            // Frame size is payload + 7: head, two length bytes, sequence, command id, payload,
            // checksum and end byte. An empty payload gives a 7-byte frame whose length field also
            // says 7.
            byte[] sendBytes = new byte[datas.length + 7];
            sendBytes[byteIndex] = Datas.headByte;
            byteIndex++;
            byte[] allLength = NumberUtil.intToByte2(datas.length + 7);
            // The fixed +7 size assumes intToByte2 yields exactly two bytes.
            for (int i = 0; i < allLength.length; i++) {
                sendBytes[byteIndex] = allLength[i];
                byteIndex++;
            }
            sendBytes[byteIndex] = (byte) index;
            byteIndex++;
            sendBytes[byteIndex] = (byte) id;
            byteIndex++;
            if (id != Datas.strengthByte) {
                for (int i = 0; i < datas.length; i++) {
                    sendBytes[byteIndex] = datas[i];
                    byteIndex++;
                }
            }
            int crc = 0;
            // Same checksum rule as the broadcast version: signed sum of the first length - 2
            // bytes, stored as its low byte.
            for (int i = 0; i < datas.length + 7 - 2; i++) {
                crc = crc + sendBytes[i];
            }
            sendBytes[byteIndex] = (byte) crc;
            byteIndex++;
            sendBytes[byteIndex] = Datas.endByte;
            SendDataBen sendDataBen = new SendDataBen();
            sendDataBen.sendData = sendBytes;
            sendDataBen.isAll = false;
            sendDataBen.mac = mac;
            MessageBean messageBean = new MessageBean();
            messageBean.setCommandID(id);
            messageBean.setIndex(index);
            messageBean.setFlag(id + "");
            messageBean.setFlag2(id + "");
            messageBean.setDatas(sendDataBen);
            messageBean.setRepeatTimes(1);
            messageBean.setDeleteSame(true);
            messageHandle.addMessage(messageBean);
            // The sequence advances only after a frame is queued, so a send refused for lack of a
            // link does not consume a number.
            index++;
        } else {
            promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_设备未连接), 3000);
        }
    }

    /**
     * Broadcast version of sendDatas: the frame is written to every linked device (isAll true),
     * and strength payloads are reordered before the checksum is taken.
     */
    private void sendDatas(int id, byte[] datas) {
        L.e("id:" + id);
        if (mainApplication.getService().getLinkBt().size() > 0) {
            if (index > 250) {
                index = 1;
            }
            int byteIndex = 0;
            byte[] sendBytes = new byte[datas.length + 7];
            sendBytes[byteIndex] = Datas.headByte;
            byteIndex++;
            byte[] allLength = NumberUtil.intToByte2(datas.length + 7);
            for (int i = 0; i < allLength.length; i++) {
                sendBytes[byteIndex] = allLength[i];
                byteIndex++;
            }
            sendBytes[byteIndex] = (byte) index;
            byteIndex++;
            sendBytes[byteIndex] = (byte) id;
            byteIndex++;
            // The reorder reads all twelve entries, so a strength payload must have at least 12;
            // for example, UI part 4 (datas[3]) goes out second and part 10 (datas[9]) third.
            if (id == Datas.strengthByte) {
                // 强度指令按设备部位顺序重排
                sendBytes[byteIndex] = datas[0];
                byteIndex++;
                sendBytes[byteIndex] = datas[3];
                byteIndex++;
                sendBytes[byteIndex] = datas[9];
                byteIndex++;
                sendBytes[byteIndex] = datas[1];
                byteIndex++;
                sendBytes[byteIndex] = datas[2];
                byteIndex++;
                sendBytes[byteIndex] = datas[8];
                byteIndex++;
                sendBytes[byteIndex] = datas[7];
                byteIndex++;
                sendBytes[byteIndex] = datas[6];
                byteIndex++;
                sendBytes[byteIndex] = datas[5];
                byteIndex++;
                sendBytes[byteIndex] = datas[4];
                byteIndex++;
                sendBytes[byteIndex] = datas[11];
                byteIndex++;
                sendBytes[byteIndex] = datas[10];
                byteIndex++;
            } else {
                for (int i = 0; i < datas.length; i++) {
                    sendBytes[byteIndex] = datas[i];
                    byteIndex++;
                }
            }
            // The checksum is the low byte of the sum of every byte before it, taken as signed
            // Java bytes. linkData checks incoming frames the same way by comparing
            // datas[length-2] with (byte) sum, so both sides must keep the signed sum or they will
            // disagree.
            int crc = 0;
            for (int i = 0; i < datas.length + 7 - 2; i++) {
                crc = crc + sendBytes[i];
            }
            sendBytes[byteIndex] = (byte) crc;
            byteIndex++;
            sendBytes[byteIndex] = Datas.endByte;
            SendDataBen sendDataBen = new SendDataBen();
            sendDataBen.sendData = sendBytes;
            sendDataBen.isAll = true;
            sendDataBen.mac = "";
            MessageBean messageBean = new MessageBean();
            messageBean.setCommandID(id);
            messageBean.setIndex(index);
            messageBean.setFlag(id + "");
            messageBean.setFlag2(id + "");
            messageBean.setDatas(sendDataBen);
            messageBean.setRepeatTimes(1);
            messageBean.setDeleteSame(true);
            messageHandle.addMessage(messageBean);
            index++;
        } else {
            promptPopupWindow.popupPrompt(back, inflater, getString(R.string.ford_设备未连接), 3000);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message so no timer, resend or reconnect step runs against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null && myPopupWindow.getPopupWindow().isShowing()) {
            return false;
        } else if (balancePopupWindow != null && balancePopupWindow.getPopupWindow() != null && balancePopupWindow.getPopupWindow().isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
}
