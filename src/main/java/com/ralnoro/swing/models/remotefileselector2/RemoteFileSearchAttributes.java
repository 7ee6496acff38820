package com.ralnoro.swing.models.remotefileselector2;

import java.util.Date;

/**
 * What a search of a remote file server looks for: a text in a context ("Name", "Desc" or
 * "Keywords"), in the folder at the starting path and, when recursive, its subfolders, among the
 * files modified in a date range (a null date sets no limit) when the date search type asks for one.
 */
public class RemoteFileSearchAttributes {

    private String searchText;

    private String searchContext;

    private String startingPath;

    /**
     * Subfolders are searched unless this is turned off.
     */
    private boolean recursive = true;

    private String dateSearchType;

    private Date startDate;

    private Date endDate;

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public String getSearchContext() {
        return searchContext;
    }

    public void setSearchContext(String searchContext) {
        this.searchContext = searchContext;
    }

    public String getStartingPath() {
        return startingPath;
    }

    public void setStartingPath(String startingPath) {
        this.startingPath = startingPath;
    }

    public boolean isRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    /** "none" (or null) for no date limit; any other type limits the modification date. */
    public String getDateSearchType() {
        return dateSearchType;
    }

    public void setDateSearchType(String dateSearchType) {
        this.dateSearchType = dateSearchType;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * Either date may be null to leave that side open. The Date objects are kept as given, not
     * copied.
     */
    public void setDateRange(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    /** Whether the date range applies. */
    public boolean isDateLimited() {
        // null and "none" give false; any other text gives true, including "None", since the
        // comparison is case-sensitive.
        return dateSearchType != null && !"none".equals(dateSearchType);
    }
}
