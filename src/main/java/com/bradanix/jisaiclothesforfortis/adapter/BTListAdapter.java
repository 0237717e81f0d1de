/*
 * Gives each row a name and a two-stop gradient background, so the rows together step through one
 * color range from top to bottom. Datas.myThem picks the range: set 1 when it equals 1, set 2
 * otherwise. Each channel's difference is split into as many equal slices as there are rows, and
 * row i runs from slice i to slice i+1, so adjacent rows share an edge color. A chosen row gets a
 * white border.
 */
package com.bradanix.jisaiclothesforfortis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.BTListBean;
import com.bradanix.jisaiclothesforfortis.data.Datas;

import java.util.ArrayList;

//蓝牙列表适配器
public class BTListAdapter extends BaseAdapter {
    private LayoutInflater mInflater;// 得到一个LayoutInfalter对象用来导入布局
    private ArrayList<BTListBean> btListBeans;
    private Context context;
    /**
     * Holds one entry per row, indexed by position, with that row's start and end channel values.
     */
    private ArrayList<BgColor> bgColorArrayList = new ArrayList<>();
    private int[] startColors1 = {4, 125, 196};
    private int[] endColors1 = {182, 0, 80};
    /**
     * Each entry is the matching endColors1 value minus the startColors1 value, e.g. 182 - 4 = 178
     * for the first channel; the gradient math reads only the start and difference arrays.
     */
    private int[] differenceColors1 = {178, -125, -116};
    private int[] startColors2 = {0xae, 0xe5, 0xf5};
    private int[] endColors2 = {0x00, 0xc6, 0xff};
    private int[] differenceColors2 = {-0xae, -0x1f, 0xa};
    private int[] startColors;
    private int[] differenceColors;
    private int[] endColors;
    /**
     * The same alpha is applied to both gradient stops of every row.
     */
    private int alpha = 170;
    BgColor bgColor;

    public BTListAdapter(Context context, ArrayList<BTListBean> datas) {
        mInflater = LayoutInflater.from(context);
        btListBeans = datas;
        this.context = context;
        bgColorArrayList.clear();
        int datasSize = datas.size();
        if (Datas.myThem == 1) {
            startColors = startColors1;
            differenceColors = differenceColors1;
        } else {
            startColors = startColors2;
            differenceColors = differenceColors2;
        }
        for (int i = 0; i < datasSize; i++) {
            bgColor = new BgColor();
            // Integer division truncates toward zero, so with 4 rows and set 1, row 1's red starts
            // at 4 + 178/4 = 48 and ends at 4 + 356/4 = 93, and its green starts at 125 + (-125)/4
            // = 94. With an empty list the loop never runs, so no division by zero happens.
            int sR = startColors[0] + (differenceColors[0] * i) / datasSize;
            int sG = startColors[1] + (differenceColors[1] * i) / datasSize;
            int sB = startColors[2] + (differenceColors[2] * i) / datasSize;
            int eR = startColors[0] + (differenceColors[0] * (i + 1)) / datasSize;
            int eG = startColors[1] + (differenceColors[1] * (i + 1)) / datasSize;
            int eB = startColors[2] + (differenceColors[2] * (i + 1)) / datasSize;
            bgColor.bgAlpha = alpha;
            bgColor.sR = sR;
            bgColor.sG = sG;
            bgColor.sB = sB;
            bgColor.eR = eR;
            bgColor.eG = eG;
            bgColor.eB = eB;
            bgColorArrayList.add(bgColor);
        }
    }

    @Override
    public int getCount() {
        return btListBeans.size();
    }

    @Override
    public Object getItem(int i) {
        return btListBeans.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = mInflater.inflate(R.layout.one_bt_list, viewGroup, false);
            holder = new ViewHolder();
            holder.name = view.findViewById(R.id.name);
            holder.bg = view.findViewById(R.id.bg);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The slices are rebuilt from the current size of the list, which is held by reference, on
        // each call, so the gradients still match after beans are added or removed.
        bgColorArrayList.clear();
        int datasSize = btListBeans.size();
        for (int i = 0; i < datasSize; i++) {
            bgColor = new BgColor();
            int sR = startColors[0] + (differenceColors[0] * i) / datasSize;
            int sG = startColors[1] + (differenceColors[1] * i) / datasSize;
            int sB = startColors[2] + (differenceColors[2] * i) / datasSize;
            int eR = startColors[0] + (differenceColors[0] * (i + 1)) / datasSize;
            int eG = startColors[1] + (differenceColors[1] * (i + 1)) / datasSize;
            int eB = startColors[2] + (differenceColors[2] * (i + 1)) / datasSize;
            bgColor.bgAlpha = alpha;
            bgColor.sR = sR;
            bgColor.sG = sG;
            bgColor.sB = sB;
            bgColor.eR = eR;
            bgColor.eG = eG;
            bgColor.eB = eB;
            bgColorArrayList.add(bgColor);
        }
        holder.name.setText(btListBeans.get(position).getName());
        //填充数据
        GradientDrawable gd = new GradientDrawable();//创建drawable
        gd.setColors(new int[]{Color.argb(bgColorArrayList.get(position).bgAlpha, bgColorArrayList.get(position).sR, bgColorArrayList.get(position).sG, bgColorArrayList.get(position).sB)
                , Color.argb(bgColorArrayList.get(position).bgAlpha, bgColorArrayList.get(position).eR, bgColorArrayList.get(position).eG, bgColorArrayList.get(position).eB)});
        gd.setCornerRadius(context.getResources().getDimension(R.dimen.dp10));
        if (btListBeans.get(position).isChoosed()) {
            // Both states draw a dp5 stroke; the unchosen one is fully transparent white, so the
            // row keeps the same border width either way.
            gd.setStroke((int) context.getResources().getDimension(R.dimen.dp5), 0xffffffff);
        } else {
            gd.setStroke((int) context.getResources().getDimension(R.dimen.dp5), 0x00ffffff);
        }
        holder.bg.setBackgroundDrawable(gd);
        return view;
    }

    /**
     * Caches a row's views in the view tag so recycled rows skip findViewById.
     */
    private class ViewHolder {
        TextView name;
        LinearLayout bg;
    }

    private class BgColor {
        int startColor;
        int endColor;
        int bgAlpha;
        int sR, eR;
        int sG, eG;
        int sB, eB;
    }
}
