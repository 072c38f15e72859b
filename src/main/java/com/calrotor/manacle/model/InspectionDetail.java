/*
 * Holds the detailed view of one inspection as Gson parses it. It adds place, contact person,
 * population, action taken, severity name, circle and creation time to the id, remarks,
 * coordinates, geo address, image name and bookmark flag. Every field except is_bookmark is a
 * string, including population and circle, so any numeric use needs parsing by the caller. It has
 * only getters, so values stay as parsed.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InspectionDetail implements Serializable {
    @SerializedName("inspection_id")
    private String inspectionId;
    @SerializedName("place")
    private String place;
    @SerializedName("contact_person_name")
    private String contactPersonName;
    @SerializedName("population")
    private String population;
    @SerializedName("action_taken")
    private String actionTaken;
    @SerializedName("remarks")
    private String remarks;
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("geo_address")
    private String geoAddress;
    /**
     * Holds the image name exactly as sent; this class never builds a path or URL from it.
     */
    @SerializedName("image_name")
    private String imageName;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("severity_status_name")
    private String severityStatusName;
    @SerializedName("circle")
    private String circle;
    /**
     * Primitive int, so an absent or null is_bookmark gives 0. Each string field instead stays
     * null when its key is missing.
     */
    @SerializedName("is_bookmark")
    private int isBookmark;

    public String getInspectionId() {
        return inspectionId;
    }

    public String getPlace() {
        return place;
    }

    public String getContactPersonName() {
        return contactPersonName;
    }

    public String getPopulation() {
        return population;
    }

    public String getActionTaken() {
        return actionTaken;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public String getImageName() {
        return imageName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getSeverityStatusName() {
        return severityStatusName;
    }

    public String getCircle() {
        return circle;
    }

    public int getIsBookmark() {
        return isBookmark;
    }
}
