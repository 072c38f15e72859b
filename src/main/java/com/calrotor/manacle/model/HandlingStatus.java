/*
 * Holds one handling-status update as Gson parses it. Its fields are the status name and status
 * value, color code, image, remarks, coordinates, geo address, completion percent and update time,
 * all kept as strings. The extraInfo field has no SerializedName and no getter. setExtraInfo and
 * setProjectName both overwrite it, so whichever runs last decides its value.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HandlingStatus implements Serializable {
    @SerializedName("status_name")
    private String statusName;
    @SerializedName("handling_image")
    private String handlingImage;
    @SerializedName("remarks")
    private String remarks;
    /**
     * Latitude and longitude are strings, so callers must parse them before any numeric use. Each
     * is null when its key is absent.
     */
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("geo_address")
    private String geoAddress;
    /**
     * Kept as a string, with no range check, so values outside 0 to 100 pass through unchanged.
     */
    @SerializedName("completion_percent")
    private String completionPercent;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("status")
    private String status;
    @SerializedName("color_code")
    private String colorCode;
    private String extraInfo;

    public String getStatusName() {
        return statusName;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getHandlingImage() {
        return handlingImage;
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

    public String getCompletionPercent() {
        return completionPercent;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getStatus() {
        return status;
    }

    public void setProjectName(String extraInfo) {
        this.extraInfo = extraInfo;
    }
}
