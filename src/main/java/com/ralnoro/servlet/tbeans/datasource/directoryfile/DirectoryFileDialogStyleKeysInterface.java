package com.ralnoro.servlet.tbeans.datasource.directoryfile;

/**
 * The keys of the style map of a DirectoryFileDialog.
 */
public interface DirectoryFileDialogStyleKeysInterface {
    /**
     * Each value equals its constant's name, and style map entries are found by that text.
     */
    String DFD_CONTAINER = "DFD_CONTAINER";
    String DFD_DFV_CONTAINER = "DFD_DFV_CONTAINER";
}
