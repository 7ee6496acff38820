package com.ralnoro.swing.models.remotefileselector2.ifileservice;

import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.iom.SAS.FileService;
import com.ralnoro.iom.SAS.IWorkspace;

/**
 * Path and type look-ups over the file service of a workspace.
 */
public class IFileServiceAdapterSupport {

    /**
     * The type of what a name denotes: FileEntry.FOLDER for a folder, the file type for a file,
     * null when nothing is there. The name is looked up in the file service given, else in the
     * workspace's, relative to the location when one is given.
     */
    public static String getFileType(IWorkspace workspace, FileService fileService, String location, String name) {
        // A file service that is passed in wins over the workspace's; with neither there is
        // nowhere to look, so null.
        if (fileService == null) {
            if (workspace == null) {
                return null;
            }
            fileService = workspace.FileService();
        }
        // With no location the name is taken as the whole path.
        String path = location == null ? name : combinePathAndFileName(fileService, location, name);
        FileEntry entry = fileService.getFile(path);
        return entry == null ? null : entry.getType();
    }

    /**
     * The path of a file name in a folder; a name that starts with the path separator is already a
     * path and is returned as it is.
     */
    public static String combinePathAndFileName(FileService fileService, String location, String fileName) {
        String separator = fileService.getPathSeparator();
        // With separator "/": "/data" and "a.txt" give "/data/a.txt", "/data/" and "a.txt" give
        // "/data/a.txt", and "/x/a.txt" stays "/x/a.txt".
        if (fileName == null || fileName.startsWith(separator) || location == null) {
            return fileName;
        }
        return location.endsWith(separator) ? location + fileName : location + separator + fileName;
    }
}
