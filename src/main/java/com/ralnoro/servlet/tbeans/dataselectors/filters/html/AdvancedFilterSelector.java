package com.ralnoro.servlet.tbeans.dataselectors.filters.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderInterface;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.commands.DynamicAttributeCommandInterface;
import com.ralnoro.commands.dataselectors.AdvancedFilterSelectorCommandFacade;
import com.ralnoro.dataselectors.ComponentSelectorInterface;
import com.ralnoro.dataselectors.CompositeSelectorInterface;
import com.ralnoro.dataselectors.DataSelectorInterface;
import com.ralnoro.dataselectors.SelectorCloseInterface;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.dataselectors.BaseDataSelector;
import com.ralnoro.servlet.tbeans.dataselectors.filters.timebased.olap.html.OLAPTimeBasedFilterSelector;
import com.ralnoro.servlet.tbeans.dataselectors.html.AbstractSelectorContainer;
import com.ralnoro.servlet.tbeans.dataselectors.qualifiers.html.QualifiersSelector;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.visuals.dataselectors.filters.PendingActionSelector;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Web tier advanced filter selector.
 */
@SASScope("ALL")
public class AdvancedFilterSelector extends AbstractSelectorContainer implements PendingActionSelector, CompositeSelectorInterface {

    static {
        JavaScriptIncludeHandler.addAlias(AdvancedFilterSelector.class,"ADVANCEDFILTERSELECTOR");
    }

    /** Sub-selectors for the filter sub-elements. */
    protected Map subSelectors;

    /** The panel. */
    @SASScope
    protected AdvancedFilterSelectorPanel dataSelectorPanel;
    
    /** Whether to allow the user to filter by an OLAP time-based filter. */
    private boolean allowOLAPTimeBasedFiltering = false; 

    /**
     * Constructs a new instance of AdvancedFilterSelector this will be
     * initialized with an default name.
     *
     * @see setId
     */
    public AdvancedFilterSelector(){
        this(null);
    }

    /**
     * Constructs a new AdvancedFilterSelector this will be initialized with an name according by the id param.
     *
     * @param id name of the Selector
     *
     * @see setId
     */
    public AdvancedFilterSelector(String id) {
        // A null id gets a generated name built from "afSel"; the panel and iframe ids below
        // derive from it, e.g. id "x" gives "x_panel" and "x_RSIFrame".
        super(id==null?Util.getName("afSel"):id);
        setVisible(true);
        dataSelectorPanel = new AdvancedFilterSelectorPanel(getId()+"_panel");
        HttpActionProvider ap = getActionProvider();
        dataSelectorPanel.setActionProvider(ap);
        // The map starts with capacity 1 because at most the time-based filter sub-selector is
        // added by this class.
        subSelectors = new HashMap(1);
        Object model = getSelectorModel();
        if(model != null){
            // The panel receives a model only when one already exists; otherwise setSelectorModel
            // supplies it later.
            dataSelectorPanel.setSelectorModel(model);
        }
        dataSelectorPanel.setFormObject(getFormObject());
        // The panel writes the shared form around its fields; this container writes none.
        dataSelectorPanel.setFormEnabled(true);
        dataSelectorPanel.setIframeName(getId()+"_RSIFrame");
        setDataSelectorPanel(dataSelectorPanel);
        setSelectorButtonIds(getId());
        setFormEnabled(false);
    }
    
    /**
     * Write the HTML code for this component
     * @param out The current PrintWriter object
     */
    public void write(PrintWriter out) throws IOException {
        // The includes come from the alias registered in the static block, so both must use the
        // same "ADVANCEDFILTERSELECTOR" string.
        JavaScriptIncludeHandler.writeIncludes(out, "ADVANCEDFILTERSELECTOR", getRequest());
        
        BaseButton okbtn = (BaseButton)getComponent("SELECTORCONTAINER_OK_BUTTON");
        // The OK button calls submit with the 'COMMIT' action on the script object named after the
        // panel id, passing the action provider's parameter prefix; Cancel does the same with
        // 'CANCEL'.
        okbtn.setOnClick(dataSelectorPanel.getId()+".submit( '', '', 'COMMIT', '"+getActionProvider().getParameterPrefix()+"');");
        
        BaseButton cancelbtn = (BaseButton)getComponent("SELECTORCONTAINER_CANCEL_BUTTON");
        cancelbtn.setOnClick(dataSelectorPanel.getId()+".submit( '', '', 'CANCEL', '"+getActionProvider().getParameterPrefix()+"');");
        
        super.write( out );
    }
    
