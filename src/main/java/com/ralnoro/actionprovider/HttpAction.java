package com.ralnoro.actionprovider;

import com.ralnoro.actionprovider.strategies.ActionStrategyInterface;
import com.ralnoro.util.SimpleTemplate;

/**
 * An action reached through a URL. The provider gives each copy it hands out a command id (the
 * CMDID request parameter) for a new instance of the action's command class and puts the
 * action's URL under "URL".
 */
public class HttpAction extends BaseAction {

    /**
     * Not copied by copyFrom, so each copy gets its own id from prepareAction.
     */
    private String cmdId;

    private SimpleTemplate URLTemplate;

    private Class commandClass;

    /**
     * True by default, and reset restores it, matching a new instance.
     */
    private boolean link = true;

    private boolean external;

    private boolean escapeDynamicAttributeValues;

    private boolean scriptActivated;

    private ActionStrategyInterface actionStrategy;

    public String getCmdId() {
        return cmdId;
    }

    public void setCmdId(String cmdId) {
        this.cmdId = cmdId;
    }

    /** The URL the action's parameters are appended to instead of the controller URL. */
    public String getURLBase() {
        // Read from the values, so it is set with putValue("URLBase") and copied along with them.
        return (String) getValue("URLBase");
    }

    /** A template for the whole URL; see HttpActionProvider.generateURL for its names. */
    public SimpleTemplate getURLTemplate() {
        return URLTemplate;
    }

    public void setURLTemplate(SimpleTemplate URLTemplate) {
        this.URLTemplate = URLTemplate;
    }

    /** The class of the command the action runs, a DynamicAttributeCommandInterface. */
    public Class getCommandClass() {
        return commandClass;
    }

    public void setCommandClass(Class commandClass) {
        this.commandClass = commandClass;
    }

    /** False for actions shown without a link, such as menu labels. */
    public boolean isLink() {
        return link;
    }

    public void setLink(boolean link) {
        this.link = link;
    }

    /** True for actions that leave the provider: their URL has no CMDID or APNAME. */
    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    /** True to escape attribute values for script even in templates that do not run script. */
    public boolean isEscapeDynamicAttributeValues() {
        return escapeDynamicAttributeValues;
    }

    public void setEscapeDynamicAttributeValues(boolean escape) {
        escapeDynamicAttributeValues = escape;
    }

    /** True when the URL runs script ("javascript:"). */
    public boolean isScriptActivated() {
        return scriptActivated;
    }

    /**
     * generateURL sets this each time it builds a URL with a template.
     */
    public void setScriptActivated(boolean scriptActivated) {
        this.scriptActivated = scriptActivated;
    }

    /** The strategy that set the action up and computes its DYNAMIC values. */
    public ActionStrategyInterface getActionStrategy() {
        return actionStrategy;
    }

    public void setActionStrategy(ActionStrategyInterface actionStrategy) {
        this.actionStrategy = actionStrategy;
    }

    /**
     * The cmdId is left unset, so each copy gets its own stored command.
     */
    protected void copyFrom(BaseAction template) {
        super.copyFrom(template);
        // A plain BaseAction template copies only the base state; the HttpAction fields keep the
        // values they have in a new or reset action.
        if (template instanceof HttpAction) {
            HttpAction t = (HttpAction) template;
            // The URL template and the strategy are shared with the template, not copied.
            URLTemplate = t.URLTemplate;
            commandClass = t.commandClass;
            link = t.link;
            external = t.external;
            escapeDynamicAttributeValues = t.escapeDynamicAttributeValues;
            scriptActivated = t.scriptActivated;
            actionStrategy = t.actionStrategy;
        }
    }

    /**
     * Restores the same defaults a new instance has.
     */
    protected void reset() {
        super.reset();
        cmdId = null;
        URLTemplate = null;
        commandClass = null;
        link = true;
        external = false;
        escapeDynamicAttributeValues = false;
        scriptActivated = false;
        actionStrategy = null;
    }
}
