/*
 * Holds one complaint type, the element type of CategoryGroup's list, read by Gson from the id,
 * name and icon_unicode keys. getIcon is an alias of getIconUnicode.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ComplaintType implements Serializable {

    @SerializedName("id")
    private int id;
    @SerializedName("name")
    private String name;

    @SerializedName("icon_unicode")
    private String iconUnicode;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIconUnicode() {
        return iconUnicode;
    }

    /**
     * Labels id as categoryId and name as categoryName. Null values print as the text null.
     */
    @Override
    public String toString() {
        return "ComplaintType{" +
                "categoryId=" + id +
                ", categoryName='" + name + '\'' +
                ", icon_unicode='" + iconUnicode + '\'' +
                '}';
    }

    public String getIcon() {
        return iconUnicode;
    }
}
