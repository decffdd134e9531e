package com.dradefen.mvc.interfaces;

/**
 * Row models fill their fields from positional values in the order of their table's columns.
 */
public interface Classes {
    void setAttributes(Object... args);
}
