package com.calrotor.manacle.model;

import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * Package-private fields let other classes in this package read them without the getters.
 */
public class VisitorModel implements Serializable{

    @c_2(a = "first_name") String firstName;
    @c_2(a = "last_name") String lastName;
    /**
     * This field is tagged location_2_id, not location_id. The int fields read 0 when unset, so 0
     * and missing look the same.
     */
    @c_2(a = "location_2_id") int locationId;
    @c_2(a = "in_out_status") int inOutStatus;
    @c_2(a = "image_path") String imagePath;
    @c_2(a = "image_name") String imageName;
    @c_2(a = "remarks") String remarks;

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
