package com.ralnoro.servlet.tbeans.dataselectors;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.dataselectors.HttpDataSelectorInterface;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.util.SimpleTemplate;

/**
 * Base class for Data Selectors that can be used as a selector within a SelectorContainer.
 *
 */
@SASScope("ALL")
public abstract class BaseDataSelector extends BaseCompositeTransformation
    implements AJAXControllerURLInterface, HttpDataSelectorInterface
{

    public BaseDataSelector() { }

    /**
     * Writes nothing here; subclasses that render output override this.
     */
    public void write(java.io.PrintWriter out) throws java.io.IOException { };

    /**
     * Replacing the request also refreshes the browser type from it; a null request keeps the
     * previously stored browser type instead of clearing it.
     */
    public void setRequest(javax.servlet.http.HttpServletRequest request) {
        super.setRequest(request);
        if ( request != null ) {
            com.ralnoro.servlet.util.ClientInfo client = new com.ralnoro.servlet.util.ClientInfo(request);
            browserType = client.getBrowserType();
        }
    }

    public void setButtonsVisible(boolean value) { this.buttonsVisible = value; }
    public boolean isButtonsVisible() { return buttonsVisible; }

     /**
       * Sets the data-specific <code>Object</code> that this <code>AbstractSelector</code> operates on.
       * @param selectormodel the data-specific <code>Object</code> that this <code>AbstractSelector</code> operates on.
       * @see #getSelectorModel
       */
    public void setSelectorModel(Object selectormodel) { 
        this.selectorModel = selectormodel; 
    } 

     /**
       * Gets the data-specific <code>Object</code> that this <code>AbstractSelector</code> operates on.
       * @return The data-specific <code>Object</code> that this <code>AbstractSelector</code> operates on.
       * @see #setSelectorModel
       */
    public Object getSelectorModel() 
    {
        return this.selectorModel; 
    } 

    @SASScope
    protected String getBrowserType() { return browserType; }

    @SASScope
    protected void setBrowserType(String value) { browserType = value; }

    public int getSelectorType() { return selectorType; }

    public void setSelectorType(int value) { selectorType = value; }

    public String getDefaultButtonAction() { return this.defaultButtonAction; }

    public void setDefaultButtonAction( String value ) { this.defaultButtonAction = value; }

    public void setSelectorId(String value) { this.selectorId = value; }

    public String getSelectorId() { return selectorId; }

    @SASScope
    public void setStyleClassPrefix( String styleClassPrefix ) {
        this.styleClassPrefix = styleClassPrefix;
    }

    @SASScope
    public String getStyleClassPrefix() {
        return styleClassPrefix;
    }

    public HttpActionProvider getActionProvider() { return actionProvider; }
    public void setActionProvider(HttpActionProvider provider) { this.actionProvider = provider; }

    public void setCommandId(String commandid) { this.commandId = commandid; }
    public String getCommandId() { return commandId; }

     /**
       * Return the name of the referring URI that "launched" the dialog.
       * @return the name of the referring URI
       */
    public String getReferringURI()
    {
        return referringURI;
    }

     /**
       * Set the name of the referring URI.
       * @param uri the name of the referring URI
       */
    public void setReferringURI(String uri)
    {
        this.referringURI = uri;
    }

     /**
       * Gets the name of the function that is called when the dialog is closed.
       */
    public String getClosingFunctionName() { return closingFunction; }

     /**
       * Sets the name of the function that is called when the selector
       * is closed.
       * @param closingFunctionName <code>String</code> name of the function that is called when the selector
       * is closed.
       */
    public void setClosingFunctionName(String closingFunctionName) { closingFunction = closingFunctionName; }

    /**
     * Returns the id (possibly) of the Viewer that should be refreshed when the OK button of this
     * Selector is pressed.
     * @return the id of the viewer that needs to be refreshed, or <CODE>null</CODE> if none (or unknown) is needed.
     */
    @SASScope
    public String getRefreshViewerId() {
        return refreshViewerId;
    }

    /**
     * Sets the id (possibly) of the Viewer that should be refreshed when the OK button of this
     * Selector is pressed.
     * @param refreshViewerId The id of the viewer that need to be refreshed, or <CODE>null</CODE>
     * if none (or unknown) is needed.
     */
    @SASScope
    public void setRefreshViewerId(String refreshViewerId) {
        this.refreshViewerId = refreshViewerId;
    }
    
    /**
     * Returns a script template that should be used to refresh the underlying Viewers as opposed to
     * using the "refreshViewerId" property.
     * @return A template object or <CODE>null</CODE> if none is required.
     */
    @SASScope
    public SimpleTemplate getRefreshScriptTemplate() {
        return refreshScriptTemplate;
    }

    /**
     * Sets a script template that should be used to refresh the underlying Viewers.
     * @param refreshScriptTemplate The template that should be used to initiate the refresh 
     * or <CODE>null</CODE>. The template should accept the following properties:
     * <DL>
     * <DT>key</DT><DD>A user defined object passed in to the "updateViewers" method.\n</DD>
     * <DT>selector</DT><DD>The selector object</DD>
     * </DL>
     */
    @SASScope
    public void setRefreshScriptTemplate(SimpleTemplate refreshScriptTemplate) {
        this.refreshScriptTemplate = refreshScriptTemplate;
    }

    /**
     * Method returns the AJAXControllerURL property with the 
     * following logic:
     * <ol>
     * <li>If the defined property is non-null then return it
     * <li>Else if there is a request object defined then return contextPath + default 
     * ajax rpc servlet
     * <li>Else return the current property value
     * </ol>
     * @return The ajax rpc servlet url.
     */
     @SASScope
     public String getAJAXControllerURL()
     {
         // An explicit URL always wins; only when none is set and a request exists is the default
         // built from the context path, e.g. context "/app" gives "/app/MethodInvocationServlet".
         // With neither, this returns null.
         if ( ajaxControllerURL == null && getRequest() != null ) {
             return getRequest().getContextPath() + "/MethodInvocationServlet";
         } else
             return ajaxControllerURL;
     }

    /**
     * The url of the servlet that handles the AJAX RPC invocations
     * @param ajaxControllerURL The url of the servlet
     */
    @SASScope
    public void setAJAXControllerURL(String ajaxControllerURL)
    {
        this.ajaxControllerURL = ajaxControllerURL;
    }


    private Object selectorModel = null;
    private com.ralnoro.util.SimpleTemplate refreshScriptTemplate = null;
    @SASScope
    protected String commandId;
    @SASScope
    protected HttpActionProvider actionProvider;
    @SASScope
    protected String referringURI;

    private boolean buttonsVisible = true;
    /**
     * -1 marks "no type set"; it matches none of the SELECTOR_* constants below.
     */
    private int selectorType = -1;
    /**
     * Starts as an empty string rather than null, so callers comparing the browser type before a
     * request is set do not meet null.
     */
    private String browserType = "";
    private String defaultButtonAction = null;
    private String selectorId;
    private String closingFunction;
    private String refreshViewerId;
    /**
     * Empty by default, so style class names carry no prefix until one is set.
     */
    private String styleClassPrefix = "";
    /**
     * Null means "derive from the request" in getAJAXControllerURL.
     */
    private String ajaxControllerURL = null;

    /**
     * Selector type codes stored through setSelectorType; 3 to 5 are the values defined here.
     */
    public static final int SELECTOR_EXPAND                 = 3;
    public static final int SELECTOR_EXTERNAL               = 4;
    public static final int EXTERNAL_CHILD_SELECTOR         = 5;
}
