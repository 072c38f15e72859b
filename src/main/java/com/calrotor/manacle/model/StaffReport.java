/*
 * Holds one node of a staff report as Gson parses it: an id, name and count, plus nested role and
 * circle lists of this same type and a list of attendance records. Gson fills the nested lists
 * recursively, so a report can hold roles that hold their own circle lists, and so on down.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class StaffReport implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("count")
    private int count;
    @SerializedName("role")
    private ArrayList<StaffReport> roles;
    @SerializedName("circle_data")
    private ArrayList<StaffReport> circleData;
    @SerializedName("attendance_list")
    private ArrayList<AttendanceRecord> attendanceList;

    public ArrayList<StaffReport> getRoles() {
        return roles;
    }

    public ArrayList<StaffReport> getCircleData() {
        return circleData;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public ArrayList<AttendanceRecord> getAttendanceList() {
        return attendanceList;
    }

    /**
     * Recurses through both nested lists and the attendance list, so a deep tree gives long
     * output; null lists print as null.
     */
    @Override
    public String toString() {
        return "StaffReport{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", count=" + count +
                ", roleList=" + roles +
                ", circleList=" + circleData +
                ", attendanceList=" + attendanceList +
                '}';
    }

    /**
     * getOutCount, getRecords and getTitle return count, attendanceList and name unchanged.
     */
    public int getOutCount() {
        return count;
    }

    public ArrayList<AttendanceRecord> getRecords() {
        return attendanceList;
    }

    public String getTitle() {
        return name;
    }
}
