/*
 * Read-only Gson model of a complaint number, address and coordinates; only deserialization fills
 * the private fields, so each getter returns the parsed value or its default.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComplaintLocation implements Serializable
{
    @SerializedName("complaint_no")
    private String complaintNo;

    @SerializedName("geo_address")
    private String geoAddress ;

    /**
     * Coordinates are doubles here, so a missing key leaves 0.0 and a non-numeric value fails the
     * parse.
     */
    @SerializedName("lat")
    private double latitude ;

    @SerializedName("lng")
    private double longitude ;


    public String getComplaintNo() {
        return complaintNo;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
