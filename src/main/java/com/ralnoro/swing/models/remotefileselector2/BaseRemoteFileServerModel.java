package com.ralnoro.swing.models.remotefileselector2;

import com.ralnoro.swing.visuals.RB;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * Base of the navigation models of a file server. The columns are the name, the type, the
 * description and the modification date; folders are always listed, files only when their type is
 * one of the filter values (all files when there are none). Subclasses look up the folders and
 * list their entries.
 */
public abstract class BaseRemoteFileServerModel extends AbstractTableModel implements RemoteFileNavigationModelInterface {

    private static final long serialVersionUID = 1L;

    private static final String[] COLUMNS = {"name.txt", "type.txt", "description.txt", "modified.txt"};

    /**
     * PATH and FOLDER index the two hidden fields after the four shown columns; getColumnCount is
     * 4, so getValueAt never reaches them.
     */
    private static final int PATH = 4;

    private static final int FOLDER = 5;

    private String location;

    private List filterValues;

    private Locale locale;

    /** The rows of the location, each {name, type, description, modified, path, folder}. */
    private final List rows = new ArrayList();

    /** The path of the folder the path names, in its usual form; null when it names no folder. */
    protected abstract String findFolder(String path);

    /** The entries of a folder, each as made by newEntry. */
    protected abstract List listEntries(String folder);

    protected static Object[] newEntry(String name, String type, String description, Date modified, String path, boolean folder) {
        return new Object[] {name, type, description, modified, path, Boolean.valueOf(folder)};
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        // A null path, or one that names no folder, leaves the location and rows as they are and
        // fires no event.
        String folder = location == null ? null : findFolder(location);
        if (folder != null) {
            // Stores the folder's usual form, so getLocation may not read the same as the text
            // passed in.
            this.location = folder;
            reload();
        }
    }

    /** Sets the file types listed, without their leading dot; null or empty lists every file. */
    public void setFilterValues(List filterValues) {
        this.filterValues = filterValues;
        reload();
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
        // The locale changes the column names, so this is a structure change, not a data change.
        fireTableStructureChanged();
    }

    /** Reads the entries of the location again. */
    private void reload() {
        // Rows are cleared first; with no location the table ends up empty and a data change still
        // fires.
        rows.clear();
        if (location != null) {
            List entries = listEntries(location);
            for (int i = 0; i < entries.size(); i++) {
                Object[] entry = (Object[]) entries.get(i);
                // The folder flag is compared by identity, which holds because newEntry uses
                // Boolean.valueOf. Types match the filter values exactly: "txt" does not match
                // "TXT" or ".txt".
                if (entry[FOLDER] == Boolean.TRUE || filterValues == null || filterValues.isEmpty()
                        || filterValues.contains(entry[1])) {
                    rows.add(entry);
                }
            }
        }
        fireTableDataChanged();
    }

    public String getPath(int row) {
        return (String) ((Object[]) rows.get(row))[PATH];
    }

    public boolean isFolder(int row) {
        return ((Object[]) rows.get(row))[FOLDER] == Boolean.TRUE;
    }

    public int getRowCount() {
        return rows.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return RB.getStringResource("BaseRemoteFileServerModel.", COLUMNS[column], locale);
    }

    /** The type of a folder reads "Folder" in the model's locale. */
    public Object getValueAt(int row, int column) {
        if (column == 1 && isFolder(row)) {
            return RB.getStringResource("BaseRemoteFileServerModel.", "folder.txt", locale);
        }
        // Columns 0 to 3 index the entry array directly: name, type, description, modified.
        return ((Object[]) rows.get(row))[column];
    }
}
