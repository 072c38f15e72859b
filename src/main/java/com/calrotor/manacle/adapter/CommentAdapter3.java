/*
 * Binds Comment2 items into list rows. Each row shows the commenter's avatar, an optional attached
 * image, the name, the formatted date and the text, and the comment's replies are inflated as
 * child views into a container. The reply action casts the context to VBDCommentActivity and calls
 * showReplyDialog with the comment's id, so the adapter has to be built with that activity as its
 * context. Rows are recycled through a tagged holder, and recycled rows keep their old listener,
 * visibility, margins and reply children, so each bind sets these again for the current comment.
 */
package com.calrotor.manacle.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calrotor.manacle.R;
import com.calrotor.manacle.activity.VBDCommentActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.Comment2;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class CommentAdapter3 extends BaseAdapter {
    private ArrayList<Comment2> items;
    private Context context;

    public CommentAdapter3(ArrayList<Comment2> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Typed accessor shared by getItem and getView; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    public Comment2 getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Kept only on the inflate path; a recycled row uses the holder already tagged on it.
        CommentViewHolder holder = new CommentViewHolder();

        final Comment2 comment = getItemAt(position);
        View view;

        if (convertView == null) {
            // The parent is passed only for layout params; attachToRoot false leaves adding the
            // row to the list view.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_comment_with_reply_group_view, parent, false);
            holder.userImage = (SimpleDraweeView) view.findViewById(R.id.user_image);
            holder.image = (SimpleDraweeView) view.findViewById(R.id.image);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.comment = (TextView) view.findViewById(R.id.tv_comment);
            holder.container = (LinearLayout) view.findViewById(R.id.container);
            holder.viewReply = (TextView) view.findViewById(R.id.tv_viewReply);
            holder.createReply = (TextView) view.findViewById(R.id.tv_createReply);
            view.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
            view = convertView;
        }
        // Set on every bind so a recycled row's reply action uses the current comment's id, not
        // the one it showed before.
        holder.createReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((VBDCommentActivity)context).showReplyDialog(comment.getCommentId());
            }
        });
        Uri uri = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getUserImage());
        // The parsed URI is used only when the image name is non-empty; otherwise the placeholder
        // drawable is shown.
        if (comment.getUserImage() != null && !comment.getUserImage().isEmpty()) {
            holder.userImage.setImageURI(uri);
        } else {
            holder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));
        }

        Uri uriComment = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getImage());
        if(comment.getImage() !=null && !comment.getImage().isEmpty()){
            RelativeLayout.LayoutParams params;
            // The cast requires tv_comment to sit in a RelativeLayout. The 20-pixel top margin
            // separates the text from the image, and the else branch sets it back to zero so a
            // recycled row does not keep the gap.
            params=(RelativeLayout.LayoutParams)(holder.comment.getLayoutParams());
            params.setMargins(0,20,0,0);
            holder.comment.setLayoutParams(params);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageURI(uriComment);
        }else{
            RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)(holder.comment.getLayoutParams());
            params.setMargins(0,0,0,0);
            holder.comment.setLayoutParams(params);
            holder.image.setVisibility(View.GONE);
        }
        // Each name part is trimmed and then joined with one space, so " Ann " and "Lee" give "Ann
        // Lee".
        holder.name.setText(comment.getFirstName().trim()+" "+comment.getLastName().trim());
        holder.date.setText(AppUtils.formatDate(comment.getCreatedAt()));
        holder.comment.setText(comment.getComment());
        // Removes the reply views added when this recycled row was last bound, before the current
        // replies are added.
        holder.container.removeAllViews();


        // The view-reply link is shown only when there is at least one reply.
        if(comment.getReplies().size()>0){
            holder.viewReply.setVisibility(View.VISIBLE);
            for(int i=0;i<comment.getReplies().size();i++){
                LayoutInflater mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Each reply gets a newly inflated child with no parent; the container supplies
                // layout params when addView is called.
                View replyView = mInflater.inflate(R.layout.adapter_comment_with_reply_child_view, null);
                SimpleDraweeView userImageReply = (SimpleDraweeView) replyView.findViewById(R.id.user_image_reply);
                SimpleDraweeView imageReply = (SimpleDraweeView) replyView.findViewById(R.id.image_Reply);
                TextView name = (TextView) replyView.findViewById(R.id.tv_name);
                TextView date = (TextView) replyView.findViewById(R.id.tv_date);
                TextView comments = (TextView) replyView.findViewById(R.id.tv_comment);
                // Unlike the top-level avatar, a missing reply avatar sets nothing, so the child
                // layout's own default stays.
                if(comment.getReplies().get(i).getUserImage() !=null && !comment.getReplies().get(i).getUserImage().isEmpty()){
                    userImageReply.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getReplies().get(i).getUserImage()));
                }
                if(comment.getReplies().get(i).getImage() != null && !comment.getReplies().get(i).getImage().isEmpty()){
                    Uri uriReply = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getReplies().get(i).getImage());
                    imageReply.setVisibility(View.VISIBLE);
                    imageReply.setImageURI(uriReply);
                    RelativeLayout.LayoutParams params;
                    params=(RelativeLayout.LayoutParams)(comments.getLayoutParams());
                    // Only the image branch sets a margin; the child view is new on every bind, so
                    // the else branch has nothing to reset.
                    params.setMargins(0,20,0,0);
                    comments.setLayoutParams(params);
                }else{
                    imageReply.setVisibility(View.GONE);
                }

                Log.e("ComplaintComment","comment="+comment.getReplies().get(i).getComment());
                name.setText(comment.getReplies().get(i).getFirstName().trim()+" "+comment.getReplies().get(i).getLastName().trim());
                date.setText(AppUtils.formatDate(comment.getReplies().get(i).getCreatedAt()));
                comments.setText(comment.getReplies().get(i).getComment());
                // Replies are added in list order, so they appear in the container in the order
                // getReplies returns them.
                holder.container.addView(replyView);



            }
        }else{
            holder.viewReply.setVisibility(View.GONE);
        }
        return view;
    }

    public class CommentViewHolder {
        SimpleDraweeView userImage;
        SimpleDraweeView image;
        LinearLayout container;
        TextView name;
        TextView date;
        TextView comment;
        TextView viewReply;
        TextView createReply;

    }
}
