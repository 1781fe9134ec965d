package com.garvarex.shivsena.views;

/**
 * Told the position of the grid cell that was tapped.
 */
public interface GridItemClickListener {
    void onItemClick(int index);
}
