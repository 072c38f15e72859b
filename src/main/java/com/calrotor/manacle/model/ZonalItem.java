/*
 * Holds a record read by Gson that pairs a user id and an updated-at string with two people, each
 * given by an image and a name: the to_ pair and the by_ pair. getAssigneeImage and
 * getAssigneeName return the to_ values, and getAssignerImage and getAssignerName return the by_
 * values. There are no setters.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ZonalItem implements Serializable {

    @SerializedName("user_id")
    private int userId;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("to_image")
    private String toImage;

    @SerializedName("to_name")
    private String toName;

    @SerializedName("by_image")
    private String byImage;

    @SerializedName("by_name")
    private String byName;

    public int getUserId() {
        return userId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getToImage() {
        return toImage;
    }

    public String getToName() {
        return toName;
    }

    public String getByImage() {
        return byImage;
    }

    public String getByName() {
        return byName;
    }

    public String getAssigneeImage() {
        return toImage;
    }

    public String getAssigneeName() {
        return toName;
    }

    public String getAssignerImage() {
        return byImage;
    }

    public String getAssignerName() {
        return byName;
    }
}
