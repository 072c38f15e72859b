/*
 * Holds one topic as Gson parses it, with id, name, subject and description, and only id and name
 * have setters. getAct, getDetails, getSectionName and getTitle return subject, description, name
 * and name again, so a change through setName shows in three getters.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Topic implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;
    @SerializedName("subject")
    private String subject;
    @SerializedName("description")
    private String description;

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

    public String getSubject() {
        return subject;
    }

    public String getDescription() {
        return description;
    }

    public String getAct() {
        return subject;
    }

    public String getDetails() {
        return description;
    }

    public String getSectionName() {
        return name;
    }

    public String getTitle() {
        return name;
    }
}
