/*
 * Renders a prompt-properties model as an HTML panel with an embedded JavaScript client object,
 * then answers that object's AJAX calls on the same server-side instance. The constructor builds
 * the navigation list, the expand/collapse image, an optional required-only checkbox and the AJAX
 * URL template. On first render, write creates the active group's panel, fills the template
 * dictionary and emits a script with the AJAX URL and the group container ids. Later calls enter
 * static processRequest, which finds the instance in the session manager under the id that
 * setRequest and setId keep registered. processRequestAction then routes the ajaxAction parameter
 * to group switching, value updates, reset to defaults or the list of unanswered required prompts,
 * all sharing the group panels cached by group model in promptGroupPanels.
 */
package com.ralnoro.prompts.components.webapp.visuals;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.prompts.InvalidPromptValueException;
import com.ralnoro.prompts.PromptValueNotFoundException;
import com.ralnoro.prompts.components.webapp.util.PromptComponentFactoryInterface;
import com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactory;
import com.ralnoro.prompts.components.webapp.util.PromptGroupPanelFactoryInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.DefaultPromptComponentModel;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptComponentModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptGroupPanelModelInterface;
import com.ralnoro.prompts.components.webapp.visuals.model.PromptPropertiesPanelModelInterface;
import com.ralnoro.prompts.definitions.MutableSelectableDefinitionInterface;
import com.ralnoro.prompts.definitions.PromptDefinitionInterface;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.datasource.DataSourceColumnItemListManager;
import com.ralnoro.servlet.tbeans.datasource.DataSourceColumnPicker;
import com.ralnoro.servlet.tbeans.datasource.DataSourcePicker;
import com.ralnoro.servlet.tbeans.datasource.DataSourceValidationException;
import com.ralnoro.servlet.tbeans.datasource.DataSourceValidationInterface;
import com.ralnoro.servlet.tbeans.form.BasePushButton;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.html.AjaxTreeView;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Image;
import com.ralnoro.servlet.tbeans.html.ValueListEditor;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.servlet.util.MethodInvocationServlet;
import com.ralnoro.text.Message;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.table.TableModel;

/**
 * Instances outlive a single request. The session registration made by setRequest and setId lets
 * later AJAX calls reach the same object, so fields such as promptGroupPanels, allGroupsList and
 * activeGroupModel carry state from the first write into those calls.
 */
public class PromptPropertiesPanel extends BaseCompositeTransformation implements AJAXControllerURLInterface 
{
	
	//
	// Public Constants
	//
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Prefix passed with keys such as showRequired.txt and error.txt when localized strings are
     * fetched for the checkbox label and for the generic error message.
     */
    public final static String RB_KEY = "PromptPropertiesPanel.";

    /**
     * Prefix used only by revertValue, together with the key revertingValue.fmt.txt, to build the
     * alert shown when a required value is restored.
     */
    public static final String RB_KEY2 = "BasePromptVisualEditor.";
    //
    // Request Parameters
    //
    private static final String PROMPT_PROPERTY_ID = "promptPropertyId";
    /**
     * Request parameter whose value processRequestAction matches against switchGroupPanel,
     * setPromptValues, resetToDefault and getRequiredPromptsWithoutValues. A missing value is
     * logged at debug level, and any other value does nothing.
     */
    private static final String AJAX_ACTION = "ajaxAction";
    
    /*
     * Form this panel is bound to
     */
    private Form formObject;

    /*
     *  controller url to delegate our ajax requests to
     */
    private String AJAXControllerURL;
	
    /*
     * Button we give control of updating
     */
    private TransformationInterface commitButton;
    
    /*
     * Array of ids to lock on page load
     */
    private String[] protectionIds;

    /*
     * Optional function to call to lock a page
     */
    private String protectPageFunctionName;

    /*
     * Boolean to enable default locking
     */
    private boolean defaultPageProtectionEnabled; 
    
    /*
     * Boolean to enable apply on focus
     */
    private boolean applyOnFocus;

    //
    // Private Members
    //
    private PromptGroupPanelModelInterface activeGroupModel;
    
    /*
     * Boolean to enable/disable apply button
     */
    private boolean applyButtonVisible;
    
    /**
     * Passed as the last argument of the client constructor call built in writeJavaScript; the
     * constructor starts it at false.
     */
    private boolean autoSize;
    
    // initialized by default
    private int numberOfListValuesDisplayed = 100; 
    //
    // Request Parameter Names
    //
    public static final String PROMPT_VALUE_REQUEST_PARM = "sas_promptValue";
    /**
     * Names the PromptComponent id to update. setPromptValues and setPromptValuesObject write
     * nothing when it is absent; the value itself arrives under PROMPT_VALUE_REQUEST_PARM.
     */
    public static final String PROMPT_NAME_REQUEST_PARM = "sas_promptName";
    //
    // Content Dictionary Keys
    //
    public static final String GROUPS_LIST_PANEL = "GROUPS_LIST_PANEL";
    /**
     * Registered only when the model holds a required prompt, so write reads this key with a null
     * check.
     */
    public static final String REQUIRED_CHECKBOX = "REQUIRED_CHECKBOX";
    /**
     * Key under which write registers groupPanel for the template. addComponents reads it first
     * and creates a new active panel only when nothing is registered yet.
     */
    public static final String GROUP_PANEL = "GROUP_PANEL";
    /**
     * Template dictionary key for the hidden per-group div placeholders that addComponents builds.
     */
    public static final String GROUP_PANEL_HOLDER = "GROUP_PANEL_HOLDER";
    public static final String MESSAGE_BOX = "MESSAGE_BOX";
    /**
     * Key for the expandCollapseBar image, whose image key, location and click handler
     * updateImages sets during write.
     */
    public static final String EXPAND_COLLAPSE_BAR = "EXPAND_COLLAPSE_BAR";
	//
    // Style Map Keys
    //
    public static final String PROMPTPROPERTIESPANEL_CONTAINER_STYLE = "PROMPTPROPERTIESPANEL_CONTAINER_STYLE";
    /**
     * Like the other style keys here, mapped by setupDefaultStyleMap to a default
     * ImmutableStyleInfo in the shared map that the constructor installs as the default map of
     * this panel's style map.
     */
    public static final String PROMPTPROPERTIESPANEL_GROUPS_CONTAINER_STYLE = "PROMPTPROPERTIESPANEL_GROUPS_CONTAINER_STYLE";
    public static final String PROMPTPROPERTIESPANEL_GROUP_LIST_CONTAINER_STYLE = "PROMPTPROPERTIESPANEL_GROUP_LIST_CONTAINER_STYLE";
    public static final String PROMPTPROPERTIESPANEL_EXPAND_BAR_STYLE = "PROMPTPROPERTIESPANEL_EXPAND_BAR_STYLE";
    public static final String PROMPTPROPERTIESPANEL_REQUIRED_GROUP_STYLE = "PROMPTPROPERTIESPANEL_REQUIRED_GROUP_STYLE";
    public static final String PROMPTPROPERTIESPANEL_NUMBER_OF_REQUIRED_GROUP_STYLE = "PROMPTPROPERTIESPANEL_NUMBER_OF_REQUIRED_GROUP_STYLE";
    //
    // Style Dictionary Keys
    //
    private static final String GROUP_PANEL_ID_KEY = "GROUP_PANEL_ID";
    //
    // Defaults
    //
    private static final String DEFAULT_AJAX_CONTROLLER_URL = "/MethodInvocationServlet";
    //
    // URL Template Keys
    //
    private static final String BASE_AJAX_URL = "BASE_AJAX_URL";
    /**
     * writeJavaScript fills this key with "?" when the controller URL has no "?" yet and with "&"
     * otherwise, so the fixed parameters of DEFAULT_AJAX_URL_TEMPLATE attach correctly. For
     * example, "/app/MethodInvocationServlet" takes "?" while "/app/ctl?x=1" takes "&". Together
     * with BASE_AJAX_URL and the panel id, the formatted template names this class and
     * processRequest, the static entry point that finds the panel by that id.
     */
    private static final String AJAX_URL_SUFFIX = "AJAX_URL_SUFFIX";
    //
    // Property Panel Columns
    //
 	private static final String EXPAND_COLLAPSE_COLUMN = "EXPAND_COLLAPSE_COLUMN";
    //
    // AJAX URL Template Definition
    //
    public static final String DEFAULT_AJAX_URL_TEMPLATE = new StringBuilder()
         .append("%")
         .append(BASE_AJAX_URL)
         .append("(%")
         .append(BASE_AJAX_URL)
         .append(")")
         .append("%")
         .append(AJAX_URL_SUFFIX)
         .append("(%")
         .append(AJAX_URL_SUFFIX)
         .append(")")
         .append("CLASS_PARAMETER")
         .append("=")
         .append(PromptPropertiesPanel.class.getName())
         .append("&")
         .append("METHOD")
         .append("=")
         .append("processRequest")
         .append("&")
         .append(PROMPT_PROPERTY_ID)
         .append("=")
         .append("%")
         .append(PROMPT_PROPERTY_ID)
         .toString();
    
    //
    // Child Objects
    //
    private PromptGroupPanel groupPanel;
    /**
     * Null unless the constructor found a required prompt. write syncs its selected state with the
     * active group panel's show-only-required flag.
     */
    private CheckBox requiredPromptCheckBox;
    /**
     * Always created; updateImages configures it on each write.
     */
    private Image expandCollapseBar;
    /**
     * Null when isGroupListVisible rejected the model. write reassigns it from the component map,
     * and getPromptGroupModel(request) uses its list model to map an index to a group.
     */
    private PromptGroupList groupList;
    // map of all group panels, keyed by panel model (resides in memory/contained in this class) 
    private Map promptGroupPanels;
    //
    // Delegates
    //
    private PromptPropertiesPanelModelInterface _panelModel;
    /**
     * Set through setImageLocation. getImageLocation falls back to the request's configured
     * location when this is null, while updateImages passes this field as it is.
     */
    private String imageLocation;
    /**
     * Read by getPromptComponent as a map from group name to a map whose values are
     * PromptComponents. It is created empty in the constructor and exposed by getGroupsList.
     */
    private Map groupsList;
    /**
     * Flattened group list that allGroups fills once, on the first addComponents while the list is
     * empty. Its first entry never becomes a placeholder div.
     */
    private List allGroupsList;
    /**
     * Read by addComponents to pick the active group and by writeJavaScript to pick where the id
     * list starts. It is also passed to groupList on each write.
     */
    private boolean showRootGroup; 
    private boolean showInvalidDependentPrompts;
    private boolean honor24HourLocale;
    /**
     * Valid name of the root group, computed once in the constructor. writeJavaScript sends it to
     * the client only when it is non-null.
     */
    private String defaultGroupName;

	private PromptComponentFactoryInterface promptComponentFactory;
    /**
     * Created lazily as a PromptGroupPanelFactory by its getter when never set. Every group panel
     * in this class is built through that getter.
     */
    private PromptGroupPanelFactoryInterface promptGroupPanelFactory;

  
    /**
     * Created in the constructor with DEFAULT_AJAX_URL_TEMPLATE. writeJavaScript refills its value
     * dictionary and formats it on every write.
     */
    private SimpleTemplate ajaxURLTemplate;
    
