/*
 * Lists the user-defined modes. Each row shows a FavoriteModeBean's name next to three image
 * buttons. The adapter registers itself as the click listener for all four views in every row, and
 * it tags each view with its row position. onClick maps the clicked view's id to a type code from
 * 0 to 3 and passes the position and code to the Callback supplied at construction. A separate
 * defItem index records a chosen row; setDefSelect also triggers a redraw, while setDef only
 * stores it.
 */
package com.bradanix.jisaiclothesforfortis.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.FavoriteModeBean;

import java.util.ArrayList;

/**
 * 自定义模式列表
 *
 */
public class UDFListAdapter extends BaseAdapter implements View.OnClickListener {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Receives every row click as a position plus an action code, so the caller decides what
     * applying, editing, renaming or deleting means.
     */
    private Callback mCallback;
    private ArrayList<FavoriteModeBean> names;
    /**
     * -1 means no row is chosen, since list positions start at 0.
     */
    private int defItem = -1;

    /**
     * @param context  context
     * @param datas    自定义模式列表
     * @param callback callback
     */
    public UDFListAdapter(Context context, ArrayList<FavoriteModeBean> datas, Callback callback) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
        mCallback = callback;
        // The caller's list is kept itself, so removing or adding entries there must be followed
        // by notifyDataSetChanged to keep getCount in step.
        names = datas;
        defItem = -1;
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        return names.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 设置默认选中
     *
     * @param position position
     */
    public void setDefSelect(int position) {
        defItem = position;
        // Forces the visible rows to rebind after the chosen index changes.
        notifyDataSetChanged();
    }

    public void setDef(int position) {
        // Stores the index without refreshing the list.
        defItem = position;
    }

    public int getDef() {
        return defItem;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // 自定义视图
        final ViewHolder holder;
        // The views are looked up only when a row is first inflated; recycled rows reuse the
        // lookups stored in the tag.
        if (convertView == null) {
            // Passing the parent with false applies the parent's layout parameters without
            // attaching the row, which the list does itself.
            convertView = mInflater.inflate(R.layout.udf_list, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.udfname);
            holder.setting = convertView.findViewById(R.id.udfsetting);
            holder.newName = convertView.findViewById(R.id.udfnewname);
            holder.delete = convertView.findViewById(R.id.udfdelete);
            // 将设置好的布局保存到缓存中，并将其设置在Tag里，以便后面方便取出Tag
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置名称
        holder.name.setText(names.get(position).getfModeName());
        // Listeners and position tags are reset on every bind. A recycled row may have shown
        // another position, and onClick reads the tag to report the position.
        holder.setting.setOnClickListener(this);
        holder.setting.setTag(position);
        holder.newName.setOnClickListener(this);
        holder.newName.setTag(position);
        holder.delete.setOnClickListener(this);
        holder.delete.setTag(position);
        holder.name.setOnClickListener(this);
        holder.name.setTag(position);
        // A new touch listener replaces the old one each bind. It colours the name while it is
        // pressed and restores it on release or cancel.
        holder.name.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //选中时
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    holder.name.setTextColor(0xff33cdff);
                }
                //松开时
                else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    holder.name.setTextColor(0xffffffff);
                }
                // Returning false leaves the event unconsumed, so the click listener on the name
                // still receives the tap and reports type 0.
                return false;
            }
        });
        return convertView;
    }

    public interface Callback {
        /**
         * 列表按钮回调
         *
         * @param position position位置
         * @param type     0是应用，1是进入设置，2是重命名，3是删除
         */
        void click(int position, int type);

    }

    @Override
    public void onClick(View v) {
        // The tag holds the Integer position set in getView, and the cast unboxes it. For example,
        // tapping the delete icon in row 3 calls click(3, 3).
        switch (v.getId()) {
            case R.id.udfname: {
                mCallback.click((int) v.getTag(), 0);
            }
            break;
            case R.id.udfsetting: {
                mCallback.click((int) v.getTag(), 1);
            }
            break;
            case R.id.udfnewname: {
                mCallback.click((int) v.getTag(), 2);
            }
            break;
            case R.id.udfdelete: {
                mCallback.click((int) v.getTag(), 3);
            }
            break;
            // Clicks from any other view id are ignored.
            default:
                break;
        }
    }

    /**
     * Caches the four row views in the row's tag so getView skips findViewById on recycled rows.
     */
    private class ViewHolder {
        TextView name;
        ImageView setting;
        ImageView newName;
        ImageView delete;
    }
}
