/*
 * Holds the contact details of one contractor as Gson reads them: name, mobile number, email and
 * an image string. getName and getProfileImage return the same values as getContractorName and
 * getImageName. There are no setters, so the values only come from JSON.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Contractor implements Serializable {

    @SerializedName("contractor_name")
    String contractorName;
    @SerializedName("mobile_no")
    String mobileNo;
    @SerializedName("email")
    String email;
    @SerializedName("image_name")
    String imageName;

    public String getContractorName() {
        return contractorName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getEmail() {
        return email;
    }

    public String getImageName() {
        return imageName;
    }

    public String getName() {
        return contractorName;
    }

    public String getProfileImage() {
        return imageName;
    }
}
