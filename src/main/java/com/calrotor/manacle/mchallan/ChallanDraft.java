package com.calrotor.manacle.mchallan;

import java.io.Serializable;

/**
 * One m-challan draft as MChallanDraftsActivity reads it from the three form tables. The constructor
 * takes the table columns; the getters are named after the server fields the sync request sends.
 */
public class ChallanDraft implements Serializable {
    private String imagePath;
    private String challanActId;
    private String departmentId;
    private String hawkerId;
    private String date;
    private String time;
    private String offenderSalutation;
    private String offenderName;
    private String phoneNumber;
    private String offenderRelation;
    private String offenderRelativeName;
    private String occupationBusiness;
    private String businessName;
    private String businessAddress;
    private String salutationId;
    private String relationId;
    private String premisesNumber;
    private String occupationBusinessName;
    private String incompleteStatus;
    private String challanSectionTitle;
    private String uniqueId;
    private boolean selected;
    private String defaultFormFillStatus;
    private String formTwoPremisesNumber;
    private String obstaclePosition;
    private String passageType;
    private String infraction;
    private String actionName;
    private String address;
    private String obstructionReason;
    private String interference;
    private String impending;
    private String garbageType;
    private String failedToBeDepositFilth;
    private String garbageToBeAccumulated;
    private String garbageRemovedTo;
    private String encroachingObject;
    private String reasonForInsanitaryCondition;
    private String encroachmentType;
    private String actionName224369;
    private String encroachmentDoneBy;
    private String actionType;
    private String occupiedPortion;
    private String encroachingObject225369;
    private String causeOfInfraction225369;
    private String address225369;
    private String actionName2673A;
    private String challanFine;
    private String reasonObstructionId;
    private String infractionId;
    private String drainObstacleChannel;
    private String otherEncroachmentObject;
    private String roomNumber;
    private String dateFeed;
    private String magistrateDetails;
    private String magistrateId;
    private String latitude;
    private String longitude;
    private String geoAddress;
    private String residenceOfOffender;
    private String offenderSalutationSubName;

    public ChallanDraft(String imagePath, String challanActId, String departmentId, String hawkerId,
                        String date, String time, String offenderSalutation, String offenderName,
                        String phoneNumber, String offenderRelation, String offenderRelativeName,
                        String occupationBusiness, String businessName, String businessAddress,
                        String salutationId, String relationId, String premisesNumber,
                        String occupationBusinessName, String incompleteStatus,
                        String challanSectionTitle, String uniqueId, boolean selected,
                        String defaultFormFillStatus, String formTwoPremisesNumber,
                        String obstaclePosition, String passageType, String infraction,
                        String actionName, String address, String obstructionReason, String interference,
                        String impending, String garbageType, String failedToBeDepositFilth,
                        String garbageToBeAccumulated, String garbageRemovedTo, String encroachingObject,
                        String reasonForInsanitaryCondition, String encroachmentType,
                        String actionName224369, String encroachmentDoneBy, String actionType,
                        String occupiedPortion, String encroachingObject225369,
                        String causeOfInfraction225369, String address225369, String actionName2673A,
                        String challanFine, String reasonObstructionId, String infractionId,
                        String drainObstacleChannel, String otherEncroachmentObject, String roomNumber,
                        String dateFeed, String magistrateDetails, String magistrateId, String latitude,
                        String longitude, String geoAddress, String residenceOfOffender,
                        String offenderSalutationSubName) {
        this.imagePath = imagePath;
        this.challanActId = challanActId;
        this.departmentId = departmentId;
        this.hawkerId = hawkerId;
        this.date = date;
        this.time = time;
        this.offenderSalutation = offenderSalutation;
        this.offenderName = offenderName;
        this.phoneNumber = phoneNumber;
        this.offenderRelation = offenderRelation;
        this.offenderRelativeName = offenderRelativeName;
        this.occupationBusiness = occupationBusiness;
        this.businessName = businessName;
        this.businessAddress = businessAddress;
        this.salutationId = salutationId;
        this.relationId = relationId;
        this.premisesNumber = premisesNumber;
        this.occupationBusinessName = occupationBusinessName;
        this.incompleteStatus = incompleteStatus;
        this.challanSectionTitle = challanSectionTitle;
        this.uniqueId = uniqueId;
        this.selected = selected;
        this.defaultFormFillStatus = defaultFormFillStatus;
        this.formTwoPremisesNumber = formTwoPremisesNumber;
        this.obstaclePosition = obstaclePosition;
        this.passageType = passageType;
        this.infraction = infraction;
        this.actionName = actionName;
        this.address = address;
        this.obstructionReason = obstructionReason;
        this.interference = interference;
        this.impending = impending;
        this.garbageType = garbageType;
        this.failedToBeDepositFilth = failedToBeDepositFilth;
        this.garbageToBeAccumulated = garbageToBeAccumulated;
        this.garbageRemovedTo = garbageRemovedTo;
        this.encroachingObject = encroachingObject;
        this.reasonForInsanitaryCondition = reasonForInsanitaryCondition;
        this.encroachmentType = encroachmentType;
        this.actionName224369 = actionName224369;
        this.encroachmentDoneBy = encroachmentDoneBy;
        this.actionType = actionType;
        this.occupiedPortion = occupiedPortion;
        this.encroachingObject225369 = encroachingObject225369;
        this.causeOfInfraction225369 = causeOfInfraction225369;
        this.address225369 = address225369;
        this.actionName2673A = actionName2673A;
        this.challanFine = challanFine;
        this.reasonObstructionId = reasonObstructionId;
        this.infractionId = infractionId;
        this.drainObstacleChannel = drainObstacleChannel;
        this.otherEncroachmentObject = otherEncroachmentObject;
        this.roomNumber = roomNumber;
        this.dateFeed = dateFeed;
        this.magistrateDetails = magistrateDetails;
        this.magistrateId = magistrateId;
        this.latitude = latitude;
        this.longitude = longitude;
        this.geoAddress = geoAddress;
        this.residenceOfOffender = residenceOfOffender;
        this.offenderSalutationSubName = offenderSalutationSubName;
    }

