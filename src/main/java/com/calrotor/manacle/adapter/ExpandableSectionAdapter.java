/*
 * Shows SectionAct groups in an expandable list; each group's children are the SectionDetail
 * entries from its getDataDetails list. A group row shows an icon glyph and the group name, with a
 * down arrow on the right. A child row shows a bold icon and subject followed by the descriptions,
 * all parsed as HTML. Counts and items read straight from the list passed to the constructor, and
 * the ids are positions.
 */
package com.calrotor.manacle.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.SectionAct;
import com.calrotor.manacle.model.SectionDetail;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class ExpandableSectionAdapter extends BaseExpandableListAdapter {
    private Activity activity;
    private ArrayList<SectionAct> groups;

    public ExpandableSectionAdapter(Activity activity, ArrayList<SectionAct> sections) {
        this.activity = activity;
        this.groups = sections;
    }

    public SectionAct getGroupItem(int i) {
        return groups.get(i);
    }

    public SectionDetail getChildItem(int i, int j) {
        return groups.get(i).getDataDetails().get(j);
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, so they are not stable when the data changes, which is what returning
        // false declares.
        return false;
    }

    @Override
    public View getGroupView(int i, boolean b, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_group_list_item, viewGroup, false);
        }

        TextView title = view.findViewById(R.id.group_text_view);
        title.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_keyboard_arrow_down_24dp, 0);
        // The text returned by AppUtils.getIconText for the title view and the glyph code is
        // placed before the group name.
        title.setText(AppUtils.getIconText(activity, title, "f0a4") + " " + groups.get(i).getName());

        return view;
    }

    @Override
    public View getChildView(int i, int i1, boolean b, View view, ViewGroup viewGroup) {

        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.layout_child_list_item, viewGroup, false);
        }

        TextView subSection = view.findViewById(R.id.child_text_view);
        // Clears any compound drawables the view may have, so only the text shows.
        subSection.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Two line breaks separate the bold subject line from the descriptions, and the
        // descriptions are parsed as HTML as well.
        subSection.setText(Html.fromHtml("<strong>" + AppUtils.getIconText(activity, subSection, "f0da") + "  " + getChildItem(i, i1).getSubject() + "</strong>"
                + "<br><br>" + getChildItem(i, i1).getDescriptions()));

        return view;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int i) {
        return groups.get(i).getDataDetails().size();
    }

    @Override
    public Object getGroup(int i) {
        return getGroupItem(i);
    }

    @Override
    public Object getChild(int i, int i1) {
        return getChildItem(i, i1);
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public long getChildId(int i, int i1) {
        // The child id is only the index within its group, so children of different groups share
        // ids.
        return i1;
    }


}
