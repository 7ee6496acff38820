/*
 * Shows a labelled text entry holding the current format of the selector model. The label text
 * comes from the calculated-item resources and is set again whenever the locale changes. On write,
 * the entry's name, the label's link to the entry and the entry text are set first. Only then are
 * the header, action provider fields, template and footer written, so the output reflects the
 * prefix and model as they are at write time.
 */
package com.ralnoro.servlet.tbeans.dataselectors.format.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.swing.visuals.dataselectors.format.FormatTypeAdapterInterface;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * The panel of a format selector: an entry holding the format of its model, a
 * FormatTypeAdapterInterface, posted as &lt;prefix&gt;format to the format selector command.
 */
@SASScope("ALL")
public class FormatSelectorPanel extends SelectorPanel
{
    public FormatSelectorPanel()
    {
        this(Util.getName("fmtSel_panel"));
    }

    public FormatSelectorPanel(String id)
    {
        setId(id);
        setTemplateKey("Format_Selector_Panel");
        setComponent("FORMATSELECTOR_LABEL", new Label());
        setComponent("FORMATSELECTOR_ENTRY", new TextEntry());
        setLabelText(getLocale());
    }

    protected void setLocaleDependentProperties(Locale locale)
    {
        super.setLocaleDependentProperties(locale);
        setLabelText(locale);
    }

    private void setLabelText(Locale locale)
    {
        ((Label)getComponent("FORMATSELECTOR_LABEL")).setText(
            com.ralnoro.swing.visuals.dataselectors.calculateditems.RB.getStringResource("SimpleCalculatedItemEditPanel.format.txt", locale));
    }

    public void write(PrintWriter out) throws IOException
    {
        if (isVisible()) {
            TextEntry entry = (TextEntry)getComponent("FORMATSELECTOR_ENTRY");
            entry.setName(getActionProviderPrefix() + "format");
            ((Label)getComponent("FORMATSELECTOR_LABEL")).setFor(entry.getId());
            // When the model is not a FormatTypeAdapterInterface, the entry keeps whatever text it
            // already held.
            if (getSelectorModel() instanceof FormatTypeAdapterInterface) {
                entry.setText(((FormatTypeAdapterInterface)getSelectorModel()).getFormat());
            }
            writeSelectorPanelHeader(out);
            writeActionProviderFields(out);
            writeTemplate(this, null, out);
            writeSelectorPanelFooter(out);
        }
        // Runs whether or not the panel was visible.
        cleanUpResources();
    }
}
