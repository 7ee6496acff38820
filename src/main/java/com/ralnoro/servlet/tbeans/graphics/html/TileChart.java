package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.tilechart.TileChartTableDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseTileChart;

/**
 * A tile chart of a table, written as its image and a map of its tiles with their values. The
 * zoom path names the tiles zoomed into, outermost first; its tiles' zoom actions get the paths
 * and menu labels HtmlTileUtil makes from it.
 */
@SASScope("ALL")
public class TileChart extends BaseTileChart
{
    /**
     * Never null: the setter turns null into an empty path, which HtmlTileUtil reads as not zoomed
     * in.
     */
    private String[] zoomPath = new String[0];

    public TileChart(TileChartTableDataModel dataModel)
    {
        setDataModel(dataModel);
    }

    /**
     * Returns the array itself, not a copy, so changing it changes the chart's zoom path.
     */
    public String[] getZoomPath()
    {
        return zoomPath;
    }

    public void setZoomPath(String[] zoomPath)
    {
        this.zoomPath = zoomPath != null ? zoomPath : new String[0];
    }
}
