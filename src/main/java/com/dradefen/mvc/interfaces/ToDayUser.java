package com.dradefen.mvc.interfaces;

/**
 * Reports a tap or a check change on the row at position back to the screen holding the list.
 */
public interface ToDayUser {
    void getData(int position, boolean isChecked);
}