    /**
     * Steers the filter selector to disable OLAP or OLAP specific features.
     * PendingActionSelector interface method.
     *
     * @param restrictOlap Indicates if OLAP specific features should be disabled.
     */
    public void setRestrictOlap(boolean restrictOlap) {
        dataSelectorPanel.setRestrictOlap(restrictOlap);
    }

    /**
     * Returns the pending action of the panel.
     * PendingActionSelector interface method. 
     *
     * @return Returns the pending action.
     */
    public String getPendingAction() {
        return dataSelectorPanel.getPendingAction();
    }

    /**
     * Sets the pending action of the panel.
     * PendingActionSelector interface method. 
     *
     * @param pendingAction The pending action.
     */
    public void setPendingAction(String pendingAction) {
        dataSelectorPanel.setPendingAction(pendingAction);
    }

    /**
     * Sets a sub selector.
     * CompositeSelectorInterface interface method.
     *
     * @param key The key to identify the sub selector.
     * @param component The sub selector.
     */
    public synchronized void setComponentSelector(DataSelectorInterface component, String key) {
        // A null key stores nothing, but a non-null component is still marked as a component
        // below. A repeated key replaces the earlier selector.
        if (key!=null) {
            subSelectors.put(key,component);
        }
        if ((component!=null) && (component instanceof ComponentSelectorInterface)) {
            ((ComponentSelectorInterface)component).setIsComponent(true);
        }
    }

    /**
     * Returns a sub selector.
     * CompositeSelectorInterface interface method.
     *
     * @param key The key to identify the sub selector.
     *
     * @return Sub selector related to the given key, null if no such selector exists.
     */
    public synchronized DataSelectorInterface getComponentSelector(String key) {
        DataSelectorInterface selector = null;
        if (key!=null) {
            selector = (DataSelectorInterface) subSelectors.get(key);
        }
        return selector;
    }

    /**
     * Sets the current HttpServletRequest to the selector and encapsulated selectors.
     * TransformationInterface interface method. 
     *
     * @param request The current HttpServletRequest.
     */
    public void setRequest(HttpServletRequest request) {
        super.setRequest( request );
        DataSelectorInterface subSelector = null;
        // Entries with a null selector, or one that does not implement
        // HttpActionProviderInterface, are skipped.
        Iterator subSelectorKeys = subSelectors.keySet().iterator();
        while (subSelectorKeys.hasNext()) {
            subSelector = getComponentSelector((String) subSelectorKeys.next());
            if ((subSelector!=null) && (subSelector instanceof HttpActionProviderInterface)) {
                ((HttpActionProviderInterface)subSelector).setRequest(request);
            }
        }
    }

    /**
     * Sets the current HttpServletResponse to the selector and encapsulated selectors. 
     * TransformationInterface interface method.
     *
     * @param response The current HttpServletResponse.
     */
    public void setResponse(HttpServletResponse response) {
        super.setResponse( response );
        DataSelectorInterface subSelector = null;
        Iterator subSelectorKeys = subSelectors.keySet().iterator();
        while (subSelectorKeys.hasNext()) {
            subSelector = getComponentSelector((String) subSelectorKeys.next());
            if ((subSelector!=null) && (subSelector instanceof TransformationInterface)) {
                ((TransformationInterface)subSelector).setResponse(response);
            }
        }
    }

    /**
     * Sets the ActionProvider to the selector and encapsulated selectors.
     *
     * @param ap The current ActionProvider.
     */
    public void setActionProvider(HttpActionProvider ap) {
        super.setActionProvider(ap);
        AbstractSelectorContainer subSelector = null;
        Iterator subSelectorKeys = subSelectors.keySet().iterator();
        while (subSelectorKeys.hasNext()) {
            // Every registered sub-selector must be an AbstractSelectorContainer, or this cast
            // throws ClassCastException; null entries are skipped.
            subSelector = (AbstractSelectorContainer) getComponentSelector((String) subSelectorKeys.next());
            if ( subSelector!= null) {
            	subSelector.setActionProvider(ap);
            }
        }
    }
 

