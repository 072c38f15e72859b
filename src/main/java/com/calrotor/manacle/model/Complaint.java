/*
 * Holds one complaint as Gson parses it. The parsed fields are the number, image, status id with
 * its label and color code, type, creation time, department, the civilian's name and mobile, the
 * assignment ids and name, and a bookmark flag. Next to these it keeps a selected flag that only
 * setSelected changes, so list code can mark items without touching the parsed data.
 * getComplaintId returns the complaint number string, not a separate numeric id.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Complaint implements Serializable {
    @SerializedName("complaint_image")
    String complaintImage;
    @SerializedName("complaint_no")
    String complaintNo;
    @SerializedName("complaint_status_id")
    int complaintStatusId;
    @SerializedName("color_code")
    String colorCode;
    @SerializedName("complaint_status")
    String complaintStatus;
    @SerializedName("created_at")
    String createdAt;
    @SerializedName("complaint_type")
    String complaintType;
    /**
     * assigned_to, assigned_by and bookmark_status are primitive ints, so an absent or null key
     * reads back as 0, the same as a real 0.
     */
    @SerializedName("assigned_to")
    int assignedTo;
    @SerializedName("assigned_by")
    int assignedBy;
    @SerializedName("assigned_to_name")
    String assignedToName;
    @SerializedName("civilian_name")
    String civilianName;
    @SerializedName("civilian_mob")
    String civilianMob;
    @SerializedName("department")
    String department;
    @SerializedName("bookmark_status")
    int bookmarkStatus;
    /**
     * Not transient, so Java serialization carries the selection along with the other fields. It
     * starts false on each instance built through the implicit no-argument constructor.
     */
    private boolean selected=false;

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getAssignedBy() {
        return assignedBy;
    }

    public String getComplaintImage() {
        return complaintImage;
    }

    public String getComplaintNo() {
        return complaintNo;
    }

    public int getComplaintStatusId() {
        return complaintStatusId;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getComplaintStatus() {
        return complaintStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public int getAssignedTo() {
        return assignedTo;
    }

    public String getAssignedToName() {
        return assignedToName;
    }

    public String getCivilianName() {
        return civilianName;
    }

    public String getCivilianMob() {
        return civilianMob;
    }

    public String getDepartment() {
        return department;
    }

    public int getBookmarkStatus() {
        return bookmarkStatus;
    }

    /**
     * Returns the same string as getComplaintNo.
     */
    public String getComplaintId() {
        return complaintNo;
    }
}
