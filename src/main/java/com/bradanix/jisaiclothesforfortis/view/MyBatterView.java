/*
 * Draws a battery gauge from the last value given to setPro, and setPro redraws it through
 * invalidate. Each onDraw paints a grey terminal on the right twelfth of the width, a stroked
 * outline, and a fill whose width is the clamped percentage of the inner width, green above 30 and
 * red at 30 or below.
 */
package com.bradanix.jisaiclothesforfortis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery gauge: an outline with a terminal on the right, filled in proportion to setPro(0..100);
 * the fill turns red at 30 % and below.
 */
public class MyBatterView extends View {
    private int pro = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyBatterView(Context context) {
        super(context);
    }

    public MyBatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPro(int pro) {
        this.pro = pro;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Scales with the height but is never thinner than 2 px; at a height of 40 it is about 3.3
        // px.
        float stroke = Math.max(2f, h / 12f);
        float nub = w / 12f;
        float bodyRight = w - nub;

        // Terminal
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF757575);
        canvas.drawRect(bodyRight, h / 3f, w, h * 2f / 3f, paint);

        // Outline
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        canvas.drawRect(stroke / 2f, stroke / 2f, bodyRight - stroke / 2f, h - stroke / 2f, paint);

        // Fill
        int value = Math.max(0, Math.min(100, pro));
        // The fill starts two strokes in and spans at most the body less four strokes. For
        // example, at 200 by 40 the inner width is 183.3 - 13.3 = 170, so 50 % fills from 6.7 to
        // 91.7.
        float inner = bodyRight - stroke * 4f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(value <= 30 ? 0xFFE53935 : 0xFF43A047);
        canvas.drawRect(stroke * 2f, stroke * 2f, stroke * 2f + inner * value / 100f, h - stroke * 2f, paint);
    }
}
