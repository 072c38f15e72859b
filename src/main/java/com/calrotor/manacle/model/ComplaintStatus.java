/*
 * Holds a status option with an id, a name and a color code, filled by Gson but also settable.
 * setId and setStatusId both write id, and setName and setStatusName both write name. colorCode
 * has no setter, so it only comes from JSON.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComplaintStatus implements Serializable {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    @SerializedName("color_code")
    private String colorCode;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getColorCode() {
        return colorCode;
    }

    /**
     * The labels statusId, statusName and statusColorCode differ from the field and JSON names. A
     * null name or color prints as the text null inside the quotes.
     */
    @Override
    public String toString() {
        return "ComplaintStatus{" +
                "statusId=" + id +
                ", statusName='" + name + '\'' +
                ", statusColorCode='" + colorCode + '\'' +
                '}';
    }

    public String getColor() {
        return colorCode;
    }

    public int getStatusId() {
        return id;
    }

    public void setStatusId(int id) {
        this.id = id;
    }

    public void setStatusName(String name) {
        this.name = name;
    }
}
