package com.ralnoro.swing.visuals.olaptableview;

import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingUtil;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A part of the cells of an OLAP table: the cells of a measure (any measure when none is set)
 * whose row and column members are at the given level of each given hierarchy (any level when no
 * level is given).
 */
public class OLAPTableFormatArea
{
    private String measure;
    // "[dimension].[hierarchy]" -> level name
    private final Map levelMap = new LinkedHashMap();

    public String getMeasure()
    {
        return measure;
    }

    public void setMeasure(String measure)
    {
        this.measure = measure;
    }

    /** Limits the area to the cells whose member of the hierarchy is at the level. */
    public void setLevel(String dimension, String hierarchy, String level)
    {
        levelMap.put("[" + dimension + "].[" + hierarchy + "]", level);
    }

    public void clearLevelMap()
    {
        levelMap.clear();
    }

    /** True when the other area is of the same measure and levels. */
    boolean isSameArea(OLAPTableFormatArea other)
    {
        return Objects.equals(measure, other.measure) && levelMap.equals(other.levelMap);
    }

    /**
     * True when the cell with these members lies in the area: the measure is one of the names of
     * the cell's measure, and each hierarchy of the level map has a member at its level.
     */
    boolean contains(List members, List measureNames) throws OLAPException
    {
        if (measure != null && !measureNames.contains(measure))
            return false;
        for (Iterator i = levelMap.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            boolean found = false;
            for (Iterator m = members.iterator(); m.hasNext() && !found;)
            {
                String name = ((TupleElementInterface)m.next()).getUniqueLevelName();
                String hierarchy = "[" + ExceptionHighlightingUtil.getDimensionName(name) + "].["
                                   + ExceptionHighlightingUtil.getHierarchyName(name) + "]";
                found = hierarchy.equalsIgnoreCase((String)entry.getKey())
                        && ExceptionHighlightingUtil.getLevelName(name).equalsIgnoreCase((String)entry.getValue());
            }
            if (!found)
                return false;
        }
        return true;
    }
}
