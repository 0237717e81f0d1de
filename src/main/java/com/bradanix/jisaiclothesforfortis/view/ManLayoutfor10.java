/*
 * Draws a body picture with ten pairs of markers on it, each marker carrying a number, and reports
 * taps on them. A fixed design grid of 1200 by 1000 units is scaled to the measured size.
 * onMeasure fixes a box with a 6:5 ratio and the pixel size of one grid unit. Every onLayout pass
 * then discards all children and builds new ones in a fixed order: it creates the views, decodes
 * the man or woman background, positions everything, fills the two index lists, applies the part
 * data and wires the clicks. The strengths and partChoosed arrays are indexed by 0-based part and
 * shared by setTextAndChoosed and setViewDatas. A tap reports the 1-based part number to the
 * listener.
 */
package com.bradanix.jisaiclothesforfortis.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.L;
import com.bradanix.jisaiclothesforfortis.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * A pair shares one part: the "a" view sits to the left of the "b" view at the same height, and
 * each text lies over its marker.
 */
public class ManLayoutfor10 extends ViewGroup {
    /**
     * Kept because onLayout creates every child and decodes the background again on each pass.
     */
    private Context context;
    /**
     * May be null, and then taps do nothing.
     */
    private OnItemSelectListener listener;
    /**
     * Set by onMeasure and used by onLayout as the right and bottom edges of the box for all
     * children.
     */
    private int maxWidth;
    private int maxHeight;
    /**
     * Pixels per design unit. The height grid is 1000 units and the width grid is 1200, so the two
     * values are nearly equal and 120 by 120 unit markers come out close to square.
     */
    private double oneHeight;
    private double oneWidth;
    /**
     * Text size in pixels. It is applied to each TextView when it is created and also sets the
     * height of the band each text is placed in.
     */
    private float textSize = 22;
    /**
     * Indexed by 0-based part. Only the first partNumber entries are read, so the last two of the
     * twelve default slots go unused.
     */
    private int[] strengths = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * The chosen flag of a part overrides its strength when setViewDatas picks the marker state.
     */
    private boolean[] partChoosed = {false,false,false,false,false,false,false,false,false,false,false,false};
    /**
     * Filled by addViews in pair order a1, b1, a2, b2 and so on, so part i sits at entries 2i and
     * 2i+1.
     */
    private ArrayList<ImageView> imageViews = new ArrayList<>();
    private ArrayList<TextView> textViews = new ArrayList<>();

    /**
     * Added as the first child so it is drawn beneath every marker and text.
     */
    private ImageView bgImage;

    /**
     * Left marker of each pair. The layout methods position these and the tag is set in initClick.
     */
    private ImageView aimg_1;
    private ImageView aimg_2;
    private ImageView aimg_3;
    private ImageView aimg_4;
    private ImageView aimg_5;
    private ImageView aimg_6;
    private ImageView aimg_7;
    private ImageView aimg_8;
    private ImageView aimg_9;
    private ImageView aimg_10;

    /**
     * Right marker of each pair.
     */
    private ImageView bimg_1;
    private ImageView bimg_2;
    private ImageView bimg_3;
    private ImageView bimg_4;
    private ImageView bimg_5;
    private ImageView bimg_6;
    private ImageView bimg_7;
    private ImageView bimg_8;
    private ImageView bimg_9;
    private ImageView bimg_10;

    /**
     * Number shown over the left marker of each pair, with the same horizontal span.
     */
    private TextView aText_1;
    private TextView aText_2;
    private TextView aText_3;
    private TextView aText_4;
    private TextView aText_5;
    private TextView aText_6;
    private TextView aText_7;
    private TextView aText_8;
    private TextView aText_9;
    private TextView aText_10;

    /**
     * Number shown over the right marker of each pair.
     */
    private TextView bText_1;
    private TextView bText_2;
    private TextView bText_3;
    private TextView bText_4;
    private TextView bText_5;
    private TextView bText_6;
    private TextView bText_7;
    private TextView bText_8;
    private TextView bText_9;
    private TextView bText_10;

    /**
     * Exactly "man" selects the man drawing and coordinates; any other string selects the woman
     * set.
     */
    private String sex = "man";
    /**
     * setViewDatas reads list entries up to 2 * partNumber - 1, and the lists hold twenty views,
     * so this must not exceed 10. Both data arrays must also hold at least this many entries.
     */
    private int partNumber = 10;

