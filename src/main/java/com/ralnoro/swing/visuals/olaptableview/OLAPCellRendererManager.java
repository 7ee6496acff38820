package com.ralnoro.swing.visuals.olaptableview;

import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingUtil;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.swing.visuals.tableview.CombiningRendererInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the cell renderers set for areas of an OLAP table (OLAPTableFormatArea) and finds the
 * renderer of a cell from the cell's row and column members. When several areas hold a cell, the
 * renderer of the first one set takes in the others if it combines renderers. The last lookup
 * also leaves the measure of the cell and the axis it is on.
 */
public class OLAPCellRendererManager
{
    private final List areas = new ArrayList();
    // the renderer of the area at the same index
    private final List renderers = new ArrayList();
    private OLAPDataSetInterface dataSet;
    private TupleElementInterface matchingMeasure;
    private int matchingMeasureLocation = -1;

    /** Sets the renderer of an area, replacing the one set for the same area before. */
    public void setCellRenderer(OLAPTableFormatArea area, TableCellRenderer renderer)
    {
        int index = areas.indexOf(area);
        if (index >= 0)
            renderers.set(index, renderer);
        else
        {
            areas.add(area);
            renderers.add(renderer);
        }
    }

    /**
     * Sets a renderer for the area of a measure (null for all) at levels given as {dimension,
     * hierarchy, level}, replacing the one set before for an area of the same measure and levels.
     */
    public void setCellRenderer(String[][] levels, String measure, TableCellRenderer renderer)
    {
        OLAPTableFormatArea area = new OLAPTableFormatArea();
        for (int i = 0; levels != null && i < levels.length; i++)
            area.setLevel(levels[i][0], levels[i][1], levels[i][2]);
        area.setMeasure(measure);
        for (int i = 0; i < areas.size(); i++)
            if (area.isSameArea((OLAPTableFormatArea)areas.get(i)))
            {
                area = (OLAPTableFormatArea)areas.get(i);
                break;
            }
        setCellRenderer(area, renderer);
    }

    /** The areas the renderer is set for. */
    public OLAPTableFormatArea[] getCellRendererAreas(Object renderer)
    {
        List found = new ArrayList();
        for (int i = 0; i < areas.size(); i++)
            if (renderers.get(i) == renderer)
                found.add(areas.get(i));
        return (OLAPTableFormatArea[])found.toArray(new OLAPTableFormatArea[0]);
    }

    /** Removes the areas of the given renderers. */
    public void remove(Collection removed)
    {
        for (int i = areas.size() - 1; i >= 0; i--)
            if (removed.contains(renderers.get(i)))
            {
                areas.remove(i);
                renderers.remove(i);
            }
    }

    public void removeAll()
    {
        areas.clear();
        renderers.clear();
    }

    public OLAPDataSetInterface getDataSet()
    {
        return dataSet;
    }

    public void setDataSet(OLAPDataSetInterface dataSet)
    {
        this.dataSet = dataSet;
    }

    /**
     * The renderer of the cell with these column and row members, or null when no area holds it.
     * Its measure is looked for on the rows, then the columns, then the slicer.
     */
    public Object getCellRenderer(TupleElementInterface[] columnElements, TupleElementInterface[] rowElements)
        throws OLAPException
    {
        TupleElementInterface[] slicer = getSlicer();
        matchingMeasure = findMeasure(rowElements);
        if (matchingMeasure == null)
            matchingMeasure = findMeasure(columnElements);
        matchingMeasureLocation = matchingMeasure != null ? matchingMeasure.getTuple().getAxis().getAxisNumber() : -1;
        if (matchingMeasure == null)
            matchingMeasure = findMeasure(slicer);
        List measureNames = new ArrayList();
        if (matchingMeasure != null)
            measureNames.addAll(Arrays.asList(new String[] {getMeasureName(matchingMeasure), matchingMeasure.getName(), matchingMeasure.getLabel()}));
        List members = new ArrayList(Arrays.asList(columnElements));
        members.addAll(Arrays.asList(rowElements));
        members.addAll(Arrays.asList(slicer));

        Object renderer = null;
        for (int i = 0; i < areas.size(); i++)
        {
            if (!((OLAPTableFormatArea)areas.get(i)).contains(members, measureNames))
                continue;
            if (renderer == null)
                renderer = renderers.get(i);
            else if (renderer instanceof CombiningRendererInterface && ((CombiningRendererInterface)renderer).isCombining())
                ((CombiningRendererInterface)renderer).combineWith(renderers.get(i));
        }
        return renderer;
    }

