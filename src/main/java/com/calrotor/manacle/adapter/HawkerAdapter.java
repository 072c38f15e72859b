/*
 * Lists HawkerModel entries with a photo and bold labels for name, validity dates, email, mobile
 * and status, and supports search through Android's Filter. The adapter keeps the full list and a
 * filtered list. getCount, getItem and getView all read the filtered list, which the filter
 * replaces when a search completes. Each status label comes from matching the hawker's status id
 * against the ComplaintStatus list passed in at construction.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.ComplaintStatus;
import com.calrotor.manacle.model.HawkerModel;

import java.util.ArrayList;
import java.util.List;

public class HawkerAdapter extends BaseAdapter implements Filterable {

    /**
     * The full, unfiltered list is held by reference and searched by HawkerFilter.
     */
    List<HawkerModel> allHawkers;
    List<ComplaintStatus> statuses;
    /**
     * Holds the rows actually shown. It starts as a copy of the full list; after a search it is
     * whatever list the filter published.
     */
    private List<HawkerModel> filteredHawkers;
    Context context;
    private HawkerFilter filter;
    HawkerViewHolder currentHolder;
    SharedPreferences prefs;

    /**
     * moduleId is read from the app's private preferences at construction and defaults to 0 when
     * unset.
     */
    int moduleId;
    int mode;

    public HawkerAdapter(List<HawkerModel> hawkers, List<ComplaintStatus> statuses, Context context, int mode) {
        this.allHawkers = hawkers;
        this.statuses = statuses;
        this.context = context;
        this.filteredHawkers = new ArrayList<>();
        this.filteredHawkers.addAll(hawkers);
        this.mode = mode;

        prefs = context.getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        moduleId = prefs.getInt("module_id", 0);
    }

    public HawkerModel getItemAt(int position){
        return filteredHawkers.get(position);
    }

    @Override
    public int getCount() {
        return filteredHawkers.size();
    }

    @Override
    public Filter getFilter() {
        // The filter is created on first request and then reused, so every caller gets the same
        // instance.
        if (filter == null) {
            filter = new HawkerFilter();
        }
        return filter;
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

        currentHolder = new HawkerViewHolder();

        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_hawker, null);
            currentHolder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.image);
            currentHolder.nameView = (TextView) convertView.findViewById(R.id.tv_hawkerName);
            currentHolder.validFromView = (TextView) convertView.findViewById(R.id.tv_validfrom);
            currentHolder.validUptoView = (TextView) convertView.findViewById(R.id.tv_validupto);
            currentHolder.emailView = (TextView) convertView.findViewById(R.id.tv_email);
            currentHolder.mobileView = (TextView) convertView.findViewById(R.id.tv_mobile);
            currentHolder.statusView = (TextView) convertView.findViewById(R.id.tv_status);
            currentHolder.viewButton = (TextView) convertView.findViewById(R.id.tv_view);

            convertView.setTag(currentHolder);
        } else {
            currentHolder = (HawkerViewHolder) convertView.getTag();
        }

        // Positions index the filtered list, not the full one.
        HawkerModel hawker = getItemAt(position);

        currentHolder.viewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // Linear search of statuses for the hawker's status id, where the first match wins. With
        // no match the label stays empty and the row shows just "Status: ".
        String statusName = "";
        for (int i = 0; i < statuses.size(); i++) {
            if (statuses.get(i).getId() == hawker.getHawkerStatus()) {
                statusName = statuses.get(i).getName();
                break;
            }
        }

        // Html.fromHtml turns the label markup into bold spans. The values are joined into the
        // markup unchanged, so a null value appears as the text null.
        Spanned spannedName = Html.fromHtml("<b>Name: </b>" + hawker.getHawkerName());
        Spanned spannedValidFrom = Html.fromHtml("<b>Valid From: </b>" + hawker.getValidFrom());
        Spanned spannedValidUpto = Html.fromHtml("<b>Valid To: </b>" + hawker.getValidUpto());
        Spanned spannedEmail = Html.fromHtml("<b>Email: </b>" + hawker.getEmail());
        Spanned spannedMobile = Html.fromHtml("<b>Mo: </b>" + hawker.getMobileNo());
        Spanned spannedStatus = Html.fromHtml("<b>Status: </b>" + statusName);
        Spanned spannedOfficer = Html.fromHtml("<b>Inspection By: </b>" + hawker.getOfficerName());

        // The URI is the base URL followed by the stored image name. It is set on every bind, so a
        // recycled row always shows the current hawker's photo.
        Uri uri = Uri.parse(ApiClient.IMAGE_BASE_URL + hawker.getHawkerImage());
        currentHolder.imageView.setImageURI(uri);
        currentHolder.nameView.setText(spannedName);
        currentHolder.validFromView.setText(spannedValidFrom);
        currentHolder.validUptoView.setText(spannedValidUpto);
        currentHolder.emailView.setText(spannedEmail);
        currentHolder.mobileView.setText(spannedMobile);
        currentHolder.statusView.setText(spannedStatus);

        return convertView;
    }

    private class HawkerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) { // Filter query result

                List<HawkerModel> tempHawkers = new ArrayList<>();

                // Search content in new array
                for (HawkerModel hawker : allHawkers) {
                    String searchString = hawker.getEmail() + " " + hawker.getMobileNo();
                    if (searchString.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempHawkers.add(hawker);
                    }
                }

                results.count = tempHawkers.size();
                results.values = tempHawkers;
            } else { // Default
                results.count = allHawkers.size();
                results.values = allHawkers;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after performFiltering. Swapping in the new list and calling
            // notifyDataSetChanged makes the list view redraw from the results.
            filteredHawkers = (List<HawkerModel>) results.values;
            notifyDataSetChanged();
        }
    }

    public class HawkerViewHolder {

        SimpleDraweeView imageView;
        TextView nameView, validFromView, validUptoView, emailView, mobileView, statusView, viewButton;

    }
}
