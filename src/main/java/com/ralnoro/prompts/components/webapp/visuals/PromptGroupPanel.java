/*
 * Renders one group of prompts as HTML plus a script block, then recurses into its non-modal
 * subgroups. The constructor names the panel after its parent properties panel and creates header
 * labels. The first write builds the prompt components lazily through a component factory and
 * caches them per component model. Sibling and child group panels are shared through the parent's
 * group-panel map, keyed by group model, so each group is built once per parent. The cached
 * components persist across writes until cleanup clears them.
 */
package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.components.webapp.util.PromptComponentFactory;
import com.ralnoro.prompts.components.webapp.util.PromptComponentFactoryInterface;
import com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactoryInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.definitions.HyperlinkDefinition;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class render prompts and their groups.
 * <p>
 * The view is rendered through the "Prompt_Group_Panel" template.
 */
public class PromptGroupPanel extends BaseCompositeTransformation {
    
    /**
     * Fixed serialization id for this render peer.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Prefix for resource bundle lookups; combined with "resetToDefault.txt" it supplies the
     * default text of the reset label.
     */
    public static final String RB_KEY = "PromptGroupPanel.";

    /** Prefix to be added to each PromptGroupPanel instance */
    private static final String PROMPT_GROUP_PREFIX = "PG";
    /**
     * Inserted into the container id only for modal choice groups, so their containers can be told
     * apart from ordinary group containers.
     */
    private static final String MODAL_GROUP_PREFIX = "PMG_";

    /** Suffix of the panel container id */
    private static final String CONTAINER = "container";
    /** Keyword of the panel container id */
    private static final String CONTAINER_ID = "CONTAINER_ID";
    
    /** Variable Constants used for Dictionary entry for Transformations */
    public static final String RESET_TO_DEFAULT_LABEL = "RESET_TO_DEFAULT_LABEL";
    /**
     * Template dictionary and component keys; PROMPT_DEFINITIONS carries the concatenated HTML of
     * the prompts and of any inline modal choice groups.
     */
    public static final String GROUP_LABEL            = "GROUP_LABEL";
    public static final String PROMPT_DEFINITIONS     = "PROMPT_DEFINITIONS";
    
    /** Prompt component factory */
    private PromptComponentFactoryInterface promptComponentFactory;
    
    /** Panel model for this render peer */
    private PromptGroupPanelModelInterface _panelModel;
    
    /** Representing showonlyrequired mode */
    private boolean showOnlyRequired;
    
    /** Map representing components of this group panel, keyed by component model */
    private Map promptComponents;
    
    /** Content empty mode for this group panel */
    private boolean contentEmpty = true;
    
    /** Prompt properties panel */
    private PromptPropertiesPanel propertyPanel;
    
    /** Group label of this panel*/
    private Label groupLabel;

    /** Reset to default label of this panel*/
    private Label resetToDefaultLabel;

    /** Container id */
    private String containerId;

    /** Is this modal panel */
    private boolean modal;
    
    /**
     * Ordered list of rendered components, built on the first write; promptComponents is the
     * lookup cache by model, while this list fixes output order.
     */
    private List/*(PromptComponent)*/ components;
    
    /**
     * Constructor
     * 
     * @param panelModel
     * @param propertyPanel
     */
    public PromptGroupPanel(PromptGroupPanelModelInterface panelModel, PromptPropertiesPanel propertyPanel) {
        
        // propertyPanel must be assigned before the id, container id and header labels are
        // computed, since all of them read from it.
        this._panelModel = panelModel;
        this.propertyPanel = propertyPanel;
        this.showOnlyRequired = false;
        this.components = new ArrayList();
        this.promptComponents = new HashMap();
        this.setTemplateKey("Prompt_Group_Panel");
        this.setTemplateDictionary(new HashMap());
        // The id is the parent id plus "_PG" and the number of panels already registered, e.g.
        // parent "PP" with two registered panels gives "PP_PG2".
        this.setId(propertyPanel.getId() + "_" + PROMPT_GROUP_PREFIX + propertyPanel.getPromptGroupPanels().size());
        this.containerId = getUniqueContainerId();
        // Exposes the container id to the template so the rendered markup and the script object
        // share one element id.
        this.getTemplateDictionary().put(CONTAINER_ID, containerId);
        this.setModal(false);
        // Header labels are created here, but their text is only filled in by the locale-dependent
        // setup, which skips null labels.
        addComponents();
        this.setLocale(propertyPanel.getLocale());
    }

