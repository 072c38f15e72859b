/*
 * Holds one module identifier that Gson reads from the JSON key module_id; when the key is
 * missing, the value stays 0.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AppModule implements Serializable {
    @SerializedName("module_id")
    private int moduleId;

    public int getModuleId() {
        return moduleId;
    }
}