    /**
     * Sets the current id to the selector and encapsulated selectors. 
     *
     * @param commandid The current id.
     */
    public void setCommandId(String commandid) {
        super.setCommandId(commandid);
        BaseDataSelector subSelector = null;
        Iterator subSelectorKeys = subSelectors.keySet().iterator();
        while (subSelectorKeys.hasNext()) {
            // Every registered sub-selector must be a BaseDataSelector, or this cast throws
            // ClassCastException.
            subSelector = (BaseDataSelector) getComponentSelector((String) subSelectorKeys.next());
            if ( subSelector!= null) {
            	subSelector.setCommandId(commandid);
            }
        }
    }
    

    /**
     * set the selector model. 
     * {@inheritDoc}
     * 
     * @param selectormodel The selector model.
    */
   public void setSelectorModel(Object selectormodel) {
       // The flag is reset on every call. It becomes true only when a request and an action
       // provider are present and the stored command is an AdvancedFilterSelectorCommandFacade, so
       // a later model set without that command turns it off again.
       setAllowOLAPTimeBasedFiltering(false);
       if (getRequest() != null && getActionProvider() != null ) {
           HttpActionProvider ap = getActionProvider();
           DynamicAttributeCommandInterface storedCommand = ap.getStoredCommand(getRequest());
           if( storedCommand instanceof AdvancedFilterSelectorCommandFacade){
               setAllowOLAPTimeBasedFiltering(true);
           }
           if (isAllowOLAPTimeBasedFiltering()){
               synchronized (this) {
                   // Built only once per selector: the key lookup inside this synchronized block
                   // means repeated setSelectorModel calls reuse the existing time-based
                   // sub-selector instead of adding another.
                   String subSelectorId = getId()+"_"+"otfsSel";
                   DataSelectorInterface subSelector = getComponentSelector("OLAP_TIME_BASED_FILTER_SELECTOR");
                   if (subSelector ==null){
                       // This stays null when the panel has no "AFS_QUALIFIER" component, and the
                       // sub-selector is then built without a remote script form.
                       Form qtRSForm = null;
                       QualifiersSelector qualifier = (QualifiersSelector) dataSelectorPanel.getComponent("AFS_QUALIFIER");
                       if (qualifier!=null){
                           TreeView qt = (TreeView)qualifier.getComponent("QUALIFIERSELECTOR_TREE");
                           qtRSForm = qt.getRemoteScriptForm();
                       }
                       /*
                        * create and add to this object a sub-selector with the id = [this id]_otfsSel 
                        */
                       OLAPTimeBasedFilterSelector otbSelector = new OLAPTimeBasedFilterSelector(subSelectorId, qtRSForm);
                       subSelector = otbSelector;
                       setComponentSelector(subSelector,"OLAP_TIME_BASED_FILTER_SELECTOR");
                       /*
                        * set the subSelector properties, copy them from this selector  
                        */
                       // its fields are posted with this selector's form
                       otbSelector.getDataSelectorPanel().setFormObject(getFormObject());
                       otbSelector.setRequest(getRequest());
                       otbSelector.setResponse(getResponse());
                       otbSelector.setActionProvider(getActionProvider());
                       otbSelector.setCommandId(getCommandId());
                   }
               }
           }

       }
       // The superclass receives the model only after any time-based sub-selector exists and is
       // registered.
       super.setSelectorModel(selectormodel);
   }
 
    
    /**
     * Close the selector and encapsulated selectors. 
     * SelectorCloseInterface interface method.
     */
    public void close() {
        // The container closes first, then every sub-selector that implements
        // SelectorCloseInterface.
        super.close();
        Object subSelector = null;
        Iterator subSelectorKeys = subSelectors.keySet().iterator();
        while (subSelectorKeys.hasNext()) {
            subSelector = getComponentSelector((String) subSelectorKeys.next());
            if ((subSelector!=null) && (subSelector instanceof SelectorCloseInterface)) {
            	((SelectorCloseInterface)subSelector).close();
            }
        }
    }
    
    /**
     * Returns whether filtering by an OLAP time-based filter is allowed.
     * 
     * @return true if OLAP time-based filtering is allowed.
     */
    @SASScope
    public boolean isAllowOLAPTimeBasedFiltering() {
        return allowOLAPTimeBasedFiltering;
    }

    /**
     * Sets whether filtering by an OLAP time-based filter is allowed.
     * 
     * @param allowOLAPTimeBasedFiltering true to allow OLAP time-based filtering.
     */
    @SASScope
    public void setAllowOLAPTimeBasedFiltering(boolean allowOLAPTimeBasedFiltering) {
        this.allowOLAPTimeBasedFiltering = allowOLAPTimeBasedFiltering;
    }

 
}
