package com.ralnoro.swing.visuals;

import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.swing.models.remotefileselector2.ifileservice.IFileServiceAdapterSupport;

/**
 * Checks on the data sources that the pickers name.
 */
public class DataSourceUtil {

    /** Whether the path names a file, not a folder, in the workspace's file service. */
    public static boolean isExistingFile(IWorkspace workspace, String path) {
        // With no file service and no location, the path is looked up whole in the workspace's
        // file service; a null workspace gives false.
        String type = IFileServiceAdapterSupport.getFileType(workspace, null, null, path);
        return type != null && !type.equals(FileEntry.FOLDER);
    }
}
