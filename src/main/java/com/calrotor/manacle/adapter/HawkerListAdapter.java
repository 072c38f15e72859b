/*
 * Shows OfficerProfile entries as hawker rows with a photo, name, validity dates, email, mobile
 * and status name, and filters them by email or mobile. The constructor copies the given list into
 * filteredHawkers, which every count, item and bind reads. HawkerFilter replaces filteredHawkers
 * on each pass, and an empty query publishes the original hawkers list itself. The status name
 * comes from matching the hawker's status id against the categories list.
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
import com.calrotor.manacle.model.OfficerProfile;

import java.util.ArrayList;
import java.util.List;

public class HawkerListAdapter extends BaseAdapter implements Filterable {
    Context context;
    List<OfficerProfile> hawkers;
    /**
     * Holder of the row bound most recently; getView replaces it on each call.
     */
    HawkerViewHolder holder;
    private HawkerFilter filter;
    private List<OfficerProfile> filteredHawkers;
    private ArrayList<ComplaintStatus> categories;
    private int mode;
    private SharedPreferences prefs;
    private String className = getClass().getSimpleName();
    private int moduleId;

    public HawkerListAdapter(List<OfficerProfile> hawkers, ArrayList<ComplaintStatus> categories,
                             Context context, int mode) {
        this.hawkers = hawkers;
        this.categories = categories;
        this.context = context;
        this.filteredHawkers = new ArrayList<>();
        this.filteredHawkers.addAll(hawkers);
        this.mode = mode;
        prefs = context.getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        // Read once at construction, with 0 as the default, so a later change to the stored module
        // id does not reach this adapter.
        moduleId = prefs.getInt("module_id", 0);
    }

    public OfficerProfile getHawker(int position) {
        return filteredHawkers.get(position);
    }

    @Override
    public int getCount() {
        return filteredHawkers.size();
    }

    @Override
    public Filter getFilter() {
        if (filter == null) {
            filter = new HawkerFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int i) {
        return getHawker(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new HawkerViewHolder();
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.layout_hawker_list_item, null);
            holder.image = view.findViewById(R.id.image);
            holder.hawkerName = view.findViewById(R.id.tv_hawkerName);
            holder.validFrom = view.findViewById(R.id.tv_validfrom);
            holder.validUpto = view.findViewById(R.id.tv_validupto);
            holder.email = view.findViewById(R.id.tv_email);
            holder.mobile = view.findViewById(R.id.tv_mobile);
            holder.status = view.findViewById(R.id.tv_status);


            // With the holder in the tag, a recycled row skips the view lookups when it is bound
            // again.
            view.setTag(holder);

        } else {
            holder = (HawkerViewHolder) view.getTag();
        }

        // The position indexes the filtered list.
        final OfficerProfile hawker = getHawker(i);
        Spanned hawkerName = Html.fromHtml("<b>Name: </b>" + hawker.getFirstName() + " " + hawker.getLastName());
        Spanned valid_from = Html.fromHtml("<b>Valid From: </b>" + hawker.getValidFrom());
        Spanned valid_to = Html.fromHtml("<b>Valid To: </b>" + hawker.getValidUpto());
        Spanned email = Html.fromHtml("<b>Email: </b>" + hawker.getEmail());
        Spanned mobile = Html.fromHtml("<b>Mo: </b>" + hawker.getMobileNo());
        // The name of the status whose id the hawker holds; none matching leaves it empty.
        String statusName = "";
        // Every category is checked with no early exit, so if several share the id the last one
        // wins. For example, categories (1, "Active") and (2, "Expired") with status 2 give
        // "Expired".
        for (ComplaintStatus category : categories) {
            if (category.getId() == hawker.getHawkerStatus()) {
                statusName = category.getName();
            }
        }
        Spanned status = Html.fromHtml("<b>Status: </b>" + statusName);
        // The URL is the image base URL followed by the hawker's image name.
        Uri uri = Uri.parse(ApiClient.IMAGE_BASE_URL + hawker.getImageName());
        holder.image.setImageURI(uri);
        holder.hawkerName.setText(hawkerName);
        holder.validFrom.setText(valid_from);
        holder.validUpto.setText(valid_to);
        holder.email.setText(email);
        holder.mobile.setText(mobile);
        holder.status.setText(status);

        return view;
    }

    public class HawkerViewHolder {
        SimpleDraweeView image;
        TextView hawkerName;
        TextView validFrom;
        TextView validUpto;
        TextView email;
        TextView mobile;
        TextView status;

    }

    /**
     * Searches only email and mobile, joined with a space and compared in lower case. For example,
     * the query "98" matches any hawker whose mobile number contains "98".
     */
    private class HawkerFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() > 0) {
                List<OfficerProfile> filterHawker = new ArrayList<>();
                for (OfficerProfile hawkerProfile : hawkers) {
                    String merge = hawkerProfile.getEmail() + " " + hawkerProfile.getMobileNo();
                    if (merge.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filterHawker.add(hawkerProfile);
                    }
                }
                results.count = filterHawker.size();
                results.values = filterHawker;
            } else {
                results.count = hawkers.size();
                // An empty or null query returns the source list itself, not a copy.
                results.values = hawkers;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the list that count, item and bind read, then triggers a redraw.
            filteredHawkers = (List<OfficerProfile>) results.values;
            notifyDataSetChanged();
        }
    }
}
