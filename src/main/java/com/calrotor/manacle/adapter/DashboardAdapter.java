/*
 * Shows dashboard tiles built from a list of string maps, each read by key: "icon_url" for the
 * image and "name" for the label. Row views are inflated once and their holder is kept as the tag
 * for reuse.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

public class DashboardAdapter extends BaseAdapter {

    /**
     * Each map is read with the keys "icon_url" and "name"; a missing key yields null for that
     * field.
     */
    private List<HashMap<String, String>> items;
    private Context context;

    public DashboardAdapter(Context context, List<HashMap<String, String>> items) {
        this.context = context;
        this.items = items;
    }

    public HashMap<String, String> getItemMap(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemMap(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        DashboardViewHolder viewHolder;
        if (view == null) {
            viewHolder = new DashboardViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.fragment_dashboardadapter, parent, false);

            viewHolder.image = (SimpleDraweeView) view.findViewById(R.id.dashboard_image) ;
            viewHolder.label = (TextView) view.findViewById(R.id.dashboard_text);
            view.setTag(viewHolder);

        } else {
            viewHolder = (DashboardViewHolder) view.getTag();
        }
        // Logs each bound URL; String.valueOf turns an absent key into the text "null".
        Log.v("Dashboard Images: ", String.valueOf(getItemMap(position).get("icon_url")));
        // A null icon_url sets a null controller, so a recycled tile does not keep the previous
        // tile's controller; otherwise AppUtils.getImageController builds one from the URL with
        // the arguments 10 and 10.
        viewHolder.image.setController(getItemMap(position).get("icon_url") == null ? null : AppUtils.getImageController(getItemMap(position).get("icon_url"), 10,10));
        viewHolder.label.setText(getItemMap(position).get("name"));
        return view;
    }

    public class DashboardViewHolder {
        SimpleDraweeView image;
        TextView label;
    }
}
