/*
 * Renders each Comment2 as a group row with author avatar, optional attached image, name, date and
 * text, followed by all of its replies inflated into the row's container. Row views are cached in
 * a ViewHolder on the view's tag, but reply views are rebuilt on every bind after the container is
 * emptied. Tapping the create-reply text hands the comment's id to the hosting
 * ComplaintCommentsActivity, so the adapter's Context must be that activity. Image paths from the
 * model are appended to ApiClient.IMAGE_BASE_URL to form the URI that is loaded.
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
import com.calrotor.manacle.activity.ComplaintCommentsActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.Comment2;

import java.util.ArrayList;

@SuppressLint("SetTextI18n")
public class CommentWithRepliesAdapter extends BaseAdapter {

    private ArrayList<Comment2> comments;
    private Context context;

    public CommentWithRepliesAdapter(ArrayList<Comment2> list, Context context) {

        this.comments = list;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = new ViewHolder();
        final Comment2 comment = getComment(position);

        View view;
        if (convertView == null) {

            view = LayoutInflater.from(context).inflate(R.layout.adapter_comment_with_reply_group_view, parent, false);
            holder.userImage = (SimpleDraweeView) view.findViewById(R.id.user_image);
            holder.image = view.findViewById(R.id.image);
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.comment = (TextView) view.findViewById(R.id.tv_comment);
            // Copies the comment text's margins as the layout defines them, before any bind
            // changes them, so rows without an image can be put back to these values.
            holder.commentMargins = new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) holder.comment.getLayoutParams());
            holder.container = (LinearLayout) view.findViewById(R.id.container);
            holder.viewReply = (TextView) view.findViewById(R.id.tv_viewReply);
            holder.createReply = (TextView) view.findViewById(R.id.tv_createReply);
            view.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // The listener is replaced on every bind, recycled rows included, so it captures the
        // comment at the current position rather than the one the row first showed.
        holder.createReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((ComplaintCommentsActivity)context).showReplyDialog(comment.getId());
            }
        });
        // The URI is built before the check but applied only for a non-null, non-empty path;
        // otherwise the placeholder drawable is set so a recycled row does not keep a previous
        // avatar.
        Uri userImage = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getUserImage());
        if(comment.getUserImage()!=null && !comment.getUserImage().isEmpty())
            holder.userImage.setImageURI(userImage);
        else
            holder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));

        Uri image = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getImage());
        if(comment.getImage()!=null && !comment.getImage().isEmpty()) {
            // The layout params object is edited in place: with an image the comment text gets
            // margins of 0, 20, 0, 0 in pixels, replacing any left, right or bottom margin from
            // the layout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.comment.getLayoutParams();
            layoutParams.setMargins(0,20,0, 0);
            holder.comment.setLayoutParams(layoutParams);
            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageURI(image);
        }else {
            // Restores the margins captured at inflation, undoing the 20-pixel top margin that an
            // earlier bind with an image may have left on this recycled row.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.comment.getLayoutParams();
            layoutParams.setMargins(holder.commentMargins.leftMargin, holder.commentMargins.topMargin, holder.commentMargins.rightMargin, holder.commentMargins.bottomMargin);
            holder.comment.setLayoutParams(layoutParams);
            holder.image.setVisibility(View.GONE);
        }
        holder.name.setText(comment.getFirstName().trim()+" "+comment.getLastName().trim());  //name
        holder.date.setText(comment.getDate());
        holder.comment.setText(comment.getComment());
        // Removes reply views added by an earlier bind of this recycled row; without it, replies
        // from different comments would pile up in one row.
        holder.container.removeAllViews();
        // getReplies must return a non-null list; an empty list hides the view-replies text and
        // adds no child views.
        if(comment.getReplies().size()>0){
            holder.viewReply.setVisibility(View.VISIBLE);
            for(int  i= 0;  i<comment.getReplies().size();  i++){
                LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflating with a null parent drops the child layout's root layout attributes, so
                // addView gives the reply the container's default layout params.
                View view1 = layoutInflater.inflate(R.layout.adapter_comment_with_reply_child_view, null);
                SimpleDraweeView userImageReply = (SimpleDraweeView) view1.findViewById(R.id.user_image_reply);
                SimpleDraweeView imageView   = (SimpleDraweeView) view1.findViewById(R.id.image_Reply);
                TextView name   = (TextView) view1.findViewById(R.id.tv_name);
                TextView date   = (TextView) view1.findViewById(R.id.tv_date);
                TextView replyComment    = (TextView) view1.findViewById(R.id.tv_comment);
                // A reply without an avatar gets no image here; because the child view is freshly
                // inflated, it shows whatever its layout defines.
                if(comments.get(position).getReplies().get(i).getUserImage()!=null && !comments.get(position).getReplies().get(i).getUserImage().isEmpty())
                    userImageReply.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + comments.get(position).getReplies().get(i).getUserImage()));
                 if(comments.get(position).getReplies().get(i).getImage()!=null && !comments.get(position).getReplies().get(i).getImage().isEmpty()) {
                     Uri imageUriReply = Uri.parse(ApiClient.IMAGE_BASE_URL + comments.get(position).getReplies().get(i).getImage());
                     imageView.setVisibility(View.VISIBLE);
                     imageView.setImageURI(imageUriReply);
                     // As for the parent comment, a reply with an image gets a 20-pixel top
                     // margin; no reset branch is needed because each reply view is new.
                     RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) replyComment.getLayoutParams();
                     layoutParams.setMargins(0, 20, 0, 0);
                     replyComment.setLayoutParams(layoutParams);
                 }else
                     imageView.setVisibility(View.GONE);
                  Log.e("ComplaintComment", "comment="+comments.get(position).getReplies().get(i).getComment());
                name.setText(comments.get(position).getReplies().get(i).getFirstName().trim()+" "+comments.get(position).getReplies().get(i).getLastName().trim());  //name
                date.setText(comments.get(position).getReplies().get(i).getDate());
                    replyComment.setText(comments.get(position).getReplies().get(i).getComment());
                holder.container.addView(view1);
            }
        }else
            holder.viewReply.setVisibility(View.GONE);

        return view;
    }

    public class ViewHolder {
        SimpleDraweeView userImage;
        SimpleDraweeView image;
        LinearLayout container;
        TextView name;
        TextView date;
        TextView comment;
        ViewGroup.MarginLayoutParams commentMargins;
        TextView viewReply;
        TextView createReply;
    }
}
