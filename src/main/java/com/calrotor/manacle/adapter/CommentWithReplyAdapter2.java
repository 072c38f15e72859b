/*
 * Binds a list of comments, each with its replies, to rows of a ListView. getView reuses a row's
 * holder through the view tag and fills in the comment's avatar, optional attached image, name,
 * date and text. It then clears the row's reply container and inflates one child view per reply
 * into it. The reply label calls back into the hosting ParkingLotCommentActivity with the comment
 * id, so the context passed in must be that activity.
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
import com.calrotor.manacle.activity.ParkingLotCommentActivity;
import com.calrotor.manacle.model.Comment2;
import com.calrotor.manacle.network.ApiClient;
import com.calrotor.manacle.utils.AppUtils;

import java.util.ArrayList;

/**
 * Silences the lint warning for setText calls built by string concatenation, such as the full
 * name.
 */
@SuppressLint("SetTextI18n")
public class CommentWithReplyAdapter2 extends BaseAdapter
{

    /**
     * The caller's list is kept by reference and read by index on every call, so the caller must
     * call notifyDataSetChanged after changing it.
     */
    private ArrayList<Comment2> comments;
    /**
     * Used to inflate rows and load drawables. It is also cast to ParkingLotCommentActivity when a
     * reply is requested.
     */
    private Context context;

    public CommentWithReplyAdapter2(ArrayList<Comment2> comments, Context context)
    {
        this.comments = comments;
        this.context = context;
    }


    /**
     * Throws IndexOutOfBoundsException for a position outside 0..getCount()-1.
     */
    public Comment2 getComment(int position)
    {
        return comments.get(position);
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int i) {
        return getComment(i);
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }


