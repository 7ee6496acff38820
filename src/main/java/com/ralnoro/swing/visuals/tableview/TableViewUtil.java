package com.ralnoro.swing.visuals.tableview;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.TableModel;

/**
 * Keeps the renderers and editors a table view sets on areas of its cells. A map holds areas as
 * keys, in the order they were set, so that of several areas holding a cell the last one set wins;
 * a combining renderer set last takes in those set before it.
 * Rows and columns are 1-based; an end of -1 means up to the last row or column, and a repeat
 * factor of n takes every n-th row or column from the start. A start row of LASTROW sets the last
 * row of the model only.
 */
public class TableViewUtil
{
    /** The start row naming the last row of the model. */
    public static final int LASTROW = -369;
    /** The kind of move updateValuesOnMap makes for a moved column. */
    public static final int COLUMN_MOVED = -89;

    /** Sets the value on a block of cells, replacing the value set on the same block before. */
    public static void setValuesOnMap(Map map, int startRow, int endRow, int repeatRowFactor,
                                      int startColumn, int endColumn, int repeatColumnFactor, Object value)
    {
        // CellArea compares by its six bounds, so setting the same block again replaces its
        // earlier value.
        setValuesOnMap(map, new CellArea(startRow, endRow, repeatRowFactor, startColumn, endColumn, repeatColumnFactor), value);
    }

    /**
     * The map must keep insertion order, as a LinkedHashMap does, or the last-set rule does not
     * hold. A plain put would leave an existing key at its old place.
     */
    public static void setValuesOnMap(Map map, TableFormatAreaInterface area, Object value)
    {
        // removed first so the area moves to the end and wins over the areas set before
        map.remove(area);
        map.put(area, value);
    }

    public static Object getValueFromMap(Map map, int row, int column)
    {
        return getValueFromMap(map, row, column, null);
    }

    /**
     * The value of the last area set that holds the cell, or null. A combining renderer takes in
     * the value of the areas set before it, so that each of them writes the cell.
     */
    public static Object getValueFromMap(Map map, int row, int column, Object columnUniqueID)
    {
        Object value = null;
        if (map != null)
        {
            for (Iterator it = map.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                if (((TableFormatAreaInterface) entry.getKey()).contains(row, column, columnUniqueID))
                {
                    // Combining happens only when an earlier area already gave the cell a value.
                    // combineWith runs on every lookup, and the renderer is returned whether or
                    // not it accepted.
                    if (value != null && entry.getValue() instanceof CombiningRendererInterface && ((CombiningRendererInterface) entry.getValue()).isCombining())
                    {
                        ((CombiningRendererInterface) entry.getValue()).combineWith(value);
                    }
                    // A later area that does not combine replaces the earlier value outright.
                    value = entry.getValue();
                }
            }
        }
        return value;
    }

    /** On the last row of the model, the value set for the last row in the column, or null. */
    public static Object checkForLastRowFromMap(Map map, int row, int column, TableModel model)
    {
        Object value = null;
        // Row is 1-based here: in a model of 10 rows, only row 10 matches.
        if (map != null && model != null && row == model.getRowCount())
        {
            for (Iterator it = map.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                Object key = entry.getKey();
                // Only the start row and the columns are checked; of several such areas, the last
                // set wins.
                if (key instanceof CellArea && ((CellArea) key).startRow == LASTROW && ((CellArea) key).containsColumn(column))
                {
                    value = entry.getValue();
                }
            }
        }
        return value;
    }

    /** Removes the areas holding any of the values. */
    public static void removeCellRenderers(Map map, Collection values)
    {
        // Drops every entry whose value equals one of the values, whatever its area.
        map.values().removeAll(values);
    }

