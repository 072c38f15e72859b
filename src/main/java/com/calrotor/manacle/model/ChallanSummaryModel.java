/*
 * Holds a short challan summary decoded by Gson. Every value, including the amount, is a String
 * with a read-only getter.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChallanSummaryModel implements Serializable{
    @SerializedName("challan_no")
    String challanNo;
    @SerializedName("section_act")
    String sectionAct;
    /**
     * The amount is text and is returned as received, so it must be parsed before any arithmetic.
     */
    @SerializedName("challan_amount")
    String challanAmount;
    @SerializedName("image_name")
    String imageName;
    @SerializedName("created_at")
    String createdAt;
    @SerializedName("custom_address")
    String customAddress;
    @SerializedName("remarks")
    String remarks;
    @SerializedName("created_by")
    String createdBy;
    @SerializedName("hawker_name")
    String hawkerName;

    public String getChallanNo() {
        return challanNo;
    }

    public String getSectionAct() {
        return sectionAct;
    }

    public String getChallanAmount() {
        return challanAmount;
    }

    public String getImageName() {
        return imageName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCustomAddress() {
        return customAddress;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getHawkerName() {
        return hawkerName;
    }

    /**
     * Returns the same customAddress field as getCustomAddress.
     */
    public String getCustomerAddress() {
        return customAddress;
    }

    /**
     * Returns the same imageName field as getImageName, under a second name.
     */
    public String getImage() {
        return imageName;
    }
}
