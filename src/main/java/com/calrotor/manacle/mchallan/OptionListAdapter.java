/*
 * Supplies rows for a list of text options, each drawn with its own icon on the left and a fixed
 * chevron on the right. items and iconIds are parallel lists read by position, so iconIds must be
 * at least as long as items.
 */
package com.calrotor.manacle.mchallan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;

import java.util.ArrayList;

public class OptionListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> items;
    private ArrayList<Integer> iconIds;

    public OptionListAdapter(Context ctx, ArrayList<String> items, ArrayList<Integer> iconIds){
        // context holds the Context passed in, used only to get an inflater.
        this.context = ctx;
        this.items = items;
        this.iconIds = iconIds;
    }

    public String getTextAt(int position){
        // String.valueOf yields the element's own text, or "null" for a null element.
        return String.valueOf(items.get(position));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return getTextAt(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list keeps
        // its order.
        return i;
    }

    @Override
    public View getView(int i, View v, ViewGroup vg) {
        ViewHolder viewHolder;

        // A recycled row already carries its ViewHolder in its tag, so the view lookup runs only
        // when a row is first inflated.
        if(v==null)
        {
            LayoutInflater inflater = LayoutInflater.from(this.context);
            v = inflater.inflate(R.layout.layout_content_list_view, vg, false);
            viewHolder = new ViewHolder();
            viewHolder.label = v.findViewById(R.id.list_content_text_view);
            v.setTag(viewHolder);

        }
        else
        {
            viewHolder = (ViewHolder) v.getTag();
        }

        viewHolder.label.setText(items.get(i));
        // The icon id passes through String.valueOf and Integer.parseInt and comes back as the
        // same int; the zeros leave top and bottom without a drawable.
        viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(Integer.parseInt(String.valueOf(iconIds.get(i))), 0, R.drawable.ic_chevron_right_24dp,0);

        return v;
    }

    private class ViewHolder
    {
        TextView label;
    }
}
