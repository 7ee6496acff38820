package com.ralnoro.servlet.tbeans.graphics.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.support.olapgraphics.HttpOLAPGraphSupport;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.graphics.BaseGraph;
import com.ralnoro.servlet.util.BaseUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The form a chart writes when its form is enabled: the form object (the default one posts to the
 * action provider's controller or the page) holding the additional parameters as hidden fields.
 */
@SASScope("ALL")
public class BaseGraphSupport
{
    private final BaseGraph baseGraph;
    private Form formObject;
    /**
     * Null until a parameter is set, and write then adds no hidden fields. Keys and values must be
     * Strings, or the casts in write fail.
     */
    private HashMap additionalParameters;
    private boolean formEnabled;

    // the action support of the type the OLAP chart supports set on their charts
    static
    {
        // Runs once, when the class is initialized, so the support is registered before the first
        // BaseGraphSupport exists.
        HttpActionProvider.registerActionSupport("OLAP_GRAPH_SUPPORT", new HttpOLAPGraphSupport());
    }

    public BaseGraphSupport(BaseGraph baseGraph)
    {
        this.baseGraph = baseGraph;
    }

    /** A new post form named after the chart. */
    public Form getDefaultFormObject()
    {
        Form form = BaseUtil.getDefaultFormObject(baseGraph, baseGraph.getRequest(), baseGraph.getResponse());
        form.setMethod("post");
        return form;
    }

    /** The form set, or the default form made on first use. */
    public Form getFormObject()
    {
        if (formObject == null)
            formObject = getDefaultFormObject();
        return formObject;
    }

    public void setFormObject(Form formObject)
    {
        this.formObject = formObject;
    }

    /** The parameters written as hidden fields, or null when none were set. */
    public HashMap getAdditionalParameters()
    {
        return additionalParameters;
    }

    public void setAdditionalParameters(HashMap parameters)
    {
        // Stored, not copied: later changes to the caller's map show in the form, and
        // setAdditionalParameter writes into that same map.
        additionalParameters = parameters;
    }

    public void setAdditionalParameter(String name, String value)
    {
        if (additionalParameters == null)
            additionalParameters = new HashMap();
        additionalParameters.put(name, value);
    }

    public boolean isFormEnabled()
    {
        return formEnabled;
    }

    public void setFormEnabled(boolean formEnabled)
    {
        this.formEnabled = formEnabled;
    }

    /** Writes the form with the additional parameters when the form is enabled; a form without an action posts to the default one. */
    public void write(PrintWriter out) throws IOException
    {
        if (!formEnabled)
            return;
        Form form = getFormObject();
        // Set on each write, so a kept form uses the current request.
        form.setRequest(baseGraph.getRequest());
        // An empty action counts as unset, the same as null.
        if (form.getAction() == null || form.getAction().length() == 0)
            form.setAction(BaseUtil.getDefaultFormAction(baseGraph));
        form.writeHeader(out);
        if (additionalParameters != null)
        {
            // HashMap order, so the hidden fields come out in no fixed order.
            for (Iterator i = additionalParameters.entrySet().iterator(); i.hasNext();)
            {
                Map.Entry e = (Map.Entry) i.next();
                new Hidden((String) e.getKey(), (String) e.getValue()).write(out);
            }
        }
        form.writeFooter(out);
    }
}
