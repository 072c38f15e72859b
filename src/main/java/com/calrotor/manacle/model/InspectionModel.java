/*
 * Holds one inspection as Gson decodes it, including a nested list of Comment objects. Several
 * getters are second names for the same field: for example, getWard returns circle and
 * getImagePath returns siteImage. Java serialization of an instance also writes each Comment, so
 * Comment must itself be Serializable, or writing fails.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class InspectionModel implements Serializable {
    @SerializedName("inspection_id")
    private String inspectionId;
    @SerializedName("circle")
    private String circle;
    @SerializedName("lat")
    private String lat;
    @SerializedName("lng")
    private String lng;
    @SerializedName("ptu_name")
    private String ptuName;
    @SerializedName("geo_address")
    private String geoAddress;
    @SerializedName("inspection_address")
    private String inspectionAddress;
    /**
     * Priority and maintenance status are raw ints, and each is 0 when its key is absent.
     */
    @SerializedName("priority")
    private int priority;
    @SerializedName("site_image")
    private String siteImage;
    @SerializedName("maintenance_status")
    private int maintenanceStatus;
    @SerializedName("remarks")
    private String remarks;
    /**
     * Null when the reply has no comments key; otherwise one Comment per array element, in reply
     * order.
     */
    @SerializedName("comments")
    private ArrayList<Comment> comments;
    @SerializedName("is_bookmark")
    private int isBookmark;

    public String getPtuName() {
        return ptuName;
    }

    public String getCircle() {
        return circle;
    }

    public int getPriority() {
        return priority;
    }

    /**
     * Returns the model's own list, so any change a caller makes to it also changes this object.
     */
    public ArrayList<Comment> getComments() {
        return comments;
    }

    public String getInspectionAddress() {
        return inspectionAddress;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public int getMaintenanceStatus() {
        return maintenanceStatus;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getSiteImage() {
        return siteImage;
    }

    public int getIsBookmark() {
        return isBookmark;
    }

    /**
     * Returns inspectionAddress, the same value as getInspectionAddress.
     */
    public String getCustomAddress() {
        return inspectionAddress;
    }

    /**
     * Returns the remarks field under another name.
     */
    public String getDescription() {
        return remarks;
    }

    public String getImagePath() {
        return siteImage;
    }

    public String getLatitude() {
        return lat;
    }

    public String getLongitude() {
        return lng;
    }

    public String getName() {
        return ptuName;
    }

    /**
     * Returns circle, so getWard and getCircle always give the same value.
     */
    public String getWard() {
        return circle;
    }
}