    /**
     * Add components under this group panel
     */
    private void addComponents() {
        
        // The root group may force its header even when the model hides the group label or reset
        // option.
        boolean display = displayGroupHeader(getPanelModel());
        //adding the group label
        if(getPanelModel().isGroupLabelVisible() || display){
            this.groupLabel = new Label();
            setComponent(GROUP_LABEL, groupLabel);
        }
        
        if(getPanelModel().isResetToDefaultsOptionVisible() || display){
            this.resetToDefaultLabel = new Label();
            setComponent(RESET_TO_DEFAULT_LABEL, resetToDefaultLabel);
        }
    }

    
    
    /**
     * Returns true only for the root group of the parent panel. With no subgroups, the root's
     * transparency decides. With subgroups, it is true only when every subgroup is transparent,
     * because the flag flips on the first non-transparent one and is then negated.
     */
    private boolean displayGroupHeader(PromptGroupPanelModelInterface groupModel){        
        if(groupModel != null && groupModel == getPromptPropertyPanel().getPanelModel().getRootGroupModel()){
            List groups = groupModel.getSubGroupModels();
            if(groups.isEmpty()){
                return groupModel.isTransparentGroup();
            }else{
                boolean allTransparent = false;
                for (Iterator itr = groups.iterator(); itr.hasNext();) {
                    PromptGroupPanelModelInterface group = (PromptGroupPanelModelInterface) itr.next();
                    if (!group.isTransparentGroup()) {
                       allTransparent = true;
                    }
                }
                return (!allTransparent);
            }
        }else{
            return false;
        }        
    }
    
    protected void setLocaleDependentProperties(Locale locale) {

        // Base class properties are set first, then this panel's labels.
        super.setLocaleDependentProperties(locale);

        _setLocaleDependentProperties(locale);
    }
    
    /**
     * Set locale dependent properties
     * @param currentLocale
     */
    private void _setLocaleDependentProperties(Locale currentLocale) {
        // A label that already has text keeps it, so text set elsewhere is not overwritten by a
        // locale change.
        if (this.resetToDefaultLabel != null && resetToDefaultLabel.getText() == null)
            resetToDefaultLabel.setText(RB.getStringResource(
                            RB_KEY, "resetToDefault.txt", currentLocale));
        
        // The group label shows the full path from the root, e.g. "General > Dates".
        if (this.groupLabel != null && groupLabel.getText() == null)
            groupLabel.setText(getPromptGroupLabel(getPromptPropertyPanel().getPanelModel().getRootGroupModel(), 
                    getPanelModel(), currentLocale));
        
    }
    
