/*
 * Plain record with no Gson mapping, filled only through its constructors: six constructors each
 * fill a different subset of one shared set of fields, and anything a constructor leaves out stays
 * null, 0 or false. The same fields are reused for different kinds of entries, so a second group
 * of getters at the end reads existing fields under other names rather than holding data of their
 * own. Only the bookmarked and checked flags can change after construction.
 */
package com.calrotor.manacle.model;

import java.io.Serializable;

public class HawkerRecord implements Serializable {

    /**
     * Not set by any constructor; starts false and changes only through setBookmarked.
     */
    private boolean bookmarked= false;
    private String firstName, lastName, mobileNo,department,remarks,latitude,longitude, geoAddress ;
    /**
     * All int fields default to 0 when a constructor skips them, so 0 means either unset or a real
     * zero.
     */
    private int status, priority, severity, complaintType, inspectedBy,hawkerCount, dailyLimit, gender, hawkerStatus, bookmarkCount,wardId, zoneId, circleId ;
    private String imagePath, thumbnailPath, category, siteImage, officerImage, inspectionImage, type, licenseNo, validFrom, validUpto, createdAt, updatedAt, tag, customAddress, note;

    private int moduleId ;

    /**
     * Sets the names, mobile number, ward, zone and circle ids, department, remarks, coordinates,
     * address and status; priority, images and every other field stay unset.
     */
    public HawkerRecord(String firstName, String lastName, String mobileNo,
                        int wardId, int zoneId, int circleId,
                        String department, String remarks, String latitude, String longitude, String geoAddress, int status) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileNo = mobileNo;
        this.wardId = wardId;
        this.zoneId = zoneId;
        this.circleId = circleId;
        this.department = department;
        this.remarks = remarks;
        this.latitude = latitude;
        this.longitude = longitude;
        this.geoAddress = geoAddress;
        this.status = status;
    }

    /**
     * Differs from the hawker-count constructor below, which also takes 13 arguments, only in
     * taking an int in the sixth slot where that one takes a String, so Java picks between them by
     * argument types; passing a String there selects the other one.
     */
    public HawkerRecord(String firstName, String lastName, String mobileNo, int priority, int severity, int complaintType,String department,
                        String imagePath, String thumbnailPath, String latitude, String longitude, String geoAddress, int status) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileNo = mobileNo;
        this.priority = priority;
        this.severity = severity;
        this.complaintType = complaintType;
        this.department = department;
        this.imagePath = imagePath;
        this.thumbnailPath = thumbnailPath;
        this.latitude = latitude;
        this.longitude = longitude;
        this.geoAddress = geoAddress;
        this.status = status;
    }

    /**
     * Twelve arguments like the first constructor, but the fourth is inspectedBy rather than
     * wardId, the ward id moves to fifth, and the sixth is a String address where the first takes
     * an int circle id; zone and circle stay 0.
     */
    public HawkerRecord(String firstName, String lastName, String mobileNo, int inspectedBy, int wardId, String customAddress, String department,
                        String remarks, String latitude, String longitude, String geoAddress, int status) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileNo = mobileNo;
        this.inspectedBy = inspectedBy;
        this.wardId = wardId;
        this.customAddress = customAddress;
        this.department = department;
        this.remarks = remarks;
        this.latitude = latitude;
        this.longitude = longitude;
        this.geoAddress = geoAddress;
        this.status = status;
    }

    /**
     * Sets hawker count, daily limit and category along with image paths and location; ward, zone
     * and circle stay 0.
     */
    public HawkerRecord(String firstName, String lastName, String mobileNo, int hawkerCount, int dailyLimit,
                        String category, String department, String imagePath, String thumbnailPath, String latitude,
                        String longitude, String geoAddress, int status) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileNo = mobileNo;
        this.hawkerCount = hawkerCount;
        this.dailyLimit = dailyLimit;
        this.category = category;
        this.department = department;
        this.imagePath = imagePath;
        this.thumbnailPath = thumbnailPath;
        this.latitude = latitude;
        this.longitude = longitude;
        this.geoAddress = geoAddress;
        this.status = status;
    }

    /**
     * Eighteen arguments starting with longitude; the only constructor that sets site, officer and
     * inspection images, gender, type, licence, validity and timestamps, and the only one that
     * leaves latitude and department null.
     */
    public HawkerRecord(String longitude, String siteImage, String officerImage, String inspectionImage, int gender, String type, String licenseNo, int hawkerStatus, String validFrom, String validUpto, String createdAt, String updatedAt, String geoAddress, String firstName, String lastName, String mobileNo, String remarks, int status) {
        this.longitude = longitude;
        this.siteImage = siteImage;
        this.officerImage = officerImage;
        this.inspectionImage = inspectionImage;
        this.gender = gender;
        this.type = type;
        this.licenseNo = licenseNo;
        this.hawkerStatus = hawkerStatus;
        this.validFrom = validFrom;
        this.validUpto = validUpto;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.geoAddress = geoAddress;
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileNo = mobileNo;
        this.remarks = remarks;
        this.status = status;
    }

    /**
     * Argument order differs from field order: remarks and longitude come first and latitude near
     * the end. Only this constructor sets moduleId, bookmarkCount, tag and note.
     */
    public HawkerRecord(String remarks,String longitude, String firstName, String lastName, String mobileNo, int bookmarkCount, String tag, int moduleId, String note, String department, String latitude, String geoAddress, int status) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.mobileNo = mobileNo;
        this.moduleId = moduleId;
        this.bookmarkCount = bookmarkCount;
        this.tag = tag;
        this.note = note;
        this.department = department;
        this.latitude = latitude;
        this.remarks = remarks;
        this.longitude = longitude;
        this.geoAddress = geoAddress;
        this.status = status;

    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * Getters return fields unchanged, so each reflects only what the chosen constructor assigned.
     */
    public int getHawkerCount() {
        return hawkerCount;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public String getCategory() {
        return category;
    }

    public String getDepartment() {
        return department;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getThumbnailPath() {
        return thumbnailPath;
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

    public String getLicenseNo() {
        return licenseNo;
    }

    public void setBookmarked(boolean bookmarked) {
        this.bookmarked = bookmarked;
    }

    public String getValidUpto() {
        return validUpto;
    }

    public String getSiteImage() {
        return siteImage;
    }

    public String getOfficerImage() {
        return officerImage;
    }

    public String getInspectionImage() {
        return inspectionImage;
    }

    public int getGender() {
        return gender;
    }

    public String getType() {
        return type;
    }

    public int getHawkerStatus() {
        return hawkerStatus;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getBookmarkCount() {
        return bookmarkCount;
    }

    public String getTag() {
        return tag;
    }

    public int getModuleId() {
        return moduleId;
    }

    public String getNote() {
        return note;
    }

    public int getStatus() {
        return status;
    }

    public int getPriority() {
        return priority;
    }


    public int getSeverity() {
        return severity;
    }

    public int getComplaintType() {
        return complaintType;
    }

    public int getInspectedBy() {
        return inspectedBy;
    }

    public String getCustomAddress() {
        return customAddress;
    }

    public int getCircleId() {
        return circleId;
    }

    public boolean isBookmarked() {
        return bookmarked;
    }

    public int getWardId() {
        return wardId;
    }

    public int getZoneId() {
        return zoneId;
    }

    public String getRemarks() {
        return remarks;
    }

    /*
     * The draft readers of AppDatabaseHelper place a draft's columns in the fields above by
     * position (the unique id in longitude, the attachment in remarks, the user address in
     * latitude, the completion status in status); these getters read them back under the draft's
     * own names.
     */
    private boolean checked;

    /**
     * checked starts false and changes only through setChecked, independent of bookmarked.
     */
    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getUniqueId() {
        return longitude;
    }

    public int getStatusCode() {
        return status;
    }

    public String getAttachmentPath() {
        return remarks;
    }

    /**
     * getAddress and getUserAddress both return latitude, so they always agree; objects from the
     * eighteen-argument constructor return null from both.
     */
    public String getAddress() {
        return latitude;
    }

    public String getUserAddress() {
        return latitude;
    }

    /**
     * Reads wardId, which only the first and third constructors set; objects from the others
     * return 0.
     */
    public int getMaintenanceStatusId() {
        return wardId;
    }

    /**
     * getPlace and getContactPerson read siteImage and officerImage, which only the
     * eighteen-argument constructor sets.
     */
    public String getPlace() {
        return siteImage;
    }

    public String getContactPerson() {
        return officerImage;
    }

    /**
     * getHasDueDate, getDueDate and getTaskTitle read bookmarkCount, tag and note, so they carry
     * values only on objects from the constructor that takes remarks first.
     */
    public int getHasDueDate() {
        return bookmarkCount;
    }

    public String getDueDate() {
        return tag;
    }

    public String getTaskTitle() {
        return note;
    }

    /**
     * Returns department; objects from the eighteen-argument constructor return null.
     */
    public String getDescription() {
        return department;
    }
}
