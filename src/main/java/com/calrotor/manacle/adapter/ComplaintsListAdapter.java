/*
 * Lists ComplaintSummary records as rows with a thumbnail, complaint number, date, description and
 * a status label. The label's text and color are looked up by status id in the statuses list
 * passed in. Taps open the zoomed image, comments, full details, history and status-update
 * screens; the details and history screens also get the adapter-wide complaintId, categoryId and
 * categoryName given to the constructor rather than values from the row. Views are inflated from
 * activity_complaintslist only when none is recycled, with lookups cached in a ComplaintViewHolder
 * kept as the view's tag.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ComplaintCommentsActivity;
import com.calrotor.manacle.activity.ComplaintsHistoryActivity;
import com.calrotor.manacle.activity.NewComplaintActivity;
import com.calrotor.manacle.activity.UpdateComplaintStatusActivity;
import com.calrotor.manacle.activity.ZoomInImageActivity;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.ComplaintSummary;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class ComplaintsListAdapter extends BaseAdapter {

    Context context;
    ComplaintViewHolder holder;
    ArrayList<ComplaintSummary> complaints;
    private ArrayList<ComplaintStatus> statuses;
    private int complaintId, categoryId;
    private String categoryName;

    /**
     * Both lists are kept by reference, and status labels come only from the statuses list,
     * matched by id.
     */
    public ComplaintsListAdapter (ArrayList<ComplaintSummary> complaints, ArrayList<ComplaintStatus> statuses, Context context, int complaintId, int categoryId, String categoryName) {
        this.complaints = complaints;
        this.statuses = statuses;
        this.context = context;
        this.complaintId = complaintId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
    }

    @Override
    public int getCount() {
        return complaints.size();
    }

    @Override
    public Object getItem(int position) {
        return complaints.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they shift when the list changes.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new holder is made on each call but is replaced by the tagged one when a view is
        // recycled, so only the inflating branch fills it.
        holder = new ComplaintViewHolder();
        final ComplaintSummary complaint = complaints.get(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_complaintslist, parent, false);

            holder.photoView = convertView.findViewById(R.id.image);
            holder.indicatorIcon = convertView.findViewById(R.id.indicator_icon);
            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.dateText = convertView.findViewById(R.id.tv_date);
            holder.statusText = convertView.findViewById(R.id.tv_status);
            holder.phoneText = convertView.findViewById(R.id.tv_phone);
            holder.commentText = convertView.findViewById(R.id.tv_comment);
            holder.viewText = convertView.findViewById(R.id.tv_view);
            holder.historyText = convertView.findViewById(R.id.tv_history);
            holder.updateStatusText = convertView.findViewById(R.id.tv_updatestatus);

            convertView.setTag(holder);

        } else {
            holder = (ComplaintViewHolder) convertView.getTag();
        }

        // The full image URL is IMAGE_BASE_URL followed by the stored path, e.g. the base plus
        // "c/12.jpg".
        Uri uri = Uri.parse(ApiClient.IMAGE_BASE_URL + complaint.getImagePath());

        holder.photoView.setImageURI(uri);
        holder.nameText.setText(Html.fromHtml("<strong>Complaint No.:</strong> "+complaint.getComplaintNumber()));
        // The date is formatted by AppUtils.formatDate before the bold label is added.
        holder.dateText.setText(Html.fromHtml("<strong>Complaint Date:</strong> "+AppUtils.formatDate(complaint.getComplaintDate())));
        holder.phoneText.setText(Html.fromHtml("<strong>Description:</strong> "+complaint.getDescription()));

        // Linear search by status id: the first match sets the label's color, name and white text,
        // e.g. id 3 matching the third entry uses that entry's color. The color string is
        // uppercased and trimmed, then must parse with Color.parseColor.
        for (int i = 0; i < statuses.size(); i++) {
            if (complaint.getStatusId() == statuses.get(i).getStatusId()){
                int color = Color.parseColor(statuses.get(i).getColor().toUpperCase().trim());
                holder.statusText.setBackgroundColor(color);
                holder.statusText.setText(statuses.get(i).getName());
                holder.statusText.setTextColor(context.getResources().getColor(R.color.colorWhite));
                break;
            }
        }

        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(context, ZoomInImageActivity.class);
                // The intent carries only the relative image path, not the full URL.
                intent.putExtra("image_path",complaints.get(position).getImagePath());
                context.startActivity(intent);
            }
        });

        holder.commentText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent commentIntent = new Intent(context,ComplaintCommentsActivity.class);
                // This screen gets the complaint number as "complaintNum" and the status id as
                // "status".
                commentIntent.putExtra("complaintNum", complaint.getComplaintNumber());
                commentIntent.putExtra("status", complaint.getStatusId());
                context.startActivity(commentIntent);
            }
        });

        holder.indicatorIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // These defaults, an empty name and color 0, are sent when no status matches.
                String statusName = "";
                int statusColor = 0;

                for (int i = 0; i < statuses.size(); i++) {
                    if (complaints.get(position).getStatusId() == statuses.get(i).getStatusId()) {
                        statusColor = Color.parseColor(statuses.get(i).getColor().toUpperCase().trim());
                        statusName = statuses.get(i).getName();
                        break;
                    }
                }

                Bundle fargs = new Bundle();
                // The whole row object is passed as a Serializable extra under "complaintDetail",
                // together with the matched status name and color.
                fargs.putSerializable("complaintDetail", complaints.get(position));

                Intent intent = new Intent(context, NewComplaintActivity.class);
                intent.putExtra("complaintStatus", statusName);
                // This is the adapter-wide id from the constructor, the same for every row; the
                // row's own data travels in the bundle.
                intent.putExtra("complaint_id", complaintId);
                intent.putExtra("statusColor", statusColor);
                // "page" is always "details" from this adapter.
                intent.putExtra("page", "details");
                intent.putExtra("category_name", categoryName);
                intent.putExtras(fargs);

                context.startActivity(intent);
            }
        });

        holder.historyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,ComplaintsHistoryActivity.class);
                // The complaint number is sent under the key "complaint_id", along with the
                // adapter's category name and id.
                intent.putExtra("complaint_id",complaint.getComplaintNumber());
                intent.putExtra("category_name",categoryName);
                intent.putExtra("category_id",categoryId);

                context.startActivity(intent);
            }
        });

        holder.updateStatusText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UpdateComplaintStatusActivity.class);
                // Only the complaint number is passed, again under "complaint_id".
                intent.putExtra("complaint_id", complaints.get(position).getComplaintNumber());
                context.startActivity(intent);
            }
        });

        return convertView;

    }

    /**
     * Holder class.
     */
    public class ComplaintViewHolder {
        SimpleDraweeView photoView;
        ImageView indicatorIcon;
        TextView nameText;
        TextView dateText;
        TextView statusText;
        TextView phoneText;
        TextView commentText;
        TextView viewText;
        TextView historyText,updateStatusText;
    }
}
