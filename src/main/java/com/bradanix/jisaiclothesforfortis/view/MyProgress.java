package com.bradanix.jisaiclothesforfortis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Left/right balance bar for setPro(0..100), 50 being the centre: a grey track, a centre line,
 * and a blue fill from the centre to the value ending in a darker marker.
 */
public class MyProgress extends View {
    private int pro = 50;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MyProgress(Context context) {
        super(context);
    }

    public MyProgress(Context context, AttributeSet attrs) {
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
        float centre = w / 2f;
        float marker = Math.max(4f, w / 50f);
        // Clamped to 0..100. At width 200, pro 49 gives x = 98, a 2-px fill just left of the
        // centre line at 100.
        float x = w * Math.max(0, Math.min(100, pro)) / 100f;

        paint.setColor(0xFFE0E0E0);
        canvas.drawRect(0, h / 4f, w, h * 3f / 4f, paint);

        paint.setColor(0xFF64B5F6);
        // min and max order the edges, so a value left of centre still draws a positive-width
        // rectangle.
        canvas.drawRect(Math.min(centre, x), h / 4f, Math.max(centre, x), h * 3f / 4f, paint);

        paint.setColor(0xFF0D47A1);
        // Centred on x but kept inside the view, so the marker stays whole at 0 and 100.
        float left = Math.max(0, Math.min(w - marker, x - marker / 2f));
        canvas.drawRect(left, 0, left + marker, h, paint);

        paint.setColor(0xFF212121);
        // Drawn last so the centre line stays above the fill and the marker.
        canvas.drawRect(centre - 1f, 0, centre + 1f, h, paint);
    }
}
