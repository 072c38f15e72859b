/*
 * Represents one challan as Gson decodes it, each field bound to the JSON key named in its
 * annotation. There are no setters, so values come only from decoding or Java deserialization.
 * Only some fields have getters; the rest can be seen only through toString. Implementing
 * Serializable lets the whole object, including fields without getters, be written out and read
 * back intact.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ChallanModel implements Serializable {
    /**
     * A key missing from the reply leaves an int field at 0 and a String field at null.
     */
    @SerializedName("id") private int id;
    @SerializedName("challan_no") private String challanNo;
    @SerializedName("hawker_id") private int hawkerId;
    @SerializedName("challan_by") private int challanBy;
    @SerializedName("image_name") private String imageName;
    @SerializedName("section_or_act") private String sectionOrAct;
    /**
     * The amount is an int, so Gson fails on a fractional value such as 10.5 and the whole object
     * fails to decode.
     */
    @SerializedName("challan_amount") private int challanAmount;
    @SerializedName("created_at") private String createdAt;
    @SerializedName("updated_at") private String updatedAt;
    /**
     * This timestamp, the created and updated times and the hearing date stay as the server's text
     * and are never parsed here.
     */
    @SerializedName("challan_date_time") private String challanDateTime;
    @SerializedName("dept_id") private int deptId;
    @SerializedName("offender_salutation") private String offenderSalutation;
    @SerializedName("offender_name") private String offenderName;
    @SerializedName("offender_mobile_no") private String offenderMobileNo;
    /**
     * Declared as a String despite the id suffix, so both a number and text decode into it.
     */
    @SerializedName("offender_relation_id") private String offenderRelationId;
    @SerializedName("offender_relative_name") private String offenderRelativeName;
    @SerializedName("occupation") private String occupation;
    @SerializedName("occupation_business") private String occupationBusiness;
    @SerializedName("occupation_address") private String occupationAddress;
    @SerializedName("position_of_obstacle") private String positionOfObstacle;
    @SerializedName("premises_no") private String premisesNo;
    @SerializedName("passage_type") private String passageType;
    @SerializedName("reason_of_obstruction") private String reasonOfObstruction;
    @SerializedName("impending") private String impending;
    @SerializedName("causing_interference") private String causingInterference;
    @SerializedName("infraction") private String infraction;
    @SerializedName("infraction_action_name") private String infractionActionName;
    @SerializedName("magistrate_office_id") private int magistrateOfficeId;
    @SerializedName("room_no") private String roomNo;
    @SerializedName("hearing_date") private String hearingDate;
    /**
     * Latitude and longitude are held as text and must be parsed by whoever needs them as numbers.
     */
    @SerializedName("lat") private String lat;
    @SerializedName("lng") private String lng;
    @SerializedName("geo_address") private String geoAddress;
    @SerializedName("custom_address") private String customAddress;
    @SerializedName("remarks") private String remarks;
    @SerializedName("data_unique_id") private int dataUniqueId;
    /**
     * Kept as the raw int from the reply, and 0 when the key is absent.
     */
    @SerializedName("status") private int status;
    @SerializedName("created_by") private String createdBy;
    @SerializedName("hawker_name") private String hawkerName;
    @SerializedName("section_or_act_name") private String sectionOrActName;
    /**
     * Read through getBookmark, which returns this raw int rather than converting it to a boolean.
     */
    @SerializedName("is_bookmark") private int isBookmark;
    @SerializedName("department_name") private String departmentName;

    public String getDepartmentName() {
        return departmentName;
    }

    public String getSectionOrActName() {
        return sectionOrActName;
    }

    public String getOffenderName() {
        return offenderName;
    }

    public String getChallanNo() {
        return challanNo;
    }

    public String getImageName() {
        return imageName;
    }

    public String getChallanDateTime() {
        return challanDateTime;
    }

    public String getOffenderSalutation() {
        return offenderSalutation;
    }


    /**
     * Returns the decoded office id, which is 0 when the reply omitted it.
     */
    public int getMagistrateOfficeId() {
        return magistrateOfficeId;
    }

    public String getHearingDate() {
        return hearingDate;
    }

    public int getStatus() {
        return status;
    }

    /**
     * The getter is named getBookmark but reads the is_bookmark field.
     */
    public int getBookmark() {
        return isBookmark;
    }

    /**
     * Lists every field except section_or_act_name and department_name, each labelled with its
     * JSON key.
     */
    @Override
    public String toString() {
        // A null String prints as the word null; for example, an absent offender_name appears as
        // offender_name='null'. The trailing newline puts consecutive dumps on separate lines.
        return "MyMChallanModelClass{" +
                "id=" + id +
                ", challan_no='" + challanNo + '\'' +
                ", hawker_id=" + hawkerId +
                ", challan_by=" + challanBy +
                ", image_name='" + imageName + '\'' +
                ", section_or_act='" + sectionOrAct + '\'' +
                ", challan_amount=" + challanAmount +
                ", created_at='" + createdAt + '\'' +
                ", updated_at='" + updatedAt + '\'' +
                ", challan_date_time='" + challanDateTime + '\'' +
                ", dept_id=" + deptId +
                ", offender_salutation='" + offenderSalutation + '\'' +
                ", offender_name='" + offenderName + '\'' +
                ", offender_mobile_no='" + offenderMobileNo + '\'' +
                ", offender_relation_id=" + offenderRelationId +
                ", offender_relative_name='" + offenderRelativeName + '\'' +
                ", occupation='" + occupation + '\'' +
                ", occupation_business='" + occupationBusiness + '\'' +
                ", occupation_address='" + occupationAddress + '\'' +
                ", premises_no='" + premisesNo + '\'' +
                ", position_of_obstacle='" + positionOfObstacle + '\'' +
                ", passage_type='" + passageType + '\'' +
                ", reason_of_obstruction=" + reasonOfObstruction +
                ", impending='" + impending + '\'' +
                ", causing_interference='" + causingInterference + '\'' +
                ", infraction=" + infraction +
                ", infraction_action_name='" + infractionActionName + '\'' +
                ", magistrate_office_id=" + magistrateOfficeId +
                ", room_no='" + roomNo + '\'' +
                ", hearing_date='" + hearingDate + '\'' +
                ", lat='" + lat + '\'' +
                ", lng='" + lng + '\'' +
                ", geo_address='" + geoAddress + '\'' +
                ", custom_address='" + customAddress + '\'' +
                ", remarks='" + remarks + '\'' +
                ", data_unique_id=" + dataUniqueId +
                ", status=" + status +
                ", created_by='" + createdBy + '\'' +
                ", hawker_name='" + hawkerName + '\'' +
                ", is_bookmark=" + isBookmark +
                '}' + "\n";
    }
}
