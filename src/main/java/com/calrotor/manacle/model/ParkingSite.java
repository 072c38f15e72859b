/*
 * Holds one parking site as Gson parses it: id, title, address, license fee, capacity, validity
 * start and end, image, and a list of contractor details. Fee, capacity and both dates stay
 * strings, so callers parse them as needed.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ParkingSite implements Serializable {
    @SerializedName("id")
    int id;
    @SerializedName("title")
    String title;
    @SerializedName("address")
    String address;
    @SerializedName("license_fee")
    String licenseFee;
    @SerializedName("capacity")
    String capacity;
    @SerializedName("valid_from")
    String validFrom;
    @SerializedName("valid_upto")
    String validUpto;
    @SerializedName("parking_image")
    String parkingImage;
    /**
     * Gson fills this list with Contractor objects from the contractor_details array. It is null
     * when the key is absent, and getContractorDetails returns this same list rather than a copy.
     */
    @SerializedName("contractor_details")
    ArrayList<Contractor> contractorDetails;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getLicenseFee() {
        return licenseFee;
    }

    public String getCapacity() {
        return capacity;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidUpto() {
        return validUpto;
    }

    public String getParkingImage() {
        return parkingImage;
    }

    public ArrayList<Contractor> getContractorDetails() {
        return contractorDetails;
    }
}
