/*
 * Holds a single hand-over step in a complaint's history as Gson reads it: three user ids (from,
 * to and by) with their names, a task status name and color, remarks, a creation timestamp and an
 * image. The second set of getters renames the first. getAssignFromId, getAssignedById and
 * getAssignedToId return the same ints as getAssignFrom, getAssignBy and getAssignTo.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComplaintHistory implements Serializable {

    @SerializedName("image_name")
    String imageName;

    /**
     * Ids are ints, and a missing key leaves 0, so 0 here can mean either an absent user or a real
     * id of 0.
     */
    @SerializedName("assign_from")
    int assignFrom;

    @SerializedName("assign_to")
    int assignTo;

    @SerializedName("assign_by")
    int assignBy;

    @SerializedName("task_status_name")
    String taskStatusName;

    @SerializedName("color_code")
    String colorCode;

    @SerializedName("remarks")
    String remarks;

    @SerializedName("created_at")
    String createdAt;

    @SerializedName("assign_by_name")
    String assignByName;

    @SerializedName("assign_from_name")
    String assignFromName;

    @SerializedName("assign_to_name")
    String assignToName;

    public String getImageName() {
        return imageName;
    }

    public int getAssignFrom() {
        return assignFrom;
    }

    public int getAssignTo() {
        return assignTo;
    }

    public int getAssignBy() {
        return assignBy;
    }

    public String getTaskStatusName() {
        return taskStatusName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getAssignByName() {
        return assignByName;
    }

    public String getAssignFromName() {
        return assignFromName;
    }

    public String getAssignToName() {
        return assignToName;
    }

    public int getAssignFromId() {
        return assignFrom;
    }

    public int getAssignedById() {
        return assignBy;
    }

    public String getAssignedByName() {
        return assignByName;
    }

    public int getAssignedToId() {
        return assignTo;
    }

    public String getAssignedToName() {
        return assignToName;
    }

    public String getRemark() {
        return remarks;
    }

    /**
     * Returns the status name string, not an id, because this record has no numeric status field.
     */
    public String getStatus() {
        return taskStatusName;
    }

    public String getStatusColor() {
        return colorCode;
    }

    /**
     * Returns image_name. Nothing in this record ties that image to a particular one of the three
     * users.
     */
    public String getUserImage() {
        return imageName;
    }
}
