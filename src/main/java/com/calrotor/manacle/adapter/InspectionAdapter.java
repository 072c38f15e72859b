/*
 * Shows Challan records as numbered list rows. When a row is inflated, the layout's status,
 * comment, bookmark, checkbox and indicator views are hidden once. Each bind loads the challan
 * image through an 80 by 80 image controller and fills four fields whose bold labels come from
 * HTML markup passed to Html.fromHtml. Rows are recycled through a tagged holder: the hiding runs
 * only at inflation, and the per-row values are set on every bind.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.Challan;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class InspectionAdapter extends BaseAdapter {
    private String tag = this.getClass().getSimpleName();
    private Activity activity;
    private ArrayList<Challan> items;
    private int moduleId;

    public InspectionAdapter(Activity activity, ArrayList<Challan> items) {
        this.activity = activity;
        this.items = items;
        this.moduleId = AppUtils.getPreferences(activity).getInt("module_id", -1927);
    }

    /**
     * Typed accessor shared by getItem and getView; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public Challan getItemAt(int position) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InspectionAdapter.InspectionViewHolder holder;
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_inspections, parent, false);
            holder = new InspectionAdapter.InspectionViewHolder();
            holder.image = (SimpleDraweeView) view.findViewById(R.id.image);
            holder.serialNum = (TextView) view.findViewById(R.id.serial_num_text_view);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.category = (TextView) view.findViewById(R.id.tv_category);
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.circle = (TextView) view.findViewById(R.id.tv_circle);
            holder.phone = (TextView) view.findViewById(R.id.tv_phone);
            holder.history = (TextView) view.findViewById(R.id.tv_history);

            // hide uneccessary views
            view.findViewById(R.id.tv_status).setVisibility(View.GONE);
            view.findViewById(R.id.tv_comment).setVisibility(View.GONE);
            view.findViewById(R.id.tv_bookmark).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.check_select_box).setVisibility(View.INVISIBLE);
            view.findViewById(R.id.indicator_icon).setVisibility(View.INVISIBLE);

            view.setTag(holder);
        } else {
            // A recycled view was already set up when it was first inflated, so it only needs its
            // tagged holder.
            view = convertView;
            holder = (InspectionAdapter.InspectionViewHolder) view.getTag();
        }

        Challan challan = getItemAt(position);

        // A null entry skips binding, so the recycled row keeps whatever it showed last.
        if (challan != null) {
            // The image URL is the API image base URL with the challan's image name appended,
            // requested at 80 by 80.
            holder.image.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL + challan.getImage(), 80, 80));
            // Numbering is 1-based from the position, so position 0 shows "1. " and position 9
            // shows "10. ".
            holder.serialNum.setText((position + 1) + ". ");
            holder.name.setText("Challan #" + challan.getChallanNumber());
            // Only the label is inside the strong tags, so the label is bold and the value that
            // follows is in normal weight.
            holder.category.setText(Html.fromHtml("<strong>Offender Name: </strong>" + challan.getOffenderFirstName()));
            holder.date.setText(Html.fromHtml("<strong>Created At: </strong>" + challan.getCreatedAt()));
            holder.circle.setText(Html.fromHtml("<strong>Section Act: </strong>" + challan.getSectionAct()));
            holder.phone.setText(Html.fromHtml("<strong>Remarks: </strong>" + challan.getRemarks()));
        }
        return view;
    }


    /**
     * The holder fields are named after the layout ids, not the content: category shows the
     * offender name, date the creation time, circle the section act and phone the remarks.
     */
    public class InspectionViewHolder {
        SimpleDraweeView image;
        TextView name;
        TextView category;
        TextView date;
        TextView circle;
        TextView phone;
        TextView history;
        TextView serialNum;
    }
}
