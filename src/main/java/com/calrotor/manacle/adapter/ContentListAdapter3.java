/*
 * Lists text entries from two parallel lists, each row with its own leading icon and a trailing
 * chevron. contents supplies the text and the row count. icons is read at the same position for a
 * drawable resource, so it must hold at least as many entries as contents. Rows cache their
 * TextView in a ViewHolder on the view tag.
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

public class ContentListAdapter3 extends BaseAdapter {

    private Context context ;
    private ArrayList<String> contents;
    private ArrayList<Integer> icons;


    public ContentListAdapter3(Context context, ArrayList<String> contents, ArrayList<Integer> icons){
        this.context = context;
        this.contents = contents;
        this.icons = icons;
    }

    public String getContent(int position){
        return String.valueOf(contents.get(position));
    }


    @Override
    public int getCount() {
        return contents.size();
    }

    @Override
    public Object getItem(int position) {
        return getContent(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_content_list_view, parent, false);
            viewHolder = new ViewHolder();

            viewHolder.contentText = convertView.findViewById(R.id.list_content_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.contentText.setText(contents.get(position));
        // The left drawable is the icon resource at this position; zero for top and bottom means
        // no drawable there, and the right side always shows the chevron.
        viewHolder.contentText.setCompoundDrawablesWithIntrinsicBounds( icons.get(position), 0, R.drawable.ic_chevron_right_24dp, 0);

        return convertView;
    }

    private class ViewHolder {

        TextView contentText;
    }
}
