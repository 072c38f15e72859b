package com.calrotor.manacle.model;

import com.google.a.a.c_2;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializing an instance whose comments list is not empty requires Comment to be Serializable as
 * well.
 */
public class InspectionModel implements Serializable {
    @c_2(a = "inspection_id")
    private String inspectionId;
    @c_2(a = "circle")
    private String circle;
    @c_2(a = "lat")
    private String lat;
    @c_2(a = "lng")
    private String lng;
    @c_2(a = "ptu_name")
    private String ptuName;
    @c_2(a = "geo_address")
    private String geoAddress;
    @c_2(a = "inspection_address")
    private String inspectionAddress;
    /**
     * priority and maintenanceStatus are ints that read 0 when unset, while inspectionId stays a
     * String.
     */
    @c_2(a = "priority")
    private int priority;
    @c_2(a = "site_image")
    private String siteImage;
    @c_2(a = "maintenance_status")
    private int maintenanceStatus;
    @c_2(a = "remarks")
    private String remarks;
    /**
     * This may be null when no comments are supplied.
     */
    @c_2(a = "comments")
    private ArrayList<Comment> comments;
    @c_2(a = "is_bookmark")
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
     * Returns the stored list itself, so changes made by the caller show up in this model.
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
}
