package com.ralnoro.servlet.tbeans.dataselectors.html;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.storage.olap.OLAPDataSetInterface;

/**
 * The menu bar of an OLAP view: the actions of the OLAP_MENUBAR_SUPPORT type, made for the data
 * set the view shows, which they get as "model".
 */
@SASScope("ALL")
public class OLAPMenuBar extends ActionProviderMenuBar
{
    private OLAPDataSetInterface model;

    public OLAPMenuBar()
    {
        // The support type chooses which actions the provider offers to this bar.
        setActionSupportType("OLAP_MENUBAR_SUPPORT");
    }

    public OLAPDataSetInterface getModel() { return model; }

    public void setModel(OLAPDataSetInterface model) { this.model = model; }

    /**
     * Adds the shown data set to the attributes the actions are filtered and made with.
     */
    protected void setFilterAttributes(ActionSupportFilter filter) throws AttributeSetException
    {
        super.setFilterAttributes(filter);
        // Null until setModel is called, in which case the actions get null as "model".
        filter.setAttribute("model", model);
    }
}
