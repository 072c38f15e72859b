/*
 * Holds one challan as Gson parses it. Every field is a string: the number, the offender's
 * salutation, name and image, the description, the section/act text and the creation time. Four
 * extra getters at the end read the same fields under other names, so callers using either naming
 * see identical values.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Challan implements Serializable {
    @SerializedName("challan_no")
    private String challanNo;
    @SerializedName("offender_salutation")
    private String offenderSalutation;
    @SerializedName("offender_name")
    private String offenderName;
    @SerializedName("offender_image")
    private String offenderImage;
    @SerializedName("challan_descriptions")
    private String challanDescriptions;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("section_act")
    private String sectionAct;

    public String getChallanNo() {
        return challanNo;
    }

    public String getOffenderSalutation() {
        return offenderSalutation;
    }

    public String getOffenderName() {
        return offenderName;
    }

    public String getOffenderImage() {
        return offenderImage;
    }

    public String getChallanDescriptions() {
        return challanDescriptions;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getSectionAct() {
        return sectionAct;
    }

    /**
     * getChallanNumber, getImage, getOffenderFirstName and getRemarks return challanNo,
     * offenderImage, the whole offenderName and challanDescriptions. None of them splits or
     * reformats the value, so getOffenderFirstName gives the full name string.
     */
    public String getChallanNumber() {
        return challanNo;
    }

    public String getImage() {
        return offenderImage;
    }

    public String getOffenderFirstName() {
        return offenderName;
    }

    public String getRemarks() {
        return challanDescriptions;
    }
}
