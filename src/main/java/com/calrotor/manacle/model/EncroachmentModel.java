/*
 * Holds the details of one encroachment case as Gson decodes them. These cover the encroaching
 * object, its type, who placed it and what portion it occupies; the offender's identity and
 * occupation; the legal section and action; the magistrate hearing; and garbage details. Every
 * field is a private String with a matching getter and no setter, so values come only from
 * decoding.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EncroachmentModel implements Serializable {
    /**
     * Any key absent from the reply leaves its field null, so every getter here may return null.
     */
    @SerializedName("encroaching_object")
    private String encroachingObject;
    @SerializedName("encroaching_type")
    private String encroachingType;
    @SerializedName("encroaching_done_by")
    private String encroachingDoneBy;
    @SerializedName("occupied_portion")
    private String occupiedPortion;
    /**
     * Stored separately from encroaching_object; this class never merges the two, so a caller must
     * choose which one to show.
     */
    @SerializedName("encroaching_object_others")
    private String encroachingObjectOthers;
    @SerializedName("custom_address")
    private String customAddress;
    /**
     * Like every field here, it is returned exactly as received, with no check against allowed
     * values.
     */
    @SerializedName("drain_channel")
    private String drainChannel;
    @SerializedName("action_type")
    private String actionType;
    @SerializedName("magistrate_office_name")
    private String magistrateOfficeName;
    /**
     * Although named as an id, it is kept as text. Gson reads a JSON number into it as its digits,
     * so 12 becomes "12".
     */
    @SerializedName("section_act_id")
    private String sectionActId;
    @SerializedName("sub_name")
    private String subName;
    @SerializedName("image_name")
    private String imageName;
    @SerializedName("section_act_name")
    private String sectionActName;
    /**
     * The challan timestamp and the hearing date below are unparsed text in whatever format the
     * server sent.
     */
    @SerializedName("challan_date_time")
    private String challanDateTime;
    @SerializedName("action_name")
    private String actionName;
    @SerializedName("premises_no")
    private String premisesNo;
    @SerializedName("room_no")
    private String roomNo;
    @SerializedName("hearing_date")
    private String hearingDate;
    /**
     * The fields from here to occupation_address describe the person charged.
     */
    @SerializedName("offender_salutation")
    private String offenderSalutation;
    @SerializedName("offender_name")
    private String offenderName;
    @SerializedName("offender_mobile_no")
    private String offenderMobileNo;
    /**
     * Read from the key offender_relation, while ChallanModel reads offender_relation_id, so the
     * two classes take this value from different keys.
     */
    @SerializedName("offender_relation")
    private String offenderRelation;
    @SerializedName("offender_relative_name")
    private String offenderRelativeName;
    /**
     * The offender's residence has its own key, separate from the occupation address below.
     */
    @SerializedName("residence_of_offender")
    private String residenceOfOffender;
    @SerializedName("occupation")
    private String occupation;
    @SerializedName("occupation_business")
    private String occupationBusiness;
    @SerializedName("occupation_address")
    private String occupationAddress;
    @SerializedName("position_of_obstacle")
    private String positionOfObstacle;
    @SerializedName("passage_type")
    private String passageType;
    /**
     * This reason field uses its own key, unlike the reason_of_obstruction field in ChallanModel.
     */
    @SerializedName("reason_of_insanitary_condition")
    private String reasonOfInsanitaryCondition;
    @SerializedName("infraction")
    private String infraction;
    @SerializedName("infraction_action_name")
    private String infractionActionName;
    /**
     * The three garbage fields are plain strings that this class neither validates nor combines.
     */
    @SerializedName("garbage_type")
    private String garbageType;
    @SerializedName("garbage_to_be_accumulated")
    private String garbageToBeAccumulated;
    @SerializedName("garbage_remove_to")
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

    /**
     * Returns the section act id as the text stored in the field, not as a number.
     */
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

    /**
     * Together with getEncroachingType, returns the object and its type exactly as decoded.
     */
    public String getEncroachingObject() {
        return encroachingObject;
    }

    public String getEncroachingType() {
        return encroachingType;
    }
}
