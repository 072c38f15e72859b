/*
 * Shows a list of challan drafts, each with a checkbox, and keeps a running count of checked
 * drafts in the sync button label held by MChallanDraftsActivity. The constructor seeds the count
 * and the label. getView binds a recycled row to a draft and reattaches the activity's two
 * select-all toggle buttons. Row checkbox clicks and the toggles both change the drafts' selected
 * flags, update selectedCount, rewrite the label and call notifyDataSetChanged so rows redraw from
 * those flags. The activity's static buttons must exist before the adapter is built.
 */
package com.calrotor.manacle.mchallan;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrotor.manacle.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChallanDraftAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ChallanDraft> drafts;
    /**
     * Number of drafts counted as selected; changed by checkbox clicks and the two toggle buttons,
     * and shown in the sync button label.
     */
    private int selectedCount = 0;

    ChallanDraftAdapter(Context context, ArrayList<ChallanDraft> drafts) {
        this.context = context;
        this.drafts = drafts;
        // Starts at the list size, so with three drafts the label reads Sync m-Challan (3).
        selectedCount = drafts.size();
        MChallanDraftsActivity.syncChallanButton.setText(Html.fromHtml("<strong> Sync m-Challan </strong>(" + String.valueOf(selectedCount) + ")"));
    }

    public ChallanDraft getDraft(int position) {
        return drafts.get(position);
    }

    /**
     * Hands back the adapter's own list, so callers read the selected flags set here.
     */
    public ArrayList<ChallanDraft> getDrafts() {
        return drafts;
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        ChallanDraft draft = drafts.get(position);

        int red = Color.parseColor("#FF0000");
        int green = Color.parseColor("#008000");

        // Builds a new row only when there is none to reuse; the holder is stored as the row tag
        // so later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.m_challan_draft_list, parent, false);

            holder = new ViewHolder();

            holder.rightIcon = (ImageView) convertView.findViewById(R.id.right_icon);
            holder.summaryImage = (CircleImageView) convertView.findViewById(R.id.sv_view_complaint_summary);
            holder.selectBox = (CheckBox) convertView.findViewById(R.id.check_select_box);
            holder.challanTypeText = (TextView) convertView.findViewById(R.id.tv_challan_type);
            holder.offenderNameText = (TextView) convertView.findViewById(R.id.tv_offender_name);
            holder.pagesText = (TextView) convertView.findViewById(R.id.tv_stepper_filled);
            holder.statusText = (TextView) convertView.findViewById(R.id.tv_challan_status);

            // Attached once per inflated row; it reads the draft from the checkbox tag rather than
            // the position, because the row may later show another draft.
            holder.selectBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    ChallanDraft draft = (ChallanDraft) cb.getTag();
                    // isChecked already holds the new state after the click, so checking adds one
                    // to the count and unchecking takes one away.
                    if (cb.isChecked()) {
                        selectedCount++;
                        draft.setSelected(true);
                        notifyDataSetChanged();
                        MChallanDraftsActivity.syncChallanButton.setText(Html.fromHtml("<strong> Sync m-Challan </strong>(" + String.valueOf(selectedCount) + ")"));
                    } else {
                        selectedCount--;
                        draft.setSelected(false);
                        notifyDataSetChanged();
                        MChallanDraftsActivity.syncChallanButton.setText(Html.fromHtml("<strong> Sync m-Challan </strong>(" + String.valueOf(selectedCount) + ")"));
                    }
                }
            });

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Re-pointed on each bind, so the click listener above acts on the draft this recycled row
        // now shows, and the check state is restored from that draft's flag.
        holder.selectBox.setTag(drafts.get(position));
        holder.selectBox.setChecked(drafts.get(position).isSelected());
        holder.challanTypeText.setText(Html.fromHtml("<strong>Challan Type: </strong>" + draft.getChallanType()));
        holder.offenderNameText.setText(Html.fromHtml("<strong>Offender Name: </strong>" + draft.getOffenderName()));

        // Challan type 5 counts pages out of 2, unless a third page is filled
        if (Integer.parseInt(draft.getChallanTypeId()) == 5) {
            if (draft.getPagesFilled().equals("1")) {
                holder.pagesText.setText(Html.fromHtml("<strong>Pages Filled: </strong>" + draft.getPagesFilled() + "/2"));
            } else if (draft.getPagesFilled().equals("2")) {
                holder.pagesText.setText(Html.fromHtml("<strong>Pages Filled: </strong>" + draft.getPagesFilled() + "/2"));
            } else if (draft.getPagesFilled().equals("3")) {
                holder.pagesText.setText(Html.fromHtml("<strong>Pages Filled: </strong>" + draft.getPagesFilled() + "/3"));
            }
        } else {
            // Every other type is shown out of 3, e.g. 1/3.
            holder.pagesText.setText(Html.fromHtml("<strong>Pages Filled: </strong>" + draft.getPagesFilled() + "/3"));
        }

        // Only status "1" counts as complete and is drawn green; any other value shows Incomplete
        // in red.
        if (draft.getChallanStatus().equals("1")) {
            holder.statusText.setText(Html.fromHtml("<strong>Challan Status: </strong>" + "Complete"));
            holder.statusText.setTextColor(green);
        } else {
            holder.statusText.setText(Html.fromHtml("<strong>Challan Status: </strong>" + "Incomplete"));
            holder.statusText.setTextColor(red);
        }

        // Loads the image straight from its file path when one is set; a null or empty path falls
        // back to the placeholder.
        if (draft.getImagePath() != null && !draft.getImagePath().isEmpty()) {
            Drawable d = Drawable.createFromPath(draft.getImagePath());
            holder.summaryImage.setImageDrawable(d);
        } else
            holder.summaryImage.setImageResource(R.drawable.place_holder_no_image);

        // Reassigned on every bind, replacing the previous listener. It clears all flags, zeroes
        // the count and swaps this button for the second one so the user can select all again.
        MChallanDraftsActivity.unselectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < drafts.size(); i++)
                    drafts.get(i).setSelected(false);
                selectedCount = 0;
                MChallanDraftsActivity.syncChallanButton.setText(Html.fromHtml("<strong> Sync m-Challan </strong>(" + String.valueOf(selectedCount) + ")"));
                MChallanDraftsActivity.unselectSecondButton.setVisibility(View.VISIBLE);
                MChallanDraftsActivity.unselectButton.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        });

        // Reverse of the toggle above: selects every draft, sets the count to the list size and
        // shows the first button again.
        MChallanDraftsActivity.unselectSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < drafts.size(); i++)
                    drafts.get(i).setSelected(true);
                selectedCount = drafts.size();
                MChallanDraftsActivity.syncChallanButton.setText(Html.fromHtml("<strong> Sync m-Challan </strong>(" + String.valueOf(selectedCount) + ")"));
                MChallanDraftsActivity.unselectButton.setVisibility(View.VISIBLE);
                MChallanDraftsActivity.unselectSecondButton.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Caches a row's child views so a reused row is rebound without looking them up again.
     */
    private class ViewHolder {
        private ImageView rightIcon;
        private CircleImageView summaryImage;
        private CheckBox selectBox;
        private TextView challanTypeText;
        private TextView offenderNameText;
        private TextView pagesText;
        private TextView statusText;
    }
}
