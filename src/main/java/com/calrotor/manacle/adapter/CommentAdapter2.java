/*
 * Renders comments, each with its nested replies, for the comment screen. getView binds the author
 * photo, optional attached image, name, time and text into a recycled row. It then clears the
 * row's reply container and inflates a fresh child view for every reply. The reply link calls back
 * into the hosting MChallanCommentActivity with the comment id, so the adapter must be built with
 * that activity as its context. Margins, visibility and child views are set again on each bind so
 * recycled rows carry no state over.
 */
package com.calrotor.manacle.adapter;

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
import com.calrotor.manacle.mchallan.MChallanCommentActivity;
import com.calrotor.manacle.model.Comment2;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

public class CommentAdapter2 extends BaseAdapter {

    private ArrayList<Comment2> comments;
    private Context context;
    /**
     * Shared across calls; each getView replaces it with a new holder or with the one from the
     * recycled row's tag.
     */
    private CommentViewHolder viewHolder;

    public CommentAdapter2(ArrayList<Comment2> comments, Context context) {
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
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        viewHolder = new CommentViewHolder();
        final Comment2 comment=comments.get(position);

        if (view == null) {
            // With a null root, the layout attributes on the inflated root view are ignored until
            // the ListView gives it its own params.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_comment_with_reply_group_view, null);
            viewHolder.userImage = (SimpleDraweeView) view.findViewById(R.id.user_image);
            viewHolder.image = (SimpleDraweeView) view.findViewById(R.id.image);
            viewHolder.tvName = (TextView) view.findViewById(R.id.tv_name);
            viewHolder.tvDate = (TextView) view.findViewById(R.id.tv_date);
            viewHolder.tvComment = (TextView) view.findViewById(R.id.tv_comment);
            // Keeps the comment text's top margin as inflated, so rows without an image can
            // restore it after a recycled row had it set to 20.
            viewHolder.commentTopMargin = ((RelativeLayout.LayoutParams) viewHolder.tvComment.getLayoutParams()).topMargin;
            viewHolder.container = (LinearLayout) view.findViewById(R.id.container);
            viewHolder.tvViewReply = (TextView) view.findViewById(R.id.tv_viewReply);
            viewHolder.tvCreateReply = (TextView) view.findViewById(R.id.tv_createReply);

            view.setTag(viewHolder);
        } else {
            viewHolder = (CommentViewHolder) view.getTag();
        }
        // The listener is replaced on every bind so it refers to the current position; because of
        // the cast, a click throws if the context is not an MChallanCommentActivity.
        viewHolder.tvCreateReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MChallanCommentActivity) context).showReplyDialog(comments.get(position).getId());
            }
        });

        Uri userImageUri =Uri.parse(ApiClient.BASE_URL+comment.getUserImage());
        // The server image is used only when the path is non-null and non-empty; otherwise the
        // placeholder drawable is shown.
        if (comment.getUserImage()!=null && !comment.getUserImage().isEmpty())
        viewHolder.userImage.setImageURI(userImageUri);
        else
            viewHolder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));

        Uri imageUri =Uri.parse(ApiClient.BASE_URL+comment.getImage());
        if (comment.getImage()!=null && !comment.getImage().isEmpty()){
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tvComment.getLayoutParams();

            // setMargins sets the top margin to 20 pixels and also zeroes the left, right and
            // bottom margins.
            params.setMargins(0, 20, 0, 0);

            viewHolder.tvComment.setLayoutParams(params);
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.image.setImageURI(imageUri);
        }
        else {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.tvComment.getLayoutParams();
            // Only the top margin is restored; the other margins keep whatever the last bind left.
            params.topMargin = viewHolder.commentTopMargin;
            viewHolder.tvComment.setLayoutParams(params);
            viewHolder.image.setVisibility(View.GONE);
        }

        // Both name parts are trimmed and joined by one space, so " A " and "B " show as "A B"; a
        // null part throws.
        viewHolder.tvName.setText(comment.getFirstName().trim() + " " + comment.getLastName().trim());
        viewHolder.tvDate.setText(AppUtils.formatDateTime(comment.getCreatedAt()));
        viewHolder.tvComment.setText(comment.getComment());
        // Clearing first stops a recycled row from keeping the replies of the comment it showed
        // before.
        viewHolder.container.removeAllViews();
        // getReplies must not be null; the view-replies label and the reply children appear only
        // when there is at least one reply.
        if (comment.getReplies().size() > 0) {
            viewHolder.tvViewReply.setVisibility(View.VISIBLE);
            // inflate one child view per reply
            for (int j = 0; j < comment.getReplies().size(); j++) {
                View childView = null;
                // Each reply gets a newly inflated child view, so binding cost grows with the
                // reply count and nothing inside the container is reused.
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                childView = inflater.inflate(R.layout.adapter_comment_with_reply_child_view, null);
                SimpleDraweeView userImage = (SimpleDraweeView) childView.findViewById(R.id.user_image_reply);
                SimpleDraweeView image = (SimpleDraweeView) childView.findViewById(R.id.image_Reply);
                TextView tvName = (TextView) childView.findViewById(R.id.tv_name);
                TextView tvDate = (TextView) childView.findViewById(R.id.tv_date);
                TextView tvComment = (TextView) childView.findViewById(R.id.tv_comment);

                if (comment.getReplies().get(j).getUserImage()!=null && !comment.getReplies().get(j).getUserImage().isEmpty()) {
                    Uri replyUserImageUri = Uri.parse(ApiClient.BASE_URL + comment.getReplies().get(j).getUserImage());
                    userImage.setImageURI(replyUserImageUri);
                }else
                    userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));

                if (comment.getReplies().get(j).getImage()!=null && !comment.getReplies().get(j).getImage().isEmpty()) {
                    Uri replyImageUri = Uri.parse(ApiClient.BASE_URL + comment.getReplies().get(j).getImage());
                    image.setVisibility(View.VISIBLE);
                    image.setImageURI(replyImageUri);
                    // Reply children are new views, so only the image case changes the margin;
                    // otherwise the inflated value stays.
                    RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) tvComment.getLayoutParams();

                    params2.setMargins(0, 20, 0, 0);

                    tvComment.setLayoutParams(params2);


                }else
                    image.setVisibility(View.GONE);

                // Logs every reply's text at error level on each bind.
                Log.e("ComplaintComment", "comment=" + comment.getReplies().get(j).getComment());
                tvName.setText(comment.getReplies().get(j).getFirstName().trim() + " " + comment.getReplies().get(j).getLastName().trim());
                tvDate.setText(AppUtils.formatDateTime(comment.getReplies().get(j).getCreatedAt()));
                tvComment.setText(comment.getReplies().get(j).getComment());

// Replies are appended in list order beneath the comment.
viewHolder.container.addView(childView);


            }

        } else
            viewHolder.tvViewReply.setVisibility(View.GONE);


        return view;
    }

    public class CommentViewHolder {
        SimpleDraweeView userImage,image;
        TextView tvName,tvDate,tvComment,tvViewReply,tvCreateReply;
        LinearLayout container;
        int commentTopMargin;

    }

}
