/*
 * Models one comment, with its text, creation time, author id and author name, and can be read
 * either from JSON through Gson or from an Android Parcel. writeToParcel and the Parcel
 * constructor must keep the same field order: text, time, a presence byte for the author id, the
 * id itself only when present, then the author name. getComment, getDateTime, getUserId and
 * getUserName return the same four fields as the plainer getters.
 */
package com.calrotor.manacle.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment implements Parcelable, Serializable {
  @SerializedName("comment")
  private String commentText;
  @SerializedName("created_at")
  private String createdAt;
  /**
   * Boxed so that a missing comment_by stays null instead of 0, and the null survives a parcel
   * round trip through the presence byte.
   */
  @SerializedName("comment_by")
  private Integer commentBy;
  @SerializedName("comment_by_name")
  private String commentByName;

    protected Comment(Parcel in) {
        commentText = in.readString();
        createdAt = in.readString();
        // A zero byte marks a null author id, and no int follows it. Reading an int here anyway
        // would shift commentByName onto the wrong bytes.
        if (in.readByte() == 0) {
            commentBy = null;
        } else {
            commentBy = in.readInt();
        }
        commentByName = in.readString();
    }

    public static final Creator<Comment> CREATOR = new Creator<Comment>() {
        @Override
        public Comment createFromParcel(Parcel in) {
            return new Comment(in);
        }

        @Override
        public Comment[] newArray(int size) {
            return new Comment[size];
        }
    };

    public String getCommentText() {
    return commentText;
  }

  public String getCreatedAt() {
    return createdAt;
  }

    public Integer getCommentBy() {
        return commentBy;
    }

    public String getCommentByName() {
        return commentByName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(commentText);
        dest.writeString(createdAt);
        // For example, commentBy 42 writes byte 1 then int 42, while null writes only byte 0,
        // which the constructor maps back to null rather than 0.
        if (commentBy == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(commentBy);
        }
        dest.writeString(commentByName);
    }

    public String getComment() {
        return commentText;
    }

    public String getDateTime() {
        return createdAt;
    }

    public Integer getUserId() {
        return commentBy;
    }

    public String getUserName() {
        return commentByName;
    }
}
