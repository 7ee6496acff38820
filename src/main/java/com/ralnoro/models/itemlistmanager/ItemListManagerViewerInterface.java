package com.ralnoro.models.itemlistmanager;

/**
 * A view that shows an item list model and lets the user select its rows.
 */
public interface ItemListManagerViewerInterface {

    /**
     * The item list model the view shows and whose rows it selects.
     */
    Object getModel();

    /** The selected rows, ascending; empty when none is selected. */
    int[] getSelectedRowIndices();
}
