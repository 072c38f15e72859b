/*
 * Holds one task status and how many items have it, filled by Gson from the four JSON keys. The
 * extra getters are aliases: getColor, getCount, getCurrentStatus, getName and getTitle return the
 * same fields as the plain getters. A missing key leaves 0 or null.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AssignedCount implements Serializable {

    @SerializedName("task_status_id")
    int taskStatusId;

    @SerializedName("task_status_name")
    String taskStatusName;

    @SerializedName("color_code")
    String colorCode;

    @SerializedName("counts")
    int counts;

    public int getTaskStatusId() {
        return taskStatusId;
    }

    public String getTaskStatusName() {
        return taskStatusName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public int getCounts() {
        return counts;
    }

    public String getColor() {
        return colorCode;
    }

    public int getCount() {
        return counts;
    }

    public int getCurrentStatus() {
        return taskStatusId;
    }

    public String getName() {
        return taskStatusName;
    }

    public String getTitle() {
        return taskStatusName;
    }
}
