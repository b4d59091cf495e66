package com.calraria.android.ui;

/**
 * Implemented by classes, <em>Fragments</em> or <em>Activities</em>, that can set their own title.
 */
public interface Titleable {
    /**
     * Sets the title according to the implementing class's logic.
     */
    void setTitle();
}
