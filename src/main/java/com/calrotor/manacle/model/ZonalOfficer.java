/*
 * Holds an officer entry read by Gson: name, mobile number, email, image, department, role and
 * officer id, plus a checked flag that can be switched on and off after loading. Unlike the other
 * models, it implements neither Serializable nor Parcelable. getDesignation, getId and getImage
 * are aliases of getRole, getOfficerId and getImageName.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

public class ZonalOfficer {

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("mobile_no")
    private String mobileNo;

    @SerializedName("image_name")
    private String imageName;

    @SerializedName("email")
    private String email;

    @SerializedName("department")
    private String department;

    @SerializedName("role")
    private String role;

    @SerializedName("officer_id")
    private int officerId;

    /**
     * This field has no annotation, so Gson maps it under the key checked. When the JSON lacks
     * that key, the field stays false from this initializer, which runs because Gson uses the
     * implicit no-argument constructor. setChecked and setSelected both write this field, and
     * isChecked and isSelected both read it.
     */
    private boolean checked = false;

    public String getFirstName() {
        return firstName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getLastName() {
        return lastName;
    }

    public String getImageName() {
        return imageName;
    }

    public String getDepartment() {
        return department;
    }

    public String getRole() {
        return role;
    }

    public boolean isChecked() {
        return checked;
    }

    public int getOfficerId() {
        return officerId;
    }

    /**
     * Prefixes the output with ZonalOfficersListModel and renames some keys. It ends with a
     * newline, so printing a list of officers puts each one at the end of its own line.
     */
    @Override
    public String toString() {
        return "ZonalOfficersListModel{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", mobileNum='" + mobileNo + '\'' +
                ", imagePath='" + imageName + '\'' +
                ", email='" + email + '\'' +
                ", department='" + department + '\'' +
                ", role='" + role + '\'' +
                ", officerId='" + officerId + '\'' +
                ", checked=" + checked +
                "}\n";
    }

    public String getDesignation() {
        return role;
    }

    public int getId() {
        return officerId;
    }

    public String getImage() {
        return imageName;
    }

    public boolean isSelected() {
        return checked;
    }

    public void setSelected(boolean checked) {
        this.checked = checked;
    }
}
