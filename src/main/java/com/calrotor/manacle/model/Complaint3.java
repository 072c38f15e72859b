/*
 * Holds one viewer entry on a complaint, read by Gson: the viewer's user id, name and image, a
 * status name with its color code, and a date-time string. The private fields are filled only by
 * reflection, since the class has no setters or constructors. The alias getters getStatusColor,
 * getStatusName, getUserImage and getUserName return the same values as four of the plain ones.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Complaint3 implements Serializable {

    @SerializedName("complaint_status_name")
    private String complaintStatusName;

    @SerializedName("date_time")
    private String dateTime;

    @SerializedName("viewer_image")
    private String viewerImage;

    @SerializedName("user_id")
    private int userId;

    @SerializedName("viewer_name")
    private String viewerName;

    @SerializedName("color_code")
    private String colorCode;

    public String getComplaintStatusName() {
        return complaintStatusName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getViewerImage() {
        return viewerImage;
    }

    public int getUserId() {
        return userId;
    }

    public String getViewerName() {
        return viewerName;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getStatusColor() {
        return colorCode;
    }

    public String getStatusName() {
        return complaintStatusName;
    }

    public String getUserImage() {
        return viewerImage;
    }

    public String getUserName() {
        return viewerName;
    }
}
