/*
 * Lists draft menu entries, each with a title, a leading icon and an optional count. getView
 * reuses rows through a holder kept in the view tag and binds the ChallanMenuItem at that
 * position, hiding the count label when the item has no count text.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.mchallan.ChallanMenuItem;

import java.util.ArrayList;

public class DraftsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the caller's changes show after notifyDataSetChanged.
     */
    private ArrayList<ChallanMenuItem> drafts;

    public DraftsAdapter(Context context, ArrayList<ChallanMenuItem> drafts) {
        this.context = context;
        this.drafts = drafts;
    }

    private class DraftViewHolder {
        TextView contentText;
        TextView countText;
    }

    public ChallanMenuItem getDraft(int position) {
        return drafts.get(position);
    }

    @Override
    public int getCount() {
        return drafts.size();
    }

    @Override
    public Object getItem(int position) {
        return getDraft(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ChallanMenuItem item = drafts.get(position);

        DraftViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_drafts_list_view, parent, false);
            viewHolder = new DraftViewHolder();
            viewHolder.countText = (TextView) convertView.findViewById(R.id.item_count_text_view);
            viewHolder.contentText = (TextView) convertView.findViewById(R.id.list_content_text_view);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DraftViewHolder) convertView.getTag();
        }

        viewHolder.contentText.setText(item.getTitle());
        // The icon resource is drawn left of the title at its intrinsic size; a value of 0 draws
        // no icon.
        viewHolder.contentText.setCompoundDrawablesWithIntrinsicBounds(item.getIconRes(), 0, 0, 0);
        viewHolder.countText.setTypeface(null, Typeface.BOLD);

        // The count is shown only for non-null, non-empty text and is set to GONE otherwise, so a
        // recycled row never keeps another draft's count and takes no space for it.
        if (item.getCountText() != null && !item.getCountText().isEmpty()) {
            viewHolder.countText.setVisibility(View.VISIBLE);
            viewHolder.countText.setText(item.getCountText());
        } else {
            viewHolder.countText.setVisibility(View.GONE);
        }

        return convertView;
    }
}
