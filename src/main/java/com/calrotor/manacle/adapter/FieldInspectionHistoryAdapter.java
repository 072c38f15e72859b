/*
 * Lists the field-inspection history of one item. Each row shows a photo loaded through Fresco, an
 * update date, remarks and a status, each with a bold label, plus the same title on every row. The
 * full list stays in fieldInspections, while getCount, getItem and getView read filteredItems.
 * filteredItems starts as a copy of the full list and is replaced by whatever HistoryFilter
 * publishes. Status names come from AppDatabaseHelper, and only for status ids that appear in the
 * statuses list passed in.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.Comment3;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class FieldInspectionHistoryAdapter extends BaseAdapter implements Filterable {
    ArrayList<Comment3> fieldInspections;
    ArrayList<ComplaintStatus> statuses;
    Context context;
    String title;
    /**
     * Local database helper that turns a status id into its display name.
     */
    AppDatabaseHelper statusLookup;
    ViewHolder holder;
    private HistoryFilter filter;
    private List<Comment3> filteredItems;

    public FieldInspectionHistoryAdapter(ArrayList<Comment3> fieldInspections, ArrayList<ComplaintStatus> statuses, Context context, String title) {
        this.fieldInspections = fieldInspections;
        this.statuses = statuses;
        this.context = context;
        statusLookup = new AppDatabaseHelper(context);
        this.title = title;
        // Starts as a separate list holding every inspection, so nothing is hidden until a filter
        // runs.
        this.filteredItems = new ArrayList<>();
        filteredItems.addAll(fieldInspections);

    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new HistoryFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int i) {
        return filteredItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id, so ids shift whenever a filter changes the shown list.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        // A fresh holder is created each call but is kept only for inflated rows; recycled rows
        // take theirs from the tag.
        holder = new ViewHolder();
        final Comment3 model = filteredItems.get(i);
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_fieldinspectionhistory, null);
            holder.image = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.updateDate = (TextView) convertView.findViewById(R.id.tv_updateDate);
            holder.remarks = (TextView) convertView.findViewById(R.id.tv_remarks);
            holder.status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Spanned updateDateText = Html.fromHtml("<b>Update Date: </b>" + AppUtils.formatDate(model.getUpdateDate()));
        Spanned remarksText = Html.fromHtml("<b>Remarks: </b>" + model.getRemarks());
        // The status text is written only when the item's status id appears in statuses. Otherwise
        // the status view is left empty on this bind.
        holder.status.setText("");
        // Linear search over statuses: with ids 3 and 5 in the list and an item whose status is 5,
        // the second entry matches, the name for "5" is fetched from the database, and the loop
        // stops.
        for (int h = 0; h < statuses.size(); h++) {
            if (model.getStatusId() == statuses.get(h).getId()) {
                Spanned statusText = Html.fromHtml("<b>Status: </b>" + statusLookup.getStatusName(String.valueOf(model.getStatusId())));
                holder.status.setText(statusText);
                break;
            }
        }
        // The image path is appended to the base URL and parsed into a Uri that the
        // SimpleDraweeView loads.
        Uri uri = Uri.parse(ApiClient.IMAGE_BASE_URL + model.getImagePath());
        holder.image.setImageURI(uri);
        holder.updateDate.setText(updateDateText);
        holder.remarks.setText(remarksText);
        // Every row gets the same title passed to the constructor.
        holder.title.setText(title);
        return convertView;
    }

    public class ViewHolder {
        SimpleDraweeView image;
        TextView updateDate, remarks, status, title;
    }

    /**
     * As with any android.widget.Filter, performFiltering runs on a worker thread and
     * publishResults runs on the main thread.
     */
    private class HistoryFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty query restores the full list. Otherwise matching ignores case and
            // searches the update date and remarks joined by one space, so remarks "Pipe Leak"
            // match the query "pipe l".
            if (constraint != null && constraint.length() > 0) {
                List<Comment3> foundFilters = new ArrayList<Comment3>();
                for (Comment3 item : fieldInspections) {
                    if ((item.getUpdateDate() + " " + item.getRemarks()).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        foundFilters.add(item);
                    }
                }
                results.count = foundFilters.size();
                results.values = foundFilters;
            } else {
                results.count = fieldInspections.size();
                // This branch hands back fieldInspections itself, so afterwards filteredItems and
                // fieldInspections are the same list object.
                results.values = fieldInspections;
            }
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list and redraws it; the unchecked cast holds because
            // performFiltering only ever stores a List of Comment3 in values.
            filteredItems = (List<Comment3>) results.values;
            notifyDataSetChanged();
        }
    }
}
