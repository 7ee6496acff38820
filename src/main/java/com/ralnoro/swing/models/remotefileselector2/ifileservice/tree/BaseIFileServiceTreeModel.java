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
 * directories only, files are left out. Subclasses give the file service.
 */
public abstract class BaseIFileServiceTreeModel implements TreeModel {

    private boolean directoriesOnly;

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

    /** The path of a node in the file service. */
    public String getPath(Object node) {
        return getFileService().getPath((FileEntry) node);
    }

    private List getChildren(Object parent) {
        if (parent == null) {
            return new ArrayList();
        }
        // The children are copied, so removing files from this list leaves the entry's own list
        // untouched.
        List children = new ArrayList(((FileEntry) parent).getChildren());
        // Walks backwards so that removing an entry does not shift the ones still to be checked;
        // when directoriesOnly is off, the loop ends at once.
        for (int i = children.size() - 1; directoriesOnly && i >= 0; i--) {
            if (!((FileEntry) children.get(i)).isFolder()) {
                children.remove(i);
            }
        }
        return children;
    }

    public Object getRoot() {
        return getFileService() == null ? null : getFileService().getRoot();
    }

    /**
     * Children are listed again on every call, so indexes hold only while the file service's
     * content stays the same.
     */
    public Object getChild(Object parent, int index) {
        return getChildren(parent).get(index);
    }

    public int getChildCount(Object parent) {
        return getChildren(parent).size();
    }

    /**
     * A folder with no children is still not a leaf, so a tree can show it as expandable.
     */
    public boolean isLeaf(Object node) {
        return !((FileEntry) node).isFolder();
    }

    /**
     * A file that is filtered out under directoriesOnly gives -1.
     */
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
        // The cast picks the TreePath constructor; a bare null would be ambiguous with the
        // Object[] one.
        TreeModelEvent event = new TreeModelEvent(this, root == null ? (TreePath) null : new TreePath(root));
        for (int i = 0; i < listeners.size(); i++) {
            ((TreeModelListener) listeners.get(i)).treeStructureChanged(event);
        }
    }
}
