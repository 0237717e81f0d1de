/*
 * Shows a full-width prompt bar with an OK button at the top of a view's window and closes it by
 * itself after a delay. popupPrompt either builds the popup or, if one is showing, only swaps its
 * text. Both paths cancel any pending close message and schedule a new one on myHandler, so each
 * call restarts the timer. Message 1 makes the handler call miss(), which the OK button also uses.
 */
package com.bradanix.jisaiclothesforfortis.popup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradanix.jisaiclothesforfortis.R;

public class PromptPopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private PopupWindow pWindow;
    private Window window;
    TextView textView;

    private View contentView = null;

    /**
     * Bound to the looper of the constructing thread, so the object must be created on a looper
     * thread such as the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    miss();
                    break;
                default:
                    break;
            }
        }
    };

    public void miss() {
        if (pWindow != null && pWindow.isShowing()) {
            pWindow.dismiss();
        }
    }


    /**
     * time is the delay in milliseconds before the prompt closes; 3000 closes it three seconds
     * after the latest call.
     */
    public void popupPrompt(View v, LayoutInflater inflater, String prompt,int time) {
        if (pWindow != null && pWindow.isShowing()) {
            textView.setText(prompt);
            // Removing the pending message first gives the new text its full time instead of the
            // remainder of the earlier schedule.
            myHandler.removeMessages(1);
            myHandler.sendEmptyMessageDelayed(1,time);
        } else {
            contentView = inflater.inflate(R.layout.popup_prompt, null);
            textView = contentView.findViewById(R.id.prompt);
            textView.setText(prompt);
            Button ok = contentView.findViewById(R.id.ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    miss();
                }
            });

            // 设置PopupWindow的View
            pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // 设置动画
            pWindow.setAnimationStyle(R.style.popupwin_style);
            pWindow.setFocusable(false);
            // With clipping off, the popup may extend beyond the screen bounds instead of being
            // pushed back inside them.
            pWindow.setClippingEnabled(false);
            pWindow.setOutsideTouchable(true);

            pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            // 设置弹窗位置
            pWindow.showAtLocation(v, Gravity.TOP, 0, 0);

            // Scheduled after showAtLocation, so the countdown starts with the prompt already on
            // screen.
            myHandler.removeMessages(1);
            myHandler.sendEmptyMessageDelayed(1,time);

            pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {

                }
            });
        }
    }

    /**
     * Dims the window of the activity that inflated the prompt, so a prompt must have been shown.
     */
    public void backgroundAlpha(float bgAlpha) {
        window = ((Activity) contentView.getContext()).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }
}
