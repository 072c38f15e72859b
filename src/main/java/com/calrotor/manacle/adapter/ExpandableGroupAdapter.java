/*
 * Backs an expandable list of category groups, each of which expands into its complaint types.
 * Groups and children are read by position from a private copy of the constructor's list. Each row
 * shows an icon text built by AppUtils and the trimmed name, and child rows also get a trailing
 * chevron. Views are reused when supplied, but their children are looked up on every call, with no
 * holder.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.CategoryGroup;
import com.calrotor.manacle.model.ComplaintType;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class ExpandableGroupAdapter extends BaseExpandableListAdapter {

    private Context context;
    private ArrayList<CategoryGroup> groups;

    /**
     * Sets no fields, so context and groups stay null; only the two-argument constructor yields an
     * adapter that can report counts or build views.
     */
    public ExpandableGroupAdapter() {

    }

    public ExpandableGroupAdapter(Context context, ArrayList<CategoryGroup> items) {

        this.context = context;
        this.groups = new ArrayList<>();
        // Because the items are copied, later changes to the caller's list are not seen by this
        // adapter.
        this.groups.addAll(items);
    }

    public CategoryGroup getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }

    public ComplaintType getChildItem(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getComplaintTypes().get(childPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within their group, so every group's first child has id 0, its
        // second id 1, and so on.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_child_list_item, parent, false);
        }

        TextView iconTextView = (TextView) convertView.findViewById(R.id.icon_text_view);
        TextView childTextView = (TextView) convertView.findViewById(R.id.child_text_view);

        iconTextView.setText(AppUtils.getIconText(context, iconTextView, getChildItem(groupPosition, childPosition).getIcon()));
        // getName must be non-null for each complaint type because it is trimmed.
        childTextView.setText(getChildItem(groupPosition, childPosition).getName().trim());
        childTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_24dp, 0);
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getComplaintTypes must be non-null for every group, since its size is the group's child
        // count.
        return groups.get(groupPosition).getComplaintTypes().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_list_item, parent, false);

        }

        TextView iconTextView = (TextView) convertView.findViewById(R.id.icon_text_view);
        TextView groupTextView = (TextView) convertView.findViewById(R.id.group_text_view);

        iconTextView.setText(AppUtils.getIconText(context, iconTextView, getGroupItem(groupPosition).getIcon()));
        // Group names must be non-null as well, since they are trimmed before display.
        groupTextView.setText(getGroupItem(groupPosition).getName().trim());

        return convertView;
    }


    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
