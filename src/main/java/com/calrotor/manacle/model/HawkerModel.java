package com.calrotor.manacle.model;

import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * Every field except hawkerImage is an int, so any unset value reads as 0 rather than null.
 */
public class HawkerModel implements Serializable {
    @c_2(a = "officer_name") private int officerName;
    @c_2(a = "valid_from") private int validFrom;
    @c_2(a = "valid_upto") private int validUpto;
    @c_2(a = "email") private int email;
    @c_2(a = "mobile_no") private int mobileNo;
    @c_2(a = "hawker_image") private String hawkerImage;
    @c_2(a = "hawker_name") private int hawkerName;
    @c_2(a = "hawker_status") private int hawkerStatus;

    public int getEmail() {
        return email;
    }

    public int getMobileNo() {
        return mobileNo;
    }

    public int getValidFrom() {
        return validFrom;
    }

    public int getValidUpto() {
        return validUpto;
    }

    public int getHawkerName() {
        return hawkerName;
    }

    public int getOfficerName() {
        return officerName;
    }

    public String getHawkerImage() {
        return hawkerImage;
    }

    public int getHawkerStatus() {
        return hawkerStatus;
    }
}
