/*
 * Carries one hawker's record as decoded by Gson: the hawker and linked officer names, contact
 * details, image, validity period and status, all exposed through getters only.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Names, dates and contacts are text; hawkerStatus is an int, so an unset status reads as 0.
 */
public class HawkerModel implements Serializable {
    @SerializedName("officer_name") private String officerName;
    /**
     * The validity bounds are unparsed text, so any check that a date falls between them must be
     * done by the caller.
     */
    @SerializedName("valid_from") private String validFrom;
    @SerializedName("valid_upto") private String validUpto;
    @SerializedName("email") private String email;
    @SerializedName("mobile_no") private String mobileNo;
    /**
     * The image value is returned exactly as received.
     */
    @SerializedName("hawker_image") private String hawkerImage;
    @SerializedName("hawker_name") private String hawkerName;
    @SerializedName("hawker_status") private int hawkerStatus;

    public String getEmail() {
        return email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidUpto() {
        return validUpto;
    }

    public String getHawkerName() {
        return hawkerName;
    }

    public String getOfficerName() {
        return officerName;
    }

    public String getHawkerImage() {
        return hawkerImage;
    }

    public int getHawkerStatus() {
        return hawkerStatus;
    }
}
