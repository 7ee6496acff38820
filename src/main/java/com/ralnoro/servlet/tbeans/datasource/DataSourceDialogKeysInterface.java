package com.ralnoro.servlet.tbeans.datasource;

/**
 * The keys of the components of a data source dialog.
 */
public interface DataSourceDialogKeysInterface {
    /**
     * SASLibraryDialog stores its selector under the same text as a literal, so the two must
     * match.
     */
    String FILE_REMOTE_FILE_SELECTOR = "FILE_REMOTE_FILE_SELECTOR";
    String FILE_NAME_LABEL = "FILE_NAME_LABEL";
    String FILE_NAME_TEXTENTRY = "FILE_NAME_TEXTENTRY";
}