    /**
     * The draft's unique_id, shared by the three form tables.
     */
    public String getUniqueId() {
        return uniqueId;
    }

    public String getChallanActId() {
        return challanActId;
    }

    /**
     * The act id again, as the list rows read it.
     */
    public String getChallanTypeId() {
        return challanActId;
    }

    public String getChallanActTitle() {
        return challanSectionTitle;
    }

    /**
     * The act title again, as the list rows read it.
     */
    public String getChallanType() {
        return challanSectionTitle;
    }

    /**
     * How many form pages are filled ("1".."3"); the fill screens open at that step.
     */
    public String getCompleteStatus() {
        return incompleteStatus;
    }

    /**
     * The same page count, as the list rows read it.
     */
    public String getPagesFilled() {
        return incompleteStatus;
    }

    /**
     * "1" when every page is filled.
     */
    public String getFormFillStatus() {
        return defaultFormFillStatus;
    }

    /**
     * The same status, as the list rows read it.
     */
    public String getChallanStatus() {
        return defaultFormFillStatus;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getGeoAddress() {
        return geoAddress;
    }

    public String getChallanDate() {
        return date;
    }

    public String getChallanTime() {
        return time;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getOffenderSalutation() {
        return offenderSalutation;
    }

    public String getOffenderName() {
        return offenderName;
    }

    public String getOffenderMobileNo() {
        return phoneNumber;
    }

    public String getOffenderRelationId() {
        return relationId;
    }

    public String getOffenderRelativeName() {
        return offenderRelativeName;
    }

    public String getOccupation() {
        return occupationBusiness;
    }

    public String getOccupationBusiness() {
        return businessName;
    }

    public String getOccupationAddress() {
        return businessAddress;
    }

    public String getPositionOfObstacle() {
        return obstaclePosition;
    }

    public String getPassageType() {
        return passageType;
    }

    public String getReasonOfObstruction() {
        return reasonObstructionId;
    }

    public String getImpending() {
        return impending;
    }

    public String getCausingInterference() {
        return interference;
    }

    public String getInfraction() {
        return infractionId;
    }

    public String getInfractionActionName() {
        return actionName;
    }

    public String getMagistrateOfficeId() {
        return magistrateId;
    }

    public String getRoomNo() {
        return roomNumber;
    }

    public String getHearingDate() {
        return dateFeed;
    }

    public String getChallanFine() {
        return challanFine;
    }

    public String getResidenceOfOffender() {
        return residenceOfOffender;
    }

    public String getGarbageType() {
        return garbageType;
    }

    public String getGarbageRemoveTo() {
        return garbageRemovedTo;
    }

    public String getEncroachingObject() {
        return encroachingObject;
    }

    public String getEncroachingType() {
        return encroachmentType;
    }

    public String getEncroachingDoneBy() {
        return encroachmentDoneBy;
    }

    public String getOccupiedPortion() {
        return occupiedPortion;
    }

    public String getOtherEncroachmentObject() {
        return otherEncroachmentObject;
    }

    public String getGarbageToBeAccumulated() {
        return garbageToBeAccumulated;
    }

    public String getReasonOfInsanitaryCondition() {
        return reasonForInsanitaryCondition;
    }

    public String getActionType() {
        return actionType;
    }

    public String getDrainChannel() {
        return drainObstacleChannel;
    }

    public String getSubName() {
        return offenderSalutationSubName;
    }

    /**
     * The offence address: the 225/369 form keeps it in its own column.
     */
    public String getCustomAddress() {
        return address != null && !address.isEmpty() ? address : address225369;
    }

    /**
     * The premises number from form one, or from form two when form one has none.
     */
    public String getPremisesNo() {
        return premisesNumber != null && !premisesNumber.isEmpty() ? premisesNumber : formTwoPremisesNumber;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
