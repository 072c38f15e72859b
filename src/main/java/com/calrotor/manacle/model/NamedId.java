/*
 * Holds a plain id and name pair, filled by Gson from the id and name keys, with getters only.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NamedId implements Serializable {

    @SerializedName("id")
    int id;
    @SerializedName("name")
    String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
