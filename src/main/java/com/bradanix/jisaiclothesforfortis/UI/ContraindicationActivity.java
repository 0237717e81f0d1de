/*
 * Shows a numbered list of contraindication entries and makes the user tick an acknowledgement
 * before going on to AddMemberActivity. initData inflates one contrain_list row per ContrainData
 * entry into the content container. It uses the inflater created in setMainView and the container
 * found in initView, so both must have run first. The click listener keeps the read flag, the
 * check image level and the enabled state of next in step, starting unticked with next disabled.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.data.ContrainData;

public class ContraindicationActivity extends BaseActivity {

    private ImageView checkBox,back;
    private Button next;
    /**
     * Mirrors the check image: true goes with image level 1 and next enabled, false with level 0
     * and next disabled.
     */
    private boolean read = false;

    /**
     * linearlayout is reassigned on every addView call, so after initData it refers only to the
     * last inflated row.
     */
    private LinearLayout contentView,linearlayout;
    private LayoutInflater mLayountInflater;


    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks are handled only when ClickUtil.isFastDoubleClick(50) returns false;
            // otherwise the click is dropped.
            if(!ClickUtil.isFastDoubleClick(50)) {
                switch (v.getId()){
                    case R.id.back:
                        onBackPressed();
                        break;
                    case R.id.next:
                        myStartActivity(AddMemberActivity.class);
                        // Finishing here removes this screen from the back stack, so pressing back
                        // in AddMemberActivity does not return to the acknowledgement.
                        finish();
                        break;
                    case R.id.CheckBox:
                        // Flips read and applies the matching image level, enabled state and text
                        // colour together so the three never disagree; color7 marks the disabled
                        // state and color8 the enabled one.
                        if (read) {
                            read = false;
                            checkBox.setImageLevel(0);
                            next.setEnabled(false);
                            next.setTextColor(getResources().getColor(R.color.color7));
                        } else {
                            read = true;
                            checkBox.setImageLevel(1);
                            next.setEnabled(true);
                            next.setTextColor(getResources().getColor(R.color.color8));
                        }
                        break;
                    default:break;
                }
            }
        }
    };

    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(isChecked){
                next.setEnabled(true);
                next.setTextColor(getResources().getColor(R.color.color8));
            }else{
                next.setEnabled(false);
                next.setTextColor(getResources().getColor(R.color.color7));
            }
        }
    };

    @Override
    public void setMainView() {
        setContentView(R.layout.activity_contraindication);
        mLayountInflater = LayoutInflater.from(this);
    }

    @Override
    public void initView() {
        contentView = findViewById(R.id.content);
        checkBox = findViewById(R.id.CheckBox);
        back = findViewById(R.id.back);
        next = findViewById(R.id.next);

        back.setOnClickListener(onClickListener);
        next.setOnClickListener(onClickListener);
        checkBox.setOnClickListener(onClickListener);

        // Resets to the unticked state, so next cannot be pressed until the user taps the check
        // image.
        checkBox.setImageLevel(0);
        next.setEnabled(false);
        read = false;
        next.setTextColor(getResources().getColor(R.color.color7));
    }

    @Override
    public void initData() {
        // Loops over the length of ContrainData.name and reads mgs at the same index, so mgs needs
        // at least as many entries. The shown number is i+1, so the first entry reads 1.
        for(int i = 0; i < ContrainData.name.length; i++) {
            addView(i+1,getString(ContrainData.name[i]), getString(ContrainData.mgs[i]));
        }
    }

    @Override
    public void initViewData() {

    }

    @Override
    public void linkTure(String device, String mac) {

    }

    @Override
    public void linkFlast(String device, String mac) {

    }

    @Override
    public void linkData(String data, String mac) {

    }

    @Override
    protected void linkExcessFour() {

    }

    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void addView(int index,String name,String mgs) {
        // With a null parent the row's root layout attributes are not applied; contentView.addView
        // then gives it default LinearLayout params.
        linearlayout = (LinearLayout) mLayountInflater.inflate(R.layout.contrain_list, null);
        TextView indexView = linearlayout.findViewById(R.id.index);
        TextView nameView = linearlayout.findViewById(R.id.name);
        TextView mgsView = linearlayout.findViewById(R.id.mgs);

        // Appending an empty string turns the int into text; a null name or mgs would show as the
        // word null.
        indexView.setText(index+"");
        nameView.setText(name+"");
        mgsView.setText(mgs+"");
        contentView.addView(linearlayout);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

}
