package com.calrotor.manacle.mchallan;

/**
 * One entry of the m-challan menu: a title, an optional count text ("" for none) and a drawable
 * icon id.
 */
public class ChallanMenuItem {

    private String title;
    private String countText;
    private int iconRes;

    public ChallanMenuItem(String title, String countText, int iconRes) {
        this.title = title;
        this.countText = countText;
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public String getCountText() {
        return countText;
    }

    public int getIconRes() {
        return iconRes;
    }
}
