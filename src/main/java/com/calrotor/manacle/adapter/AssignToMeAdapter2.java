/*
 * Shows each CategoryItem as a row with a bolded name, a bolded count and an icon tinted with the
 * item's color. getView inflates assign_to_me only when no recycled view is given, caches the
 * child views it looks up in an AssignViewHolder stored as the view's tag, and rebinds the text
 * and tint on every call. The list is kept by reference, so changes the caller makes to it appear
 * on the next redraw.
 */
package com.calrotor.manacle.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.CategoryItem;
import com.calrotor.manacle.model.Complaint2;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.network.OfficerApiService;

import java.util.ArrayList;

public class AssignToMeAdapter2 extends BaseAdapter {

    int mode;
    ArrayList<Complaint2> selectedItems;
    private Context context;
    private ArrayList<CategoryItem> items;
    private AssignViewHolder holder;
    OfficerApiService apiService;
    ProgressDialog progressDialog;

    /**
     * Keeps the caller's list and mode as given, and also builds a ProgressDialog on this context
     * and an OfficerApiService from ApiClient's shared client.
     */
    public AssignToMeAdapter2(Context context, ArrayList<CategoryItem> items, int mode) {
        this.items = items;
        this.context = context;
        this.mode = mode;
        progressDialog = new ProgressDialog(context);
        apiService = ApiClient.getClient().create(OfficerApiService.class);
        this.selectedItems = new ArrayList<>();
    }

    public CategoryItem getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the row positions, so they change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        holder = new AssignViewHolder();
        final CategoryItem complaint = getItemAt(position);

        if (convertView == null) {
            convertView = View.inflate(context, R.layout.assign_to_me, null);

            holder.nameText = convertView.findViewById(R.id.tv_name);
            holder.countIcon = convertView.findViewById(R.id.iv_count_icon);
            holder.countText = convertView.findViewById(R.id.tv_count_value);
            holder.colorIcon = convertView.findViewById(R.id.iv_name_color_icon);
            holder.layout = convertView.findViewById(R.id.coordinatorLayout);

            convertView.setTag(holder);

        } else {
            holder = (AssignViewHolder) convertView.getTag();
        }

        // Color.parseColor throws IllegalArgumentException unless the string is in a form such as
        // "#RRGGBB", e.g. "#FF8800", so every item needs a valid color.
        int color = Color.parseColor(complaint.getColor());

        holder.colorIcon.setColorFilter(color);
        // Wrapping the value in strong makes it bold; the name itself is also parsed as HTML, so
        // any tags it holds are rendered.
        holder.nameText.setText(Html.fromHtml("<strong>" + complaint.getName() + "</strong>"));
        holder.countText.setText(Html.fromHtml("<strong>" + complaint.getCount() + "</strong>"));

        return convertView;
    }

    public class AssignViewHolder {
        TextView nameText, countText;
        ImageView countIcon, colorIcon;
        CoordinatorLayout layout;
    }
}
