/*
 * Feeds a two-level expandable list of modes. Each ExListModes object is one group, and its
 * secondNames list of ExListChildModes supplies that group's children. Three fields are shared by
 * the view-building methods: defGroup, defChild and imageGroup. They mark which group and which
 * child are drawn as selected, and which indicator level the selected group shows. setDef stores
 * the selection without redrawing, while setDefChanged stores it and calls notifyDataSetChanged so
 * the list rebuilds its rows. getGroupView and getChildView then compare each position with the
 * stored values. A value of -1 matches no position, so nothing is highlighted.
 */
package com.bradanix.jisaiclothesforfortis.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradanix.jisaiclothesforfortis.R;
import com.bradanix.jisaiclothesforfortis.bean.ExListChildModes;
import com.bradanix.jisaiclothesforfortis.bean.ExListModes;

import java.util.ArrayList;

/**
 * 模式展示的expendablelistview
 *
 */
public class MyExpandableListView extends BaseExpandableListAdapter {

    /**
     * Obtained once from the context's system service and reused to inflate both the group and the
     * child row layouts.
     */
    private LayoutInflater inflater;
    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so later edits to that list
     * show up after notifyDataSetChanged.
     */
    private ArrayList<ExListModes> exListModes = new ArrayList<>();
    /**
     * Only setDefChanged changes this flag, and it only affects the indicator of the group at
     * defGroup.
     */
    private boolean imageGroup = false;//二级标志
    /**
     * Group positions start at 0, so -1 leaves every group unhighlighted.
     */
    private int defGroup = -1;//默认选中一级
    /**
     * Checked together with defGroup: a child is highlighted only when both of its positions
     * match.
     */
    private int defChild = -1;//默认选中二级

    public MyExpandableListView(Context context, ArrayList<ExListModes> exListModes) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.exListModes = exListModes;
        // Resets the selection so a new adapter starts with no highlighted row.
        defGroup = -1;
        defChild = -1;
        imageGroup = false;
    }

    public int getDefGroup() {
        return defGroup;
    }

    public int getDefChild() {
        return defChild;
    }

    /**
     * 设置组
     *
     * @param defGroup defGroup
     * @param defChild defChild
     */
    public void setDef(int defGroup, int defChild) {
        // Stores the selection without notifyDataSetChanged, so rows already on screen keep their
        // old highlight until the list redraws for some other reason.
        this.defGroup = defGroup;
        this.defChild = defChild;
    }

    /**
     * 点击之后
     *
     * @param defGroup defGroup
     */
    public void setDefChanged(int defGroup, int defChild, boolean imageGroup) {
        this.defGroup = defGroup;
        this.defChild = defChild;
        this.imageGroup = imageGroup;
        // Asks the list to rebuild its visible rows so that getGroupView and getChildView apply
        // the new selection.
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return exListModes.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Log.e("smyhvae", "-->" + groupPosition);
        // Throws if groupPosition is outside exListModes. A group whose secondNames list is empty
        // reports 0 children and cannot expand.
        return exListModes.get(groupPosition).getSecondNames().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return exListModes.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return exListModes.get(groupPosition).getSecondNames();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        //装载view的步骤
        if (convertView == null)
            convertView = inflater.inflate(R.layout.ex_list_group, null);
        TextView tv_group = convertView.findViewById(R.id.group_text);
        tv_group.setText(exListModes.get(groupPosition).getModeFristName());
        ImageView im_group = convertView.findViewById(R.id.choose_image);
        // The indicator image appears only for groups that have children, and is removed from
        // layout otherwise.
        if (exListModes.get(groupPosition).getSecondNames().size() > 0) {
            im_group.setVisibility(View.VISIBLE);
        } else {
            im_group.setVisibility(View.GONE);
        }
        // Every state is set in both branches because convertView may be a recycled row that was
        // highlighted before. Without the else branch, old colours and backgrounds would stay on
        // unrelated rows.
        if (groupPosition == defGroup) {
            // Level 1 is used only when the highlighted group was marked through setDefChanged
            // with imageGroup true; all other cases use level 0.
            if (imageGroup)
                im_group.setImageLevel(1);
            else
                im_group.setImageLevel(0);
            tv_group.setTextColor(0xff33cdff);
            TypedValue typedValue = new TypedValue();
            // Resolves the theme attribute with references followed, so resourceId names the
            // drawable the current theme assigns to selected group rows.
            context.getTheme().resolveAttribute(R.attr.ems_main_list01_sel, typedValue, true);
            Drawable sel = context.getResources().getDrawable(typedValue.resourceId);
            convertView.setBackgroundDrawable(sel);
            tv_group.setText(exListModes.get(groupPosition).getModeFristName());
        } else {
            im_group.setImageLevel(0);
            tv_group.setTextColor(0xffffffff);
            convertView.setBackgroundResource(R.drawable.transparent);
            tv_group.setText(exListModes.get(groupPosition).getModeFristName());
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.ex_list_child, null);
        TextView tv_child = convertView.findViewById(R.id.child_text);
        tv_child.setText(exListModes.get(groupPosition).getSecondNames().get(childPosition).getModeSecondName());
        // Both positions must match. With defGroup 1 and defChild 2, only child 2 of group 1 is
        // highlighted, not child 2 of group 0.
        if (groupPosition == defGroup && childPosition == defChild) {
            tv_child.setTextColor(0xff000000);
            TypedValue typedValue = new TypedValue();
            // Uses the theme's drawable for selected child rows, which is a separate attribute
            // from the one for group rows.
            context.getTheme().resolveAttribute(R.attr.ems_main_sublist01_sel, typedValue, true);
            Drawable sel = context.getResources().getDrawable(typedValue.resourceId);
            convertView.setBackgroundDrawable(sel);
            tv_child.setText(exListModes.get(groupPosition).getSecondNames().get(childPosition).getModeSecondName());
        } else {
            // Resets the colour and background of unselected children, because recycled child
            // views may carry a previous highlight.
            tv_child.setTextColor(0xffc9c9ca);
            convertView.setBackgroundResource(R.drawable.transparent);
            tv_child.setText(exListModes.get(groupPosition).getSecondNames().get(childPosition).getModeSecondName());
        }
        return convertView;

    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child click events for every child.
        return true;
    }

}
