// Stand-in for the workspace file service: an in-memory folder tree looked up by path.
package com.ralnoro.iom.SAS;

/**
 * The files of a workspace: a tree of folders and files under one root folder, with paths made of
 * names joined by the path separator. The root's path is the separator alone.
 */
public class FileService {

    private final String pathSeparator;
    private final FileEntry root;

    public FileService(String pathSeparator) {
        this.pathSeparator = pathSeparator;
        this.root = new FileEntry(null, "", FileEntry.FOLDER, null, null, null, null);
    }

    public String getPathSeparator() {
        return pathSeparator;
    }

    public FileEntry getRoot() {
        return root;
    }

    /**
     * Returns the file or folder at the path, or null when there is none. Empty names (leading,
     * doubled or trailing separators) are skipped, so "/a/b/" finds the same entry as "/a/b".
     */
    public FileEntry getFile(String path) {
        if (path == null) {
            return null;
        }
        FileEntry entry = root;
        int start = 0;
        while (entry != null && start <= path.length()) {
            int end = path.indexOf(pathSeparator, start);
            if (end < 0) {
                end = path.length();
            }
            if (end > start) {
                entry = entry.getChild(path.substring(start, end));
            }
            start = end + pathSeparator.length();
        }
        return entry;
    }

    /** The path of an entry of this tree. */
    public String getPath(FileEntry entry) {
        if (entry.getParent() == null) {
            return pathSeparator;
        }
        String parentPath = getPath(entry.getParent());
        return (parentPath.endsWith(pathSeparator) ? parentPath : parentPath + pathSeparator) + entry.getName();
    }
}
