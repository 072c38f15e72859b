/*
 * Holds a summary of one complaint as read by Gson: the complainer's name, email, mobile number
 * and image, the complaint number, date, description and image, its location as lat, lng and an
 * address string, a bookmark flag and the numeric current status. It is both Parcelable and
 * Serializable. The Parcel constructor and writeToParcel move the same 14 fields in the same
 * order. Several getters are aliases, such as getNumber and getComplaintNumber for complaintNo.
 */
package com.calrotor.manacle.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComplaintSummary implements Parcelable, Serializable {

    @SerializedName("first_name")
    String firstName;

    @SerializedName("last_name")
    String lastName;

    @SerializedName("email")
    String email;

    @SerializedName("mobile_no")
    String mobileNo;

    @SerializedName("bookmark_status")
    int bookmarkStatus;

    @SerializedName("complaint_no")
    String complaintNo;

    @SerializedName("complaint_date")
    String complaintDate;

    /**
     * Coordinates are stored as strings. Callers must parse them and will get null when the keys
     * are absent.
     */
    @SerializedName("lat")
    String lat;

    @SerializedName("lng")
    String lng;

    @SerializedName("geo_address")
    String geoAddress;

    @SerializedName("current_status")
    int currentStatus;

    @SerializedName("comp_description")
    String compDescription;

    @SerializedName("complainer_image")
    String complainerImage;

    @SerializedName("complaint_image")
    String complaintImage;

    /**
     * Reads 14 values in the order writeToParcel writes them; bookmarkStatus and currentStatus are
     * ints and the rest are strings. Any change to one side must also be made on the other, or
     * every later field gets the wrong value.
     */
    protected ComplaintSummary(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        mobileNo = in.readString();
        bookmarkStatus = in.readInt();
        complaintNo = in.readString();
        complaintDate = in.readString();
        lat = in.readString();
        lng = in.readString();
        geoAddress = in.readString();
        currentStatus = in.readInt();
        compDescription = in.readString();
        complainerImage = in.readString();
        complaintImage = in.readString();
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds the object from a Parcel.
     * newArray returns an array of nulls of the given size.
     */
    public static final Creator<ComplaintSummary> CREATOR = new Creator<ComplaintSummary>() {
        @Override
        public ComplaintSummary createFromParcel(Parcel in) {
            return new ComplaintSummary(in);
        }

        @Override
        public ComplaintSummary[] newArray(int size) {
            return new ComplaintSummary[size];
        }
    };

    public String getComplaintDate() {
        return complaintDate;
    }

    public String getComplaintNo() {
        return complaintNo;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    /**
     * 0 declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public int getCurrentStatus() {
        return currentStatus;
    }

    public String getCompDescription() {
        return compDescription;
    }

    public String getComplaintImage() {
        return complaintImage;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(email);
        parcel.writeString(mobileNo);
        parcel.writeInt(bookmarkStatus);
        parcel.writeString(complaintNo);
        parcel.writeString(complaintDate);
        parcel.writeString(lat);
        parcel.writeString(lng);
        parcel.writeString(geoAddress);
        parcel.writeInt(currentStatus);
        parcel.writeString(compDescription);
        parcel.writeString(complainerImage);
        parcel.writeString(complaintImage);
    }

    public String getAddress() {
        return geoAddress;
    }

    public String getComplaintNumber() {
        return complaintNo;
    }

    public String getNumber() {
        return complaintNo;
    }

    public String getDescription() {
        return compDescription;
    }

    public String getImagePath() {
        return complaintImage;
    }

    public String getLatitude() {
        return lat;
    }

    public String getLongitude() {
        return lng;
    }

    /**
     * Returns the same int as getCurrentStatus. A missing current_status key reads as 0.
     */
    public int getStatusId() {
        return currentStatus;
    }
}
