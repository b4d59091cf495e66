/*
 * Callbacks for a finger pressing on the map and lifting off it.
 */
package com.calraria.android.ui.chat.attachments.location;

public interface OnMapTouchLitener {
    abstract void onMapTouchDown();
    abstract void onMapTouchUp();
}
