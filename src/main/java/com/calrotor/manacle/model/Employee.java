/*
 * Holds an employee's profile and activity summary as Gson parses it from JSON. This covers the
 * work and personal emails, names, circle, birth date, gender code, department, registration date,
 * profile image and mobile number. It adds counters for logins, attendance and assigned
 * complaints, plus the last attendance time. It has only getters, and dates stay as the raw
 * strings sent, so callers must parse or format them themselves.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Employee implements Serializable {
    @SerializedName("email")
    private String email;
    @SerializedName("personal_email_id")
    private String personalEmailId;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    @SerializedName("circle_id")
    private int circleId;
    @SerializedName("dob")
    private String dob;
    /**
     * Gender arrives as a number, and this class gives its values no meaning. A missing key gives
     * 0.
     */
    @SerializedName("gender")
    private int gender;
    @SerializedName("department")
    private String department;
    @SerializedName("registration_date")
    private String registrationDate;
    @SerializedName("profile_image")
    private String profileImage;
    @SerializedName("mobile_no")
    private String mobileNo;
    /**
     * login_count, total_attendance and total_assigned_complaints are primitive ints, so an absent
     * or null key reads as 0, the same as a genuine zero count.
     */
    @SerializedName("login_count")
    private int loginCount;
    @SerializedName("total_attendance")
    private int totalAttendance;
    @SerializedName("total_assigned_complaints")
    private int totalAssignedComplaints;
    @SerializedName("last_attendance")
    private String lastAttendance;

    public int getLoginCount() {
        return loginCount;
    }

    public String getEmail() {
        return email;
    }

    public String getPersonalEmailId() {
        return personalEmailId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getCircleId() {
        return circleId;
    }

    public String getDob() {
        return dob;
    }

    public int getGender() {
        return gender;
    }

    public String getDepartment() {
        return department;
    }

    public String getRegistrationDate() {
        return registrationDate;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public int getTotalAttendance() {
        return totalAttendance;
    }

    public int getTotalAssignedComplaints() {
        return totalAssignedComplaints;
    }

    public String getLastAttendance() {
        return lastAttendance;
    }
}
