/*
 * Shows officer profiles as one-line text rows. Each row has a chevron on the right and, when an
 * icon list is given, a per-row icon on the left; without icons the chevron moves to the left.
 * setItems swaps the backing list and redraws.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.OfficerProfile;

import java.util.ArrayList;

public class ContentListAdapter5 extends BaseAdapter {

  private ArrayList<OfficerProfile> items;
  private Context context;
  private ArrayList<Integer> icons;

  public ContentListAdapter5(Context context, ArrayList<OfficerProfile> items, ArrayList<Integer> icons) {
    this.context = context;
    this.items = items;
    this.icons = icons;
  }

  public String getLabel(int position) {
    // First and last names are joined with no separator, so "Ann" and "Lee" give "AnnLee".
    return   items.get(position).getFirstName()+items.get(position).getLastName();
  }

  public void setItems(ArrayList<OfficerProfile> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getCount() {
    return items.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the label String, not the OfficerProfile.
    return getLabel(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    ContentViewHolder holder;

    if (convertView == null) {
      convertView = LayoutInflater.from(context).inflate(R.layout.layout_content_list_view, parent, false);

      holder = new ContentViewHolder();
      holder.label = (TextView) convertView.findViewById(R.id.list_content_text_view);

      convertView.setTag(holder);
    } else {
      holder = (ContentViewHolder) convertView.getTag();
    }

    holder.label.setText(getLabel(position));

    // icons is indexed by the same position as items, so it must hold at least as many entries as
    // items or get throws IndexOutOfBoundsException.
    if (icons != null) {

      holder.label.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), 0, R.drawable.ic_chevron_right_24dp, 0);

    } else {
      holder.label.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chevron_right_24dp, 0, 0, 0);
    }

    return convertView;
  }



  private class ContentViewHolder {

    TextView label;

  }
}
