/*
 * Gson model pairing a time string with its list of VisitorModel entries; getHourlyLogs and
 * getLogs return the same list, which is null when the key is absent.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class HourlyLog implements Serializable
{
    @SerializedName("time")
    String time ;

    @SerializedName("hourly_logs")
    private ArrayList<VisitorModel> hourlyLogs ;

    public String getTime() {
        return time;
    }

    public ArrayList<VisitorModel> getHourlyLogs() {
        return hourlyLogs;
    }

    public ArrayList<VisitorModel> getLogs() {
        return hourlyLogs;
    }
}
