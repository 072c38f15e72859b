/*
 * Backs a plain list of text rows, each drawn with a chevron and, when an icon list is given, a
 * leading icon taken from the same position. A recycled row reuses the holder stored in its tag,
 * so only the text and drawables are reset on each bind.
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

public class ContentListAdapter4 extends BaseAdapter {

    private ArrayList<String> items;
    /**
     * Drawable resource ids parallel to items; may be null, and when present it must hold at least
     * as many entries as items, or getView throws for the later positions.
     */
    private ArrayList<Integer> icons;
    private Context context;

    public ContentListAdapter4(Context context, ArrayList<String> items, ArrayList<Integer> icons) {
        this.context = context;
        this.items = items;
        this.icons = icons;
    }

    public String getText(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getText(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContentViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_content_list_view, parent, false);

            // View Initializations
            viewHolder = new ContentViewHolder();
            viewHolder.label = (TextView) convertView.findViewById(R.id.list_content_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContentViewHolder) convertView.getTag();
        }
        viewHolder.label.setText(getText(position));
        // With icons, the icon sits on the left and the chevron on the right; without them, the
        // chevron moves into the left slot.
        if(icons != null){
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, R.drawable.ic_chevron_right_24dp, 0);
        }else {
            viewHolder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_right_24dp, 0, 0, 0);
        }
        return convertView;
    }

    private class ContentViewHolder {
        TextView label;
    }
}
