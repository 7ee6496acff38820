/*
 * Extends the action-aware composite with container-based rendering and partial refresh. write
 * wraps the subclass's writeContent in a div whose id comes from getContainerId, while
 * writePartialRefresh sets the request and response and writes the same content without that div.
 * A write mode field records which kind of write is running and is reset, with resources cleaned
 * up, when either write ends. URL template, partial refresh actions and AJAX controller URL are
 * set here and pushed down recursively to child components; partial refresh actions install their
 * own URL template, so the two settings exclude each other.
 */
package com.ralnoro.servlet.tbeans;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.URLTemplateViewInterface;
import com.ralnoro.actionprovider.refresh.PartialRefreshActionsInterface;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Transformation class for those who support both the 
 * TransformationInterface and TransformationInterface2.
 *
 */
@SASScope()
public abstract class BaseActionCompositeTransformation2 extends BaseActionCompositeTransformation
    implements TransformationInterface2, URLTemplateViewInterface, AJAXControllerURLInterface, PartialRefreshActionsInterface {

    /**
     * Null unless set by setURLTemplate or installed by enabling partial refresh actions; at most
     * one of those two can own it at a time.
     */
    private SimpleTemplate URLTemplate;
    private boolean partialRefreshActionsEnabled = false;
    private String ajaxControllerURL = null;
    
    /**
     * The write mode is NOT_WRITING_MODE outside a write, FULL_WRITE_MODE during write and
     * REFRESH_WRITE_MODE during writePartialRefresh; subclasses read it through getWriteMode.
     */
    protected static final int NOT_WRITING_MODE = -1;
    protected static final int FULL_WRITE_MODE = 0;
    protected static final int REFRESH_WRITE_MODE = 1;
    
    private static final String COMPONENT_CONTAINER_SUFFIX = "_ComponentContainer";

    /**
     * Shared by all instances and created on first use by getLog.
     */
    private static CommonLoggerInterface _log = null;
    
    private int writeMode = NOT_WRITING_MODE;
    private TransformationInterface2 partialRefreshProxy;

    /**
     * @see com.ralnoro.servlet.tbeans.TransformationInterface2#getPartialRefreshProxy()
     */
    public TransformationInterface2 getPartialRefreshProxy()
    {
        return this.partialRefreshProxy;
    }
    /**
     * @see com.ralnoro.servlet.tbeans.TransformationInterface2#setPartialRefreshProxy(TransformationInterface2)
     */
    public void setPartialRefreshProxy(TransformationInterface2 partialRefreshProxy)
    {
        this.partialRefreshProxy = partialRefreshProxy;
    }

    
    /**
     * @see com.ralnoro.servlet.tbeans.TransformationInterface2#write(java.io.PrintWriter)
     */
    public void write(PrintWriter out) throws IOException {
        //write the base tags and delegate content rendering
        try{
            // The mode is set before the visibility check, so writeContent always sees
            // FULL_WRITE_MODE; an invisible component writes nothing.
            setWriteMode(FULL_WRITE_MODE);
            if(isVisible()){
                out.println("<div id=\"" + getContainerId() + "\" class=\"ComponentContainer\">");
                writeContent(out);
                out.println("</div>");
            }
        }catch(IOException ioe){
            getLog().error(ioe.getMessage(), ioe);
            throw ioe;
        }
        finally{
            // Runs on success and on any exception, including unchecked ones the catch does not
            // handle, so the mode never stays set after a write and resources are always cleaned
            // up.
            setWriteMode(NOT_WRITING_MODE);
            cleanUpResources();
        }
    }

    /**
     * @see com.ralnoro.servlet.tbeans.TransformationInterface2#writePartialRefresh(javax.servlet.http.HttpServletRequest, javax.servlet.http.HttpServletResponse, java.io.PrintWriter)
     */
    public void writePartialRefresh(HttpServletRequest request, HttpServletResponse response, PrintWriter out) throws IOException {
        //delegate content rendering without the container tags
        try{
            // No container div is written here; the content goes out bare, and its matching
            // container id is the one write emits.
            setWriteMode(REFRESH_WRITE_MODE);
            if(isVisible()){
                // Request and response are stored before writeContent runs, so content rendering
                // and lookups such as getAJAXControllerURL use this refresh request.
                setRequest(request);
                setResponse(response);
                writeContent(out);
            }
        }catch(IOException ioe){
            getLog().error(ioe.getMessage(), ioe);
            throw ioe;
        }
        finally{
            setWriteMode(NOT_WRITING_MODE);
            cleanUpResources();
        }
    }
    
    /**
     * @see com.ralnoro.servlet.tbeans.TransformationInterface2#getContainerId()
     */
    public String getContainerId(){
        // An id of "grid1" gives "grid1_ComponentContainer"; a null id gives the bare suffix
        // "_ComponentContainer".
        String id = getId();
        if(id == null){
            return COMPONENT_CONTAINER_SUFFIX;
        }
        return id + COMPONENT_CONTAINER_SUFFIX;
    }

    protected int getWriteMode(){
        return writeMode;
    }
    /**
     * invoked underneath each of the write methods to ensure the write mode is set correctly for each write.
     * @param writeMode The writeMode to set.
     */
    protected void setWriteMode(int writeMode){
        this.writeMode = writeMode;
    }

    /**
     * @throws IOException
     */
    abstract protected void writeContent(PrintWriter pw) throws IOException;

    protected void flushActionProvider()
    {
        HttpActionProvider actionProvider = getActionProvider();
        // Viewer commands are flushed only when a provider is set and flushing is enabled.
        if(actionProvider != null && isFlushEnabled()) {
            actionProvider.flushViewerCommands(this);
        }
    }

    /** 
     * Sets this transformation as the partial refresh proxy on the named component if the 
     * component implements {@link com.ralnoro.servlet.tbeans.TransformationInterface2}.
     * @param name the component key
     * @param component the proxy
     */
    protected void setPartialRefreshProxy(String name, TransformationInterface2 component) {
        // The component is looked up by name in this composite and made to use this object as its
        // partial refresh proxy when it implements TransformationInterface2; anything else is left
        // unchanged.
        Object o = getComponent(name);
        if(o instanceof TransformationInterface2){
            ((TransformationInterface2)o).setPartialRefreshProxy(this);
        }
    }
    

    public boolean isPartialRefreshActionsEnabled() {
        return partialRefreshActionsEnabled;
    }
    public void setPartialRefreshActionsEnabled(boolean partialRefreshActionsEnabled) {
        // Setting the current value again returns early, so no exception is thrown and children
        // are not visited.
        if (partialRefreshActionsEnabled == this.partialRefreshActionsEnabled)
            return;
        if (partialRefreshActionsEnabled) {
            // Enabling fails if a URL template was already set, because partial refresh needs its
            // own template in that field.
            if (URLTemplate != null)
                throw new IllegalStateException(
                    com.ralnoro.actionprovider.RB.getStringResource("BaseTransformation.", "partialRefreshActionsEnabledSetInvalid.txt")); //$NON-NLS-1$
            // route action URLs through the partial refresh action handler
            URLTemplate = new SimpleTemplate(
                    "javascript: void(sas.ajax.doAction('%AJAX_CONTROLLER_URL%QUERYSTRING&CLASS_PARAMETER=com.ralnoro.actionprovider.refresh.PartialRefreshActionHandler&refreshViewerId=%REFRESHVIEWERID&_referringURI=%REFERRINGURI'));");
        } else {
            // turn off; assigned directly since setURLTemplate rejects changes while partial refresh is enabled
            URLTemplate = null;
        }
        // The flag is stored before propagation, so children see the parent already in its new
        // state.
        this.partialRefreshActionsEnabled = partialRefreshActionsEnabled;
        
        // set partialRefreshActionsEnabled on all children that support partial refresh actions i.e. that are instanceof PartialRefreshActionsInterface
        setPartialRefreshActionsEnabledOnComponents(this, partialRefreshActionsEnabled);
    }
    private void setPartialRefreshActionsEnabledOnComponents(CompositeComponentInterface compositeComponent, boolean partialRefreshActionsEnabled) {
        Object child;
        Map children = compositeComponent.getComponents();
        if (children == null)
            return;
        Iterator iterator = children.keySet().iterator();
        while(iterator.hasNext()) {
            // A child implementing the interface gets the setter and is not descended into here;
            // only composites lacking the interface are walked recursively.
            child = children.get(iterator.next());
            if (child instanceof PartialRefreshActionsInterface)
                ((PartialRefreshActionsInterface)child).setPartialRefreshActionsEnabled(partialRefreshActionsEnabled);
            else if (child instanceof CompositeComponentInterface)
                setPartialRefreshActionsEnabledOnComponents((CompositeComponentInterface)child, partialRefreshActionsEnabled);
        }
    }
    
    /**
     * @return a simple template to use when writing out Action URIs
     */
    public SimpleTemplate getURLTemplate() {
        return URLTemplate;
    }
    
    /**
     * @param URLTemplate a simple template to use when writing out Action URIs
     * @throws IllegalStateException if actions can be refreshed through direct partial refresh
     * @see #isPartialRefreshActionsEnabled()
     */
    public void setURLTemplate(SimpleTemplate URLTemplate) {
        // A template, including null, is rejected while partial refresh actions are on, since that
        // mode owns the field.
        if (isPartialRefreshActionsEnabled())
            throw new IllegalStateException(
                    com.ralnoro.actionprovider.RB.getStringResource("BaseTransformation.", "urlTemplateSetInvalid.txt")); //$NON-NLS-1$
        this.URLTemplate = URLTemplate;
        // Children implementing URLTemplateViewInterface receive the template directly; other
        // composites are walked recursively.
        setURLTemplateOnComponents(this, URLTemplate);
    }
    private void setURLTemplateOnComponents(CompositeComponentInterface compositeComponent, SimpleTemplate URLTemplate) {
        Object child;
        Map children = compositeComponent.getComponents();
        if (children == null)
            return;
        Iterator iterator = children.keySet().iterator();
        while(iterator.hasNext()) {
            child = children.get(iterator.next());
            if (child instanceof URLTemplateViewInterface)
                ((URLTemplateViewInterface)child).setURLTemplate(URLTemplate);
            else if (child instanceof CompositeComponentInterface)
                setURLTemplateOnComponents((CompositeComponentInterface)child, URLTemplate);
        }
    }

    private static CommonLoggerInterface getLog(){
        if(_log == null){
           // Named after this class's package and shared by every instance.
           _log = LoggerRepository.getLogger(
               BaseActionCompositeTransformation2.class.getPackage().getName(), null);
        }
        return _log;
    }
    
    public String getAJAXControllerURL() {
        // When nothing was set and a request is present, the URL defaults to the context path plus
        // "/MethodInvocationServlet", for example "/app/MethodInvocationServlet"; the default is
        // not stored. With no request it returns null.
        if(this.ajaxControllerURL == null && getRequest() != null){
            return getRequest().getContextPath() + "/MethodInvocationServlet"; // use a default
        }
        return this.ajaxControllerURL;
    }
    public void setAJAXControllerURL(String ajaxControllerURL) {
        // Setting null brings back the default for this object, and the same value is pushed to
        // AJAX-aware children or through composites recursively.
        this.ajaxControllerURL = ajaxControllerURL;
        // set the ajaxUrl on all children that support ajax with the AJAXControllerURL.
        setAJAXControllerURLOnComponents(this, ajaxControllerURL);
    }
    private void setAJAXControllerURLOnComponents(CompositeComponentInterface compositeComponent, String ajaxControllerURL) {
        Map children = compositeComponent.getComponents();
        if (children==null)
            return;
        Iterator iterator = children.keySet().iterator();
        while(iterator.hasNext()) {
            Object child = children.get(iterator.next());
            if (child instanceof AJAXControllerURLInterface)
                ((AJAXControllerURLInterface)child).setAJAXControllerURL(ajaxControllerURL);
            else if (child instanceof CompositeComponentInterface)
                setAJAXControllerURLOnComponents((CompositeComponentInterface)child, ajaxControllerURL);
        }
    }

}
