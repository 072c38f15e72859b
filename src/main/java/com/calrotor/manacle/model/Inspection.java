/*
 * Holds one inspection as Gson parses it: custom and geo addresses, remarks, id, image, a
 * maintenance status code, coordinates, a bookmark flag and its attached comments. The comment key
 * maps to a list of Comment objects, which Gson fills by their SerializedName fields rather than
 * through Comment's Parcel constructor.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Inspection implements Serializable {
    @SerializedName("custom_address")
    private String customAddress;
    @SerializedName("geo_address")
    private String geoAddress;
    @SerializedName("remarks")
    private String remarks;
    @SerializedName("inspection_id")
    private String inspectionId;
    @SerializedName("inspection_image")
    private String inspectionImage;
    @SerializedName("maintenance_status")
    private int maintenanceStatus;
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    /**
     * Primitive int, so a missing is_bookmark reads as 0.
     */
    @SerializedName("is_bookmark")
    private int isBookmark;
    /**
     * Null, not empty, when the comment key is absent. getComments hands back this same list, so
     * changes made through it show up in the inspection.
     */
    @SerializedName("comment")
    private ArrayList<Comment> comments;

    public String getCustomAddress() {
        return customAddress;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    public String getInspectionImage() {
        return inspectionImage;
    }

    public int getMaintenanceStatus() {
        return maintenanceStatus;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getIsBookmark() {
        return isBookmark;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
