// Stand-in for the chart renderer: draws a plain chart of the data with java.awt and records the zones of what it drew.
package com.ralnoro.graphics.components;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Draws one chart: the measure names along the top, the data elements of the chart kind in the
 * plot area, the category labels and titles along the bottom and the series legend on the right.
 * Kinds: bar, barline (bars, the second measure as a line), line and lineplot (markers joined per
 * series, a second measure as a second line), pie, radar, scatter (first measure across, second
 * up), tile (tiles sized by the value), map (a grid of categories by series shaded by the value)
 * and waterfall (bars from the running total). Lineplot and scatter are plots, the others charts.
 */
class GraphPainter {

    private static final Color[] COLORS = {new Color(0x4572A7), new Color(0xAA4643), new Color(0x89A54E),
        new Color(0x80699B), new Color(0x3D96AE), new Color(0xDB843D)};

    private final String kind;
    private final GraphData data;
    private final Graphics2D g;
    private final int width, height;
    private Rectangle plot;
    /** The drawn data elements: the shape, the point and whether it shows the second measure. */
    private final List drawn = new ArrayList();
    private LabelZoneList categoryLabels, seriesLabels, measureLabels, measure2Labels;
    private final List categoryZones = new ArrayList(), seriesZones = new ArrayList();

    GraphPainter(String kind, GraphData data, Graphics2D g, int width, int height) {
        this.kind = kind;
        this.data = data;
        this.g = g;
        this.width = width;
        this.height = height;
    }

    /** Draws the chart and returns what it drew: a PlotImageMapInfo for plots, else a ChartImageMapInfo. */
    Object paint() {
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setFont(new Font("SansSerif", Font.PLAIN, 11));
        int legend = data.seriesTitles.length > 0 ? 120 : 0;
        plot = new Rectangle(50, 30, Math.max(10, width - 70 - legend), Math.max(10, height - 80));
        int nc = Math.max(1, data.categories.size());
        double slot = plot.width / (double)nc;
        boolean two = data.measureNames.length > 1;
        if (Arrays.asList(new String[] {"bar", "barline", "waterfall", "line", "lineplot", "scatter"}).contains(kind)) {
            g.setColor(Color.GRAY);
            g.drawLine(plot.x, plot.y, plot.x, plot.y + plot.height);
            g.drawLine(plot.x, plot.y + plot.height, plot.x + plot.width, plot.y + plot.height);
        }
        if (kind.equals("bar") || kind.equals("barline") || kind.equals("waterfall"))
            drawBars(slot, kind.equals("barline") && two);
        else if (kind.startsWith("line"))
            drawLines(slot, 0, two ? 1 : 0);
        else if (kind.equals("pie"))
            drawPie();
        else if (kind.equals("radar"))
            drawRadar(nc);
        else if (kind.equals("scatter"))
            drawScatter(two ? 1 : 0);
        else if (kind.equals("tile"))
            drawTiles(nc);
        else if (kind.equals("map"))
            drawMap(nc);
        drawLabels(slot, legend);
        return kind.equals("lineplot") || kind.equals("scatter") ? (Object)plotInfo(two ? 1 : 0) : chartInfo();
    }

    private void drawBars(double slot, boolean line) {
        boolean waterfall = kind.equals("waterfall");
        double[] range = waterfall ? runningRange() : range(line ? 1 : 0);
        double bar = slot * 0.8 / Math.max(1, data.series.size()), total = 0;
        for (int i = 0; i < data.points.size(); i++) {
            GraphData.Point p = (GraphData.Point)data.points.get(i);
            if (Double.isNaN(p.values[0]))
                continue;
            double from = waterfall ? total : 0, to = from + p.values[0];
            total = to;
            double x = plot.x + p.category * slot + slot * 0.1 + p.series * bar;
            double top = y(Math.max(from, to), range), bottom = y(Math.min(from, to), range);
            element(new Rectangle2D.Double(x, top, bar, Math.max(1, bottom - top)), p, false, color(p.series));
        }
        if (line)
            drawLines(slot, 1, 1);
    }

