/*
 * Shows a filterable list of handling-status entries. Each row gives the update time, description,
 * status on a colored background and completion percentage. Two actions open a MapDialogFragment
 * in map or image mode with the entry attached. filteredItems starts as a copy of items and backs
 * the count, item lookup and every row, while HistoryFilter searches items and replaces
 * filteredItems before the list redraws. Positions passed in therefore index the current filtered
 * list, not the full one.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.fragment.MapDialogFragment;
import com.calrotor.manacle.model.HandlingStatus;
import com.calrotor.manacle.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class HistoryAdapter extends BaseAdapter implements Filterable {
    /**
     * Full source list; the filter always searches this, never the current filtered list, so
     * narrowing a query starts again from all entries.
     */
    ArrayList<HandlingStatus> items;
    /**
     * An empty query makes this the same list object as items, not a copy, so later changes to
     * items show through.
     */
    private List<HandlingStatus> filteredItems;
    AppDatabaseHelper databaseHelper;
    Context context;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Overwritten on every getView call; it only refers to the holder of the row being bound at
     * that moment.
     */
    HistoryViewHolder holder;
    HistoryFilter filter;
    FragmentManager fragmentManager;
    public HistoryAdapter(Context context, ArrayList<HandlingStatus> items, FragmentManager fragmentManager) {
        this.context = context;
        databaseHelper= new AppDatabaseHelper(context);
        this.items = items;
        this.fragmentManager = fragmentManager;
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
    }
    @Override
    public int getCount() {
        return filteredItems.size();
    }
    @Override
    public Filter getFilter() {
        // Created once on first request and reused, so all callers share one filter.
        if(filter == null){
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
        return i;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // This fresh holder is used only when a view is inflated; for a recycled view it is
        // replaced by the one stored in the tag.
        holder = new HistoryViewHolder();
        if (view == null) {
            view = View.inflate(context, R.layout.adapter_history, null);

            holder.updateDateView = view.findViewById(R.id.tv_updateDate);
            holder.remarksView = view.findViewById(R.id.tv_remarks);
            holder.statusView = view.findViewById(R.id.tv_status);
            holder.completionView = view.findViewById(R.id.tv_completionpercent);
            holder.viewImageView = view.findViewById(R.id.tv_viewImage);
            holder.viewMapView = view.findViewById(R.id.tv_viewmap);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }
        // Any exception while binding is printed, and the row is returned with whatever fields
        // were set before it.
        try{
            Spanned updateDate =
                    Html.fromHtml("<b>Update Date: </b>"
                            + AppUtils.formatDateTime(filteredItems.get(position).getUpdatedAt()));
            Spanned remarks =
                    Html.fromHtml("<b>Description: </b>"
                            + filteredItems.get(position).getRemarks());
            Spanned status =
                    Html.fromHtml(filteredItems.get(position).getStatusName());
            Spanned completionPercent =
                    Html.fromHtml("<b>Completion: </b>"
                            +filteredItems.get(position).getCompletionPercent()+"%");

            holder.updateDateView.setText(updateDate);
            holder.remarksView.setText(remarks);
            holder.statusView.setText(status);
            // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB", e.g. "#FF0000" for red. Any other
            // text throws and is caught here, so the rest of the row still binds.
            try {
                holder.statusView.setBackgroundColor(Color.parseColor(filteredItems.get(position)
                        .getColorCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.completionView.setText(completionPercent);

            // Listeners are set again on every bind because recycled views still carry those of an
            // earlier position. The entry is read from filteredItems when clicked, not when bound.
            holder.viewMapView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MapDialogFragment dialogFragment = new MapDialogFragment();
                    Bundle args = new Bundle();
                    // Only this value differs from the image action below; both dialogs get the
                    // same category and entry.
                    args.putString("dialog_type","mapView");
                    args.putString("category", "project");
                    // This runs at click time, outside the try above, so a failure here is not
                    // caught by it.
                    args.putSerializable("project_data", filteredItems.get(position));
                    dialogFragment.setArguments(args);
                    dialogFragment.show(fragmentManager, "Alert Dialog Fragment");
                }
            });

            holder.viewImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MapDialogFragment dialogFragment = new MapDialogFragment();
                    Bundle args = new Bundle();
                    args.putString("dialog_type","image");
                    args.putString("category", "project");
                    args.putSerializable("project_data", filteredItems.get(position));
                    dialogFragment.setArguments(args);
                    dialogFragment.show(fragmentManager, "Alert Dialog Fragment");
                }
            });
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return view;
    }
    public class HistoryViewHolder {
        TextView updateDateView, remarksView, statusView, completionView, viewImageView, viewMapView;
    }
    private class HistoryFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            final FilterResults oReturn = new FilterResults();

            // A null or empty query restores every entry.
            if (constraint != null && constraint.length() > 0) {
                List<HandlingStatus> tempList = new ArrayList<>();
                // match the query against update date, status and remarks
                for (HandlingStatus item : items) {
                    // The lower-cased update time is joined to the status with no separator, then
                    // a space and the remarks. The whole string is lower-cased and searched for
                    // the lower-cased query. For remarks "Pipe Fixed", the query "PIPE" becomes
                    // "pipe" and matches.
                    if ((item.getUpdatedAt().toLowerCase()+item.getStatus()+
                            " "+item.getRemarks()
                    ).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(item);
                    }
                }
                oReturn.count = tempList.size();
                oReturn.values = tempList;
            }
            else {
                oReturn.count = items.size();
                oReturn.values = items;
            }
            return oReturn;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Filter runs publishResults on the UI thread, so the list is swapped and redrawn
            // there.
            filteredItems = (List<HandlingStatus>) results.values;
            notifyDataSetChanged();
        }
    }
}
