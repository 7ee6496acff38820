package com.ralnoro.swing.models.remotefileselector2;

import javax.swing.table.TableModel;

/**
 * The files of a remote file server as seen from one folder, the location: one row per folder or
 * file in it.
 */
public interface RemoteFileNavigationModelInterface extends TableModel {

    /** The path of the folder shown. */
    String getLocation();

    /** Moves to the folder at the path; a path that names no folder leaves the location as it is. */
    void setLocation(String location);

    /** The path of the folder holding the location; null at the root. */
    String getParentLocation();

    /** The path of the folder or file of a row. */
    String getPath(int row);

    /**
     * Whether the row is a folder; only a folder's path moves the location when passed to
     * setLocation.
     */
    boolean isFolder(int row);
}
