/*
 * Holds one notification as Gson parses it: title, description, image name, token, target id,
 * department, app and circular types, timestamps, view status and status. The numeric fields are
 * boxed Integers, so a missing key stays null rather than becoming 0. getImage, getMessage and
 * getTitle repeat imageName, description and titleName.
 */
package com.calrotor.manacle.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ServerNotification implements Serializable {
    @SerializedName("id")
    private Integer id;
    @SerializedName("title_name")
    private String  titleName;
    @SerializedName("description")
    private String description;
    @SerializedName("image_name")
    private String imageName;
    @SerializedName("fcm_token")
    private String fcmToken;
    @SerializedName("fcm_for_id")
    private Integer fcmForId;
    /**
     * Typed Object, so Gson keeps whatever JSON value arrives. Under default settings a number
     * becomes a Double, which toString prints as, for example, 3.0.
     */
    @SerializedName("department_id")
    private Object departmentId;
    @SerializedName("app_type")
    private Integer appType;
    @SerializedName("circular_type")
    private Integer circularType;
    @SerializedName("created_at")
    private String createdAt;
    @SerializedName("updated_at")
    private String updatedAt;
    @SerializedName("view_status")
    private Integer viewStatus;
    @SerializedName("status")
    private Integer status;

    public String getTitleName() {
        return titleName;
    }

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public String getCreatedAt() {
        return createdAt;
    }
    /**
     * Lists every field, labeling id as notificationId, imageName as imagePath and viewStatus as
     * readStatus. It ends with a newline, so list output breaks after each item.
     */
    @Override
    public String toString() {
        return "ServerNotificationModel{" +
                "notificationId=" + id +
                ", titleName='" + titleName + '\'' +
                ", description='" + description + '\'' +
                ", imagePath='" + imageName + '\'' +
                ", fcmToken='" + fcmToken + '\'' +
                ", fcmForId=" + fcmForId +
                ", departmentId=" + departmentId +
                ", appType=" + appType +
                ", circularType=" + circularType +
                ", createdAt='" + createdAt + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                ", readStatus=" + viewStatus +
                ", status=" + status +
                '}'+'\n';
    }

    public String getImage() {
        return imageName;
    }

    public String getMessage() {
        return description;
    }

    public String getTitle() {
        return titleName;
    }
}
