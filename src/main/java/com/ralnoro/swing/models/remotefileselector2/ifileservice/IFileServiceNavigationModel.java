/*
 * Supplies the base navigation model with folder look-ups and entry lists read from the
 * workspace's FileService. Each path goes through getFile and then getPath, so the location is
 * kept in the service's own form. The workspace is the only state here; setWorkspace re-applies
 * the location through the base class, which reloads the rows.
 */
package com.ralnoro.swing.models.remotefileselector2.ifileservice;

import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.iom.SAS.FileService;
import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.swing.models.remotefileselector2.BaseRemoteFileServerModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Navigation over the file service of a workspace, starting at its root.
 */
public class IFileServiceNavigationModel extends BaseRemoteFileServerModel {

    private static final long serialVersionUID = 1L;

    private IWorkspace workspace;

    public IFileServiceNavigationModel(IWorkspace workspace) {
        // The base location is still null here, so a non-null workspace starts at the path
        // separator.
        setWorkspace(workspace);
    }

    public IWorkspace getWorkspace() {
        return workspace;
    }

    /** Shows the same location in the new workspace, or its root when it has no such folder. */
    public void setWorkspace(IWorkspace workspace) {
        this.workspace = workspace;
        String location = getLocation();
        // The old location is kept only when the new workspace has a folder there. With a null
        // workspace, findFolder rejects every path, so the location and rows stay as they were.
        if (workspace != null && (location == null || findFolder(location) == null)) {
            location = workspace.FileService().getPathSeparator();
        }
        setLocation(location);
    }

    protected String findFolder(String path) {
        FileEntry entry = workspace == null ? null : workspace.FileService().getFile(path);
        // A missing entry or a file gives null, and the base class then ignores the path.
        return entry == null || !entry.isFolder() ? null : workspace.FileService().getPath(entry);
    }

    protected List listEntries(String folder) {
        FileService fileService = workspace.FileService();
        List entries = new ArrayList();
        // The folder has already passed findFolder, so getFile is expected to find it.
        List children = fileService.getFile(folder).getChildren();
        for (int i = 0; i < children.size(); i++) {
            FileEntry child = (FileEntry) children.get(i);
            entries.add(newEntry(child.getName(), child.getType(), child.getDescription(), child.getModified(),
                    fileService.getPath(child), child.isFolder()));
        }
        return entries;
    }

    public String getParentLocation() {
        FileEntry entry = workspace == null || getLocation() == null ? null : workspace.FileService().getFile(getLocation());
        // At the root the entry has no parent, so the result is null.
        return entry == null || entry.getParent() == null ? null : workspace.FileService().getPath(entry.getParent());
    }
}
