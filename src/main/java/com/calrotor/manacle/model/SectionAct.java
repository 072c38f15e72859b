/*
 * Holds one section/act entry as Gson parses it, with an id, a name and a nested list of
 * SectionDetail items.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class SectionAct implements Serializable {
    @SerializedName("id")
    private int sectionId;
    @SerializedName("name")
    private String name;
    @SerializedName("data_details")
    private ArrayList<SectionDetail> dataDetails;

    public String getName() {
        return this.name;
    }

    public ArrayList<SectionDetail> getDataDetails() {
        return dataDetails;
    }


    /**
     * Output starts with the label SectionActModalClass and prints the list through each
     * SectionDetail's toString. Each item therefore ends with a newline, for example
     * [SectionDetailModal{id=1, ...}\n].
     */
    @Override
    public String toString() {
        return "SectionActModalClass{" +
                "id=" + sectionId +
                ", name='" + name + '\'' +
                ", detailModals=" + dataDetails +
                '}';
    }
}
