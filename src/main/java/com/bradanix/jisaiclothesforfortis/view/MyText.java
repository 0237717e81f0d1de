package com.bradanix.jisaiclothesforfortis.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bradanix.jisaiclothesforfortis.data.Datas;

/**
 * The logo title: a TextView drawn in the logo font chosen on the font screen (Datas.logoFont,
 * read from assets/fonts/).
 */
public class MyText extends TextView {

    public MyText(Context context) {
        super(context);
        init(context);
    }

    public MyText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Datas.logoFont is read at construction only, so a font chosen later shows only in views
        // created afterwards. A missing asset makes the constructor throw.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + Datas.logoFont));
    }
}
