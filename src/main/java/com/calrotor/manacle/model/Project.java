/*
 * Holds one project as Gson parses it. The fields are id, title, remarks, a status code, start,
 * expected end and actual end times, in-charge, work order number, zone, circle, department and
 * sub-department ids, department name, completion percent, financial progress, cost, coordinates
 * and a bookmark flag. The first group of getters mirrors the fields one to one. The second group,
 * from getCategoryId on, returns the same fields under other names, so each value can be reached
 * two ways. Some of those pairings cross the field names: getCategoryId returns the sub-department
 * id while getCategoryName returns the department name.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Project implements Serializable {
    /**
     * Mapped from the JSON key id; getProjectId and getId both return it.
     */
    @SerializedName("id")
    private int projectId;
    @SerializedName("title")
    private String title;
    @SerializedName("remarks")
    private String remarks;
    @SerializedName("current_status")
    private int currentStatus;
    @SerializedName("start_datetime")
    private String startDatetime;
    @SerializedName("actual_end_date")
    private String actualEndDate;
    @SerializedName("project_incharge")
    private String projectIncharge;
    @SerializedName("work_order_no")
    private String workOrderNo;
    @SerializedName("expected_end_datetime")
    private String expectedEndDatetime;
    @SerializedName("zone")
    private int zone;
    @SerializedName("circle")
    private int circle;
    @SerializedName("department_id")
    private int departmentId;
    @SerializedName("sub_department_id")
    private int subDepartmentId;
    /**
     * completion_percent is kept as a string while current_financial_progress is an int. The first
     * can be null when its key is missing, while the second defaults to 0.
     */
    @SerializedName("completion_percent")
    private String completionPercent;
    @SerializedName("department")
    private String department;
    @SerializedName("current_financial_progress")
    private int currentFinancialProgress;
    /**
     * Cost is a string, so no rounding, currency or number parsing happens in this class.
     */
    @SerializedName("project_cost")
    private String projectCost;
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("is_bookmark")
    private int isBookmark;

    public int getSubDepartmentId() {
        return subDepartmentId;
    }

    public int getProjectId() {
        return projectId;
    }

    public String getTitle() {
        return title;
    }

    public String getRemarks() {
        return remarks;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public String getActualEndDate() {
        return actualEndDate;
    }

    public String getProjectIncharge() {
        return projectIncharge;
    }

    public String getWorkOrderNo() {
        return workOrderNo;
    }

    public String getExpectedEndDatetime() {
        return expectedEndDatetime;
    }

    public int getZone() {
        return zone;
    }

    public int getCircle() {
        return circle;
    }

    public int getDepartmentId() {
        return departmentId;
    }

    public String getCompletionPercent() {
        return completionPercent;
    }

    public String getDepartment() {
        return department;
    }

    public int getCurrentFinancialProgress() {
        return currentFinancialProgress;
    }

    public String getProjectCost() {
        return projectCost;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getIsBookmark() {
        return isBookmark;
    }

    /**
     * Returns subDepartmentId, the same value as getSubDepartmentId rather than getDepartmentId.
     */
    public int getCategoryId() {
        return subDepartmentId;
    }

    public String getCategoryName() {
        return department;
    }

    /**
     * Same int as getCircle; 0 when the circle key is missing.
     */
    public int getCircleId() {
        return circle;
    }

    public String getCompletion() {
        return completionPercent;
    }

    /**
     * Returns the actual end date, while getEndDate below returns the expected end.
     */
    public String getCompletionDate() {
        return actualEndDate;
    }

    public String getEndDate() {
        return expectedEndDatetime;
    }

    public int getFinancialProgress() {
        return currentFinancialProgress;
    }

    public int getId() {
        return projectId;
    }

    public String getName() {
        return title;
    }

    public String getStartDate() {
        return startDatetime;
    }

    public String getWorkOrderNumber() {
        return workOrderNo;
    }

    /**
     * Same int as getZone; 0 when zone is absent.
     */
    public int getZoneId() {
        return zone;
    }
}
