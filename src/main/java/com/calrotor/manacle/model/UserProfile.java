/*
 * Holds a user's profile as Gson parses it: id, email, names, role id and name, circle, mobile,
 * profile image, the list of app modules and the reporting access flag. It has only getters, and
 * several are second names for the same fields.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserProfile implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("email")
    private String email;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    /**
     * role_id and circle_id are primitive ints, so missing keys read as 0.
     */
    @SerializedName("role_id")
    private int roleId;
    @SerializedName("role_name")
    private String roleName;
    @SerializedName("circle_id")
    private int circleId;
    @SerializedName("mobile_no")
    private String mobileNo;
    @SerializedName("profile_image")
    private String profileImage;
    /**
     * Null when the app_module key is absent. getAppModules and getModules return this same list,
     * not a copy.
     */
    @SerializedName("app_module")
    private List<AppModule> appModules;
    /**
     * 1 when the user may see the Staff Report; 0 when the key is absent.
     */
    @SerializedName("reporting_access")
    private int reportingAccess;

    public List<AppModule> getAppModules() {
        return appModules;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public int getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public int getCircleId() {
        return circleId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    /**
     * getUserId, getDesignation and getModules repeat id, roleName and appModules under other
     * names.
     */
    public int getUserId() {
        return id;
    }

    public String getDesignation() {
        return roleName;
    }

    public List<AppModule> getModules() {
        return appModules;
    }

    public int getReportingAccess() {
        return reportingAccess;
    }
}