    /**
     * Obtain a unique container id which could be used to show or hide the
     * prompt group.
     * 
     * @return String
     */
    private String getUniqueContainerId() {

        // Builds parent id + "_PG" + model hash code + "_" [+ "PMG_"] + "container". For parent
        // "PP" and hash -123, the minus becomes an underscore, giving "PP_PG_123_container", or
        // "PP_PG_123_PMG_container" for a modal choice group.
        String hcVal;
        StringBuffer sb = new StringBuffer();
        sb.append(this.propertyPanel.getId()).append("_");
        sb.append(PROMPT_GROUP_PREFIX);

        Integer hc = new Integer(this.getPanelModel().hashCode());
        hcVal = hc.toString();
        // A minus sign is replaced so the id stays usable as an element and script identifier.
        if (hc.intValue() < 0)
            hcVal = hcVal.replace('-', '_');
        sb.append(hcVal);

        if (getPanelModel().isModalChoiceGroup()) {
            sb.append("_");
            sb.append(MODAL_GROUP_PREFIX);
        } else {
            sb.append("_");
        }

        sb.append(CONTAINER);

        return sb.toString();
    }
    
    
    /**
     * Add a prompt to this group panel
     * 
     * @param pcModel
     * @return PromptComponent
     * @throws IOException
     * @throws PromptValueNotFoundException
     */
    private PromptComponent addPrompt(PromptComponentModelInterface pcModel) throws IOException, PromptValueNotFoundException{
        // Components are cached by model, so repeated calls for one model return the same instance
        // and only the first creates one.
        PromptDefinitionInterface def = pcModel.getPromptDefinition();
        PromptComponent promptComponent = (PromptComponent) this.promptComponents.get(pcModel);
        if(promptComponent == null && !def.isHidden()) {
            promptComponent = (PromptComponent) 
                            getPromptComponentFactory().createComponent(pcModel, pcModel.getDynamicPromptValuesContext(), this);
            promptComponent.setRequest(getRequest());
            promptComponent.setResponse(getResponse());
            // The locale is set on the component only when the panel's locale differs from the
            // request's.
            if(!this.getLocale().equals(this.getRequest().getLocale())){
            	promptComponent.setLocale(this.getLocale());
            }
            // if parent (PromptPropertiesPanel) has a formObject, set it here on the component
            TransformationInterface tbean = promptComponent.getComponent("PROMPT_COMPONENT");
            // The parent's form object is handed on only to components whose inner
            // "PROMPT_COMPONENT" bean is a value picker.
            if(tbean instanceof ValuePicker){
                if ( this.getPromptPropertyPanel().getFormObject() != null ){
                    ((ValuePicker)tbean).setFormObject( this.getPromptPropertyPanel().getFormObject() );
                }
            }
            if(promptComponent == null){
                return null;
            }
            this.promptComponents.put(pcModel, promptComponent);
        }
        // The group panel is reassigned even for cached components, so a component reused by
        // another panel now points to the caller.
        promptComponent.setGroupPanel(this);
        return promptComponent;
    }
    

    
    /**
     * Get the panel model for this peer
     * 
     * @return PromptGroupPanelModelInterface
     */
    public PromptGroupPanelModelInterface getPanelModel() {
        return this._panelModel;
    }

    /**
     * Get the label of promt group with the complete path
     * 
     * @param parentGroup
     * @param promptGroup
     * @return String
     */
    private String getPromptGroupLabel(PromptGroupPanelModelInterface parentGroup, 
                    PromptGroupPanelModelInterface promptGroup, Locale locale) {
        // Labels along the path are joined with " > "; null labels become empty strings, and an
        // empty path yields "".
        String label = null;

        List path = this.getPathToPromptGroup(parentGroup, promptGroup);
        for (Iterator iter = path.iterator(); iter.hasNext();) {
            PromptGroupPanelModelInterface group = (PromptGroupPanelModelInterface) iter.next();
            if(label == null)
                label = replaceNull(group.getLabel());
            else
                label = label + " > " + replaceNull(group.getLabel());
        }
        return replaceNull(label);
    }

    /**
     * Obtain the path to the mentioned group 
     * 
     * @param parentGroup
     * @param promptGroup
     * @return List
     */
    private List getPathToPromptGroup(PromptGroupPanelModelInterface parentGroup, 
                    PromptGroupPanelModelInterface promptGroup) {
        List path = new ArrayList();
        getPathToPromptGroup(parentGroup, promptGroup, path);
        return path;
    }