    @Override
    public View getView(int i, View view, ViewGroup viewGroup)
    {
        // A fresh holder is filled only for a new row; for a recycled row it is replaced by the
        // one stored in the tag.
        CommentViewHolder holder = new CommentViewHolder();
        if (view == null)
        {
            // Inflated with no parent, so the root's layout_ attributes from the XML are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.adapter_comment_with_reply_group_view, null);

            holder.userImage = view.findViewById(R.id.user_image);
            holder.image = view.findViewById(R.id.image);
            holder.tvName = view.findViewById(R.id.tv_name);
            holder.tvDate = view.findViewById(R.id.tv_date);
            holder.tvComment = view.findViewById(R.id.tv_comment);
            holder.container = view.findViewById(R.id.container);
            holder.tvViewReply = view.findViewById(R.id.tv_viewReply);
            holder.tvCreateReply = view.findViewById(R.id.tv_createReply);
            // Records the comment text's top margin from the layout once, so that rows without an
            // image can restore it after a reused row was shifted to 20.
            holder.commentTopMargin = ((RelativeLayout.LayoutParams) holder.tvComment.getLayoutParams()).topMargin;

            view.setTag(holder);
        }
        else
        {
            holder = (CommentViewHolder) view.getTag();
        }

        final Comment2 comment = getComment(i);
        // Reassigned on every bind so that a recycled row opens the reply dialog for its current
        // comment, not the one it showed before.
        holder.tvCreateReply.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ParkingLotCommentActivity) context).showReplyDialog(comment.getId());
            }
        });

        // Built before the check. It is used only when the user image path is non-null and
        // non-empty; otherwise the placeholder drawable is shown.
        final Uri userImageUri = Uri.parse(ApiClient.BASE_URL + comment.getUserImage());

        if (comment.getUserImage() != null && !comment.getUserImage().isEmpty())
                holder.userImage.setImageURI(userImageUri);
        else
            holder.userImage.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));


        final Uri imageUri = Uri.parse(ApiClient.BASE_URL + comment.getImage());
        if (comment.getImage() != null && !comment.getImage().isEmpty())
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tvComment.getLayoutParams();
            // setMargins sets left, right and bottom to 0 and top to 20 pixels. For example, a
            // text whose layout top margin was 8 now starts 20 below the image.
            layoutParams.setMargins(0, 20, 0, 0);
            holder.tvComment.setLayoutParams(layoutParams);

            holder.image.setVisibility(View.VISIBLE);
            holder.image.setImageURI(imageUri);
        }
        else
        {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.tvComment.getLayoutParams();
            // Only the top margin is restored, to the value recorded when the row was inflated.
            layoutParams.topMargin = holder.commentTopMargin;
            holder.tvComment.setLayoutParams(layoutParams);

            holder.image.setVisibility(View.GONE);
        }

        // Each part is trimmed and then joined by one space, so first "Sam " and last " Roe" show
        // "Sam Roe". Both names must be non-null.
        holder.tvName.setText(comment.getFirstName().trim() + " " + comment.getLastName().trim());
        // The comment's own date is shown as given, while reply dates below go through
        // AppUtils.formatDate.
        holder.tvDate.setText(comment.getDate());
        holder.tvComment.setText(comment.getComment());
        // Clearing first keeps a recycled row from stacking its previous replies above the new
        // ones.
        holder.container.removeAllViews();
        // getReplies must be non-null. The view-replies label shows only when at least one reply
        // exists.
        if (comment.getReplies().size() > 0)
        {
            holder.tvViewReply.setVisibility(View.VISIBLE);
            for (int j = 0; j < comment.getReplies().size(); j++)
            {
                final Uri replyUserImageUri, replyImageUri;
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // A new child view is inflated for every reply on every bind; none of them are
                // reused.
                View childView = inflater.inflate(R.layout.adapter_comment_with_reply_child_view, null);
                SimpleDraweeView user_image_reply = (SimpleDraweeView) childView.findViewById(R.id.user_image_reply);
                SimpleDraweeView image_Reply = (SimpleDraweeView) childView.findViewById(R.id.image_Reply);
                TextView tv_name = (TextView) childView.findViewById(R.id.tv_name);
                TextView tv_date = (TextView) childView.findViewById(R.id.tv_date);
                TextView tv_comment = (TextView) childView.findViewById(R.id.tv_comment);

                if (comment.getReplies().get(j).getUserImage() != null && !comment.getReplies().get(j).getUserImage().isEmpty())
                {
                    replyUserImageUri = Uri.parse(ApiClient.BASE_URL + comment.getReplies().get(j).getUserImage());
                    user_image_reply.setImageURI(replyUserImageUri);
                }
                else
                    user_image_reply.setImageDrawable(context.getResources().getDrawable(R.drawable.place_holder_no_image));

                if (comment.getReplies().get(j).getImage() != null && !comment.getReplies().get(j).getImage().isEmpty())
                {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tv_comment.getLayoutParams();
                    // The top margin becomes 20 only for replies with an image. A reply without
                    // one keeps the layout's margin, because each child view is freshly inflated.
                    layoutParams.setMargins(0, 20, 0, 0);

                    replyImageUri = Uri.parse(ApiClient.BASE_URL + comment.getReplies().get(j).getImage());
                    image_Reply.setVisibility(View.VISIBLE);
                    image_Reply.setImageURI(replyImageUri);
                    tv_comment.setLayoutParams(layoutParams);
                }
                else
                    image_Reply.setVisibility(View.GONE);

                // Logs each reply's text at error level under a fixed tag.
                Log.e("ComplaintComment", "comment=" + comment.getReplies().get(j).getComment());

                tv_name.setText(comment.getReplies().get(j).getFirstName().trim() + " " + comment.getReplies().get(j).getLastName().trim());
                // Reply dates are formatted before display, unlike the parent comment's date.
                tv_date.setText(AppUtils.formatDate(comment.getReplies().get(j).getDate()));
                tv_comment.setText(comment.getReplies().get(j).getComment());
                // Replies are appended in list order, so the container shows them in the order the
                // model gives.
                holder.container.addView(childView);
            }
        }
        else
                holder.tvViewReply.setVisibility(View.GONE);

        return view;
    }

    public class CommentViewHolder
    {
        SimpleDraweeView userImage, image;
        LinearLayout container;
        TextView tvName;
        TextView tvDate;
        TextView tvComment;
        TextView tvViewReply;
        TextView tvCreateReply;
        int commentTopMargin;
    }
}
