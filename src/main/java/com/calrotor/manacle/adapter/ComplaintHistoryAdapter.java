/*
 * Lists Complaint3 history entries. Each row shows the user's avatar, a bold @username that opens
 * that user's profile, the formatted date and a colored status label. Views are inflated from
 * layout_adapter_complaints_history only when none is recycled, and their lookups are cached in a
 * HistoryViewHolder kept as the view's tag. Settings that are the same for every row, the hidden
 * container and the fixed viewer-name label, are applied once at inflation and carried by recycled
 * views, while per-row data is rebound on each call.
 */
package com.calrotor.manacle.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ViewUserProfileActivity;
import com.calrotor.manacle.model.Complaint3;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class ComplaintHistoryAdapter extends BaseAdapter {

    Activity activity;
    HistoryViewHolder holder;
    private ArrayList<Complaint3> items;

    public ComplaintHistoryAdapter(ArrayList<Complaint3> items, Activity activity) {
        this.items = items;
        this.activity = activity;
    }

    public Complaint3 getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = new HistoryViewHolder();
        Complaint3 complaint = getItemAt(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_adapter_complaints_history, parent, false);

            holder.userImage = convertView.findViewById(R.id.user_image_view);
            holder.dateText = convertView.findViewById(R.id.date_time_stamp_text_view);
            holder.assignedToText = convertView.findViewById(R.id.assigned_to_text_view);
            holder.remarksText = convertView.findViewById(R.id.remarks_text_view);
            holder.statusText = convertView.findViewById(R.id.status_text_view);
            holder.assignedByText = convertView.findViewById(R.id.assigned_by_text_view);
            holder.nameText = convertView.findViewById(R.id.tv_name_text);
            holder.container = convertView.findViewById(R.id.linear_layout);

            // This is done only here because a recycled view keeps this state from when it was
            // inflated.
            holder.container.setVisibility(View.GONE);
            holder.nameText.setText("Viewer Name: ");

            convertView.setTag(holder);
        } else {
            holder = (HistoryViewHolder) convertView.getTag();
        }

        // With no image path the Uri is parsed from an empty string; otherwise it is
        // IMAGE_BASE_URL followed by the path, e.g. the base plus "a/b.jpg".
        Uri uri = Uri.parse(complaint.getUserImage() != null ? ApiClient.IMAGE_BASE_URL + items.get(position).getUserImage() : "");
        holder.userImage.setImageURI(uri);
        holder.assignedToText.setText(Html.fromHtml("<strong>@" + items.get(position).getUserName() + "</strong>"));
        holder.dateText.setText(AppUtils.formatDateTime(items.get(position).getDateTime()));
        // Remarks are hidden on every bind, not only at inflation.
        holder.remarksText.setVisibility(View.GONE);

        // The color is uppercased and trimmed first, so " #ff0000 " becomes "#FF0000". It is
        // parsed for every row, including rows without a status name, and Color.parseColor rejects
        // any form it cannot read with an exception.
        final int color = Color.parseColor(items.get(position).getStatusColor().toUpperCase().trim());

        if (items.get(position).getStatusName() != null) {
            holder.statusText.setBackgroundColor(color);
            holder.statusText.setText(items.get(position).getStatusName());
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.colorWhite));
        } else {
            // Without a status name the row shows "NA" in black on a transparent background.
            holder.statusText.setBackgroundColor(Color.TRANSPARENT);
            holder.statusText.setText("NA");
            holder.statusText.setTextColor(activity.getResources().getColor(R.color.colorBlack));
        }

        // A new listener replaces the old one on each bind. When clicked, it looks the item up by
        // the captured position and passes its user id as "user_id".
        holder.assignedToText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ViewUserProfileActivity.class);
                intent.putExtra("user_id", items.get(position).getUserId());
                activity.startActivity(intent);
            }
        });

        return convertView;
    }

    public class HistoryViewHolder {
        LinearLayout container;
        SimpleDraweeView userImage;
        TextView dateText, assignedToText, remarksText, statusText, assignedByText, nameText;
    }
}
