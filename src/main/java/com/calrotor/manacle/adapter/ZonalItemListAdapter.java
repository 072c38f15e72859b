/*
 * Lists ZonalItem records with an image, a bold @name, an optional assigned-by line and a
 * last-updated time. One of two row layouts is chosen by listType. listType is set once in the
 * constructor, so every row of one adapter takes the same branch. Row views are cached in a
 * ViewHolder on the view's tag.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ViewUserProfileActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.ZonalItem;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class ZonalItemListAdapter extends BaseAdapter {

    Context context;
    ArrayList<ZonalItem> items;
    /**
     * Compared only with 2376; that value shows the assigner's image and name with the by-line
     * hidden, and any other value shows the assignee with an assigned-by line.
     */
    int listType;

    public ZonalItemListAdapter(Context context, ArrayList<ZonalItem> items, int listType) {
        this.context = context;
        // The list is held by reference, not copied, so the caller's later changes appear once the
        // adapter is notified.
        this.items = items;
        this.listType = listType;
    }


    public ZonalItem getDataItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getDataItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        final ZonalItem item = getDataItem(position);

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.layout_zonal_item_list, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.image = (SimpleDraweeView) convertView.findViewById(R.id.item_image_sdv);
            viewHolder.toName = (TextView) convertView.findViewById(R.id.to_name_text_view);
            viewHolder.byName = (TextView) convertView.findViewById(R.id.by_name_text_view);
            viewHolder.lastUpdated = (TextView) convertView.findViewById(R.id.last_updated_at_text_view);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Because listType never changes within one adapter, a recycled row was last bound by the
        // same branch, so the hidden by-line and the click listener stay consistent without being
        // reset. getAssignerName must be non-null in both branches, and getAssigneeName in the
        // second, since they are trimmed.
        if (item != null) {

            // list type of the Deputy Senior Officer
            if (listType == 2376) {

                // set Image for Deputy Senior Officer
                viewHolder.image.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL + item.getAssignerImage(), 80,
                        80));

                // set Name with @ for Deputy Senior Officer
                viewHolder.toName.setText(Html.fromHtml("<strong>@" + item.getAssignerName().trim() + "</strong>"));

                // hide byName for Deputy Senior Officer
                viewHolder.byName.setVisibility(View.GONE);

                // set last updated_at
                viewHolder.lastUpdated.setText(Html.fromHtml("<strong>Last Updated At: </strong>" + AppUtils.formatDate(item.getUpdatedAt())));

                // The listener is re-created on each bind and captures the final item, so a
                // recycled row opens the profile for the item it now shows, using item.getUserId
                // under the "user_id" extra.
                viewHolder.toName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent intent = new Intent(context, ViewUserProfileActivity.class);
                        intent.putExtra("user_id", item.getUserId());
                        context.startActivity(intent);
                    }
                });

            } else {


                // set Image for ZONAL Officer
                viewHolder.image.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL + item.getAssigneeImage(), 80,
                        80));

                // set name for ZONAL Officer
                viewHolder.toName.setText(Html.fromHtml("<strong>@" + item.getAssigneeName().trim()));

                // set byName for ZONAL Officer
                viewHolder.byName.setText(Html.fromHtml("<strong>Assigned By: " + item.getAssignerName().trim() + "</strong>"));

                // set last updated At
                viewHolder.lastUpdated.setText(Html.fromHtml("<strong>Last Updated At: </strong>" + AppUtils.formatDate(item.getUpdatedAt())));
            }
        }

        return convertView;
    }

    private class ViewHolder {

        SimpleDraweeView image;
        TextView toName;
        TextView byName;
        TextView lastUpdated;
    }

}
