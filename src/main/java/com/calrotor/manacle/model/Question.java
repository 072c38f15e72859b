/*
 * Gson model of a question string and its list of Answer entries under data_details; the list
 * stays null if that key is absent.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Question implements Serializable
{
    @SerializedName("question")
    String question;

    @SerializedName("data_details")
    ArrayList<Answer> dataDetails ;

    public String getQuestion() {
        return question;
    }

    public ArrayList<Answer> getDataDetails() {
        return dataDetails;
    }

}
