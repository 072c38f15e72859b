/*
 * Holds one zonal task assignment as Gson reads it: task and assignment ids, a status id with its
 * name and color, priority, assigner and assignee ids, dates kept as strings, coordinates, a
 * title, a description, an image and a bookmark flag. Its assined_data array nests further
 * TaskData objects, so a task carries its sub-assignments as a tree of the same type. Apart from
 * setTaskStatus, Gson is the only thing that sets these fields. Many getters are aliases, such as
 * getId and getTaskId for zonalTaskId.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TaskData implements Serializable {

    @SerializedName("zonal_task_id")
    private int zonalTaskId;

    @SerializedName("task_status")
    private int taskStatus;

    @SerializedName("assign_date")
    private String assignDate;

    @SerializedName("assign_to")
    private int assignTo;

    @SerializedName("assign_by")
    private int assignBy;

    @SerializedName("assign_to_name")
    private String assignToName;

    @SerializedName("task_status_name")
    private String taskStatusName;

    @SerializedName("task_priority")
    private int taskPriority;

    @SerializedName("task_assignment_id")
    private int taskAssignmentId;

    @SerializedName("color_code")
    private String colorCode;

    @SerializedName("lat")
    private String lat;

    @SerializedName("lng")
    private String lng;

    @SerializedName("zonal_title")
    private String zonalTitle;

    @SerializedName("zonal_description")
    private String zonalDescription;

    @SerializedName("updated_at")
    private String updatedAt;

    @SerializedName("image_name")
    private String imageName;

    @SerializedName("due_date")
    private String dueDate;

    /**
     * Integer bookmark flag. The class does not interpret it, and a missing key reads as 0.
     */
    @SerializedName("is_bookmark")
    private int isBookmark;

    /**
     * Gson fills this only from the key spelled exactly assined_data. The field is null when that
     * key is absent, and each element may nest its own list in turn.
     */
    @SerializedName("assined_data")
    private ArrayList<TaskData> assignedData;

    public int getTaskStatus() {
        return taskStatus;
    }

    public int getIsBookmark() {
        return isBookmark;
    }

    public int getAssignBy() {
        return assignBy;
    }

    public int getZonalTaskId() {
        return zonalTaskId;
    }

    public int getTaskAssignmentId() {
        return taskAssignmentId;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getTaskPriority() {
        return taskPriority;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getAssignDate() {
        return assignDate;
    }

    public String getAssignToName() {
        return assignToName;
    }

    public String getTaskStatusName() {
        return taskStatusName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getZonalTitle() {
        return zonalTitle;
    }

    public String getZonalDescription() {
        return zonalDescription;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getImageName() {
        return imageName;
    }

    /**
     * getAssignedData and getChildTasks both return the stored list itself, so a change made
     * through either one is seen through the other and by this task.
     */
    public ArrayList<TaskData> getAssignedData() {
        return assignedData;
    }

    public int getAssignTo() {
        return assignTo;
    }

    public int getAssignId() {
        return taskAssignmentId;
    }

    public int getAssignedTo() {
        return assignTo;
    }

    public ArrayList<TaskData> getChildTasks() {
        return assignedData;
    }

    public int getCreatedBy() {
        return assignBy;
    }

    public String getGroupName() {
        return zonalTitle;
    }

    public int getId() {
        return zonalTaskId;
    }

    public int getPriorityId() {
        return taskPriority;
    }

    public int getStateId() {
        return taskStatus;
    }

    /** The status a reassignment sets, chosen on ZonalAssignedTaskDetailsActivity. */
    public void setTaskStatus(int taskStatus) {
        // Only the numeric status changes here. taskStatusName and colorCode keep the values Gson
        // read, so getStatusName and getStatusColor can then disagree with getStateId.
        this.taskStatus = taskStatus;
    }

    public String getStatusColor() {
        return colorCode;
    }

    public String getStatusName() {
        return taskStatusName;
    }

    public int getTaskId() {
        return zonalTaskId;
    }

    public String getTaskName() {
        return zonalTitle;
    }
}
