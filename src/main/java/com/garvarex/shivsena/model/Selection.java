package com.garvarex.shivsena.model;

/**
 * Plain holder pairing a display label with the drawable resource id of its icon.
 */
public class Selection {
    String label;
    int iconId;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