    // Default groups list style map and style keys for custom properties group list styles.
    private static final HashMap defaultStyleMap = new HashMap();
    //
    // Register JavaScript Object for this component
    //
    static
    {
        // Registers the alias that write later passes to JavaScriptIncludeHandler.writeIncludes,
        // tying this class's script includes to the string PROMPTPROPERTIESPANEL. The static block
        // runs once, when the class loads.
        JavaScriptIncludeHandler.addAlias(PromptPropertiesPanel.class, "PROMPTPROPERTIESPANEL");
    }

    
    /**
     * Fills the shared static defaults only while the map is empty. Because the method is
     * synchronized on the class, panels built at the same time fill it once, and later calls leave
     * it unchanged.
     */
    private static synchronized void setupDefaultStyleMap()
    {
    	if(defaultStyleMap.size() == 0)
    	{
    		defaultStyleMap.put(PROMPTPROPERTIESPANEL_CONTAINER_STYLE, new ImmutableStyleInfo("promptPropertiesPanelContainer"));
   		    defaultStyleMap.put(PROMPTPROPERTIESPANEL_GROUPS_CONTAINER_STYLE, new ImmutableStyleInfo("promptGroupsContainer"));
   		    defaultStyleMap.put(PROMPTPROPERTIESPANEL_GROUP_LIST_CONTAINER_STYLE, new ImmutableStyleInfo("promptGroupListContainer"));
   		    defaultStyleMap.put(PROMPTPROPERTIESPANEL_EXPAND_BAR_STYLE, new ImmutableStyleInfo("promptGroupListExpandBar"));
   		    defaultStyleMap.put(PROMPTPROPERTIESPANEL_REQUIRED_GROUP_STYLE, new ImmutableStyleInfo("promptRequiredGroupNodeText"));
   		    defaultStyleMap.put(PROMPTPROPERTIESPANEL_NUMBER_OF_REQUIRED_GROUP_STYLE, new ImmutableStyleInfo("promptRequiredGroupRequiredNumberText"));
    	}    	
    }    
    //
    // Constructors
    //
    public PromptPropertiesPanel(PromptPropertiesPanelModelInterface panelModel)     
    {
    	// Goes through the overridden setId, which touches the session manager only when a request
    	// is already set. Without a request, registration waits for the first setRequest.
    	setId(Util.getName("promptProperties"));
    	// Each instance gets its own dictionary; addComponents and write add the placeholder
    	// markup and the element ids that the template reads.
    	setTemplateDictionary(new HashMap());
    	setTemplateKey("Prompt_Properties_Panel");
    
        _panelModel = panelModel;
        promptGroupPanels = new HashMap();
        groupsList = new HashMap();
        allGroupsList = new ArrayList();
        // Defaults are: no auto sizing, invalid dependents shown, fast-click protection on, apply
        // on focus off, apply button shown, root group hidden and 24-hour locale honored. Each can
        // be changed through its setter before write.
        autoSize=false;
        setShowInvalidDependentPrompts(true);
        setDefaultPageProtectionEnabled(true);
        setApplyOnFocus(false);
        setApplyButtonVisible(true);
        setShowRootGroup(false); 
        setHonor24HourLocale(true);

        // add the navigation component
        if(isGroupListVisible(panelModel)){ //Just don't show the navtree if there are no groups.
            // The navigation list exists only when the root has at least one non-transparent
            // direct subgroup (see isGroupListVisible). Its id derives from the panel id, so panel
            // "p1" gives "p1_groupList".
            groupList = new PromptGroupList(panelModel.getRootGroupModel(),this);
            groupList.setId(getId() + "_groupList");
            setComponent(GROUPS_LIST_PANEL, groupList);
        }
        // expand/collapse column
        expandCollapseBar = new Image();
    	expandCollapseBar.setId(getId() + "_expandCollapseImage");
    	setComponent(EXPAND_COLLAPSE_BAR, expandCollapseBar);
		   
        // Created only when some prompt is required, which is why later code null-checks this
        // field before using it.
        if (com.ralnoro.prompts.components.webapp.util.Util.isRequiredPromptPresent(panelModel))
        {
            requiredPromptCheckBox = new CheckBox();
            requiredPromptCheckBox.setRequest(getRequest());
            requiredPromptCheckBox.setId(getId() + "_requiredCheckBox");
            setComponent(REQUIRED_CHECKBOX, requiredPromptCheckBox);
        }
        
        // The value dictionary starts empty. writeJavaScript fills BASE_AJAX_URL, AJAX_URL_SUFFIX
        // and the panel id key before each format.
        ajaxURLTemplate = new SimpleTemplate();
        ajaxURLTemplate.setTemplate(DEFAULT_AJAX_URL_TEMPLATE);
        ajaxURLTemplate.setValueDictionary(new HashMap());
        // Runs after requiredPromptCheckBox exists, so if the locale change reaches
        // _setLocaleDependentProperties, the checkbox label gets set.
        setLocale(panelModel.getLocale());
       
        // The shared defaults are filled before being installed. The cast assumes the inherited
        // style map is a MapWithDefaults.
        setupDefaultStyleMap();
        ((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);
        defaultGroupName = com.ralnoro.prompts.components.webapp.util.Util.getValidGroupName(panelModel.getRootGroupModel());
    }
    
    /**
     * Returns false when there is no root or the root has no subgroups. It returns true as soon as
     * one direct subgroup is not transparent, and false when every direct subgroup is transparent.
     * For example, subgroups [transparent, transparent] give false, and [transparent, plain] give
     * true.
     */
    private boolean isGroupListVisible(PromptPropertiesPanelModelInterface panelModel){
        if(panelModel.getRootGroupModel()==null) return false;
        
        if(panelModel.getRootGroupModel().getSubGroupModels().isEmpty()) return false;
        
        if(panelModel.getRootGroupModel().getSubGroupModels()!=null){
            List groups=panelModel.getRootGroupModel().getSubGroupModels();
            boolean transparentGroup=false;
            Iterator itr=groups.iterator();
            while(itr.hasNext()){ 
                PromptGroupPanelModelInterface group=(PromptGroupPanelModelInterface)itr.next();
                if(!group.isTransparentGroup()) return true; 
                transparentGroup=true;
            }
            return !transparentGroup;
        }
        return true;
    }
    
    // 
    // public methods
    //
    public PromptPropertiesPanelModelInterface getPanelModel()
    {
    	return _panelModel;
    }
    
    /**
     * Returns a record of all prompt group panels. These may not be visible on the page.
     */
    public Map getPromptGroupPanels()
    {
    	return promptGroupPanels;
    }
    
    /**
     * Matches groupId against the ids of cached group panels, not against group names, and returns
     * that panel's model. A group whose panel was never created gives null.
     */
    public PromptGroupPanelModelInterface getPromptGroupModel(String groupId)
    {
    	Map panels = getPromptGroupPanels();
    	Iterator itr = panels.keySet().iterator();
    	while(itr.hasNext())
    	{
    		PromptGroupPanel panel = (PromptGroupPanel)panels.get(itr.next());
    		if(panel.getId().equals(groupId))
    		{
    			return panel.getPanelModel(); 
    		}
    	}
    	return null;
    }
    
    /**
     * Returns a prompt group panel. Should only be called the first time a group panel is displayed.
     */
    private PromptGroupPanel addPromptGroupPanelForGroup(PromptGroupPanelModelInterface groupModel, boolean modal)
    {
    	PromptGroupPanel promptGroupPanel; 
    	
    	// A cached panel is reused with its content reset; otherwise the factory builds one, which
    	// is cached under the group model. Either way the modal flag is applied before returning.
    	if(promptGroupPanels.containsKey(groupModel))
    	{
    		promptGroupPanel = (PromptGroupPanel)promptGroupPanels.get(groupModel);
    		promptGroupPanel.resetContent();
    	}
    	else
    	{    	
    	   promptGroupPanel = getPromptGroupPanelFactory().createGroupPanel(groupModel, this);
    	   promptGroupPanels.put(groupModel,promptGroupPanel);
    	}
   
    	promptGroupPanel.setModal(modal);  
    	return promptGroupPanel;
    }

    @Override
    protected void setLocaleDependentProperties(Locale locale)
    {
    	// The base class sets its own locale properties first; the private helper then relabels
    	// the checkbox.
    	super.setLocaleDependentProperties(locale);
    	_setLocaleDependentProperties(locale);
    }
    
    private void _setLocaleDependentProperties(Locale currentLocale)
    {
    	if (requiredPromptCheckBox != null)  {
    		// The checkbox label comes from the showRequired.txt resource for the new locale;
    		// without a checkbox there is nothing to relabel.
    		requiredPromptCheckBox.setText(RB.getStringResource(RB_KEY,"showRequired.txt",currentLocale));
    	}
    }
     
    // A group without subgroups is transparent if it is marked so itself;
    // otherwise it is transparent if all of its subgroups are.
    private boolean isTransparent(PromptGroupPanelModelInterface groupModel){
        // A null group counts as transparent, through the final return.
        if(groupModel!=null){ 
            List groups=groupModel.getSubGroupModels();
            if(groups.isEmpty()){
                return groupModel.isTransparentGroup();
            }else{ 
                // Only the direct subgroups' own flags are read, not their descendants, and the
                // group's own flag is ignored once it has subgroups. So a group not flagged
                // transparent, whose single subgroup is flagged, returns true.
                boolean allTransparent = true;
                Iterator itr=groups.iterator();
                while(itr.hasNext()){ 
                    PromptGroupPanelModelInterface group=(PromptGroupPanelModelInterface)itr.next(); 
                    if(!group.isTransparentGroup()){ 
                        allTransparent = false;
                    }
                }                 
                return allTransparent;
            }
        }
        return true;
    }
    
    /**
     * Builds the state that write needs on first render: it picks the active group, creates and
     * caches its panel, collects all groups and builds the hidden placeholders. write calls it
     * while promptGroupPanels is empty; once the active panel is cached, later writes skip it.
     */
    protected void addComponents()
    {
    	if(groupList!=null){
    		// groupList receives the current request before the template writes it.
    		groupList.setRequest(getRequest());
    	}
    	
    	// add the rest of the prompt property panel to view later
        PromptGroupPanelModelInterface groupModel = getPanelModel().getRootGroupModel();
        
        // set current active group
        activeGroupModel = getPanelModel().getRootGroupModel();
        // With the root hidden, a root that is not transparent, holds no prompts of its own and
        // has subgroups is skipped, and its first subgroup becomes active. For example, root R
        // with no prompts and subgroups [A, B] makes A active.
        if(!isShowRootGroup() && activeGroupModel!=null && !isTransparent(activeGroupModel) && activeGroupModel.getPromptComponentModels().isEmpty() && !activeGroupModel.getSubGroupModels().isEmpty()){ 
            activeGroupModel = (PromptGroupPanelModelInterface)activeGroupModel.getSubGroupModels().get(0);
        }
        
        // Set up panel for current active group
        groupPanel = (PromptGroupPanel)getComponent(GROUP_PANEL);
        // A new active panel is made only when none is registered under GROUP_PANEL. It is cached
        // under the active model so that findPromptGroupPanel and getPromptGroupModel can find it
        // later.
        if(activeGroupModel != null 
          && groupPanel == null
          && promptGroupPanels.get(groupPanel) == null )
        {
           groupPanel = getPromptGroupPanelFactory().createGroupPanel(activeGroupModel,this);
           promptGroupPanels.put(activeGroupModel,groupPanel);
        }
        

        if (requiredPromptCheckBox != null)  {
        	// The click handler calls showRequired on the client object, which writeJavaScript
        	// names id + "_Obj".
        	requiredPromptCheckBox.setOnClick(getId() + "_Obj.showRequired(this)");
        }

        // Collects the non-modal direct subgroups of the active group. They are passed to
        // allGroups as the groups to ignore, so they and their subtrees stay out of allGroupsList.
        List groupsWritten = ListFactory.newList();
        List activeGroups = activeGroupModel.getSubGroupModels();
        Iterator itr = activeGroups.iterator();
        while (itr.hasNext())
        {
            PromptGroupPanelModelInterface group = (PromptGroupPanelModelInterface)itr.next();
            // Do not show modal groups.
            if (!group.isModalChoiceGroup() && !group.isModalGroup()) 
                groupsWritten.add(group);
        }
        
        // collect all groups.
        if(allGroupsList.size()==0){ 
            // allGroupsList persists on the instance, so it is collected only once even if this
            // method runs again.
            allGroups(groupModel.getSubGroupModels(),groupsWritten);
        }
        
        StringBuffer groupContainers = new StringBuffer();
        
        // the first group is skipped
        if(allGroupsList.size()>1){ 
            // The loop starts at 1, so the first collected group never gets a placeholder; with
            // one collected group or none, nothing is written.
            for(int i = 1; i < allGroupsList.size(); i++)
            {
                PromptGroupPanelModelInterface item = (PromptGroupPanelModelInterface)allGroupsList.get(i);
                // Now, ignore all modal groups.
                if(item!=groupModel &&  !item.isModalChoiceGroup() && ! item.isModalGroup())
                    groupContainers.append("<div id=\"")
                    	.append(getId())
                    	.append("_")
                    	.append(com.ralnoro.prompts.components.webapp.util.Util.getValidGroupName(item))
                    	.append("_container\" style=\"display:none;\"> " + item.getLabel() + "</div>\n");
            }
        }
        
        // The markup is stored under GROUP_PANEL_HOLDER for the template to insert.
        HashMap dict = getTemplateDictionary();
        dict.put(GROUP_PANEL_HOLDER, groupContainers.toString());
        setTemplateDictionary(dict);
    }

    /**
     * Walks depth-first, parent before children, appending each group that is neither already
     * present nor in ignoreGroups. An ignored group's subtree is not visited, and neither are the
     * subgroups of activeGroupModel. Membership uses equals, so equal models count as duplicates.
     */
    private void allGroups(List groups, List ignoreGroups){
        if(groups!=null){ 
            Iterator iter = groups.iterator(); 
            while(iter.hasNext()){ 
                PromptGroupPanelModelInterface group = (PromptGroupPanelModelInterface)iter.next(); 
                if(!allGroupsList.contains(group)){ 
                    if(!ignoreGroups.contains(group)){
                        allGroupsList.add(group);
                        
                        if(!group.equals(activeGroupModel))
                            allGroups(group.getSubGroupModels(),ignoreGroups);
                    }
                }
            }
        }
    }
    
    /**
     * Sets the bar to the Collapse_Left image and makes a click call navToggle on the client
     * object. writeJavaScript sends the client both collapse image URIs.
     */
    private void updateImages()
    {
    	if(expandCollapseBar != null)
    	{
    	   //Set up the image, will be for "Collapse"
    	   expandCollapseBar.setImageKey("Collapse_Left");
    	   expandCollapseBar.setImageLocation(imageLocation);
    	   expandCollapseBar.setOnClick(getId() + "_Obj.navToggle();");
    	}

    }

    /**
     * Writes the script includes, the optional fast-click protection, the template (with the group
     * panel, navigation list and checkbox) and then the client-object script. Any exception inside
     * the try is logged and swallowed, so a failure leaves only the output written up to that
     * point.
     */
    public void write(PrintWriter out) 
              throws IOException
    {

        try
        {
            // Nothing at all is written when the model has no root group.
            if (getPanelModel().getRootGroupModel() == null)
            	return;
               
            // if we haven't added any components yet, do so now
            if ( promptGroupPanels.isEmpty())
            	addComponents();
 
            // The commit button is only ever disabled here, when some required prompt is invalid;
            // the AJAX handlers later send setCommitButtonEnable to the client. Any commit button
            // that is not a Button is cast to BasePushButton, matching the two setCommitButton
            // overloads.
            TransformationInterface button = getCommitButton();
            if ( button != null 
                 && ! getPanelModel().isAllRequiredPromptsValid() )
            {
                if ( button instanceof Button)
                {
                   ((Button)button).setEnabled(false);
                }
                else
                {
                	((BasePushButton)button).setEnabled(false);
                }
            }
    
            HttpServletRequest request = getRequest();
            // Include scripts for the registered alias come before any panel markup.
            JavaScriptIncludeHandler.writeIncludes(out,"PROMPTPROPERTIESPANEL",request);
               
            //=========================
            // Write Content
            //=========================
            
            groupPanel.setRequest(request);
            // The active panel gets the current response and is registered under GROUP_PANEL just
            // before the template is written, so the template renders it.
            groupPanel.setResponse(getResponse());
            setComponent(GROUP_PANEL ,groupPanel); 
            updateImages();
            
            // The fast-click script is written ahead of the template output.
            if( isDefaultPageProtectionEnabled() )
            {
            	// write immediate locking code 
            	writeFastClickProtection(out);
            }
      
            // The checkbox mirrors the active panel's show-only-required state, which
            // switchGroupPanel sets from the requiredChecked parameter.
            PromptGroupPanel promptGroupPanel =  (PromptGroupPanel)getComponent(GROUP_PANEL);
            CheckBox cb = (CheckBox)getComponent(REQUIRED_CHECKBOX);
            if ( cb != null )
            {
	            if (promptGroupPanel.isShowOnlyRequired() )
	            {
	               cb.setSelected(true);
	            }
	            else
	                cb.setSelected(false);
            }
            
            // The root-group flag is pushed to the navigation list on every write, so setter
            // changes made after construction take effect.
            groupList = (PromptGroupList)getComponent(GROUPS_LIST_PANEL);
            if(groupList!=null){
                groupList.setShowRootGroup(isShowRootGroup());
            }

            //=========================
            // write out the contents 
            //=========================
            
            getTemplateDictionary().put(GROUP_PANEL_ID_KEY, this.getId() + "_group_panel");
            // Gives the template its element ids, for example "p1_group_panel", "p1_navcolumn" and
            // "p1_container" for panel "p1". The client script follows the template markup, and
            // cleanUpResources runs last.
            getTemplateDictionary().put(EXPAND_COLLAPSE_COLUMN, this.getId() + "_navcolumn");
            getTemplateDictionary().put("PANEL_CONTAINER", this.getId() + "_container");
            TemplateSupport.writeTemplate(this, null, out);
            writeJavaScript(out);
            cleanUpResources();

        }
        catch (Exception e)
        {
            LoggerRepository.getLogger(PromptPropertiesPanel.class.getName(), null).error(e.getMessage(), e);
        }      
    }

    /**
     * Builds one script block that constructs the client object named id + "_Obj". It then assigns
     * the object's URL, default group, protection settings, collapse images, checkbox setting and
     * apply settings.
     */
    protected  void writeJavaScript(PrintWriter out)
    {
    	StringBuffer sb = new StringBuffer();
    	sb.append( JavaScriptIncludeHandler.getStartScript() );
    	String scriptId= getId()+ "_Obj";

        // The controller URL is read again on each write, so a setAJAXControllerURL call made
        // after construction reaches the client.
        getAjaxURLTemplate().getValueDictionary().put(BASE_AJAX_URL, getAJAXControllerURL());
        if ( getAJAXControllerURL().indexOf("?") == -1 )
        {
        	getAjaxURLTemplate().getValueDictionary().put(AJAX_URL_SUFFIX, "?");
        }
        else
        {
        	getAjaxURLTemplate().getValueDictionary().put(AJAX_URL_SUFFIX, "&");
        }

        // The panel id fills the last placeholder, which getPromptPropertiesPanel reads back to
        // find this instance.
        getAjaxURLTemplate().getValueDictionary().put(PROMPT_PROPERTY_ID, getId());
        
        //
        // create a list of all the prompt object ids
        //
        StringBuffer parm = new StringBuffer().append("["); 

        // The id list starts at the first subgroup when the root is hidden and has no prompts, and
        // at the root otherwise. With the root shown, panel "p1" and groups whose valid names are
        // R (children A and B) and A (child A1) yield ["p1_R","p1_A","p1_A1","p1_B"]. The list
        // stays null when the root is hidden, has no prompts and has no subgroups.
        StringBuffer s = null;        
        if ( !showRootGroup
        	 && getPanelModel().getRootGroupModel().getPromptComponentModels().isEmpty()){
            List subgroupList = getPanelModel().getRootGroupModel().getSubGroupModels();
            if ( !subgroupList.isEmpty() ){ 
            	s = getGroupId((PromptGroupPanelModelInterface)subgroupList.get(0), parm);
            }
        }
        else{
        	s = getGroupId(getPanelModel().getRootGroupModel(), parm);
        }
        if ( s != null ){
        	s.append("]");
        }
        
        // create a channel of communication to this instance
        sb.append(scriptId)
          .append("= new sas_PromptPropertiesPanel(\"").append(getId()).append("\"");
          // The second argument is the commit button id, or the literal null when no button is
          // set.
          if ( getCommitButton() != null )
          {
              sb.append(", \"").append(getCommitButton().getId()+"\"");
          }
          else
          {
              sb.append(", null");
          }
          // Protection ids become a JavaScript array of quoted strings, so {"a","b"} gives
          // ["a","b"]. The comma test in each pass keeps a trailing comma off the last entry.
          if ( getProtectionIds() != null )
          {
        	  sb.append(", [");
        	  for( int i =0 ; i < getProtectionIds().length; i++ )
        	  {
        		  sb.append("\"").append(getProtectionIds()[i]).append("\"");
        		  if ( (getProtectionIds().length - 1) > i )
        		  {
        			  sb.append(",");
        		  }
        	  }
        	  sb.append("]");
          }
          else
          {
        	  sb.append(", null");
          }
          // The id array is passed only when one was built, so the constructor call has four or
          // five arguments, with autoSize always last, for example ("p1", null,
          // null,["p1_R"],false).
          if ( s != null )
          {
        	  sb.append(",").append(s.toString());
          }
          sb.append(",").append(isAutoSize());
          sb.append( ");\n" );
          
          // The formatted AJAX URL carries this class, processRequest and the panel id.
          sb.append(scriptId)
            .append(".url = \"").append( getAjaxURLTemplate().format() ).append("\";\n");
          
          if(defaultGroupName != null){
        	  sb.append(scriptId)
        	  	.append(".defaultGroupName = \"").append(defaultGroupName).append("\";\n");
          }
          // The configured string is inserted as the whole body of a one-argument function, so it
          // must be JavaScript statements and may refer to arg.
          if ( getProtectPageFunctionName() != null )
          {
             sb.append(scriptId)
               .append(".")
               .append("protectPageFunctionName = function(arg) {")
               .append(getProtectPageFunctionName())
               .append("};");
          }
          sb.append(scriptId)
            .append(".")
            .append("fastClickProtectionEnabled")
            .append(" = ")
            .append( isDefaultPageProtectionEnabled() )
            .append(";\n");
          
          // Both collapse image URIs come from the request's ComponentPropertyManager, so the
          // client holds both bar images.
          sb.append(scriptId)
            .append(".collapseLeftImage = \"")
            .append(ComponentPropertyManager.getInstance(getRequest()).getImageURI("Collapse_Left"))
            .append("\";\n");
          
          sb.append(scriptId)
            .append(".collapseRightImage = \"")
            .append(ComponentPropertyManager.getInstance(getRequest()).getImageURI("Collapse_Right"))
            .append("\";\n");
          
          // This flag is computed from the active group panel's model, while the constructor
          // decided whether the checkbox exists from the whole panel model.
          sb.append(scriptId)
          	.append(".setEnableRequiredCheckBox(")
          	.append( com.ralnoro.prompts.components.webapp.util.Util.isRequiredPromptPresent( groupPanel.getPanelModel() ) )
          	.append(");\n");
          
          sb.append(scriptId)
            .append(".setApplyOnFocus(")
            .append(isApplyOnFocus())
            .append(");\n");
          
          sb.append(scriptId)
            .append(".applyButtonVisible = ")
            .append(isApplyButtonVisible())
            .append(";\n");

          sb.append( JavaScriptIncludeHandler.getEndScript(null) ); 
          out.println( sb.toString() );
    }
    
    /**
     * Appends the quoted id of this group, then, for each subgroup, a comma followed by that
     * subgroup's ids, recursively. A tree thus becomes its depth-first id list. The method writes
     * into and returns the caller's buffer, which the caller has already opened with "[".
     */
    private StringBuffer getGroupId(PromptGroupPanelModelInterface model, StringBuffer sb){  
        sb.append("\"")
        	.append(getId())
        	.append("_")
        	.append(com.ralnoro.prompts.components.webapp.util.Util.getValidGroupName(model))
        	.append("\"");
        List subgroups = model.getSubGroupModels();
        Iterator iter = subgroups.iterator();
        while(iter.hasNext()){
            PromptGroupPanelModelInterface subgroup =(PromptGroupPanelModelInterface) iter.next();
            getGroupId(subgroup, sb.append(","));
        }
        return sb;
    }

    /**
     * The emitted script calls the fast-click manager only if it is defined as a function. It
     * passes the literal text Processing, which is not looked up by locale.
     */
    private void writeFastClickProtection(PrintWriter out) throws IOException
    {
        out.println( JavaScriptIncludeHandler.getStartScript() );
    	String processText = "Processing";
        out.println (" if ( "
                + "sas_FastClick_createFastClickManager != null" 
                + " && "
                + "typeof sas_FastClick_createFastClickManager == 'function' ) " );
        out.println( " { "  );
        out.println( " sas_FastClick_createFastClickManager(null,\"" + processText + "\");" );
        out.println( " } "  );
        out.println( JavaScriptIncludeHandler.getEndScript(null) );
    
    }

 
    /**
     * An explicitly set location wins; otherwise the configured location for the current request
     * is returned, which needs a request to be set.
     */
    public String getImageLocation() 
    {
    	if ( imageLocation != null )
    	{
    		return imageLocation;
    	}
		else
		{
			return ComponentPropertyManager.getInstance(getRequest()).getImageLocation();
		}
	}

	/**
	 * A trailing '/' is added only when the value contains no '/' at all. So "images" becomes
	 * "images/", "a/images" is kept as it is, and null is stored as null.
	 */
	public void setImageLocation(String imageLocation) 
	{
	    if ( imageLocation != null 
	    	 && imageLocation.lastIndexOf('/') == -1)
	    {
	    	StringBuffer sb = new StringBuffer(imageLocation);
	        sb.append('/');
	        this.imageLocation = sb.toString();
	      
	    }
	    else
	    {
            this.imageLocation = imageLocation;
	    }
	}
		
    
    /**
     * Looks the group up by name in groupsList, logging a warning and returning null when it is
     * absent. It then scans that group's components for the one whose id equals componentId;
     * callers check componentId for null first.
     */
    private PromptComponent getPromptComponent(String componentId, String groupName)
    {
    	
    	Map m = (Map)getGroupsList().get(groupName);
    	if ( m == null )
        {
             LoggerRepository.getLogger(
                                    PromptPropertiesPanel.class.getName(),
                                       null
                                  )
                             .warn("PromptGroup "+ groupName + " is not found.");
            return null;
        }
    	Iterator itr = m.keySet().iterator();
    	while(itr.hasNext()){ 
    		PromptComponent pc = (PromptComponent)m.get(itr.next());
    		if( componentId.equals(pc.getId()) )
    			return pc;
    	}
    	return null;
    }    
    
    /**
     * Counts the prompts in this group only, not its subgroups, that are required and still have a
     * null value. For three prompts, two of them required and one of those answered, the result is
     * 1.
     */
    private int getRequiredPromptCount(PromptGroupPanelModelInterface group)
    {
        int numRequired = 0;
        Collection promptComponentModels =  group.getPromptComponentModels();
        if (promptComponentModels != null && promptComponentModels.size() > 0)
        {
            Iterator pItor = promptComponentModels.iterator();
            while (pItor.hasNext())
            {
                PromptComponentModelInterface  pcModel =(PromptComponentModelInterface)pItor.next();
                
                if( pcModel.getPromptDefinition() != null 
                    && pcModel.getPromptDefinition().isRequired()
                    && pcModel.getPromptValue() == null)
                {
                   numRequired++;
                } 
            }
        }
        
        return numRequired;
    }
    
    /**
     * Only required prompts affect the label. The method writes a non-breaking-space span, then a
     * script calling updateGroupLabel with the group's remaining count and valid name, for example
     * p1_Obj.updateGroupLabel(1, "G");
     */
    private void updateGroupLabel(PrintWriter out, PromptComponent promptComponent){
        PromptDefinitionInterface def = promptComponent.getPromptDefinition();
        if(def.isRequired()){
            out.print("<span");
            out.print(">");
            out.print("&#160;");
            out.println("</span>");
            out.println( JavaScriptIncludeHandler.getStartScript() );
            out.print(getId() + "_Obj.updateGroupLabel(");
            out.println(getRequiredPromptCount(promptComponent.getGroupPanel().getPanelModel()) 
                     + ", \"" 
                     + com.ralnoro.prompts.components.webapp.util.Util.getValidGroupName(promptComponent.getGroupPanel().getPanelModel())
                     + "\");");
            out.println( JavaScriptIncludeHandler.getEndScript(null) );
        }
        
    }
    
    /**
     * Request and response go to the component before updatePromptValue. The value it receives was
     * already read from the widget, not taken from the raw request parameter.
     */
    private void updateComponent(HttpServletRequest request, HttpServletResponse response, PromptComponent promptComponent, Object value) throws PromptValueNotFoundException, InvalidPromptValueException 
    {        
        promptComponent.setRequest(request);
        promptComponent.setResponse(response); 
        promptComponent.updatePromptValue(request, value);
    }
    
    /**
     * Turns each row into one list entry: column 0 when it holds a ValueItem or the table has a
     * single column, otherwise column 1. An empty table yields null, not an empty list, and a
     * two-column row ("k", "v") of plain strings contributes "v".
     */
    private List converTableModelToList(TableModel model){
        int rowCount = model.getRowCount();
        int colCount = model.getColumnCount();        
        if(rowCount == 0){ 
            return null;
        }
        
        List items = ListFactory.newList();
        for(int i = 0; i < rowCount ; i++ ){
            if(model.getValueAt(i,0) instanceof ValueItem || colCount == 1){ 
                items.add(model.getValueAt(i,0));
            }
            else if (colCount > 1){ 
                items.add(model.getValueAt(i,1)); 
            }
        }
        return items;
    }
    /**
     * Writes a spacer span and a script that sets validationFailed on the client object and shows
     * an alert. The alert text is the localized reverting message for the prompt's label, escaped
     * for JavaScript. The component is then rewritten.
     */
    private void revertValue(PrintWriter out, PromptComponent promptComponent) throws IOException{
        out.print("<span");
        out.print(">"); 
        out.print("&#160;");
        out.println("</span>");                                
        out.println( JavaScriptIncludeHandler.getStartScript() );
        String message = Message.format( com.ralnoro.prompts.visuals.swing.RB.getStringResource(RB_KEY2
                                                       ,"revertingValue.fmt.txt"
                                                       ,promptComponent.getLocale()
                                                       ) ,
                                         promptComponent
                                         .getPromptComponentModel()
                                         .getPromptDefinition()
                                         .getPromptLabel(promptComponent.getLocale()));
        out.println(getId()+"_Obj.validationFailed = true; ");
        out.println("alert(\"" + Strings.escapeForJavaScript(message) +  "\");");
        out.println( JavaScriptIncludeHandler.getEndScript(null) );
        promptComponent.write(out);
    }
    

    /**
     * Handles setPromptValues when serverUpdate is true. The value is read from the server-side
     * state of the component's PROMPT_COMPONENT widget, case by widget type, instead of from the
     * raw request text, and is then pushed through updateComponent.
     */
    public void setPromptValuesObject(HttpServletRequest request, HttpServletResponse response) throws IOException

    {
        // The response is plain text carrying markup and script fragments.
        response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
        String componentId = request.getParameter(PROMPT_NAME_REQUEST_PARM);
        
        if ( componentId != null )
        {
            setRequest(request);
            setResponse(response);           
            // The group-name request parameter selects which map in groupsList is searched for the
            // component.
            PromptComponent promptComponent =  getPromptComponent(componentId, request.getParameter("sas_groupName"));
                        
            // An unknown component gives an empty response.
            if ( promptComponent == null )
	        {
	            return;
	        }
                
            PrintWriter out = response.getWriter();
            TransformationInterface valueComponent= promptComponent.getComponent("PROMPT_COMPONENT");
            TableModel model = null;
            Object value = null;
            // get value
            if(valueComponent instanceof DataSourcePicker){ 
              // A DataSourcePicker is validated against the raw value first. On failure,
              // writeMessage reports it and the method returns without updating the model or the
              // dependents. A picker that does not implement the validation interface leaves value
              // null.
              DataSourcePicker dsp = (DataSourcePicker)valueComponent;
              if( valueComponent instanceof  DataSourceValidationInterface){ 
                  try {
                     ((DataSourceValidationInterface) valueComponent).validate(request
                    		 												   .getParameter(PROMPT_VALUE_REQUEST_PARM)
                    		 												   ,promptComponent
                    		 												    .getLocale());
                     out.print("<span");
                     out.print(">");
                     out.print("&#160;");
                     out.println("</span>");
                     String parmValue = request.getParameter(PROMPT_VALUE_REQUEST_PARM);
                     // A null, empty or whitespace-only parameter leaves value null; any other
                     // value is resolved by the picker to a data source.
                     if(parmValue!=null && !parmValue.trim().equals(""))
                         value = dsp.getDataSource(parmValue);
                     
                     out.println( JavaScriptIncludeHandler.getStartScript() );
                     // The client value is updated only when a data source was resolved.
                     if(value!=null) 
                          out.println(valueComponent.getId()+"_Obj.setValue(\""+Strings.escapeForJavaScript(value.toString())+"\");");
                     out.println( JavaScriptIncludeHandler.getEndScript(null) );
                      
                  } catch (Exception e) {
                      writeMessage(out,e.getLocalizedMessage(),promptComponent);
                      return;
              	}
              }
            }else if(valueComponent instanceof DataSourceColumnPicker){ 
              // A column picker in single selection reads one item from its choice control;
              // otherwise it collects every row of its item list manager.
              DataSourceColumnPicker dscp = (DataSourceColumnPicker)valueComponent; 
              // single selection
              if(dscp.getSelectionType()==DataSourceColumnPicker.SINGLE_SELECTION){ 
                  TransformationInterface dataSourceComponent = dscp.getComponent("DATASOURCECOLUMN_CHOICEBOX");
                  if(dataSourceComponent instanceof ValuePicker ){ 
                      PromptDefinitionInterface pdi =  promptComponent.getPromptDefinition();
                      // Minimum and maximum value counts are copied from the definition only when
                      // it is a MutableSelectableDefinitionInterface.
                      if(pdi instanceof MutableSelectableDefinitionInterface){
						     MutableSelectableDefinitionInterface msdi =  (MutableSelectableDefinitionInterface)pdi;                                                                        
	                         ((ValuePicker)dataSourceComponent).setMaximumValueCount(msdi.getMaximumValueCount()); 
	                         ((ValuePicker)dataSourceComponent).setMinimumValueCount(msdi.getMinimumValueCount());                                                
                       }
                      

                      ChoiceBox cb  = (ChoiceBox)((ValuePicker)dataSourceComponent).getComponent(ValuePicker.VALUEPICKER_SOURCE_COMPONENT);                                                
                      // prefer the index sent with the request
                      String index = request.getParameter("sas_selectedIndex");
                      int selectedIndex;
                      // The index sent by the client wins over the server-side selection.
                      // Integer.parseInt throws NumberFormatException on a non-numeric index, and
                      // because this happens before the try block below, the exception leaves the
                      // method.
                      if(index!=null)
                          selectedIndex=Integer.parseInt(index);
                      else //Just in case...
                      	  selectedIndex = cb.getSelectedIndex();
                      value = cb.getModel().getElementAt(selectedIndex);
                  }
                  else if ( dataSourceComponent instanceof ChoiceBox )
                  {
                      String index = request.getParameter("sas_selectedIndex");
                      // Applies the same index preference to a plain ChoiceBox held directly by
                      // the column picker.
                      int selectedIndex = 0;
                      if(index!=null)
                          selectedIndex=Integer.parseInt(index);
                      else //Just in case...
                      	  selectedIndex = ((ChoiceBox)dataSourceComponent).getSelectedIndex();
                      value = ((ChoiceBox)dataSourceComponent).getModel().getElementAt(selectedIndex);
                      /*
                       * An item with an empty value counts as no value
                       */
                      if (value instanceof ValueItem 
                    	  && (((ValueItem)value).getValue() == null 
                    		  || ((ValueItem)value).getValue().equals("")) )
                      {
                          value = null;
                      }
                  }
              }
              else{ 
                
                // In multiple selection, the item list manager's table model is converted row by
                // row, so an empty list gives null.
                DataSourceColumnItemListManager ilm = (DataSourceColumnItemListManager)dscp.getComponent("DATASOURCECOLUMN_ITEMLISTMANAGER");
                value = converTableModelToList((TableModel)ilm.getModel());
              }

            }
            else if(valueComponent instanceof ValuePicker){ 
                
                    // we need the ajax tree's selected value
                    ValuePicker valuePicker = (ValuePicker)valueComponent;
                    // single selection
                    if(valuePicker.getSelectionMode()==ValuePicker.SINGLE_SELECTION){
                        // Single selection uses the user object of the node that findNode returns
                        // for the raw request value, or null when there is no such node.
                        TransformationInterface src = valuePicker.getComponent(ValuePicker.VALUEPICKER_SOURCE_COMPONENT);
                        if(src instanceof AjaxTreeView ){ 
                           AjaxTreeView view  = (AjaxTreeView)src;                        
                           TreeNode node = (TreeNode)view.findNode(request.getParameter(PROMPT_VALUE_REQUEST_PARM));                         
                           
                           // we need the valueItem value displayed.
                           value =  (node==null?null:node.getUserObject()); 
                        }
                    }
                    else{ 
                     // Multiple selection reads the picker's target ValueListEditor and converts
                     // it row by row.
                     ValueListEditor vle = (ValueListEditor)((ValuePicker)valueComponent).getComponent(ValuePicker.VALUEPICKER_TARGET_COMPONENT);
                     value = converTableModelToList((TableModel)vle.getModel());
                    }
            }
            else if(valueComponent instanceof ValueListEditor) 
            {  
                 // A bare ValueListEditor is converted the same way; any other widget type leaves
                 // value null.
                 model = (TableModel)((ValueListEditor)valueComponent).getModel();
                 value = converTableModelToList(model);
            }
            try
            {
                // After the update, revertValue runs for a required prompt that has a default when
                // the submitted value is null but the model still holds a value afterwards. In
                // that case the client is told the value was restored.
                updateComponent(request, response, promptComponent, value);
                // make sure that a value has been added
                if ( promptComponent.isRequired() 
                	 && promptComponent.getPromptComponentModel().getPromptDefinition().isDefaultValueSet()
                	 && value == null
                	 && promptComponent.getPromptComponentModel().getPromptValue() != null ){
                	revertValue(out, promptComponent);
                                        
                }
            }
            catch (PromptValueNotFoundException e)
            {
            	// Value errors are reported through writeMessage, which also restores the widget
            	// from the model.
            	writeMessage(out,e.getLocalizedMessage(), promptComponent);
            }
            catch (InvalidPromptValueException e)
            {
            	
            	writeMessage(out,e.getLocalizedMessage(), promptComponent);
            }
            catch (Exception e) 
            {
               // An exception without a message is logged and replaced by the localized error.txt
               // text in the request's locale.
               if ( e.getLocalizedMessage() != null )
               {
           	      writeMessage(out,e.getLocalizedMessage(), promptComponent);
               }
               else
               {
            	   LoggerRepository.getLogger(
  	                            PromptPropertiesPanel.class.getName(),
  	                               null
  	                          ).error(e.getMessage(), e);

                  
            	   writeMessage(out,
                      RB.getStringResource(RB_KEY,
                                           "error.txt",
                                           request.getLocale()),
                      promptComponent);
               }
            }
            
            // Always true here, because a null component returned earlier. This block runs after a
            // successful update and after a reported error alike.
            if ( promptComponent != null )
            {
                // The client's commit button follows whether every required prompt in the whole
                // panel model is now valid.
                if ( getCommitButton() != null )
                {
                    out.print("<span");
                    out.print(">");
                    out.print("&#160;");
                    out.println("</span>");
                    out.println( JavaScriptIncludeHandler.getStartScript() );
                    out.println (getId()
                                 + "_Obj.setCommitButtonEnable("
                                 + getPanelModel().isAllRequiredPromptsValid() 
                                 + ");");
                    out.println( JavaScriptIncludeHandler.getEndScript(null) );
                }
                updateGroupLabel(out, promptComponent);
            }
            // Dependents are first cleared in the model, then recomputed and written by
            // handlePromptValueChanges. Both walks start at the root, so prompts in any group are
            // reached, provided their group panel has been created.
            clearDependentPrompts(getPanelModel().getRootGroupModel(), promptComponent.getPromptComponentModel());
            handlePromptValueChanges(getPanelModel().getRootGroupModel(), promptComponent.getPromptComponentModel(), out, false);
        }
        
    }
    
    /**
     * Returns null for a group whose panel was never created, so callers skip prompts in such
     * groups.
     */
    private PromptGroupPanel findPromptGroupPanel(PromptGroupPanelModelInterface groupPanelModel){
        Map panels = getPromptGroupPanels();
        return (PromptGroupPanel)panels.get(groupPanelModel);
    }
    
    /**
     * Matches by definition identity (==), inside one group's cached panel only.
     */
    private PromptComponent findPromptComponent(PromptDefinitionInterface promptDefinition, 
                                                   PromptGroupPanelModelInterface panelModel){ 

          PromptGroupPanel panel = findPromptGroupPanel(panelModel) ;
          if(panel!=null){
              Map components = panel.getPromptComponents();
              Iterator itr = components.keySet().iterator();
              while(itr.hasNext()){ 
                  PromptComponent pc = (PromptComponent)components.get(itr.next());
                  if(pc.getPromptComponentModel().getPromptDefinition() == promptDefinition){ 
                      return pc; 
                  }
              }
          }
          return null;
    }
    
    /**
     * Matches by model identity across every cached group panel. It returns null when the prompt's
     * group has no panel yet.
     */
    private PromptComponent findPromptComponent(PromptComponentModelInterface promptComponentModel){ 
          Map groups = getPromptGroupPanels();
          Iterator itr = groups.keySet().iterator();
          while(itr.hasNext()){ 
	          PromptGroupPanel groupPanel = (PromptGroupPanel)groups.get(itr.next()); 
	          Map components = groupPanel.getPromptComponents();
	          Iterator cItr = components.keySet().iterator();
	          while(cItr.hasNext()){ 
		          PromptComponent pc = (PromptComponent)components.get(cItr.next());
		          if(pc.getPromptComponentModel() == promptComponentModel){ 
		              return pc; 
		          }
	          }
          }
          return null;
    }
    
    /**
     * For each prompt in this group that lists the changed model among its dependent prompt views,
     * sets that prompt's value to null. It then recurses with that prompt as the changed one, so
     * in a chain A, B, C a change to A clears C as well. That inner recursion covers this group
     * and its descendants, and the loop at the end covers the subgroups for the original change.
     * Prompts without a created component are left unchanged.
     */
    private void clearDependentPrompts(PromptGroupPanelModelInterface panelModel, PromptComponentModelInterface changedPromptDefinitionModel){ 
         List promptComponentModels = panelModel.getPromptComponentModels();
        int csize = promptComponentModels.size();
         int n = csize;
         for(int i = 0; i < n; i++ ){
             PromptComponentModelInterface _promptComponentModel = (PromptComponentModelInterface)promptComponentModels.get(i);
             Collection coll = _promptComponentModel
                               .getDynamicPromptValuesContext()
                               .getDependentPromptViews(_promptComponentModel);
             if(coll!=null){ 
             	if ( coll.contains(changedPromptDefinitionModel) )
	             {
	            	 PromptComponent pc = findPromptComponent(_promptComponentModel);
	                 if(pc!=null){                                                            
	                    try {
	                    	_promptComponentModel.setPromptValue(null);
	                        clearDependentPrompts(panelModel, _promptComponentModel);
	                    } catch (InvalidPromptValueException e) {
	                        //will not throw this exception since the prompt value is null
	                    }
	                 }
	           }
             }
         }
         
         Iterator itr = panelModel.getSubGroupModels().iterator(); 
         while(itr.hasNext()){ 
             clearDependentPrompts((PromptGroupPanelModelInterface)itr.next(), changedPromptDefinitionModel);
         }
    }
    
    /**
     * Walks this group and then its subgroups. For each prompt it writes the modal choice groups
     * tied to the changed prompt, refreshes the prompts that depend on the changed one and
     * recurses with each as the new change, and rewrites the changed prompt's combination partners
     * that have values. With resetToDefault true, dependents get their model value pushed into the
     * widget and are not written here. The recursion expects dependencies without a cycle.
     */
    private void handlePromptValueChanges(PromptGroupPanelModelInterface panelModel
    		                              , PromptComponentModelInterface changedPromptDefinitionModel
    		                               , PrintWriter out
    		                                , boolean resetToDefault)
    {
        final HttpServletResponse response = getResponse();
        final HttpServletRequest request = getRequest();
        final List promptComponentModels = panelModel.getPromptComponentModels();
        final int csize = promptComponentModels.size();
        final int n = csize;
        
        for(int i = 0; i < n; i++ )
        {
        	 PromptComponentModelInterface _promptComponentModel =
        		 (PromptComponentModelInterface)promptComponentModels.get(i);
        	 
        	 // first check for modal groups
        	 // if the changed prompt definition model is a associated to a modal group
        	 // then generate a panel and write it to the map
        	 if ( changedPromptDefinitionModel.equals(_promptComponentModel) )
        	 {
        		 // Modal groups are looked up only on the changed prompt's own entry.
        		 List list = panelModel.getModalGroups(_promptComponentModel); 
        		 if(list!=null){
        			 Iterator itr = list.iterator();
        			 while(itr.hasNext()){
        		         Object modalGroupObj = itr.next();
        		         if(modalGroupObj instanceof PromptGroupPanelModelInterface)
        		         {
        		             PromptGroupPanelModelInterface obj = (PromptGroupPanelModelInterface)modalGroupObj;
        		        	 // Only modal choice groups are handled; other groups in the list are
        		        	 // skipped.
        		        	 if ( obj.isModalChoiceGroup() )
        					 {
        		        	     //
								 // we found modal group associated with the changed prompt definition
								 // check to see if the change prompt definition value is the same as the 
								 // modal group panel value equals the group value
								 //
								
								 if ( obj.getModalChoiceGroupValue() != null 
									  && obj.getModalChoiceGroupValue().equals(_promptComponentModel.getPromptValue()) )
								 {
									 //
									 //  then, the modal is valid and we need to perform the following
									 //  - create a prompt group panel
									 //  - get the html associated with the panel object
									 //  - write the html to the client
									 //
									 Map groupPanels = getPromptGroupPanels();
									 // A cached panel first has every component reset, while a
									 // missing panel is created and cached. Either way the panel
									 // is then written straight into the response.
									 PromptGroupPanel panel = (PromptGroupPanel)groupPanels.get(obj);
									 if ( panel == null )
									 {
									     panel = getPromptGroupPanelFactory().createGroupPanel(obj,this);
									     groupPanels.put(obj,panel);
									 }
									 else
									 {
									    Map promptComponents = panel.getPromptComponents();
									    if ( promptComponents != null && promptComponents.size() > 0 )
									    {
									       	Set keySet = promptComponents.keySet();
									       	Iterator iter = keySet.iterator();
									       	while(iter.hasNext()) 
									       	{
									       		PromptComponent component = (PromptComponent)promptComponents.get(iter.next());     
									       		component.reset();
									       	}
									    }
									 }
									 panel.setRequest(request);
									 panel.setResponse(response);
									 try 
									 {
									     panel.write(out);
									 } 
									 catch (IOException e) 
									 {
										 LoggerRepository.getLogger(
												 PromptPropertiesPanel.class.getName(), null)
												 .error(e.getMessage(), e);
									 }
								 }
								 else
								 {
									// When the value does not match, an empty hidden container
									// stands in for the group, named from its hash code with '-'
									// replaced by '_'. A hash of -42 on panel "p1" gives
									// "p1_PG_42_PMG_container".
									Integer hc = new Integer(obj.hashCode());
									String hcVal = hc.toString();
									if (hc.intValue() < 0)
										hcVal = hcVal.replace('-','_');
									if(obj.isModalChoiceGroup())
										out.println("<div id=\"" + getId() + "_PG" + hcVal + "_PMG_container\" style=\"display:none;\"></div>");
									else
										out.println("<div id=\"" + getId() + "_PG" + hcVal + "_container\" style=\"display:none;\"></div>");
								 }
        					 }
        		         }
        			 }
        		 }
        	 }
        	  
        	 //
        	 // now change all components that depend on the changed prompt definition
        	 //
        	 Collection coll = _promptComponentModel.getDynamicPromptValuesContext().getDependentPromptViews(_promptComponentModel);
            
        	 if ( coll != null )
        	 {
        		 if ( coll.contains(changedPromptDefinitionModel) )
        		 {
        			 PromptComponent pc = findPromptComponent(_promptComponentModel);
		        	 if ( pc != null )
		        	 {
		        		 //
		        		 // call the method responsible for handling the dependent prompt value
		        		 // 
		        		 if (_promptComponentModel.getDynamicPromptValuesContext().isValueSetForAllDependentPromptViews(_promptComponentModel))
		        		 {
		        			 // Values are recomputed only when every prompt this one depends on
		        			 // has a value. A PromptValueNotFoundException is logged, and the
		        			 // refresh goes on.
		        			 try 
		        			 {
								pc.handleDependentPromptValueChange(_promptComponentModel, getLocale());
							} 
		        			 catch (PromptValueNotFoundException e1) 
		        			 {
		        				 LoggerRepository.getLogger(
										 PromptPropertiesPanel.class.getName(), null)
										 .error(e1.getMessage(), e1);
							}
		        		 }
		        		 
		        		 try 
		        		 {
		        			 // During a normal change, a DefaultPromptComponentModel gets the
		        			 // literal value UNSET and its widget data is cleared. During a reset,
		        			 // or for other model types, setComponentValue pushes the model value
		        			 // into the widget instead.
		        			 if ( ! resetToDefault 
		        				  &&pc.getPromptComponentModel() instanceof DefaultPromptComponentModel )
		        			 {
		        				 pc.getPromptComponentModel().setPromptValue("UNSET");
		        				 BaseTransformation tbean = (BaseTransformation)pc.getComponent("PROMPT_COMPONENT");
		        				 if (tbean != null)
		        					 tbean.setObjectData(null);
		        			 }
		        			 else
		        			 {
		        				 pc.setComponentValue(getLocale() );
		        			 }
		        		 }
		        		 catch (PromptValueNotFoundException e)
		        		 {
			        		 LoggerRepository.getLogger(
											 PromptPropertiesPanel.class.getName(), null)
											 .error(e.getMessage(), e);
		        		 }
		        		 catch (InvalidPromptValueException e) 
		        		 {
		        		     e.printStackTrace();
		        		 }
		        		 
		        		 try 
		        		 {
		        			 // Visible dependents are rewritten and enabled on the client; hidden
		        			 // ones get a spacer and are disabled. The recursive call then applies
		        			 // the same refresh to the prompts that depend on this one, within
		        			 // this group and its subgroups.
		        			 if ( ! resetToDefault )
		        			 {
			        			 if(pc.isVisible())
			        			 {
			        				 pc.write(request, response);   
			        				 response.getWriter();
	                                 out.println( JavaScriptIncludeHandler.getStartScript() );
	                                 out.println(pc.getId()+"_Obj.setEnabled(true);" );
	                                 out.println( JavaScriptIncludeHandler.getEndScript() );
	                			 }
	                			 else
	                			 {
	                				 out.println("<span>&nbsp;</span>");
	                				 out.println( JavaScriptIncludeHandler.getStartScript() );
	                				 out.println(pc.getId()+"_Obj.setEnabled(false);");
	                				 out.println( JavaScriptIncludeHandler.getEndScript() );
	                			 }
		        			 }
		        			 // we need to recursively call out to any individual prompt's
		        			 // dependent prompt components
		        			 handlePromptValueChanges(panelModel
		        						  			   , _promptComponentModel
		        						  			    , out 
		        						  			     , resetToDefault);
		        		 }
		        		 catch (ServletException e)
		        		 {
		        			 LoggerRepository.getLogger(
										 PromptPropertiesPanel.class.getName(), null)
										 .error(e.getMessage(), e);
		        		 }
		        		 catch (IOException e)
		        		 {
			        		 LoggerRepository.getLogger(
											 PromptPropertiesPanel.class.getName(), null)
											 .error(e.getMessage(), e);

		        		 }
		        	 }
        		 }
        	 }
        	//adding the same level dependent validation changes
        	PromptDefinitionInterface changedPromptDefinition = changedPromptDefinitionModel.getPromptDefinition();
        	// This step runs only for the changed prompt's own entry, matched by definition
        	// equality.
        	PromptDefinitionInterface promptDefinition = 
        						_promptComponentModel.getPromptDefinition();
        	if(changedPromptDefinitionModel!=null)
        	{
        		if(promptDefinition.equals(changedPromptDefinition))
        		{	
        		  // For each other definition in the changed prompt's combinations, a component
        		  // found in this group with a non-null value has that value pushed into its
        		  // widget and is rewritten. This also happens in reset mode.
        		  List combinations = changedPromptDefinitionModel.getPromptDefinitionCombinations();
        		  if(combinations!=null){
		        	  Iterator itr = combinations.iterator();
		        	  while(itr.hasNext())
		        	  {
		        		  PromptDefinitionInterface pdi = 
		        			  (PromptDefinitionInterface)itr.next();
		        		  if(!changedPromptDefinitionModel.getPromptDefinition().equals( pdi ))
		        		  {
		        			  try {
		        				  PromptComponent promptComponent = findPromptComponent( pdi, panelModel );
		        				  if(promptComponent != null && promptComponent.getPromptComponentModel().getPromptValue()!=null) {
		        					  final BaseTransformation valueComponent =
		        		          		(BaseTransformation)promptComponent
		        		      			.getComponent("PROMPT_COMPONENT");
		        		        
				        		      if(valueComponent != null)
				        		      {
				        				  // it is only required for one way of values to be reset
				        				  //(ex. text value components)  
				                	      promptComponent.setRequest(request); 
				                	      promptComponent.setResponse(response);
			                	          valueComponent.setObjectData(                                            
			                	                promptComponent
			                	                .getPromptComponentModel()
		        		                .getPromptValue());  
				                	   	  promptComponent.write(request,response);
				        	          }
		        				  }
		        			  } catch (IOException e) {
		        			      LoggerRepository.getLogger(
												 PromptPropertiesPanel.class.getName(), null)
												 .error(e.getMessage(), e);

		        			  } catch (ServletException e) {
		        				  LoggerRepository.getLogger(
												 PromptPropertiesPanel.class.getName(), null)
												 .error(e.getMessage(), e);
		        			  }
		        		  }
		        	  }
        		  }
        		}
        	}
       }
        
        List subgroups = panelModel.getSubGroupModels();
        Iterator itr = subgroups.iterator();
        while (itr.hasNext())
        {
            Object obj = itr.next();
        	handlePromptValueChanges((PromptGroupPanelModelInterface)obj, 
                                     changedPromptDefinitionModel, 
                                     out,
                                     resetToDefault);
        }
    }
    
    /**
     * Emits a script fragment that builds requiredPromptNames from the escaped labels, in this
     * panel's locale, of the prompt models returned by getRequiredPromptsWithoutValues. For
     * example: var requiredPromptNames =  new Array(); requiredPromptNames.push("Region");
     */
    public void getRequiredPromptsWithoutValues(HttpServletRequest request
    		                                    , HttpServletResponse response)
                                         throws IOException
    {
         List l = com.ralnoro.prompts.components.webapp.util.Util.getRequiredPromptsWithoutValues(getPanelModel());
         PrintWriter out = response.getWriter();
         StringBuffer sb = new StringBuffer();
         sb.append("var requiredPromptNames =  new Array();\n");
         Iterator itr = l.iterator();
         while (itr.hasNext())
         {
        	 PromptComponentModelInterface pcm = (PromptComponentModelInterface)itr.next();
        	 sb.append("requiredPromptNames.push(\"")
        	   .append(Strings.escapeForJavaScript(pcm.getPromptDefinition().getPromptLabel(getLocale())))
        	   .append("\");\n");
         }
         out.println(sb.toString());
    }
    
    /**
     * Handles setPromptValues from the raw request text. It validates data-source widgets and lets
     * the component parse the request. It then writes, in this order, the group label, the client
     * value, the commit button state, the refreshed dependents and, when needed, the revert
     * notice.
     */
    public void setPromptValues(HttpServletRequest request, HttpServletResponse response) throws IOException 
    {
        response.setContentType(BaseUtil.TEXT_PLAIN_MIME_TYPE);
        String componentId = request.getParameter(PROMPT_NAME_REQUEST_PARM);
        
        if ( componentId != null )
        {
        	setRequest(request);
        	setResponse(response);         	

            PromptComponent promptComponent =  getPromptComponent(componentId, request.getParameter("sas_groupName"));
            PrintWriter out = response.getWriter();
            try
            {

            	// An unknown component id writes nothing.
            	if ( promptComponent != null )
                {
            		promptComponent.setRequest(request);
            		promptComponent.setResponse(response);


                	Object componentValue = promptComponent.getComponent("PROMPT_COMPONENT");
                	// Validation failures are caught below and reported through writeMessage.
                	if ( componentValue instanceof DataSourceValidationInterface )
                	{
                		DataSourceValidationInterface dataSourceValidation = (DataSourceValidationInterface)componentValue;
                		dataSourceValidation.validate(request.getParameter(PROMPT_VALUE_REQUEST_PARM),
                				  promptComponent.getLocale());
                	}
                    
                    promptComponent.updatePromptValue(request);   
                    updateGroupLabel(out, promptComponent);
                   
                    //this code sets the value as long as it has been able to success that far.
                    out.println(JavaScriptIncludeHandler.getStartScript());
                    PromptComponentModelInterface promptComponentModel = promptComponent.getPromptComponentModel(); 
                    // The client receives the model value after parsing, converted by
                    // PromptComponent.getJSValue, so it shows what the server stored.
                    out.println(promptComponent.getId() + "_Obj.updateValue(" 
                                 + PromptComponent.getJSValue(promptComponentModel.getPromptValue(), getLocale()) + ");");
                    out.println(JavaScriptIncludeHandler.getEndScript(null));
                    
                    // set the request and response again
                    setRequest(request);
                    setResponse(response);
                    if ( getCommitButton() != null )
                    {
                        out.println("<span>&#160;</span>");
                        out.println( JavaScriptIncludeHandler.getStartScript() );
                        out.println( getId() 
                                     + "_Obj.setCommitButtonEnable("
                                     + getPanelModel().isAllRequiredPromptsValid() 
                                     + ");");
                        out.println( JavaScriptIncludeHandler.getEndScript(null) );
                    }
                    clearDependentPrompts(getPanelModel().getRootGroupModel(), promptComponentModel);
                    handlePromptValueChanges(getPanelModel().getRootGroupModel(), promptComponentModel, out, false);
                    
                	// make sure that a value has been added
             		Object value;
                    if ( promptComponent.isRequired() 
                    	 && promptComponentModel.getPromptDefinition().isDefaultValueSet() )
                    {
	                   	// A single submitted value is unwrapped to a String, while several values
	                   	// stay an array and never trigger the revert. For example, ["x"] becomes
	                   	// "x"; [""] becomes "" and reverts when the model holds a value; ["a","b"]
	                   	// does not revert.
	                   	value = request.getParameterValues(PROMPT_VALUE_REQUEST_PARM);
	                	if ( value != null && ((String[]) value).length == 1 )
	                   	{
	                   		value = ((String[])value)[0];
	                   	}
	                	// a missing value as well as an empty string counts as no value
                   		if ( (value == null || "".equals(value)) 
                   			&& promptComponentModel.getPromptValue() != null )
                   		{
                   			revertValue(out, promptComponent);
                        }
                    }
                }
            }

            catch (InvalidPromptValueException e)
            {   
                writeMessage(out,e.getLocalizedMessage(),promptComponent);
            }
            catch (NumberFormatException e)
            {
            	// A NumberFormatException from parsing is shown like any other value error.
            	writeMessage(out,e.getLocalizedMessage(), promptComponent);
            }
            catch (DataSourceValidationException e)
            {
                writeMessage(out,e.getLocalizedMessage(), promptComponent);
            }
            catch (Exception e) 
            {
            	if ( e.getLocalizedMessage() != null )
            	{
            		writeMessage(out,e.getLocalizedMessage(), promptComponent);
            	}
            	else
            	{
	      		            
	       		     LoggerRepository.getLogger(
			                                    PromptPropertiesPanel.class.getName(),
			                                       null
			                                  ).error(e.getMessage(), e);
	            
	            	writeMessage(out,
	            			     RB.getStringResource(RB_KEY,
	            	                                  "error.txt",
	            	                                  request.getLocale()),
		            	         promptComponent);
            
            	}
            }
        }
        
    }

    /**
     * Restores the widget from the model value, rewrites the component, and calls
     * displayErrorDialog on the client object with the message, the prompt name, the current
     * display value and the component id. The display value is computed first, from the model
     * value still in place. A null message writes nothing.
     */
    private void writeMessage(PrintWriter out
    		                  , String message
    		                  , PromptComponent promptComponent)
    {
    	PromptDefinitionInterface definition = promptComponent
                                               .getPromptComponentModel()
                                               .getPromptDefinition();
        String value = promptComponent
        			   .getPromptDefinition()
        			   .getPromptDataType()
        			   .getDisplayString(promptComponent.getPromptComponentModel()
        					             .getPromptValue()
        					            , getLocale());
    	if(message!=null)
    	{
            out.print("<span");
        	out.print(">"); 
        	out.print("&#160;");
        	out.println("</span>");             	
        	    try {
        	        // error found restore the value
        	        Object componentValue = promptComponent.getComponent("PROMPT_COMPONENT");
        	        // Only ValuePicker, ValueListEditor and DataSourceColumnPicker widgets get
        	        // their data reset from the model; other widgets are rewritten as they are.
        	        if ( componentValue instanceof ValuePicker ){
        	        	 ((ValuePicker)componentValue).setObjectData(promptComponent.getPromptComponentModel().getPromptValue());
        	        }
        	        else if (componentValue instanceof ValueListEditor){
        	        	 ((ValueListEditor)componentValue).setObjectData(promptComponent.getPromptComponentModel().getPromptValue());
        	        } else if(componentValue instanceof DataSourceColumnPicker){
        	             ((DataSourceColumnPicker)componentValue).setObjectData(promptComponent.getPromptComponentModel().getPromptValue());
        	        }

        	        promptComponent.setRequest(getRequest());
           		    promptComponent.setResponse(getResponse());
           		    promptComponent.write(out);

           	     
           	    } catch (IOException e) {
           	    	LoggerRepository.getLogger(
		                                PromptPropertiesPanel.class.getName(),
		                                   null
		                              ).error(e.getMessage(), e);
           	    }
           out.println( JavaScriptIncludeHandler.getStartScript() );
           /*
            * message EscapeStrings
            * value escape strings 
            *  Problematic characters are:
            *  \b \f \n \r \t \ ' "
            */
           char[] specialChars = new char[] {'\"', '\'', '\\', '\b', '\n', '\t', '\f',  '\r'};
           String[] replacementChars = new String[] {"\\\"", "\\\'", "\\\\", "\\b", "\\n", "\\t", "\\f", "\\r"};
           // The message goes through the replacement table, so a message such as say "hi" reaches
           // the script as say \"hi\". The value passes the same table and then
           // Strings.escapeForJavaScript.
           message = Strings.replace(message, specialChars,  replacementChars);
           if(value != null) {
              value = Strings.replace(value, specialChars, replacementChars);
           }
           /*
            * For example: j'ai => j\'ai
            * invalid input values with problematic characters will be 
            * escaped before being sent to the user-feedback method displayErrorDialog
            */
            out.println (getId()
           		        + "_Obj.displayErrorDialog(\"" 
           		        + message + "\",\"" 
           		        + definition.getPromptName() + "\", \"" 
           		        + Strings.escapeForJavaScript(value)+ "\",\""
           		        + promptComponent.getId() +"\");");
           out.println( JavaScriptIncludeHandler.getEndScript(null) ); 
    	}
    }
    
    /**
     * Responds to a group selection. It resolves the group from the request, reuses the group's
     * cached panel or creates a non-modal one, and sets show-only-required when requiredChecked
     * equals true in any letter case. The panel is then written through updatePromptProperty.
     */
    public void switchGroupPanel(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        
        response.setContentType( BaseUtil.TEXT_PLAIN_MIME_TYPE );
        
        PromptGroupPanelModelInterface groupModel = getPromptGroupModel(request);
        
        PromptGroupPanel promptGroupPanel = 
            (PromptGroupPanel)getPromptGroupPanels().get(groupModel);
        if ( promptGroupPanel == null )
        {
            promptGroupPanel = addPromptGroupPanelForGroup(groupModel,false); 
        }

        String requiredChecked = request.getParameter("requiredChecked");
        if(requiredChecked!=null && requiredChecked.equalsIgnoreCase("true"))
             promptGroupPanel.setShowOnlyRequired(true);
        else promptGroupPanel.setShowOnlyRequired(false);
        updatePromptProperty(request, response,null);
    }
    
    /**
     * Resets the selected group's cached panel and the cached panels below it. Nothing is written
     * when the group has no panel.
     */
    public void resetToDefault(HttpServletRequest request, HttpServletResponse response) throws IOException{ 
    	response.setContentType( BaseUtil.TEXT_PLAIN_MIME_TYPE );
    	Map panels = getPromptGroupPanels();
    	PromptGroupPanel groupPanel = (PromptGroupPanel)panels.get(getPromptGroupModel(request));
    	if(groupPanel!=null)
    	   resetComponents(groupPanel, request, response);
    }
    
    /**
     * Recurses through subgroups that have cached panels. A subgroup without a panel is skipped,
     * along with its whole subtree.
     */
    private void resetComponents(PromptGroupPanel groupPanel, HttpServletRequest request,	HttpServletResponse response) throws IOException{ 
        Map panels = getPromptGroupPanels();
        PromptGroupPanelModelInterface groupModel = groupPanel.getPanelModel();           
        restAllComponents(groupPanel.getPromptComponents(), groupModel, request, response);
        List subgroups = groupModel.getSubGroupModels();
        Iterator itr = subgroups.iterator();
        while(itr.hasNext()){ 
            PromptGroupPanel panel = (PromptGroupPanel)panels.get(itr.next());
            if(panel!=null) resetComponents(panel, request, response);
        }
    }
    
    /**
     * Makes three passes over the same components. The first resets them all, the second
     * propagates in reset mode for each component that has dependents, and the third writes each
     * component, adding an enable call when it is enabled and visible. The write pass comes last,
     * so it sees the state left by the first two; components of a modal choice group are not
     * written.
     */
    private void restAllComponents(Map promptComponents, PromptGroupPanelModelInterface groupModel, HttpServletRequest request
    		                       ,HttpServletResponse response) throws IOException
    {
    	Set keySet = promptComponents.keySet();
    	PrintWriter out = response.getWriter();  
    	Iterator iter = keySet.iterator();
    
    	while(iter.hasNext()) 
    	{
    		PromptComponent component = (PromptComponent)promptComponents.get(iter.next());
     		component.reset();
    	}
    	
        // propagate the reset values to dependent prompts
    	Iterator iter1 = keySet.iterator();
    	
        while(iter1.hasNext()) 
        {
        	PromptComponent component = (PromptComponent)promptComponents.get(iter1.next());     
        	PromptComponentModelInterface pcModel = component.getPromptComponentModel();
        	if(pcModel.getDynamicPromptValuesContext().hasDependent(pcModel)){
		      	// Now handling modal and dependent choices
		    	handlePromptValueChanges(getPanelModel().getRootGroupModel(),
                                         component.getPromptComponentModel(),
                                         out,
                                         true);
        	}
        }
        
    	Iterator iter2 = keySet.iterator();
    	while(iter2.hasNext()) 
    	{
    		PromptComponent component = (PromptComponent)promptComponents.get(iter2.next());
    		// Don't write components if it is a modal choice.
    		if ( !groupModel.isModalChoiceGroup() ){
    		   component.setRequest(request);
               component.setResponse(response);
               component.write(out);
               if ( component.isEnabled() && component.isVisible()){
                   out.println( JavaScriptIncludeHandler.getStartScript() );
                   out.println(component.getId()+"_Obj.setEnabled(true);");
                   out.println( JavaScriptIncludeHandler.getEndScript() );
               }
    		}
    	}
    }
    
    /**
     * The group-name parameter wins and is matched against cached panel ids. Otherwise a group
     * index is parsed (NumberFormatException when it is not numeric), selected in the navigation
     * list and mapped to that node's group. Without a navigation list the root is returned, and
     * with neither parameter the result is null.
     */
    private PromptGroupPanelModelInterface getPromptGroupModel(HttpServletRequest request){
        String selectedPromptGroupName =  request.getParameter("sas_selectedGroupName");
        if(selectedPromptGroupName!=null){
            return getPromptGroupModel(selectedPromptGroupName);
        }else{
            String selectedPromptIndex = request.getParameter("sas_selectedGroupIndex");
            int index = -1;
            PromptGroupPanelModelInterface pgroup=null;
            if(selectedPromptIndex != null){
	            index = Integer.parseInt(selectedPromptIndex);	
            
	            if(getComponent(GROUPS_LIST_PANEL)!=null){ 
	            	PromptGroupList groupList = (PromptGroupList)getComponent(GROUPS_LIST_PANEL);
		            try
		            {
		            	// A failure to select the list entry is logged, and the group is still
		            	// resolved from the list model.
		            	groupList.getListBoxView().setSelectedIndex(index);
		            }
		            catch ( IOException e)
		            {
		            	
						LoggerRepository.getLogger(
				                PromptPropertiesPanel.class.getName(),
				                   null
				                  ).error(e.getMessage(), e);	
		            }
		            pgroup = ((PromptJavaScriptNode)groupList.getListModel().getElementAt(index)).getPromptGroupModel();
	            }
	            else{ 
	                pgroup = (PromptGroupPanelModelInterface)getPanelModel().getRootGroupModel();
	            }
            }
            return pgroup;
        }
    }
	/**
	 * Static entry point named by the AJAX URL template; it finds the panel from the request.
	 */
	public static void processRequest(HttpServletRequest request, HttpServletResponse response)
           throws IOException
    {
		processRequest(request,response,null);
    }
    
	public static void processRequest(HttpServletRequest request, HttpServletResponse response, PromptPropertiesPanel panel)
	   	                 throws IOException
    {
    	// A panel passed in is used directly; otherwise the session manager is searched by the
    	// panel id parameter, and an unknown id makes the call do nothing.
    	if ( panel == null )
    	{
    	    panel = getPromptPropertiesPanel(request);	
    	}
    	if (panel != null)
    	{
    		// setRequest also registers the panel under its id again for the current session.
    		panel.setRequest(request);
    		panel.setResponse(response);
    		panel.processRequestAction(request,response);
    	}
    }
    
    /**
     * Runs the action provider when CMDID is non-empty and, independently, method invocation when
     * CLASS_PARAMETER is present, so one request can trigger both. A ServletException from the
     * invocation is logged, not thrown.
     */
    public void processAllActions(HttpServletRequest request, HttpServletResponse response) throws IOException
    {
        String cmdId = request.getParameter("CMDID");
    	String classParameter = request.getParameter("CLASS_PARAMETER");
    	
    	if ( cmdId != null && cmdId.length() > 0 )
    	{
    		HttpActionProvider actionProvider = getActionProvider();
    		if (actionProvider != null)
    		{
    			actionProvider.executeCommand(request, response, null);
    			
    		}
    	}
        if (classParameter != null) 
        {
            try
            {
            	MethodInvocationServlet.invoke(request, response);
                
            }
            catch ( ServletException e)
            {
	                 	
				LoggerRepository.getLogger(
		                PromptPropertiesPanel.class.getName(),
		                   null
		                  ).error(e.getMessage(), e);
            
            }
        }
    }

    public void processRequestAction(HttpServletRequest request
    		                         , HttpServletResponse response)
                                                     throws IOException
    {
        
        String action = request.getParameter(AJAX_ACTION);

        // go no further if we have no action
        if ( action == null )
        {
            LoggerRepository.getLogger(
                                       PromptPropertiesPanel.class.getName(),
                                          null
                                      ).debug("**No AJAX Action Found**");
            return;
        }
        
        
        
        if ( action.equals("switchGroupPanel") )
        {
        	switchGroupPanel(request, response);
        }
        else if ( action.equals("setPromptValues") )
        { 
        	// A serverUpdate value of true, in any letter case, reads the value from widget state;
        	// anything else parses the request text.
        	String serverUpdate = request.getParameter("serverUpdate");
        	if ( serverUpdate!=null && serverUpdate.equalsIgnoreCase("true")){
        		setPromptValuesObject(request,response);
        	}
            else setPromptValues(request, response);
        }
        else if(action.equals("resetToDefault"))
        {
            resetToDefault( request, response );
        }
        else if ( action.equals("getRequiredPromptsWithoutValues"))
        {
        	getRequiredPromptsWithoutValues(request,response);
        }
    }
    
    private static PromptPropertiesPanel getPromptPropertiesPanel(HttpServletRequest request)
    {

    	// Returns null when the id parameter is absent or nothing is registered under it in this
    	// session.
    	String id = request.getParameter(PROMPT_PROPERTY_ID);
    	
        // panel will be null if id is null
        if ( id != null )
        {
PromptPropertiesPanel panel = (PromptPropertiesPanel)ComponentSessionManager
                                         .getSessionManager(request)
                                            .get(id);
            if ( panel != null )
            {
                return panel;
            }
        }
    	return null;
    }
    
    /**
     * Updates the actual prompt property bar (not the dialog).
     * @param request The current request
     * @param response The response to write to
     * @param message An optional message to display.
     */
    private void updatePromptProperty(HttpServletRequest request, HttpServletResponse response, String message) throws IOException {
    	 // setRequest registers this panel for the session before the response is written.
    	 setRequest(request);
        PrintWriter out = response.getWriter();
         // switchGroupPanel makes sure a panel exists for this group before calling here.
         PromptGroupPanel promptGroupPanel = (PromptGroupPanel)getPromptGroupPanels().get(getPromptGroupModel(request));
        // setting the request and response manually on the prompt group panel
         promptGroupPanel.setRequest(request);
         promptGroupPanel.setResponse(response);
         String componentId = request.getParameter(PROMPT_NAME_REQUEST_PARM);

         promptGroupPanel.write(out);
         // A spacer span is added when the panel wrote no content.
         if(promptGroupPanel.isContentEmpty()){ 
            out.print("<span");
        	out.print(">"); 
        	out.print("&#160;");
        	out.println("</span>");  
         }
         if ( message != null )
         {
             //Display message..
             try
             {
                 message = Strings.replace(message, 0, message.length() - 1, "\n", "<br>");
             }
             catch ( Exception ex )
             {
         	            
    		     LoggerRepository.getLogger(
                                        PromptPropertiesPanel.class.getName(),
                                           null
                                      ).error( ex.getMessage(), ex );
             }
             message = Strings.escapeForJavaScript(message);
             // Replace the line break markers with escaped newlines.
             message = Strings.replace( message, 0, -1, "<br>", "\\n");
             out.println(getId() + ".displayErrorDialog(\""+message+ "\",\""+(componentId == null ? null : Strings.escapeForJavaScript(componentId))+"\");");   
         }
    }
    
    /**
     * Each non-null request registers this panel again under its current id in that request's
     * session manager, which is how processRequest finds it later.
     */
    public void setRequest(HttpServletRequest request)
    {
    	super.setRequest(request);
    	if ( request != null )
    	{
    	    ComponentSessionManager.getSessionManager(getRequest()).put(getId(),this);
    	}
    }
    
   
    /**
     * With a request set, the old id's registration is removed and the new id registered before
     * the base id changes, because getId still returns the old value at that point. Without a
     * request, only the base id changes.
     */
    public void setId(String value)
    {
    	if ( value != null && getRequest() != null )
    	{
    	    String previousId = getId();
    	    if (   previousId != null 
    	        && ComponentSessionManager.getSessionManager(getRequest())
    	                                  .containsKey(previousId)   )
    	    {
    	    	ComponentSessionManager.getSessionManager(getRequest())
    	    	                       .remove(previousId);
    	    }
    	    ComponentSessionManager.getSessionManager(getRequest()).put(value,this);
    	}
    	super.setId(value);
    }

	public Map getGroupsList() 
	{
		return groupsList;
	}
	
	public boolean isShowRootGroup() {
		return showRootGroup;
	}

    
	/**
	 * Read at write time by addComponents, writeJavaScript and the navigation list, so it can be
	 * changed after construction.
	 */
	public void setShowRootGroup(boolean showRootGroup) 
	{
		this.showRootGroup = showRootGroup;
	}

    public void setHonor24HourLocale(boolean honor24HourLocale)
    {
        this.honor24HourLocale = honor24HourLocale;
    }

    public boolean isHonor24HourLocale()
    {
        return honor24HourLocale;
    }
 
    public boolean isShowInvalidDependentPrompts() {
		return showInvalidDependentPrompts;
	}

    
	public void setShowInvalidDependentPrompts(boolean showInvalidDependentPrompts) 
	{
		this.showInvalidDependentPrompts = showInvalidDependentPrompts;
	}

	
	public void cleanUp()
	{
		
	}
	
	

	public PromptComponentFactoryInterface getPromptComponentFactory() {
		return promptComponentFactory;
	}

	public void setPromptComponentFactory(
			PromptComponentFactoryInterface promptComponentFactory) {
		this.promptComponentFactory = promptComponentFactory;
	}

	public PromptGroupPanelFactoryInterface getPromptGroupPanelFactory() {
		if ( promptGroupPanelFactory == null )
		{
			promptGroupPanelFactory = new PromptGroupPanelFactory();
		}
		return promptGroupPanelFactory;
	}

	public void setPromptGroupPanelFactory(
			PromptGroupPanelFactoryInterface promptGroupPanelFactory) {
		this.promptGroupPanelFactory = promptGroupPanelFactory;
	}

    public void setFormObject(Form form)
    {
    	formObject = form;
    }
  
    public Form getFormObject()
    {
    	return formObject;
    }
  	
	/**
	 * Supplies an empty value dictionary when the template has none, so writeJavaScript can always
	 * put into it.
	 */
	private SimpleTemplate getAjaxURLTemplate()
	{
		if ( ajaxURLTemplate.getValueDictionary() == null )
		{
			ajaxURLTemplate.setValueDictionary(new HashMap());
		}
		return ajaxURLTemplate;
	}
	
    /**
     * Gets the value of commitButton
     *
     * @return the value of commitButton
     */
    public TransformationInterface getCommitButton() 
    { 
    	return commitButton; 
    } 

        
    /**
     * Sets the value of commitButton
     *
     * @param b Value to assign to this.commitButton
     */
    public void setCommitButton( BaseButton b )
    {
    	commitButton = b; 
    }

    /**
     * Sets the value of commitButton
     *
     * @param b Value to assign to this.commitButton
     */
    public void setCommitButton( BasePushButton b )
    {
    	commitButton = b; 
    }

	/**
	 * Without an explicit URL, the default is the context path plus /MethodInvocationServlet, for
	 * example "/app/MethodInvocationServlet". This needs a request to be set.
	 */
	public String getAJAXControllerURL() 
	{
		if ( AJAXControllerURL == null )
		{
			return getRequest().getContextPath() + DEFAULT_AJAX_CONTROLLER_URL;
		}
		return AJAXControllerURL;
	}

	public void setAJAXControllerURL(String controllerURL) 
	{
       AJAXControllerURL = controllerURL;
	}

    public String[] getProtectionIds()
	{
		return protectionIds;
	}

	/**
	 * Each id is written into the client constructor call as a quoted string.
	 */
	public void setProtectionIds(String[] protectionIds) 
	{
		this.protectionIds = protectionIds;
	}

	public String getProtectPageFunctionName() 
	{
		return protectPageFunctionName;
	}

	public void setProtectPageFunctionName(String protectPageFunctionName) 
	{
		this.protectPageFunctionName = protectPageFunctionName;
	}

	public boolean isDefaultPageProtectionEnabled() 
	{
		return defaultPageProtectionEnabled;
	}

	/**
	 * Controls both the fast-click script that write emits and the fastClickProtectionEnabled flag
	 * sent to the client.
	 */
	public void setDefaultPageProtectionEnabled(
			boolean defaultPageProtectionEnabled) 
	{
		this.defaultPageProtectionEnabled = defaultPageProtectionEnabled;
	}
	
	
	public void cleanup(HttpServletRequest request )
	{
        cleanup(request.getSession());
	}
	
    /**
     * Cleans the base state and each cached group panel, then empties the cache, which makes the
     * next write run addComponents again.
     */
    public void cleanup(HttpSession session)
    {
    	super.cleanup(session);
    	// cleanup this objects data
    	cleanUp();
    	
    	//cleanup the contained panels
    	Map panels  = getPromptGroupPanels();
    	Iterator itr = panels.keySet().iterator();
    	while ( itr.hasNext() )
    	{
    		PromptGroupPanel panel = (PromptGroupPanel)panels.get(itr.next());
    	    panel.cleanup(session);
    	}
    	
    	panels.clear();
    }
    
    public boolean isApplyOnFocus() {
		return applyOnFocus;
	}

	/**
	 * Sent to the client by writeJavaScript through setApplyOnFocus.
	 */
	public void setApplyOnFocus(boolean applyOnFocus) {
		this.applyOnFocus = applyOnFocus;
	}

	/**
	 * Read only by writeJavaScript, which sends it to the client as applyButtonVisible.
	 */
	public void setApplyButtonVisible(boolean visible){
        applyButtonVisible=visible;
    }
    
    public boolean isApplyButtonVisible(){
        return applyButtonVisible;
    }

	public boolean isAutoSize() {
		return autoSize;
	}

	public void setAutoSize(boolean auto) {
		autoSize = auto;
	}
    
    /**
     * The stored value applies only while the system property is unset or not an integer.
     */
    public void setNumberOfListValuesDisplayed(int value){
        this.numberOfListValuesDisplayed = value;
    }
    /**
     * The system property com.ralnoro.prompts.pagesize overrides the configured value. A value that is
     * not an integer is ignored, and the field value is returned.
     */
    public int getNumberOfListValuesDisplayed(){
        // The property is read on every call, so a change takes effect without another setter
        // call; for example, a value of "50" yields 50.
        String psize = System.getProperty("com.ralnoro.prompts.pagesize");
        if ( psize == null )
            return numberOfListValuesDisplayed;
        try 
        {
            return Integer.valueOf(psize).intValue();
        }
        catch ( NumberFormatException ex  )
        {
        	return numberOfListValuesDisplayed;
        }
     }
}