    /**
     * Follows a column move (kind COLUMN_MOVED) from one 1-based position to another: the values
     * set on single columns move with their column, and those of the columns in between shift by
     * one.
     */
    public static void updateValuesOnMap(Map map, int kind, int from, int to)
    {
        if (map == null || kind != COLUMN_MOVED || from == to)
        {
            return;
        }
        Map moved = new LinkedHashMap();
        for (Iterator it = map.entrySet().iterator(); it.hasNext();)
        {
            Map.Entry entry = (Map.Entry) it.next();
            Object key = entry.getKey();
            // Only single-column CellAreas follow the move; wider blocks and unique-id areas stay.
            // Moving 2 to 5 puts column 2 at 5 and shifts 3, 4, 5 to 2, 3, 4; moving 5 to 2 shifts
            // 2, 3, 4 to 3, 4, 5.
            if (key instanceof CellArea && ((CellArea) key).startColumn == ((CellArea) key).endColumn)
            {
                CellArea a = (CellArea) key;
                int c = a.startColumn;
                if (c == from)
                {
                    c = to;
                }
                else if (from < to && c > from && c <= to)
                {
                    c--;
                }
                else if (from > to && c >= to && c < from)
                {
                    c++;
                }
                key = new CellArea(a.startRow, a.endRow, a.repeatRow, c, c, a.repeatColumn);
            }
            moved.put(key, entry.getValue());
        }
        // Changed keys hash differently, so the map is rebuilt rather than edited in place; the
        // order of the areas is kept.
        map.clear();
        map.putAll(moved);
    }

    /** The name of a model column (0-based), or null with no model. */
    public static String getColumnName(TableModel model, int column)
    {
        return model == null ? null : model.getColumnName(column);
    }

    /**
     * Splits row indices into runs of consecutive rows; each run is a Dimension whose width is its
     * first row and height its last.
     */
    public static Object[] getSelectedRowGroups(int[] rows)
    {
        List groups = new ArrayList();
        if (rows != null && rows.length > 0)
        {
            // Sorting a copy leaves the caller's array as it was.
            int[] sorted = rows.clone();
            Arrays.sort(sorted);
            int first = sorted[0];
            // Running i up to the length closes the last run. {7, 2, 3, 4, 9} gives (2,4), (7,7),
            // (9,9); a repeated index starts a new run, so {3, 3} gives (3,3) twice.
            for (int i = 1; i <= sorted.length; i++)
            {
                if (i == sorted.length || sorted[i] != sorted[i - 1] + 1)
                {
                    groups.add(new Dimension(first, sorted[i - 1]));
                    if (i < sorted.length)
                    {
                        first = sorted[i];
                    }
                }
            }
        }
        // Null or empty input gives an empty array.
        return groups.toArray();
    }

    /** A block of rows and columns, each from a start to an end, taking every n-th one. */
    private static class CellArea implements TableFormatAreaInterface
    {
        final int startRow, endRow, repeatRow, startColumn, endColumn, repeatColumn;

        CellArea(int startRow, int endRow, int repeatRow, int startColumn, int endColumn, int repeatColumn)
        {
            this.startRow = startRow;
            this.endRow = endRow;
            // A factor below 1 becomes 1, meaning every row, which also keeps the modulo in in
            // from dividing by zero.
            this.repeatRow = repeatRow < 1 ? 1 : repeatRow;
            this.startColumn = startColumn;
            this.endColumn = endColumn;
            this.repeatColumn = repeatColumn < 1 ? 1 : repeatColumn;
        }

        public boolean contains(int row, int column, Object columnUniqueID)
        {
            // LASTROW areas never match here; only checkForLastRowFromMap finds them. The column
            // id plays no part.
            return startRow != LASTROW && in(row, startRow, endRow, repeatRow) && containsColumn(column);
        }

        boolean containsColumn(int column)
        {
            return in(column, startColumn, endColumn, repeatColumn);
        }

        private static boolean in(int i, int start, int end, int repeat)
        {
            // Start 2, end -1 and repeat 3 take 2, 5, 8 and on; an index below the start never
            // matches.
            return i >= start && (end == -1 || i <= end) && (i - start) % repeat == 0;
        }

        public boolean equals(Object o)
        {
            if (!(o instanceof CellArea))
            {
                return false;
            }
            CellArea a = (CellArea) o;
            return a.startRow == startRow && a.endRow == endRow && a.repeatRow == repeatRow
                && a.startColumn == startColumn && a.endColumn == endColumn && a.repeatColumn == repeatColumn;
        }

        public int hashCode()
        {
            // Uses every field that equals compares, so equal areas hash alike.
            return ((startRow * 31 + endRow) * 31 + startColumn) * 31 + endColumn + repeatRow + repeatColumn;
        }
    }
}
