/*
 * Binds a list of AssignedCount entries into rows of the assign_to_me layout. Each row shows a
 * color swatch tinted with the entry's color, a bold name and a bold count. A ViewHolder caches
 * the row's child views on the view's tag when a row is first inflated, so recycled rows only
 * rebind data. Positions double as item ids.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.AssignedCount;

import java.util.ArrayList;

public class AssignToMeAdapter extends BaseAdapter {
    private ArrayList<AssignedCount> items;
    private Context context;

    public AssignToMeAdapter(Context context, ArrayList<AssignedCount> items)
    {
        this.items = items;
        this.context = context;
    }


    public AssignedCount getEntry(int position) {

        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The holder made here is kept only when a new row is inflated; for a recycled row it is
        // replaced by the one stored in the tag.
        ViewHolder holder = new ViewHolder();
        final AssignedCount entry = getEntry(position);

        if (convertView == null) {

            convertView = View.inflate(context, R.layout.assign_to_me, null);

            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.countIcon = (ImageView)convertView.findViewById(R.id.iv_count_icon);
            holder.countValue = (TextView)convertView.findViewById(R.id.tv_count_value);
            holder.colorIcon = (ImageView) convertView.findViewById(R.id.iv_name_color_icon);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (entry != null) {

            // parseColor accepts strings such as "#FF8800" and throws IllegalArgumentException for
            // text it cannot parse, so each entry's color must be in a form it knows.
            int hexColor = Color.parseColor(entry.getColor());
            holder.colorIcon.setColorFilter(hexColor);

            holder.name.setText(Html.fromHtml("<strong>"+entry.getName()+"</strong>"));

            holder.countValue.setText(Html.fromHtml("<strong>"+ entry.getCount() +"</strong>"));



        }

        return convertView;
    }


    public class ViewHolder {

        TextView name;
        TextView countValue;
        ImageView countIcon;
        ImageView colorIcon;
    }
}
