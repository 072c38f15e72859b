/*
 * Binds a list of comments, each with its nested replies, into ListView rows. getView reuses the
 * row's view holder when Android passes a recycled view. It fills the avatar, the optional
 * attached image, the name, the date and the text, then rebuilds the reply area from scratch by
 * inflating one child layout per reply into the holder's container. The reply button calls back
 * into the hosting HawkerCommentActivity, so the adapter's context must be that activity.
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
import com.calrotor.manacle.activity.HawkerCommentActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.Comment2;

import java.util.ArrayList;

public class CommentWithReplyAdapter4 extends BaseAdapter {

  /**
   * Backing list held by reference and read directly by getCount and getView, so changes the
   * caller makes to it show after notifyDataSetChanged.
   */
  private ArrayList<Comment2> comments;
  private Context context;
  private String className = getClass().getSimpleName();

  public CommentWithReplyAdapter4(ArrayList<Comment2> comments, Context context) {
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
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    // A fresh holder is created on each call but replaced by the tagged one when a view is
    // recycled, so only the inflate branch fills it.
    CommentViewHolder holder = new CommentViewHolder();
    View v = null;
    final Comment2 comment = getComment(position);

    if (convertView == null) {
      // With a null parent the root's layout attributes are not resolved against the list, and the
      // row is returned as inflated.
      v = LayoutInflater.from(context).inflate(R.layout.adapter_comment_with_reply_group_view, null);
      holder.userImage = (SimpleDraweeView) v.findViewById(R.id.user_image);
      holder.image = (SimpleDraweeView) v.findViewById(R.id.image);
      holder.nameText = (TextView) v.findViewById(R.id.tv_name);
      holder.dateText = (TextView) v.findViewById(R.id.tv_date);
      holder.commentText = (TextView) v.findViewById(R.id.tv_comment);
      holder.container = (LinearLayout) v.findViewById(R.id.container);
      holder.viewReplyText = (TextView) v.findViewById(R.id.tv_viewReply);
      holder.createReplyText = (TextView) v.findViewById(R.id.tv_createReply);
      v.setTag(holder);
    } else {
      holder = (CommentViewHolder) convertView.getTag();
      v = convertView;
    }

    // The listener is set on every bind, not only at inflate time, so a recycled row's reply
    // button targets the comment it now shows. A click casts the context to HawkerCommentActivity
    // and throws ClassCastException for any other context.
    holder.createReplyText.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ((HawkerCommentActivity) context).showReplyDialog(comment.getCommentId());
      }
    });

    Uri userImageUri = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getUserImage());
    // A null or empty user image falls back to the placeholder drawable; the URI built above is
    // only used when a name is present.
    if (comment.getUserImage() != null && !comment.getUserImage().isEmpty()) {
      holder.userImage.setImageURI(userImageUri);
    } else {
      holder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));
    }

    Uri imageUri = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getImage());

    // Margins are set in both branches because the text view is recycled: without resetting to
    // zero, a row that once showed an image would keep its 20 pixel top gap.
    if (comment.getImage() == null || comment.getImage().isEmpty()) {

      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.commentText.getLayoutParams();
      params.setMargins(0, 0, 0, 0);
      holder.commentText.setLayoutParams(params);

      holder.image.setVisibility(View.GONE);
    } else {

      // comment text view top margin in case of having image
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.commentText.getLayoutParams();
      params.setMargins(0, 20, 0, 0);
      holder.commentText.setLayoutParams(params);

      holder.image.setVisibility(View.VISIBLE);
      holder.image.setImageURI(imageUri);
    }

    // Both names are trimmed and joined by one space, so " Ana " and "Cruz " give "Ana Cruz".
    holder.nameText.setText(comment.getFirstName().trim() + " " + comment.getLastName().trim());
    holder.dateText.setText(comment.getDate());
    holder.commentText.setText(comment.getComment());

    //clear all view from container
    holder.container.removeAllViews();

    // The "view replies" label shows only when there is at least one reply; with none, the
    // container stays empty after the clear above. getReplies() must not return null.
    if (comment.getReplies().size() > 0) {
      holder.viewReplyText.setVisibility(View.VISIBLE);
      //inflate child view
      for (int x = 0; x < comment.getReplies().size(); x++) {
        // Each reply gets a newly inflated child, so its margin and image visibility start from
        // the layout defaults; that is why only the image case touches the margin here.
        View child = LayoutInflater.from(context).inflate(R.layout.adapter_comment_with_reply_child_view, null);
        SimpleDraweeView userImage = (SimpleDraweeView) child.findViewById(R.id.user_image_reply);
        SimpleDraweeView image = (SimpleDraweeView) child.findViewById(R.id.image_Reply);
        TextView nameText = (TextView) child.findViewById(R.id.tv_name);
        TextView dateText = (TextView) child.findViewById(R.id.tv_date);
        TextView commentText = (TextView) child.findViewById(R.id.tv_comment);

        if (comment.getReplies().get(x).getUserImage() != null && !comment.getReplies().get(x).getUserImage().isEmpty()) {
          userImage.setImageURI(Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getReplies().get(x).getUserImage()));
        } else {
          userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));
        }

        if (comment.getReplies().get(x).getImage() != null && !comment.getReplies().get(x).getImage().isEmpty()) {

          Uri uri = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getReplies().get(x).getImage());

          image.setVisibility(View.VISIBLE);
          image.setImageURI(uri);

          // comment text view top margin in case of having image


          RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) commentText.getLayoutParams();
          params2.setMargins(0, 20, 0, 0);
          commentText.setLayoutParams(params2);
        } else {
          image.setVisibility(View.GONE);
        }
        // Logs each reply's text at error level under a fixed tag on every bind.
        Log.e("ComplaintComment", "comment=" + comment.getReplies().get(x).getComment());
        nameText.setText(comment.getReplies().get(x).getFirstName().trim() + " " + comment.getReplies().get(x).getLastName().trim());
        dateText.setText(comment.getReplies().get(x).getDate());
        commentText.setText(comment.getReplies().get(x).getComment());


        // Replies are appended in list order, so the container shows them top to bottom as the
        // model holds them.
        holder.container.addView(child);
      }

    } else {
      holder.viewReplyText.setVisibility(View.GONE);
    }
    return v;
  }

  /**
   * Caches the row's child views so a recycled row skips findViewById; the reply children are not
   * cached and are rebuilt on each bind.
   */
  public class CommentViewHolder {
    SimpleDraweeView userImage, image;
    TextView nameText, dateText, commentText, viewReplyText, createReplyText;
    LinearLayout container;
  }
}
