// Stand-in for the chart renderer: a chart's data as the renderer reads it from an OLAP data set or a table.
package com.ralnoro.graphics.components;

import com.ralnoro.storage.olap.TupleElementInterface;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.TableModel;

/**
 * The data a chart draws: its categories, its series and one point per category and series with a
 * value for each measure. Categories and series are members (one label per level); the level
 * titles and the measure names name the roles.
 */
class GraphData {

    String[] categoryTitles = new String[0], categoryColumns = new String[0];
    String[] seriesTitles = new String[0], seriesColumns = new String[0];
    String[] measureNames = new String[0], measureColumns = new String[0];
    final List categories = new ArrayList();
    final List series = new ArrayList();
    /** Points in category order, then series order. */
    final List points = new ArrayList();

    /** A category or series: its labels, outer level first, and the tuple element of its innermost level. */
    static class Member {
        final String[] labels;
        final TupleElementInterface element;

        Member(String[] labels, TupleElementInterface element) {
            this.labels = labels;
            this.element = element;
        }

        String text() {
            return String.join(" / ", labels);
        }
    }

    static class Point {
        final int category, series;
        final double[] values;
        final String[] formatted;

        Point(int category, int series, int measures) {
            this.category = category;
            this.series = series;
            values = new double[measures];
            formatted = new String[measures];
            Arrays.fill(values, Double.NaN);
        }
    }

    /**
     * Reads a table: the first column holds the categories, each further column is a measure
     * named by its column name; there is one series.
     */
    static GraphData read(TableModel table) {
        GraphData data = new GraphData();
        if (table == null || table.getColumnCount() == 0)
            return data;
        data.categoryTitles = data.categoryColumns = new String[] {table.getColumnName(0)};
        int measures = table.getColumnCount() - 1;
        data.measureNames = new String[measures];
        for (int m = 0; m < measures; m++)
            data.measureNames[m] = table.getColumnName(m + 1);
        data.measureColumns = data.measureNames;
        data.series.add(new Member(new String[0], null));
        NumberFormat format = NumberFormat.getInstance();
        for (int r = 0; r < table.getRowCount(); r++) {
            data.categories.add(new Member(new String[] {String.valueOf(table.getValueAt(r, 0))}, null));
            Point point = new Point(r, 0, measures);
            for (int m = 0; m < measures; m++) {
                Object value = table.getValueAt(r, m + 1);
                if (value instanceof Number)
                    point.values[m] = ((Number)value).doubleValue();
                point.formatted[m] = value instanceof Number ? format.format(value) : value == null ? null : String.valueOf(value);
            }
            data.points.add(point);
        }
        return data;
    }
}
