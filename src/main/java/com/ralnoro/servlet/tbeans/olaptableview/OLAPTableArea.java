package com.ralnoro.servlet.tbeans.olaptableview;

/**
 * The areas of an OLAP table that have their own renderer and style class prefix. The first five
 * are the areas the table writes (their index is also the index of their style class prefix);
 * the measure areas give measure headers and titles a renderer of their own.
 */
public enum OLAPTableArea
{
    COLUMN_TITLE("ColumnTitle"),
    COLUMN_HEADER("ColumnHeader"),
    ROW_TITLE("RowTitle"),
    ROW_HEADER("RowHeader"),
    TABLE_DATA("Data"),
    MEASURE_TITLE("MeasureTitle"),
    MEASURE_HEADER("MeasureHeader");

    private final String defaultPrefix;

    private OLAPTableArea(String defaultPrefix)
    {
        this.defaultPrefix = defaultPrefix;
    }

    /**
     * values() gives a new array on each call, so a caller may change the returned array without
     * touching the enum.
     */
    public static OLAPTableArea[] getAreas()
    {
        return values();
    }

    /**
     * The index is the ordinal, so reordering the constants changes each area's index and the
     * style class prefix it picks.
     */
    public int getIndex()
    {
        return ordinal();
    }

    /** The part of the area's style class prefix that names the area. */
    public String getDefaultPrefix()
    {
        return defaultPrefix;
    }
}
