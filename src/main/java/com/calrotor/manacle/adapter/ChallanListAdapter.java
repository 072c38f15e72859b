/*
 * Feeds a ListView with one row per challan summary, read from the list passed to the constructor.
 * getView inflates the challan_view_list layout only when no recycled row is offered and caches
 * its child views in a holder kept as the view tag. It then fills every label and the image from
 * the summary at that position, so each bind overwrites all of the row's content.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.model.ChallanSummaryModel;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class ChallanListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The same list object the caller passed in; count and items are read from it on every call,
     * so the caller's changes show after notifyDataSetChanged.
     */
    ArrayList<ChallanSummaryModel> challans;

    public ChallanListAdapter(Context mContext, ArrayList<ChallanSummaryModel> challans) {
        context = mContext;
        this.challans = challans;
    }

    public ChallanSummaryModel getChallan(int position) {
        return challans.get(position);
    }

    @Override
    public int getCount() {
        return challans.size();
    }

    @Override
    public Object getItem(int position) {
        return getChallan(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id shifts when rows before it are inserted or
        // removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ChallanListViewHolder challanListViewHolder = null;
        // A null convertView means there is no row to recycle, so a new one is inflated with the
        // parent for layout params but not attached; otherwise the holder from the tag saves
        // repeated findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.challan_view_list, parent, false);
            challanListViewHolder = new ChallanListViewHolder();
            challanListViewHolder.remarks = (TextView) convertView.findViewById(R.id.tv_challan_remarks);
            challanListViewHolder.challanNumber = (TextView) convertView.findViewById(R.id.tv_challan_number);
            challanListViewHolder.challanImage = (SimpleDraweeView) convertView.findViewById(R.id.sv_view_challan);
            challanListViewHolder.sectionAct = (TextView) convertView.findViewById(R.id.tv_section_act);
            challanListViewHolder.amount = (TextView) convertView.findViewById(R.id.tv_challan_amount);
            challanListViewHolder.hawkerName = (TextView) convertView.findViewById(R.id.tv_hawker_name);
            challanListViewHolder.customAddress = (TextView) convertView.findViewById(R.id.tv_customer_address);
            challanListViewHolder.createdAt = (TextView) convertView.findViewById(R.id.tv_created_at);
            challanListViewHolder.createdBy = (TextView) convertView.findViewById(R.id.tv_created_by);
            convertView.setTag(challanListViewHolder);
        } else {
            challanListViewHolder = (ChallanListViewHolder) convertView.getTag();
        }
        ChallanSummaryModel challan = getChallan(position);

        // The URI is built even when the image path is null or empty, but it is only applied in
        // the branch below that checks for a non-empty path.
        Uri parsedUri = Uri.parse(ApiClient.BASE_URL + challans.get(position).getImage());

        challanListViewHolder.challanNumber.setText("Challan No: " + challan.getChallanNo());
        challanListViewHolder.remarks.setText("Remarks: " + challan.getRemarks());
        challanListViewHolder.sectionAct.setText("Section Act: " + challan.getSectionAct());
        challanListViewHolder.amount.setText("Challan Amount: " + challan.getChallanAmount());
        challanListViewHolder.hawkerName.setText("Hawker Name: " + challan.getHawkerName());
        challanListViewHolder.customAddress.setText("Custom Address: " + challan.getCustomerAddress());
        // The creation time goes through AppUtils.formatDate, so its display format is set there.
        challanListViewHolder.createdAt.setText("Created At: " + AppUtils.formatDate(challan.getCreatedAt()));
        challanListViewHolder.createdBy.setText("Created By: " + challan.getCreatedBy());
        // Both branches set the image, so a recycled row never keeps the previous challan's
        // picture; a null or empty path shows the no-image placeholder.
        if (challans.get(position).getImage() != null && !challans.get(position).getImage().isEmpty()) {
            challanListViewHolder.challanImage.setImageURI(parsedUri);
        } else {
            challanListViewHolder.challanImage.setImageResource(R.drawable.place_holder_no_image);
        }
        return convertView;
    }

    /**
     * Holds the row's child views so each bind only sets text and image.
     */
    private class ChallanListViewHolder {
        TextView challanNumber, remarks, sectionAct, amount, hawkerName, customAddress, createdAt, createdBy;
        SimpleDraweeView challanImage;
    }
}
