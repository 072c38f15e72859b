/*
 * Gson-parsed holder for a single answer string; Question keeps a list of them.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Answer implements Serializable
{

    @SerializedName("answer")
    String answer;

    public String getAnswer() {
        return answer;
    }

}
