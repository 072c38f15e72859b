/*
 * Holds one complaint row read by Gson: the complainer's name and mobile number, the complaint
 * number and date, the department, a status name with its color, assigner and assignee ids, a
 * bookmark flag, the numeric current status and an image string. The status arrives twice, as text
 * in complaint_status and as an integer in current_status. getStatusName and getStatusId expose
 * those two, and getStatusColor returns the matching color_code.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Complaint2 implements Serializable {

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("mobile_no")
    String mobileNo;

    @SerializedName("complaint_no")
    String complaintNo;

    @SerializedName("complaint_date")
    String complaintDate;

    @SerializedName("department")
    String department;

    @SerializedName("color_code")
    String colorCode;

    /**
     * Kept as a String, unlike current_status, so getComplaintStatus and getStatusName return text
     * rather than a status id.
     */
    @SerializedName("complaint_status")
    String complaintStatus;

    @SerializedName("assigned_to")
    int assignedTo;

    @SerializedName("assigned_by")
    int assignedBy;

    @SerializedName("bookmark_status")
    int bookmarkStatus;

    @SerializedName("current_status")
    int currentStatus;

    @SerializedName("complaint_image")
    String complaintImage;


    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getComplaintNo() {
        return complaintNo;
    }

    public String getComplaintDate() {
        return complaintDate;
    }

    public String getDepartment() {
        return department;
    }

    /**
     * Integer flag taken straight from bookmark_status. This class does not interpret the value,
     * and a missing key reads as 0.
     */
    public int getBookmarkStatus() {
        return bookmarkStatus;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getComplaintImage() {
        return complaintImage;
    }

    public String getComplaintStatus() {
        return complaintStatus;
    }

    public String getColorCode() {
        return colorCode;
    }

    public int getAssignedTo() {
        return assignedTo;
    }

    public int getAssignedBy() {
        return assignedBy;
    }

    public String getComplaintId() {
        return complaintNo;
    }

    public String getContactNumber() {
        return mobileNo;
    }

    public String getDateTime() {
        return complaintDate;
    }

    public String getDepartmentName() {
        return department;
    }

    public String getImagePath() {
        return complaintImage;
    }

    public String getStatusColor() {
        return colorCode;
    }

    public int getStatusId() {
        return currentStatus;
    }

    public String getStatusName() {
        return complaintStatus;
    }
}
