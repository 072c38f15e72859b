/*
 * Gson model of one hawker's details together with the officer linked to it: JSON keys map to
 * fields through @SerializedName, and nothing but deserialization assigns them. Getters come in
 * two sets, one named after each field and a later group of aliases that return the same fields
 * under other names, so both sets always agree. Keys missing from the JSON leave ints at 0 and
 * strings and the comment list at null.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HawkerDetail implements Serializable
{
    @SerializedName("officer_id")
    int officerId;

    /**
     * Stays null, not empty, when the response has no comments key, so iterate only after a null
     * check.
     */
    @SerializedName("comments")
    ArrayList<Comment> comments;

    @SerializedName("site_image")
    String siteImage ;

    @SerializedName("is_smartcard")
    int isSmartcard;

    @SerializedName("officer_image")
    String officerImage ;

    @SerializedName("remarks")
    String remarks ;

    @SerializedName("custom_address")
    String customAddress ;

    @SerializedName("geo_address")
    String geoAddress ;

    /**
     * Coordinates are kept as strings here, unlike the doubles in ComplaintLocation, so callers
     * parse them before doing any arithmetic.
     */
    @SerializedName("lat")
    String latitude ;

    @SerializedName("lng")
    String longitude ;

    @SerializedName("hawker_status")
    int hawkerStatus ;

    @SerializedName("hawker_mob")
    String hawkerMob ;

    @SerializedName("created_at")
    String createdAt ;

    @SerializedName("valid_from")
    String validFrom ;

    @SerializedName("valid_upto")
    String validUpto ;

    @SerializedName("officer_mob")
    String officerMob ;

    @SerializedName("hawker_name")
    String hawkerName ;

    @SerializedName("officer_name")
    String officerName ;


    public int getIsSmartcard() {
        return isSmartcard;
    }

    public int getOfficerId() {
        return officerId;
    }

    public String getSiteImage() {
        return siteImage;
    }

    public String getOfficerImage() {
        return officerImage;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCustomAddress() {
        return customAddress;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public int getHawkerStatus() {
        return hawkerStatus;
    }

    public String getHawkerMob() {
        return hawkerMob;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidUpto() {
        return validUpto;
    }

    public String getOfficerMob() {
        return officerMob;
    }

    public String getHawkerName() {
        return hawkerName;
    }

    public String getOfficerName() {
        return officerName;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    /**
     * From here on each getter is an alias of one above; getAddress reads custom_address, not
     * geo_address.
     */
    public String getAddress() {
        return customAddress;
    }

    public int getAuthorizedStatus() {
        return hawkerStatus;
    }

    public String getDescription() {
        return remarks;
    }

    /**
     * Returns the site image, because there is no separate hawker photo field in this class.
     */
    public String getHawkerImage() {
        return siteImage;
    }

    public String getHawkerMobile() {
        return hawkerMob;
    }

    public String getOfficerMobile() {
        return officerMob;
    }

    public int getSmartCardStatus() {
        return isSmartcard;
    }
}
