/*
 * Draws a text picker and moves its selection by touch. onDraw paints a highlight band on the
 * middle row and the items around selectIndex, shifted by the drag offset moveY. onTouchEvent
 * turns vertical drags into selectIndex steps and keeps moveY within half a row. On ACTION_UP the
 * offset returns to zero and the listener, if set, gets the index and its text; ACTION_CANCEL only
 * resets the offset. setLists and setSelectIndex just store the value and redraw, and neither
 * checks the index against the list.
 */
package com.bradanix.jisaiclothesforfortis.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A wheel list: five text rows with the selected one in the middle, highlighted. Dragging up or
 * down moves the selection one row per row height; on release the listener gets the selection.
 */
public class RollerPickerView extends View {
    private static final int SHOW_ROWS = 5;

    private ArrayList<String> lists = new ArrayList<>();
    private int selectIndex = 0;
    private OnItemSelectListener onItemSelectListener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The Y of the previous touch event, so each MOVE adds only the distance since the last one.
     */
    private float lastY;
    // Drag offset of the rows, less than one row height.
    private float moveY;

    public RollerPickerView(Context context) {
        super(context);
    }

    public RollerPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLists(ArrayList<String> lists) {
        // The list is kept by reference, not copied, so later changes to it show on the next draw.
        this.lists = lists;
        invalidate();
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        invalidate();
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Five rows share the height: a 500 px view gives 100 px rows and a centre at 250.
        float rowHeight = getHeight() / (float) SHOW_ROWS;
        float centreY = getHeight() / 2f;

        paint.setColor(0xFFBBDEFB);
        canvas.drawRect(0, centreY - rowHeight / 2f, getWidth(), centreY + rowHeight / 2f, paint);

        paint.setTextAlign(Paint.Align.CENTER);
        // SHOW_ROWS / 2 is 2, so this covers three items on each side of the selection, seven in
        // all. The extra item on each side lets a row that slides in during a drag be drawn.
        // Indices outside the list are skipped.
        for (int i = selectIndex - SHOW_ROWS / 2 - 1; i <= selectIndex + SHOW_ROWS / 2 + 1; i++) {
            if (i < 0 || i >= lists.size()) {
                continue;
            }
            // Each item sits (i - selectIndex) rows from the centre, plus the drag offset. With
            // selectIndex 4, 100 px rows and moveY 20, item 5 lands at 250 + 100 + 20 = 370.
            float y = centreY + (i - selectIndex) * rowHeight + moveY;
            if (i == selectIndex) {
                paint.setColor(0xFF047DC4);
                paint.setTextSize(rowHeight * 0.6f);
            } else {
                paint.setColor(0xFF777777);
                paint.setTextSize(rowHeight * 0.45f);
            }
            // Subtracting half of descent plus ascent moves the baseline so the glyphs are centred
            // vertically on y.
            canvas.drawText(lists.get(i), getWidth() / 2f, y - (paint.descent() + paint.ascent()) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rowHeight = getHeight() / (float) SHOW_ROWS;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Offsets add up across events, so slow drags still reach a whole row.
                moveY = moveY + event.getY() - lastY;
                lastY = event.getY();
                // Each time the offset passes half a row downward, the selection steps back one
                // and a row is taken off the offset. With 100 px rows, moveY 130 steps once and
                // leaves 30. Both loops stop at the ends of the list.
                while (moveY > rowHeight / 2f && selectIndex > 0) {
                    selectIndex--;
                    moveY = moveY - rowHeight;
                }
                while (moveY < -rowHeight / 2f && selectIndex < lists.size() - 1) {
                    selectIndex++;
                    moveY = moveY + rowHeight;
                }
                // At either end the loops cannot step, so this caps the offset at half a row and
                // the list cannot be dragged further past its end.
                moveY = Math.max(-rowHeight / 2f, Math.min(rowHeight / 2f, moveY));
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                moveY = 0;
                invalidate();
                if (onItemSelectListener != null) {
                    onItemSelectListener.onItemSelect(selectIndex, lists.get(selectIndex));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                moveY = 0;
                invalidate();
                break;
        }
        // Returning true for every action keeps the MOVE and UP events coming to this view after
        // DOWN.
        return true;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int index, String indexString);
    }
}
