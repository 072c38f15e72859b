/*
 * Shows zonal officers as numbered rows with image, name, designation and department, plus a
 * checkbox that stores selection on each ZonalOfficer through setSelected. The checkbox is hidden
 * when ZonalOfficersListActivity.keyOfficerCase equals "officer_case_check_text" at the moment a
 * row is inflated. Each row has one click listener, which finds its officer through the checkbox
 * tag. Every bind points that tag at the row's current officer. Selection therefore lives in the
 * model objects, not the views, and survives row recycling.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ZonalOfficersListActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.ZonalOfficer;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class ZonalOfficersListAdapter extends BaseAdapter {

    ArrayList<ZonalOfficer> officers;
    Activity activity;


    public ZonalOfficersListAdapter(Activity activity, ArrayList<ZonalOfficer> officers) {

        this.officers = officers;
        this.activity = activity;
    }


    public com.calrotor.manacle.model.ZonalOfficer getOfficer(int position) {

        return officers.get(position);
    }

    @Override
    public int getCount() {
        return officers.size();
    }

    @Override
    public Object getItem(int position) {
        return getOfficer(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        final ZonalOfficer officer = getOfficer(position);

        if (convertView == null) {

            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_zonal_officers_list_item, parent, false);

            holder.serialNum = (TextView) convertView.findViewById(R.id.serial_num_text_view);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_image_sdv);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.item_check_box);
            holder.name = (TextView) convertView.findViewById(R.id.item_name);
            holder.designation = (TextView) convertView.findViewById(R.id.item_designation);
            holder.zone = (TextView) convertView.findViewById(R.id.item_zone);
            holder.ward = (TextView) convertView.findViewById(R.id.item_ward);
            holder.department = (TextView) convertView.findViewById(R.id.item_department);


            // get case key held by the list activity
            String caseKey = ZonalOfficersListActivity.keyOfficerCase;

            // check key is available
            if (caseKey != null) {

                // hide checkbox for the officer case.
                if (caseKey.equals("officer_case_check_text"))
                    holder.checkBox.setVisibility(View.GONE);
            }


            // Set once per inflated row, it depends on the tag set during binding, so it updates
            // whichever officer the row shows when the click happens.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    CheckBox checkBox = (CheckBox) view;
                    ((ZonalOfficer) checkBox.getTag()).setSelected(checkBox.isChecked());
                    // Redraws the list so every visible row rebinds its checkbox from the
                    // officers' selected flags.
                    notifyDataSetChanged();

                }
            });


            holder.serialNum = (TextView) convertView.findViewById(R.id.serial_num_text_view);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        if (officer != null) {

            // Numbering starts at one: position 0 shows "1. " and position 9 shows "10. ".
            holder.serialNum.setText(String.valueOf(position + 1) + ". ");

            // The tag must point at the current officer before any click. setChecked below does
            // not fire the OnClickListener, so binding never writes back into the model.
            holder.checkBox.setTag(officer);
            holder.checkBox.setChecked(officer.isSelected());

            holder.image.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL + officer.getImage(), 90,
                    90));

            holder.name.setText(officer.getFirstName() + " " + officer.getLastName());
            holder.designation.setText(Html.fromHtml("<strong>Designation: </strong>" + officer.getDesignation()));

            holder.department.setText(Html.fromHtml("<strong>Department: </strong>" + officer.getDepartment()));

        }

        return convertView;
    }

    public class ViewHolder {

        TextView serialNum;
        SimpleDraweeView image;
        CheckBox checkBox;
        TextView name;
        TextView designation;
        TextView zone;
        TextView ward;
        TextView department;
    }
}
