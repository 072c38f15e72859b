/*
 * Holds a comment read by Gson: its text, author name, a timestamp string and two image strings,
 * with replies nested as further Comment2 objects under comment_reply. The alias getters return
 * the same fields: getCommentId is getId, getDate is getCreatedAt, getImage is getCommentImage,
 * getUserImage is getImageName and getReplies is getCommentReply.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Comment2 implements Serializable {

    @SerializedName("id")
    String id;

    @SerializedName("comment")
    String comment;

    @SerializedName("image_name")
    String imageName;

    @SerializedName("comment_image")
    String commentImage;

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("created_at")
    String createdAt;

    /**
     * The type is recursive, so each reply can hold its own replies to whatever depth the JSON
     * nests them. The field is null, not an empty list, when the key is absent.
     */
    @SerializedName("comment_reply")
    ArrayList<Comment2> commentReply;

    public String getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }


    public String getCommentImage() {
        return commentImage;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public ArrayList<Comment2> getCommentReply() {
        return commentReply;
    }

    public String getImageName() {
        return imageName;
    }

    public String getCommentId() {
        return id;
    }

    public String getDate() {
        return createdAt;
    }

    public String getImage() {
        return commentImage;
    }

    public String getUserImage() {
        return imageName;
    }

    public ArrayList<Comment2> getReplies() {
        return commentReply;
    }
}
