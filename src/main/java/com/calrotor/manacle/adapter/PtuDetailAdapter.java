/*
 * Lists locations, showing for each one a name line, its title and its address. getView inflates
 * the row layout only when no recycled view is supplied, and keeps the three TextViews in a holder
 * set as the view's tag. The label prefixes are hard-coded in getView.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.PTUDetailActivity;
import com.calrotor.manacle.model.LocationModel;

import java.util.ArrayList;

public class PtuDetailAdapter extends BaseAdapter {


    private Context context;
    private ArrayList<LocationModel> ptus;

    public PtuDetailAdapter(Context context, ArrayList<LocationModel> ptus) {
        this.context = context;
        this.ptus = ptus;
    }

    /**
     * getItem returns this text, which is the LocationModel's toString() result, not the model
     * itself.
     */
    public String getItemText(int position) {
        return String.valueOf(ptus.get(position));
    }

    @Override
    public int getCount() {
        return ptus.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        PtuViewHolder viewHolder;
        if (convertView == null) {
            // Inflating against the parent without attaching uses the ListView's layout params;
            // the ListView adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_ptu_detail, parent, false);
            viewHolder = new PtuViewHolder();
            viewHolder.name = convertView.findViewById(R.id.tv_ptu_name);
            viewHolder.title = convertView.findViewById(R.id.tv_ptu_title);
            viewHolder.address = convertView.findViewById(R.id.tv_ptu_address);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PtuViewHolder) convertView.getTag();
        }

        PTUDetailActivity ptuDetailActivity = new PTUDetailActivity();
        LocationModel ptu = ptus.get(position);
        viewHolder.name.setText("Feature CLA: " + ptuDetailActivity.shortName);
        // Title and address come from the row's LocationModel. String concatenation prints a null
        // value as "null".
        viewHolder.title.setText("Title: " +  ptu.getTitle());
        viewHolder.address.setText("Address: " + ptu.getAddress());

        return convertView;
    }

    private class PtuViewHolder {
        TextView name, title;
        TextView address;
    }
}
