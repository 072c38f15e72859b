/*
 * Counts complaints for one complaint status, read by Gson from the complaint_status, name,
 * color_code and count keys. getColor and getStatus are aliases of getColorCode and
 * getComplaintStatus, and a missing key leaves 0 or null.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CategoryItem implements Serializable  {

    @SerializedName("complaint_status")
    int complaintStatus;

    @SerializedName("name")
    String name;

    @SerializedName("color_code")
    String colorCode;

    @SerializedName("count")
    int count;

    public int getComplaintStatus() {
        return complaintStatus;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getColor() {
        return colorCode;
    }

    public int getStatus() {
        return complaintStatus;
    }
}
