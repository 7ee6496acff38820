package com.ralnoro.actionprovider.support.olapgraphics;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionOrderList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.actionprovider.strategies.olap.HttpOLAPActionStrategyFactory;
import com.ralnoro.actionprovider.support.olaptableview.BaseOLAPTableViewSupport;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.graphics.components.ChartImageMapInfo;
import com.ralnoro.graphics.components.DataZone;
import com.ralnoro.graphics.components.PlotImageMapInfo;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;

import java.util.Arrays;
import java.util.Iterator;

/**
 * The actions of the OLAP charts (support type OLAP_GRAPH_SUPPORT), made by the OLAP table's
 * strategies: a member label drawn on a chart (CATEGORIZATION_VALUE_AREA) offers expand, collapse
 * and drill down on its member like a table header; a level title (CATEGORIZATION_LABEL_AREA)
 * drills up like a table title; a data element (DATA_VALUE_AREA) links to drilling down on its
 * category member. Measure titles (ANALYSIS_LABEL_AREA) offer nothing.
 * <p>
 * A chart's filter holds the data set ("model") and the member ("tupleElement"), the level
 * ("uniqueLevelName") or the image-map info and row of the data element; before the actions are
 * made this support adds what the table's rules read too: the tuples of both axes, the level's
 * axis and the data element's member. Charts show the actions as text only, so actions without a
 * text are left out and each action's name is also its short description and alternate text.
 */
@SASScope("ALL")
public class HttpOLAPGraphSupport extends BaseOLAPTableViewSupport
{
    /**
     * The order matters: registerDynamicValueInfo gives the first two areas "tupleElement" and the
     * third "axis".
     */
    private static final String[] AREAS = {"CATEGORIZATION_VALUE_AREA", "DATA_VALUE_AREA", "CATEGORIZATION_LABEL_AREA"};

    public HttpOLAPGraphSupport()
    {
        super(HttpAction.class);
    }

    protected void registerDynamicValueInfo()
    {
        for (int i = 0; i < AREAS.length; i++)
        {
            addDynamicValueInfo(AREAS[i], "model", null, null, null, false);
            addDynamicValueInfo(AREAS[i], i < 2 ? "tupleElement" : "axis", null, null, null, false);
        }
        // Only level titles carry the level name that complete looks up on the axes.
        addDynamicValueInfo("CATEGORIZATION_LABEL_AREA", "uniqueLevelName", null, null, null, false);
    }

    protected void createDefaultActions()
    {
        // ANALYSIS_LABEL_AREA is never registered, so measure titles get no actions.
        registerHeaderActions("CATEGORIZATION_VALUE_AREA");
        registerTitleActions("CATEGORIZATION_LABEL_AREA");
        createAndRegisterAction("DATA_VALUE_AREA", "DRILL_DOWN_ACTION");
    }

    /** An HttpAction set up by the OLAP strategy of its type. */
    public BaseAction newActionInstance(String areaType, String actionType)
    {
        BaseAction action = super.newActionInstance(areaType, actionType);
        // The strategy is set on the action before it initializes the action.
        ActionStrategyInterface strategy = HttpOLAPActionStrategyFactory.getActionStrategy(areaType, actionType, true);
        ((HttpAction) action).setActionStrategy(strategy);
        strategy.initializeAction(action, areaType, getLocale());
        return action;
    }

    /** Charts list their actions in the order they are registered. */
    protected ActionOrderList getHeaderOrderList(int type)
    {
        return null;
    }

    /**
     * The chart registers no data cell actions, and its createDefaultActions sets no order lists.
     */
    protected ActionOrderList getDataCellOrderList(int type)
    {
        return null;
    }

    public synchronized ActionList getActions(HttpActionProvider provider, ActionSupportFilter filter)
    {
        try
        {
            // This has to run before super.getActions, because the table's strategies read the
            // tuples, axis and member that complete adds to the filter.
            complete(filter);
        }
        catch (OLAPException e)
        {
            // getActions cannot throw checked exceptions, so OLAP and attribute failures surface
            // as IllegalStateException.
            throw new IllegalStateException(e.getMessage(), e);
        }
        catch (AttributeSetException e)
        {
            throw new IllegalStateException(e.getMessage(), e);
        }
        ActionList list = super.getActions(provider, filter);
        // A null list skips the loop and is returned as null. Only top-level entries are checked;
        // actions inside menus are not.
        for (Iterator i = list == null ? null : list.getActions().iterator(); i != null && i.hasNext();)
        {
            Object entry = i.next();
            // Entries that are not actions stay where they are.
            if (!(entry instanceof BaseAction))
                continue;
            BaseAction action = (BaseAction) entry;
            Object name = action.getValue("Name");
            // Charts show only text, so an action with a null or empty name is removed and given
            // back to the provider.
            if (name == null || "".equals(name))
            {
                i.remove();
                provider.returnAction(action);
                continue;
            }
            action.putValue("ShortDescription", name);
            action.putValue("AlternateText", name);
        }
        return list;
    }

    /** Adds to the chart's filter the axis tuples, and the level's axis or the data element's member. */
    private static void complete(ActionSupportFilter filter) throws OLAPException, AttributeSetException
    {
        // Without an OLAP data set the filter is left as it is.
        if (!(filter.getAttribute("model") instanceof OLAPDataSetInterface))
            return;
        AxisInterface[] axes = ((OLAPDataSetInterface) filter.getAttribute("model")).getResultSetMetadata().getAxes(0, -1);
        // Axis 0 gives the column tuples and axis 1 the row tuples. A missing axis sets null.
        filter.setAttribute("columnTuples", axes.length > 0 ? axes[0].getTuples(0, -1) : null);
        filter.setAttribute("rowTuples", axes.length > 1 ? axes[1].getTuples(0, -1) : null);
        if ("CATEGORIZATION_LABEL_AREA".equals(filter.getAreaType()))
        {
            // This is cleared first so that a level found on no axis leaves no axis from an
            // earlier call. A level found on several axes gets the last one.
            filter.setAttribute("axis", null);
            for (int i = 0; i < axes.length; i++)
                if (Arrays.asList(axes[i].getUniqueLevelNames()).contains(filter.getAttribute("uniqueLevelName")))
                    filter.setAttribute("axis", axes[i]);
        }
        else if ("DATA_VALUE_AREA".equals(filter.getAreaType()))
        {
            Object info = filter.getAttribute("imagemapinfo");
            // "row" must be an Integer that indexes the image map's data element zones.
            int row = ((Integer) filter.getAttribute("row")).intValue();
            // Info that is not a ChartImageMapInfo is read as a PlotImageMapInfo.
            DataZone zone = info instanceof ChartImageMapInfo ? ((ChartImageMapInfo) info).getDataElementValueZones()[row]
                : ((PlotImageMapInfo) info).getDataElementValueZones()[row];
            filter.setAttribute("tupleElement", zone.getTupleElement());
        }
    }
}
