package com.ralnoro.servlet.tbeans.dataselectors.calculateditems.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.dataselectors.calculateditems.CalculatedItemListInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.swing.visuals.dataselectors.calculateditems.RB;

import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * Base of the calculated item selector panels: the name and description entries of the item being
 * edited and its expression editor, over a CalculatedItemListInterface model. The entries post
 * &lt;prefix&gt;name, &lt;prefix&gt;description and &lt;prefix&gt;expression.
 */
@SASScope("ALL")
public abstract class BaseCalculatedItemSelectorPanel extends SelectorPanel
{
    public static final String BASECALCULATEDITEMSELECTORPANEL_NAME_LABEL = "BASECALCULATEDITEMSELECTORPANEL_NAME_LABEL";
    public static final String BASECALCULATEDITEMSELECTORPANEL_NAME_ENTRY = "BASECALCULATEDITEMSELECTORPANEL_NAME_ENTRY";
    public static final String BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_LABEL = "BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_LABEL";
    public static final String BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_ENTRY = "BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_ENTRY";
    public static final String BASECALCULATEDITEMSELECTORPANEL_EXPRESSION_EDITOR = "BASECALCULATEDITEMSELECTORPANEL_EXPRESSION_EDITOR";

    /** Style keys of the classes shared by all selector labels, lists and text entries. */
    public static final String COMMON_SELECTOR_LABEL_CLASS = "COMMON_SELECTOR_LABEL_CLASS";
    public static final String COMMON_SELECTOR_LIST_CLASS = "COMMON_SELECTOR_LIST_CLASS";
    public static final String COMMON_SELECTOR_TEXT_ENTRY_CLASS = "COMMON_SELECTOR_TEXT_ENTRY_CLASS";

    private static final String BASE_RB_KEY = "BaseCalculatedItemSelectorPanel.";

    /** The model, when it is a CalculatedItemListInterface. */
    @SASScope
    protected CalculatedItemListInterface dataAdapter;

    /** The form the panel's fields are posted with. */
    @SASScope
    protected Form calculatedItemForm;

    public BaseCalculatedItemSelectorPanel(String id)
    {
        setId(id);
        // Put per panel in the constructor, so a subclass can replace these entries after super
        // returns.
        Map styles = getStyleMap();
        styles.put(COMMON_SELECTOR_LABEL_CLASS, new StyleInfo("selectorLabel"));
        styles.put(COMMON_SELECTOR_LIST_CLASS, new StyleInfo("selectorList"));
        styles.put(COMMON_SELECTOR_TEXT_ENTRY_CLASS, new StyleInfo("selectorTextEntry"));
    }

    /** Makes the name and description labels and entries and the expression editor. */
    @SASScope
    protected void createComponents()
    {
        setComponent(BASECALCULATEDITEMSELECTORPANEL_NAME_LABEL, new Label());
        setComponent(BASECALCULATEDITEMSELECTORPANEL_NAME_ENTRY, new TextEntry());
        setComponent(BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_LABEL, new Label());
        setComponent(BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_ENTRY, new TextEntry());
        // The editor id comes from the panel's id; for example, panel "calc" gives
        // "calc_expressionEditor".
        setComponent(BASECALCULATEDITEMSELECTORPANEL_EXPRESSION_EDITOR, new BaseExpressionEditor(getId() + "_expressionEditor"));
    }

    protected void setLocaleDependentProperties(Locale locale)
    {
        // The parent's locale properties are set first.
        super.setLocaleDependentProperties(locale);
        Label label = (Label)getComponent(BASECALCULATEDITEMSELECTORPANEL_NAME_LABEL);
        // Only the name label is checked. Before createComponents has run none of the parts exist;
        // afterwards the description label and the editor are taken to be present too.
        if (label != null) {
            label.setText(RB.getStringResource(BASE_RB_KEY, "nameLabel.txt", locale));
            ((Label)getComponent(BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_LABEL)).setText(RB.getStringResource(BASE_RB_KEY, "descriptionLabel.txt", locale));
            getExpressionEditor().getClearButton().setLabel(RB.getStringResource(BASE_RB_KEY, "clearButton.txt", locale));
        }
    }

    /** Keeps the model; it is the data adapter when it is a CalculatedItemListInterface. */
    public void setSelectorModel(Object model)
    {
        super.setSelectorModel(model);
        // Any other model clears the adapter, so one from an earlier model never stays.
        dataAdapter = model instanceof CalculatedItemListInterface ? (CalculatedItemListInterface)model : null;
    }

    private BaseExpressionEditor getExpressionEditor()
    {
        return (BaseExpressionEditor)getComponent(BASECALCULATEDITEMSELECTORPANEL_EXPRESSION_EDITOR);
    }

    /** Names the entries and the expression area with the provider's parameter prefix. */
    @SASScope
    protected void initializeComponents()
    {
        TextEntry description = (TextEntry)getComponent(BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_ENTRY);
        // For example, prefix "sel_" posts the field as "sel_description".
        // processRequestParameters reads the same names, so the two must change together.
        description.setName(getActionProviderPrefix() + "description");
        ((Label)getComponent(BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_LABEL)).setFor(description.getId());
        getExpressionEditor().getExpressionArea().setName(getActionProviderPrefix() + "expression");
    }

    /** Names the name entry with the provider's parameter prefix. */
    @SASScope
    protected void initializeNameEntry()
    {
        TextEntry name = (TextEntry)getComponent(BASECALCULATEDITEMSELECTORPANEL_NAME_ENTRY);
        // Posted as prefix + "name", the name processRequestParameters reads back.
        name.setName(getActionProviderPrefix() + "name");
        ((Label)getComponent(BASECALCULATEDITEMSELECTORPANEL_NAME_LABEL)).setFor(name.getId());
    }

    /** Shows again the name, description and expression posted with the request. */
    @SASScope
    protected void processRequestParameters(HttpServletRequest request)
    {
        String prefix = getActionProviderPrefix();
        // An absent parameter leaves the entry as it was, while an empty one clears it.
        setText((TextEntry)getComponent(BASECALCULATEDITEMSELECTORPANEL_NAME_ENTRY), request.getParameter(prefix + "name"));
        setText((TextEntry)getComponent(BASECALCULATEDITEMSELECTORPANEL_DESCRIPTION_ENTRY), request.getParameter(prefix + "description"));
        setText(getExpressionEditor().getExpressionArea(), request.getParameter(prefix + "expression"));
    }

    private static void setText(com.ralnoro.servlet.tbeans.form.BaseTextEntry entry, String text)
    {
        if (text != null) {
            entry.setText(text);
        }
    }
}