    /** Joins each series' values of the measure with a line and marks them; measure 1 is the second measure. */
    private void drawLines(double slot, int first, int last) {
        double[] range = range(last);
        for (int m = first; m <= last; m++) {
            double[][] previous = new double[data.series.size()][];
            for (int i = 0; i < data.points.size(); i++) {
                GraphData.Point p = (GraphData.Point)data.points.get(i);
                if (Double.isNaN(p.values[m]))
                    continue;
                double[] at = {plot.x + (p.category + 0.5) * slot, y(p.values[m], range)};
                g.setColor(color(p.series));
                // the second measure's line is dashed
                g.setStroke(m == 0 ? new BasicStroke(1) : new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] {4, 3}, 0));
                if (previous[p.series] != null)
                    g.draw(new Line2D.Double(previous[p.series][0], previous[p.series][1], at[0], at[1]));
                previous[p.series] = at;
                element(marker(at[0], at[1]), p, m == 1, color(p.series));
            }
        }
    }

    private void drawPie() {
        double total = 0;
        for (int i = 0; i < data.points.size(); i++)
            total += abs((GraphData.Point)data.points.get(i), 0);
        int r = Math.min(plot.width, plot.height) / 2 - 5;
        double cx = plot.getCenterX(), cy = plot.getCenterY(), start = 90;
        for (int i = 0; i < data.points.size() && total > 0; i++) {
            GraphData.Point p = (GraphData.Point)data.points.get(i);
            double extent = 360 * abs(p, 0) / total;
            if (extent == 0)
                continue;
            Polygon slice = new Polygon();
            slice.addPoint((int)cx, (int)cy);
            int steps = Math.max(2, (int)Math.ceil(extent / 5));
            for (int k = 0; k <= steps; k++) {
                double a = Math.toRadians(start - extent * k / steps);
                slice.addPoint((int)Math.round(cx + r * Math.cos(a)), (int)Math.round(cy - r * Math.sin(a)));
            }
            start -= extent;
            element(slice, p, false, color(data.series.size() > 1 ? p.series : i));
        }
    }

    /** One spoke per category from the top clockwise; each series is a polygon through its values. */
    private void drawRadar(int nc) {
        double[] range = range(0);
        int r = Math.min(plot.width, plot.height) / 2 - 5;
        double cx = plot.getCenterX(), cy = plot.getCenterY();
        g.setColor(Color.LIGHT_GRAY);
        for (int c = 0; c < nc; c++)
            g.draw(new Line2D.Double(cx, cy, cx + r * Math.sin(2 * Math.PI * c / nc), cy - r * Math.cos(2 * Math.PI * c / nc)));
        Polygon[] outlines = new Polygon[data.series.size()];
        List markers = new ArrayList();
        for (int i = 0; i < data.points.size(); i++) {
            GraphData.Point p = (GraphData.Point)data.points.get(i);
            if (Double.isNaN(p.values[0]))
                continue;
            double length = r * (p.values[0] - range[0]) / (range[1] - range[0]), a = 2 * Math.PI * p.category / nc;
            double x = cx + length * Math.sin(a), y = cy - length * Math.cos(a);
            if (outlines[p.series] == null)
                outlines[p.series] = new Polygon();
            outlines[p.series].addPoint((int)Math.round(x), (int)Math.round(y));
            markers.add(new Object[] {marker(x, y), p});
        }
        for (int s = 0; s < outlines.length; s++)
            if (outlines[s] != null) {
                g.setColor(color(s));
                g.draw(outlines[s]);
            }
        for (int i = 0; i < markers.size(); i++) {
            Object[] m = (Object[])markers.get(i);
            element((Shape)m[0], (GraphData.Point)m[1], false, color(((GraphData.Point)m[1]).series));
        }
    }

    private void drawScatter(int yMeasure) {
        double[] across = range(0), up = range(yMeasure);
        for (int i = 0; i < data.points.size(); i++) {
            GraphData.Point p = (GraphData.Point)data.points.get(i);
            if (Double.isNaN(p.values[0]) || Double.isNaN(p.values[yMeasure]))
                continue;
            double x = plot.x + plot.width * (p.values[0] - across[0]) / (across[1] - across[0]);
            element(marker(x, y(p.values[yMeasure], up)), p, false, color(p.series));
        }
    }

    /** Splits the width among the categories by their total and each category's height among its series. */
    private void drawTiles(int nc) {
        double[] sums = new double[nc];
        double total = 0;
        for (int i = 0; i < data.points.size(); i++) {
            GraphData.Point p = (GraphData.Point)data.points.get(i);
            sums[p.category] += abs(p, 0);
            total += abs(p, 0);
        }
        double[] y = new double[nc];
        for (int i = 0; i < data.points.size() && total > 0; i++) {
            GraphData.Point p = (GraphData.Point)data.points.get(i);
            double w = plot.width * sums[p.category] / total, left = plot.x;
            for (int c = 0; c < p.category; c++)
                left += plot.width * sums[c] / total;
            double h = sums[p.category] == 0 ? 0 : plot.height * abs(p, 0) / sums[p.category];
            if (h > 0)
                element(new Rectangle2D.Double(left, plot.y + y[p.category], w, h), p, false, color(p.series));
            y[p.category] += h;
        }
    }

    /** A grid of categories across and series down, each cell shaded from light to dark by its value. */
    private void drawMap(int nc) {
        double[] range = range(0);
        double w = plot.width / (double)nc, h = plot.height / (double)Math.max(1, data.series.size());
        for (int i = 0; i < data.points.size(); i++) {
            GraphData.Point p = (GraphData.Point)data.points.get(i);
            if (Double.isNaN(p.values[0]))
                continue;
            float f = (float)((p.values[0] - range[0]) / (range[1] - range[0]));
            Color shade = new Color(255 - (int)(f * 66), 255 - (int)(f * 255), 204 - (int)(f * 166));
            element(new Rectangle2D.Double(plot.x + p.category * w, plot.y + p.series * h, w, h), p, false, shade);
        }
    }

    /** Measure names along the top, category labels and titles along the bottom, the series legend on the right. */
    private void drawLabels(double slot, int legend) {
        int x = plot.x;
        for (int m = 0; m < data.measureNames.length && m < 2; m++) {
            Rectangle r = text(data.measureNames[m], x, 18, Color.BLACK);
            if (m == 0)
                measureLabels = LabelZoneList.append(null, data.measureNames[m], r);
            else
                measure2Labels = LabelZoneList.append(null, data.measureNames[m], r);
            x += r.width + 15;
        }
        if (!kind.equals("scatter")) {
            for (int c = 0; c < data.categories.size(); c++) {
                GraphData.Member member = (GraphData.Member)data.categories.get(c);
                int w = g.getFontMetrics().stringWidth(member.text());
                categoryZones.add(new DataZone(text(member.text(), (int)(plot.x + (c + 0.5) * slot - w / 2), plot.y + plot.height + 16, Color.BLACK), member.element));
            }
            x = plot.x;
            for (int i = 0; i < data.categoryTitles.length; i++) {
                Rectangle r = text(data.categoryTitles[i], x, plot.y + plot.height + 36, Color.DARK_GRAY);
                categoryLabels = LabelZoneList.append(categoryLabels, data.categoryTitles[i], r);
                x += r.width + 15;
            }
        }
        if (legend == 0)
            return;
        int y = plot.y;
        x = width - legend + 10;
        for (int i = 0; i < data.seriesTitles.length; i++) {
            y += 14;
            seriesLabels = LabelZoneList.append(seriesLabels, data.seriesTitles[i], text(data.seriesTitles[i], x, y, Color.DARK_GRAY));
        }
        for (int s = 0; s < data.series.size(); s++) {
            GraphData.Member member = (GraphData.Member)data.series.get(s);
            y += 14;
            g.setColor(color(s));
            g.fillRect(x, y - 8, 8, 8);
            Rectangle r = text(member.text(), x + 12, y, Color.BLACK);
            seriesZones.add(new DataZone(r.union(new Rectangle(x, y - 8, 8, 8)), member.element));
        }
    }

    private ChartImageMapInfo chartInfo() {
        ChartImageMapInfo info = new ChartImageMapInfo();
        info.categoryVariables = VariableList.of(data.categoryTitles, data.categoryColumns);
        info.subgroupVariables = VariableList.of(data.seriesTitles, data.seriesColumns);
        info.responseVariables = measure(0);
        info.response2Variables = measure(1);
        info.categoryLabels = categoryLabels;
        info.subgroupLabels = seriesLabels;
        info.responseLabels = measureLabels;
        info.response2Labels = measure2Labels;
        info.categoryZones = (DataZone[])categoryZones.toArray(new DataZone[0]);
        info.subgroupZones = (DataZone[])seriesZones.toArray(new DataZone[0]);
        // a chart that draws no element for the second measure shows it with the first
        boolean second = kind.equals("barline") || kind.equals("line");
        info.dataElements = new ChartValueZone[drawn.size()];
        for (int i = 0; i < drawn.size(); i++) {
            Object[] d = (Object[])drawn.get(i);
            GraphData.Point p = (GraphData.Point)d[1];
            boolean isSecond = d[2] == Boolean.TRUE;
            info.dataElements[i] = new ChartValueZone((Shape)d[0], category(p).element, ValueList.of(category(p).labels),
                ValueList.of(series(p).labels), isSecond ? null : value(p, 0), isSecond || !second ? value(p, 1) : null);
        }
        return info;
    }

    private PlotImageMapInfo plotInfo(int yMeasure) {
        PlotImageMapInfo info = new PlotImageMapInfo();
        boolean scatter = kind.equals("scatter");
        info.groupVariables = VariableList.of(data.seriesTitles, data.seriesColumns);
        info.groupLabels = seriesLabels;
        info.groupZones = (DataZone[])seriesZones.toArray(new DataZone[0]);
        if (scatter) {
            // the first measure runs across, the second up; the category is the data tip
            info.xVariables = measure(0);
            info.yVariables = measure(yMeasure);
            info.dataTipVariables = VariableList.of(data.categoryTitles, data.categoryColumns);
            info.xLabels = measureLabels;
            info.yLabels = yMeasure == 1 ? measure2Labels : measureLabels;
        } else {
            info.xVariables = VariableList.of(data.categoryTitles, data.categoryColumns);
            info.yVariables = measure(0);
            info.y2Variables = measure(1);
            info.xLabels = categoryLabels;
            info.yLabels = measureLabels;
            info.y2Labels = measure2Labels;
            info.xZones = (DataZone[])categoryZones.toArray(new DataZone[0]);
        }
        info.dataElements = new PlotValueZone[drawn.size()];
        for (int i = 0; i < drawn.size(); i++) {
            Object[] d = (Object[])drawn.get(i);
            GraphData.Point p = (GraphData.Point)d[1];
            ValueList categoryValues = ValueList.of(category(p).labels), seriesValues = ValueList.of(series(p).labels);
            info.dataElements[i] = scatter
                ? new PlotValueZone((Shape)d[0], category(p).element, value(p, 0), seriesValues, value(p, yMeasure), null, categoryValues)
                : new PlotValueZone((Shape)d[0], category(p).element, categoryValues, seriesValues,
                    d[2] == Boolean.TRUE ? null : value(p, 0), d[2] == Boolean.TRUE ? value(p, 1) : null, null);
        }
        return info;
    }

    private void element(Shape shape, GraphData.Point point, boolean second, Color color) {
        g.setColor(color);
        g.fill(shape);
        g.setColor(Color.DARK_GRAY);
        g.setStroke(new BasicStroke(1));
        g.draw(shape);
        drawn.add(new Object[] {shape, point, Boolean.valueOf(second)});
    }

    /** Draws the text with its baseline at y and returns its bounds. */
    private Rectangle text(String s, int x, int y, Color color) {
        FontMetrics fm = g.getFontMetrics();
        g.setColor(color);
        g.drawString(s, x, y);
        return new Rectangle(x, y - fm.getAscent(), Math.max(1, fm.stringWidth(s)), fm.getAscent() + fm.getDescent());
    }

    private static Polygon marker(double x, double y) {
        int px = (int)Math.round(x), py = (int)Math.round(y);
        return new Polygon(new int[] {px, px + 4, px, px - 4}, new int[] {py - 4, py, py + 4, py}, 4);
    }

    /** The lowest and highest of 0 and the values of measures 0 to last. */
    private double[] range(int last) {
        double[] range = {0, 0};
        for (int i = 0; i < data.points.size(); i++)
            for (int m = 0; m <= last; m++) {
                double v = ((GraphData.Point)data.points.get(i)).values[m];
                if (!Double.isNaN(v)) {
                    range[0] = Math.min(range[0], v);
                    range[1] = Math.max(range[1], v);
                }
            }
        if (range[1] == range[0])
            range[1] = range[0] + 1;
        return range;
    }

    /** The lowest and highest of 0 and the running totals of the first measure. */
    private double[] runningRange() {
        double[] range = {0, 0};
        double total = 0;
        for (int i = 0; i < data.points.size(); i++) {
            double v = ((GraphData.Point)data.points.get(i)).values[0];
            total += Double.isNaN(v) ? 0 : v;
            range[0] = Math.min(range[0], total);
            range[1] = Math.max(range[1], total);
        }
        if (range[1] == range[0])
            range[1] = range[0] + 1;
        return range;
    }

    private double y(double v, double[] range) {
        return plot.y + plot.height - plot.height * (v - range[0]) / (range[1] - range[0]);
    }

    private static double abs(GraphData.Point p, int m) {
        return Double.isNaN(p.values[m]) ? 0 : Math.abs(p.values[m]);
    }

    private static Color color(int i) {
        return COLORS[i % COLORS.length];
    }

    private GraphData.Member category(GraphData.Point p) {
        return (GraphData.Member)data.categories.get(p.category);
    }

    private GraphData.Member series(GraphData.Point p) {
        return (GraphData.Member)data.series.get(p.series);
    }

    private VariableList measure(int m) {
        return m < data.measureNames.length ? new VariableList(data.measureNames[m], data.measureColumns[m]) : null;
    }

    private static ValueList value(GraphData.Point p, int m) {
        return m < p.formatted.length ? new ValueList(p.formatted[m]) : null;
    }
}
