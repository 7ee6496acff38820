// Stand-in for the workspace file service: one folder or file of the in-memory tree, with type, description, keywords and dates.
package com.ralnoro.iom.SAS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * A folder (type FOLDER) or a file (type = its file type, e.g. "csv") in a FileService tree.
 */
public class FileEntry {

    /** The type of folders. */
    public static final String FOLDER = "FOLDER";

    private final FileEntry parent;
    private final String name;
    private final String type;
    private final String description;
    private final String[] keywords;
    private final Date created;
    private final Date modified;
    private final List<FileEntry> children = new ArrayList<FileEntry>();

    FileEntry(FileEntry parent, String name, String type, String description, String[] keywords,
            Date created, Date modified) {
        this.parent = parent;
        this.name = name;
        this.type = type;
        this.description = description;
        this.keywords = keywords == null ? new String[0] : keywords;
        this.created = created;
        this.modified = modified;
    }

    /**
     * Adds a file, or a folder when type is FOLDER, to this folder and returns it. Fails when this
     * is not a folder or already holds an entry of that name.
     */
    public FileEntry add(String name, String type, String description, String[] keywords, Date created, Date modified) {
        if (!isFolder() || getChild(name) != null) {
            throw new IllegalArgumentException("Cannot add " + name + " to " + this.name);
        }
        FileEntry entry = new FileEntry(this, name, type, description, keywords, created, modified);
        children.add(entry);
        return entry;
    }

    /** Adds a folder with no description, keywords or dates. */
    public FileEntry addFolder(String name) {
        return add(name, FOLDER, null, null, null, null);
    }

    /** The entry of that name in this folder, or null. */
    public FileEntry getChild(String name) {
        for (FileEntry child : children) {
            if (child.name.equals(name)) {
                return child;
            }
        }
        return null;
    }

    /** The entries of this folder in the order they were added; empty for a file. */
    public List<FileEntry> getChildren() {
        return Collections.unmodifiableList(children);
    }

    /** The folder holding this entry; null for the root. */
    public FileEntry getParent() {
        return parent;
    }

    public boolean isFolder() {
        return FOLDER.equals(type);
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public String[] getKeywords() {
        return keywords.clone();
    }

    public Date getCreated() {
        return created;
    }

    public Date getModified() {
        return modified;
    }
}
