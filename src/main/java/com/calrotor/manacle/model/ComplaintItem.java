/*
 * Holds full details of one complaint, filled by Gson and also passed between Android components
 * as a Parcelable; it is Serializable too. Besides the complaint's own data, it carries the
 * citizen's contact details, assigner and assignee ids and names, coordinates as strings and a
 * nested comments list. The Parcel holds values without keys, so writeToParcel and the Parcel
 * constructor must name the same fields in the same order; CREATOR rebuilds instances from that
 * stream. Many getters are aliases, such as getCitizenName for civilianName and getWard or
 * getCircleName for circle.
 */
package com.calrotor.manacle.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ComplaintItem implements Parcelable, Serializable {

    @SerializedName("complaint_no")
    String complaintNo;
    @SerializedName("priority")
    int priority;
    @SerializedName("remarks")
    String remarks;
    @SerializedName("department")
    String department;
    @SerializedName("circle")
    String circle;
    @SerializedName("channel")
    String channel;
    @SerializedName("complaint_type")
    String complaintType;
    /**
     * The status id arrives as a string, so getComplaintStatusId and getCurrentStatus both return
     * text; a caller comparing it with an int status has to parse it first.
     */
    @SerializedName("complaint_status_id")
    String complaintStatusId;
    @SerializedName("escalation_duration")
    String escalationDuration;
    @SerializedName("complaint_duration")
    String complaintDuration;
    @SerializedName("complaint_status")
    String complaintStatus;
    @SerializedName("escalation_status")
    boolean escalationStatus;
    @SerializedName("color_code")
    String colorCode;
    @SerializedName("complaint_image")
    String complaintImage;
    @SerializedName("date_time")
    String dateTime;
    @SerializedName("civilian_mob")
    String civilianMob;

    @SerializedName("civilian_email")
    String civilianEmail;

    @SerializedName("civilian_id")
    int civilianId;

    @SerializedName("civilian_name")
    String civilianName;

    @SerializedName("civilian_image")
    String civilianImage;

    @SerializedName("assigned_to_me")
    String assignedToMe;

    @SerializedName("assigned_to")
    int assignedTo;

    @SerializedName("assigned_by")
    int assignedBy;

    /**
     * These getters sit above the fields they return. Java resolves field names across the whole
     * class body, so this order has no effect.
     */
    public String getAssignedByName() {
        return assignedByName;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public String getComplaintAddress() {
        return complaintAddress;
    }

    public String getLat() {
        return lat;
    }
    public String getLng() {
        return lng;
    }

    @SerializedName("assigned_by_name")
    String assignedByName;

    @SerializedName("assigned_to_name")
    String assignedToName;

    @SerializedName("lat")
    String lat;

    @SerializedName("lng")
    String lng;

    @SerializedName("complaint_address")
    String complaintAddress;

    /**
     * Filled only by Gson. Neither writeToParcel nor the Parcel constructor touches this list, so
     * an instance rebuilt from a Parcel has comments set to null.
     */
    @SerializedName("comments")
    ArrayList<Comment> comments;

    public String getComplaintStatusId() {
        return complaintStatusId;
    }

    public String getChannel() {
        return channel;
    }

    public String getCircle() {
        return circle;
    }

    public boolean isEscalationStatus() {
        return escalationStatus;
    }

    public String getAssignedToName() {
        return assignedToName;
    }

    /**
     * Reads the 28 values in exactly the order writeToParcel writes them. priority, civilianId,
     * assignedTo and assignedBy are ints, escalationStatus is one byte, and the rest are strings.
     * Adding, removing or reordering a field on only one side shifts every later read onto the
     * wrong value. This is the only constructor, and Gson, which needs no constructor, creates
     * instances without calling it.
     */
    protected ComplaintItem(Parcel in) {
        complaintNo = in.readString();
        priority = in.readInt();
        remarks = in.readString();
        department = in.readString();
        circle = in.readString();
        channel = in.readString();
        complaintType = in.readString();
        complaintStatusId = in.readString();
        escalationDuration = in.readString();
        complaintDuration = in.readString();
        complaintStatus = in.readString();
        // Any nonzero byte reads as true, which matches the 1 or 0 that writeToParcel writes for
        // escalationStatus.
        escalationStatus = in.readByte() != 0;
        colorCode = in.readString();
        complaintImage = in.readString();
        dateTime = in.readString();
        civilianMob = in.readString();
        civilianEmail = in.readString();
        civilianId = in.readInt();
        civilianName = in.readString();
        civilianImage = in.readString();
        assignedToMe = in.readString();
        assignedTo = in.readInt();
        assignedBy = in.readInt();
        assignedByName = in.readString();
        assignedToName = in.readString();
        lat = in.readString();
        lng = in.readString();
        complaintAddress = in.readString();

    }

    /**
     * Android looks up this public static field by the name CREATOR when it unparcels the class.
     * newArray only allocates an array of nulls of the requested size.
     */
    public static final Creator<ComplaintItem> CREATOR = new Creator<ComplaintItem>() {
        @Override
        public ComplaintItem createFromParcel(Parcel in) {
            return new ComplaintItem(in);
        }

        @Override
        public ComplaintItem[] newArray(int size) {
            return new ComplaintItem[size];
        }
    };

    public String getComplaintNo() {
        return complaintNo;
    }

    public int getPriority() {
        return priority;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDepartment() {
        return department;
    }

    public String getComplaintType() {
        return complaintType;
    }

    public String getEscalationDuration() {
        return escalationDuration;
    }

    public String getComplaintDuration() {
        return complaintDuration;
    }

    public String getComplaintStatus() {
        return complaintStatus;
    }

    public String getColorCode() {
        return colorCode;
    }

    public String getComplaintImage() {
        return complaintImage;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getCivilianMob() {
        return civilianMob;
    }

    public String getCivilianEmail() {
        return civilianEmail;
    }

    public String getCivilianName() {
        return civilianName;
    }

    public String getCivilianImage() {
        return civilianImage;
    }

    /**
     * 0 declares that the parcel carries no special objects such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(complaintNo);
        dest.writeInt(priority);
        dest.writeString(remarks);
        dest.writeString(department);
        dest.writeString(circle);
        dest.writeString(channel);
        dest.writeString(complaintType);
        dest.writeString(complaintStatusId);
        dest.writeString(escalationDuration);
        dest.writeString(complaintDuration);
        dest.writeString(complaintStatus);
        dest.writeByte((byte) (escalationStatus ? 1 : 0));
        dest.writeString(colorCode);
        dest.writeString(complaintImage);
        dest.writeString(dateTime);
        dest.writeString(civilianMob);
        dest.writeString(civilianEmail);
        dest.writeInt(civilianId);
        dest.writeString(civilianName);
        dest.writeString(civilianImage);
        dest.writeString(assignedToMe);
        dest.writeInt(assignedTo);
        dest.writeInt(assignedBy);
        dest.writeString(assignedByName);
        dest.writeString(assignedToName);
        dest.writeString(lat);
        dest.writeString(lng);
        dest.writeString(complaintAddress);
    }

    public int getAssignedToId() {
        return assignedTo;
    }

    public int getAssignedById() {
        return assignedBy;
    }

    public String getAddress() {
        return complaintAddress;
    }

    public String getChannelName() {
        return channel;
    }

    public String getCircleName() {
        return circle;
    }

    public String getCitizenEmail() {
        return civilianEmail;
    }

    public String getCitizenImage() {
        return civilianImage;
    }

    public String getCitizenMobile() {
        return civilianMob;
    }

    public String getCitizenName() {
        return civilianName;
    }

    public String getComplaintId() {
        return complaintNo;
    }

    public String getComplaintNumber() {
        return complaintNo;
    }

    public String getCreatedAt() {
        return dateTime;
    }

    /**
     * Returns complaintStatusId, the status id string. The status text in complaintStatus comes
     * from getStatusName instead.
     */
    public String getCurrentStatus() {
        return complaintStatusId;
    }

    public String getCustomAddress() {
        return complaintAddress;
    }

    public String getDepartmentName() {
        return department;
    }

    public String getDescription() {
        return remarks;
    }

    public String getImagePath() {
        return complaintImage;
    }

    /**
     * getInspectedBy returns the assigner's name and getInspectedOn returns the date_time string;
     * this class has no separate inspection fields.
     */
    public String getInspectedBy() {
        return assignedByName;
    }

    public String getInspectedOn() {
        return dateTime;
    }

    public String getLatitude() {
        return lat;
    }

    public String getLongitude() {
        return lng;
    }

    /**
     * getResolveTime returns complaint_duration and getRespondTime returns escalation_duration,
     * both as unparsed strings.
     */
    public String getResolveTime() {
        return complaintDuration;
    }

    public String getRespondTime() {
        return escalationDuration;
    }

    public String getStatusColor() {
        return colorCode;
    }

    public String getStatusName() {
        return complaintStatus;
    }

    /**
     * getSubDepartmentName returns complaint_type, and getWard returns the same circle value as
     * getCircle.
     */
    public String getSubDepartmentName() {
        return complaintType;
    }

    public String getWard() {
        return circle;
    }

    public boolean isEscalated() {
        return escalationStatus;
    }
}
