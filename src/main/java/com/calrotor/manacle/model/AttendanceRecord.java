/*
 * Carries one attendance entry as Gson builds it from JSON. The entry pairs the person's email,
 * mobile number and names with an image name and path, an in/out status code, a submit time kept
 * as the raw string, and remarks. There are no setters, and the fields are package-private, so
 * only reflection or code in this package can change them after parsing.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttendanceRecord implements Serializable {
    @SerializedName("id")
    int id;
    @SerializedName("email_id")
    String emailId;
    @SerializedName("mobile")
    String mobile;
    @SerializedName("first_name")
    String firstName;
    @SerializedName("last_name")
    String lastName;
    @SerializedName("image_name")
    String imageName;
    @SerializedName("image_path")
    String imagePath;
    @SerializedName("in_out_status")
    int inOutStatus;
    @SerializedName("submit_time")
    String submitTime;
    @SerializedName("remarks")
    String remarks;

    public int getId() {
        return id;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImageName() {
        return imageName;
    }

    public int getInOutStatus() {
        return inOutStatus;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * Returns the same inOutStatus field as getInOutStatus. An absent or null in_out_status key
     * leaves both at 0, which can't be told apart from a real 0.
     */
    public int getStatus() {
        return inOutStatus;
    }
}
