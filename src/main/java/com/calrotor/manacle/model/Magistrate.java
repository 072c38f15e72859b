/*
 * Holds an id, name, sub-name and title read by Gson; id, name and subName can also be set, but
 * title has no setter. getCode returns subName and getOfficeName returns name, so a setter call
 * changes both the plain getter and its alias.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Magistrate implements Serializable {

    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;
    @SerializedName("sub_name")
    String subName;
    @SerializedName("title")
    String title;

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

    public void setSubName(String subName) {
        this.subName = subName;
    }

    public String getTitle() {
        return title;
    }

    public String getSubName() {
        return subName;
    }

    public String getCode() {
        return subName;
    }

    public String getOfficeName() {
        return name;
    }
}
