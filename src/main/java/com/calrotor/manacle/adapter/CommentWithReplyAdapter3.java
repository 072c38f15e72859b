/*
 * Displays a list of comments in which each row shows the author's avatar, an optional attached
 * image, the author's name, the date and the text, with every reply inflated inline below it.
 * getView takes the row's view holder from the row tag, or fills a new one when it inflates a row.
 * It then rebinds every field and listener, so a recycled row keeps nothing from the comment it
 * showed before. Reply rows are rebuilt from scratch on each bind. The reply link casts the
 * adapter's context to ZonalCommentsActivity and hands it the comment id, so the adapter only
 * works inside that activity.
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
import com.calrotor.manacle.activity.ZonalCommentsActivity;
import com.calrotor.manacle.model.Comment2;
import com.calrotor.manacle.network.ApiClient;

import java.util.ArrayList;

public class CommentWithReplyAdapter3 extends BaseAdapter {

    /**
     * Kept by reference, not copied, so the caller's edits to this list show up on the next
     * getView or getCount.
     */
    private ArrayList<Comment2> comments;
    /**
     * Used to inflate rows and read resources, and cast to ZonalCommentsActivity when the reply
     * link is clicked. Any other context throws ClassCastException on that click.
     */
    private Context context;

    public CommentWithReplyAdapter3(ArrayList<Comment2> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    public Comment2 getComment(int position) {
        return comments.get(position);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items are inserted or removed before it.
        return position;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Used only when a row is newly inflated. For a recycled row it is replaced by the holder
        // stored in that row's tag.
        CommentViewHolder holder = new CommentViewHolder();
        final Comment2 comment = getComment(position);


        if (convertView == null) {

            // Passing the parent with attachToRoot false applies the parent's layout params but
            // leaves the row unattached, which is what getView must return.
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_comment_with_reply_group_view, parent, false);

            holder.userImageView = (SimpleDraweeView) convertView.findViewById(R.id.user_image);
            holder.imageView = (SimpleDraweeView) convertView.findViewById(R.id.image);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_date);
            holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.repliesContainer = (LinearLayout) convertView.findViewById(R.id.container);
            holder.viewReplyView = (TextView) convertView.findViewById(R.id.tv_viewReply);
            holder.createReplyView = (TextView) convertView.findViewById(R.id.tv_createReply);

            convertView.setTag(holder);

        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }

        // Reassigned on every bind so the listener captures this position's comment. Otherwise a
        // recycled row would open the reply dialog for the comment it showed earlier.
        holder.createReplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ZonalCommentsActivity) context).showReplyDialog(comment.getCommentId());
            }
        });

        // Built before the check but only used when the user image name is non-null and non-empty.
        Uri imageUri = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getUserImage());

        if (comment.getUserImage() != null && !comment.getUserImage().isEmpty()) {
            holder.userImageView.setImageURI(imageUri);
        } else {
            // The placeholder is set explicitly so a recycled row does not keep the avatar of its
            // previous comment.
            holder.userImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));
        }

        Uri commentImageUri = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getImage());

        if (comment.getImage() != null && !comment.getImage().isEmpty()) {

            // The cast requires the comment text view to sit inside a RelativeLayout. The 20 is in
            // pixels and puts a top gap under the attached image.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.commentView.getLayoutParams();
            params.setMargins(0, 20, 0, 0);
            holder.commentView.setLayoutParams(params);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.imageView.setImageURI(commentImageUri);
        } else {
            // The margin is reset to 0 because a recycled row may still carry the 20-pixel margin
            // from a comment that had an image.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.commentView.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            holder.commentView.setLayoutParams(params);
            holder.imageView.setVisibility(View.GONE);
        }

        // Both name parts must be non-null for trim. For example, "Ann " and " Lee" become "Ann
        // Lee".
        holder.nameView.setText(comment.getFirstName().trim() + " " + comment.getLastName().trim());
        holder.dateView.setText(comment.getCreatedAt());
        holder.commentView.setText(comment.getComment());

        // Clears reply rows left from the previous bind. Without this, a recycled row would pile
        // up replies from earlier comments.
        holder.repliesContainer.removeAllViews();

        // getReplies must return a non-null list. An empty list hides the view-replies link and
        // adds no reply rows.
        if (comment.getReplies().size() > 0) {
            holder.viewReplyView.setVisibility(View.VISIBLE);

            for (int i = 0; i < comment.getReplies().size(); i++) {

                LayoutInflater viewInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflated with no parent, so the row gets no layout params here; the LinearLayout
                // supplies default ones when addView is called.
                @SuppressLint("InflateParams") View replyItem = viewInflater.inflate(R.layout.adapter_comment_with_reply_child_view, null);

                SimpleDraweeView userImage = (SimpleDraweeView) replyItem.findViewById(R.id.user_image_reply);
                SimpleDraweeView image = (SimpleDraweeView) replyItem.findViewById(R.id.image_Reply);
                TextView replyName = (TextView) replyItem.findViewById(R.id.tv_name);
                TextView replyDate = (TextView) replyItem.findViewById(R.id.tv_date);
                TextView replyComment = (TextView) replyItem.findViewById(R.id.tv_comment);

                // Each reply row is freshly inflated, so when the reply has no avatar the view
                // simply keeps its layout default and no placeholder is needed.
                if (comment.getReplies().get(i).getUserImage() != null && !comment.getReplies().get(i).getUserImage().isEmpty()) {
                    userImage.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getReplies().get(i).getUserImage()));
                }

                if (comment.getReplies().get(i).getImage() != null && !comment.getReplies().get(i).getImage().isEmpty()) {
                    Uri imageUri1 = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getReplies().get(i).getImage());
                    image.setVisibility(View.VISIBLE);
                    image.setImageURI(imageUri1);

                    // The same 20-pixel top gap as the parent comment. The else branch needs no
                    // margin reset because this view is new on every bind.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) replyComment.getLayoutParams();
                    params.setMargins(0, 20, 0, 0);
                    replyComment.setLayoutParams(params);
                } else {
                    image.setVisibility(View.GONE);
                }

                Log.e("ComplaintComment","comment="+comment.getReplies().get(i).getComment());

                // As with the parent comment, both reply name parts must be non-null.
                replyName.setText(comment.getReplies().get(i).getFirstName().trim() + " " + comment.getReplies().get(i).getLastName().trim());
                replyDate.setText(comment.getReplies().get(i).getCreatedAt());
                replyComment.setText(comment.getReplies().get(i).getComment());

                holder.repliesContainer.addView(replyItem);
            }
        } else {
            holder.viewReplyView.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds a row's child views so they are looked up once per inflated row instead of on every
     * bind.
     */
    public class CommentViewHolder {
        SimpleDraweeView userImageView;
        SimpleDraweeView imageView;
        TextView nameView;
        TextView dateView;
        TextView commentView;
        LinearLayout repliesContainer;
        TextView viewReplyView;
        TextView createReplyView;
    }

}
