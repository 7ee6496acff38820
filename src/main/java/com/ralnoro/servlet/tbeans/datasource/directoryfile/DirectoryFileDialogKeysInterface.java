package com.ralnoro.servlet.tbeans.datasource.directoryfile;

/**
 * The keys of the components of a DirectoryFileDialog.
 */
public interface DirectoryFileDialogKeysInterface {
    /**
     * Each value equals its constant's name, and components are looked up by that text.
     */
    String DIRECTORY_FILE_VIEWER = "DIRECTORY_FILE_VIEWER";
}
