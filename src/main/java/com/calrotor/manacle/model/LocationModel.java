package com.calrotor.manacle.model;

import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * The field named locationId is tagged id. The int reads 0 when unset, and the strings read null.
 */
public class LocationModel implements Serializable {

    @c_2(a = "id")
    int locationId;
    @c_2(a = "title")
    String title;
    @c_2(a = "address")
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
