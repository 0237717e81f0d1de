/*
 * Builds and shows centered PopupWindow dialogs from layout resources: connection-status notices,
 * yes/no and fail/retry messages, a progress message, a link-result list, a nine-row language
 * picker and a year-month picker. One PopupWindow is held in pWindow at a time. Most show methods
 * first call miss() and then replace pWindow, contentView and textView, while popupLinking,
 * popupOutLinking and popupReconnection reuse a showing popup and only change its text. Button
 * taps go through the shared dialogButtonListener, which dismisses the popup and reports the
 * result to the OnClickLitener from setOnClickLitener. Fields such as index, chooseLanguage,
 * yearStr, monthStr, mgs and upTextView carry state from the method that shows a popup to the
 * listeners and to setPro.
 */
package com.bradanix.jisaiclothesforfortis.popup;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bradanix.inkslibrary.utils.ClickUtil;
import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.adapter.LinkDoneAdapter;
import com.bradanix.jisaiclothesforfortis.bean.BTListBean;
import com.bradanix.jisaiclothesforfortis.view.RollerPickerView;

import java.util.ArrayList;

public class MyPopupWindow {
    private Context context;
    private LayoutInflater inflater;
    private PopupWindow pWindow;
    private Window window;
    /**
     * Set by popupMessage and handed back unchanged through onMessageYesBack when message_yes is
     * tapped.
     */
    private int index;
    /**
     * Text view of the latest popup that set it; which view it is depends on the layout last
     * inflated (name, bt_name, mgs or date), and the reuse path of the linking methods writes to
     * whatever it currently holds.
     */
    TextView textView;
    /**
     * Base message kept by popupMessageUp so setPro can rebuild the progress line around it.
     */
    private String mgs;
    private OnClickLitener mOnClickLitener;
    /**
     * Root view of the last inflated popup; backgroundAlpha reads its context, so it stays null
     * until some popup has been shown.
     */
    private View contentView = null;
    /**
     * Filled by initDate with 100 year strings from 2019 down to 1920; the month list gets 12
     * strings from 1 to 12.
     */
    private ArrayList<String> years = new ArrayList<>();
    private ArrayList<String> months = new ArrayList<>();
    /**
     * Selected language row, 1 to 9, while the language popup is open; it starts as nowLanguage
     * and is reported as chooseLanguage + 100.
     */
    private int chooseLanguage;
    /**
     * Current picker values, joined as year-month for the date label and for onDateBack.
     */
    private String yearStr;
    private String monthStr;
    /**
     * Check marks of the nine language rows, found in popupLanguage; image level 1 marks the
     * chosen row and level 0 the others.
     */
    private ImageView img1;
    private ImageView img2;
    private ImageView img3;
    private ImageView img4;
    private ImageView img5;
    private ImageView img6;
    private ImageView img7;
    private ImageView img8;
    private ImageView img9;
    /**
     * Message view of popupMessageUp; setPro writes progress counts into it.
     */
    private TextView upTextView;


