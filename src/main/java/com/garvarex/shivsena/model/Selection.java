package com.garvarex.shivsena.model;

/**
 * Plain holder pairing a display label with its position index.
 */
public class Selection {
    String label;
    int index;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
