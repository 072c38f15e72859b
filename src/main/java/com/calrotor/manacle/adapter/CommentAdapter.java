/*
 * Shows a list of Comment2 entries. Each row holds the author's photo, name, date and text, an
 * optional attached image, and a nested list of replies. getView reuses a recycled row through its
 * tagged holder and resets everything that differs between comments. It then rebuilds the reply
 * list by inflating a fresh child layout for each reply. Tapping a row's reply link passes the
 * comment id to InspectionCommentActivity.showReplyDialog, so the adapter must be built with that
 * activity as its context. Images load through Fresco from ApiClient.IMAGE_BASE_URL followed by
 * the stored file name.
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
import com.calrotor.manacle.activity.InspectionCommentActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.Comment2;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class CommentAdapter extends BaseAdapter {

    private ArrayList<Comment2> comments;
    private Context context;
    private CommentViewHolder currentHolder;

    public CommentAdapter(ArrayList<Comment2> comments, Context context) {
        this.comments = comments;
        this.context = context;
    }

    public int getCount() {
        return comments.size();
    }

    public Object getItem(int i) {
        return comments.get(i);
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        // This holder is replaced by the tagged one when a recycled row is passed in.
        currentHolder = new CommentViewHolder();

        final Comment2 comment = comments.get(position);

        View view;

        // Inflate a new row only when there is no view to reuse
        if (convertView == null) {
            // Inflate the custom layout/view
            LayoutInflater myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = myInflater.inflate(R.layout.adapter_comment_with_reply_group_view, null);

            currentHolder.userImageView = (SimpleDraweeView) view.findViewById(R.id.user_image);
            currentHolder.imageView = (SimpleDraweeView) view.findViewById(R.id.image);
            currentHolder.nameView = (TextView) view.findViewById(R.id.tv_name);
            currentHolder.dateView = (TextView) view.findViewById(R.id.tv_date);
            currentHolder.commentView = (TextView) view.findViewById(R.id.tv_comment);
            // The comment's top margin from the XML layout is captured once per inflated row, so
            // it can be restored after an image row has set it to 20.
            currentHolder.commentTopMargin = ((RelativeLayout.LayoutParams) currentHolder.commentView.getLayoutParams()).topMargin;
            currentHolder.repliesContainer = (LinearLayout) view.findViewById(R.id.container);
            currentHolder.viewReplyView = (TextView) view.findViewById(R.id.tv_viewReply);
            currentHolder.createReplyView = (TextView) view.findViewById(R.id.tv_createReply);

            view.setTag(currentHolder);
        } else {
            currentHolder = (CommentViewHolder) convertView.getTag();
            view = convertView;
        }

        // The listener is reattached on every bind, so a recycled row reports the position it now
        // shows. The cast throws ClassCastException unless the context is an
        // InspectionCommentActivity.
        currentHolder.createReplyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InspectionCommentActivity) context).showReplyDialog(comments.get(position).getId());
            }
        });

        // The URL is built even when the file name is null or empty, but it is used only when the
        // check below passes. Otherwise the placeholder drawable is set, so a recycled row does
        // not keep the previous author's photo.
        String userImageUrl = ApiClient.IMAGE_BASE_URL + comment.getUserImage();
        Uri uri = Uri.parse(userImageUrl);
        if (comment.getUserImage() != null && !comment.getUserImage().isEmpty()) {
            currentHolder.userImageView.setImageURI(uri);
        } else {
            currentHolder.userImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));
        }

        String imgUrl = ApiClient.IMAGE_BASE_URL + comment.getImage();
        Uri imgUri = Uri.parse(imgUrl);
        // With an attached image, the comment text sits 20 pixels below it, and setMargins also
        // zeroes the left, right and bottom margins. The else branch restores the margin saved at
        // inflation and hides the image view, which undoes this change on recycled rows.
        if (comment.getImage() != null && !comment.getImage().isEmpty()) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentHolder.commentView.getLayoutParams();
            params.setMargins(0, 20, 0, 0);
            currentHolder.commentView.setLayoutParams(params);
            currentHolder.imageView.setVisibility(View.VISIBLE);
            currentHolder.imageView.setImageURI(imgUri);
        } else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) currentHolder.commentView.getLayoutParams();
            params.topMargin = currentHolder.commentTopMargin;
            currentHolder.commentView.setLayoutParams(params);
            currentHolder.imageView.setVisibility(View.GONE);
        }

        // Both name parts are trimmed before they are joined, so a null first or last name throws
        // NullPointerException here.
        currentHolder.nameView.setText(comment.getFirstName().trim() + " " + comment.getLastName().trim());
        currentHolder.dateView.setText(AppUtils.formatDate(comment.getDate()));
        currentHolder.commentView.setText(comment.getComment());

        // Clearing the container first stops replies from the comment a recycled row last showed
        // from piling up under this one.
        currentHolder.repliesContainer.removeAllViews();

        // getReplies must not return null. With no replies, the view-replies link is hidden and
        // the container stays empty.
        if(comment.getReplies().size() > 0) {
            currentHolder.viewReplyView.setVisibility(View.VISIBLE);
            for (int i = 0; i < comment.getReplies().size(); i++) {
                LayoutInflater myInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Reply rows are inflated anew on each bind and never recycled, so each reply
                // costs one inflation every time its parent row is shown.
                View replyView = myInflater.inflate(R.layout.adapter_comment_with_reply_child_view, null);

                SimpleDraweeView userImageViewReply = (SimpleDraweeView) replyView.findViewById(R.id.user_image_reply);
                SimpleDraweeView imageView = (SimpleDraweeView) replyView.findViewById(R.id.image_Reply);
                TextView nameView = (TextView) replyView.findViewById(R.id.tv_name);
                TextView dateView = (TextView) replyView.findViewById(R.id.tv_date);
                TextView commentView = (TextView) replyView.findViewById(R.id.tv_comment);

                if(comment.getReplies().get(i).getUserImage() != null && !comment.getReplies().get(i).getUserImage().isEmpty()) {
                    userImageViewReply.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getReplies().get(i).getUserImage()));
                } else {
                    userImageViewReply.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));
                }
                if(comment.getReplies().get(i).getImage() != null && !comment.getReplies().get(i).getImage().isEmpty()) {
                    Uri replyImageUri = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getReplies().get(i).getImage());
                    imageView.setVisibility(View.VISIBLE);
                    imageView.setImageURI(replyImageUri);
                    // Unlike the parent row, the reply needs no branch to reset its margin,
                    // because each reply view is freshly inflated.
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentView.getLayoutParams();
                    params.setMargins(0, 20, 0, 0);
                    commentView.setLayoutParams(params);
                } else {
                    imageView.setVisibility(View.GONE);
                }
                Log.e("ComplaintComment", "comment=" + comment.getReplies().get(i).getComment());
                nameView.setText(comment.getReplies().get(i).getFirstName().trim() + " " + comment.getReplies().get(i).getLastName().trim());
                dateView.setText(AppUtils.formatDate(comment.getReplies().get(i).getDate()));
                commentView.setText(comment.getReplies().get(i).getComment());

                // Replies are appended in list order, so index 0 appears first under the comment.
                currentHolder.repliesContainer.addView(replyView);
            }
        } else {
            currentHolder.viewReplyView.setVisibility(View.GONE);
        }

        return view;
    }

    public class CommentViewHolder {

        TextView nameView, dateView, commentView, createReplyView, viewReplyView;
        SimpleDraweeView imageView, userImageView;
        LinearLayout repliesContainer;
        /**
         * Holds the top margin of commentView from the XML layout, read once when the row is
         * inflated.
         */
        int commentTopMargin;

    }

}
