/*
 * Builds list rows for comments, each showing its author, date, text, an optional image and a
 * nested block of replies. getView inflates a group row only when no recycled view is given, and
 * keeps its child views plus the comment text's original top margin in a CommentViewHolder stored
 * as the view's tag. Every call then rebinds all fields from the Comment2 at that position.
 * Replies are rebuilt from scratch on each bind: the container is cleared and one child layout is
 * inflated per reply. Tapping the reply control casts the adapter's context to PTUCommentActivity
 * and calls showReplyDialog with the comment id, so the adapter must be created with that activity
 * as its context.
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
import com.calrotor.manacle.activity.PTUCommentActivity;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.model.Comment2;

import java.util.ArrayList;

public class CommentWithReplyAdapter extends BaseAdapter {
	private String tag = getClass().getSimpleName();
	/**
	 * The constructor stores the caller's list itself, so getCount and getView read its current
	 * contents each time they run.
	 */
	private ArrayList<Comment2> comments;
	private Context context;

	public CommentWithReplyAdapter(ArrayList<Comment2> comments, Context context) {
		this.comments = comments;
		this.context = context;
	}

	/**
	 * ArrayList.get throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
	 */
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
		// The id is just the position, so ids move when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		CommentViewHolder holder = new CommentViewHolder();

		final Comment2   comment = getComment(position);
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.adapter_comment_with_reply_group_view, null);
			holder.userImage = v.findViewById(R.id.user_image);
			holder.commentImage = v.findViewById(R.id.image);
			holder.name = v.findViewById(R.id.tv_name);
			holder.date = v.findViewById(R.id.tv_date);
			holder.commentText = v.findViewById(R.id.tv_comment);
			holder.replyContainer = v.findViewById(R.id.container);
			holder.viewReplyButton = v.findViewById(R.id.tv_viewReply);
			holder.createReplyButton = v.findViewById(R.id.tv_createReply);
			// The margin is read from the freshly inflated layout before any bind changes it.
			// Later binds can then restore it for comments without an image; reading it from a
			// recycled view would pick up the 20 px set for an earlier imaged comment.
			holder.commentTextTopMargin = ((RelativeLayout.LayoutParams) holder.commentText.getLayoutParams()).topMargin;

			v.setTag(holder);
		} else {
			holder = (CommentViewHolder) v.getTag();
		}

		// The listener is set again on every bind so that it captures this position's comment, not
		// the one the recycled view last showed.
		holder.createReplyButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PTUCommentActivity) context).showReplyDialog(comment.getCommentId());
			}
		});


		// A comment without a user image shows the placeholder drawable instead.
		Uri userImageURI = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getUserImage());
		if (comment.getUserImage() != null && !comment.getUserImage().isEmpty()) {
			holder.userImage.setImageURI(userImageURI);
		} else {
			holder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));
		}

		// When the comment has an image, the text gets a 20 px top margin (LayoutParams values are
		// pixels) and the image is shown. Otherwise the cached original margin is restored and the
		// image is removed from layout with GONE. Both branches must run on every bind, because
		// recycled rows keep the margin and visibility from their last use.
		Uri imageURI = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getImage());
		if (comment.getImage() != null && !comment.getImage().isEmpty()) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.commentText.getLayoutParams();
			params.setMargins(0, 20, 0, 0);
			holder.commentText.setLayoutParams(params);
			holder.commentImage.setVisibility(View.VISIBLE);
			holder.commentImage.setImageURI(imageURI);
		} else {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.commentText.getLayoutParams();
			params.topMargin = holder.commentTextTopMargin;
			holder.commentText.setLayoutParams(params);
			holder.commentImage.setVisibility(View.GONE);
		}

		// Each name part is trimmed and the parts are joined with one space, e.g. "  Ana " and
		// "Lee" give "Ana Lee". This needs both names to be non-null.
		holder.name.setText(comment.getFirstName().trim() + " " + comment.getLastName().trim());
		holder.date.setText(comment.getDate());
		holder.commentText.setText(comment.getComment());

		// Without this clear, a recycled row would keep the previous comment's reply views and
		// append the new ones after them.
		holder.replyContainer.removeAllViews();
		// getReplies() must return a non-null list; an empty list hides the view-replies control.
		if (comment.getReplies().size() > 0) {
			holder.viewReplyButton.setVisibility(View.VISIBLE);
			for (int i = 0; i < comment.getReplies().size(); i++) {
				// A new child view is inflated for each reply, so the reply views start from the
				// layout's defaults rather than from a recycled state.
				View child = LayoutInflater.from(context).inflate(R.layout.adapter_comment_with_reply_child_view, null);
				SimpleDraweeView userImageView = child.findViewById(R.id.user_image_reply);
				SimpleDraweeView imageView = child.findViewById(R.id.image_Reply);
				TextView nameTextView = child.findViewById(R.id.tv_name);
				TextView dateTextView = child.findViewById(R.id.tv_date);
				TextView commentTextView = child.findViewById(R.id.tv_comment);

				// Replies follow the same rule as the parent comment: a null or empty user image
				// shows the placeholder drawable.
				if (comment.getReplies().get(i).getUserImage() != null && !comment.getReplies().get(i).getUserImage().isEmpty()) {
					userImageURI = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getReplies().get(i).getUserImage());
					userImageView.setImageURI(userImageURI);

				}else{
					userImageView.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));
				}

				if (comment.getReplies().get(i).getImage() != null && !comment.getReplies().get(i).getImage().isEmpty()) {
					imageURI = Uri.parse(ApiClient.IMAGE_BASE_URL + comment.getReplies().get(i).getImage());
					imageView.setVisibility(View.VISIBLE);
					imageView.setImageURI(imageURI);

					// The 20 px margin is set only when the reply has an image. Because the child
					// is freshly inflated, a reply without an image keeps the layout's own margin
					// and needs no restore.
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) commentTextView.getLayoutParams();
					params.setMargins(0, 20, 0, 0);
					commentTextView.setLayoutParams(params);

				} else {
					imageView.setVisibility(View.GONE);
				}

				Log.e("ComplaintComment", "comment=" + comment.getReplies().get(i).getComment());
				nameTextView.setText(comment.getReplies().get(i).getFirstName().trim() + " " + comment.getReplies().get(i).getLastName().trim());
				dateTextView.setText(comment.getReplies().get(i).getDate());
				commentTextView.setText(comment.getReplies().get(i).getComment());

				holder.replyContainer.addView(child);
			}
		} else {
			// With no replies, the control is hidden and the container stays empty from the clear
			// above.
			holder.viewReplyButton.setVisibility(View.GONE);
		}

		return v;
	}

	/**
	 * Holds the row's child views, looked up once per inflated view, along with
	 * commentTextTopMargin, the layout's original top margin in pixels for the comment text.
	 */
	public class CommentViewHolder {
		SimpleDraweeView userImage;
		SimpleDraweeView commentImage;
		TextView name;
		TextView date;
		TextView commentText;
		TextView viewReplyButton;
		TextView createReplyButton;
		LinearLayout replyContainer;
		int commentTextTopMargin;
	}
}
