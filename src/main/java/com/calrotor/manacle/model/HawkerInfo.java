/*
 * Gson model of a hawker's full registration record: identity, contact and family details,
 * identity document numbers, vending site and trade, licence and payment state, validity dates and
 * location. Fields are assigned only by deserialization through the @SerializedName keys, and
 * getters expose most of them read-only, each returning its field unchanged. Nine fields
 * (circleId, zoneId, dateTime, updatedAtDate, latitude, longitude, geoAddress, moduleId and
 * status) have no getter and surface only through toString. A missing key leaves ints at 0 and
 * strings at null.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HawkerInfo implements Serializable
{
    /**
     * Parsed from the JSON key id; a missing id leaves 0, which cannot be told apart from a real
     * id of 0.
     */
    @SerializedName("id")
    private int hawkerId;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("mobile_no")
    private String mobileNum;

    @SerializedName("custom_address")
    private String customAddress;

    /**
     * Gender arrives as a numeric code, not text, and this class does not translate it.
     */
    @SerializedName("gender")
    private int genderId;

    @SerializedName("image_name")
    private String imagePath;

    @SerializedName("qrcode_path")
    private String qrCodePath;

    /**
     * location_2_id fills circleId and location_1_id fills zoneId; swapping the two keys would
     * silently exchange the two ids.
     */
    @SerializedName("location_2_id")
    private int circleId;

    @SerializedName("location_1_id")
    private int zoneId;

    /**
     * created_at and updated_at land in dateTime and updatedAtDate as raw strings; no date parsing
     * happens here.
     */
    @SerializedName("created_at")
    private String dateTime;

    @SerializedName("updated_at")
    private String updatedAtDate;

    @SerializedName("valid_from")
    private String validFrom;

    @SerializedName("valid_upto")
    private String validUpto;

    /**
     * Coordinates stay as strings with no numeric check, so any text the server sends is accepted.
     */
    @SerializedName("lat")
    private String latitude;

    @SerializedName("lng")
    private String longitude;

    @SerializedName("geo_address")
    private String geoAddress;

    /**
     * hawker_status, status and the string license_status are three separate keys; each getter
     * reads only its own one, and status has no getter at all.
     */
    @SerializedName("hawker_status")
    private int hawkerStatus;

    @SerializedName("module_id")
    private int moduleId;

    @SerializedName("parentage_name")
    private String parentageName;

    @SerializedName("parentage_relation")
    private String parentageRelation;

    /**
     * Date of birth and age are both kept as strings and neither is derived from the other.
     */
    @SerializedName("dob")
    private String dateOfBirth;

    @SerializedName("age")
    private String age;

    @SerializedName("alt_mobile_no")
    private String alternateMobileNum;

    /**
     * Identity document numbers are held as strings, so leading zeros and letters survive parsing.
     */
    @SerializedName("aadhar_no")
    private String aadharNum;

    @SerializedName("election_card_no")
    private String electionCardNum;

    @SerializedName("ration_card_no")
    private String rationCardNum;

    @SerializedName("license_no")
    private String licenseNum;

    @SerializedName("site_no")
    private String siteNum;

    /**
     * Vending location, space type and trade type are free strings, separate from the permitted
     * space and permitted trade further down, which the record carries as well.
     */
    @SerializedName("location_of_vending")
    private String vendingLocation;

    @SerializedName("type_of_space")
    private String spaceType;

    @SerializedName("type_of_trade")
    private String tradeType;

    /**
     * The key spellings permited_space and permited_trade must stay as written to match the JSON;
     * only the Java names use the other spelling.
     */
    @SerializedName("permited_space")
    private String permittedSpace;

    @SerializedName("permited_trade")
    private String permittedTrade;

    @SerializedName("issue_date")
    private String issueDate;

    /**
     * Licence and payment status are strings, unlike the integer hawker_status above.
     */
    @SerializedName("license_status")
    private String licenseStatus;

    @SerializedName("payment_status")
    private String paymentStatus;

    @SerializedName("vendor_category")
    private String vendorCategory;

    @SerializedName("reservation_category")
    private String reservationCategory;

    @SerializedName("litigation_court_stay_order")
    private String stayOrder;

    @SerializedName("violation")
    private String violation;

    @SerializedName("status")
    private int status;

    /**
     * Bookmark state is an int read from is_bookmark rather than a boolean.
     */
    @SerializedName("is_bookmark")
    private int isBookmark;

    /**
     * Getters are ordered differently from the fields.
     */
    public String getPermittedTrade() {
        return permittedTrade;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getLicenseStatus() {
        return licenseStatus;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getVendorCategory() {
        return vendorCategory;
    }

    public String getReservationCategory() {
        return reservationCategory;
    }

    public String getStayOrder() {
        return stayOrder;
    }

    public String getViolation() {
        return violation;
    }

    public int getIsBookmark() {
        return isBookmark;
    }

    public int getHawkerId() {
        return hawkerId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobileNum() {
        return mobileNum;
    }

    public String getCustomAddress() {
        return customAddress;
    }

    public int getGenderId() {
        return genderId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getQrCodePath() {
        return qrCodePath;
    }

    public String getValidFrom() {
        return validFrom;
    }

    public String getValidUpto() {
        return validUpto;
    }

    public int getHawkerStatus() {
        return hawkerStatus;
    }


    public String getParentageName() {
        return parentageName;
    }

    public String getParentageRelation() {
        return parentageRelation;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getAge() {
        return age;
    }

    public String getAlternateMobileNum() {
        return alternateMobileNum;
    }

    public String getAadharNum() {
        return aadharNum;
    }

    public String getElectionCardNum() {
        return electionCardNum;
    }

    public String getRationCardNum() {
        return rationCardNum;
    }

    public String getLicenseNum() {
        return licenseNum;
    }

    public String getSiteNum() {
        return siteNum;
    }

    public String getVendingLocation() {
        return vendingLocation;
    }

    public String getSpaceType() {
        return spaceType;
    }

    public String getTradeType() {
        return tradeType;
    }

    public String getPermittedSpace() {
        return permittedSpace;
    }

    /**
     * Builds a one-line dump of all 44 fields in declaration order, including the identity
     * numbers, quoting strings and printing null ones as null.
     */
    @Override
    public String toString() {
        // The prefix reads HawkerInfoModel, not the class name, and the trailing newline makes
        // several concatenated dumps print one per line.
        return "HawkerInfoModel{" +
                "hawkerId=" + hawkerId +
                ", firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", email='" + email + '\'' +
                ", mobileNum='" + mobileNum + '\'' +
                ", customAddress='" + customAddress + '\'' +
                ", genderId=" + genderId +
                ", imagePath='" + imagePath + '\'' +
                ", qrCodePath='" + qrCodePath + '\'' +
                ", circleId=" + circleId +
                ", zoneId=" + zoneId +
                ", dateTime='" + dateTime + '\'' +
                ", updatedAtDate='" + updatedAtDate + '\'' +
                ", validFrom='" + validFrom + '\'' +
                ", validUpto='" + validUpto + '\'' +
                ", latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", geoAddress='" + geoAddress + '\'' +
                ", hawkerStatus=" + hawkerStatus +
                ", moduleId=" + moduleId +
                ", parentageName='" + parentageName + '\'' +
                ", parentageRelation='" + parentageRelation + '\'' +
                ", dateOfBirth='" + dateOfBirth + '\'' +
                ", age='" + age + '\'' +
                ", alternateMobileNum='" + alternateMobileNum + '\'' +
                ", aadharNum='" + aadharNum + '\'' +
                ", electionCardNum='" + electionCardNum + '\'' +
                ", rationCardNum='" + rationCardNum + '\'' +
                ", licenseNum='" + licenseNum + '\'' +
                ", siteNum='" + siteNum + '\'' +
                ", vendingLocation='" + vendingLocation + '\'' +
                ", spaceType='" + spaceType + '\'' +
                ", tradeType='" + tradeType + '\'' +
                ", permittedSpace='" + permittedSpace + '\'' +
                ", permittedTrade='" + permittedTrade + '\'' +
                ", issueDate='" + issueDate + '\'' +
                ", licenseStatus='" + licenseStatus + '\'' +
                ", paymentStatus='" + paymentStatus + '\'' +
                ", vendorCategory='" + vendorCategory + '\'' +
                ", reservationCategory='" + reservationCategory + '\'' +
                ", stayOrder='" + stayOrder + '\'' +
                ", violation='" + violation + '\'' +
                ", status=" + status +
                ", isBookmark=" + isBookmark +
                '}' +"\n";
    }
}
