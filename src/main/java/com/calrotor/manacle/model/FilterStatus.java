package com.calrotor.manacle.model;

/**
 * One checkable status in the project tracking filter list.
 */
public class FilterStatus {

    private String id;
    private String statusName;
    private boolean checked;

    public FilterStatus(String id, String statusName, boolean checked) {
        this.id = id;
        this.statusName = statusName;
        this.checked = checked;
    }

    public String getId() {
        return id;
    }

    public String getStatusName() {
        return statusName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
