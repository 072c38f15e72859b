/*
 * Holds a per-department count read by Gson from the id, department_name and count keys. getDeptId
 * returns departmentId and getTotalCount returns count. getTimeSlot returns departmentName, the
 * same string as getDepartmentName.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeptCount implements Serializable {

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public int getCount() {
        return count;
    }

    @SerializedName("id")
    int departmentId;

    @SerializedName("department_name")
    String departmentName;

    @SerializedName("count")
    int count;

    public int getDeptId() {
        return departmentId;
    }

    public String getTimeSlot() {
        return departmentName;
    }

    public int getTotalCount() {
        return count;
    }
}
