/*
 * Lets a user view and change device parameters held as static fields of Datas: a maximum work
 * time, a pulse width, a training time, three strength levels, four sub-mode frequencies, per-mode
 * wave and carrier types, clothes style, a network choice, logo and theme. Each change sets the
 * Datas field and stores an int preference under the same name, so the two stay in step. Seek bars
 * only relabel while dragging, then clamp, store and apply the value when the drag ends, passing
 * the live value through the shared nowPro field. Pulse width and frequencies are coupled so that
 * the pulse never exceeds a tenth of the fastest period. setMainView must run before initView, and
 * initView before initViewData, because views come from the inflated layout and are then filled
 * from Datas.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bradanix.inkslibrary.sp.SharedPrefencesUtils;
import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;
import com.bradanix.jisaiclothesforfortis.popup.PromptPopupWindow;

public class HideSettingActivity extends BaseActivity {

    /**
     * Radio buttons for the two clothes styles; initViewData checks one of them only when
     * Datas.clothesStyle is 10 or 12.
     */
    private RadioButton parts10, parts12;
    private RadioGroup radioGroup, radioGroup2;
    /**
     * Radio buttons for Datas.upNetwork values 1 and 2; both radio groups share
     * checkedChangeListener.
     */
    private RadioButton down_1, down_2;
    private ImageView back;
    private LinearLayout hideView;
    private TextView maxWorkText, pulseText, timeText;
    private TextView highText, midText, lowText;
    private TextView modeHz_1_text, modeHz_2_text, modeHz_3_text, modeHz_4_text;
    private SeekBar maxWorkSee, pulseSee, timeSee;
    private SeekBar highSee, midSee, lowSee;
    private SeekBar modeHz_1_See, modeHz_2_See, modeHz_3_See, modeHz_4_See;
    private LinearLayout restore;
    private TextView wave_1_a, wave_1_b, wave_2_a, wave_2_b, wave_3_a, wave_3_b, wave_4_a, wave_4_b;
    /**
     * Image views whose drawable level marks the chosen logo or theme: level 1 on the selected one
     * and 0 on the other.
     */
    private ImageView logo_1,logo_2,them_1,them_2;

    /**
     * Shows the prompts raised when onStopTrackingTouch clamps a seek bar value.
     */
    private PromptPopupWindow promptPopupWindow;
    /**
     * Confirmation popup used by the logo, theme and hidden-tap paths; the index passed to
     * popupMessage comes back in popupCallback, and while it shows, touches and back presses are
     * refused.
     */
    private MyPopupWindow myPopupWindow;
    /**
     * clickNumber counts rapid taps on hideView and is zeroed by a delayed handler message; nowPro
     * holds the latest seek bar progress, written in onProgressChanged and read, and possibly
     * clamped, in onStopTrackingTouch.
     */
    private int clickNumber, nowPro;

    /**
     * Receives the answer from myPopupWindow. Only onMessageYesBack acts: index 0, used by the
     * logo and theme changes, goes to MainActivity, and index 2, used by the five-tap prompt,
     * opens ChooseBtOneActivity. Any other index does nothing.
     */
    MyPopupWindow.OnClickLitener popupCallback = new MyPopupWindow.OnClickLitener() {
        @Override
        public void onMessageYesBack(int backIndex) {
            switch (backIndex) {
                case 0:
                    Intent intent = new Intent(context, MainActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP removes the activities stacked above an existing
                    // MainActivity instead of adding another copy on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                case 2:
                    intent = new Intent(context, ChooseBtOneActivity.class);
                    intent.putExtra("isAging",true);
                    startActivity(intent);
                    break;
            }
        }

        // The remaining popup callbacks are left empty; this screen reacts only to the yes answer.
        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }

        @Override
        public void onLinkDoneBack(int action) {

        }

        @Override
        public void onDateBack(String time) {

        }
    };

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_hied_setting);
        promptPopupWindow = new PromptPopupWindow();
        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(popupCallback);
    }

    @Override
    public void initView() {
        parts10 = findViewById(R.id.parts10);
        parts12 = findViewById(R.id.parts12);
        radioGroup = findViewById(R.id.RadioGroup);
        // Both radio groups feed one listener, which works because the four radio button ids are
        // distinct.
        radioGroup.setOnCheckedChangeListener(checkedChangeListener);
        down_1 = findViewById(R.id.down_1);
        down_2 = findViewById(R.id.down_2);
        radioGroup2 = findViewById(R.id.RadioGroup2);
        radioGroup2.setOnCheckedChangeListener(checkedChangeListener);

        back = findViewById(R.id.back);
        back.setOnClickListener(clickListener);
        hideView = findViewById(R.id.hideSetting);
        hideView.setOnClickListener(clickListener);

        maxWorkText = findViewById(R.id.maxWork);
        pulseText = findViewById(R.id.pulse);
        timeText = findViewById(R.id.time);
        highText = findViewById(R.id.high);
        midText = findViewById(R.id.mid);
        lowText = findViewById(R.id.low);
        modeHz_1_text = findViewById(R.id.mode_hz_1);
        modeHz_2_text = findViewById(R.id.mode_hz_2);
        modeHz_3_text = findViewById(R.id.mode_hz_3);
        modeHz_4_text = findViewById(R.id.mode_hz_4);

        maxWorkSee = findViewById(R.id.maxWork_seebar);
        pulseSee = findViewById(R.id.pulse_seebar);
        timeSee = findViewById(R.id.time_seebar);
        highSee = findViewById(R.id.high_seebar);
        midSee = findViewById(R.id.mid_seebar);
        lowSee = findViewById(R.id.low_seebar);
        modeHz_1_See = findViewById(R.id.mode_hz_1_seebar);
        modeHz_2_See = findViewById(R.id.mode_hz_2_seebar);
        modeHz_3_See = findViewById(R.id.mode_hz_3_seebar);
        modeHz_4_See = findViewById(R.id.mode_hz_4_seebar);

        // Because the listeners are attached here, any later setProgress call, such as those in
        // initViewData, also runs onProgressChanged and rewrites the labels.
        maxWorkSee.setOnSeekBarChangeListener(seekBarListener);
        pulseSee.setOnSeekBarChangeListener(seekBarListener);
        timeSee.setOnSeekBarChangeListener(seekBarListener);
        highSee.setOnSeekBarChangeListener(seekBarListener);
        midSee.setOnSeekBarChangeListener(seekBarListener);
        lowSee.setOnSeekBarChangeListener(seekBarListener);
        modeHz_1_See.setOnSeekBarChangeListener(seekBarListener);
        modeHz_2_See.setOnSeekBarChangeListener(seekBarListener);
        modeHz_3_See.setOnSeekBarChangeListener(seekBarListener);
        modeHz_4_See.setOnSeekBarChangeListener(seekBarListener);

        restore = findViewById(R.id.Restore);
        restore.setOnClickListener(clickListener);

        wave_1_a = findViewById(R.id.mode_1_a_text);
        wave_1_b = findViewById(R.id.mode_1_b_text);
        wave_2_a = findViewById(R.id.mode_2_a_text);
        wave_2_b = findViewById(R.id.mode_2_b_text);
        wave_3_a = findViewById(R.id.mode_3_a_text);
        wave_3_b = findViewById(R.id.mode_3_b_text);
        wave_4_a = findViewById(R.id.mode_4_a_text);
        wave_4_b = findViewById(R.id.mode_4_b_text);

        logo_1 = findViewById(R.id.logo1);
        logo_2 = findViewById(R.id.logo2);
        them_1 = findViewById(R.id.them1);
        them_2 = findViewById(R.id.them2);
    }

    @Override
    public void initData() {
        clickNumber = 0;
    }

    @Override
    public void initViewData() {
        // Values other than 1 or 2 leave both logo images at their current level.
        switch (Datas.logo) {
            case 1:
                logo_1.setImageLevel(1);
                logo_2.setImageLevel(0);
                break;
            case 2:
                logo_1.setImageLevel(0);
                logo_2.setImageLevel(1);
                break;
        }
        maxWorkText.setText(getString(R.string.最大工作时间) + Datas.maxWorkRestTime + "S");
        pulseText.setText(getString(R.string.脉宽) + Datas.mode_all_pulse * 10 + "us");
        timeText.setText(getString(R.string.训练时间) + Datas.training_time + "min");
        highText.setText(getString(R.string.强度高) + Datas.s_high);
        midText.setText(getString(R.string.强度中) + Datas.s_mid);
        lowText.setText(getString(R.string.强度低) + Datas.s_low);
        modeHz_1_text.setText(getString(R.string.子模式) + " 1 " + getString(R.string.频率) + ":" + Datas.mode_all_hz_1 + "Hz");
        modeHz_2_text.setText(getString(R.string.子模式) + " 2 " + getString(R.string.频率) + ":" + Datas.mode_all_hz_2 + "Hz");
        modeHz_3_text.setText(getString(R.string.子模式) + " 3 " + getString(R.string.频率) + ":" + Datas.mode_all_hz_3 + "Hz");
        modeHz_4_text.setText(getString(R.string.子模式) + " 4 " + getString(R.string.频率) + ":" + Datas.mode_all_hz_4 + "Hz");
        // Setting progress also fires onProgressChanged, which rewrites the matching label and
        // overwrites nowPro.
        maxWorkSee.setProgress(Datas.maxWorkRestTime);
        pulseSee.setProgress(Datas.mode_all_pulse);
        timeSee.setProgress(Datas.training_time);
        highSee.setProgress(Datas.s_high);
        midSee.setProgress(Datas.s_mid);
        lowSee.setProgress(Datas.s_low);
        modeHz_1_See.setProgress(Datas.mode_all_hz_1);
        modeHz_2_See.setProgress(Datas.mode_all_hz_2);
        modeHz_3_See.setProgress(Datas.mode_all_hz_3);
        modeHz_4_See.setProgress(Datas.mode_all_hz_4);

        // The stored indices select entries of Datas.WaveType and Datas.CarrierType directly. An
        // index outside either array throws ArrayIndexOutOfBoundsException.
        wave_1_a.setText(Datas.WaveType[Datas.mode_1_wave_A]);
        wave_2_a.setText(Datas.WaveType[Datas.mode_2_wave_A]);
        wave_3_a.setText(Datas.WaveType[Datas.mode_3_wave_A]);
        wave_4_a.setText(Datas.WaveType[Datas.mode_4_wave_A]);
        wave_1_b.setText(Datas.CarrierType[Datas.mode_1_wave_B]);
        wave_2_b.setText(Datas.CarrierType[Datas.mode_2_wave_B]);
        wave_3_b.setText(Datas.CarrierType[Datas.mode_3_wave_B]);
        wave_4_b.setText(Datas.CarrierType[Datas.mode_4_wave_B]);

        // setChecked fires checkedChangeListener when the state changes, and that listener writes
        // the same value back to preferences. A clothesStyle other than 10 or 12 leaves both
        // buttons unchecked.
        switch (Datas.clothesStyle) {
            case 10:
                parts10.setChecked(true);
                break;
            case 12:
                parts12.setChecked(true);
                break;
        }
        switch (Datas.upNetwork) {
            case 1:
                down_1.setChecked(true);
                break;
            case 2:
                down_2.setChecked(true);
                break;
        }
        // As with the logo, values other than 1 or 2 leave both theme images unchanged.
        switch (Datas.myThem) {
            case 1:
                them_1.setImageLevel(1);
                them_2.setImageLevel(0);
                break;
            case 2:
                them_1.setImageLevel(0);
                them_2.setImageLevel(1);
                break;
        }
    }

    @Override
    public void linkTure(String name,String mac) {

    }

    @Override
    public void linkFlast(String name,String mac) {

    }

    @Override
    public void linkData(String data,String mac) {

    }

    @Override
    protected void linkExcessFour() {

    }

    /**
     * Click entry for the wave, logo and theme rows; it takes the clicked View and dispatches on
     * its id. Wave rows call chooseWave with mode 1 to 4 and list 1 for WaveType or 2 for
     * CarrierType. Logo and theme rows set Datas, store it under logo or myThem, relevel the
     * images and open popup 0, whose yes goes to MainActivity.
     */
    public void cccc(View view) {
        // Clicks that ClickUtil.isFastDoubleClick(50) flags are dropped before any setting
        // changes.
        if (ClickUtil.isFastDoubleClick(50))
            return;
        switch (view.getId()) {
            case R.id.mode_1_a:
                chooseWave(1, 1);
                break;
            case R.id.mode_1_b:
                chooseWave(1, 2);
                break;
            case R.id.mode_2_a:
                chooseWave(2, 1);
                break;
            case R.id.mode_2_b:
                chooseWave(2, 2);
                break;
            case R.id.mode_3_a:
                chooseWave(3, 1);
                break;
            case R.id.mode_3_b:
                chooseWave(3, 2);
                break;
            case R.id.mode_4_a:
                chooseWave(4, 1);
                break;
            case R.id.mode_4_b:
                chooseWave(4, 2);
                break;

            case R.id.logo1_view:
                // The early return keeps a tap on the already chosen logo from writing preferences
                // or showing the popup again.
                if (Datas.logo==1)
                    return;
                Datas.logo=1;
                SharedPrefencesUtils.setIntSharePref(context,"logo",Datas.logo);
                switch (Datas.logo) {
                    case 1:
                        logo_1.setImageLevel(1);
                        logo_2.setImageLevel(0);
                        break;
                    case 2:
                        logo_1.setImageLevel(0);
                        logo_2.setImageLevel(1);
                        break;
                }
                myPopupWindow.popupMessage(back, inflater,getString(R.string.LOGO设置成功重启主页生效是否重启), 0);
                break;
            case R.id.logo2_view:
                if (Datas.logo==2)
                    return;
                Datas.logo=2;
                SharedPrefencesUtils.setIntSharePref(context,"logo",Datas.logo);
                switch (Datas.logo) {
                    case 1:
                        logo_1.setImageLevel(1);
                        logo_2.setImageLevel(0);
                        break;
                    case 2:
                        logo_1.setImageLevel(0);
                        logo_2.setImageLevel(1);
                        break;
                }
                myPopupWindow.popupMessage(back, inflater,getString(R.string.LOGO设置成功重启主页生效是否重启), 0);
                break;

            case R.id.them1_view:
                // The same early return applies to the theme: reselecting the current one writes
                // nothing and shows no popup.
                if (Datas.myThem==1)
                    return;
                Datas.myThem=1;
                SharedPrefencesUtils.setIntSharePref(context,"myThem",Datas.myThem);
                switch (Datas.myThem) {
                    case 1:
                        them_1.setImageLevel(1);
                        them_2.setImageLevel(0);
                        break;
                    case 2:
                        them_1.setImageLevel(0);
                        them_2.setImageLevel(1);
                        break;
                }
                myPopupWindow.popupMessage(back, inflater,getString(R.string.主题设置成功重启主页生效是否重启), 0);
                break;
            case R.id.them2_view:
                if (Datas.myThem==2)
                    return;
                Datas.myThem=2;
                SharedPrefencesUtils.setIntSharePref(context,"myThem",Datas.myThem);
                switch (Datas.myThem) {
                    case 1:
                        them_1.setImageLevel(1);
                        them_2.setImageLevel(0);
                        break;
                    case 2:
                        them_1.setImageLevel(0);
                        them_2.setImageLevel(1);
                        break;
                }
                myPopupWindow.popupMessage(back, inflater,getString(R.string.主题设置成功重启主页生效是否重启), 0);
                break;
        }

    }

    /**
     * Builds a single-choice dialog for one mode's wave (plist 1: Datas.WaveType and the
     * mode_N_wave_A fields) or carrier (plist 2: Datas.CarrierType and the mode_N_wave_B fields).
     * The current value is read from a four-element array at mode - 1, so mode must be 1 to 4 or
     * the lookup throws. With any other plist the dialog has no items and preselects 0. Example:
     * chooseWave(3, 2) names mode 3, lists CarrierType and preselects Datas.mode_3_wave_B.
     */
    public void chooseWave(int mode, int plist) {
        String title = "";
        String[] items = {};
        int current = 0;
        switch (plist) {
            case 1:
                title = getString(R.string.请选择模式) + "  " + mode + "  " + getString(R.string.的基波类型);
                items = Datas.WaveType;
                current = new int[]{Datas.mode_1_wave_A, Datas.mode_2_wave_A, Datas.mode_3_wave_A, Datas.mode_4_wave_A}[mode - 1];
                break;
            case 2:
                title = getString(R.string.请选择模式) + "  " + mode + "  " + getString(R.string.的载波类型);
                items = Datas.CarrierType;
                current = new int[]{Datas.mode_1_wave_B, Datas.mode_2_wave_B, Datas.mode_3_wave_B, Datas.mode_4_wave_B}[mode - 1];
                break;
        }
        // This is a one-element array so the anonymous listener can change it. It starts at the
        // current setting, the item checked initially, so confirming without a tap keeps it.
        final int[] index = {current};
        // The dialog is not cancelable, so it closes only through its two buttons, and each of
        // them calls hideBottomUIMenu afterwards.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(title)
                .setSingleChoiceItems(items, current, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        index[0] = i;
                    }
                })
                .setPositiveButton(getString(R.string.确定), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Only the positive button applies the pick, through setWave; tapping a
                        // list item alone changes nothing.
                        setWave(mode, plist, index[0]);
                        hideBottomUIMenu();
                    }
                })
                .setNegativeButton(getString(R.string.取消), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        hideBottomUIMenu();
                    }
                })
                .setCancelable(false)
                .create();
        dialog.show();
    }

    /**
     * Applies a chosen index to one of eight settings: it sets the Datas field, stores it under
     * the key of the same name and relabels the matching text. plist selects A (WaveType) or B
     * (CarrierType), and mode 1 to 4 selects the field; other values change nothing. Example:
     * setWave(2, 1, 3) sets Datas.mode_2_wave_A to 3 and shows WaveType[3].
     */
    public void setWave(int mode, int plist, int index) {
        switch (plist) {
            case 1:
                switch (mode) {
                    case 1:
                        Datas.mode_1_wave_A = index;
                        SharedPrefencesUtils.setIntSharePref(context, "mode_1_wave_A", index);
                        wave_1_a.setText(Datas.WaveType[index]);
                        break;
                    case 2:
                        Datas.mode_2_wave_A = index;
                        SharedPrefencesUtils.setIntSharePref(context, "mode_2_wave_A", index);
                        wave_2_a.setText(Datas.WaveType[index]);
                        break;
                    case 3:
                        Datas.mode_3_wave_A = index;
                        SharedPrefencesUtils.setIntSharePref(context, "mode_3_wave_A", index);
                        wave_3_a.setText(Datas.WaveType[index]);
                        break;
                    case 4:
                        Datas.mode_4_wave_A = index;
                        SharedPrefencesUtils.setIntSharePref(context, "mode_4_wave_A", index);
                        wave_4_a.setText(Datas.WaveType[index]);
                        break;
                }
                break;
            case 2:
                switch (mode) {
                    case 1:
                        Datas.mode_1_wave_B = index;
                        SharedPrefencesUtils.setIntSharePref(context, "mode_1_wave_B", index);
                        wave_1_b.setText(Datas.CarrierType[index]);
                        break;
                    case 2:
                        Datas.mode_2_wave_B = index;
                        SharedPrefencesUtils.setIntSharePref(context, "mode_2_wave_B", index);
                        wave_2_b.setText(Datas.CarrierType[index]);
                        break;
                    case 3:
                        Datas.mode_3_wave_B = index;
                        SharedPrefencesUtils.setIntSharePref(context, "mode_3_wave_B", index);
                        wave_3_b.setText(Datas.CarrierType[index]);
                        break;
                    case 4:
                        Datas.mode_4_wave_B = index;
                        SharedPrefencesUtils.setIntSharePref(context, "mode_4_wave_B", index);
                        wave_4_b.setText(Datas.CarrierType[index]);
                        break;
                }
                break;
        }
    }

    /**
     * Handles the back icon, the hidden tap area and the restore row, after dropping clicks that
     * ClickUtil.isFastDoubleClick(50) flags.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ClickUtil.isFastDoubleClick(50))
                return;

            switch (view.getId()) {
                case R.id.back:
                    onBackPressed();
                    break;
                case R.id.hideSetting:
                    // Five taps open the warning. Taps one to four raise clickNumber from 0 to 4;
                    // the fifth finds it at 4, zeroes it and shows popup 2, whose yes opens
                    // ChooseBtOneActivity with isAging.
                    L.e("第" + clickNumber + "次点击");
                    if (clickNumber < 4)
                        clickNumber++;
                    else {
                        clickNumber = 0;
                        myPopupWindow.popupMessage(back, inflater,getString(R.string.请注意老化模式将会以最大强度输出请勿穿着衣服测试), 2);
                    }
                    // Each tap cancels the pending reset and schedules a new one 200 ms later. The
                    // count therefore survives only while taps come less than 200 ms apart; a
                    // longer pause lets message 111 zero it.
                    mHandler.removeMessages(111);
                    mHandler.sendEmptyMessageDelayed(111, 200);
                    break;
                case R.id.Restore:
                    // restore() runs only from the positive button of this confirmation, and the
                    // dialog cannot be dismissed any other way.
                    AlertDialog dialog = new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.提示))
                            .setMessage(getString(R.string.确定要全部恢复默认值吗))
                            .setPositiveButton(getString(R.string.确定), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    restore();
                                    hideBottomUIMenu();
                                }
                            })
                            .setNegativeButton(getString(R.string.取消), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    hideBottomUIMenu();
                                }
                            })
                            .setCancelable(false)
                            .create();
                    dialog.show();
                    break;
            }

        }
    };

    /**
     * Shared by both radio groups. Each checked id writes its value into Datas and into the
     * preference of the same name at once, with no confirmation. Ids not listed, including -1 when
     * a group is cleared, are ignored.
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int i) {
            L.e("onCheckedChanged");
            switch (i) {
                case R.id.parts10:
                    Datas.clothesStyle = 10;
                    SharedPrefencesUtils.setIntSharePref(HideSettingActivity.this, "clothesStyle", 10);
                    break;
                case R.id.parts12:
                    Datas.clothesStyle = 12;
                    SharedPrefencesUtils.setIntSharePref(HideSettingActivity.this, "clothesStyle", 12);
                    break;
                case R.id.down_1:
                    Datas.upNetwork = 1;
                    SharedPrefencesUtils.setIntSharePref(HideSettingActivity.this, "upNetwork", 1);
                    break;
                case R.id.down_2:
                    Datas.upNetwork = 2;
                    SharedPrefencesUtils.setIntSharePref(HideSettingActivity.this, "upNetwork", 2);
                    break;
            }
        }
    };

    /**
     * Two-phase handling: onProgressChanged runs for every step and only updates labels and
     * nowPro, while onStopTrackingTouch clamps nowPro, stores it and writes Datas. A setting
     * therefore changes only when a drag ends, and setProgress from code relabels but does not
     * store.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
            L.e("onProgressChanged");
            nowPro = progress;
            switch (seekBar.getId()) {
                //最大工作时间
                case R.id.maxWork_seebar:

                    // Values under 10 are pushed back to 10 at once. setProgress re-enters this
                    // method with 10, which also updates nowPro and the label.
                    if (nowPro < 10) {
                        seekBar.setProgress(10);
                        maxWorkText.setText(getString(R.string.最大工作时间) + "10S");
                        return;
                    }
                    maxWorkText.setText(getString(R.string.最大工作时间) + progress + "S");
                    break;

                //脉宽
                case R.id.pulse_seebar:

                    // Progress counts 10 us steps, so 5 shows as 50us; 0 is shown as 10us rather
                    // than 0us.
                    if (nowPro == 0)
                        pulseText.setText(getString(R.string.脉宽) + "10us");
                    else
                        pulseText.setText(getString(R.string.脉宽) + progress * 10 + "us");

                    break;

                //训练时间
                case R.id.time_seebar:

                    // Zero is shown as 1min, matching the 1 that onStopTrackingTouch stores for
                    // it.
                    if (nowPro == 0)
                        timeText.setText(getString(R.string.训练时间) + "1min");
                    else
                        timeText.setText(getString(R.string.训练时间) + progress + "min");

                    break;

                // The three strength bars show, and later store, the raw progress with no bounds
                // of their own.
                case R.id.high_seebar:

                    highText.setText(getString(R.string.强度高) + progress);

                    break;

                case R.id.mid_seebar:

                    midText.setText(getString(R.string.强度中) + progress);

                    break;

                case R.id.low_seebar:

                    lowText.setText(getString(R.string.强度低) + progress);

                    break;

                //模式1频率
                case R.id.mode_hz_1_seebar:

                    modeHz_1_text.setText(getString(R.string.子模式) + " 1 " + getString(R.string.频率) + ":" + progress + "Hz");

                    break;

                //模式2频率
                case R.id.mode_hz_2_seebar:

                    modeHz_2_text.setText(getString(R.string.子模式) + " 2 " + getString(R.string.频率) + ":" + progress + "Hz");

                    break;

                //模式3频率
                case R.id.mode_hz_3_seebar:

                    modeHz_3_text.setText(getString(R.string.子模式) + " 3 " + getString(R.string.频率) + ":" + progress + "Hz");

                    break;

                //模式4频率
                case R.id.mode_hz_4_seebar:

                    modeHz_4_text.setText(getString(R.string.子模式) + " 4 " + getString(R.string.频率) + ":" + progress + "Hz");

                    break;
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            L.e("onStopTrackingTouch");
            // hz holds the highest of the four sub-mode frequencies during the pulse check.
            int hz;
            switch (seekBar.getId()) {
                //最大工作时间
                case R.id.maxWork_seebar:

                    // This repeats the floor of 10 from onProgressChanged, so the value stored
                    // here is at least 10.
                    if (nowPro < 10) {
                        nowPro = 10;
                        seekBar.setProgress(nowPro);
                    }
                    maxWorkText.setText(getString(R.string.最大工作时间) + nowPro + "S");
                    SharedPrefencesUtils.setIntSharePref(context, "maxWorkRestTime", nowPro);
                    Datas.maxWorkRestTime = nowPro;
                    break;

                //脉宽
                case R.id.pulse_seebar:

                    // The pulse floor is 20 steps, which is 200 us; anything lower is raised and a
                    // prompt is shown.
                    if (nowPro < 20) {
                        nowPro = 20;
                        seekBar.setProgress(nowPro);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.最小脉宽不能小于400), 3000);
                    }
                    // The pulse limit depends on the fastest sub-mode, so the four frequencies are
                    // reduced to their maximum.
                    hz = Datas.mode_all_hz_1;
                    if (hz < Datas.mode_all_hz_2)
                        hz = Datas.mode_all_hz_2;
                    if (hz < Datas.mode_all_hz_3)
                        hz = Datas.mode_all_hz_3;
                    if (hz < Datas.mode_all_hz_4)
                        hz = Datas.mode_all_hz_4;

                    // max is in microseconds and is a tenth of that frequency's period: for hz 80
                    // the period is 12500 us and max is 1250. If hz were 0, the double division
                    // gives infinity and the cast yields Integer.MAX_VALUE, so no cap would apply.
                    int max = (int) (1E06 / (hz * 10));

                    // nowPro is in 10 us steps, hence the * 10 before the comparison and the /
                    // 10.0 after it. With max 1250, a drag to 150 (1500 us) is cut to 125 (1250
                    // us), and the prompt reports both numbers. This check runs after the floor,
                    // so when max is below 200 the cap wins.
                    if (nowPro * 10 > max) {
                        nowPro = (int) (max / 10.0);
                        seekBar.setProgress(nowPro);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.当前最大频率) + hz + "," + getString(R.string.最大脉宽只能为) + nowPro * 10, 3000);
                    }
                    pulseText.setText(getString(R.string.脉宽) + nowPro * 10 + "us");
                    // The store and the Datas write come after both clamps, so
                    // Datas.mode_all_pulse matches the value left on the bar.
                    SharedPrefencesUtils.setIntSharePref(context, "mode_all_pulse", nowPro);
                    Datas.mode_all_pulse = nowPro;
                    break;

                //训练时间
                case R.id.time_seebar:

                    // Only zero is lifted to 1, and the bar itself stays at 0.
                    if (nowPro == 0)
                        nowPro = 1;

                    timeText.setText(getString(R.string.训练时间) + nowPro + "min");
                    SharedPrefencesUtils.setIntSharePref(context, "training_time", nowPro);
                    Datas.training_time = nowPro;
                    break;

                case R.id.high_seebar:

                    highText.setText(getString(R.string.强度高) + nowPro);
                    SharedPrefencesUtils.setIntSharePref(context, "s_high", nowPro);
                    Datas.s_high = nowPro;
                    break;

                case R.id.mid_seebar:

                    midText.setText(getString(R.string.强度中) + nowPro);
                    SharedPrefencesUtils.setIntSharePref(context, "s_mid", nowPro);
                    Datas.s_mid = nowPro;
                    break;

                case R.id.low_seebar:

                    lowText.setText(getString(R.string.强度低) + nowPro);
                    SharedPrefencesUtils.setIntSharePref(context, "s_low", nowPro);
                    Datas.s_low = nowPro;
                    break;

                //模式1频率
                case R.id.mode_hz_1_seebar:

                    // The frequency floor is 5; lower values are raised and a prompt is shown.
                    if (nowPro < 5) {
                        nowPro = 5;
                        seekBar.setProgress(nowPro);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.最小频率不能小于10HZ), 3000);
                    }
                    // The inverse of the pulse rule: the frequency may not exceed the one whose
                    // period is ten times the current pulse. With mode_all_pulse 40 (400 us), that
                    // is 1E06 / 4000 = 250 Hz. A pulse of 0 gives infinity and so
                    // Integer.MAX_VALUE, leaving no cap. Only the current pulse is checked here,
                    // not the other sub-mode frequencies.
                    max = (int) (1E06 / (Datas.mode_all_pulse * 10 * 10));

                    // The cap runs after the floor, so if max is below 5 the stored result is max.
                    if (nowPro > max) {
                        nowPro = max;
                        seekBar.setProgress(nowPro);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.当前最大脉宽为) + Datas.mode_all_pulse * 10 + "," + getString(R.string.最大频率只能为) + nowPro, 3000);
                    }
                    // The label, the preference and Datas all take the clamped value.
                    modeHz_1_text.setText(getString(R.string.子模式) + " 1 " + getString(R.string.频率) + ":" + nowPro + "Hz");
                    SharedPrefencesUtils.setIntSharePref(context, "mode_all_hz_1", nowPro);
                    Datas.mode_all_hz_1 = nowPro;
                    break;

                //模式2频率
                case R.id.mode_hz_2_seebar:

                    // Same floor and pulse-based cap as sub-mode 1, applied to mode_all_hz_2.
                    if (nowPro < 5) {
                        nowPro = 5;
                        seekBar.setProgress(nowPro);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.最小频率不能小于10HZ), 3000);
                    }
                    max = (int) (1E06 / (Datas.mode_all_pulse * 10 * 10));
                    if (nowPro > max) {
                        nowPro = max;
                        seekBar.setProgress(nowPro);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.当前最大脉宽为) + Datas.mode_all_pulse * 10 + "," + getString(R.string.最大频率只能为) + nowPro, 3000);
                    }
                    modeHz_2_text.setText(getString(R.string.子模式) + " 2 " + getString(R.string.频率) + ":" + nowPro + "Hz");
                    SharedPrefencesUtils.setIntSharePref(context, "mode_all_hz_2", nowPro);
                    Datas.mode_all_hz_2 = nowPro;
                    break;

                //模式3频率
                case R.id.mode_hz_3_seebar:

                    // Same floor and pulse-based cap as sub-mode 1, applied to mode_all_hz_3.
                    if (nowPro < 5) {
                        nowPro = 5;
                        seekBar.setProgress(nowPro);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.最小频率不能小于10HZ), 3000);
                    }
                    max = (int) (1E06 / (Datas.mode_all_pulse * 10 * 10));
                    if (nowPro > max) {
                        nowPro = max;
                        seekBar.setProgress(nowPro);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.当前最大脉宽为) + Datas.mode_all_pulse * 10 + "," + getString(R.string.最大频率只能为) + nowPro, 3000);
                    }
                    modeHz_3_text.setText(getString(R.string.子模式) + " 3 " + getString(R.string.频率) + ":" + nowPro + "Hz");
                    SharedPrefencesUtils.setIntSharePref(context, "mode_all_hz_3", nowPro);
                    Datas.mode_all_hz_3 = nowPro;
                    break;

                //模式4频率
                case R.id.mode_hz_4_seebar:

                    // Same floor and pulse-based cap as sub-mode 1, applied to mode_all_hz_4.
                    if (nowPro < 5) {
                        nowPro = 5;
                        seekBar.setProgress(nowPro);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.最小频率不能小于10HZ), 3000);
                    }
                    max = (int) (1E06 / (Datas.mode_all_pulse * 10 * 10));
                    if (nowPro > max) {
                        nowPro = max;
                        seekBar.setProgress(nowPro);
                        promptPopupWindow.popupPrompt(back, inflater, getString(R.string.当前最大脉宽为) + Datas.mode_all_pulse * 10 + "," + getString(R.string.最大频率只能为) + nowPro, 3000);
                    }
                    modeHz_4_text.setText(getString(R.string.子模式) + " 4 " + getString(R.string.频率) + ":" + nowPro + "Hz");
                    SharedPrefencesUtils.setIntSharePref(context, "mode_all_hz_4", nowPro);
                    Datas.mode_all_hz_4 = nowPro;

                    break;
            }
        }
    };

    /**
     * Writes defaults for nineteen keys into the myprefile preferences in one commit, then mirrors
     * them into Datas and redraws the screen through initViewData. commit is synchronous and
     * returns false on failure, in which case Datas and the screen keep their old values. The
     * logo, myThem and upNetwork keys are not part of the reset. The defaults satisfy the pulse
     * rule: the highest default frequency, 80 Hz, allows up to 1250 us, more than the 400 us that
     * pulse 40 gives.
     */
    public void restore() {
        SharedPreferences sharedPreferences = getSharedPreferences("myprefile", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("maxWorkRestTime", 60);
        editor.putInt("clothesStyle", 10);
        editor.putInt("mode_all_pulse", 40);
        editor.putInt("training_time", 20);
        editor.putInt("mode_all_hz_1", 20);
        editor.putInt("mode_all_hz_2", 40);
        editor.putInt("mode_all_hz_3", 60);
        editor.putInt("mode_all_hz_4", 80);
        editor.putInt("s_high", 25);
        editor.putInt("s_mid", 15);
        editor.putInt("s_low", 5);
        editor.putInt("mode_1_wave_A", 1);
        editor.putInt("mode_1_wave_B", 2);
        editor.putInt("mode_2_wave_A", 2);
        editor.putInt("mode_2_wave_B", 2);
        editor.putInt("mode_3_wave_A", 3);
        editor.putInt("mode_3_wave_B", 2);
        editor.putInt("mode_4_wave_A", 4);
        editor.putInt("mode_4_wave_B", 2);
        if (editor.commit()) {
            Datas.maxWorkRestTime = 60;
            Datas.clothesStyle = 10;
            Datas.mode_all_pulse = 40;
            Datas.training_time = 20;
            Datas.mode_1_wave_A = 1;
            Datas.mode_1_wave_B = 2;
            Datas.mode_2_wave_A = 2;
            Datas.mode_2_wave_B = 2;
            Datas.mode_3_wave_A = 3;
            Datas.mode_3_wave_B = 2;
            Datas.mode_4_wave_A = 4;
            Datas.mode_4_wave_B = 2;
            Datas.mode_all_hz_1 = 20;
            Datas.mode_all_hz_2 = 40;
            Datas.mode_all_hz_3 = 60;
            Datas.mode_all_hz_4 = 80;
            Datas.s_high = 25;
            Datas.s_mid = 15;
            Datas.s_low = 5;
            initViewData();
        }
    }

    /**
     * Handles message 111, the delayed reset of the hidden tap counter posted by clickListener.
     * The no-argument constructor binds it to the looper of the thread that creates the activity,
     * so its messages run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 111:
                    clickNumber = 0;
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes every pending message, including a queued 111, so the handler does not run after
        // the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null && myPopupWindow.getPopupWindow().isShowing()) {
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    public void onBackPressed() {
        L.e("onBackPressed");
        if (myPopupWindow == null || myPopupWindow.getPopupWindow() == null || !myPopupWindow.getPopupWindow().isShowing()) {
            super.onBackPressed();
        }
    }
}
