/*
 * Groups complaint types under one department as Gson reads them: the department id, name and icon
 * string, plus the nested complaint_type array, whose elements Gson builds as ComplaintType
 * objects. Several getters are aliases over these four fields.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class CategoryGroup implements Serializable {

    @SerializedName("dept_id")
    private int deptId;

    @SerializedName("department_name")
    private String departmentName;

    @SerializedName("icon_unicode")
    private String iconUnicode;

    @SerializedName("complaint_type")
    private ArrayList<ComplaintType> complaintType;

    public int getDeptId() {
        return deptId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getIconUnicode() {
        return iconUnicode;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this group.
     * getComplaintTypes and getSubCategories return the same instance, and all three return null
     * when the JSON has no complaint_type key.
     */
    public ArrayList<ComplaintType> getComplaintType() {
        return complaintType;
    }

    public ArrayList<ComplaintType> getComplaintTypes() {
        return complaintType;
    }

    public ArrayList<ComplaintType> getSubCategories() {
        return complaintType;
    }

    public int getDepartmentId() {
        return deptId;
    }

    public int getId() {
        return deptId;
    }

    public String getIcon() {
        return iconUnicode;
    }

    public String getName() {
        return departmentName;
    }
}
