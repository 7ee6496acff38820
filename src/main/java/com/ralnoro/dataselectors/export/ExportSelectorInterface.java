package com.ralnoro.dataselectors.export;

/**
 * The model of an export selector: the range of rows a user may export.
 */
public interface ExportSelectorInterface {

    /**
     * The fewest rows a user may export.
     */
    int getMinNrows();

    /**
     * The most rows a user may export.
     */
    int getMaxNrows();
}
