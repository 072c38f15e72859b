/*
 * Shows ServerNotification entries as numbered rows with an optional image, a title, a formatted
 * timestamp and an HTML message line. Items come straight from the list passed to the constructor,
 * the same list the ArrayAdapter superclass receives. getView reuses recycled rows through the
 * holder stored in each row's tag.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.ServerNotification;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n, SimpleDateFormat")
public class NotificationAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList<ServerNotification> notifications;

    public NotificationAdapter(Context context, ArrayList<ServerNotification> notifications) {
        // The layout resource passed is 0 because getView inflates its own row layout.
        super(context, 0, notifications);
        this.context = context;
        this.notifications = notifications;
    }

    public ServerNotification getNotification(int position) {
        return notifications.get(position);
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return getNotification(position);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so ids change if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NotificationViewHolder holder;

        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);

            view = inflater.inflate(R.layout.layout_user_notification_list_item, viewGroup, false);

            holder = new NotificationViewHolder();

            holder.serialNumber = view.findViewById(R.id.serial_num_text_view);
            holder.image = view.findViewById(R.id.notification_image_view);
            holder.dateTime = view.findViewById(R.id.message_date_time_stamp_text_view);
            holder.title = view.findViewById(R.id.message_title_text_view);
            holder.body = view.findViewById(R.id.message_body_text_view);

            view.setTag(holder);
        } else {
            holder = (NotificationViewHolder) view.getTag();
        }

        ServerNotification notification = getNotification(i);

        // A null entry leaves the row's views unchanged, so a recycled row keeps the previous
        // notification's content.
        if (notification != null) {
            // Numbering starts at 1: position 0 shows "1. ".
            holder.serialNumber.setText(String.valueOf(i+1)+". ");

            String imageName = notification.getImage();

            // Visibility is set in both branches because a recycled row may arrive in either
            // state. With no image name the view is GONE and takes no space.
            if (imageName != null && !imageName.isEmpty()) {
                holder.image.setVisibility(View.VISIBLE);
                // Loads from the image base URL followed by the image name, passing 100 and 100 as
                // the size arguments.
                holder.image.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL + imageName, 100, 100));
            } else {
                holder.image.setVisibility(View.GONE);
            }

            holder.title.setText(notification.getTitle());
            holder.dateTime.setText(AppUtils.formatDateTime(notification.getCreatedAt()));
            // The message is parsed as HTML after a bold label, so markup in the message is
            // rendered.
            holder.body.setText(Html.fromHtml("<strong>Message: </strong>" + notification.getMessage()));
        }

        return view;
    }

    private class NotificationViewHolder {
        TextView serialNumber;
        SimpleDraweeView image;
        TextView dateTime;
        TextView title;
        TextView body;
    }
}
