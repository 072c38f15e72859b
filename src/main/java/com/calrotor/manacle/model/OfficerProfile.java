/*
 * Gson model of an officer's profile: id, names, contact, image name and validity dates, plus an
 * int hawker_status key; fields are set only by deserialization and read through getters.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OfficerProfile implements Serializable
{
    /**
     * The JSON key id maps to officerId; a missing id leaves 0.
     */
    @SerializedName("id")
    private int officerId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile_no")
    private String mobileNo;

    @SerializedName("image_name")
    private String imageName ;

    /**
     * Validity dates are raw strings with no parsing or range check.
     */
    @SerializedName("valid_from")
    private String validFrom;

    @SerializedName("valid_upto")
    private String validUpto;

    @SerializedName("hawker_status")
    private int hawkerStatus;


    public int getOfficerId() {
        return officerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getImageName() {
        return imageName;
    }


    public String getValidFrom() {
        return validFrom;
    }

    public String getValidUpto() {
        return validUpto;
    }

    public int getHawkerStatus() {
        return hawkerStatus;
    }
}
