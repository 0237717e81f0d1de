/*
 * Shows a list of VideoBean entries, each row with an image and a name. The image comes from the
 * bean's getId used as a drawable resource id. The name colour depends on whether the bean reports
 * itself as chosen. Views are cached in a ViewHolder stored in each row's tag.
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
import com.bradanix.jisaiclothesforfortis.bean.VideoBean;

import java.util.ArrayList;

/**
 * 默认视频列表
 *
 */
public class VideoAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    private ArrayList<VideoBean> videoBeans;

    /**
     * @param context context
     * @param datas   视频列表
     */
    public VideoAdapter(Context context, ArrayList<VideoBean> datas) {
        mInflater = LayoutInflater.from(context);
        // The caller's list is kept directly, so changes to it need notifyDataSetChanged before
        // getCount and getView reflect them.
        videoBeans = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return videoBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return videoBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        VideoAdapter.ViewHolder holder;
        // Views are looked up only on first inflation; recycled rows take the cached holder from
        // the tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.video_list, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.videoName);
            holder.bg = convertView.findViewById(R.id.videoImage);
            // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);
        } else {
            holder = (VideoAdapter.ViewHolder) convertView.getTag();
        }
        //设置背景
        holder.bg.setImageResource(videoBeans.get(position).getId());
        //设置名称
        holder.name.setText(videoBeans.get(position).getName());
        // Both branches set a colour because a recycled row may still carry the colour of the
        // entry it showed before.
        if (videoBeans.get(position).isChoosed())
            holder.name.setTextColor(0xff047dc4);
        else
            holder.name.setTextColor(0xffaaaaaa);
        return convertView;
    }


    private class ViewHolder {
        TextView name;
        ImageView bg;
    }
}
