package com.ralnoro.dataselectors.export;

import java.util.List;

/**
 * The model of an export selector that lets the user choose the columns to export.
 */
public interface ExportColumnsInterface {

    /** The columns: String[] {text, value, enabled image, disabled image}. */
    List getAvailableColumns();

    /** The view showing the data (a table view, or a menu bar attached to one), or null. */
    Object getViewer();

    /** Tells the model the model indexes of the columns the view shows now. */
    void setCurrentlyDisplayedColumnIndexes(int[] indexes);
}
