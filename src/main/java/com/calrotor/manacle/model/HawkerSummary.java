/*
 * Gson model of a short hawker entry: ids, name, site image, remarks, bookmark flag, status and
 * creation time, assigned only by deserialization and exposed read-only. inspection_id is kept as
 * a string while hawker_id is an int.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HawkerSummary implements Serializable
{
    @SerializedName("hawker_id")
    private int hawkerId;
    @SerializedName("inspection_id")
    private String inspectionId;
    @SerializedName("site_image")
    private String siteImage;
    @SerializedName("remarks")
    private String remarks;
    @SerializedName("is_bookmark")
    private int isBookmark;
    /**
     * Boxed Integer, so a missing or null hawker_status stays null rather than 0, and unboxing it
     * without a check throws.
     */
    @SerializedName("hawker_status")
    private Integer hawkerStatus;
    @SerializedName("hawker_name")
    private String hawkerName;
    @SerializedName("created_at")
    private String createdAt;

    public int getIsBookmark() {
        return isBookmark;
    }

    public int getHawkerId() {
        return hawkerId;
    }

    public String getSiteImage() {
        return siteImage;
    }

    public String getRemarks() {
        return remarks;
    }

    public Integer getHawkerStatus() {
        return hawkerStatus;
    }

    public String getHawkerName() {
        return hawkerName;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getInspectionId() {
        return inspectionId;
    }
}
