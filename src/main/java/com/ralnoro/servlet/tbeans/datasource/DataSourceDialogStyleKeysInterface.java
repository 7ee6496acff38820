package com.ralnoro.servlet.tbeans.datasource;

/**
 * The keys of the style map of a data source dialog.
 */
public interface DataSourceDialogStyleKeysInterface {
    /**
     * Each value equals its constant's name, and style map entries are found by that text.
     */
    String FILE_PANEL_CONTAINER = "FILE_PANEL_CONTAINER";
    String FILE_FILE_NAME_LABEL = "FILE_FILE_NAME_LABEL";
    String FILE_FILE_NAME_TEXTENTRY = "FILE_FILE_NAME_TEXTENTRY";
    String FILE_FILE_TYPE_LABEL = "FILE_FILE_TYPE_LABEL";
    String FILE_FILE_TYPE_CHOICEBOX = "FILE_FILE_TYPE_CHOICEBOX";
}
