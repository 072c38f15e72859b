/*
 * Shows VisitorModel entries as rows with a round photo, full name, circle number, remarks and an
 * IN or OUT status. getView follows the holder pattern, reusing the views stored in a recycled
 * row's tag, and loads the photo with Picasso.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.VisitorModel;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class HourlyDetailAdapter extends BaseAdapter {

    Context context;
    ArrayList<VisitorModel> entries;

    public HourlyDetailAdapter(Context context, ArrayList<VisitorModel> entries) {
        this.context = context;
        this.entries = entries;
    }

    public VisitorModel getItemAt(int position) {
        return entries.get(position);
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        HourlyDetailViewHolder holder;

        if (convertView == null) {
            // Inflating against parent with attachToRoot false gives the row the list's layout
            // params without adding it to the parent; the list adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.hourly_detail_show_list, parent, false);
            holder = new HourlyDetailViewHolder();
            holder.photoView = (CircleImageView) convertView.findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_full_name);
            holder.circleView = (TextView) convertView.findViewById(R.id.tv_circle_show);
            holder.notesView = (TextView) convertView.findViewById(R.id.tv_remarks);
            holder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            convertView.setTag(holder);
        } else {
            holder = (HourlyDetailViewHolder) convertView.getTag();
        }

        // First and last name are joined with a space, and a null part prints as the text null.
        holder.nameView.setText(String.valueOf(getItemAt(position).getFirstName() + " " + getItemAt(position).getLastName()));
        holder.circleView.setText("Ward: Circle No.- " + String.valueOf(getItemAt(position).getLocationId()));
        holder.notesView.setText("Notes: " + getItemAt(position).getRemarks());

        // Only an in-out status of 0 reads OUT in red. Any other value, such as 1 or 2, reads IN
        // in light green.
        if (getItemAt(position).getInOutStatus() == 0) {
            holder.statusView.setText(context.getResources().getString(R.string.status) + " OUT");
            holder.statusView.setTextColor(Color.RED);
        } else {
            holder.statusView.setText(context.getResources().getString(R.string.status) + " IN");
            holder.statusView.setTextColor(context.getResources().getColor(R.color.colorLightGreen));
        }

        // The photo URL joins the base URL, the image path and the image name with no separator,
        // so any separator must already be part of the stored path or name. ic_person shows while
        // the photo loads and also when loading fails.
        Picasso.with(context).load(ApiClient.IMAGE_BASE_URL + getItemAt(position).getImagePath() + getItemAt(position).getImageName())
                .placeholder(R.drawable.ic_person)
                .error(R.drawable.ic_person)
                .into(holder.photoView);

        return convertView;
    }

    private class HourlyDetailViewHolder {
        CircleImageView photoView;
        TextView nameView, circleView, notesView, statusView;
    }

}
