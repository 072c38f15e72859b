/*
 * Binds StaffReport items to ListView rows, one row per report. Each row shows the report's title,
 * a count of its records split by status, and the report's own out count. The detail LinearLayout
 * in every row is always hidden. Rows are recycled through a holder stored as the view's tag, so
 * the findViewById lookups run only when a row is first inflated.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrotor.manacle.R;
import com.calrotor.manacle.model.StaffReport;

import java.util.ArrayList;

public class AttendanceAdapter2 extends BaseAdapter {
	/**
	 * Reassigned on every getView call, so it only refers to the holder of the row bound most
	 * recently.
	 */
	AttendanceViewHolder holder;
	ArrayList<StaffReport> items;
	Context context;

	public AttendanceAdapter2(ArrayList<StaffReport> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This new holder is kept only when a row is inflated; a recycled view replaces it with
		// the holder already tagged on it.
		holder = new AttendanceViewHolder();
		final StaffReport item = items.get(position);
		if (convertView == null) {
			convertView = View.inflate(context,
					R.layout.fragment_attendanceadapter, null);
			holder.tvTotal = (TextView) convertView.findViewById(R.id.tv_total);
			holder.tvIn = (TextView) convertView.findViewById(R.id.tv_in);
			holder.tvOut = (TextView) convertView.findViewById(R.id.tv_out);
			holder.tvOutName = (TextView) convertView.findViewById(R.id.tv_out_name);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linear_layout);
			convertView.setTag(holder);
		} else {
			holder = (AttendanceViewHolder) convertView.getTag();
		}

		// records with status 1 count as "in", all others as "out"
		int in = 0;
		int out = 0;
		// For records with statuses 1, 3, 1 this gives in = 2 and out = 1.
		for(int k =0;k<item.getRecords().size();k++)
		{
			if(item.getRecords().get(k).getStatus()==1)
			{
				in++;
			}
			else
			{
				out++;
			}
		}
		holder.tvTotal.setText(item.getTitle());
		// The computed non-"in" tally goes to tvOutName, while tvOut shows the report's own
		// getOutCount value.
		holder.tvOutName.setText(String.valueOf(out));
		holder.tvIn.setText(String.valueOf(in));
		holder.tvOut.setText(String.valueOf(item.getOutCount()));
		holder.linearLayout.setVisibility(View.GONE);

		return convertView;
	}

	public class AttendanceViewHolder {
		TextView tvTotal, tvOut, tvIn, tvOutName, tvName;
		LinearLayout linearLayout;

	}
}
