package com.ralnoro.swing.visuals.dataselectors.format;

/**
 * The model of a format selector: the format chosen for the values of an item, such as "DOLLAR12.2".
 */
public interface FormatTypeAdapterInterface {

    /**
     * The chosen format as text, such as "DOLLAR12.2".
     */
    String getFormat();

    void setFormat(String format);
}