    /**
     * Shared by the buttons of every dialog popup and routed by view id. Taps that
     * ClickUtil.isFastDoubleClick(50L) flags are ignored. Each branch calls miss() before the
     * callback, so a popup the callback opens does not meet this one still showing; popupLinking
     * would otherwise only relabel it. Only confirming buttons call mOnClickLitener, and it is not
     * null-checked, so setOnClickLitener must come before any such tap.
     */
    View.OnClickListener dialogButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick(50L)) {
                switch (v.getId()) {
                    case R.id.date_no:
                        miss();
                        break;
                    case R.id.date_yes:
                        miss();
                        // Example: year 2000 and month 3 are reported as "2000-3", because months
                        // are not zero-padded.
                        mOnClickLitener.onDateBack(yearStr + "-" + monthStr);
                        break;
                    case R.id.language_no:
                        miss();
                        break;
                    case R.id.language_yes:
                        miss();
                        // The same callback also serves message_yes, so the language choice is
                        // sent offset by 100: choosing row 4 sends 104.
                        mOnClickLitener.onMessageYesBack(chooseLanguage + 100);
                        break;
                    case R.id.retry:
                        miss();
                        // Action 1 is sent for retry and 2 for done; popupLinkDone shows retry
                        // only when some entry is not linked.
                        mOnClickLitener.onLinkDoneBack(1);
                        break;
                    case R.id.done_ok:
                        miss();
                        mOnClickLitener.onLinkDoneBack(2);
                        break;
                    case R.id.message_no:
                        miss();
                        break;
                    case R.id.message_yes:
                        miss();
                        mOnClickLitener.onMessageYesBack(index);
                        break;
                    case R.id.fail_retry:
                        miss();
                        // The boolean tells the receiver which button was tapped: true for
                        // fail_retry, false for fail_yes.
                        mOnClickLitener.onMessageFaliStartBack(true);
                        break;
                    case R.id.fail_yes:
                        miss();
                        mOnClickLitener.onMessageFaliStartBack(false);
                        break;
                    // The single-button popup only closes and makes no callback.
                    case R.id.one_button:
                        miss();
                        break;


                }
            }
        }

    };

    /**
     * Does nothing when no popup was ever built or the current one is already hidden; most show
     * methods call it first so that only one popup is up.
     */
    public void miss() {
        if (pWindow != null && pWindow.isShowing()) {
            pWindow.dismiss();
        }
    }


    /**
     * Radio-style selection for the nine language rows: it clears every check mark, then sets
     * level 1 on the tapped row and records that row's number in chooseLanguage. The choice is
     * only reported when language_yes is tapped, so language_no or any other way of closing
     * discards it.
     */
    View.OnClickListener languageItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!ClickUtil.isFastDoubleClick(50L)) {
                img1.setImageLevel(0);
                img2.setImageLevel(0);
                img3.setImageLevel(0);
                img4.setImageLevel(0);
                img5.setImageLevel(0);
                img6.setImageLevel(0);
                img7.setImageLevel(0);
                img8.setImageLevel(0);
                img9.setImageLevel(0);
                switch (v.getId()) {
                    case R.id.language_1:
                        img1.setImageLevel(1);
                        chooseLanguage = 1;
                        break;
                    case R.id.language_2:
                        img2.setImageLevel(1);
                        chooseLanguage = 2;
                        break;
                    case R.id.language_3:
                        img3.setImageLevel(1);
                        chooseLanguage = 3;
                        break;
                    case R.id.language_4:
                        img4.setImageLevel(1);
                        chooseLanguage = 4;
                        break;
                    case R.id.language_5:
                        img5.setImageLevel(1);
                        chooseLanguage = 5;
                        break;
                    case R.id.language_6:
                        img6.setImageLevel(1);
                        chooseLanguage = 6;
                        break;
                    case R.id.language_7:
                        img7.setImageLevel(1);
                        chooseLanguage = 7;
                        break;
                    case R.id.language_8:
                        img8.setImageLevel(1);
                        chooseLanguage = 8;
                        break;
                    case R.id.language_9:
                        img9.setImageLevel(1);
                        chooseLanguage = 9;
                        break;
                }
            }

        }
    };

    /**
     * The no-argument Handler binds to the looper of the thread that constructs this object, so
     * the object must be created on a looper thread such as the main thread. Message 1 closes the
     * popup through miss(), and other codes are ignored.
     */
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


    /**
     * Replaces the single receiver for all popup results.
     */
    public void setOnClickLitener(OnClickLitener mOnClickLitener) {
        this.mOnClickLitener = mOnClickLitener;
    }


    /**
     * Only acts while some popup is showing and upTextView has been set by popupMessageUp.
     * Example: mgs "Updating", pro "3" and max "10" give "Updating      3/10...".
     */
    public void setPro(String max, String pro) {
        if (pWindow != null && pWindow.isShowing()) {
            if (upTextView != null) {
                upTextView.setText(mgs + "      " + pro + "/" + max + "...");
            }
        }
    }


    /**
     * Shows the linking notice centered in the window of v. If any popup is already showing, only
     * the text of textView is replaced and nothing new is inflated. It has no buttons and ignores
     * outside touches, so it stays up until miss() or a show method that calls miss() closes it.
     */
    public void popupLinking(View v, LayoutInflater inflater, String name) {
        if (pWindow != null && pWindow.isShowing()) {
            textView.setText(name);
            return;
        }
        // A null parent means the layout root's own layout params are dropped; the popup size
        // comes from the WRAP_CONTENT values given to the PopupWindow.
        contentView = inflater.inflate(R.layout.popup_linking, null);
        textView = contentView.findViewById(R.id.name);
        textView.setText(name);

        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView,ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        // Not focusable, so the activity behind keeps input focus; with outside touches off, taps
        // outside do not go to the popup.
        pWindow.setFocusable(false);
        pWindow.setOutsideTouchable(false);

        // INPUT_METHOD_NEEDED keeps the popup usable alongside a soft keyboard, and
        // SOFT_INPUT_ADJUST_RESIZE lets the popup window resize when one appears.
        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        // Empty, so fields such as textView and contentView keep pointing at this popup after it
        // closes.
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }


    /**
     * Follows the same flow as popupLinking with the popup_outlinking layout; when a popup is
     * already showing, only its text changes and the layout is not switched.
     */
    public void popupOutLinking(View v, LayoutInflater inflater, String name) {
        if (pWindow != null && pWindow.isShowing()) {
            textView.setText(name);
            return;
        }
        contentView = inflater.inflate(R.layout.popup_outlinking, null);
        textView = contentView.findViewById(R.id.name);
        textView.setText(name);

        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        pWindow.setFocusable(false);
        pWindow.setOutsideTouchable(false);

        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Follows the same flow again, but the name goes into the bt_name view of popup_reconnect.
     */
    public void popupReconnection(View v, LayoutInflater inflater, String name) {
        if (pWindow != null && pWindow.isShowing()) {
            textView.setText(name);
            return;
        }
        contentView = inflater.inflate(R.layout.popup_reconnect, null);
        textView = contentView.findViewById(R.id.bt_name);
        textView.setText(name);

        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        pWindow.setFocusable(false);
        pWindow.setOutsideTouchable(false);

        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }


    /**
     * Always inflates and shows a new popup; one that is already showing is dismissed first, so
     * miss() can close the new one. index is kept so message_yes can pass it back.
     */
    public void popupMessage(View v, LayoutInflater inflater, String mgs, int index) {
        miss();
        this.index = index;
        contentView = inflater.inflate(R.layout.popup_message, null);
        textView = contentView.findViewById(R.id.mgs);
        textView.setText(mgs);
        TextView no = contentView.findViewById(R.id.message_no);
        TextView yes = contentView.findViewById(R.id.message_yes);

        // message_no only closes the popup; message_yes closes it and returns the stored index.
        no.setOnClickListener(dialogButtonListener);
        yes.setOnClickListener(dialogButtonListener);

        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        pWindow.setFocusable(false);
        pWindow.setOutsideTouchable(false);

        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }


    /**
     * Calls miss() first, so a new popup is always shown; fail_retry reports true and fail_yes
     * reports false through onMessageFaliStartBack.
     */
    public void popupMessageFailStart(View v, LayoutInflater inflater, String mgs) {
        miss();
        contentView = inflater.inflate(R.layout.popup_message_fail_start, null);
        textView = contentView.findViewById(R.id.mgs);
        textView.setText(mgs);
        TextView retry = contentView.findViewById(R.id.fail_retry);
        TextView yes = contentView.findViewById(R.id.fail_yes);

        retry.setOnClickListener(dialogButtonListener);
        yes.setOnClickListener(dialogButtonListener);

        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        pWindow.setFocusable(false);
        pWindow.setOutsideTouchable(false);

        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Has no buttons and ignores outside touches, so it closes only through miss(), message 1 on
     * myHandler, or another show method.
     */
    public void popupMessageNoButton(View v, LayoutInflater inflater, String mgs) {
        miss();
        contentView = inflater.inflate(R.layout.popup_message_no_button, null);
        textView = contentView.findViewById(R.id.mgs);
        textView.setText(mgs);

        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        pWindow.setFocusable(false);
        pWindow.setOutsideTouchable(false);

        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * The one_button view only dismisses the popup; no callback is made.
     */
    public void popupMessageOneButton(View v, LayoutInflater inflater, String mgs) {
        miss();
        contentView = inflater.inflate(R.layout.popup_message_one_button, null);
        textView = contentView.findViewById(R.id.mgs);
        textView.setText(mgs);
        TextView oneButton = contentView.findViewById(R.id.one_button);

        oneButton.setOnClickListener(dialogButtonListener);

        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        pWindow.setFocusable(false);
        pWindow.setOutsideTouchable(false);

        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Lists each BTListBean through LinkDoneAdapter; done_ok is always shown, while retry and its
     * divider appear only if at least one entry is not linked.
     */
    public void popupLinkDone(Context context, View v, LayoutInflater inflater, ArrayList<BTListBean> btListBeans) {
        miss();
        contentView = inflater.inflate(R.layout.popup_link_done, null);
        ListView listView = contentView.findViewById(R.id.List);
        LinkDoneAdapter adapter = new LinkDoneAdapter(context, btListBeans);
        listView.setAdapter(adapter);

        TextView retry = contentView.findViewById(R.id.retry);
        TextView ok = contentView.findViewById(R.id.done_ok);

        retry.setOnClickListener(dialogButtonListener);
        ok.setOnClickListener(dialogButtonListener);

        // Both start hidden, and the loop reveals them at the first entry whose isLinking() is
        // false. Example: [true, false, true] shows them, while [true, true] or an empty list
        // keeps them hidden.
        View spl = contentView.findViewById(R.id.spl);
        spl.setVisibility(View.GONE);
        retry.setVisibility(View.GONE);
        for (int i = 0; i < btListBeans.size(); i++) {
            if (!btListBeans.get(i).isLinking()) {
                spl.setVisibility(View.VISIBLE);
                retry.setVisibility(View.VISIBLE);
                break;
            }
        }


        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        pWindow.setFocusable(false);
        pWindow.setOutsideTouchable(false);

        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Shows nine selectable rows with the row matching nowLanguage checked. A value outside 1 to 9
     * leaves every row unchecked but still seeds chooseLanguage, so confirming without a tap
     * reports nowLanguage + 100.
     */
    public void popupLanguage(Context context, View v, LayoutInflater inflater, int nowLanguage) {
        miss();

        // Seeded before any tap so that language_yes returns the current language when the user
        // confirms without choosing.
        chooseLanguage = nowLanguage;

        contentView = inflater.inflate(R.layout.popup_language, null);

        TextView no = contentView.findViewById(R.id.language_no);
        TextView yes = contentView.findViewById(R.id.language_yes);

        no.setOnClickListener(dialogButtonListener);
        yes.setOnClickListener(dialogButtonListener);

        LinearLayout layout1 = contentView.findViewById(R.id.language_1);
        LinearLayout layout2 = contentView.findViewById(R.id.language_2);
        LinearLayout layout3 = contentView.findViewById(R.id.language_3);
        LinearLayout layout4 = contentView.findViewById(R.id.language_4);
        LinearLayout layout5 = contentView.findViewById(R.id.language_5);
        LinearLayout layout6 = contentView.findViewById(R.id.language_6);
        LinearLayout layout7 = contentView.findViewById(R.id.language_7);
        LinearLayout layout8 = contentView.findViewById(R.id.language_8);
        LinearLayout layout9 = contentView.findViewById(R.id.language_9);

        layout1.setOnClickListener(languageItemListener);
        layout2.setOnClickListener(languageItemListener);
        layout3.setOnClickListener(languageItemListener);
        layout4.setOnClickListener(languageItemListener);
        layout5.setOnClickListener(languageItemListener);
        layout6.setOnClickListener(languageItemListener);
        layout7.setOnClickListener(languageItemListener);
        layout8.setOnClickListener(languageItemListener);
        layout9.setOnClickListener(languageItemListener);


        // The img fields must be assigned here before any row can be tapped, because
        // languageItemListener writes to them.
        img1 = contentView.findViewById(R.id.language_1_img);
        img2 = contentView.findViewById(R.id.language_2_img);
        img3 = contentView.findViewById(R.id.language_3_img);
        img4 = contentView.findViewById(R.id.language_4_img);
        img5 = contentView.findViewById(R.id.language_5_img);
        img6 = contentView.findViewById(R.id.language_6_img);
        img7 = contentView.findViewById(R.id.language_7_img);
        img8 = contentView.findViewById(R.id.language_8_img);
        img9 = contentView.findViewById(R.id.language_9_img);

        // Clears every mark first; the switch then marks only the current language.
        img1.setImageLevel(0);
        img2.setImageLevel(0);
        img3.setImageLevel(0);
        img4.setImageLevel(0);
        img5.setImageLevel(0);
        img6.setImageLevel(0);
        img7.setImageLevel(0);
        img8.setImageLevel(0);
        img9.setImageLevel(0);

        switch (nowLanguage) {
            case 1:
                img1.setImageLevel(1);
                break;
            case 2:
                img2.setImageLevel(1);
                break;
            case 3:
                img3.setImageLevel(1);
                break;
            case 4:
                img4.setImageLevel(1);
                break;
            case 5:
                img5.setImageLevel(1);
                break;
            case 6:
                img6.setImageLevel(1);
                break;
            case 7:
                img7.setImageLevel(1);
                break;
            case 8:
                img8.setImageLevel(1);
                break;
            case 9:
                img9.setImageLevel(1);
                break;
        }


        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        pWindow.setFocusable(false);
        // Unlike the other dialogs here, outside touches are reported to this popup; closing it
        // that way makes no callback.
        pWindow.setOutsideTouchable(true);

        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }


    /**
     * Stores mgs and the message view so that setPro can update the line later. With ispro true it
     * starts with a placeholder, for example "Sending      --/--...", which setPro replaces with
     * counts.
     */
    public void popupMessageUp(View v, LayoutInflater inflater, String mgs, boolean ispro) {
        miss();
        this.mgs = mgs;
        contentView = inflater.inflate(R.layout.popup_message_up, null);
        upTextView = contentView.findViewById(R.id.mgs);
        if (ispro) {
            upTextView.setText(mgs + "      --/--...");
        } else {
            upTextView.setText(mgs);
        }
        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        pWindow.setFocusable(false);
        pWindow.setOutsideTouchable(false);

        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }


    /**
     * Shows a year roller, a month roller and a label with the current year-month. The label,
     * yearStr and monthStr follow each roller selection, and date_yes reports them.
     */
    public void popupChooseDate(View v, LayoutInflater inflater) {
        miss();
        contentView = inflater.inflate(R.layout.popup_choose_date, null);
        textView = contentView.findViewById(R.id.date);
        TextView no = contentView.findViewById(R.id.date_no);
        TextView yes = contentView.findViewById(R.id.date_yes);

        no.setOnClickListener(dialogButtonListener);
        yes.setOnClickListener(dialogButtonListener);

        RollerPickerView pickerView1 = contentView.findViewById(R.id.RollerPickerView1);
        RollerPickerView pickerView2 = contentView.findViewById(R.id.RollerPickerView2);

        // Refills both lists on each call, so opening the popup repeatedly does not grow them.
        initDate();
        pickerView1.setLists(years);
        pickerView2.setLists(months);

        // Index 29 in the descending year list is 2019 - 29 = 1990. yearStr and monthStr are set
        // directly because the selection listeners are attached only afterwards.
        pickerView1.setSelectIndex(29);
        yearStr = "1990";
        monthStr = "1";
        textView.setText(yearStr + "-" + monthStr);

        pickerView1.setOnItemSelectListener(new RollerPickerView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index, String indexString) {
                // indexString is the list text, for example "1985", not a position.
                yearStr = indexString;
                textView.setText(yearStr + "-" + monthStr);
            }
        });

        pickerView2.setOnItemSelectListener(new RollerPickerView.OnItemSelectListener() {
            @Override
            public void onItemSelect(int index, String indexString) {
                monthStr = indexString;
                textView.setText(yearStr + "-" + monthStr);
            }
        });

        // 设置PopupWindow的View
        pWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置动画
        pWindow.setAnimationStyle(R.style.popupwin_style);
        pWindow.setFocusable(false);
        pWindow.setOutsideTouchable(false);

        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        // 设置弹窗位置
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);

        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
    }

    /**
     * Clears both lists before filling them. i = 0 gives 2019 and i = 99 gives 1920; months run
     * from "1" to "12" without padding.
     */
    private void initDate() {
        years.clear();
        months.clear();
        for (int i = 0; i < 100; i++) {
            years.add("" + (2019 - i));
        }
        for (int i = 0; i < 12; i++) {
            months.add("" + (i + 1));
        }
    }


    /**
     * Dims the window of the activity that inflated the last popup, so a popup must have been shown.
     */
    public void backgroundAlpha(float bgAlpha) {
        // The cast needs the popup's inflater to have come from an Activity context; any other
        // context type throws ClassCastException here.
        window = ((Activity) contentView.getContext()).getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Example: 0.5f makes the activity window half transparent, and 1f restores it.
        lp.alpha = bgAlpha; //0.0-1.0
        window.setAttributes(lp);
    }

    /**
     * Returns null before any popup has been shown; after that it keeps returning the last popup,
     * even once it is dismissed.
     */
    public PopupWindow getPopupWindow() {
        return pWindow;
    }


    /**
     * Receiver for every result the dialog buttons report; one instance serves all popup kinds.
     */
    public interface OnClickLitener {
        /**
         * Receives popupMessage's index, or the language choice plus 100 from the language popup.
         */
        void onMessageYesBack(int index);

        void onMessageFaliStartBack(boolean retry);

        /**
         * 1 means retry and 2 means done.
         */
        void onLinkDoneBack(int action);

        /**
         * Receives the year-month text, such as "1990-1".
         */
        void onDateBack(String value);
    }

}
