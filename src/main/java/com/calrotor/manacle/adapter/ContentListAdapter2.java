/*
 * Supplies list rows that each show a label with an icon on the left and a chevron on the right.
 * The label and icon for a row are taken from the same position in two parallel lists. A row view
 * is inflated only when none is passed in for reuse. Its TextView is cached in a holder stored as
 * the view's tag, so recycled rows skip the lookup.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;

import java.util.ArrayList;

public class ContentListAdapter2 extends BaseAdapter {
    private ArrayList<String> labels;
    private ArrayList<Integer> icons;
    private Context context;
    /**
     * The count comes from labels, so icons must have at least as many entries or getView throws
     * for the extra positions.
     */
    public ContentListAdapter2(Context context,ArrayList<String> labels, ArrayList<Integer> icons) {
        this.context=context;
        this.labels = labels;
        this.icons=icons;
    }

    public String getLabel(int position){
        return String.valueOf(labels.get(position));
    }

    @Override
    public int getCount() {
        return labels.size();
    }

    @Override
    public Object getItem(int position) {
        return getLabel(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ContentListViewHolder{
        TextView labelView;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ContentListViewHolder holder;
        if(view==null){
            view= LayoutInflater.from(context).inflate(R.layout.layout_content_list_view,viewGroup,false);
            holder=new ContentListViewHolder();

            holder.labelView =(TextView)view.findViewById(R.id.list_content_text_view);

            view.setTag(holder);
        }
        else {
            holder =(ContentListViewHolder)view.getTag();
        }
        holder.labelView.setText(labels.get(position));
        // A resource id of 0 means no drawable on that side, so only the left and right drawables
        // are set.
        holder.labelView.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0,
                R.drawable.ic_chevron_right_24dp,0);

        return view;
    }
}
