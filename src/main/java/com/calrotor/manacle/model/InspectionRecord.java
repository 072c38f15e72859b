/*
 * Inspection entry that can be filled three ways: Gson deserialization through the @SerializedName
 * keys, the thirteen-argument constructor, or Android parceling. writeToParcel writes 22 values
 * and the Parcel constructor reads them back in exactly the same order and types, so any field
 * added to one must be added to the other at the same position. A second group of getters at the
 * end returns existing fields under other names.
 */
package com.calrotor.manacle.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class InspectionRecord implements Parcelable , Serializable
{
    /**
     * Not annotated; in code it changes only through setBookmarked, and it travels through parcels
     * as one byte.
     */
    private boolean bookmarked= false;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("mobile_no")
    private String mobileNo;

    @SerializedName("department")
    private String department;

    @SerializedName("lat")
    private String latitude;

    @SerializedName("lng")
    private String longitude;

    @SerializedName("inspection_image")
    private String inspectionImage;

    @SerializedName("remarks")
    private String remarks;

    @SerializedName("geo_address")
    private String geoAddress;

    @SerializedName("circle")
    private String circle;

    @SerializedName("inspection_category")
    private String inspectionCategory;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("custom_address")
    private String customAddress;

    @SerializedName("email")
    private String email;

    /**
     * bookmark_status is an int separate from the bookmarked flag; neither is derived from the
     * other.
     */
    @SerializedName("bookmark_status")
    private int bookmarkStatus;

    @SerializedName("inspected_by")
    private int inspectedBy;

    /**
     * priority_id and severity_id stay 0 for objects from the constructor, which takes neither.
     */
    @SerializedName("priority_id")
    private int priorityId ;

    @SerializedName("severity_id")
    private int severityId;

    @SerializedName("inspected_officer_image")
    private String inspectedOfficerImage;

    @SerializedName("inspection_id")
    private String inspectionId;

    private String qrCodePath;

    public int getPriorityId()
    {
        return priorityId;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public int getSeverityId()
    {
        return severityId;
    }

    public String getQrCodePath()
    {
        return qrCodePath;
    }

    /**
     * Leaves mobileNo, email, customAddress, inspectedOfficerImage, inspectedBy, priorityId,
     * severityId and bookmarkStatus at null or 0, so getAddress returns null on such objects.
     */
    public InspectionRecord(String firstName, String lastName ,  String inspectionImage, String qrCodePath ,String circle , String department ,  String inspectionCategory , String latitude,  String longitude, String inspectionId ,  String remarks , String geoAddress, String createdAt)
    {
        this.firstName = firstName;
        this.lastName = lastName;

        this.inspectionImage = inspectionImage;
        this.qrCodePath = qrCodePath ;

        this.circle= circle;
        this.department = department;

        this.inspectionCategory= inspectionCategory;
        this.latitude = latitude;
        this.longitude = longitude;
        this.inspectionId = inspectionId;
        this.remarks= remarks ;
        this.geoAddress= geoAddress;
        this.createdAt = createdAt;
    }

    /**
     * Reads in the order writeToParcel writes: seventeen strings, four ints and one byte,
     * interleaved; a read of the wrong type or in the wrong position shifts every later field.
     */
    protected InspectionRecord(Parcel in)
    {

        firstName = in.readString();

        lastName = in.readString();

        mobileNo = in.readString();

        inspectionImage = in.readString();

        inspectedOfficerImage = in.readString();

        circle= in.readString();

        department = in.readString();

        inspectionCategory= in.readString();
        this.email= in.readString();

        latitude = in.readString();

        longitude = in.readString();

        inspectedBy = in.readInt();

        inspectionId = in.readString();

        priorityId  = in.readInt();

        severityId = in.readInt();

        remarks= in.readString();

        geoAddress= in.readString();

        customAddress = in.readString();

        createdAt = in.readString();

        bookmarkStatus = in.readInt();

        // The boolean crosses as a byte: any nonzero byte reads as true, matching the 1 or 0 that
        // is written.
        bookmarked = in.readByte() != 0;

        // Read last because it is written last; keep the final entries of the two methods aligned.
        qrCodePath = in.readString();
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a parcel;
     * createFromParcel delegates to the Parcel constructor and newArray allocates a typed array of
     * null slots.
     */
    public static final Creator<InspectionRecord> CREATOR = new Creator<InspectionRecord>() {
        @Override
        public InspectionRecord createFromParcel(Parcel in) {
            return new InspectionRecord(in);
        }

        @Override
        public InspectionRecord[] newArray(int size) {
            return new InspectionRecord[size];
        }
    };

    public boolean isBookmarked() {
        return bookmarked;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written
        return 0;
    }

    public String getCircle() {
        return circle;
    }

    public String getDepartment() {
        return department;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }


    public String getInspectionImage() {
        return inspectionImage;
    }


    public String getInspectionCategory() {
        return inspectionCategory;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getInspectionId() {
        return inspectionId;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public String getCustomAddress() {
        return customAddress;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getBookmarkStatus() {
        return bookmarkStatus;
    }

    /**
     * Writes every field, including mobileNo, email, inspectedOfficerImage and inspectedBy, which
     * have no getters, so they survive a parcel round trip even though no method here reads them.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i)
    {

        parcel.writeString(firstName);

        parcel.writeString(lastName);

        parcel.writeString(mobileNo);

        parcel.writeString(inspectionImage);

        parcel.writeString(inspectedOfficerImage);

        parcel.writeString(circle);

        parcel.writeString(department);

        parcel.writeString(inspectionCategory);
        parcel.writeString(this.email);

        parcel.writeString(latitude);

        parcel.writeString(longitude);

        parcel.writeInt(inspectedBy);

        parcel.writeString(inspectionId);

        parcel.writeInt(priorityId ) ;

        parcel.writeInt(severityId);

        parcel.writeString(remarks);

        parcel.writeString(geoAddress);

        parcel.writeString(customAddress);

        parcel.writeString(createdAt);

        parcel.writeInt(bookmarkStatus);

        // true becomes 1 and false becomes 0, the reverse of the readByte test in the Parcel
        // constructor.
        parcel.writeByte((byte) (bookmarked ? 1 : 0));

        parcel.writeString(qrCodePath);

    }

    /**
     * Aliases start here; getCategoryName and getComplaintType both return inspectionCategory and
     * getWard returns circle, so each pair always agrees.
     */
    public String getAddress() {
        return customAddress;
    }

    public String getCategoryName() {
        return inspectionCategory;
    }

    public String getComplaintType() {
        return inspectionCategory;
    }

    public String getDescription() {
        return remarks;
    }

    public String getImagePath() {
        return inspectionImage;
    }

    public String getInspectionDate() {
        return createdAt;
    }

    /**
     * Inspector names come from first_name and last_name, the same fields that getFirstName and
     * getLastName return.
     */
    public String getInspectorFirstName() {
        return firstName;
    }

    public String getInspectorLastName() {
        return lastName;
    }

    public String getWard() {
        return circle;
    }
}
