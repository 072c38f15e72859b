package com.calrotor.manacle.model;

import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * Read-only record of an encroachment action. It has no setters and only the implicit constructor,
 * so each getter returns null for any field never filled. Being Serializable, it can be put into
 * an Intent or Bundle.
 */
public class EncroachmentModel implements Serializable {
    @c_2(a = "encroaching_object")
    private String encroachingObject;
    @c_2(a = "encroaching_type")
    private String encroachingType;
    @c_2(a = "encroaching_done_by")
    private String encroachingDoneBy;
    @c_2(a = "occupied_portion")
    private String occupiedPortion;
    /**
     * Free text that sits alongside encroachingObject and is kept as a separate field.
     */
    @c_2(a = "encroaching_object_others")
    private String encroachingObjectOthers;
    @c_2(a = "custom_address")
    private String customAddress;
    @c_2(a = "drain_channel")
    private String drainChannel;
    @c_2(a = "action_type")
    private String actionType;
    @c_2(a = "magistrate_office_name")
    private String magistrateOfficeName;
    /**
     * The id is held as a String like every other field here, so callers must parse it before any
     * numeric use.
     */
    @c_2(a = "section_act_id")
    private String sectionActId;
    @c_2(a = "sub_name")
    private String subName;
    @c_2(a = "image_name")
    private String imageName;
    @c_2(a = "section_act_name")
    private String sectionActName;
    /**
     * Dates are raw strings. No format is checked or parsed in this class.
     */
    @c_2(a = "challan_date_time")
    private String challanDateTime;
    @c_2(a = "action_name")
    private String actionName;
    @c_2(a = "premises_no")
    private String premisesNo;
    @c_2(a = "room_no")
    private String roomNo;
    @c_2(a = "hearing_date")
    private String hearingDate;
    /**
     * The offender fields run from here through residenceOfOffender, and all are plain strings
     * with no validation.
     */
    @c_2(a = "offender_salutation")
    private String offenderSalutation;
    @c_2(a = "offender_name")
    private String offenderName;
    /**
     * Held as a String, so leading zeros or a plus sign survive unchanged.
     */
    @c_2(a = "offender_mobile_no")
    private String offenderMobileNo;
    @c_2(a = "offender_relation")
    private String offenderRelation;
    @c_2(a = "offender_relative_name")
    private String offenderRelativeName;
    @c_2(a = "residence_of_offender")
    private String residenceOfOffender;
    @c_2(a = "occupation")
    private String occupation;
    @c_2(a = "occupation_business")
    private String occupationBusiness;
    @c_2(a = "occupation_address")
    private String occupationAddress;
    @c_2(a = "position_of_obstacle")
    private String positionOfObstacle;
    @c_2(a = "passage_type")
    private String passageType;
    @c_2(a = "reason_of_insanitary_condition")
    private String reasonOfInsanitaryCondition;
    @c_2(a = "infraction")
    private String infraction;
    @c_2(a = "infraction_action_name")
    private String infractionActionName;
    /**
     * The garbage fields are independent strings, and any of them may be null when not supplied.
     */
    @c_2(a = "garbage_type")
    private String garbageType;
    @c_2(a = "garbage_to_be_accumulated")
    private String garbageToBeAccumulated;
    @c_2(a = "garbage_remove_to")
    private String garbageRemoveTo;

    public String getEncroachingDoneBy() {
        return encroachingDoneBy;
    }

    public String getOccupiedPortion() {
        return occupiedPortion;
    }

    public String getEncroachingObjectOthers() {
        return encroachingObjectOthers;
    }

    public String getCustomAddress() {
        return customAddress;
    }

    public String getActionType() {
        return actionType;
    }

    public String getDrainChannel() {
        return drainChannel;
    }

    public String getMagistrateOfficeName() {
        return magistrateOfficeName;
    }

    public String getSectionActId() {
        return sectionActId;
    }

    public String getSubName() {
        return subName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getSectionActName() {
        return sectionActName;
    }

    public String getChallanDateTime() {
        return challanDateTime;
    }

    public String getActionName() {
        return actionName;
    }

    public String getPremisesNo() {
        return premisesNo;
    }

    public String getRoomNo() {
        return roomNo;
    }

    public String getHearingDate() {
        return hearingDate;
    }

    public String getOffenderSalutation() {
        return offenderSalutation;
    }

    public String getOffenderName() {
        return offenderName;
    }

    public String getOffenderMobileNo() {
        return offenderMobileNo;
    }

    public String getOffenderRelation() {
        return offenderRelation;
    }

    public String getOffenderRelativeName() {
        return offenderRelativeName;
    }

    public String getResidenceOfOffender() {
        return residenceOfOffender;
    }

    public String getOccupation() {
        return occupation;
    }

    public String getOccupationBusiness() {
        return occupationBusiness;
    }

    public String getOccupationAddress() {
        return occupationAddress;
    }

    public String getPositionOfObstacle() {
        return positionOfObstacle;
    }

    public String getPassageType() {
        return passageType;
    }

    public String getReasonOfInsanitaryCondition() {
        return reasonOfInsanitaryCondition;
    }

    public String getInfraction() {
        return infraction;
    }

    public String getInfractionActionName() {
        return infractionActionName;
    }

    public String getGarbageType() {
        return garbageType;
    }

    public String getGarbageRemoveTo() {
        return garbageRemoveTo;
    }

    public String getGarbageToBeAccumulated() {
        return garbageToBeAccumulated;
    }

    public String getEncroachingObject() {
        return encroachingObject;
    }

    public String getEncroachingType() {
        return encroachingType;
    }
}