    private static TupleElementInterface findMeasure(TupleElementInterface[] elements) throws OLAPException
    {
        for (int i = 0; i < elements.length; i++)
            if (elements[i].getType() == TupleElementType.MEASURE)
                return elements[i];
        return null;
    }

    /** The measure of the cell of the last lookup, or null. */
    public TupleElementInterface getMatchingMeasureTupleElement()
    {
        return matchingMeasure;
    }

    /** The number of the axis the measure of the last lookup is on: 0 columns, 1 rows, -1 neither. */
    public int getMatchingMeasureLocation()
    {
        return matchingMeasureLocation;
    }

    /** The members of the slicer (the axis after the rows), none when the data set has no slicer. */
    public TupleElementInterface[] getSlicer() throws OLAPException
    {
        AxisInterface[] axes = dataSet == null ? new AxisInterface[0] : dataSet.getResultSetMetadata().getAxes(2, 1);
        if (axes.length == 0 || axes[0].getTupleCount() == 0)
            return new TupleElementInterface[0];
        return axes[0].getTuple(0).getElements(0, -1);
    }

    /** The rule variable name of a measure: the result set ID of its data item, else its label. */
    public String getMeasureName(TupleElementInterface measure) throws OLAPException
    {
        if (measure == null)
            return null;
        DataItem item = findDataItem(getBusinessQuery(), measure);
        return item != null ? item.getResultSetID() : measure.getLabel();
    }

    /** The rule variable name of a member: the result set ID of its data item, else its level name. */
    public String getResultSetID(TupleElementInterface member) throws OLAPException
    {
        DataItem item = findDataItem(getBusinessQuery(), member);
        return item != null ? item.getResultSetID() : ExceptionHighlightingUtil.getLevelName(member.getUniqueLevelName());
    }

    private BusinessQuery getBusinessQuery()
    {
        return dataSet instanceof BusinessQueryProviderInterface ? ((BusinessQueryProviderInterface)dataSet).getBusinessQuery() : null;
    }

    /**
     * The data item of a tuple element: for a measure, the measure item whose expression is the
     * element's unique name or whose ID or label is the element's label; for a member, the item
     * whose expression (its hierarchy) starts the element's unique level name or whose ID or label
     * is the level name. Null when none matches or the element cannot be read.
     */
    public static DataItem findDataItem(BusinessQuery businessQuery, TupleElementInterface element)
    {
        try
        {
            if (element != null && element.getType() == TupleElementType.MEASURE)
                return findDataItem(businessQuery, true, element.getName(), element.getLabel());
            return element == null ? null : findDataItem(businessQuery, null, element.getUniqueLevelName());
        }
        catch (OLAPException e)
        {
            return null;
        }
    }

    /** The data item of the hierarchy or column shown at a level, by the level's unique name. */
    public static DataItem findDataItem(BusinessQuery businessQuery, OLAPDataSetInterface dataSet, String uniqueLevelName)
    {
        if (uniqueLevelName == null)
            return null;
        return findDataItem(businessQuery, false, uniqueLevelName, ExceptionHighlightingUtil.getLevelName(uniqueLevelName));
    }

    private static DataItem findDataItem(BusinessQuery businessQuery, boolean measure, String name, String label)
    {
        if (businessQuery == null)
            return null;
        for (Iterator i = businessQuery.getResultItems().iterator(); i.hasNext();)
        {
            DataItem item = (DataItem)i.next();
            String expression = item.getExpression();
            if ((item.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE) == measure
                && (expression != null && (measure ? name.equals(expression) : name.startsWith(expression))
                    || label.equalsIgnoreCase(item.getID()) || label.equalsIgnoreCase(item.getLabel())))
                return item;
        }
        return null;
    }
}
