package com.ralnoro.servlet.tbeans.dataselectors.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;
import com.ralnoro.servlet.tbeans.BaseActionTransformation2;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * A menu bar of the actions the action provider offers in the MENUBAR_AREA of the bar's action
 * support type. The actions are made for the bar, which stands for the view it is attached to
 * (getViewer); without a provider of its own the bar uses the view's.
 */
@SASScope("ALL")
public class ActionProviderMenuBar extends BaseActionTransformation2
{
    private BaseActionTransformation viewer;

    public ActionProviderMenuBar()
    {
        // The provider offers only actions of this support type, in the MENUBAR_AREA.
        setActionSupportType("MENUBAR_SUPPORT");
    }

    /** The view the bar's actions work on. */
    public BaseActionTransformation getViewer() { return viewer; }

    public void setViewer(BaseActionTransformation viewer) { this.viewer = viewer; }

    /** The bar's own provider, else its view's. */
    public HttpActionProvider getActionProvider()
    {
        HttpActionProvider ap = super.getActionProvider();
        // The view's provider is used only when the bar has none of its own.
        return ap == null && viewer != null ? viewer.getActionProvider() : ap;
    }

    /** Writes the actions as a menu bar; nothing without a provider or actions. */
    protected void writeContent(PrintWriter out) throws IOException
    {
        HttpActionProvider ap = getActionProvider();
        // Without any provider the bar writes nothing.
        if (ap == null) {
            return;
        }
        flushActionProvider();
        ActionSupportFilter filter = new ActionSupportFilter(getActionSupportType(), "MENUBAR_AREA", this);
        // The bar's own id, not the view's, ties the actions to this bar.
        filter.setViewerId(getId());
        filter.setHiddenActionsMap(getViewerSupport().getHiddenActionsMap());
        try {
            setFilterAttributes(filter);
        } catch (AttributeSetException e) {
            // Rethrown as an IOException so writeContent keeps its signature; the message and
            // cause are kept.
            throw new IOException(e.getMessage(), e);
        }
        ActionList actions = ap.getActions(filter);
        Map info = new HashMap();
        info.put("REQUEST", getRequest());
        Util.writeActionList(actions, out, info);
        // The list goes back to the provider once it has been written.
        ap.returnActionList(actions);
    }

    /** Gives the filter what the actions are made from: the view, as "viewerComponent". */
    protected void setFilterAttributes(ActionSupportFilter filter) throws AttributeSetException
    {
        // The view may be null here. Subclasses override this method to add attributes.
        filter.setAttribute("viewerComponent", viewer);
    }
}
