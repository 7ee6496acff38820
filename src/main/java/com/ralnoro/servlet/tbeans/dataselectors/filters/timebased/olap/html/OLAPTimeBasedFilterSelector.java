package com.ralnoro.servlet.tbeans.dataselectors.filters.timebased.olap.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.dataselectors.ComponentSelectorInterface;
import com.ralnoro.servlet.tbeans.dataselectors.html.AbstractSelectorContainer;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.util.Util;

/**
 * The time-based filter selector: an OLAPTimeBasedFilterSelectorPanel with OK and Cancel. As a
 * component of another selector it leaves its buttons, form and remote-script form to that
 * selector; standalone, its panel writes the form.
 */
@SASScope("ALL")
public class OLAPTimeBasedFilterSelector extends AbstractSelectorContainer implements ComponentSelectorInterface
{
    public OLAPTimeBasedFilterSelector()
    {
        // Uses a generated id and the trees' own remote-script forms.
        this(Util.getName("otfsSel"), null);
    }

    /**
     * @param treeRemoteScriptForm the remote-script form the panel's trees use, or null for theirs
     */
    public OLAPTimeBasedFilterSelector(String id, Form treeRemoteScriptForm)
    {
        super(id);
        OLAPTimeBasedFilterSelectorPanel panel = new OLAPTimeBasedFilterSelectorPanel(id + "_panel", treeRemoteScriptForm);
        // Calling getFormObject here builds the default form from the id just set: id "x" gives
        // form "x_Form".
        panel.setFormObject(getFormObject());
        // The panel writes the shared form around its fields, with the trees' forms outside it.
        panel.setFormEnabled(true);
        panel.setIframeName(id + "_RSIFrame");
        setDataSelectorPanel(panel);
        // The container writes no form of its own, so the shared form is written once, by the
        // panel.
        setFormEnabled(false);
    }

    public void setIsComponent(boolean isComponent)
    {
        // As a component, the outer selector supplies the buttons and form.
        setButtonsVisible(!isComponent);
        getDataSelectorPanel().setFormEnabled(!isComponent);
        ((OLAPTimeBasedFilterSelectorPanel)getDataSelectorPanel()).setIsComponent(isComponent);
    }
}
