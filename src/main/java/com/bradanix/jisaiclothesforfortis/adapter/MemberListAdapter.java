/*
 * Fills each member row with the member's name and account plus the three values from
 * getAllCurriculum, getUsedCurriculum and getSurplusCurriculum. Rows read the constructor's list
 * by position, and a ViewHolder in the view tag spares recycled rows the view lookups.
 */
package com.bradanix.jisaiclothesforfortis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.MemberBaseDataBean;

import java.util.ArrayList;

//会员列表适配器
public class MemberListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
    private ArrayList<MemberBaseDataBean> dataBeans;
    private Context context;

    public MemberListAdapter(Context context, ArrayList<MemberBaseDataBean> datas) {
        mInflater = LayoutInflater.from(context);
        // The list is kept by reference, so changes to it show after notifyDataSetChanged.
        dataBeans = datas;
        this.context = context;
    }


    @Override
    public int getCount() {
        return dataBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return dataBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.member_list, viewGroup, false);
            holder = new ViewHolder();
            holder.listName = view.findViewById(R.id.list_name);
            holder.listNumber = view.findViewById(R.id.list_number);
            holder.listBuyCourse = view.findViewById(R.id.list_buy_course);
            holder.listUsedCourse = view.findViewById(R.id.list_used_course);
            holder.listSurplusCourse = view.findViewById(R.id.list_surplus_course);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.listName.setText(dataBeans.get(position).getName());
        holder.listNumber.setText(dataBeans.get(position).getAccount());
        // Concatenating with "" passes text to setText, whereas a bare int would go to TextView's
        // overload that looks up a string resource id.
        holder.listBuyCourse.setText(""+dataBeans.get(position).getAllCurriculum());
        holder.listUsedCourse.setText(""+dataBeans.get(position).getUsedCurriculum());
        holder.listSurplusCourse.setText(""+dataBeans.get(position).getSurplusCurriculum());
        return view;
    }

    /**
     * Holds the five text views of one row, found once when the row is inflated.
     */
    private class ViewHolder {
        TextView listName;
        TextView listNumber;
        TextView listBuyCourse;
        TextView listUsedCourse;
        TextView listSurplusCourse;

    }
}
