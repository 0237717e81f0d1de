/*
 * Backs a list of connection results with the caller's own list, held by reference, so changes to
 * it show once the list view is told the data changed. getView reuses recycled rows through a
 * ViewHolder kept in the row's tag, so each row's name and state views are looked up only when the
 * row is first inflated.
 */
package com.bradanix.jisaiclothesforfortis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.BTListBean;

import java.util.ArrayList;

/**
 * Result of connecting the chosen suits: one row per suit with its name and a mark, level 1
 * (linked) or 0 (not linked).
 */
public class LinkDoneAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<BTListBean> btListBeans;

    public LinkDoneAdapter(Context context, ArrayList<BTListBean> datas) {
        mInflater = LayoutInflater.from(context);
        btListBeans = datas;
    }

    @Override
    public int getCount() {
        return btListBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return btListBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with false applies the list's layout params without attaching the
            // row, which the ListView does itself.
            convertView = mInflater.inflate(R.layout.link_done_list, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.name);
            holder.state = convertView.findViewById(R.id.state);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(btListBeans.get(position).getName());
        // Levels 1 and 0 show different pictures only if the state drawable reacts to levels, such
        // as a level-list.
        holder.state.setImageLevel(btListBeans.get(position).isLinking() ? 1 : 0);
        return convertView;
    }

    private class ViewHolder {
        TextView name;
        ImageView state;
    }
}
