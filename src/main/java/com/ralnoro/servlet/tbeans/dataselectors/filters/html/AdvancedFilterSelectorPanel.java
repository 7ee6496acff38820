package com.ralnoro.servlet.tbeans.dataselectors.filters.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.dataselectors.CompositeSelectorInterface;
import com.ralnoro.dataselectors.qualifiers.QualifiersSelectorInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dataselectors.BaseDataSelector;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorPanel;
import com.ralnoro.servlet.tbeans.dataselectors.qualifiers.html.QualifiersSelector;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.visuals.dataselectors.filters.RB;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * The panel of the advanced filter selector, laid out by the "Advanced_Filter_Selector_Panel"
 * template: its label and the time-based filter sub-selector of its selector
 * (AFS_TIME_BASED_FILTER) once it has a model; after the panel's form, a qualifiers selector
 * (AFS_QUALIFIER) over the model when it is a QualifiersSelectorInterface, left out when OLAP
 * features are restricted. The page object
 * &lt;id&gt; (sas_AdvancedFilterSelectorPanel) posts the panel with its submit(..., mode, prefix);
 * the pending action is posted back as &lt;prefix&gt;pendingAction.
 */
@SASScope("ALL")
public class AdvancedFilterSelectorPanel extends SelectorPanel
{
    /**
     * Prefix of this panel's resource keys, as in "AdvancedFilterSelectorPanel.filterLabel.txt"
     * for the label.
     */
    public static final String RB_KEY = "AdvancedFilterSelectorPanel.";

    private String pendingAction;
    private boolean restrictOlap;

    public AdvancedFilterSelectorPanel(String id)
    {
        setId(id);
        setTemplateKey("Advanced_Filter_Selector_Panel");
        setComponent("AFS_FILTER_LABEL", new Label());
        // The qualifier is built once and gets a model only through setSelectorModel.
        setComponent("AFS_QUALIFIER", new QualifiersSelector(id + "_qualifier"));
        // The label is set here for the starting locale; setLocaleDependentProperties resets it
        // when the locale changes.
        setLabelText(getLocale());
    }

    protected void setLocaleDependentProperties(Locale locale)
    {
        super.setLocaleDependentProperties(locale);
        setLabelText(locale);
    }

    private void setLabelText(Locale locale)
    {
        ((Label)getComponent("AFS_FILTER_LABEL")).setText(RB.getStringResource(RB_KEY, "filterLabel.txt", locale));
    }

    public String getPendingAction() { return pendingAction; }

    public void setPendingAction(String pendingAction) { this.pendingAction = pendingAction; }

    /** Whether the OLAP features (the qualifiers) are left out. */
    public void setRestrictOlap(boolean restrictOlap) { this.restrictOlap = restrictOlap; }

    public void setSelectorModel(Object model)
    {
        super.setSelectorModel(model);
        // A model that is not a QualifiersSelectorInterface leaves the qualifier's earlier model
        // in place.
        if (model instanceof QualifiersSelectorInterface) {
            ((QualifiersSelector)getComponent("AFS_QUALIFIER")).setSelectorModel((QualifiersSelectorInterface)model);
        }
    }

    public void write(PrintWriter out) throws IOException
    {
        // An invisible panel writes nothing, not even its script object, but still frees its
        // resources.
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        QualifiersSelector qualifier = (QualifiersSelector)getComponent("AFS_QUALIFIER");
        // Decided before the qualifier is hidden below; this value is restored once the panel's
        // form is closed.
        boolean qualifierShown = !restrictOlap && qualifier.getSelectorModel() != null;
        // the qualifier writes forms of its own, so it is written after the panel's form
        qualifier.setVisible(false);
        // For any other selector, AFS_TIME_BASED_FILTER keeps whatever was set under it before.
        if (getSelector() instanceof CompositeSelectorInterface) {
            // the time-based filter is shown once the page has given it its model
            Object timeFilter = ((CompositeSelectorInterface)getSelector()).getComponentSelector("OLAP_TIME_BASED_FILTER_SELECTOR");
            // Otherwise null is set under the key, so a restricted or model-less filter is not
            // written.
            boolean shown = !restrictOlap && timeFilter instanceof BaseDataSelector && ((BaseDataSelector)timeFilter).getSelectorModel() != null;
            setComponent("AFS_TIME_BASED_FILTER", shown ? (TransformationInterface)timeFilter : null);
        }
        // The scripts come first, since the page object created at the end needs them.
        JavaScriptIncludeHandler.writeIncludes(out, "ADVANCEDFILTERSELECTOR", getRequest());
        writeSelectorPanelHeader(out);
        writeActionProviderFields(out);
        // Written inside the form after the action fields, so it is posted with them. A null
        // action is posted as an empty value.
        Hidden.writeElement(out, null, getActionProviderPrefix() + "pendingAction", pendingAction == null ? "" : pendingAction, true);
        writeTemplate(this, null, out);
        writeSelectorPanelFooter(out);
        qualifier.setVisible(qualifierShown);
        // The qualifier is written outside this panel's template, so it gets the request and
        // response directly.
        qualifier.setRequest(getRequest());
        qualifier.setResponse(getResponse());
        qualifier.write(out);
        // The page object is created last, after the form and qualifier exist. The id on the left
        // is not escaped and must be a valid JavaScript name.
        out.println(JavaScriptIncludeHandler.getStartScript());
        out.println(getId() + " = new sas_AdvancedFilterSelectorPanel('" + Strings.escapeForJavaScript(getId()) + "', '"
            + Strings.escapeForJavaScript(getFormObject().getName()) + "', '" + Strings.escapeForJavaScript(getIframeName()) + "');");
        out.println(JavaScriptIncludeHandler.getEndScript(null));
        cleanUpResources();
    }
}
