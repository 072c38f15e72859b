/*
 * A plain value holder with no JSON mapping. Each of its three constructors fills a different
 * subset of count, kind, index, level and label, leaving the rest at 0 or null.
 */
package com.calrotor.manacle.model;

public class Slot {
    private int count;
    private int kind;
    private int index;
    private int level;
    private String label;

    public Slot(int index, int count, String label) {
        this.index = index;
        this.count = count;
        this.label = label;
    }

    public Slot(int count, String label) {
        this.count = count;
        this.label = label;
    }

    public Slot(String label, int kind, int level) {
        this.kind = kind;
        this.label = label;
        this.level = level;
    }

    public int getKind() {
        return kind;
    }

    public int getLevel() {
        return level;
    }

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns count, not index, so a slot made with the (label, kind, level) constructor reports 0
     * here.
     */
    public int getId() {
        return count;
    }

    /**
     * getName and getTitle both return label.
     */
    public String getName() {
        return label;
    }

    public String getTitle() {
        return label;
    }
}
