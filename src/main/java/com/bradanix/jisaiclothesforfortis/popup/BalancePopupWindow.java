/*
 * Shows a centred popup with a ListView backed by a BalanceListAdapter, which is given a list of
 * BTBean items and two integer lists, and passes the adapter's left and right clicks on to a
 * listener the caller sets. popupSetting must come first, because it builds the view, the adapter
 * and the window. setPro and setBatt only reach the adapter after that and do nothing before. miss
 * dismisses the window and is used both by the close icon and by callers.
 */
package com.bradanix.jisaiclothesforfortis.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.adapter.BalanceListAdapter;
import com.bradanix.jisaiclothesforfortis.bean.BTBean;

import java.util.ArrayList;

public class BalancePopupWindow {
    private View contentView = null;
    private PopupWindow pWindow;
    private LayoutInflater inflater;
    private Window window;
    private Context context;
    private ListView listView;
    private ArrayList<BTBean> btBeans;
    private ArrayList<Integer> pros;
    private ArrayList<Integer> batts;
    BalanceListAdapter balanceListAdapter;
    /**
     * callback calls this without a null check, so it must be set before the user can click a row.
     */
    private OnClickLitener mOnClickLitener;

    public void setOnClickLitener(OnClickLitener lis) {
        mOnClickLitener = lis;
    }

    // 对控件设置监听
    public interface OnClickLitener
    {
        public void onLeftBack(int position);

        public void onRightBack(int position);
    }
    /**
     * Does nothing before popupSetting has run or when the popup is already dismissed.
     */
    public void miss(){
        if (pWindow !=null&&pWindow.isShowing()){
            pWindow.dismiss();
        }
    }
    /**
     * Passes the new list straight to the adapter; the pros field keeps the list given to
     * popupSetting.
     */
    public  void setPro(ArrayList<Integer> pros){
        if (balanceListAdapter!=null){
            balanceListAdapter.stePros(pros);
        }
    }
    public  void setBatt(ArrayList<Integer> batts){
        if (balanceListAdapter!=null){
            balanceListAdapter.steBatts(batts);
        }
    }
    /**
     * Each call inflates a new view and creates a new adapter and PopupWindow, replacing the
     * references held before.
     */
    public void popupSetting(View v, LayoutInflater inflater, Context context, ArrayList<BTBean> datas, ArrayList<Integer> pros, ArrayList<Integer> batts) {
        this.pros=pros;
        this.context=context;
        this.batts=batts;
        this.btBeans=datas;
        contentView = inflater.inflate(R.layout.popup_setting_balance, null);
        listView = contentView.findViewById(R.id.balance_list);
        ImageView close = contentView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                miss();
            }
        });
        // callback is a field initializer, so it already exists by the time any method runs and
        // the adapter never receives null here.
        balanceListAdapter=new BalanceListAdapter(context,btBeans,pros,batts,callback);
        listView.setAdapter(balanceListAdapter);
        // 设置PopupWindow以展示各视图控件不能为空，
        pWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置属性
        pWindow.setAnimationStyle(R.style.popupwin_style);
        // The popup is not focusable and ignores outside touches, so neither the back key nor a
        // tap outside closes it; only the close icon or miss() does.
        pWindow.setFocusable(false);// true点返回会消失
        pWindow.setOutsideTouchable(false);
        pWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        pWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // v supplies the window token, so it must already be attached to a window; zero offsets
        // keep the popup at the exact centre.
        pWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        pWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

    }

    /**
     * Null until popupSetting has run.
     */
    public PopupWindow getPopupWindow() {
        return pWindow;
    }

    /**
     * The adapter reports a row position p, which is forwarded unchanged to the left or right
     * listener method.
     */
    BalanceListAdapter.Callback callback = new BalanceListAdapter.Callback() {
        @Override
        public void clickLeft(int p) {
            mOnClickLitener.onLeftBack(p);
        }

        @Override
        public void clickRight(int p) {
            mOnClickLitener.onRightBack(p);

        }
    };

}