    /**
     * No attributes are read here, so textSize keeps its field default of 22 pixels.
     */
    public ManLayoutfor10(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * textSize is read from the bodyText styleable before any child exists, so the TextViews
     * created later pick it up.
     */
    public ManLayoutfor10(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // The bodyTextSize attribute gives the text size in pixels, with 22 as the default when it
        // is not set.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.bodyText);
        textSize = ta.getDimension(R.styleable.bodyText_bodyTextSize,22);
        ta.recycle();
    }

    /**
     * Taps from views created by earlier or later layouts all reach the listener stored here,
     * because itemClickListener reads the field at tap time.
     */
    public void setOnItemSelectListener (OnItemSelectListener listener){
        this.listener = listener;
    }

    /**
     * Passes 0 as defStyleAttr, so only the attributes in attrs and the theme apply.
     */
    public ManLayoutfor10(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Takes effect only on the next onLayout, where new TextViews are created and their bands are
     * sized. No new layout is requested here.
     */
    public void setTextSize(int textSize){
        this.textSize = textSize;
    }

    /**
     * Read only in onLayout, so the picture and coordinates change at the next layout pass.
     */
    public void setSex(String sex){
        this.sex = sex;
    }

    /**
     * Read by setViewDatas at the next layout or setTextAndChoosed call. Only the number of parts
     * filled with data changes; all ten pairs are still created and placed.
     */
    public void setParts(int num){
        this.partNumber = num;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement is overwritten by setMeasuredDimension below. The call is kept
        // only so the superclass measure logic runs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specWidthSize = MeasureSpec.getSize(widthMeasureSpec);
        int specHeightSize = MeasureSpec.getSize(heightMeasureSpec);
        L.i("specWidthSize:" + specWidthSize);
        L.i("specHeightSize:" + specHeightSize);
        // Compares the room per design unit on each axis. For example, 1440 by 1000 gives 1.2
        // against 1.0, so height limits the box at 1000 and the width becomes 1200. A spec of 1080
        // by 1920 gives 0.9 against 1.92, so width limits it: 1080 by 900.
        if ((specWidthSize / 1200.0) > (specHeightSize / 1000.0)) {
            maxHeight = specHeightSize;
            maxWidth = (int) (maxHeight * 1.2);
        } else {
            maxWidth = specWidthSize;
            maxHeight = (int) (maxWidth * (5.0 / 6.0));
        }
        // For the 1080 by 900 box, both units come to 0.9 pixels.
        oneWidth = maxWidth / 1200.0;
        oneHeight = maxHeight / 1000.0;
        setMeasuredDimension(maxWidth, maxHeight);
        L.i("maxWidth:" + maxWidth + "   maxHeight:" + maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children are placed in this view's own coordinates, so the origin is 0,0 and the far
        // corner is the measured box, whatever bounds the parent passed in.
        l = 0;
        t = 0;
        r = maxWidth;
        b = maxHeight;
        // Clearing first keeps children from piling up across passes. The views are created in the
        // order images then texts, so texts draw over markers; the index lists and click wiring
        // must follow creation because they refer to the new objects.
        removeAllViews();
        initImageView();
        initTextView();
        if(sex.equals("man")) {
            // The background is decoded again on each layout pass.
            Bitmap bm = readBitMap(context, R.drawable.man_10);
            bgImage.setImageBitmap(bm);
            initImageLayout(l, t, r, b);
            initTextLayout(l, t, r, b);
        }else {
            Bitmap bm = readBitMap(context, R.drawable.woman_10);
            bgImage.setImageBitmap(bm);
            initImageLayoutWoman(l, t, r, b);
            initTextLayoutWoman(l, t, r, b);
        }
        // Must come before setViewDatas, which reaches the views only through these lists.
        addViews();
        setViewDatas();
        initClick();
    }

    /**
     * Each text starts as a white "0" at textSize pixels. Because these are added after the
     * images, they draw above the markers.
     */
    private void initTextView(){
        aText_1 = new TextView(context);
        aText_1.setTextColor(Color.WHITE);
        aText_1.setGravity(Gravity.CENTER_HORIZONTAL);
        aText_1.setText("0");
        aText_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(aText_1);

        aText_2 = new TextView(context);
        aText_2.setTextColor(Color.WHITE);
        aText_2.setGravity(Gravity.CENTER_HORIZONTAL);
        aText_2.setText("0");
        aText_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(aText_2);

        aText_3 = new TextView(context);
        aText_3.setTextColor(Color.WHITE);
        aText_3.setGravity(Gravity.CENTER_HORIZONTAL);
        aText_3.setText("0");
        aText_3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(aText_3);

        aText_4 = new TextView(context);
        aText_4.setTextColor(Color.WHITE);
        aText_4.setGravity(Gravity.CENTER_HORIZONTAL);
        aText_4.setText("0");
        aText_4.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(aText_4);

        aText_5 = new TextView(context);
        aText_5.setTextColor(Color.WHITE);
        aText_5.setGravity(Gravity.CENTER_HORIZONTAL);
        aText_5.setText("0");
        aText_5.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(aText_5);

        aText_6 = new TextView(context);
        aText_6.setTextColor(Color.WHITE);
        aText_6.setGravity(Gravity.CENTER_HORIZONTAL);
        aText_6.setText("0");
        aText_6.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(aText_6);

        aText_7 = new TextView(context);
        aText_7.setTextColor(Color.WHITE);
        aText_7.setGravity(Gravity.CENTER_HORIZONTAL);
        aText_7.setText("0");
        aText_7.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(aText_7);

        aText_8 = new TextView(context);
        aText_8.setTextColor(Color.WHITE);
        aText_8.setGravity(Gravity.CENTER_HORIZONTAL);
        aText_8.setText("0");
        aText_8.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(aText_8);

        aText_9 = new TextView(context);
        aText_9.setTextColor(Color.WHITE);
        aText_9.setGravity(Gravity.CENTER_HORIZONTAL);
        aText_9.setText("0");
        aText_9.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(aText_9);

        aText_10 = new TextView(context);
        aText_10.setTextColor(Color.WHITE);
        aText_10.setGravity(Gravity.CENTER_HORIZONTAL);
        aText_10.setText("0");
        aText_10.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(aText_10);

        bText_1 = new TextView(context);
        bText_1.setTextColor(Color.WHITE);
        bText_1.setGravity(Gravity.CENTER_HORIZONTAL);
        bText_1.setText("0");
        bText_1.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(bText_1);

        bText_2 = new TextView(context);
        bText_2.setTextColor(Color.WHITE);
        bText_2.setGravity(Gravity.CENTER_HORIZONTAL);
        bText_2.setText("0");
        bText_2.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(bText_2);

        bText_3 = new TextView(context);
        bText_3.setTextColor(Color.WHITE);
        bText_3.setGravity(Gravity.CENTER_HORIZONTAL);
        bText_3.setText("0");
        bText_3.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(bText_3);

        bText_4 = new TextView(context);
        bText_4.setTextColor(Color.WHITE);
        bText_4.setGravity(Gravity.CENTER_HORIZONTAL);
        bText_4.setText("0");
        bText_4.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(bText_4);

        bText_5 = new TextView(context);
        bText_5.setTextColor(Color.WHITE);
        bText_5.setGravity(Gravity.CENTER_HORIZONTAL);
        bText_5.setText("0");
        bText_5.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(bText_5);

        bText_6 = new TextView(context);
        bText_6.setTextColor(Color.WHITE);
        bText_6.setGravity(Gravity.CENTER_HORIZONTAL);
        bText_6.setText("0");
        bText_6.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(bText_6);

        bText_7 = new TextView(context);
        bText_7.setTextColor(Color.WHITE);
        bText_7.setGravity(Gravity.CENTER_HORIZONTAL);
        bText_7.setText("0");
        bText_7.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(bText_7);

        bText_8 = new TextView(context);
        bText_8.setTextColor(Color.WHITE);
        bText_8.setGravity(Gravity.CENTER_HORIZONTAL);
        bText_8.setText("0");
        bText_8.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(bText_8);

        bText_9 = new TextView(context);
        bText_9.setTextColor(Color.WHITE);
        bText_9.setGravity(Gravity.CENTER_HORIZONTAL);
        bText_9.setText("0");
        bText_9.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(bText_9);

        bText_10 = new TextView(context);
        bText_10.setTextColor(Color.WHITE);
        bText_10.setGravity(Gravity.CENTER_HORIZONTAL);
        bText_10.setText("0");
        bText_10.setTextSize(TypedValue.COMPLEX_UNIT_PX,textSize);
        addView(bText_10);

    }

    /**
     * Each marker starts at image level 0. setViewDatas later moves it to 1 or 2, and the level
     * then selects the drawable's state.
     */
    private void initImageView() {
        bgImage = new ImageView(context);
        bgImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(bgImage);

        aimg_1 = new ImageView(context);
        aimg_1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aimg_1.setImageResource(R.drawable.part_choose_on_off);
        aimg_1.setImageLevel(0);
        addView(aimg_1);

        bimg_1 = new ImageView(context);
        bimg_1.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bimg_1.setImageResource(R.drawable.part_choose_on_off);
        bimg_1.setImageLevel(0);
        addView(bimg_1);

        aimg_2 = new ImageView(context);
        aimg_2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aimg_2.setImageResource(R.drawable.part_choose_on_off);
        aimg_2.setImageLevel(0);
        addView(aimg_2);

        bimg_2 = new ImageView(context);
        bimg_2.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bimg_2.setImageResource(R.drawable.part_choose_on_off);
        bimg_2.setImageLevel(0);
        addView(bimg_2);

        aimg_3 = new ImageView(context);
        aimg_3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aimg_3.setImageResource(R.drawable.part_choose_on_off);
        aimg_3.setImageLevel(0);
        addView(aimg_3);

        bimg_3 = new ImageView(context);
        bimg_3.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bimg_3.setImageResource(R.drawable.part_choose_on_off);
        bimg_3.setImageLevel(0);
        addView(bimg_3);

        aimg_4 = new ImageView(context);
        aimg_4.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aimg_4.setImageResource(R.drawable.part_choose_on_off);
        aimg_4.setImageLevel(0);
        addView(aimg_4);

        bimg_4 = new ImageView(context);
        bimg_4.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bimg_4.setImageResource(R.drawable.part_choose_on_off);
        bimg_4.setImageLevel(0);
        addView(bimg_4);

        aimg_5 = new ImageView(context);
        aimg_5.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aimg_5.setImageResource(R.drawable.part_choose_on_off);
        aimg_5.setImageLevel(0);
        addView(aimg_5);

        bimg_5 = new ImageView(context);
        bimg_5.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bimg_5.setImageResource(R.drawable.part_choose_on_off);
        bimg_5.setImageLevel(0);
        addView(bimg_5);

        aimg_6 = new ImageView(context);
        aimg_6.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aimg_6.setImageResource(R.drawable.part_choose_on_off);
        aimg_6.setImageLevel(0);
        addView(aimg_6);

        bimg_6 = new ImageView(context);
        bimg_6.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bimg_6.setImageResource(R.drawable.part_choose_on_off);
        bimg_6.setImageLevel(0);
        addView(bimg_6);

        aimg_7 = new ImageView(context);
        aimg_7.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aimg_7.setImageResource(R.drawable.part_choose_on_off);
        aimg_7.setImageLevel(0);
        addView(aimg_7);

        bimg_7 = new ImageView(context);
        bimg_7.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bimg_7.setImageResource(R.drawable.part_choose_on_off);
        bimg_7.setImageLevel(0);
        addView(bimg_7);

        aimg_8 = new ImageView(context);
        aimg_8.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aimg_8.setImageResource(R.drawable.part_choose_on_off);
        aimg_8.setImageLevel(0);
        addView(aimg_8);

        bimg_8 = new ImageView(context);
        bimg_8.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bimg_8.setImageResource(R.drawable.part_choose_on_off);
        bimg_8.setImageLevel(0);
        addView(bimg_8);

        aimg_9 = new ImageView(context);
        aimg_9.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aimg_9.setImageResource(R.drawable.part_choose_on_off);
        aimg_9.setImageLevel(0);
        addView(aimg_9);

        bimg_9 = new ImageView(context);
        bimg_9.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bimg_9.setImageResource(R.drawable.part_choose_on_off);
        bimg_9.setImageLevel(0);
        addView(bimg_9);

        aimg_10 = new ImageView(context);
        aimg_10.setScaleType(ImageView.ScaleType.FIT_CENTER);
        aimg_10.setImageResource(R.drawable.part_choose_on_off);
        aimg_10.setImageLevel(0);
        addView(aimg_10);

        bimg_10 = new ImageView(context);
        bimg_10.setScaleType(ImageView.ScaleType.FIT_CENTER);
        bimg_10.setImageResource(R.drawable.part_choose_on_off);
        bimg_10.setImageLevel(0);
        addView(bimg_10);
    }

    /**
     * Each marker covers a 120 by 120 unit square of the 1200 by 1000 grid. For example, with
     * oneWidth and oneHeight both 0.9, aimg_1 spans 148.5 to 256.5 and 175.5 to 283.5, which
     * truncate to 148, 256, 175 and 283.
     */
    private void initImageLayout(int l, int t, int r, int b) {
        bgImage.layout(l, t, r, b);
        L.i("l:" + l + "  t:" + t + "  r:" + r + "  b:" + b);
        aimg_1.layout((int) (l + 165 * oneWidth), (int) (t + 195 * oneHeight), (int) (l + 285 * oneWidth), (int) (t + 315 * oneHeight));
        bimg_1.layout((int) (l + 300 * oneWidth), (int) (t + 195 * oneHeight), (int) (l + 420 * oneWidth), (int) (t + 315 * oneHeight));

        aimg_2.layout((int) (l + 165 * oneWidth), (int) (t + 420 * oneHeight), (int) (l + 285 * oneWidth), (int) (t + 540 * oneHeight));
        bimg_2.layout((int) (l + 300 * oneWidth), (int) (t + 420 * oneHeight), (int) (l + 420 * oneWidth), (int) (t + 540 * oneHeight));

        aimg_3.layout((int) (l + 140 * oneWidth), (int) (t + 760 * oneHeight), (int) (l + 260 * oneWidth), (int) (t + 880 * oneHeight));
        bimg_3.layout((int) (l + 325 * oneWidth), (int) (t + 760 * oneHeight), (int) (l + 445 * oneWidth), (int) (t + 880 * oneHeight));

        aimg_4.layout((int) (l + 50 * oneWidth), (int) (t + 310 * oneHeight), (int) (l + 170 * oneWidth), (int) (t + 430 * oneHeight));
        bimg_4.layout((int) (l + 415 * oneWidth), (int) (t + 310 * oneHeight), (int) (l + 535 * oneWidth), (int) (t + 430 * oneHeight));

        aimg_5.layout((int) (l + 795 * oneWidth), (int) (t + 90 * oneHeight), (int) (l + 915 * oneWidth), (int) (t + 210 * oneHeight));
        bimg_5.layout((int) (l + 920 * oneWidth), (int) (t + 90 * oneHeight), (int) (l + 1040 * oneWidth), (int) (t + 210 * oneHeight));

        aimg_6.layout((int) (l + 785 * oneWidth), (int) (t + 240 * oneHeight), (int) (l + 905 * oneWidth), (int) (t + 360 * oneHeight));
        bimg_6.layout((int) (l + 930 * oneWidth), (int) (t + 240 * oneHeight), (int) (l + 1050 * oneWidth), (int) (t + 360 * oneHeight));

        aimg_7.layout((int) (l + 805 * oneWidth), (int) (t + 420 * oneHeight), (int) (l + 925 * oneWidth), (int) (t + 540 * oneHeight));
        bimg_7.layout((int) (l + 910 * oneWidth), (int) (t + 420 * oneHeight), (int) (l + 1030 * oneWidth), (int) (t + 540 * oneHeight));

        aimg_8.layout((int) (l + 775 * oneWidth), (int) (t + 575 * oneHeight), (int) (l + 895 * oneWidth), (int) (t + 695 * oneHeight));
        bimg_8.layout((int) (l + 940 * oneWidth), (int) (t + 575 * oneHeight), (int) (l + 1060 * oneWidth), (int) (t + 695 * oneHeight));

        aimg_9.layout((int) (l + 760 * oneWidth), (int) (t + 760 * oneHeight), (int) (l + 880 * oneWidth), (int) (t + 880 * oneHeight));
        bimg_9.layout((int) (l + 955 * oneWidth), (int) (t + 760 * oneHeight), (int) (l + 1075 * oneWidth), (int) (t + 880 * oneHeight));

        aimg_10.layout((int) (l + 670 * oneWidth), (int) (t + 315 * oneHeight), (int) (l + 790 * oneWidth), (int) (t + 435 * oneHeight));
        bimg_10.layout((int) (l + 1045 * oneWidth), (int) (t + 315 * oneHeight), (int) (l + 1165 * oneWidth), (int) (t + 435 * oneHeight));
    }

    /**
     * Each text keeps its marker's horizontal span and is centred 60 units below the marker's top,
     * in a band 1.4 times textSize tall. For aText_1 with oneHeight 0.9 and textSize 22, the
     * centre 255 units is 229.5 pixels, so the band runs from 214.1 to 244.9, truncated to 214 and
     * 244.
     */
    private void initTextLayout(int l,int t,int r,int b){
        aText_1.layout((int)(165*oneWidth+l),(int)(255*oneHeight-textSize*0.7+t),(int)(285*oneWidth+l),(int)(255*oneHeight+textSize*0.7+t));
        bText_1.layout((int)(300*oneWidth+l),(int)(255*oneHeight-textSize*0.7+t),(int)(420*oneWidth+l),(int)(255*oneHeight+textSize*0.7+t));

        aText_2.layout((int)(165*oneWidth+l),(int)(480*oneHeight-textSize*0.7+t),(int)(285*oneWidth+l),(int)(480*oneHeight+textSize*0.7+t));
        bText_2.layout((int)(300*oneWidth+l),(int)(480*oneHeight-textSize*0.7+t),(int)(420*oneWidth+l),(int)(480*oneHeight+textSize*0.7+t));

        aText_3.layout((int)(140*oneWidth+l),(int)(820*oneHeight-textSize*0.7+t),(int)(260*oneWidth+l),(int)(820*oneHeight+textSize*0.7+t));
        bText_3.layout((int)(325*oneWidth+l),(int)(820*oneHeight-textSize*0.7+t),(int)(445*oneWidth+l),(int)(820*oneHeight+textSize*0.7+t));

        aText_4.layout((int)(50*oneWidth+l),(int)(370*oneHeight-textSize*0.7+t),(int)(170*oneWidth+l),(int)(370*oneHeight+textSize*0.7+t));
        bText_4.layout((int)(415*oneWidth+l),(int)(370*oneHeight-textSize*0.7+t),(int)(535*oneWidth+l),(int)(370*oneHeight+textSize*0.7+t));

        aText_5.layout((int)(795*oneWidth+l),(int)(150*oneHeight-textSize*0.7+t),(int)(915*oneWidth+l),(int)(150*oneHeight+textSize*0.7+t));
        bText_5.layout((int)(920*oneWidth+l),(int)(150*oneHeight-textSize*0.7+t),(int)(1040*oneWidth+l),(int)(150*oneHeight+textSize*0.7+t));

        aText_6.layout((int)(785*oneWidth+l),(int)(300*oneHeight-textSize*0.7+t),(int)(905*oneWidth+l),(int)(300*oneHeight+textSize*0.7+t));
        bText_6.layout((int)(930*oneWidth+l),(int)(300*oneHeight-textSize*0.7+t),(int)(1050*oneWidth+l),(int)(300*oneHeight+textSize*0.7+t));

        aText_7.layout((int)(805*oneWidth+l),(int)(480*oneHeight-textSize*0.7+t),(int)(925*oneWidth+l),(int)(480*oneHeight+textSize*0.7+t));
        bText_7.layout((int)(910*oneWidth+l),(int)(480*oneHeight-textSize*0.7+t),(int)(1030*oneWidth+l),(int)(480*oneHeight+textSize*0.7+t));

        aText_8.layout((int)(775*oneWidth+l),(int)(635*oneHeight-textSize*0.7+t),(int)(895*oneWidth+l),(int)(635*oneHeight+textSize*0.7+t));
        bText_8.layout((int)(940*oneWidth+l),(int)(635*oneHeight-textSize*0.7+t),(int)(1060*oneWidth+l),(int)(635*oneHeight+textSize*0.7+t));

        aText_9.layout((int)(760*oneWidth+l),(int)(820*oneHeight-textSize*0.7+t),(int)(880*oneWidth+l),(int)(820*oneHeight+textSize*0.7+t));
        bText_9.layout((int)(955*oneWidth+l),(int)(820*oneHeight-textSize*0.7+t),(int)(1075*oneWidth+l),(int)(820*oneHeight+textSize*0.7+t));

        aText_10.layout((int)(670*oneWidth+l),(int)(375*oneHeight-textSize*0.7+t),(int)(790*oneWidth+l),(int)(375*oneHeight+textSize*0.7+t));
        bText_10.layout((int)(1045*oneWidth+l),(int)(375*oneHeight-textSize*0.7+t),(int)(1165*oneWidth+l),(int)(375*oneHeight+textSize*0.7+t));

    }

    /**
     * Follows the same 120 by 120 unit squares as the man layout, only at other positions for the
     * woman drawing.
     */
    private void initImageLayoutWoman(int l, int t, int r, int b) {
        bgImage.layout(l, t, r, b);
        L.i("l:" + l + "  t:" + t + "  r:" + r + "  b:" + b);
        aimg_1.layout((int) (l + 140 * oneWidth), (int) (t + 250 * oneHeight), (int) (l + 260 * oneWidth), (int) (t + 370 * oneHeight));
        bimg_1.layout((int) (l + 275 * oneWidth), (int) (t + 250 * oneHeight), (int) (l + 395 * oneWidth), (int) (t + 370 * oneHeight));

        aimg_2.layout((int) (l + 145 * oneWidth), (int) (t + 470 * oneHeight), (int) (l + 265 * oneWidth), (int) (t + 590 * oneHeight));
        bimg_2.layout((int) (l + 270 * oneWidth), (int) (t + 470 * oneHeight), (int) (l + 390 * oneWidth), (int) (t + 590 * oneHeight));

        aimg_3.layout((int) (l + 130 * oneWidth), (int) (t + 795 * oneHeight), (int) (l + 250 * oneWidth), (int) (t + 915 * oneHeight));
        bimg_3.layout((int) (l + 285 * oneWidth), (int) (t + 795 * oneHeight), (int) (l + 405 * oneWidth), (int) (t + 915 * oneHeight));

        aimg_4.layout((int) (l + 35 * oneWidth), (int) (t + 330 * oneHeight), (int) (l + 155 * oneWidth), (int) (t + 450 * oneHeight));
        bimg_4.layout((int) (l + 380 * oneWidth), (int) (t + 330 * oneHeight), (int) (l + 500 * oneWidth), (int) (t + 450 * oneHeight));

        aimg_5.layout((int) (l + 755 * oneWidth), (int) (t + 160 * oneHeight), (int) (l + 875 * oneWidth), (int) (t + 280 * oneHeight));
        bimg_5.layout((int) (l + 860 * oneWidth), (int) (t + 160 * oneHeight), (int) (l + 980 * oneWidth), (int) (t + 280 * oneHeight));

        aimg_6.layout((int) (l + 745 * oneWidth), (int) (t + 280 * oneHeight), (int) (l + 865 * oneWidth), (int) (t + 400 * oneHeight));
        bimg_6.layout((int) (l + 870 * oneWidth), (int) (t + 280 * oneHeight), (int) (l + 990 * oneWidth), (int) (t + 400 * oneHeight));

        aimg_7.layout((int) (l + 750 * oneWidth), (int) (t + 455 * oneHeight), (int) (l + 870 * oneWidth), (int) (t + 575 * oneHeight));
        bimg_7.layout((int) (l + 865 * oneWidth), (int) (t + 455 * oneHeight), (int) (l + 985 * oneWidth), (int) (t + 575 * oneHeight));

        aimg_8.layout((int) (l + 730 * oneWidth), (int) (t + 600 * oneHeight), (int) (l + 850 * oneWidth), (int) (t + 720 * oneHeight));
        bimg_8.layout((int) (l + 880 * oneWidth), (int) (t + 600 * oneHeight), (int) (l + 1000 * oneWidth), (int) (t + 720 * oneHeight));

        aimg_9.layout((int) (l + 730 * oneWidth), (int) (t + 795 * oneHeight), (int) (l + 850 * oneWidth), (int) (t + 915 * oneHeight));
        bimg_9.layout((int) (l + 885 * oneWidth), (int) (t + 795 * oneHeight), (int) (l + 1005 * oneWidth), (int) (t + 915 * oneHeight));

        aimg_10.layout((int) (l + 625 * oneWidth), (int) (t + 320 * oneHeight), (int) (l + 745 * oneWidth), (int) (t + 440 * oneHeight));
        bimg_10.layout((int) (l + 990 * oneWidth), (int) (t + 320 * oneHeight), (int) (l + 1110 * oneWidth), (int) (t + 440 * oneHeight));
    }

    /**
     * As in the man version, each band is centred 60 units below its marker's top; for example,
     * the marker top of 250 gives a centre of 310.
     */
    private void initTextLayoutWoman(int l,int t,int r,int b){
        aText_1.layout((int)(140*oneWidth+l),(int)(310*oneHeight-textSize*0.7+t),(int)(260*oneWidth+l),(int)(310*oneHeight+textSize*0.7+t));
        bText_1.layout((int)(275*oneWidth+l),(int)(310*oneHeight-textSize*0.7+t),(int)(395*oneWidth+l),(int)(310*oneHeight+textSize*0.7+t));

        aText_2.layout((int)(145*oneWidth+l),(int)(530*oneHeight-textSize*0.7+t),(int)(265*oneWidth+l),(int)(530*oneHeight+textSize*0.7+t));
        bText_2.layout((int)(270*oneWidth+l),(int)(530*oneHeight-textSize*0.7+t),(int)(390*oneWidth+l),(int)(530*oneHeight+textSize*0.7+t));

        aText_3.layout((int)(130*oneWidth+l),(int)(855*oneHeight-textSize*0.7+t),(int)(250*oneWidth+l),(int)(855*oneHeight+textSize*0.7+t));
        bText_3.layout((int)(285*oneWidth+l),(int)(855*oneHeight-textSize*0.7+t),(int)(405*oneWidth+l),(int)(855*oneHeight+textSize*0.7+t));

        aText_4.layout((int)(35*oneWidth+l),(int)(390*oneHeight-textSize*0.7+t),(int)(155*oneWidth+l),(int)(390*oneHeight+textSize*0.7+t));
        bText_4.layout((int)(380*oneWidth+l),(int)(390*oneHeight-textSize*0.7+t),(int)(500*oneWidth+l),(int)(390*oneHeight+textSize*0.7+t));

        aText_5.layout((int)(755*oneWidth+l),(int)(220*oneHeight-textSize*0.7+t),(int)(875*oneWidth+l),(int)(220*oneHeight+textSize*0.7+t));
        bText_5.layout((int)(860*oneWidth+l),(int)(220*oneHeight-textSize*0.7+t),(int)(980*oneWidth+l),(int)(220*oneHeight+textSize*0.7+t));

        aText_6.layout((int)(745*oneWidth+l),(int)(340*oneHeight-textSize*0.7+t),(int)(865*oneWidth+l),(int)(340*oneHeight+textSize*0.7+t));
        bText_6.layout((int)(870*oneWidth+l),(int)(340*oneHeight-textSize*0.7+t),(int)(990*oneWidth+l),(int)(340*oneHeight+textSize*0.7+t));

        aText_7.layout((int)(750*oneWidth+l),(int)(515*oneHeight-textSize*0.7+t),(int)(870*oneWidth+l),(int)(515*oneHeight+textSize*0.7+t));
        bText_7.layout((int)(865*oneWidth+l),(int)(515*oneHeight-textSize*0.7+t),(int)(985*oneWidth+l),(int)(515*oneHeight+textSize*0.7+t));

        aText_8.layout((int)(730*oneWidth+l),(int)(660*oneHeight-textSize*0.7+t),(int)(850*oneWidth+l),(int)(660*oneHeight+textSize*0.7+t));
        bText_8.layout((int)(880*oneWidth+l),(int)(660*oneHeight-textSize*0.7+t),(int)(1000*oneWidth+l),(int)(660*oneHeight+textSize*0.7+t));

        aText_9.layout((int)(730*oneWidth+l),(int)(855*oneHeight-textSize*0.7+t),(int)(850*oneWidth+l),(int)(855*oneHeight+textSize*0.7+t));
        bText_9.layout((int)(885*oneWidth+l),(int)(855*oneHeight-textSize*0.7+t),(int)(1005*oneWidth+l),(int)(855*oneHeight+textSize*0.7+t));

        aText_10.layout((int)(625*oneWidth+l),(int)(380*oneHeight-textSize*0.7+t),(int)(745*oneWidth+l),(int)(380*oneHeight+textSize*0.7+t));
        bText_10.layout((int)(990*oneWidth+l),(int)(380*oneHeight-textSize*0.7+t),(int)(1110*oneWidth+l),(int)(380*oneHeight+textSize*0.7+t));

    }

    /**
     * Clearing drops the views of the previous pass, so after this the lists hold exactly the
     * twenty children now on screen.
     */
    private void addViews() {
        imageViews.clear();
        textViews.clear();

        imageViews.add(aimg_1);
        imageViews.add(bimg_1);
        imageViews.add(aimg_2);
        imageViews.add(bimg_2);
        imageViews.add(aimg_3);
        imageViews.add(bimg_3);
        imageViews.add(aimg_4);
        imageViews.add(bimg_4);
        imageViews.add(aimg_5);
        imageViews.add(bimg_5);
        imageViews.add(aimg_6);
        imageViews.add(bimg_6);
        imageViews.add(aimg_7);
        imageViews.add(bimg_7);
        imageViews.add(aimg_8);
        imageViews.add(bimg_8);
        imageViews.add(aimg_9);
        imageViews.add(bimg_9);
        imageViews.add(aimg_10);
        imageViews.add(bimg_10);

        textViews.add(aText_1);
        textViews.add(bText_1);
        textViews.add(aText_2);
        textViews.add(bText_2);
        textViews.add(aText_3);
        textViews.add(bText_3);
        textViews.add(aText_4);
        textViews.add(bText_4);
        textViews.add(aText_5);
        textViews.add(bText_5);
        textViews.add(aText_6);
        textViews.add(bText_6);
        textViews.add(aText_7);
        textViews.add(bText_7);
        textViews.add(aText_8);
        textViews.add(bText_8);
        textViews.add(aText_9);
        textViews.add(bText_9);
        textViews.add(aText_10);
        textViews.add(bText_10);

    }

    /**
     * Applies one of three states per part, mirrored on both members of the pair. A chosen part
     * gets level 2 and white text. An unchosen part with a strength above 0 gets level 1 and white
     * text. Otherwise it gets level 0 and grey text. For example, strengths[2] = 5 with
     * partChoosed[2] false sets entries 4 and 5 (aimg_3 and bimg_3) to level 1, showing a white
     * "5".
     */
    private void setViewDatas(){
        for(int i= 0;i<partNumber;i++){
            if(partChoosed[i]){
                imageViews.get(i*2).setImageLevel(2);
                imageViews.get(i*2+1).setImageLevel(2);
                // Both texts of a pair always show the same strength, whatever the state.
                textViews.get(i*2).setText(""+strengths[i]);
                textViews.get(i*2+1).setText(""+strengths[i]);
                textViews.get(i*2).setTextColor(Color.WHITE);
                textViews.get(i*2+1).setTextColor(Color.WHITE);
            }else {
                textViews.get(i*2).setText(""+strengths[i]);
                textViews.get(i*2+1).setText(""+strengths[i]);
                if (strengths[i] > 0) {
                    imageViews.get(i*2).setImageLevel(1);
                    imageViews.get(i*2+1).setImageLevel(1);
                    textViews.get(i*2).setTextColor(Color.WHITE);
                    textViews.get(i*2+1).setTextColor(Color.WHITE);
                } else {
                    imageViews.get(i*2).setImageLevel(0);
                    imageViews.get(i*2+1).setImageLevel(0);
                    textViews.get(i*2).setTextColor(0xff777777);
                    textViews.get(i*2+1).setTextColor(0xff777777);
                }
            }
        }
    }

    /**
     * Both markers of a pair carry the same 1-based part number as tag, so a tap on either reports
     * the same part. Because the views are new on each layout, tags and listeners are set again
     * every pass.
     */
    private void initClick() {
        aimg_1.setTag(1);
        aimg_2.setTag(2);
        aimg_3.setTag(3);
        aimg_4.setTag(4);
        aimg_5.setTag(5);
        aimg_6.setTag(6);
        aimg_7.setTag(7);
        aimg_8.setTag(8);
        aimg_9.setTag(9);
        aimg_10.setTag(10);

        bimg_1.setTag(1);
        bimg_2.setTag(2);
        bimg_3.setTag(3);
        bimg_4.setTag(4);
        bimg_5.setTag(5);
        bimg_6.setTag(6);
        bimg_7.setTag(7);
        bimg_8.setTag(8);
        bimg_9.setTag(9);
        bimg_10.setTag(10);

        aimg_1.setOnClickListener(itemClickListener);
        aimg_2.setOnClickListener(itemClickListener);
        aimg_3.setOnClickListener(itemClickListener);
        aimg_4.setOnClickListener(itemClickListener);
        aimg_5.setOnClickListener(itemClickListener);
        aimg_6.setOnClickListener(itemClickListener);
        aimg_7.setOnClickListener(itemClickListener);
        aimg_8.setOnClickListener(itemClickListener);
        aimg_9.setOnClickListener(itemClickListener);
        aimg_10.setOnClickListener(itemClickListener);

        bimg_1.setOnClickListener(itemClickListener);
        bimg_2.setOnClickListener(itemClickListener);
        bimg_3.setOnClickListener(itemClickListener);
        bimg_4.setOnClickListener(itemClickListener);
        bimg_5.setOnClickListener(itemClickListener);
        bimg_6.setOnClickListener(itemClickListener);
        bimg_7.setOnClickListener(itemClickListener);
        bimg_8.setOnClickListener(itemClickListener);
        bimg_9.setOnClickListener(itemClickListener);
        bimg_10.setOnClickListener(itemClickListener);

    }

    /**
     * One shared listener serves all twenty markers and tells them apart only by tag. For example,
     * a tap on bimg_4 calls onItemSelect(4, "4").
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(listener != null){
                // The cast unboxes the Integer stored by setTag in initClick, and the string is
                // the same number in decimal.
                listener.onItemSelect((int)v.getTag(),""+(int)v.getTag());
            }
        }
    };

    /**
     * Decodes without scaling, two bytes per pixel with no alpha channel, which halves memory
     * against a 32-bit format. The stream is closed after decoding.
     */
    public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
        InputStream is = context.getResources().openRawResource(resId);
        Bitmap bitmap = BitmapFactory.decodeStream(is, null, opt);
        try {
            is.close();
        } catch (IOException e) {
        }
        return bitmap;
    }

    /**
     * Both arrays are cloned, so later changes by the caller do not reach the view until this is
     * called again. The lists are filled only during layout; before the first one they are empty
     * and that layout shows the values. Each array must have at least partNumber entries.
     */
    public void setTextAndChoosed(int[] strengthValues,boolean[] chosen){
        strengths = strengthValues.clone();
        partChoosed = chosen.clone();
        if (!imageViews.isEmpty()) {
            // Updates levels and texts in place on the children already shown, without a new
            // layout pass.
            setViewDatas();
        }
    }

    /**
     * item is the 1-based part number taken from the tapped marker's tag, and value is the same
     * number as text.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int item, String value);
    }


}
