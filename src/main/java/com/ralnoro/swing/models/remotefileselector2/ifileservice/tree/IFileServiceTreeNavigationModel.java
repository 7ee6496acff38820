package com.ralnoro.swing.models.remotefileselector2.ifileservice.tree;

import com.ralnoro.iom.SAS.FileService;
import com.ralnoro.iom.SAS.IWorkspace;

/**
 * The folder tree of the file service of a workspace; the workspace can be replaced, as when its
 * connection is opened again.
 */
public class IFileServiceTreeNavigationModel extends BaseIFileServiceTreeModel {

    private IWorkspace workspace;

    public IFileServiceTreeNavigationModel() {
    }

    public IFileServiceTreeNavigationModel(IWorkspace workspace) {
        this.workspace = workspace;
    }

    public void setWorkspace(IWorkspace workspace) {
        this.workspace = workspace;
        // Fires so views reread from the new workspace's root. The constructor fires nothing,
        // since no listener can be registered yet.
        fireTreeStructureChanged();
    }

    protected FileService getFileService() {
        return workspace == null ? null : workspace.FileService();
    }
}
