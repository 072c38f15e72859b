/*
 * Holds one task as Gson parses it: id, parent project id, title, descriptions, status text,
 * created, updated, start and end times, priority, department, completion, coordinates, geo
 * address, assignee and repeat flag. The note field has no SerializedName. setNote and
 * setProjectName both write it, and getNote and getProjectName both read it. Many getters are
 * second names for one field. For example, getStartDate and getStartTime both return the full
 * startDatetime string, and getEndDate and getEndTime both return the full endDatetime, so none of
 * them separates date from time.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Task implements Serializable {
    @SerializedName("id")
    int id;
    @SerializedName("project_id")
    int projectId;
    @SerializedName("title")
    String title;
    @SerializedName("descriptions")
    String descriptions;
    /**
     * currentStatus is a string here, and getStatusId returns this same string, not a number.
     */
    @SerializedName("current_status")
    String currentStatus;
    @SerializedName("created_at")
    String createdAt;
    @SerializedName("updated_at")
    String updatedAt;
    @SerializedName("start_datetime")
    String startDatetime;
    @SerializedName("end_datetime")
    String endDatetime;
    @SerializedName("priority")
    int priority;
    @SerializedName("department_id")
    int departmentId;
    @SerializedName("completion_percent")
    String completionPercent;
    @SerializedName("lat")
    String lat;
    @SerializedName("lng")
    String lng;
    @SerializedName("geo_address")
    String geoAddress;
    @SerializedName("assigned_to")
    int assignedTo;
    /**
     * is_repetitive arrives as a string, and getRepetitiveId returns it unchanged.
     */
    @SerializedName("is_repetitive")
    String isRepetitive;
    @SerializedName("status")
    String status;
    /**
     * Holds caller-supplied text; within this class only setNote and setProjectName write it.
     */
    String note;

    public int getId() {
        return id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescriptions() {
        return descriptions;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public int getPriority() {
        return priority;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getCompletionPercent() {
        return completionPercent;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public int getAssignedTo() {
        return assignedTo;
    }

    public String getIsRepetitive() {
        return isRepetitive;
    }

    public String getStatus() {
        return status;
    }

    public String getNote() {
        return note;
    }

    /**
     * Same int as getAssignedTo; 0 when assigned_to is missing or null.
     */
    public int getAssignedUserId() {
        return assignedTo;
    }

    public String getDescription() {
        return descriptions;
    }

    public String getEndDate() {
        return endDatetime;
    }

    /**
     * Returns the whole endDatetime string, identical to getEndDate.
     */
    public String getEndTime() {
        return endDatetime;
    }

    public int getPriorityId() {
        return priority;
    }

    /**
     * Reads note, so it returns whatever setNote or setProjectName stored last.
     */
    public String getProjectName() {
        return note;
    }

    public void setProjectName(String note) {
        this.note = note;
    }

    public String getRepetitiveId() {
        return isRepetitive;
    }

    public String getStartDate() {
        return startDatetime;
    }

    public String getStartTime() {
        return startDatetime;
    }

    public String getStatusId() {
        return currentStatus;
    }

    /**
     * getTaskId, getTaskName and getTaskTitle repeat id and title, so getTaskName and getTaskTitle
     * always return the same string.
     */
    public int getTaskId() {
        return id;
    }

    public String getTaskName() {
        return title;
    }

    public String getTaskTitle() {
        return title;
    }
}
