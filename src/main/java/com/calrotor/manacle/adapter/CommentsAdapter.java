/*
 * Shows a list of Comment3 entries, one row each, with the remark text, an image, a formatted date
 * and the name with the designation below it. getCount and getItem read straight from the list
 * given to the constructor, so changes the caller makes to that list appear after a redraw.
 * getView binds one row per position and takes a recycled row's holder back from its tag.
 */
package com.calrotor.manacle.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.Comment3;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class CommentsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Comment3> comments;
    /**
     * Holds the holder of the row that getView bound most recently; each call replaces it.
     */
    private CommentViewHolder holder;

    public CommentsAdapter(ArrayList<Comment3> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }


    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return comments.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position is the id, so an item's id changes if the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        holder = new CommentViewHolder();
        Comment3 comment = comments.get(i);

        if (view == null) {
            view = View.inflate(context, R.layout.adapter_comments, null);
            holder.remarks = view.findViewById(R.id.tv_remarks);
            holder.date = view.findViewById(R.id.tv_date);
            holder.image = view.findViewById(R.id.image);
            holder.name = view.findViewById(R.id.tv_name);


            // With the holder in the tag, a recycled row skips the findViewById lookups when it is
            // bound again.
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) view.getTag();
        }

        holder.remarks.setText(comments.get(i).getRemarks());
        Log.e("Comments", "zxc==" + comments.get(i).getImage());

        Uri uri = Uri.parse(ApiClient.IMAGE_BASE_URL + comments.get(i).getImage());


        // A null or empty image name shows the bundled placeholder. Otherwise the row loads the
        // URI built above, which is the image base URL followed by the name.
        if (comments.get(i).getImage() == null||comments.get(i).getImage().isEmpty()) {
            holder.image.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));
        } else {
            holder.image.setImageURI(uri);

        }
        holder.date.setText("Date : " + AppUtils.formatDate(comments.get(i).getDate()));
        holder.date.setTextColor(context.getResources().getColor(R.color.colorBlack));
        // The name and the designation go on separate lines of the same text view.
        holder.name.setText(comments.get(i).getName() + "\n" + comments.get(i).getDesignation());


        return view;
    }

    public class CommentViewHolder {
        TextView remarks;
        TextView date;
        TextView name;
        SimpleDraweeView image;
    }

}
