// Stand-in for the chart renderer: an OLAP data set as a chart reads it, categories on the rows, series and measures on the columns.
package com.ralnoro.graphics.components;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The OLAP data set a chart model is given, answering for it (the delegate model). A chart reads
 * the row tuples as its categories, the measures of the column tuples as its measures and the
 * other members of the column tuples as its series.
 */
public class GraphOLAPDataSet implements OLAPDataSetInterface {

    private final OLAPDataSetInterface delegate;

    public GraphOLAPDataSet(OLAPDataSetInterface delegate) {
        this.delegate = delegate;
    }

    public OLAPDataSetInterface getDelegateModel() {
        return delegate;
    }

    public ResultSetMetadataInterface getResultSetMetadata() throws OLAPException {
        return delegate.getResultSetMetadata();
    }

    public Object[] getCells(int start, int end) throws OLAPException {
        return delegate.getCells(start, end);
    }

    public String[] getFormattedCells(int start, int end) throws OLAPException {
        return delegate.getFormattedCells(start, end);
    }

    public void setLocale(Locale locale) throws OLAPException {
        delegate.setLocale(locale);
    }

    /**
     * Reads the cells as points of the chart. Levels are titled by their axis headers, or by their
     * dimension names when dimensionNames is set; without measures on the columns the cells are
     * one measure named "Value".
     */
    GraphData read(boolean dimensionNames) throws OLAPException {
        GraphData data = new GraphData();
        AxisInterface[] axes = getResultSetMetadata().getAxes(0, -1);
        TupleInterface[] columns = axes.length > 0 ? axes[0].getTuples(0, -1) : new TupleInterface[0];
        if (columns.length == 0)
            return data;
        TupleElementInterface[] first = columns[0].getElements(0, -1);
        int measureLevel = -1;
        for (int i = 0; i < first.length; i++)
            if (first[i].getType() == TupleElementType.MEASURE)
                measureLevel = i;
        data.seriesTitles = without(dimensionNames ? axes[0].getDimensionNames() : axes[0].getAxisHeaders(), measureLevel);
        data.seriesColumns = without(axes[0].getUniqueLevelNames(), measureLevel);

        // each column tuple is one measure of one series
        List measures = new ArrayList(), measureColumns = new ArrayList(), seriesKeys = new ArrayList();
        int[] seriesOf = new int[columns.length], measureOf = new int[columns.length];
        for (int c = 0; c < columns.length; c++) {
            TupleElementInterface[] elements = columns[c].getElements(0, -1);
            String measure = measureLevel < 0 ? "Value" : elements[measureLevel].getLabel();
            if (!measures.contains(measure)) {
                measures.add(measure);
                measureColumns.add(measureLevel < 0 ? measure : elements[measureLevel].getName());
            }
            measureOf[c] = measures.indexOf(measure);
            List labels = new ArrayList();
            TupleElementInterface inner = null;
            for (int i = 0; i < elements.length; i++)
                if (i != measureLevel) {
                    labels.add(elements[i].getLabel());
                    inner = elements[i];
                }
            if (!seriesKeys.contains(labels)) {
                seriesKeys.add(labels);
                data.series.add(new GraphData.Member((String[])labels.toArray(new String[0]), inner));
            }
            seriesOf[c] = seriesKeys.indexOf(labels);
        }
        data.measureNames = (String[])measures.toArray(new String[0]);
        data.measureColumns = (String[])measureColumns.toArray(new String[0]);

        // each row tuple is one category; without rows there is one unnamed category
        TupleInterface[] rows = axes.length > 1 ? axes[1].getTuples(0, -1) : new TupleInterface[] {null};
        if (axes.length > 1) {
            data.categoryTitles = dimensionNames ? axes[1].getDimensionNames() : axes[1].getAxisHeaders();
            data.categoryColumns = axes[1].getUniqueLevelNames();
        }
        for (int r = 0; r < rows.length; r++) {
            TupleElementInterface[] elements = rows[r] == null ? new TupleElementInterface[0] : rows[r].getElements(0, -1);
            String[] labels = new String[elements.length];
            for (int i = 0; i < elements.length; i++)
                labels[i] = elements[i].getLabel();
            data.categories.add(new GraphData.Member(labels, elements.length > 0 ? elements[elements.length - 1] : null));
        }
        if (rows.length == 0)
            return data;

        Object[] values = getCells(0, rows.length * columns.length - 1);
        String[] formatted = getFormattedCells(0, rows.length * columns.length - 1);
        Map points = new HashMap();
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < columns.length; c++) {
                List key = Arrays.asList(new Integer[] {Integer.valueOf(r), Integer.valueOf(seriesOf[c])});
                GraphData.Point point = (GraphData.Point)points.get(key);
                if (point == null) {
                    point = new GraphData.Point(r, seriesOf[c], measures.size());
                    points.put(key, point);
                    data.points.add(point);
                }
                Object value = values[r * columns.length + c];
                if (value instanceof Number)
                    point.values[measureOf[c]] = ((Number)value).doubleValue();
                point.formatted[measureOf[c]] = formatted[r * columns.length + c];
            }
        return data;
    }

    private static String[] without(String[] names, int index) {
        List list = new ArrayList(Arrays.asList(names));
        if (index >= 0)
            list.remove(index);
        return (String[])list.toArray(new String[0]);
    }
}