    /**
     * Obtain the path to the mentioned group 
     * 
     * @param parentGroup
     * @param promptGroup
     * @param path
     */
    private void getPathToPromptGroup(PromptGroupPanelModelInterface parentGroup,
                    PromptGroupPanelModelInterface promptGroup, List path) {
        // When parent and target are the same group, the path is that single group.
        if (Util.equal(parentGroup, promptGroup))
            path.add(promptGroup);
        else  {
            
            // The parent is added unless it is the root group and the properties panel hides the
            // root.
            if(this.propertyPanel.isShowRootGroup() ||
                            (!this.propertyPanel.isShowRootGroup() && Util.unequal(parentGroup, 
                                            this.propertyPanel.getPanelModel().getRootGroupModel())))
                path.add(parentGroup);
            
            // Only the first child that is the target or contains it is followed; the recursion
            // then appends the rest of the path. If no child matches, the path ends with the
            // parent alone.
            List groups = parentGroup.getSubGroupModels();
            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                PromptGroupPanelModelInterface childGroup = (PromptGroupPanelModelInterface) iter.next();
                if (Util.equal(childGroup, promptGroup)) {
                    path.add(promptGroup);
                    return;
                } else if (hasPromptSubgroup(childGroup, promptGroup, true)) {
                    getPathToPromptGroup(childGroup, promptGroup, path);
                    return;
                }
            }
        }
    }


    /**
     * Return all subgroups of the panelmodel
     *
     * @param panelModel
     * @param listModel
     */
    private void getAllSubgroups(PromptGroupPanelModelInterface panelModel, List listModel) {

        // Modal and modal choice groups contribute none of their subgroups, so the search in
        // hasPromptSubgroup cannot see groups nested under them. A modal child is still listed
        // itself when its parent is not modal.
        if (!panelModel.isModalChoiceGroup() && !panelModel.isModalGroup()) {
            listModel.addAll(panelModel.getSubGroupModels());

            // Now add subGroups of each group
            addPromptGroupsToList(panelModel.getSubGroupModels(), listModel);
        }
    }

    /**
     * Adds all the child groups to the list of groups from the specified parent group.
     *
     * @param groups
     * @param listModel
     */
    private void addPromptGroupsToList(List/*(PromptGroupPanelModelInterface)*/ groups, List listModel) {

        // A null list of groups is skipped.
        if (groups != null) {
            for (Iterator iter = groups.iterator(); iter.hasNext();) {
                PromptGroupPanelModelInterface subPanelModel = (PromptGroupPanelModelInterface) iter.next();
                getAllSubgroups(subPanelModel, listModel);
            }
        }
    }

    /**
     * Utility method to check if the passed prompt group is a subgroup of the the parent panel. if
     * recursive, also checks the subgroups of the subgroups.
     *
     * @param parentGroup
     * @param promptGroup
     * @param recursive
     *
     * @return boolean
     */
    private boolean hasPromptSubgroup(PromptGroupPanelModelInterface parentGroup,
                    PromptGroupPanelModelInterface promptGroup, boolean recursive) {

        // A null target is never a subgroup. Otherwise all nested subgroups gathered by
        // getAllSubgroups are compared to the target with Util.equal.
        if (null == promptGroup){
            return false;
        } else {

            List subgroups = ListFactory.newList();
            getAllSubgroups(parentGroup, subgroups);

            for (Iterator iter = subgroups.iterator(); iter.hasNext();) {
                if (Util.equal((PromptGroupPanelModelInterface) iter.next(), promptGroup))
                    return true;
            }
        }

        return false;
    }

    /**
     * Replace null with a blank string
     * 
     * @param text
     * @return String
     */
    private String replaceNull(String text) {
        // Keeps label joining free of the text "null".
        if (text == null)
            return "";
        return text;
    }

    
    /**
     * @see com.ralnoro.servlet.tbeans.TransformationInterface#write(java.io.PrintWriter)
     */
    public void write(PrintWriter out) throws IOException {
    	// Reset on every write, so the empty state reflects only what happens after this call.
    	contentEmpty = true;
    	
    	// Invisible groups write nothing at all, including no script and no subgroups.
    	if(!com.ralnoro.prompts.components.webapp.util.Util.isGroupVisible(this.getPanelModel())){
    		return;
    	}
    	
    	if(this.resetToDefaultLabel != null){
    		// The reset link calls the parent's script object with this panel's id, e.g.
    		// "javascript:void( PP_Obj.resetToDefault('PP_PG2'))".
    		resetToDefaultLabel.setURL("javascript:void( " + getPromptPropertyPanel().getId() + "_Obj.resetToDefault('" + 
                this.getId() +"'))");
    	}    	
    	
    	// Components are built on the first write and reused after that, until cleanup empties the
    	// list.
    	if(components.isEmpty()){
    		components = addComponents(getPanelModel());
    	}
    	
    	StringBuffer componentsBuffer = new StringBuffer();
    	// Two JSON-like id arrays are built: optional prompts in jsParm and required prompts in
    	// reqComponentsParm. For optional a, b and required c, they become ["a","b"] and ["c"].
    	StringBuffer jsParm = new StringBuffer().append("[");
	    StringBuffer reqComponentsParm = new StringBuffer().append("[");
	    int i = 0 , j = 0;
	    
	    for(Iterator iter = components.iterator(); iter.hasNext();) {
	    	PromptComponent component = (PromptComponent) iter.next();
	    	
	    	if (!component.isRequired()) {
	    		if (i != 0) {
	    			jsParm.append(",");
	    		}
	    		jsParm.append("\"").append(component.getId()).append("\"");
	    		i++;
	    	} else {
	    		if (j != 0) {
                reqComponentsParm.append(",");
            	}
            	reqComponentsParm.append("\"").append(component.getId()).append("\"");
            	j++;	    		
	    	}
    		
	    	// Servlet objects are refreshed on each write, because cached components may hold
	    	// those of an earlier request.
	    	component.setRequest(getRequest());
	    	component.setResponse(getResponse());	    				
	    	componentsBuffer.append(component.toString());			
	    	
	    	//adding the modal groups for this component
	    	List/*(PromptGroupPanelModelInterface)*/ list = getPanelModel().getModalGroups(component.getPromptComponentModel());
	    	if(list != null){
	    		for (Iterator itr = list.iterator(); itr.hasNext();) {
                    Object modalGroupObj = itr.next();
                    if (modalGroupObj instanceof PromptGroupPanelModelInterface) {
                        
                        PromptGroupPanelModelInterface obj = (PromptGroupPanelModelInterface)modalGroupObj;
                        // A modal choice group is rendered inline after its component only when
                        // its choice value equals the component's current prompt value.
                        if (obj.isModalChoiceGroup() && obj.getModalChoiceGroupValue() != null
                                && obj.getModalChoiceGroupValue().equals(
                                                component.getPromptComponentModel().getPromptValue())) {
                            Map groupPanels = getPromptPropertyPanel().getPromptGroupPanels();
                            // Group panels are reused from the parent's map and created and
                            // registered only when absent.
                            PromptGroupPanel panel = (PromptGroupPanel) groupPanels.get(obj);
                            if (panel == null) {
                                panel = getPromptGroupPanelFactory().createGroupPanel(obj, getPromptPropertyPanel());
                                groupPanels.put(obj, panel);
                            }

                            // set the servlet objects.
                            panel.setRequest(getRequest());
                            panel.setResponse(getResponse());
                            
                            //append the html
                            componentsBuffer.append(panel.toString());
                        }
                    }
	    		}
	    	}
	    	
	    }
	    
	    reqComponentsParm.append("]");
	    // The template is written only after all prompt HTML is collected under
	    // PROMPT_DEFINITIONS.
	    getTemplateDictionary().put(PROMPT_DEFINITIONS,componentsBuffer.toString());
	    this.writeTemplate(this, null, out);
	    jsParm.append("]");
      //create the sas prompt group javascript object
        out.println(JavaScriptIncludeHandler.getStartScript());
        String jsObj = null;
        // The script object name uses the same hash code as the container id, with the minus
        // mapped to an underscore. Hash -123 gives "PP_PMG_123_Obj" for a modal group or
        // "PP_PG_123_Obj" otherwise.
        Integer hc = new Integer(this.getPanelModel().hashCode());
        String hcVal = hc.toString();
        if (hc.intValue() < 0)
            hcVal = hcVal.replace('-', '_');
        
        if (getPanelModel().isModalGroup()) {
            jsObj = this.getPromptPropertyId() + "_PMG" + hcVal  + "_Obj";
        }
        else{
            jsObj = this.getPromptPropertyId() + "_" + PROMPT_GROUP_PREFIX + hcVal  + "_Obj";
        }
        
        // The group label is escaped for JavaScript because it is placed inside a quoted string
        // literal.
        out.println(jsObj + " = new sas_PromptGroup('" + containerId + "','" + this.getPromptPropertyId() + "','" + Strings.escapeForJavaScript(this.getPanelModel().getLabel()) + "')");
        // Optional ids are passed both as optional components and as components; required ids are
        // passed only as components.
        out.println(jsObj + ".setOptionalPromptComponents (" + jsParm.toString() + ");");
        out.println(jsObj + ".addComponents (" + jsParm.toString() + ");");
        out.println(jsObj + ".addComponents (" + reqComponentsParm.toString() + ");");
        
        List groups = this.getPanelModel().getSubGroupModels();
        jsParm = new StringBuffer().append("[");
        // Lists each direct subgroup as parent id + "_" + its valid group name, comma separated,
        // e.g. ["PP_Dates","PP_Filters"].
        for(int size=groups.size(), k=0; k<size; k++) {
            jsParm.append("\"").append(propertyPanel.getId()).append("_").append(com.ralnoro.prompts.components.webapp.util.Util.getValidGroupName((PromptGroupPanelModelInterface) groups.get(k))).append("\"");
            if (k < groups.size() - 1)
                jsParm.append(",");
        }
        jsParm.append("]");
        out.println(jsObj + ".setGroups (" +  jsParm.toString() + ");");
        
        out.println(JavaScriptIncludeHandler.getEndScript(null));
        
        List subgroups = this.getPanelModel().getSubGroupModels();
        for (Iterator itr = subgroups.iterator(); itr.hasNext();) {
            PromptGroupPanelModelInterface subgroup = (PromptGroupPanelModelInterface) itr.next();
            // Modal and modal choice subgroups are only created and registered here, not written.
            // Modal choice groups appear inline above when their value matches.
            if (subgroup.isModalChoiceGroup() || subgroup.isModalGroup()) {
                PromptGroupPanel panel = (PromptGroupPanel)propertyPanel.getPromptGroupPanels().get(subgroup);
                if(panel == null) {
                    panel = getPromptGroupPanelFactory().createGroupPanel(subgroup, propertyPanel);
                    if(panel != null) {
                        panel.setModal(this.isModal());
                        panel.setRequest(getRequest());
                        panel.setResponse(getResponse());
                        propertyPanel.getPromptGroupPanels().put(subgroup, panel);
                    }
                }
            } else {
                // Non-modal subgroups are written recursively after this panel's script, and on
                // creation they inherit this panel's modal flag.
                PromptGroupPanel panel = (PromptGroupPanel)propertyPanel.getPromptGroupPanels().get(subgroup);
                if(panel == null) {
                    panel = getPromptGroupPanelFactory().createGroupPanel(subgroup, propertyPanel);
                    panel.setModal(this.isModal());
                    propertyPanel.getPromptGroupPanels().put(subgroup, panel);
                }
                
                // set the servlet objects.
                panel.setRequest(getRequest());
                panel.setResponse(getResponse());
                panel.write(out);
            }
        }
        
        // Runs after the subgroups are written.
        this.cleanUpResources();
    }   
    
    
    
    /**
     * Builds the components for the model's prompts in model order, skipping non-component items,
     * hidden definitions and hyperlink definitions. A prompt that throws is printed and left out,
     * so rendering continues. The result is appended to this.components, and that same list is
     * returned.
     */
    public List addComponents(PromptGroupPanelModelInterface panelModel){
        
        Map groups   = this.propertyPanel.getGroupsList();
        List componentModels = panelModel.getPromptComponentModels();
        
        for (Iterator itr = componentModels.iterator(); itr.hasNext();) {
            Object item = itr.next();
            
            if (item instanceof PromptComponentModelInterface){
                PromptComponentModelInterface pcm = (PromptComponentModelInterface) item;
                PromptDefinitionInterface definition = pcm.getPromptDefinition();                    
                
                if(!definition.isHidden()) {
                    try {
                        if(!(definition instanceof HyperlinkDefinition)) { // do not create a link
                            PromptComponent component = addPrompt(pcm);
                            components.add(component);
                        }
                    } catch (java.io.IOException e) {
                       e.printStackTrace();
                    } catch (PromptValueNotFoundException e) {
                       e.printStackTrace();
                    } 
                }
            }
        }
        //adding the list of prompts to the map against group id      
        groups.put(this.getId(),promptComponents);
        
        return components;
    }
    
    /**
     * Returns the content empty mode when only required prompts are shown,
     * false otherwise.
     * 
     * @return
     */
    public boolean isContentEmpty(){
        // The empty flag matters only in show-only-required mode; otherwise the panel never
        // reports itself empty.
        if (isShowOnlyRequired()){
            return contentEmpty;
        } else {
            return false;
        }
        
    }
    
    /**
     * Marks the content as not empty.
     */
    public void resetContent(){
        // Clears the empty flag that write sets at its start.
        contentEmpty = false;
    }
    
    /**
     * Returns true of false depending on showOnlyRequired flag for the panel.
     * 
     * @return
     */
    public boolean isShowOnlyRequired() {
        return showOnlyRequired;
    }

    /**
     * Set the showOnlyRequired parameter of the group
     * 
     * @param showOnlyRequired
     */
    public void setShowOnlyRequired(boolean showOnlyRequired) {
        this.showOnlyRequired = showOnlyRequired;
    }

    /**
     * Get the id for this property panel
     * 
     * @return String
     */
    public String getPromptPropertyId() {
        // The parent's id is the prefix for this panel's id, its container id and its script
        // object names.
        return this.propertyPanel.getId();
    }

    /**
     * Get the parent prompt property panel
     * 
     * @return PromptPropertiesPanel
     */
    protected PromptPropertiesPanel getPromptPropertyPanel() {
        return this.propertyPanel;
    }

    /**
     * Get the map representing the prompt components
     * 
     * @return Map 
     */
    public Map getPromptComponents(){
        return promptComponents;
    }

    /**
     * Set the modal mode
     * 
     * @param modal
     */
    public void setModal(boolean modal) {
        this.modal = modal;
    }

    /**
     * Get the modal mode
     * 
     * @return boolean
     */
    public boolean isModal() {
        // A modal choice group is always modal, whatever the flag says.
        if (getPanelModel().isModalChoiceGroup()) {
            return true;
        }
        return modal;
    }

    /**
     * Get the PromptComponentFactory
     * 
     * @return PromptComponentFactoryInterface
     */
    public PromptComponentFactoryInterface getPromptComponentFactory() {

        // Resolved once and then cached. The parent's factory is used if present, otherwise a
        // default PromptComponentFactory, so a factory set before the first call wins.
        if (this.promptComponentFactory == null) {
            this.promptComponentFactory = propertyPanel.getPromptComponentFactory();
            if (this.promptComponentFactory == null){
                this.promptComponentFactory = new PromptComponentFactory();
            }
        }
        
        return this.promptComponentFactory;
    }

    /**
     * set the PromptComponentFactory 
     * 
     * @param promptComponentFactory
     */
    public void setPromptComponentFactory(PromptComponentFactoryInterface promptComponentFactory) {
        this.promptComponentFactory = promptComponentFactory;
    }
    
    protected PromptGroupPanelFactoryInterface getPromptGroupPanelFactory() {

        // Not cached; the parent's current factory is used on every call.
        return this.getPromptPropertyPanel().getPromptGroupPanelFactory();
    }
    
    
    /**
     * cleans up components after being used for rendering to html
     * @param request
     */
    public void cleanup(HttpServletRequest request){
    	// Delegates to the session-based cleanup.
    	cleanup(request.getSession());
    }
    
    
    /**
     * cleans up components after being used for rendering to html
     * @param session
     */
    public void cleanup(HttpSession session){
    	// Cleans the base first, then each cached component. It then empties both the cache and
    	// the ordered list, so the next write rebuilds all components.
    	super.cleanup(session);
    	
    	Map components = getPromptComponents();
    	for (Iterator itr = components.keySet().iterator(); itr.hasNext();) {
    		PromptComponent component = (PromptComponent) components.get(itr.next());
    		component.cleanup(session);
    	}
    	components.clear();
    	this.components.clear();
    }
}
