/*
 * Holds one visitor entry decoded by Gson: the name parts, a location id, an in-or-out status
 * code, the image path and name, and remarks.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class VisitorModel implements Serializable{

    @SerializedName("first_name") String firstName;
    @SerializedName("last_name") String lastName;
    /**
     * Filled from the key location_2_id; the int reads 0 when that key is absent.
     */
    @SerializedName("location_2_id") int locationId;
    /**
     * Returned as the raw int, and 0 when missing.
     */
    @SerializedName("in_out_status") int inOutStatus;
    @SerializedName("image_path") String imagePath;
    @SerializedName("image_name") String imageName;
    @SerializedName("remarks") String remarks;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getLocationId() {
        return locationId;
    }

    public int getInOutStatus() {
        return inOutStatus;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getImageName() {
        return imageName;
    }

    public String getRemarks() {
        return remarks;
    }
}
