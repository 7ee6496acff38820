package com.ralnoro.servlet.tbeans.graphics.html.features;

import com.ralnoro.graphics.components.ChartImageMapInfo;
import com.ralnoro.graphics.components.DataZone;
import com.ralnoro.graphics.components.PlotImageMapInfo;
import com.ralnoro.servlet.tbeans.features.Feature;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;

/**
 * Lets the members drawn on a chart be dragged from its image: writes a script that registers,
 * with the chart's id, the unique name of the member under each drawn data element, in area order.
 */
public class GraphDnDFeature implements Feature
{
    private final String graphId;
    /**
     * Null until set; writeFeature then registers an empty list.
     */
    private Object imageMapInfo;

    public GraphDnDFeature(String graphId)
    {
        this.graphId = graphId;
    }

    public void setImageMapInfo(Object imageMapInfo)
    {
        this.imageMapInfo = imageMapInfo;
    }

    public void writeFeature(HttpServletRequest request, PrintWriter out) throws IOException
    {
        // Info of any other type, or none set, registers an empty list instead of failing.
        DataZone[] zones = imageMapInfo instanceof ChartImageMapInfo ? (DataZone[]) ((ChartImageMapInfo) imageMapInfo).getDataElementValueZones()
            : imageMapInfo instanceof PlotImageMapInfo ? ((PlotImageMapInfo) imageMapInfo).getDataElementValueZones() : new DataZone[0];
        out.print("<script type=\"text/javascript\">sas_GraphDnD.register('" + Strings.escapeForJavaScript(graphId) + "',[");
        for (int i = 0; i < zones.length; i++)
        {
            // The separator goes before every entry but the first; three zones give 'a','b',null.
            out.print((i > 0 ? "," : "") + name(zones[i].getTupleElement()));
        }
        out.println("]);</script>");
    }

    /** The member's unique name as a script string, or null. */
    private static String name(TupleElementInterface member)
    {
        try
        {
            // A zone without a member, or one whose name cannot be read, gives a script null, so
            // later entries keep their area index.
            return member == null ? "null" : "'" + Strings.escapeForJavaScript(member.getName()) + "'";
        }
        catch (OLAPException e)
        {
            return "null";
        }
    }
}
