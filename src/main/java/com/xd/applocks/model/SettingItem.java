/*
 * Immutable description of one settings row: resource ids for the icon, the title and two detail
 * texts, plus a type code, all fixed at construction.
 */
package com.xd.applocks.model;

/**
 * A row of the settings list. -1 means unused. Types: 0 switch, 1 plain entry, 2 choice/value, 4 group header.
 */
public class SettingItem {

    private int id;
    private int iconRes;
    private int titleRes;
    /**
     * Detail text ids for the on and off states, so a switch row can show different text for each
     * state. A row without detail passes -1.
     */
    private int detailOnRes;
    private int detailOffRes;
    private int type;

    public SettingItem(int id, int iconRes, int titleRes, int detailOnRes, int detailOffRes, int type) {
        this.id = id;
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.detailOnRes = detailOnRes;
        this.detailOffRes = detailOffRes;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getDetailOnRes() {
        return detailOnRes;
    }

    public int getDetailOffRes() {
        return detailOffRes;
    }

    public int getType() {
        return type;
    }
}
