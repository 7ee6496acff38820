package com.ralnoro.servlet.tbeans.dataselectors.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.dataselectors.SelectorCloseInterface;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.BaseDataSelector;
import com.ralnoro.servlet.tbeans.dataselectors.SelectorContainerKeysInterface;
import com.ralnoro.servlet.tbeans.form.BaseFormElement;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.util.MapWithDefaults;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Locale;

/**
 * A selector dialog: the selector panel it holds, then a row with its OK and Cancel buttons, laid
 * out by the "Selector_Container" template, inside the form it shares with the panel while the
 * form is enabled (else the panel may write that form around its own fields). The action
 * provider, command id and selector model set on the container are passed on to its panel.
 */
@SASScope("ALL")
public abstract class AbstractSelectorContainer extends BaseDataSelector
    implements SelectorContainerKeysInterface, SelectorContainerStyleKeysInterface, SelectorCloseInterface
{
    public static final String RB_KEY = "SelectorContainer.";

    /**
     * Shared by all containers and filled once. After that it is only read as the style fallback.
     */
    private static final HashMap defaultStyleMap = new HashMap();

    private SelectorPanel dataSelectorPanel;
    private Form formObject;
    private boolean formEnabled = true;

    /**
     * Synchronized, and the map is filled only while empty, so containers built at the same moment
     * cannot fill it twice.
     */
    private static synchronized void setupDefaultStyleMap()
    {
        if (defaultStyleMap.size() == 0) {
            // These are style keys, which are separate from the SELECTORCONTAINER_* component
            // keys.
            defaultStyleMap.put(SELECTOR_CONTAINER_OK_BUTTON, new ImmutableStyleInfo("selectorButton selectorOKButton"));
            defaultStyleMap.put(SELECTOR_CONTAINER_CANCEL_BUTTON, new ImmutableStyleInfo("selectorButton selectorCancelButton"));
        }
    }

    public AbstractSelectorContainer(String id)
    {
        setId(id);
        setTemplateKey("Selector_Container");
        setupDefaultStyleMap();
        ((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);
        setComponent(SELECTORCONTAINER_OK_BUTTON, new Button());
        setComponent(SELECTORCONTAINER_CANCEL_BUTTON, new Button());
        setSelectorButtonIds(id);
        // Not the overridable setLocaleDependentProperties: subclasses are not built yet.
        setButtonLabels(getLocale());
    }

    protected void setLocaleDependentProperties(Locale locale)
    {
        super.setLocaleDependentProperties(locale);
        setButtonLabels(locale);
    }

    private void setButtonLabels(Locale locale)
    {
        ((BaseButton)getComponent(SELECTORCONTAINER_OK_BUTTON)).setLabel(RB.getStringResource(RB_KEY, "OK.txt", locale));
        ((BaseButton)getComponent(SELECTORCONTAINER_CANCEL_BUTTON)).setLabel(RB.getStringResource(RB_KEY, "cancel.txt", locale));
    }

    /** Gives the OK and Cancel buttons the ids &lt;id&gt;_okButton and &lt;id&gt;_cancelButton. */
    public void setSelectorButtonIds(String id)
    {
        ((BaseButton)getComponent(SELECTORCONTAINER_OK_BUTTON)).setId(id + "_okButton");
        ((BaseButton)getComponent(SELECTORCONTAINER_CANCEL_BUTTON)).setId(id + "_cancelButton");
    }

    public SelectorPanel getDataSelectorPanel() { return dataSelectorPanel; }

    /** Holds the panel (written where the template names SELECTOR_PANEL), replacing the one held. */
    public void setDataSelectorPanel(SelectorPanel panel)
    {
        // The action provider, command id and model already set on the container are not copied to
        // a new panel; only later calls to those setters reach it.
        dataSelectorPanel = panel;
        setComponent("SELECTOR_PANEL", panel);
    }

    /** The form shared with the panel, by default one named after the container id. */
    public Form getFormObject()
    {
        // Named from the id at the first call; a later setId does not rename a form already made.
        if (formObject == null) {
            formObject = new Form(getId() + "_Form");
        }
        return formObject;
    }

    /**
     * Setting null makes the next getFormObject build a new default form.
     */
    public void setFormObject(Form form) { formObject = form; }

    public boolean isFormEnabled() { return formEnabled; }

    public void setFormEnabled(boolean enabled) { formEnabled = enabled; }

    public void setActionProvider(HttpActionProvider provider)
    {
        super.setActionProvider(provider);
        if (dataSelectorPanel != null) {
            dataSelectorPanel.setActionProvider(provider);
        }
    }

    public void setCommandId(String commandId)
    {
        super.setCommandId(commandId);
        if (dataSelectorPanel != null) {
            dataSelectorPanel.setCommandId(commandId);
        }
    }

    public void setSelectorModel(Object model)
    {
        super.setSelectorModel(model);
        if (dataSelectorPanel != null) {
            dataSelectorPanel.setSelectorModel(model);
        }
    }

    /** Closes the panel and drops the commands the provider keeps for this container. */
    public void close()
    {
        // Works with no panel or no provider; each step is skipped when its part is null.
        if (dataSelectorPanel != null) {
            dataSelectorPanel.close();
        }
        if (getActionProvider() != null) {
            getActionProvider().flushViewerCommands(this);
        }
    }

    /**
     * Links the panel to this container on the first write (when the request and provider are
     * known), then writes the form header when enabled, the template and the form footer.
     */
    public void write(PrintWriter out) throws IOException
    {
        if (!isVisible()) {
            cleanUpResources();
            return;
        }
        // The request and response are handed over only when the link is made, so later writes
        // leave the panel's own values unchanged.
        if (dataSelectorPanel != null && dataSelectorPanel.getSelector() != this) {
            dataSelectorPanel.setRequest(getRequest());
            dataSelectorPanel.setResponse(getResponse());
            dataSelectorPanel.setSelector(this);
        }
        ((BaseButton)getComponent(SELECTORCONTAINER_OK_BUTTON)).setVisible(isButtonsVisible());
        ((BaseButton)getComponent(SELECTORCONTAINER_CANCEL_BUTTON)).setVisible(isButtonsVisible());
        // The dictionary is created on first need, then reused and updated on every write.
        HashMap dictionary = getTemplateDictionary();
        if (dictionary == null) {
            dictionary = new HashMap();
            setTemplateDictionary(dictionary);
        }
        dictionary.put("SELECTOR_CONTAINER_ID", getId());
        dictionary.put(SELECTORCONTAINER_BUTTON_ROW_ID, getId() + "_buttonRow");
        if (formEnabled) {
            // The form needs the request before it writes its header.
            getFormObject().setRequest(getRequest());
            getFormObject().writeHeader(out);
        }
        writeTemplate(this, null, out);
        if (formEnabled) {
            getFormObject().writeFooter(out);
        }
        cleanUpResources();
    }

    /**
     * Gives the button under the key of the composite the tab index when it has none yet (-2).
     * @return the next tab index
     */
    protected int initializeBaseButtonTabIndex(int index, BaseCompositeTransformation composite, String key)
    {
        // -2 marks a button with no index yet. With index 5, an unset button gets 5 and 6 is
        // returned; a missing or already-set button leaves 5. The component must be a BaseButton.
        BaseButton button = (BaseButton)composite.getComponent(key);
        if (button == null || button.getTabIndex() != -2) {
            return index;
        }
        button.setTabIndex(index);
        return index + 1;
    }

    /**
     * Gives the form element under the key of the composite the tab index when it has none yet.
     * @return the next tab index
     */
    protected int initializeBaseFormElementTabIndex(int index, BaseCompositeTransformation composite, String key)
    {
        // A null or empty tab index counts as unset. With index 3, such an element gets "3" and 4
        // is returned.
        BaseFormElement element = (BaseFormElement)composite.getComponent(key);
        if (element == null || (element.getTabIndex() != null && element.getTabIndex().length() > 0)) {
            return index;
        }
        element.setTabIndex(Integer.toString(index));
        return index + 1;
    }
}
