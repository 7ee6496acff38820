package com.ralnoro.swing.models.remotefileselector2.ifileservice.tree;

import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.iom.SAS.FileService;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The folders and files of a file service as a tree whose nodes are its FileEntry objects; with
 * directories only, files are left out, and with file types, files of other types. Subclasses give
 * the file service.
 */
public abstract class BaseIFileServiceTreeModel implements TreeModel {

    private boolean directoriesOnly;

    /** The types of the files shown, with or without a leading dot; null or empty shows all. */
    private List fileTypes;

    private final List listeners = new ArrayList();

    /** The file service shown; null shows an empty tree. */
    protected abstract FileService getFileService();

    public boolean isDirectoriesOnly() {
        return directoriesOnly;
    }

    public void setDirectoriesOnly(boolean directoriesOnly) {
        this.directoriesOnly = directoriesOnly;
        fireTreeStructureChanged();
    }

    public void setFileTypes(List fileTypes) {
        this.fileTypes = fileTypes;
        fireTreeStructureChanged();
    }

    /** The path of a node in the file service. */
    public String getPath(Object node) {
        return getFileService().getPath((FileEntry) node);
    }

    private List getChildren(Object parent) {
        if (parent == null) {
            return new ArrayList();
        }
        List children = new ArrayList(((FileEntry) parent).getChildren());
        for (int i = children.size() - 1; i >= 0; i--) {
            FileEntry child = (FileEntry) children.get(i);
            if (!child.isFolder() && (directoriesOnly || fileTypes != null && !fileTypes.isEmpty()
                    && !fileTypes.contains(child.getType()) && !fileTypes.contains("." + child.getType()))) {
                children.remove(i);
            }
        }
        return children;
    }

    public Object getRoot() {
        return getFileService() == null ? null : getFileService().getRoot();
    }

    public Object getChild(Object parent, int index) {
        return getChildren(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return getChildren(parent).size();
    }

    public boolean isLeaf(Object node) {
        return !((FileEntry) node).isFolder();
    }

    public int getIndexOfChild(Object parent, Object child) {
        return getChildren(parent).indexOf(child);
    }

    /** The entries of the tree are not renamed from here. */
    public void valueForPathChanged(TreePath path, Object newValue) {
    }

    public void addTreeModelListener(TreeModelListener listener) {
        listeners.add(listener);
    }

    public void removeTreeModelListener(TreeModelListener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that the whole tree changed. */
    protected void fireTreeStructureChanged() {
        Object root = getRoot();
        TreeModelEvent event = new TreeModelEvent(this, root == null ? (TreePath) null : new TreePath(root));
        for (int i = 0; i < listeners.size(); i++) {
            ((TreeModelListener) listeners.get(i)).treeStructureChanged(event);
        }
    }
}
