package com.ralnoro.servlet.tbeans.remotefileselector2;

import com.ralnoro.swing.models.remotefileselector2.RemoteFileSearchAttributes;

import java.util.Date;

/**
 * The values of the fields of a remote file search view as last submitted: the search text and
 * context, the starting location, whether subfolders are searched, the date limit (its type, the
 * "in the last" value and unit, and the dates they give), and the model's search attributes built
 * from them. In content update mode the view puts these values back into its fields once.
 */
public class RemoteFileSearchFieldsAttributes {

    private String searchText;

    private String searchContext;

    private String startingLocation;

    /**
     * Subfolders are searched until a submitted form says otherwise; StartSearchCommand stores
     * false only for a posted "false".
     */
    private boolean recursive = true;

    private String dateSearchType;

    /**
     * Kept as posted text, so the field shows what was typed even when it gave no date range.
     */
    private String relativeDateTimeValue;

    private String dateTimeUnit;

    /**
     * Both dates are null when the "in the last" value was not a number.
     */
    private Date startingDate;

    private Date endingDate;

    /**
     * StartSearchCommand turns this on whenever it copies a search in; nothing here turns it off.
     */
    private boolean contentUpdateMode;

    /**
     * The same attributes object that StartSearchCommand passes to the search model.
     */
    private RemoteFileSearchAttributes searchModelAttributes;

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

    public String getStartingLocation() {
        return startingLocation;
    }

    public void setStartingLocation(String startingLocation) {
        this.startingLocation = startingLocation;
    }

    public boolean getRecursive() {
        return recursive;
    }

    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
    }

    public String getDateSearchType() {
        return dateSearchType;
    }

    public void setDateSearchType(String dateSearchType) {
        this.dateSearchType = dateSearchType;
    }

    public String getRelativeDateTimeValue() {
        return relativeDateTimeValue;
    }

    public void setRelativeDateTimeValue(String relativeDateTimeValue) {
        this.relativeDateTimeValue = relativeDateTimeValue;
    }

    public String getDateTimeUnit() {
        return dateTimeUnit;
    }

    public void setDateTimeUnit(String dateTimeUnit) {
        this.dateTimeUnit = dateTimeUnit;
    }

    public Date getStartingDate() {
        return startingDate;
    }

    public Date getEndingDate() {
        return endingDate;
    }

    /**
     * One setter for both ends, so a range is never half updated.
     */
    public void setDateRange(Date startingDate, Date endingDate) {
        this.startingDate = startingDate;
        this.endingDate = endingDate;
    }

    public boolean isContentUpdateMode() {
        return contentUpdateMode;
    }

    public void setContentUpdateMode(boolean contentUpdateMode) {
        this.contentUpdateMode = contentUpdateMode;
    }

    public RemoteFileSearchAttributes getSearchModelAttributes() {
        return searchModelAttributes;
    }

    public void setSearchModelAttributes(RemoteFileSearchAttributes searchModelAttributes) {
        this.searchModelAttributes = searchModelAttributes;
    }
}
