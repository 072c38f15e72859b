/*
 * Holds a location's id, title and address as Gson decodes them from the keys id, title and
 * address.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocationModel implements Serializable {

    @SerializedName("id")
    int locationId;
    @SerializedName("title")
    String title;
    @SerializedName("address")
    String address;

    public int getLocationId() {
        return locationId;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }
}
