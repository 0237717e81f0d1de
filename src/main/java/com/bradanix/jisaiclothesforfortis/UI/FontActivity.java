/*
 * Lets the user pick the app's body font and, separately, its logo font, and marks the current
 * choice of each. initView finds the fourteen image and text pairs and draws each preview text in
 * its own font from the assets fonts folder. initViewData clears every mark, then lights at most
 * one row per group from Datas.font and Datas.logoFont. cccc, the row click handler, changes one
 * of those two values, saves both to shared preferences, applies the body font through
 * mainApplication, redraws the marks and shows a success popup. Confirming that popup returns to
 * MainActivity. While the popup is showing, touches and the back key are ignored.
 */
package com.bradanix.jisaiclothesforfortis.UI;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanix.inkslibrary.sp.SharedPrefencesUtils;
import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.data.Datas;
import com.bradanix.jisaiclothesforfortis.popup.MyPopupWindow;

public class FontActivity extends BaseActivity {

    /**
     * Selection marks, one per font row; image level 0 means not chosen and level 1 means chosen,
     * as set in initViewData.
     */
    private ImageView back,defaultImg,acrossImg,antroImg,droidImg,
            bauhauslImg,deliImg,headinjImg,horatiolImg,smudgieImg,
            HoratiodmedImg,baiduImg,BatmanForeverAlternateImg,MulticoloreImg,FaconImg;

    /**
     * Preview labels, each drawn in the font that its row selects.
     */
    private TextView defaultText,acrossText,antroText,droidText,
            bauhauslText,deliText,headinjText,horatiolText,smudgieText,
            HoratiodmedText,baiduText,BatmanForeverAlternateText,MulticoloreText,FaconText;


    private MyPopupWindow myPopupWindow;
    /**
     * Public and static, so it is shared beyond this instance. initView reuses it as a scratch
     * variable and leaves it holding the Facon typeface when it returns.
     */
    public static Typeface typeFace;


    @Override
    public void setMainView() {
        setContentView(R.layout.activity_font);
        // Created here so that cccc, dispatchTouchEvent and onBackPressed can all rely on
        // myPopupWindow, and popupClickListener receives its confirmations.
        myPopupWindow = new MyPopupWindow();
        myPopupWindow.setOnClickLitener(popupClickListener);

    }

    @Override
    public void initView() {
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        defaultImg = findViewById(R.id.Default_img);
        acrossImg = findViewById(R.id.across_img);
        antroImg = findViewById(R.id.antro_img);
        droidImg = findViewById(R.id.droid_img);
        bauhauslImg = findViewById(R.id.bauhausl_img);
        deliImg = findViewById(R.id.deli_img);
        headinjImg = findViewById(R.id.headinj_img);
        horatiolImg = findViewById(R.id.horatiol_img);
        smudgieImg = findViewById(R.id.smudgie_img);
        baiduImg = findViewById(R.id.baidu_img);
        HoratiodmedImg = findViewById(R.id.Horatiodmed_img);
        BatmanForeverAlternateImg = findViewById(R.id.BatmanForeverAlternate_img);
        MulticoloreImg = findViewById(R.id.Multicolore_img);
        FaconImg = findViewById(R.id.Facon_img);

        defaultText = findViewById(R.id.Default_text);
        acrossText = findViewById(R.id.across_text);
        antroText = findViewById(R.id.antro_text);
        droidText = findViewById(R.id.droid_text);
        bauhauslText = findViewById(R.id.bauhausl_text);
        deliText = findViewById(R.id.deli_text);
        headinjText = findViewById(R.id.headinj_text);
        horatiolText = findViewById(R.id.horatiol_text);
        smudgieText = findViewById(R.id.smudgie_text);
        baiduText = findViewById(R.id.baidu_text);
        HoratiodmedText = findViewById(R.id.Horatiodmed_text);
        BatmanForeverAlternateText = findViewById(R.id.BatmanForeverAlternate_text);
        MulticoloreText = findViewById(R.id.Multicolore_text);
        FaconText = findViewById(R.id.Facon_text);

        // The default row uses the system Typeface.DEFAULT rather than an asset file.
        typeFace = Typeface.DEFAULT;
        defaultText.setTypeface(typeFace);

        // Paths are relative to the assets folder. createFromAsset throws when the file is
        // missing, so every name here must match a file under assets/fonts.
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/across_the_road.ttf");
        acrossText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/antro_vectra.otf");
        antroText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/DroidSans.ttf");
        droidText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/bauhausI.ttf");
        bauhauslText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/delinquente.ttf");
        deliText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/headinj.ttf");
        headinjText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/horatiol.ttf");
        horatiolText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/smudgie_crayon.ttf");
        smudgieText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/Baidu_variety_simplified.ttf");
        baiduText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/Horatiodmed.ttf");
        HoratiodmedText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/BatmanForeverAlternate.ttf");
        BatmanForeverAlternateText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/Multicolore.otf");
        MulticoloreText.setTypeface(typeFace);
        typeFace = Typeface.createFromAsset(getAssets(), "fonts/Facon.ttf");
        FaconText.setTypeface(typeFace);


    }

    @Override
    public void initData() {


    }

