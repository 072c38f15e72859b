/*
 * Holds one entry of a complaint's action history as read by Gson: comment and remarks text, a
 * date-time string, a designation, the assigner and assignee as integer ids with names, an
 * assignee image, a status id and a complaint image. The later getters are aliases. getName
 * returns the assigner's name, getUserImage returns the assignee's image, and getDate and
 * getUpdateDate both return the same date_time string.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Comment3 implements Serializable {

    @SerializedName("comments")
    String comments;

    @SerializedName("date_time")
    String dateTime;

    @SerializedName("designation")
    String designation;

    @SerializedName("assigned_to")
    int assignedTo;

    @SerializedName("assigned_by")
    int assignedBy;

    @SerializedName("assigned_to_name")
    String assignedToName;

    @SerializedName("assigned_by_name")
    String assignedByName;

    @SerializedName("assigned_to_image")
    String assignedToImage;

    @SerializedName("remarks")
    String remarks;

    @SerializedName("complaint_status")
    int complaintStatus;

    @SerializedName("complaint_image")
    String complaintImage;

    public String getAssignedToImage() {
        return assignedToImage;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getComments() {
        return comments;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDesignation() {
        return designation;
    }

    public int getComplaintStatus() {
        return complaintStatus;
    }

    public String getComplaintImage() {
        return complaintImage;
    }

    public int getAssignedTo() {
        return assignedTo;
    }

    public int getAssignedBy() {
        return assignedBy;
    }

    public String getAssignedToName() {
        return assignedToName;
    }

    public String getAssignedByName() {
        return assignedByName;
    }

    /**
     * getAssignedById and getAssignedToId return the same ints as getAssignedBy and getAssignedTo.
     * A missing key reads as 0, which callers cannot tell apart from a real id of 0.
     */
    public int getAssignedById() {
        return assignedBy;
    }

    public int getAssignedToId() {
        return assignedTo;
    }

    public String getDate() {
        return dateTime;
    }

    public String getImage() {
        return complaintImage;
    }

    public String getImagePath() {
        return complaintImage;
    }

    public String getName() {
        return assignedByName;
    }

    public int getStatusId() {
        return complaintStatus;
    }

    public String getUpdateDate() {
        return dateTime;
    }

    public String getUserImage() {
        return assignedToImage;
    }
}
