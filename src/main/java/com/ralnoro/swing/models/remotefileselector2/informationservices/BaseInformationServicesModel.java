/*
 * Keeps the FileEntry list that the information service's search returned and shows it as a
 * five-column table. loadFileInfo replaces the list and clears the refresh flag. getValueAt reads
 * each column from its entry; the location column is the path of the entry's parent.
 * parseIntoFoldersAndLocations walks the parents from a folder up to the root.
 */
package com.ralnoro.swing.models.remotefileselector2.informationservices;

import com.ralnoro.iom.SAS.FileEntry;
import com.ralnoro.iom.SAS.FileService;
import com.ralnoro.services.information.InformationService;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes;
import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchModelInterface;
import com.ralnoro.swing.visuals.RB;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

/**
 * Searches the files of the information service; its rows are the files the last search found,
 * with the columns name, location (the folder holding the file), type, description and
 * modification date. Until a search has run the results need a refresh.
 */
public class BaseInformationServicesModel extends AbstractTableModel implements RemoteFileSearchModelInterface {

    private static final long serialVersionUID = 1L;

    private static final String[] COLUMNS = {"name.txt", "location.txt", "type.txt", "description.txt", "modified.txt"};

    private final InformationService service;

    /**
     * Empty until the first search, so the table starts with no rows.
     */
    private List files = new ArrayList();

    /**
     * Stays true until loadFileInfo has run once.
     */
    private boolean refreshNeeded = true;

    private Locale locale;

    public BaseInformationServicesModel(InformationService service) {
        this.service = service;
    }

    /** Column names follow the locale. */
    public void setLocale(Locale locale) {
        this.locale = locale;
        // A structure change makes views read the column headers again in the new locale.
        fireTableStructureChanged();
    }

    public void loadFileInfo(RemoteFileSearchAttributes attributes) {
        boolean limited = attributes.isDateLimited();
        // The dates are passed only when the search is date limited. For example, a date search
        // type of "none" sends null for both dates even if a range is set.
        files = service.search(attributes.getSearchText(), attributes.getSearchContext(), attributes.getStartingPath(), attributes.isRecursive(),
                limited ? attributes.getStartDate() : null, limited ? attributes.getEndDate() : null);
        refreshNeeded = false;
        fireTableDataChanged();
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }

    public String[][] parseIntoFoldersAndLocations(String path) {
        FileService fileService = service.getFileService();
        FileEntry folder = path == null ? null : fileService.getFile(path);
        // A null path, a path with no entry, or a path to a file all give null.
        if (folder == null || !folder.isFolder()) {
            return null;
        }
        List folders = new ArrayList();
        // For folder b inside a inside the root, the rows are b's, then a's, then the root's.
        for (FileEntry entry = folder; entry != null; entry = entry.getParent()) {
            String location = fileService.getPath(entry);
            // The root has no parent, so its path also serves as its name.
            folders.add(new String[] {location, entry.getParent() == null ? location : entry.getName()});
        }
        return (String[][]) folders.toArray(new String[folders.size()][]);
    }

    public int getRowCount() {
        return files.size();
    }

    public int getColumnCount() {
        return COLUMNS.length;
    }

    public String getColumnName(int column) {
        return RB.getStringResource("BaseInformationServicesModel.", COLUMNS[column], locale);
    }

    public Object getValueAt(int row, int column) {
        FileEntry file = (FileEntry) files.get(row);
        switch (column) {
        case 0:
            return file.getName();
        case 1:
            // Column 1 is the path of the folder that holds the file.
            return service.getFileService().getPath(file.getParent());
        case 2:
            return file.getType();
        case 3:
            return file.getDescription();
        // Column 4, the last one, is the modification date.
        default:
            return file.getModified();
        }
    }
}
