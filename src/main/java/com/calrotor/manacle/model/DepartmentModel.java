package com.calrotor.manacle.model;

import com.google.a.a.c_2;

import java.io.Serializable;

/**
 * The field named departmentId is tagged id, and departmentName is tagged name. It reads 0 when
 * unset.
 */
public class DepartmentModel implements Serializable {
    @c_2(a = "id")
    int departmentId;
    @c_2(a = "name")
    String departmentName;
    @c_2(a = "short_name")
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
