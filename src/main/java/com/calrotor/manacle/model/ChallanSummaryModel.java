package com.calrotor.manacle.model;

import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * Every field is a String, including challanAmount and createdAt, so callers must parse them
 * before doing arithmetic or date handling. Package-private fields can be read directly within
 * this package.
 */
public class ChallanSummaryModel implements Serializable{
    @c_2(a = "challan_no")
    String challanNo;
    @c_2(a = "section_act")
    String sectionAct;
    @c_2(a = "challan_amount")
    String challanAmount;
    @c_2(a = "image_name")
    String imageName;
    @c_2(a = "created_at")
    String createdAt;
    @c_2(a = "custom_address")
    String customAddress;
    @c_2(a = "remarks")
    String remarks;
    @c_2(a = "created_by")
    String createdBy;
    @c_2(a = "hawker_name")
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
}
