/*
 * Holds one detail line of a section as Gson parses it: id, subject and descriptions.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SectionDetail implements Serializable {
    @SerializedName("id")
    private int id;
    @SerializedName("subject")
    private String subject;
    @SerializedName("descriptions")
    private String descriptions;

    public String getSubject() {
        return subject;
    }

    public String getDescriptions() {
        return descriptions;
    }

    /**
     * Appends a newline after the closing brace, so when a list of these prints, each element ends
     * its own line. Null fields print as the text null.
     */
    @Override
    public String toString() {
        return "SectionDetailModal{" +
                "id=" + id +
                ", subject='" + subject + '\'' +
                ", descriptions='" + descriptions + '\'' +
                '}'+'\n';
    }

}
