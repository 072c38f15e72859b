/*
 * Lists parking sites, each row showing the site image, a serial number, title, license fee,
 * capacity and validity range, with a text filter. filteredItems starts as a copy of items and
 * backs getCount, getItem and every row. ParkingLotFilter searches items and swaps filteredItems
 * in before the list redraws. One contractor dialog is built in the constructor and refilled each
 * time a row's contractor button is tapped. The view button starts ParkingLotDetailsActivity with
 * the site attached.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.ParkingLotDetailsActivity;
import com.calrotor.manacle.model.ParkingSite;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetTextI18n")
public class ParkingLotAdapter2 extends BaseAdapter implements Filterable{
    Context context;
    ParkingLotViewHolder holder;
    /**
     * Full source list; the filter searches this, never the already filtered list.
     */
    ArrayList<ParkingSite> items;
    ParkingLotFilter filter;
    private List<ParkingSite> filteredItems;
    /**
     * A single dialog shared by all rows; each showContractorDialog call rewrites its contents for
     * the tapped site.
     */
    private Dialog contractorDialog;

    public ParkingLotAdapter2(ArrayList<ParkingSite> items, Context context){
        this.items = items;
        this.context = context;
        filteredItems = new ArrayList<>();
        filteredItems.addAll(items);

        contractorDialog = new Dialog(context, R.style.DialogSlideAnim);
        // The title feature has to be requested before setContentView, because Android rejects
        // window features once content is set.
        contractorDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        contractorDialog.setContentView(R.layout.dialog_contractordetails);
        // The back key can close the dialog, not only the close button.
        contractorDialog.setCancelable(true);
    }

    /**
     * Positions index the filtered list, so the same position can mean a different site after a
     * filter is applied.
     */
    public ParkingSite getSite(int position){
        return filteredItems.get(position);
    }

    /**
     * Only the first contractor of the site is shown. The contractor list must be non-empty, or
     * get(0) throws.
     */
    public void showContractorDialog(int position){
        // The dialog is shown first and filled right after; its views come from the content set in
        // the constructor.
        contractorDialog.show();
        TextView dialogTitleView= contractorDialog.findViewById(R.id.tv_title);
        TextView dialogNameView=contractorDialog.findViewById(R.id.tv_name);
        TextView dialogMobileView=contractorDialog.findViewById(R.id.tv_mobile_no);
        TextView dialogEmailView=contractorDialog.findViewById(R.id.tv_email);
        TextView dialogCloseView=contractorDialog.findViewById(R.id.btnClose);
        SimpleDraweeView contractorImageView = contractorDialog.findViewById(R.id.user_profile_image_view);

        // The site is looked up by position at call time, so it comes from the filtered list as it
        // is when the button is tapped.
        dialogTitleView.setText(getSite(position).getTitle());
        dialogNameView.setText(Html.fromHtml(
                "<strong>Name :</strong> "+getSite(position).getContractorDetails().get(0).getName()));
        dialogMobileView.setText(Html.fromHtml(
                "<strong>Mobile No :</strong> "+getSite(position).getContractorDetails().get(0).getMobileNo()));
        dialogEmailView.setText(Html.fromHtml(
                "<strong>E-mail :</strong> "+getSite(position).getContractorDetails().get(0).getEmail()));

        // The image address is IMAGE_BASE_URL followed directly by the stored profile image path.
        contractorImageView.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL +
                getSite(position).getContractorDetails().get(0).getProfileImage()));

        // Replaces the listener set by any earlier call; it only dismisses the shared dialog.
        dialogCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                contractorDialog.dismiss();
            }
        });
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public Filter getFilter() {
        if(filter == null){
            filter = new ParkingLotFilter();
        }
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return getSite(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Used only for a newly inflated view; a recycled view supplies its own holder from the
        // tag.
        holder = new ParkingLotViewHolder();
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.adapter_parkinglot, null);

            holder.image = view.findViewById(R.id.image);
            holder.serialNumView = view.findViewById(R.id.serial_num_text_view);
            holder.titleView = view.findViewById(R.id.tv_title);
            holder.licenseFeeView = view.findViewById(R.id.tv_licence_payment);
            holder.capacityView = view.findViewById(R.id.tv_parking_capacity);
            holder.validityView = view.findViewById(R.id.tv_validity_period);
            holder.contractorLayout = view.findViewById(R.id.layout_contractor_details);
            holder.viewLayout = view.findViewById(R.id.layout_view);
            holder.contractorText = view.findViewById(R.id.tv_contractordetails);
            holder.contractorIconView = view.findViewById(R.id.contractor_detail_icon_text_view);
            holder.viewIconView = view.findViewById(R.id.view_icon_text_view);
            holder.viewDetailView = view.findViewById(R.id.tv_view_detail);

            view.setTag(holder);
        }
        else {
            holder = (ParkingLotViewHolder) view.getTag();
        }

        // Captured as final so the details button sends the site bound to this row. The contractor
        // button instead looks its site up by position when tapped.
        final ParkingSite site =getSite(position);

        holder.image.setController(AppUtils.getImageController(ApiClient.IMAGE_BASE_URL+ site.getParkingImage(),80,80));

        // Numbering is 1-based within the filtered list: position 0 shows "1.", and after
        // filtering the first match shows "1." again.
        holder.serialNumView.setText(String.valueOf(position+1)+".");
        holder.contractorText.setText("Contractor");
        holder.viewDetailView.setText("View");

        holder.contractorIconView.setText(AppUtils.getIconText(context, holder.contractorIconView, "f007"));
        holder.viewIconView.setText(AppUtils.getIconText(context,holder.viewIconView, "f06e"));

        // Listeners are reset on every bind, since recycled views keep those of their earlier
        // position.
        holder.contractorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContractorDialog(position);
            }
        });

        holder.viewLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent detailsIntent= new Intent(context, ParkingLotDetailsActivity.class);
                detailsIntent.putExtra("project_data", site);
                context.startActivity(detailsIntent);
            }
        });

        holder.titleView.setText(site.getTitle());
        holder.licenseFeeView.setText(Html.fromHtml("<strong>License Fees:</strong> "+site.getLicenseFee()));
        holder.capacityView.setText(Html.fromHtml("<strong>Capacity: </strong>"+site.getCapacity()));
        // Both ends go through AppUtils.formatDate and are joined by a bold "To".
        holder.validityView.setText(Html.fromHtml("<strong>Validity: </strong>"+
                AppUtils.formatDate(site.getValidFrom())+" <strong>To</strong> "+AppUtils.formatDate(site.getValidUpto())));
        return view;
    }

    private class ParkingLotFilter extends Filter{

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query restores every site.
            if (constraint != null && constraint.length() > 0) {
                List<ParkingSite> tempList=new ArrayList<>();
                // match the query against title, license fee and capacity
                for (ParkingSite item : items) {
                    // Title, license fee and capacity are joined with spaces, lower-cased and
                    // searched for the lower-cased query. For title "North Lot", fee 500 and
                    // capacity 40 the text is "north lot 500 40", so "Lot 5" matches across the
                    // title and fee.
                    if ((item.getTitle() + " " + item.getLicenseFee()+" "+
                            item.getCapacity()
                    ).toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(item);
                    }
                }
                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = items.size();
                filterResults.values = items;
            }

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread, where the swapped list is then redrawn.
            filteredItems = (List<ParkingSite>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Caches a row's views in its tag, so findViewById runs only when the row is first inflated.
     */
    public class ParkingLotViewHolder{
        SimpleDraweeView image;
        TextView serialNumView, titleView, licenseFeeView, validityView, capacityView,
                contractorText, viewDetailView, contractorIconView, viewIconView;
        LinearLayout contractorLayout, viewLayout;
    }
}
