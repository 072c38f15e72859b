package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Every field except hawkerImage is an int, so any unset value reads as 0 rather than null.
 */
public class HawkerModel implements Serializable {
    @SerializedName("officer_name") private int officerName;
    @SerializedName("valid_from") private int validFrom;
    @SerializedName("valid_upto") private int validUpto;
    @SerializedName("email") private int email;
    @SerializedName("mobile_no") private int mobileNo;
    @SerializedName("hawker_image") private String hawkerImage;
    @SerializedName("hawker_name") private int hawkerName;
    @SerializedName("hawker_status") private int hawkerStatus;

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
