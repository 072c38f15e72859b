/*
 * Lists locally saved draft records of one module type, chosen by the draftType string passed to
 * the constructor, with a selection checkbox, a serial number, a photo and a few text lines per
 * row. Every row goes through the same switch branch, so draftType decides which record fields
 * fill the remarks, address and status lines and which path the photo comes from. Ticking a
 * checkbox writes the checked flag into the HawkerRecord and redraws the list, so the selection
 * can be read back from the records themselves. A completion icon and label are chosen from each
 * record's status code.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.support.design.widget.CoordinatorLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.database.AppDatabaseHelper;
import com.calrotor.manacle.model.HawkerRecord;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class DraftsAdapter2 extends BaseAdapter {

    private String tag = getClass().getSimpleName();
    private Activity activity;
    /**
     * Used only by the PTU branch, to turn a maintenance status id into its name.
     */
    private AppDatabaseHelper dbHelper;
    private CoordinatorLayout coordinatorLayout;
    private ArrayList<HawkerRecord> drafts;
    /**
     * Fixed for the adapter's lifetime and compared against literal type names in getView; a value
     * matching none of them skips the switch, so the photo and text lines are not filled.
     */
    private final String draftType;
    private SharedPreferences prefs;
    private int moduleId;

    public DraftsAdapter2(Activity activity, CoordinatorLayout coordinatorLayout, ArrayList<HawkerRecord> drafts, String draftType) {
        this.activity = activity;
        this.draftType = draftType;
        this.coordinatorLayout = coordinatorLayout;
        this.drafts = drafts;
        dbHelper = new AppDatabaseHelper(activity);
        prefs = activity.getSharedPreferences("NDMC_OFFICER_PREFS", Context.MODE_PRIVATE);
        // Falls back to 0 when no "module_id" is stored.
        moduleId = prefs.getInt("module_id", 0);
    }

    /**
     * The position is the list index; drafts is the caller's list object, so changes made there
     * appear after notifyDataSetChanged.
     */
    public HawkerRecord getDraft(int position) {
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
        // A new holder is made on each call, but for a recycled row it is replaced by the holder
        // stored in the tag.
        DraftViewHolder draftViewHolder = new DraftViewHolder();
        final HawkerRecord inspectionRecord = getDraft(position);

        // Views are looked up and the checkbox listener is attached only for newly inflated rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.layout_drafts_list_item, parent, false);

            draftViewHolder.serialNum = (TextView) convertView.findViewById(R.id.serial_num_text_view);
            draftViewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.check_select_box);

            // The listener is attached once per inflated row and finds its record through the
            // checkbox tag, which is reset on every bind, so a recycled row always toggles the
            // record it currently shows.
            draftViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CheckBox cb = (CheckBox) v;
                    HawkerRecord draft = (HawkerRecord) cb.getTag();
                    // The checked state lives in the record, not the view, so it survives
                    // scrolling and recycling; notifyDataSetChanged rebinds rows from that state.
                    draft.setChecked(cb.isChecked());
                    notifyDataSetChanged();
                }
            });

            draftViewHolder.image = (com.facebook.drawee.view.SimpleDraweeView) convertView.findViewById(R.id.sv_view_inspection);
            draftViewHolder.remarks = (TextView) convertView.findViewById(R.id.tv_view_remarks);
            draftViewHolder.status = (TextView) convertView.findViewById(R.id.tv_status);
            draftViewHolder.address = (TextView) convertView.findViewById(R.id.tv_view_address);
            draftViewHolder.geoAddress = (TextView) convertView.findViewById(R.id.tv_view_geo_address);

            draftViewHolder.statusImage = (ImageView) convertView.findViewById(R.id.draft_status_image_view);
            draftViewHolder.statusText = (TextView) convertView.findViewById(R.id.draft_status_text_view);

            convertView.setTag(draftViewHolder);
        } else {
            draftViewHolder = (DraftViewHolder) convertView.getTag();
        }

        // The tag is set before any click can occur so the listener reaches this record;
        // setChecked does not fire the OnClickListener, so restoring the stored flag writes
        // nothing back.
        draftViewHolder.checkBox.setTag(inspectionRecord);
        draftViewHolder.checkBox.setChecked(inspectionRecord.isChecked());
        // Serial numbers are one-based: position 0 shows "1." and position 9 shows "10.".
        draftViewHolder.serialNum.setText((position + 1) + ".");

        // Any exception while binding, such as a NullPointerException from a null path passed to
        // new File, is printed, and the row is returned with whatever fields were already set.
        try {
            // Cleared first so a recycled row does not show the previous record's photo.
            draftViewHolder.image.setImageBitmap(null);
            switch (draftType) {
                case "ZONAL_DRAFTS":
                    // The image is decoded only when the file exists; a missing file clears the
                    // image view.
                    File zonalAttachment = new File(inspectionRecord.getAttachmentPath());
                    if (zonalAttachment.exists()) {
                        // BitmapFactory.decodeFile returns null for a file it cannot decode, which
                        // leaves the view empty.
                        draftViewHolder.image.setImageBitmap(BitmapFactory.decodeFile(zonalAttachment.getAbsolutePath()));
                    }

                    // The status line is hidden for every type except PTU.
                    draftViewHolder.status.setVisibility(View.GONE);
                    draftViewHolder.remarks.setText(Html.fromHtml("<strong>Remarks:</strong> " + inspectionRecord.getDescription()));
                    draftViewHolder.address.setText(Html.fromHtml("<strong>Address:</strong> " + inspectionRecord.getAddress()));
                    // In this branch and every other, the Geo-Address line is filled from
                    // getFirstName().
                    draftViewHolder.geoAddress.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + inspectionRecord.getFirstName()));
                    break;
                // Only this branch writes the status line, filling it with the maintenance status
                // name from dbHelper; it does not change the line's visibility.
                case "PTU_DRAFTS":
                    File ptuAttachment = new File(inspectionRecord.getAttachmentPath());
                    if (ptuAttachment.exists()) {
                        draftViewHolder.image.setImageBitmap(BitmapFactory.decodeFile(ptuAttachment.getAbsolutePath()));
                    }

                    draftViewHolder.status.setText(Html.fromHtml("<strong>Maintenance Status:</strong> " + dbHelper.getMaintenanceStatusName(inspectionRecord.getMaintenanceStatusId())));
                    draftViewHolder.remarks.setText(Html.fromHtml("<strong>Remarks:</strong> " + inspectionRecord.getDescription()));
                    draftViewHolder.address.setText(Html.fromHtml("<strong>Address:</strong> " + inspectionRecord.getAddress()));
                    draftViewHolder.geoAddress.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + inspectionRecord.getFirstName()));
                    break;
                // This branch reuses the remarks and address views for the place and the contact
                // person.
                case "VBD_DRAFTS":
                    File attachment = new File(inspectionRecord.getAttachmentPath());
                    if (attachment.exists()) {
                        draftViewHolder.image.setImageBitmap(BitmapFactory.decodeFile(attachment.getAbsolutePath()));
                    }

                    draftViewHolder.status.setVisibility(View.GONE);
                    draftViewHolder.remarks.setText(Html.fromHtml("<strong>Place:</strong> " + inspectionRecord.getPlace()));
                    draftViewHolder.address.setText(Html.fromHtml("<strong>Contact Person:</strong> " + inspectionRecord.getContactPerson()));
                    draftViewHolder.geoAddress.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + inspectionRecord.getFirstName()));
                    break;
                // Field inspection and hawker drafts read their photo from getImagePath(); the
                // other types use getAttachmentPath().
                case "FIELD_INSPECTION_DRAFTS":
                    File fieldInspection = new File(inspectionRecord.getImagePath());
                    if (fieldInspection.exists()) {
                        draftViewHolder.image.setImageBitmap(BitmapFactory.decodeFile(fieldInspection.getAbsolutePath()));
                    }

                    draftViewHolder.status.setVisibility(View.GONE);
                    draftViewHolder.remarks.setText(Html.fromHtml("<strong>Remarks:</strong> " + inspectionRecord.getDescription()));
                    draftViewHolder.address.setText(Html.fromHtml("<strong>Address:</strong> " + inspectionRecord.getAddress()));
                    draftViewHolder.geoAddress.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + inspectionRecord.getFirstName()));
                    break;
                case "PARKING_LOT_DRAFTS":
                    File parkingLot = new File(inspectionRecord.getAttachmentPath());
                    if (parkingLot.exists()) {
                        draftViewHolder.image.setImageBitmap(BitmapFactory.decodeFile(parkingLot.getAbsolutePath()));
                    }

                    draftViewHolder.status.setVisibility(View.GONE);
                    draftViewHolder.remarks.setText(Html.fromHtml("<strong>Remarks:</strong> " + inspectionRecord.getDescription()));
                    draftViewHolder.address.setText(Html.fromHtml("<strong>Address:</strong> " + inspectionRecord.getAddress()));
                    draftViewHolder.geoAddress.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + inspectionRecord.getFirstName()));
                    break;
                case "HAWKERS_DRAFTS":
                    File hawkersReport = new File(inspectionRecord.getImagePath());

                    if (hawkersReport.exists()) {
                        draftViewHolder.image.setImageBitmap(BitmapFactory.decodeFile(hawkersReport.getAbsolutePath()));
                    }

                    draftViewHolder.status.setVisibility(View.GONE);
                    draftViewHolder.remarks.setText(Html.fromHtml("<strong>Remarks:</strong> " + inspectionRecord.getDescription()));
                    draftViewHolder.address.setText(Html.fromHtml("<strong>Address:</strong> " + inspectionRecord.getAddress()));
                    draftViewHolder.geoAddress.setText(Html.fromHtml("<strong>Geo-Address:</strong> " + inspectionRecord.getFirstName()));
                    break;
            }

            // A status code of exactly 35 marks the draft as completed; any other value, including
            // 0, shows the warning icon and the "in-completed" label.
            if (inspectionRecord.getStatusCode() == 35) {
                draftViewHolder.statusImage.setImageResource(R.drawable.ic_checked);
                draftViewHolder.statusText.setText("completed");
            } else {
                draftViewHolder.statusImage.setImageResource(R.drawable.ic_warning);
                draftViewHolder.statusText.setText("in-completed");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * statusImage and statusText form the completion indicator, separate from the status text
     * line.
     */
    private class DraftViewHolder {
        CheckBox checkBox;
        TextView serialNum;
        TextView status;
        TextView remarks;
        SimpleDraweeView image;
        TextView address;
        TextView geoAddress;
        ImageView statusImage;
        TextView statusText;
    }


}
