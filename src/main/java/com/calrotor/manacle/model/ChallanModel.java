package com.calrotor.manacle.model;

import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * Challan record with many fields that have no getter. Those fields are read only by toString.
 */
public class ChallanModel implements Serializable {
    @c_2(a = "id") private int id;
    @c_2(a = "challan_no") private String challanNo;
    @c_2(a = "hawker_id") private int hawkerId;
    @c_2(a = "challan_by") private int challanBy;
    @c_2(a = "image_name") private String imageName;
    @c_2(a = "section_or_act") private String sectionOrAct;
    /**
     * Here the amount is an int, while ChallanSummaryModel keeps it as a String.
     */
    @c_2(a = "challan_amount") private int challanAmount;
    @c_2(a = "created_at") private String createdAt;
    @c_2(a = "updated_at") private String updatedAt;
    @c_2(a = "challan_date_time") private String challanDateTime;
    @c_2(a = "dept_id") private int deptId;
    @c_2(a = "offender_salutation") private String offenderSalutation;
    @c_2(a = "offender_name") private String offenderName;
    @c_2(a = "offender_mobile_no") private String offenderMobileNo;
    /**
     * The relation id is a String, unlike the other ids, which are ints.
     */
    @c_2(a = "offender_relation_id") private String offenderRelationId;
    @c_2(a = "offender_relative_name") private String offenderRelativeName;
    @c_2(a = "occupation") private String occupation;
    @c_2(a = "occupation_business") private String occupationBusiness;
    @c_2(a = "occupation_address") private String occupationAddress;
    @c_2(a = "position_of_obstacle") private String positionOfObstacle;
    @c_2(a = "premises_no") private String premisesNo;
    @c_2(a = "passage_type") private String passageType;
    @c_2(a = "reason_of_obstruction") private String reasonOfObstruction;
    @c_2(a = "impending") private String impending;
    @c_2(a = "causing_interference") private String causingInterference;
    @c_2(a = "infraction") private String infraction;
    @c_2(a = "infraction_action_name") private String infractionActionName;
    @c_2(a = "magistrate_office_id") private int magistrateOfficeId;
    @c_2(a = "room_no") private String roomNo;
    @c_2(a = "hearing_date") private String hearingDate;
    @c_2(a = "lat") private String lat;
    @c_2(a = "lng") private String lng;
    @c_2(a = "geo_address") private String geoAddress;
    @c_2(a = "custom_address") private String customAddress;
    @c_2(a = "remarks") private String remarks;
    /**
     * The int fields default to 0 when unset, so 0 cannot be told apart from a missing value.
     */
    @c_2(a = "data_unique_id") private int dataUniqueId;
    @c_2(a = "status") private int status;
    @c_2(a = "created_by") private String createdBy;
    @c_2(a = "hawker_name") private String hawkerName;
    @c_2(a = "section_or_act_name") private String sectionOrActName;
    @c_2(a = "is_bookmark") private int isBookmark;
    @c_2(a = "department_name") private String departmentName;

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
     * Returns the raw is_bookmark int, which is 0 when the value was never filled.
     */
    public int getBookmark() {
        return isBookmark;
    }

    /**
     * Prints each field with its snake_case key and ends with a newline, so several records
     * concatenate one per line. The leading label is fixed text, so renaming the class does not
     * change it. sectionOrActName and departmentName are left out.
     */
    @Override
    public String toString() {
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
