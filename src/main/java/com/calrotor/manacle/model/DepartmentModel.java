/*
 * Holds a department's id, name and short name read by Gson from the keys id, name and short_name;
 * a missing id reads as 0.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DepartmentModel implements Serializable {
    @SerializedName("id")
    int departmentId;
    @SerializedName("name")
    String departmentName;
    @SerializedName("short_name")
    String shortName;

    public int getDepartmentId() {
        return departmentId;
    }

    public String getDepartmentName() {
        return departmentName;
    }

    public String getShortName() {
        return shortName;
    }
}
