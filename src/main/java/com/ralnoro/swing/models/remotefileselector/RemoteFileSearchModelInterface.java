package com.ralnoro.swing.models.remotefileselector;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes;

import javax.swing.table.TableModel;

/**
 * A remote file server that can be searched: its rows are the files the last search found.
 */
public interface RemoteFileSearchModelInterface extends TableModel {

    /** Searches the server; the files found become the rows. */
    void loadFileInfo(RemoteFileSearchAttributes attributes);

    /**
     * The folders from the one at the path up to the root, deepest first, each as {path, name};
     * null when the path names no folder.
     */
    String[][] parseIntoFoldersAndLocations(String path);
}