    @Override
    public void initViewData() {

        // Every mark is cleared first so that only the rows matching the current values are lit;
        // this also runs again after each cccc click.
        defaultImg.setImageLevel(0);
        acrossImg.setImageLevel(0);
        antroImg.setImageLevel(0);
        droidImg.setImageLevel(0);
        bauhauslImg.setImageLevel(0);
        deliImg.setImageLevel(0);
        headinjImg.setImageLevel(0);
        horatiolImg.setImageLevel(0);
        smudgieImg.setImageLevel(0);
        baiduImg.setImageLevel(0);
        HoratiodmedImg.setImageLevel(0);
        BatmanForeverAlternateImg.setImageLevel(0);
        MulticoloreImg.setImageLevel(0);
        FaconImg.setImageLevel(0);

        // Only the three logo fonts are matched here; any other logoFont value leaves all three
        // logo marks off.
        switch (Datas.logoFont) {
            case "BatmanForeverAlternate.ttf":
                BatmanForeverAlternateImg.setImageLevel(1);
                break;
            case "Multicolore.otf":
                MulticoloreImg.setImageLevel(1);
                break;
            case "Facon.ttf":
                FaconImg.setImageLevel(1);
                break;
            default:
                break;
        }

        // Handled independently of the logo switch, so one body mark and one logo mark can be lit
        // at the same time. The case strings must equal the values cccc stores: a click on
        // R.id.droid stores DroidSans.ttf, which lights droidImg. The value default stands for the
        // system font row.
        switch (Datas.font) {
            case "default":
                defaultImg.setImageLevel(1);
                break;
            case "across_the_road.ttf":
                acrossImg.setImageLevel(1);
                break;
            case "antro_vectra.otf":
                antroImg.setImageLevel(1);
                break;
            case "DroidSans.ttf":
                droidImg.setImageLevel(1);
                break;
            case "bauhausI.ttf":
                bauhauslImg.setImageLevel(1);
                break;
            case "delinquente.ttf":
                deliImg.setImageLevel(1);
                break;
            case "headinj.ttf":
                headinjImg.setImageLevel(1);
                break;
            case "horatiol.ttf":
                horatiolImg.setImageLevel(1);
                break;
            case "smudgie_crayon.ttf":
                smudgieImg.setImageLevel(1);
                break;
            case "Baidu_variety_simplified.ttf":
                baiduImg.setImageLevel(1);
                break;
            case "Horatiodmed.ttf":
                HoratiodmedImg.setImageLevel(1);
                break;
            default:break;
        }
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

    // Click handler for the font rows: stores the chosen font and refreshes the marks
    public void cccc(View view) {
        // Acts only when ClickUtil.isFastDoubleClick(50) returns false.
        if(!ClickUtil.isFastDoubleClick(50)) {
            // A body row sets Datas.font and a logo row sets Datas.logoFont; the other value is
            // left as it was.
            switch (view.getId()) {
                case R.id.Default:
                    Datas.font = "default";
                    break;
                case R.id.across:
                    Datas.font = "across_the_road.ttf";
                    break;
                case R.id.antro:
                    Datas.font = "antro_vectra.otf";
                    break;
                case R.id.droid:
                    Datas.font = "DroidSans.ttf";
                    break;
                case R.id.bauhausl:
                    Datas.font = "bauhausI.ttf";
                    break;
                case R.id.deli:
                    Datas.font = "delinquente.ttf";
                    break;
                case R.id.headinj:
                    Datas.font = "headinj.ttf";
                    break;
                case R.id.horatiol:
                    Datas.font = "horatiol.ttf";
                    break;
                case R.id.smudgie:
                    Datas.font = "smudgie_crayon.ttf";
                    break;
                case R.id.baidu:
                    Datas.font = "Baidu_variety_simplified.ttf";
                    break;
                case R.id.Horatiodmed:
                    Datas.font = "Horatiodmed.ttf";
                    break;
                case R.id.Multicolore:
                    Datas.logoFont = "Multicolore.otf";
                    break;
                case R.id.Facon:
                    Datas.logoFont = "Facon.ttf";
                    break;
                case R.id.BatmanForeverAlternate:
                    Datas.logoFont = "BatmanForeverAlternate.ttf";
                    break;
                // An unknown id changes neither value, but the save, refresh and popup below still
                // run.
                default:break;
            }
            // Both values are written on every handled click, so the stored pair matches Datas
            // after this method.
            SharedPrefencesUtils.setStringSharePref(context, "logoFont", Datas.logoFont);
            SharedPrefencesUtils.setStringSharePref(context, "font", Datas.font);
            // Only the body font is passed to the application here; the logo font is not.
            mainApplication.setTypeface(Datas.font);
            initViewData();
            // The popup is anchored to the back button and uses index 0, the same index that the
            // only case in onMessageYesBack handles.
            myPopupWindow.popupMessage(back, inflater, getString(R.string.ford_字体设置成功), 0);
        }
    }

    MyPopupWindow.OnClickLitener popupClickListener = new MyPopupWindow.OnClickLitener() {

        @Override
        public void onLinkDoneBack(int action) {

        }

        @Override
        public void onDateBack(String date) {

        }

        @Override
        public void onMessageYesBack(int index) {
            // For index 0, starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP. If an instance is
            // already in the task, the activities above it are finished, this one included, so
            // back does not return to the font screen.
            switch (index) {
                case 0:
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    break;
                default:break;
            }
        }

        @Override
        public void onMessageFaliStartBack(boolean retry) {

        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Returning false while the popup is showing keeps touches from reaching this activity's
        // views, so no row can be clicked again until the popup is dismissed.
        if (myPopupWindow != null && myPopupWindow.getPopupWindow() != null && myPopupWindow.getPopupWindow().isShowing()) {
            return false;
        }else {
            return super.dispatchTouchEvent(event);
        }
    }

    @Override
    public void onBackPressed() {
        L.e("onBackPressed");
        // Back is ignored while the popup is showing; otherwise the default back behaviour runs.
        if(myPopupWindow == null || myPopupWindow.getPopupWindow() == null || !myPopupWindow.getPopupWindow().isShowing()) {
            super.onBackPressed();
        }
    }
}
