package com.ralnoro.servlet.tbeans.remotefileselector2.html;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.swing.models.remotefileselector2.ifileservice.IFileServiceNavigationModel;

import java.util.Locale;

/**
 * A RemoteFileSelector over the file service of a workspace.
 */
public class IFileServiceSelector extends RemoteFileSelector {

    private static final long serialVersionUID = 1L;

    /**
     * Starts at the location, or at the root when it is null or names no folder; a null locale
     * follows the request's.
     */
    public IFileServiceSelector(IWorkspace workspace, String location, Locale locale) {
        super(new IFileServiceNavigationModel(workspace));
        // The model is already built by the super constructor, so the location is set on it here.
        getModel().setLocation(location);
        setLocale(locale);
    }

    public IWorkspace getWorkspace() {
        // The cast holds because the constructor always passes an IFileServiceNavigationModel and
        // the model field is final.
        return ((IFileServiceNavigationModel) getModel()).getWorkspace();
    }

    /** Browses the same location in the new workspace, or its root when it has no such folder. */
    public void setWorkspace(IWorkspace workspace) {
        ((IFileServiceNavigationModel) getModel()).setWorkspace(workspace);
    }
}
