package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.ChartImageMapInfo;
import com.ralnoro.graphics.components.ValueList;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The zoom paths and menu labels of the tiles of a TileChart: zooming in on a tile adds its
 * category labels to the chart's zoom path, zooming out drops the last name of the path.
 */
@SASScope("ALL")
public class HtmlTileUtil
{
    /** The zoom path of the tile drawn as data element row. */
    public static String[] getZoomInAttributePath(TileChart chart, ChartImageMapInfo info, int row)
    {
        // A copy, so adding the tile's labels leaves the chart's path unchanged; path [A] with
        // tile labels B then C gives [A, B, C].
        List path = new ArrayList(Arrays.asList(chart.getZoomPath()));
        // row must index an existing zone, or the array access throws.
        for (ValueList v = info.getDataElementValueZones()[row].getCategoryValue(); v != null; v = v.getNext())
            path.add(v.getFormattedValue());
        return (String[]) path.toArray(new String[0]);
    }

    /** The zoom path one step out of the chart's, or null when the chart is not zoomed in. */
    public static String[] getZoomOutAttributePath(TileChart chart, ChartImageMapInfo info, int row)
    {
        String[] path = chart.getZoomPath();
        // Drops the innermost name: [A, B] gives [A], and [A] gives an empty path, not null.
        return path.length == 0 ? null : Arrays.copyOf(path, path.length - 1);
    }

    /** "Zoom in to" the innermost name of the tile's zoom path. */
    public static String getZoomInMenuLabel(TileChart chart, ChartImageMapInfo info, int row)
    {
        String[] path = getZoomInAttributePath(chart, info, row);
        // The last name is the tile's innermost category label, or the chart's own when the tile
        // has none.
        return MessageFormat.format(RB.getStringResource("HtmlTileUtil.", "zoomIn.txt", chart.getLocale()), path[path.length - 1]);
    }

    /** "Zoom out of" the innermost name of the chart's zoom path, or null when it is not zoomed in. */
    public static String getZoomOutMenuLabel(TileChart chart, ChartImageMapInfo info, int row)
    {
        String[] path = chart.getZoomPath();
        return path.length == 0 ? null
            : MessageFormat.format(RB.getStringResource("HtmlTileUtil.", "zoomOut.txt", chart.getLocale()), path[path.length - 1]);
    }
}
