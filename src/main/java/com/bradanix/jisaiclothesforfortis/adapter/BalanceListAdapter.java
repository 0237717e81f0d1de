/*
 * Backs rows that show a device name, a progress bar, left and right buttons and an optional
 * battery gauge. The progress and battery values come from two lists kept parallel to the device
 * list and read by row position, so each must hold at least as many entries as there are devices.
 * stePros and steBatts swap in new lists and redraw. Button taps go to the Callback with the row's
 * position.
 */
package com.bradanix.jisaiclothesforfortis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.BTBean;
import com.bradanix.jisaiclothesforfortis.view.MyBatterView;
import com.bradanix.jisaiclothesforfortis.view.MyProgress;

import java.util.ArrayList;

//重心器列表适配器
public class BalanceListAdapter extends BaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
    private ArrayList<BTBean> btBeans;
    private ArrayList<Integer> pros;
    private ArrayList<Integer> batts;
    private Context context;
    private Callback mCallback;

    public BalanceListAdapter(Context context, ArrayList<BTBean> datas, ArrayList<Integer> pros, ArrayList<Integer> batts, Callback callback) {
        mInflater = LayoutInflater.from(context);
        btBeans = datas;
        this.pros = pros;
        this.batts = batts;
        this.context = context;
        mCallback = callback;
    }

    /**
     * Replaces the progress values by reference and redraws every visible row.
     */
    public void stePros(ArrayList<Integer> pros) {
        this.pros = pros;
        this.notifyDataSetChanged();
    }

    public void steBatts(ArrayList<Integer> batts) {
        this.batts = batts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return btBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return btBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.balance_list, viewGroup, false);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.name);
            holder.myProgress = view.findViewById(R.id.MyProgress);
            holder.left = view.findViewById(R.id.left);
            holder.right = view.findViewById(R.id.right);
            holder.myBatterView = view.findViewById(R.id.MyBatterView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.name.setText(btBeans.get(position).getName());
        holder.myProgress.setPro(pros.get(position));
        // Listeners are set again on each call because a recycled row may now show a different
        // position; the final position is captured for the callback.
        holder.left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.clickLeft(position);
            }
        });
        holder.right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.clickRight(position);
            }
        });
        // The gauge shows only for values from 0 to 100; any other value, such as -1, hides it.
        if (batts.get(position) >= 0 && batts.get(position) <= 100) {
            holder.myBatterView.setVisibility(View.VISIBLE);
            holder.myBatterView.setPro(batts.get(position));
        } else {
            holder.myBatterView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

        }
    }

    private class ViewHolder {
        TextView name;
        Button left, right;
        MyProgress myProgress;
        MyBatterView myBatterView;
    }

    /**
     * The list's owner implements this to react to a row's left or right button; pos is the row's
     * position in the device list.
     */
    public interface Callback {
        void clickLeft(int pos);

        void clickRight(int pos);
    }
}
