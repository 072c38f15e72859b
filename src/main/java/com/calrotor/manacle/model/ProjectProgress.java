/*
 * Gson model of one progress entry for a project: who reported it, where, with which image, the
 * financial and completion progress, remarks and timestamps. Fields are package-private, but the
 * shown code assigns them only by deserialization, and getters return them unchanged.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ProjectProgress implements Serializable
{
    @SerializedName("user_id")
    int userId;

    /**
     * Coordinates are strings, as in HawkerDetail and unlike ComplaintLocation.
     */
    @SerializedName("lat")
    String latitude ;

    @SerializedName("lng")
    String longitude;

    @SerializedName("image_name")
    String imageName ;

    @SerializedName("geo_address")
    String geoAddress;

    @SerializedName("project_name")
    String projectName ;

    @SerializedName("user_name")
    String userName ;

    /**
     * Financial progress and completion percent are strings, so whatever number or symbol format
     * the server sends is kept as is and must be parsed by the reader.
     */
    @SerializedName("financial_progress")
    String financialProgress;

    @SerializedName("completion_percent")
    String completionPercent;

    @SerializedName("remarks")
    String remarks ;

    @SerializedName("created_at")
    String createdAt ;

    @SerializedName("updated_at")
    String updatedAt;

    public String getProjectName() {
        return projectName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getUserName() {
        return userName;
    }

    public int getUserId() {
        return userId;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public String getFinancialProgress() {
        return financialProgress;
    }

    public String getCompletionPercent() {
        return completionPercent;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }
}
