/*
 * Feeds an expandable list in which each group is a Question and its children are the Answer
 * objects from that question's getDataDetails. Group rows show a question glyph and a down-arrow
 * drawable next to the question text. Child rows show a caret glyph and the answer text with
 * compound drawables cleared. Both row kinds reuse convertView when one is given and look up their
 * child views again on each bind.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.Answer;
import com.calrotor.manacle.model.Question;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class ExpandableGroupAdapter2 extends BaseExpandableListAdapter {


    private Activity activity;
    private ArrayList<Question> groups;



    public ExpandableGroupAdapter2(Activity activity, ArrayList<Question> groups) {
        this.activity = activity;
        this.groups = groups;

    }

    /**
     * Reads the question's answer list on each call, so changes to it show on the next bind; a
     * position outside the list throws IndexOutOfBoundsException.
     */
    public Answer getChildItem(int groupPosition, int childPosition) {
        ArrayList<Answer> chList = groups.get(groupPosition).getDataDetails();
        return chList.get(childPosition);
    }
    public Question getGroupItem(int groupPosition) {
        return groups.get(groupPosition);
    }
    @Override
    public boolean hasStableIds() {
        // Group and child ids below are plain positions, so they are not reported as stable.
        return false;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (convertView == null) {
            rowView = LayoutInflater.from(activity).inflate(R.layout.layout_child_list_item, parent, false);
        }
        TextView icon = (TextView) rowView.findViewById(R.id.icon_text_view);
        TextView textView = (TextView) rowView.findViewById(R.id.child_text_view);
        icon.setText(AppUtils.getIconText(activity, icon, "f0da"));
        // Clears all four compound drawables on each bind, so the answer text never carries one,
        // whatever the layout or an earlier bind set.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        textView.setText(getChildItem(groupPosition, childPosition).getAnswer());
        return rowView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
            // Called by the list to size each group; a null answer list from a question would
            // throw here because size is called without a check.
            ArrayList<Answer> chList = groups.get(groupPosition).getDataDetails();
        return chList.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getGroupItem(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getChildItem(groupPosition, childPosition);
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
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups: the first answer of every group has id 0.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (convertView == null) {
            rowView = LayoutInflater.from(activity).inflate(R.layout.layout_group_list_item, parent, false);
        }
        TextView icon = (TextView) rowView.findViewById(R.id.icon_text_view);
        TextView textView = (TextView) rowView.findViewById(R.id.group_text_view);
        icon.setText( AppUtils.getIconText(activity, icon, "f059"));
        // The down-arrow drawable goes on the right of the text whether the group is expanded or
        // collapsed.
        textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_24dp, 0);
        textView.setText(getGroupItem(groupPosition).getQuestion());
        return rowView;
    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every answer row is selectable, so the list delivers child clicks.
        return true;
    }
}
