package com.ralnoro.servlet.tbeans.olapgraphics.html;

import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlGraphUtil;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An OLAP chart drawn straight from its OLAP data model (bar, bar-line and line charts): it writes
 * the image, the image map with the OLAP actions of its label and value areas, and their popup
 * menus.
 */
abstract class OLAPChart extends BaseGraph implements OLAPGraphStyleKeysInterface
{
    private final GraphDataModel dataModel;
    private final OLAPGraphSupport olapGraphSupport;
    /** Image map info of the paint that built the actions, kept for the next write. */
    private Object imageMapInfo;

    OLAPChart(GraphDataModel dataModel, OLAPDataSetInterface model)
    {
        olapGraphSupport = new OLAPGraphSupport(this);
        this.dataModel = dataModel;
        olapGraphSupport.setModel(model);
        setBorderWidth(0);
    }

    public GraphDataModel getDataModel()
    {
        return dataModel;
    }

    public void paint()
    {
        super.paint();
        // Actions are set only when all actions are visible and there is a provider; the map info
        // they were built from is kept for write.
        if (isAllActionsVisible() && getActionProvider() != null)
            olapGraphSupport.setActions(imageMapInfo = getImageMapInfo());
    }

    public void write(PrintWriter out) throws IOException
    {
        // The image refers to its map by the chart's id.
        setUseMap(getId());
        HtmlGraphUtil.write(this, out);
        olapGraphSupport.write(out);
        // Uses the map info of the last paint that set actions, else asks for it now.
        olapGraphSupport.writeClientMap(out, imageMapInfo != null ? imageMapInfo : getImageMapInfo());
        // Cleared so that a later write without a new paint does not reuse that paint's map info.
        imageMapInfo = null;
        cleanUpResources();
    }
}
