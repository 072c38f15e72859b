/*
 * Holds one attendance entry filled by Gson: an integer in/out status plus date, time and remarks,
 * kept as raw, unparsed strings. getInTime and getStatus are aliases of getSubmitTime and
 * getInOutStatus, and an absent key leaves 0 or null.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AttendanceRecord2 implements Serializable {

    @SerializedName("in_out_status")
    int inOutStatus;

    @SerializedName("submit_time")
    String submitTime;

    @SerializedName("submit_date")
    String submitDate;

    @SerializedName("remarks")
    String remarks;

    public int getInOutStatus() {
        return inOutStatus;
    }

    public String getSubmitDate() {
        return submitDate;
    }

    public String getSubmitTime() {
        return submitTime;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getInTime() {
        return submitTime;
    }

    public int getStatus() {
        return inOutStatus;
    }
}
