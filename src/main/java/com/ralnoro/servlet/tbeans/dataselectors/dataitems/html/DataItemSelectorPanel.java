package com.ralnoro.servlet.tbeans.dataselectors.dataitems.html;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.dataselectors.dataitems.DataItemSelectorInterface;
import com.ralnoro.dataselectors.dataitems.DataItemTreeNodeInfo;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorPanel;
import com.ralnoro.servlet.tbeans.dualselector.html.DualTreeSelector;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.form.html.Radio;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.menubar.html.Menu;
import com.ralnoro.servlet.tbeans.menubar.html.MenuBar;
import com.ralnoro.servlet.tbeans.menubar.html.MenuItem;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.TreeNode;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.RoleInterface;
import com.ralnoro.util.transforms.SwingNodeToTbeanNodeTransform;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.tree.DefaultTreeModel;

@SASScope( "ALL" )
public class DataItemSelectorPanel
extends SelectorPanel
implements ContentsChangedListener, 
           DataItemSelectorPanelStyleKeysInterface,
           DataItemSelectorPanelKeysInterface
{
	
	// The default template file name
	public static final String DEFAULT_TEMPLATE_FILE_NAME = "DataItemSelectorPanel.html";
	
	// The template file name for the move items menubar
	public static final String MOVE_ITEMS_MENUBAR_TEMPLATE_FILE_NAME = "DataItemButtonTemplate.html";
	
	// The current role selected.
	private String selectedRole;

	// The value indicating how the items in the available tree should be sorted.
	// This value can be DataItemSelectorPanel.ALPHABETICALLY_KEY or
	// DataItemSelectorPanel.BY_ITEM_TYPE_KEY
	private String viewItems;

	// The value indicating if grouped data is returned or detail data.
	// This value can be "group" or "detail"
	private String queryType;
	
	// The error message passed back from providerCommit.
	private String errorMessage;

	// The default onClick event for the remove item button (<<)
	private String removeClick;

	// The default onClick event for the add item button
	private String addClick;
	
	// The iframe form used to POST DATA back to the server.
	private Form roleForm;

	// The iframe Form used to do remote scripting.
	@SASScope
	protected Form _remoteScriptForm = null;

	// The URL for the servlet that HANDLES REMOTE SCRIPTING COMMANDS.
	@SASScope
	protected String _remoteScriptURL = null;

	// The Label displayed next the role combobox
	@SASScope
	protected com.ralnoro.servlet.tbeans.html.Label assignToLabel;
	
	// The Label displayed next to the sort items combobox
	@SASScope
	protected com.ralnoro.servlet.tbeans.html.Label viewItemsLabel;

	// The combobox used for sorting the model items
	@SASScope
	protected com.ralnoro.servlet.tbeans.form.html.ChoiceBox viewItemsChoiceBox;

	// The dualtree used for moving data items into and out of the roles.
	@SASScope
	protected DualTreeSelector roleDualTreeSelector;

	// The button that displays a dropdown menu if the rightarrow button is pushed
	@SASScope
	protected BaseButton moveButton;

	// The Label displayed next to the grouped/detail radiogroup
	@SASScope
	protected com.ralnoro.servlet.tbeans.html.Label queryTypeLabel;

	// The Label displayed below availableitems tree
	@SASScope
	protected com.ralnoro.servlet.tbeans.html.Label dataSelectionContainerLabel;

	// The grouped/detail radiogroup
	@SASScope
	protected Radio queryTypeRadio;

	// The text displayed for the by itemtype in the viewitems comboBox
	@SASScope
	protected String BY_ITEM_TYPE;

	// The text displayed for the alphabetically in the viewitems comboBox
	@SASScope
	protected String ALPHABETICALLY;
	
	// The Group by category label.
	@SASScope
	protected String groupByLabel;
	
	// The Detail values label.
	@SASScope
	protected String detailLabel;

	// The message area above the radiogroup
	@SASScope
	protected TextEntry messageArea;
	
	// The boolean indicating whether the role provider has OLAP elements.
	private boolean isThisOlap;
	
	// The message explaining that both an olap element and a relational column have been assigned.
	private String invalidRolesMessage;
	
	// The string containing the Hierarchies label
	private String hierarchiesLabel;
	
	// The string containing the levels label
	private String levelsLabel;
	
	// The string containing the measures label
	private String measuresLabel;
	
	// Map storing MenuItems for the roles for the Add items menu.
	// Role labels are the key, a MenuItem object is the value
	private Map addMenuItemMap;
	
	// Map storing MenuItems for the roles for the move items menu.
	// Role labels are the key, a MenuItem object is the value
	private Map moveMenuItemMap;
	
	// Static styleMap containing all of the ImmutableStyleInfo objects used by panel and coordinated components.
	private static final HashMap defaultStyleMap = new HashMap();
	
	// Static ImmutableStyleInfo objects
	private static final ImmutableStyleInfo labelStyle = new ImmutableStyleInfo( "selectorLabel dataItemSelectorLabelStyle" );
	private static final ImmutableStyleInfo dualTreeStyle = new ImmutableStyleInfo( "dataItemSelectorDualTreeContainer" );
	private static final ImmutableStyleInfo messageTextEntryStyle = new ImmutableStyleInfo( "selectorTextEntry dataItemSelectorMessageTextEntry" );
	private static final ImmutableStyleInfo viewItemsComboBoxStyle = new ImmutableStyleInfo( "selectorChoice dataItemSelectorViewItemsComboBox" );
	private static final ImmutableStyleInfo containerStyle = new ImmutableStyleInfo( "dataSelectorPanelContainer" );
	private static final ImmutableStyleInfo olapSourceContainerStyle = new ImmutableStyleInfo( "selectorList dataItemSelectorOlapDualSelectorSourceContainer" );
	private static final ImmutableStyleInfo tableSourceContainerStyle = new ImmutableStyleInfo( "selectorList dataItemSelectorTableDualSelectorSourceContainer" );
	private static final ImmutableStyleInfo olapTargetContainerStyle = new ImmutableStyleInfo( "selectorList dataItemSelectorOlapDualSelectorTargetContainer" );
	private static final ImmutableStyleInfo tableTargetContainerStyle = new ImmutableStyleInfo( "selectorList dataItemSelectorTableDualSelectorTargetContainer" );
	private static final ImmutableStyleInfo dualTreeSelectorStyle = new ImmutableStyleInfo( "dataSelectorPanelDualTreeSelector" );
	private static final ImmutableStyleInfo textEntryStyle = new ImmutableStyleInfo( "selectorTextEntry" );
	private static final ImmutableStyleInfo queryTypeRadioStyle = new ImmutableStyleInfo( "selectorRadio dataItemSelectorQueryTypeRadioStyle" );
	private static final ImmutableStyleInfo menuStyle = new ImmutableStyleInfo( "dataItemSelectorMenu" );
	private static final ImmutableStyleInfo menuItemStyle = new ImmutableStyleInfo( "dataItemSelectorMenuItem" );
	private static final ImmutableStyleInfo menuItemDisabledStyle = new ImmutableStyleInfo( "dataItemSelectorMenuItemDisabled" );
	private static final ImmutableStyleInfo menuLinkStyle = new ImmutableStyleInfo( "dataItemSelectorMenuLink" );
	private static final ImmutableStyleInfo arrowMenuLinkStyle = new ImmutableStyleInfo( "dataItemSelectorArrowMenuLink" );
	private static final ImmutableStyleInfo menuBarDisabledStyle = new ImmutableStyleInfo( "dataItemSelectorMenuBarDisabled" );
	private static final ImmutableStyleInfo arrowMenuBarDisabledStyle = new ImmutableStyleInfo( "dataItemSelectorArrowMenuBarDisabled" );
	
		@SASScope
		protected DataItemSelectorInterface roleProvider;

	@SASScope
		protected RoleInterface[] availableRoles;
		
	// Key prefix for the resource bundle strings of this panel
	@SASScope
	public static final String RB_KEY = "DataItemSelectorPanel.";
	
	// The actionName parameter value for adding/removing items.
	public final static String UPDATE_ITEMS = "updateitems";
	
	// The actionName parameter value for sorting the available items.
	public final static String SORT_ITEMS = "sortitems";
	
	// The actionName parameter value for moving items from one role to another.
	public final static String MOVE_ITEMS = "moveitems";

	// The actionName parameter value for changing roles.
	public final static String CHANGE_ROLE = "changerole";

	// The actionName parameter value for changing the query type.
	public final static String CHANGE_QUERY_TYPE = "changequerytype";

	// The actionName parameter value for updating the add items menu.
	public final static String ENABLE_RIGHT_ARROW_MENU = "enablebuttons";
	
	// The actionName parameter value for updating the move items menu.
	public final static String ENABLE_MOVE_ITEMS_MENU = "enablemoveitems";

	// The actionName parameter value for processing event coming from
	// the providerCommit method.
	public final static String COMMIT = "commit";
	
	// The actionName parameter value for passing the BY_ITEM_TYPE value back to the server
	public final static String BY_ITEM_TYPE_KEY = "byitemtype";
	
	// The actionName parameter value for passing the ALPHABETICALLY value back to the server
	public final static String ALPHABETICALLY_KEY = "alpha";
	
	// The key for Hierarchies category.
	public final static String STRUCTURE_HIERARCHY = "Hierarchies";

	// The key for Levels category.
	public final static String STRUCTURE_LEVEL = "Levels";

	// The key for Measures category.
	public final static String STRUCTURE_MEASURE = "Measures";
	
	// Default location of the remote scripting servlet
	public static final String DEFAULT_REMOTE_SCRIPT_URL = "/SelectorServlet";
	
	// The commands sent to the browser to process the return form.
	
	// writeAvailableTree - Causes the Javascript that contains the items for the availableTree
	//                      to be written out.
	private transient boolean _writeAvailableTree = false;
	
	// writeSelectedTree - Causes the Javascript that contains the items for the selectedTree
	//                     to be written out.
	private transient boolean _writeSelectedTree = false;
	
	// setSelectedRole - Sets the selected node in the dualtree and expands that node.
	private transient boolean _setSelectedRole = false;
	
	// enableAvailableNodes - This command will cause the javascript that sets the enabled nodes in the
	//                        available tree to be written out.
	private transient boolean _enableAvailableNodes = false;
	
	// isCommitOK - Causes the error message to be written out.
	private transient boolean _isCommitOK = false;
	
	// writeMoveMenus - Causes the enable and disable items for the move items menus to be written out.
	private transient boolean _writeMoveMenus = false;
	
	// writeAddMenus - Causes the enable and disable items for the add items menus to be written out.
	private transient boolean _writeAddMenus = false;
	
	static //static block used to register the javascript include alias of this panel.
	{
		com.ralnoro.servlet.util.JavaScriptIncludeHandler.
		     addAlias( com.ralnoro.servlet.tbeans.dataselectors.dataitems.html.DataItemSelectorPanel.class,
		               "DATAITEMSELECTORPANEL" );
	}
	
	//Sets up the static HashMap with all of the ImmutableStyleInfo constants that
	//the component needs.
	private static synchronized void setupDefaultStyleMap()
	{
		// The method is synchronized and the map is only filled while it is empty, so concurrent
		// constructors fill the shared static map once. Later panels only read it.
		if( defaultStyleMap.size() == 0 )
		{
			defaultStyleMap.put( "DATAITEM_DUALTREE_CONTAINER", dualTreeStyle );
			defaultStyleMap.put( "DATAITEM_TEXTENTRY_CONTAINER", messageTextEntryStyle );
			defaultStyleMap.put( "DATAITEM_PANEL_CONTAINER", containerStyle );
			defaultStyleMap.put( "DATAITEM_VIEW_ITEMS_LABEL", labelStyle );
			defaultStyleMap.put( "DATAITEM_VIEW_ITEMS_COMBOBOX", viewItemsComboBoxStyle );
			defaultStyleMap.put( "DATAITEM_OLAP_SOURCE_CONTAINER", olapSourceContainerStyle );
			defaultStyleMap.put( "DATAITEM_TABLE_SOURCE_CONTAINER", tableSourceContainerStyle );
			defaultStyleMap.put( "DATAITEM_OLAP_TARGET_CONTAINER", olapTargetContainerStyle );
			defaultStyleMap.put( "DATAITEM_TABLE_TARGET_CONTAINER", tableTargetContainerStyle );
			defaultStyleMap.put( "DATAITEM_DUAL_SELECTOR", dualTreeSelectorStyle );
			defaultStyleMap.put( "DATAITEM_MESSAGE_TEXTENTRY", textEntryStyle );
			defaultStyleMap.put( "DATAITEM_QUERY_TYPE_RADIO", queryTypeRadioStyle );
			defaultStyleMap.put( "MENUITEM_STYLE", menuItemStyle );
			defaultStyleMap.put( "DISABLED_MENUITEM_STYLE", menuItemDisabledStyle );
			defaultStyleMap.put( "MENULINK_STYLE", menuLinkStyle );
			defaultStyleMap.put( "ARROW_MENULINK_STYLE", arrowMenuLinkStyle );
			defaultStyleMap.put( "DATAITEM_MENUBAR_DISABLED_STYLE", menuBarDisabledStyle );
			defaultStyleMap.put( "DATAITEM_ARROW_MENUBAR_DISABLED_STYLE", arrowMenuBarDisabledStyle );

		}
	
	}
	
	/**
	 * Default constructor
	 */
	public DataItemSelectorPanel() 
	{
	    this( com.ralnoro.util.Util.getName( "diSel_panel" ) );
	}

	/**
	 * Constructor that sets the id attribute of the component
	 * 
	 * @param name
	 *          The id for this component
	 */
	public DataItemSelectorPanel(String name) 
	{
	    // Call the method that makes sure the constants HashMap is setup.
		setupDefaultStyleMap();
		// The cast requires that the inherited style map is a MapWithDefaults. Keys not put on
		// this panel, such as "ARROW_MENULINK_STYLE" read in write(), fall back to
		// defaultStyleMap.
		MapWithDefaults stylemap = (MapWithDefaults) getStyleMap();
		stylemap.setDefaultMap( defaultStyleMap );
	    setTemplateKey( "Data_Item_Selector_Panel" );

	    setId(name);
	    
	    this.addMenuItemMap = new HashMap();
	    this.moveMenuItemMap = new HashMap();
	    
	    // The role form's name is derived from the component id, for example "diSel_panel1_FORM".
	    // write() fetches the form again before each render.
	    roleForm = getFormObject();
	    roleForm.setName( name + "_FORM" );

		_remoteScriptForm = new Form();
		_remoteScriptURL = null;
	    
		 // Label for "assign to"
	    this.assignToLabel = new Label();
	    assignToLabel.setId( name + "_AssignToLabel" );
	    assignToLabel.setStyleClass( labelStyle.getClassid() );
	    
	    // dualtreeselector
	    roleDualTreeSelector = new DualTreeSelector();
	    // The assign-to label is registered on the dual tree selector, not on the panel.
	    // _setLocaleDependentProperties reads it back from there.
	    roleDualTreeSelector.setComponent( "ASSIGNTO_LABEL", assignToLabel );

	    Map dualTreeStyleMap = roleDualTreeSelector.getStyleMap();
	    
	    // These entries go into the dual tree selector's own style map. The OLAP source and target
	    // containers are the defaults, and the single-role layout replaces them later.
	    dualTreeStyleMap.put( "DATAITEM_ROLE_LABEL", labelStyle );
	    dualTreeStyleMap.put( "DATAITEM_VIEW_ITEMS_LABEL", labelStyle );
	    dualTreeStyleMap.put( "DUALSELECTOR_SOURCE_LABEL_AREA", labelStyle );
	    dualTreeStyleMap.put( "DUALSELECTOR_TARGET_LABEL_AREA", labelStyle );
	    dualTreeStyleMap.put( "DUALSELECTOR_SOURCE_CONTAINER", olapSourceContainerStyle );
	    dualTreeStyleMap.put( "DUALSELECTOR_TARGET_CONTAINER", olapTargetContainerStyle );
	    
	    roleDualTreeSelector.setId( name + "_DualTreeSelector" );
	    roleDualTreeSelector.setTemplateKey( "Data_Item_Dual_Tree_Selector" );
	    // Duplicates are allowed in the target, so the same item can be assigned to several roles.
	    roleDualTreeSelector.setStaticSourceAllowed( true );
	    roleDualTreeSelector.setTargetDuplicateAllowed( true );
	    roleDualTreeSelector.setTransferAllButtonVisible( false );
	    roleDualTreeSelector.setStyleClass( dualTreeSelectorStyle.getClassid() );
	    
	    setComponent( "DUALTREE_SELECTOR", roleDualTreeSelector );
	    
	    // Message TextEntry
	    messageArea = new TextEntry();
	    messageArea.setName( name + "_MessageTextArea" );
	    messageArea.setId( name + "_MessageTextArea" );
	    messageArea.setStyle( "width:438px;" );
	    messageArea.setStyleClass( textEntryStyle.getClassid() );
	    messageArea.setEnabled( false );
	    
	    // Add the messagearea to the messagetextentry component.
	    setComponent( "MESSAGE_TEXTENTRY", this.messageArea );

		// Set up Query type Label
		queryTypeLabel = new Label();
		queryTypeLabel.setId( name + "_QueryTypeLabel" );
		queryTypeLabel.setStyleClass( labelStyle.getClassid() );
		setComponent( "QUERYTYPE_LABEL", queryTypeLabel ); 

		// Set up Data selection Label
		dataSelectionContainerLabel = new Label();
		dataSelectionContainerLabel.setId( name + "_DataSelectionLabel" );
		dataSelectionContainerLabel.setStyleClass( labelStyle.getClassid() );
		setComponent( "DATASELECTION_LABEL", dataSelectionContainerLabel );
	    
				// Set up detail OR grouped radiogroup
		queryTypeRadio = new Radio();
		queryTypeRadio.setId( name + "_QueryTypeRadio" );
		queryTypeRadio.setStyleInfo( queryTypeRadioStyle );
		setComponent( "QUERYTYPE_RADIO", queryTypeRadio );
		
	    // Set up locale dependent strings
		super.setLocaleDependentProperties( this.getLocale() );
		_setLocaleDependentProperties( this.getLocale() );
		
		// setup default queryType
		queryType = "group";
		
		// setup default for if it is olap or relational.
		isThisOlap = true;
	}
	

	/**
	*	Updates the locale dependent properties of this object.
	*
	*	@param
	*		locale the locale to use
	*/
   @Override
   @SASScope
   protected void setLocaleDependentProperties( Locale locale )
   {
      // The superclass strings are updated first, then the strings belonging to this panel.
      super.setLocaleDependentProperties( locale );
      _setLocaleDependentProperties( locale );
   }
	   
   // This method is actually used to reset any of the locale sensitive elements on this class.
   private void _setLocaleDependentProperties( Locale locale )
   {
	   // Data selection label
	   Label dataSelectionContainerLabel =
		   (Label) getComponent( "DATASELECTION_LABEL" );
	   dataSelectionContainerLabel.setText( RB
		    .getStringResource( RB_KEY, "dataSelection.txt", locale ) );

	   
	   // Label for "available items"
	   DualTreeSelector roleDualTreeSelector = (DualTreeSelector) getComponent("DUALTREE_SELECTOR");
	   roleDualTreeSelector.getSourceLabel().setText( RB.getStringResource( RB_KEY, "availableItems.txt", locale ) );

	   // Set up Label (for "selected items")
	   roleDualTreeSelector.getTargetLabel().setText( RB.getStringResource( RB_KEY, "selectedItems.txt", locale ) );

	   //  Retrieve the label for the role menu
	   Label assignToLabel = (Label) roleDualTreeSelector.getComponent( "ASSIGNTO_LABEL" );
	   assignToLabel.setText( RB.getStringResource( RB_KEY, "assignTo.txt", locale ) );

	   // Retrieve the moveMenuBar
	   MenuBar moveMenuBar =
		   (MenuBar) roleDualTreeSelector.getComponent( "MOVE_ITEM_BUTTON" );

	   
	   // These two texts only label the sort choices. The values sent back to the server are
	   // ALPHABETICALLY_KEY and BY_ITEM_TYPE_KEY.
	   BY_ITEM_TYPE = RB.getStringResource( RB_KEY, "byItemType.txt", locale );
	   
	   ALPHABETICALLY = RB.getStringResource( RB_KEY, "alphabetically.txt", locale );
	   
	   // Set up Query type Label
	   Label queryTypeLabel = (Label) getComponent( "QUERYTYPE_LABEL" );
	   queryTypeLabel.setText( RB.getStringResource( RB_KEY, "queryType.txt", locale ) );
	   
	   groupByLabel = RB.getStringResource( RB_KEY, "groupByCategory.txt", locale );
	   detailLabel = RB.getStringResource( RB_KEY, "detailValues.txt", locale );
	   
	   invalidRolesMessage = RB.getStringResource( RB_KEY, "invalidRole.txt", locale );
	   hierarchiesLabel = RB.getStringResource( RB_KEY, "hierarchiesLabel.txt", locale );
	   levelsLabel = RB.getStringResource( RB_KEY, "levelsLabel.txt", locale );
	   measuresLabel = RB.getStringResource( RB_KEY, "measuresLabel.txt", locale );
   }	   
	   
	   private void processRequestParameters( HttpServletRequest request ) throws IOException 
	   {
		   // Retrieve all the applicable parameters
		   DataItemSelectorInterface rpi = (DataItemSelectorInterface) this.getSelectorModel();
		   
		   // The roles are refreshed from the selector model on every request. availableRoles is
		   // kept from the previous call when the model is null.
		   if ( rpi != null )
		   {
			   availableRoles = rpi.getRoles();
		   }
		   
		   String selRole = null;
		   String viewitems = null;
		   String querytype = null; 
		   
		   if (request != null)
		   {
			   selRole = request.getParameter( this.getActionProvider().getParameterPrefix() + "role" );
			   querytype = request.getParameter( this.getActionProvider().getParameterPrefix() + "queryType");
		   }
		   
		   // When the request carries no role, the first role is selected. With zero roles,
		   // selRole stays null and the previous selection is kept.
		   if ( selRole == null && this.availableRoles.length > 0 )
		   {
			   selRole = this.availableRoles[0].getRoleName();
		   }
		   // A missing queryType parameter always resets the query type to "group". It is never
		   // left at its previous value.
		   if ( querytype == null)
		   {
			   this.setQueryType( "group" );
		   }
		   else
		   {
			   this.setQueryType( querytype );
		   }
		   // Initialize values.
		   if ( selRole != null )
			  this.setSelectedRole( selRole );

	   }
	   
	   @Override
	   public void write(PrintWriter out) throws IOException 
	   {
	    if (isVisible()) 
	    {    
	      try
	      {
	    	  // An IOException while reading the parameters is logged and rendering continues with
	    	  // whatever state the panel already had.
	    	  this.processRequestParameters( this.getRequest() );
	      }
	      catch( IOException e )
	      {
	    	  com.ralnoro.util.log.LoggerRepository
		               .getLogger( DataItemSelectorPanel.class.getPackage().getName(),
		                           null ).error( e.getMessage(), e );
	      }

	      // Check the number
	      int numRoles = this.availableRoles.length;
	      // More than one role means the OLAP layout, with menus for adding and moving items.
	      // Exactly one role means the relational layout, with the query type radio group. For
	      // example, three roles set isThisOlap to true and one role sets it to false. The
	      // constructor's default of true is always replaced here before anything is rendered.
	      if (numRoles > 1)
	    	  isThisOlap = true;
	      else
	    	  isThisOlap = false;

	      // Get the roleProvider from the model.
	      DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
	      // The model receives the panel's locale before any tree or label text is requested from
	      // it.
	      roleProvider.setLocale(this.getLocale());
	      
	      // Write out javascript files.
	      JavaScriptIncludeHandler.writeIncludes( out, "DATAITEMSELECTORPANEL", this.getRequest() );

	      _remoteScriptForm.setRequest( getRequest() );
	      _remoteScriptForm.setResponse( getResponse() );
	      _remoteScriptForm.setLocale( getLocale() );
	      
	      // Write out remote script form. Only 1 form per panel.
	      this.writeRemoteScriptForm( out );
		      
	      StringBuffer titleBuffer = new StringBuffer();

	      // Role form
	      this.roleForm = getFormObject();
	      roleForm.setRequest( getRequest() );
	      roleForm.setResponse( getResponse() );
	      roleForm.setLocale( getLocale() );
	      roleForm.setTarget( this.getIframeName() );
	      
	      this.writeSelectorPanelHeader( out );
	      
	      // In the relational layout the radio group is filled. In the OLAP layout its label and
	      // radio are removed from this panel, so the template renders neither.
	      if (this.isThisOlap == false)
	      {
	    	  this.setQueryTypeRadioProperties();
	      }
	      else
	      {
	    	  // Take out the query Type radio group and its container
	    	  removeComponent( "QUERYTYPE_LABEL" );
	    	  removeComponent( "QUERYTYPE_RADIO" );
	      }
	      
	      // Set up the dual tree selector.
	      this.setRoleDualTreeSelectorProperties();
	      
	      // The move menu exists only in the OLAP layout. In the single-role layout it is removed
	      // from the dual tree selector.
	      if (this.isThisOlap == true)
	    	  this.setMoveButtonProperties();
	      
	      DualTreeSelector roleDualTreeSelector = (DualTreeSelector) getComponent("DUALTREE_SELECTOR");
	      
	      String formattedPanel =
	       com.ralnoro.servlet.tbeans.TemplateSupport.applyTemplate( this );
	      
	      out.println( formattedPanel );

	      this.writeSelectorPanelFooter( out );
	      
	      out.println( JavaScriptIncludeHandler.getStartScript() );
	      
	      // The client object is a global variable named after the component id. Every later
	      // script line that starts with getId() depends on this assignment.
	      out.println( this.getId() + " = new sas_DataItemSelectorPanel('" + 
	    		  this.getId() + "', '" +
	    		  this.getActionProvider().getParameterPrefix() +
	    		  "');" );
	      
	      out.println( this.getId() + ".initialize();" );
	      
	      // Many of these buttons are hidden so make sure they exists and have an id
	      TreeView targetTreeView = (TreeView) roleDualTreeSelector.getComponent("DUALSELECTOR_TARGET");
	      TreeView sourceTreeView = (TreeView) roleDualTreeSelector.getComponent("DUALSELECTOR_SOURCE");
	      Button leftButton = (Button) roleDualTreeSelector.getComponent("DUALSELECTOR_LEFT_BUTTON" );
	      Button rightButton = (Button) roleDualTreeSelector.getComponent("DUALSELECTOR_RIGHT_BUTTON" );
	      Button upButton = (Button) roleDualTreeSelector.getComponent("DUALSELECTOR_UP_BUTTON" );
	      Button downButton = (Button) roleDualTreeSelector.getComponent("DUALSELECTOR_DOWN_BUTTON" );
	      
	      // The left and right buttons are absent in the OLAP layout, because
	      // setRoleDualTreeSelectorProperties removes them. Their ids are only written when they
	      // exist.
	      if (leftButton != null )
	      {
	    	  out.println( this.getId() + ".leftButton=\"" + leftButton.getId() + "\";" );
	      }
	      
	      if (rightButton != null)
	      {
	    	  out.println( this.getId() + ".rightButton=\"" + rightButton.getId() + "\";" );
	      }
	      
	      // The up and down buttons are never removed by this class, so they are expected to exist
	      // here.
	      out.println( this.getId() + ".upButton=\"" + upButton.getId() + "\";" );
	      out.println( this.getId() + ".downButton=\"" + downButton.getId() + "\";" );
	      
	      // set up the onDbleClick handler
	      out.println( targetTreeView.getId() + ".targetdisName=\"" + this.getId() +	  	  "\";" );
	      // The double-click handler is cleared on both trees. Double-clicking then does not
	      // transfer items outside the panel's own handlers.
	      out.println( targetTreeView.getId() + ".ondblclick=\"\";" );
	      out.println( targetTreeView.getId() + ".paneljs=" + this.getId() + ";" );
	      
	      out.println( sourceTreeView.getId() + ".sourcedisName=\"" + this.getId() +	  	  "\";" );
	      out.println( sourceTreeView.getId() + ".ondblclick=\"\";" );
	      out.println( sourceTreeView.getId() + ".paneljs=" + this.getId() + ";" );
	      
	      // Write out strings needed for javascript
	      out.println( this.getId() + ".invalidRole=\"" + this.invalidRolesMessage + "\";" );
	      out.println( this.getId() + ".hierarchiesLabel=\"" + this.hierarchiesLabel + "\";" );
	      out.println( this.getId() + ".levelsLabel=\"" + this.levelsLabel + "\";" );
	      out.println( this.getId() + ".measuresLabel=\"" + this.measuresLabel + "\";" );
	      
	      // The flag is written as the string "true" or "false", not as a JavaScript boolean.
	      out.println( this.getId() + ".isThisOlap=\"" + this.isThisOlap + "\";" );
	      
	      // write out javascript to handle the menus
	      // do this if it is olap
	      if ( this.isThisOlap == true )
	      {
	    	// Get the rightbutton menu
	    	  MenuBar centerMenuBar  = (MenuBar) roleDualTreeSelector.getComponent( "RIGHT_ARROW_MENUBAR" );	  

	    	  if( centerMenuBar != null )
	    	  {
	    		  List menus = centerMenuBar.getMenus();
	    		  // Only the first menu and its first item are read.
	    		  // setRoleDualTreeSelectorProperties adds the add menu before the remove menu, so
	    		  // index 0 is the add menu. With no roles the add menu has no items and get(0)
	    		  // fails.
	    		  Menu menu0 = (Menu) menus.get( 0 );
	    		  
	    		  ImmutableStyleInfo menuStyle = (ImmutableStyleInfo) this.getStyleMap().get( "ARROW_MENULINK_STYLE" );
	    		  
	    		  out.println( this.getId() + ".addItemsMenuStyle=\"" + menuStyle.getClassid() + "\";" );
	    		  
	    		  List menuitems = menu0.getMenuItems();
	    		  MenuItem menuitem0 = (MenuItem) menuitems.get( 0 );
	    		  
	    		  // The first item's onClick is passed to the client, which can build onClick
	    		  // handlers for other roles from it.
	    		  String menuItemOnClick = menuitem0.getOnClick();
	    		  out.println( this.getId() + ".addItemsMenuItemOnClick=\"" + menuItemOnClick + "\";" );
	    		  
	    		  ImmutableStyleInfo mis = (ImmutableStyleInfo) this.getStyleMap().get( "MENUITEM_STYLE" );
	    		  
	    		  out.println( this.getId() + ".addItemsMenuItemStyle=\"" + mis.getClassid() + "\";" );
	    		  
	    		  ImmutableStyleInfo disabledmis = (ImmutableStyleInfo) this.getStyleMap().get( "DISABLED_MENUITEM_STYLE" );

	    		  out.println( this.getId() + ".addItemsMenuItemDisabledStyle=\"" + disabledmis.getClassid() + "\";" );
	    	  }
	    	  
	    	  
	    	  // Get the Move items menubar
	    	  MenuBar moveItemsMenuBar = (MenuBar) roleDualTreeSelector.getComponent( "MOVE_ITEM_BUTTON" );
	    	  if( moveItemsMenuBar != null )
	    	  {
	    		  List menus = moveItemsMenuBar.getMenus();
	    		  Menu menu0 = (Menu) menus.get( 0 );
	    		  
	    		  ImmutableStyleInfo menuStyle = (ImmutableStyleInfo) this.getStyleMap().get( "MENULINK_STYLE" );
	    		  out.println( this.getId() + ".moveItemsMenuStyle=\"" + menuStyle.getClassid() + "\";" );
	    		  
	    		  List menuitems = menu0.getMenuItems();
	    		  MenuItem menuitem0 = (MenuItem) menuitems.get( 0 );
	    		  
	    		  String menuItemOnClick = menuitem0.getOnClick();
	    		  out.println( this.getId() + ".moveItemsMenuItemOnClick=\"" + menuItemOnClick + "\";" );
	    		  
	    		  ImmutableStyleInfo mis = (ImmutableStyleInfo) this.getStyleMap().get( "MENUITEM_STYLE" );
	    		  
	    		  out.println( this.getId() + ".moveItemsMenuItemStyle=\"" + mis.getClassid() + "\";" );
	    		  
	    		  ImmutableStyleInfo disabledmis = (ImmutableStyleInfo) this.getStyleMap().get( "DISABLED_MENUITEM_STYLE" );

	    		  out.println( this.getId() + ".moveItemsMenuItemDisabledStyle=\"" + disabledmis.getClassid() + "\";" );
	    	  }
	    	  
	    	  
	    	  // Write out empty menu's
	    	  out.println( "var EnabledMenus=new Array(0);" );
	    	  out.println( "var DisabledMenus=new Array(0);" );

	    	  out.println( this.getId() + ".enableAddItemsMenus(EnabledMenus,DisabledMenus);" );
	    	  out.println( this.getId() + ".enableMoveItemsMenus(EnabledMenus,DisabledMenus);" );

	      }

	      out.println( JavaScriptIncludeHandler.getEndScript( null ) );
	      
	      // Resources are released on both the visible and the hidden path.
	      this.cleanUpResources();
	    
	    
	    }// end if
	    
	    else
	    {
	      this.cleanUpResources();
	    }
	    
	   } // end method
	   
	   
	  /**
	   * Sets up the role choicebox of the dual tree selector with the available roles.
	   * 
	   * @throws IOException
	   */
	   @SASScope
	   protected void setRoleChoiceboxProperties() throws IOException 
	   {
		   DualTreeSelector roleDualSelector = (DualTreeSelector) getComponent("DUALTREE_SELECTOR");
		   ChoiceBox roleChoiceBox = (ChoiceBox) roleDualSelector.getComponent("ROLE_CHOICEBOX" );
  
		   DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
		   
		   int selectedIndex = 0;
		   int numRoles = this.availableRoles.length;
		   String roleLabel = null;
		   String roleName = null;
		   
		   JavaScriptNode newNode = null;
		   
		   for ( int i=0; i < numRoles; i++ )
		   {
			   roleLabel = this.availableRoles[i].getRoleLabel();
			   roleName = this.availableRoles[i].getRoleName();
			   
			   newNode = new JavaScriptNode();
			   newNode.setText( roleLabel );
			   newNode.setValue( roleName );
			   
			   cbModel.addElement( newNode );
			   
			   // The choice box opens at the selected role. If no role name matches, it falls back
			   // to index 0.
			   if ( roleName.equals( this.selectedRole ))
					selectedIndex = i;
		   }
		   

		   // A change of role submits CHANGE_ROLE with the items from the source tree.
		   // contentsChanged then stores the role and flags the available nodes and the selected
		   // role for refresh.
		   roleChoiceBox.setOnChange( this.getId() +
		            ".submitRSAction('" +
		            DataItemSelectorPanel.CHANGE_ROLE + "','data','actionName','" + roleDualTreeSelector.getId() +	            	        		   "_source','" + this.getActionProvider().getParameterPrefix() +	            	        		   "selectedItems')" );
		   roleChoiceBox.setModel( cbModel );
		   roleChoiceBox.setSelectedIndex( selectedIndex );
	   }
	   
	  /**
	   * Sets up the view items choicebox used for sorting the available items.
	   * 
	   * @throws IOException
	   */
	   @SASScope
	   protected void setViewItemsChoiceboxProperties() throws IOException 
	   {
		   DualTreeSelector roleDualSelector = (DualTreeSelector) getComponent("DUALTREE_SELECTOR");
		   ChoiceBox viewItemsChoiceBox = (ChoiceBox) roleDualSelector.getComponent("VIEWITEMS_CHOICEBOX" );
	   
		   DefaultComboBoxModel cbModel = new DefaultComboBoxModel();
		   
		   JavaScriptNode alphanode = new JavaScriptNode();
		   alphanode.setText( ALPHABETICALLY );
		   alphanode.setValue(ALPHABETICALLY_KEY);
		   
		   cbModel.addElement( alphanode );

		   JavaScriptNode byitemtypenode = new JavaScriptNode();

		   byitemtypenode.setText( BY_ITEM_TYPE );
		   byitemtypenode.setValue(BY_ITEM_TYPE_KEY);
		   
		   cbModel.addElement( byitemtypenode );
		   
		   viewItemsChoiceBox.setOnChange( this.getId() +
		            ".submitRSAction('" +
		            DataItemSelectorPanel.SORT_ITEMS + "','data','actionName','" + roleDualTreeSelector.getId() +	            	        		   "_source','" + this.getActionProvider().getParameterPrefix() +	            	        		   "selectedItems')" );
		   
		   viewItemsChoiceBox.setModel( cbModel );
		   // Index 1 is the by-item-type node, because it was added second. The property stores
		   // the display text, not BY_ITEM_TYPE_KEY. writeJavascriptAvailableTree treats any value
		   // other than ALPHABETICALLY_KEY as categorized.
		   viewItemsChoiceBox.setSelectedIndex( 1 );	// Set default to by Item type.
		   this.setViewItems( BY_ITEM_TYPE );
	   }
	   
	  /**
	   * Sets up the grouped/detail query type radiogroup.
	   * 
	   * @throws IOException
	   */
	   @SASScope
	   protected void setQueryTypeRadioProperties() throws IOException 
	   {
		   DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
		   
		   Radio queryTypeRadio = (Radio) getComponent( "QUERYTYPE_RADIO" );
		   queryTypeRadio.setName( this.getActionProvider().getParameterPrefix() + "queryType" );
		   ListModel radioModel = new DefaultListModel();
		   ((DefaultListModel)radioModel).addElement( "group" );
		   ((DefaultListModel)radioModel).addElement( "detail" );	   
		   queryTypeRadio.setModel( radioModel );
		   
		   ListModel descModel = new DefaultListModel();
		   ((DefaultListModel)descModel).addElement( this.groupByLabel );
		   ((DefaultListModel)descModel).addElement( this.detailLabel );	   
		   queryTypeRadio.setDescriptionModel( descModel );
		   
		   queryTypeRadio.setOnClick( this.getId() +
		            ".submitRSAction('" + CHANGE_QUERY_TYPE + "','data','actionName','" + roleDualTreeSelector.getId() +	            	        		   "_source','" + this.getActionProvider().getParameterPrefix() +	            	        		   "selectedItems')" );
		   
		   // Check to see if detail is allowed
		   
		   if (roleProvider.queryItemsSupportDetailUsage() == false)
		   {
			   queryTypeRadio.setEnabled( false );
			   queryTypeRadio.setSelectedIndex( 0 );
		   }
		   else if (roleProvider.allQueryItemsAreDetailUsage() == true)
		   {
			   queryTypeRadio.setSelectedIndex( 1 );
		   }
		   else
		   {
			   queryTypeRadio.setSelectedIndex( 0 );
		   }

	   }
	   
	  /**
	   * Creates the move items menubar with one menuitem per role, if it does not exist yet.
	   * 
	   * @throws IOException
	   */
	   @SASScope
	   protected void setMoveButtonProperties() throws IOException 
	   {
		   DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
		   
		   BaseCompositeTransformation dualtreeselector = (BaseCompositeTransformation) getComponent("DUALTREE_SELECTOR");
		   
		   MenuBar moveMenuBar =
			   (MenuBar) dualtreeselector.getComponent( "MOVE_ITEM_BUTTON" );
		   // The move menubar is built once and then reused. The roles, labels and onClick
		   // handlers of its items are not rebuilt on later renders.
		   if ( moveMenuBar == null )
		   {
			   moveMenuBar = new MenuBar();
			   moveMenuBar.setCellSpacing( 0 );
			   moveMenuBar.setCellPadding( 0 );
			   // Menu type 5 is also used for the center menubar, and both use the
			   // "Data_Item_Button_Template" template key.
			   moveMenuBar.setMenuType( 5 );
			   moveMenuBar.setId( this.getId() + "_MoveButtonMenuBar" );
			   moveMenuBar.setTemplateKey( "Data_Item_Button_Template" );
			   moveMenuBar.setRequest( this.getRequest() );
			   
			   dualtreeselector.setComponent( "MOVE_ITEM_BUTTON", moveMenuBar );

			   String moveLabel =
				   RB.getStringResource( DataItemSelectorPanel.RB_KEY, "moveItems.txt", this.getLocale() );
			   Menu addMenu = new Menu( moveLabel );
			   
			   // The image location is taken from this panel first, then from the action provider,
			   // and is null when neither is set.
			   String overrideImageLocation =
				   ( null != this.imageLocation ) ? imageLocation : ( ( null != this.actionProvider )
				            ? actionProvider.getImageLocation() : null );
			   addMenu.setImageKey( "Menu_Down_Arrow" );
			   addMenu.setImageLocation( overrideImageLocation );
			   addMenu.setId( this.getId() + "_moveItemsMenu" );
			   
			   // Override with menu-link template from exposure
			   addMenu.getStyleMap().put( "MENU_LINK",
			            (ImmutableStyleInfo) this.getStyleMap().get(
			                     "DATAITEM_MENUBAR_DISABLED_STYLE" ) );

			   // Create a new menuitem for each role.
			   RoleInterface[] availableRoles = roleProvider.getRoles();
			   
			   boolean menuenabled = false;
			   
			   for( int i=0; i < availableRoles.length; i++ )
			   {
				   RoleInterface role = availableRoles[i];
				   String privateLabel =
					   RB.getStringResource( RB_KEY, "moveTo.txt", this.getLocale() );

				   // The resource text is a MessageFormat pattern in which {0} is replaced by the
				   // role label. As with any MessageFormat pattern, single quotes in it act as
				   // quote characters.
				   MenuItem newmenuitem = new MenuItem( MessageFormat.format( privateLabel,
				            new Object[]
				            {
					                     role.getRoleLabel()
				            } ), null );
				   // Item ids are built from the role index, for example "_moveRole0" and
				   // "_moveRole1". writeJavascriptMenuStatus sends these ids to the client.
				   newmenuitem.setId( this.getId() + "_moveRole" + i );
				   newmenuitem.setDescription( role.getRoleLabel() );
				   newmenuitem.setImageLocation( this.getImageLocation() );
				   newmenuitem.setLeftImage( role.getRoleClosedIcon() );
				   // The role name is the data value of the MOVE_ITEMS submit, and contentsChanged
				   // then flags the available nodes and the selected tree for refresh.
				   newmenuitem.setOnClick( this.getId() + ".submitRSAction('" + MOVE_ITEMS + "','" 
						   + role.getRoleName() + "','actionName','" + roleDualTreeSelector.getId()  +					   "','" + this.getActionProvider().getParameterPrefix() +					   "selectedItems');" );

				   newmenuitem.getStyleMap().put( "MENU_ITEM", this.menuItemStyle );
				   newmenuitem.getStyleMap().put( "MENU_ITEM_DISABLED", this.menuItemDisabledStyle );
				   newmenuitem.setEnabled( true );
				   // The map is keyed by role label. Two roles with the same label leave only the
				   // last menu item in the map.
				   moveMenuItemMap.put( role.getRoleLabel(), newmenuitem );
				   addMenu.add( newmenuitem );
			   }// end for loop
			   
			   // Add the add menu to the menubar
			   moveMenuBar.add( addMenu );
		   }
	   }
	   
	  /**
	   * Sets up the Role dual tree selector
	   * 
	   * @throws IOException
	   */
	   @SASScope
	   protected void setRoleDualTreeSelectorProperties() throws IOException 
	   {
		   // The number of roles decides between the single role (relational) and
		   // the multiple role (menu based) layout.
		   int numRoles = this.availableRoles.length;
		   DualTreeSelector roleDualTreeSelector = (DualTreeSelector) getComponent("DUALTREE_SELECTOR");
		   roleDualTreeSelector.setSubmitButtonVisible( false );
		   
		   // If there is only 1 role, setup the post select triggers so that as items
		   // are added/removed from the roles updateitems will be called in the server
		   // in order to commit the data providerUpdates.
		   if (numRoles == 1)
		   {
			   // With a single role there are no menus. Each transfer commits directly: adding
			   // submits after the target changes, and removing submits before the source changes,
			   // while the items are still selected in the target.
			   roleDualTreeSelector.setPostTargetTrigger( this.getId() +
			            ".submitRSAction('" +
			            UPDATE_ITEMS + "','data','actionName','" +					   roleDualTreeSelector.getId() +					   "_source','" + this.getActionProvider().getParameterPrefix() +"selectedItems')"  );

			   roleDualTreeSelector.setPreSourceTrigger( this.getId() +
			            ".submitRSAction('" +
			            UPDATE_ITEMS + "','data','actionName','" + roleDualTreeSelector.getId() + "','" +
			            		   		   		   this.getActionProvider().getParameterPrefix() +
			            		   		   		   		   		   "unselectedItems')" );
		   }
		   
		   // Setup the post up and post down triggers so that as items are moved up and down
		   // moveitemup and movitemdown will be called on the server in order to commit the
		   // data providerMoves.
		   roleDualTreeSelector.setPostUpTrigger( this.getId() +
		            ".submitRSAction('" +					   "moveitemup" + "','data','actionName','" +
		            roleDualTreeSelector.getId() + "','" +					   this.getActionProvider().getParameterPrefix() +					   "selectedItems')"  );
		   
		   roleDualTreeSelector.setPostDownTrigger(this.getId() +
		            ".submitRSAction('" +					   "moveitemdown" + "','data','actionName','" +
		            roleDualTreeSelector.getId() + "','" +					   this.getActionProvider().getParameterPrefix() +					   "selectedItems')"  );


		   // Initialize the DualTreeSelector.
		   roleDualTreeSelector.initializeSelector();

		   // determine action to URL encode
		   String action = null;
		   
		   // URL encode the action
		   HttpServletResponse res = this.getResponse();
		   // action is still null at this point, so encodeURL is never called.
		   if (action != null && res != null) {
			   action = res.encodeURL(action);
		   }

		   // setup a list to store allItems
		   List allItems = null;
		   DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
		   allItems = roleProvider.getRoleItems();
		   int numItems = 0;
		   numItems =  allItems.size();
		   
		   // The single-role layout has no assign-to label or move menu, and it allows multiple
		   // selections. The menu layout allows one selection at a time.
		   if (numRoles == 1)
		   {
			   // remove the assign to label from the dualtreeselector
			   roleDualTreeSelector.removeComponent( "ASSIGNTO_LABEL" );
			   
			   // Remove the move items menubar from the component
			   roleDualTreeSelector.removeComponent( "MOVE_ITEM_BUTTON" );

			   // Set SAS Filter options
			   roleDualTreeSelector.setMultipleSelections( true );
		   }
		   else
		   {
			   // Set SAS Filter Options
			   roleDualTreeSelector.setMultipleSelections( false );
		   }
		   
		   // Create swing transformations
		   SwingNodeToTbeanNodeTransform transform =
			   new SwingNodeToTbeanNodeTransform();
		   
		   // Set selector model query Type
		   this.setSelectorModelQueryType();
		   
		   // Fill the available and selected trees.
		   DefaultTreeModel availableModel =
			  (DefaultTreeModel) roleProvider.getAvailableTreeModel( transform, this.selectedRole );
		   DefaultTreeModel selectedModel = 
			  (DefaultTreeModel) roleProvider.getSelectedTreeModel( transform, this.selectedRole );

		   if (numRoles > 1)
		   {
			   // get a reference to the right button
			   Button rightButton = (Button) roleDualTreeSelector.getComponent( "DUALSELECTOR_RIGHT_BUTTON" );
			   // The right button's onClick is captured before the button is removed further down.
			   // On a later render the button is already gone, and the value captured earlier is
			   // kept.
			   if (rightButton != null)
				   this.addClick = rightButton.getOnClick();
			   
			   // Create a menubar that contains the add and remove menus, shown vertically,
			   // and add it to the dualtree selector in place of the right and left buttons.
			   
			   // create the menubar
			   MenuBar centerMenuBar  = (MenuBar) this.getComponent( "RIGHT_ARROW_MENUBAR" );	  
			   // A new menubar is only configured when none is found on this panel. It is then
			   // placed on the dual tree selector.
			   if( centerMenuBar == null )
			   {
				   centerMenuBar = new MenuBar();
				   centerMenuBar.setCellSpacing( 3 );
				   centerMenuBar.setCellPadding( 0 );
				   centerMenuBar.setMenuType( 5 );
				   centerMenuBar.setId( this.getId() + "_RightArrowMenu" );
				   
				   // Set menubar style info
				   centerMenuBar.getStyleMap().put( "MENU", menuStyle );
				   centerMenuBar.setTemplateKey( "Data_Item_Button_Template" );
			   }
			   
			   centerMenuBar.setRequest( this.getRequest() );
			   
			   String overrideImageLocation =
				   ( null != this.imageLocation ) ? imageLocation : ( ( null != this.actionProvider )
				            ? actionProvider.getImageLocation() : null );

			   Menu addMenu = new Menu();
			   addMenu.setImageKey( "Right_04b" );
			   addMenu.setImageLocation( overrideImageLocation );
			   addMenu.setId( this.getId() + "_addItemsMenu" );
			   addMenu.getStyleMap().put( "MENU_LINK",
			            (ImmutableStyleInfo) this.getStyleMap().get(
			                     "DATAITEM_ARROW_MENUBAR_DISABLED_STYLE" ) );
			   
			   // Create a new menuitem for each role.
			    RoleInterface[] availableRoles = roleProvider.getRoles();

			   for( int i=0; i < availableRoles.length; i++ )
			   {
				   RoleInterface role = availableRoles[i];
				   
				   // The role's target node is set before the copied add-button script runs, so
				   // the transferred items go under the right role.
				   String setTargetNodeString = this.getId() + ".setTargetNode('" + roleDualTreeSelector.getId() + "','" + role.getRoleName() + "');";
				   
				   String privateLabel =
					   RB.getStringResource( RB_KEY, "addTo.txt", this.getLocale() );

				   MenuItem newmenuitem = new MenuItem( MessageFormat.format( privateLabel,
				            new Object[]
				            {
					                     role.getRoleLabel()
				            } ), null );
				   newmenuitem.setId( this.getId() + "_role" + i );
				   newmenuitem.setDescription( role.getRoleLabel() );
				   // The order is fixed: target node first, then the original add-button script,
				   // then UPDATE_ITEMS with the source selection. The role name is sent as the
				   // data value.
				   newmenuitem.setOnClick( setTargetNodeString + this.addClick + this.getId() + ".submitRSAction('" +
						   DataItemSelectorPanel.UPDATE_ITEMS + 						   "','" + role.getRoleName() + "','actionName','" + 						   roleDualTreeSelector.getId()  + 						   "_source','" + this.getActionProvider().getParameterPrefix() +						   "selectedItems');"  );
				   newmenuitem.getStyleMap().put( "MENU_ITEM", this.menuItemStyle );
				   newmenuitem.getStyleMap().put( "MENU_ITEM_DISABLED", this.menuItemDisabledStyle );
				   newmenuitem.setImageLocation( this.getImageLocation() );
				   newmenuitem.setLeftImage( role.getRoleClosedIcon() );
				   newmenuitem.setEnabled( true );
				   // Keyed by role label like the move menu map. writeJavascriptMenuStatus looks
				   // items up here by label.
				   this.addMenuItemMap.put( role.getRoleLabel(), newmenuitem );
				   addMenu.add( newmenuitem );
			   }// end for loop

			   Menu removeMenu = new Menu();
			   removeMenu.setImageKey( "left_04b" );
			   removeMenu.setImageLocation( overrideImageLocation );
			   removeMenu.setId( this.getId() + "_removeItemsMenu" );
			   
			   // Get a reference to the remove button
			   Button leftButton = (Button) roleDualTreeSelector.getComponent("DUALSELECTOR_LEFT_BUTTON" );
			   if (leftButton != null)
				   this.removeClick = leftButton.getOnClick();	   
			   // Here the submit runs before the original remove-button script, so the server
			   // receives the unselected items while they are still in the target tree.
			   removeMenu.setOnClick( this.getId() + ".submitRSAction('" +					   DataItemSelectorPanel.UPDATE_ITEMS + "','data','actionName','" + 					   roleDualTreeSelector.getId() + 					   "','" + this.getActionProvider().getParameterPrefix() +					   "unselectedItems');" + this.removeClick );

			   // Override with menu-link template from exposure
			   removeMenu.getStyleMap().put( "MENU_LINK",
			            (ImmutableStyleInfo) this.getStyleMap().get(
			                     "DATAITEM_ARROW_MENUBAR_DISABLED_STYLE" ) );

			   centerMenuBar.add( addMenu );
			   centerMenuBar.add( removeMenu );
			   // The add and remove menus are stacked vertically, taking the place of the removed
			   // arrow buttons.
			   centerMenuBar.setHorizontalOrientation( false );
			   
			   roleDualTreeSelector.setComponent( "RIGHT_ARROW_MENUBAR", centerMenuBar );
			   
			   // Remove the right and left buttons from the dualtreeselector
			   roleDualTreeSelector.removeComponent( "DUALSELECTOR_RIGHT_BUTTON" );
			   roleDualTreeSelector.removeComponent( "DUALSELECTOR_LEFT_BUTTON" );
		   }

		   // Set source tree model.

		   roleDualTreeSelector.setModel( availableModel );

		   // Set source tree properties
		   TreeView sourceTreeView = (TreeView) roleDualTreeSelector.getComponent("DUALSELECTOR_SOURCE" );
		   // The source tree hides its root, so the items appear at the top level.
		   sourceTreeView.setRootNodeVisible( false );
		   sourceTreeView.setSelectNodeFunctionName( "sas_DataItemSelectorPanel_SetAvailableNodeDescription" );
		   // Only the menu layout tracks selections to enable or disable the role menus.
		   if (numRoles > 1)
			   sourceTreeView.setPostSelectNodeFunctionName( "sas_DataItemSelectorPanel_enableButtons" );
	   
		   // Set target tree properties
		   TreeView targetTreeView = (TreeView) roleDualTreeSelector.getComponent("DUALSELECTOR_TARGET" );
		   targetTreeView.setSelectNodeFunctionName( "sas_DataItemSelectorPanel_SetSelectedNodeDescription" );
		   if (numRoles > 1)
			   targetTreeView.setPostSelectNodeFunctionName( "sas_DataItemSelectorPanel_enableMoveItemsMenuBar" );
		   targetTreeView.setExpansionLevel( TreeView.FULLYEXPANDED );
		   // Set target tree model.
		   roleDualTreeSelector.setTargetModel( selectedModel );
		   
		   // Set target tree selected node
		   // if there is more than one role then set target node to the selected role
		   if ( numRoles > 1 )
		   {
			   // In the menu layout the target node is the node named after the selected role.
			   // With a single role it is the root of the target tree.
			   roleDualTreeSelector.setTargetNode( this.selectedRole );
		   }
		   else // otherwise set the target node to the root of the target tree
		   {
			   roleDualTreeSelector.setTargetNode( ( (TreeNode) roleDualTreeSelector.getTargetModel()
			            .getRoot() ).getName() );
			   // change the CSS styles
			   Map dualTreeStyleMap = roleDualTreeSelector.getStyleMap();
			   
			   // The single-role layout replaces the OLAP container styles with the table styles
			   // in the selector's style map.
			   dualTreeStyleMap.put( "DUALSELECTOR_SOURCE_CONTAINER", this.tableSourceContainerStyle );
			   dualTreeStyleMap.put( "DUALSELECTOR_TARGET_CONTAINER", this.tableTargetContainerStyle );
		   }

		   // The selector uses the role form but does not render its own form element.
		   roleDualTreeSelector.setFormObject( this.roleForm );
		   roleDualTreeSelector.setFormEnabled( false );
	      
	   }
	   
	   
	   @Override
	   public void writeRemoteScriptCommands( PrintWriter out ) throws IOException
	   {
	    // The superclass commands are written before this panel's own script block.
	    super.writeRemoteScriptCommands( out );
	    
	      try
	      {
	    	  // The role and query type are read again from each remote script request before any
	    	  // command is written.
	    	  this.processRequestParameters( this.getRequest() );
	      }
	      catch( IOException e )
	      {
	    	  com.ralnoro.util.log.LoggerRepository
		               .getLogger( DataItemSelectorPanel.class.getPackage().getName(),
		                           null ).error( e.getMessage(), e );
	      }
	      
	      // Declare a stringwriter and printwriter to hold the output.      
	      StringWriter sw = new StringWriter();
	      PrintWriter myOut = new PrintWriter( sw );

	      // Start a new javascript block
	      myOut.println( JavaScriptIncludeHandler.getStartScript() );
	      
	      // Each command flag is cleared right after its script is written, so a later remote
	      // script response does not repeat it. The order of these blocks is the order in which
	      // the browser runs the commands.
	      if (this._enableAvailableNodes)	// If trees must be updated
	      {
		      // Write out the ids and enable status for the nodes in the available tree.
		      this.writeJavascriptAvailableEnabledNodeIds( myOut );
		      
		      // If the query type radio is present, update its status
		      if (this.isThisOlap == false)
		    	  this.writeQueryTypeRadioStatus( myOut );
		      
		      _enableAvailableNodes = false;
	      }
	      
	      if (this._writeAvailableTree)
	      {
	      	  // Write out Javascript to update the available tree.
	      	  this.writeJavascriptAvailableTree( myOut );
	      	  _writeAvailableTree = false;
	      }
	      
	      if (this._setSelectedRole)
	      {
		      // Write out the javascript setSelectedRole
		      myOut.println( "parent." + this.getId() + ".setSelectedRoleNodeExpanded('" + escapeJavaScript( this.selectedRole ) + "','" + this.roleDualTreeSelector.getId()  + "');" );
		      _setSelectedRole = false;
	      }
	      
	      if (this._writeSelectedTree)
	      {
	    	  // Write out Javascript to update the selected tree
	    	  this.writeJavascriptSelectedTree( myOut );
	    	  _writeSelectedTree = false;
	      }	   
	      
	      // The error text comes from the data sent with a COMMIT action. It is shown in an alert,
	      // so it must become a single-line, single-quoted JavaScript string.
	      if (this._isCommitOK)
	      {
	    	  //	display errormessage in an alert message
	    	  // This is because it may have a \r\n in the string
	    	  // which will break the script.
	    	  String alertText = this.getErrorMessage().replace( "\r\n", " " );
	    	  alertText = alertText.replace( "\n", " " );
	    	  alertText = escapeJavaScript( alertText );
	    	  
	    	  myOut.println( "alert('" + alertText + "');" );
			}
	      
	      if (this._writeMoveMenus)
	      {
	    	  this.writeValidMoveMenuRoles( myOut );
	    	  _writeMoveMenus = false;
	      }
	      
	      if (this._writeAddMenus)
	      {
	    	  this.writeValidAddMenuRoles( myOut );
	    	  _writeAddMenus = false;
	      }
	      
	      // End the javascript block.
	      myOut.println( JavaScriptIncludeHandler.getEndScript( null ) );
	      
	      // Write out buffer last
	      out.print( sw.toString() );
	      
	   } 

	   // Escapes a value so it can be placed inside a quoted javascript string.
	   private static String escapeJavaScript( String value )
	   {
		   if (value == null)
			   return null;
		   // Backslashes must be doubled first, or the backslashes added by the later replacements
		   // would be doubled again. '<' becomes \x3c so that a value containing "</script>"
		   // cannot end the surrounding script block. For example, a'b becomes a\'b.
		   return value.replace( "\\", "\\\\" ).replace( "'", "\\'" ).replace( "\"", "\\\"" )
		            .replace( "\r", "\\r" ).replace( "\n", "\\n" ).replace( "<", "\\x3c" );
	   }

	   
	   private void setSelectorModelQueryType()
	   {
		   DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
		   
		   // if it is relational set set the query type
		   if ( this.isThisOlap == false )
		   {
			   Radio queryTypeRadio = (Radio) getComponent( "QUERYTYPE_RADIO" );
			   // Radio index 0 means "group" and any other index means "detail". This matches the
			   // order of the values in setQueryTypeRadioProperties.
			   if (queryTypeRadio.getSelectedIndex() == 0)
				   roleProvider.setQueryType( "group" );
			   else
				   roleProvider.setQueryType( "detail" );
		   }
	   }
	   
	   private void writeValidMoveMenuRoles( PrintWriter out ) throws IOException
	   {
		   StringWriter sw = new StringWriter();
		   PrintWriter myOut = new PrintWriter( sw );
		   DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
		   RoleInterface[] allRoles = roleProvider.getRoles();
	   	   // The enabled and disabled arrays are written straight to out, before the call that
	   	   // reads them. The StringWriter buffer stays empty.
	   	   writeJavascriptMenuStatus( out, roleProvider, Arrays.asList( allRoles ) );

	       // This relies on the EnabledMenus and DisabledMenus variables written by
	       // writeJavascriptMenuStatus just above.
	       out.println( "parent." + this.getId() + ".enableMoveItemsMenus(EnabledMenus,DisabledMenus);" );
	   
	   		// Write out buffer last
	   		out.print( sw.toString() );
	   }
	   
	   private void writeValidAddMenuRoles( PrintWriter out ) throws IOException
	   {
		   StringWriter sw = new StringWriter();
		   PrintWriter myOut = new PrintWriter( sw );
		   DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
		   RoleInterface[] allRoles = roleProvider.getRoles();
	   		// Write out status of add item menu
	   		writeJavascriptMenuStatus( out, roleProvider, Arrays.asList( allRoles ) );

	   		out.println( "parent." + this.getId() + ".enableAddItemsMenus(EnabledMenus,DisabledMenus);" );

	   		// Write out buffer last
	   		out.print( sw.toString() );
	   }
	   
	   /**
	    * Each role gives two entries, one for its add item and one for its move item. Both are
	    * enabled only if the model lists the role in getMoveTargetRoles. For example, three roles
	    * with one valid role give two enabled and four disabled ids.
	    */
	   private void writeJavascriptMenuStatus( PrintWriter out, DataItemSelectorInterface roleProvider, List availableRoles )
	   {
	   		// Process the add item menu.
	   		List validroles = roleProvider.getMoveTargetRoles();
	   		List enableditems = new ArrayList();
	   		List disableditems = new ArrayList();
	   	    // loop through roles
	   		for (int j=0; j < availableRoles.size(); j++)
	   		{
	   			RoleInterface thisrole = (RoleInterface) availableRoles.get( j );
	   			// Enable/Disable corresponding add item menu
	   			MenuItem item = (MenuItem) this.addMenuItemMap.get( thisrole.getRoleLabel() );
	   		
	   			// A null list of valid roles disables every menu item.
	   			if ((validroles != null) && validroles.contains( thisrole ) == true)	   				
	   			{
	   				enableditems.add( item );
	   			}
	   			else
	   			{
	   				disableditems.add( item ); 
	   			}
	   			
	   			// Enable/Disable corresponding move item menu 
	   			item = (MenuItem) this.moveMenuItemMap.get( thisrole.getRoleLabel() );   
	   			
	   			if ((validroles != null) && validroles.contains( thisrole ) == true)	   				
	   			{
	   				enableditems.add( item );
	   			}
	   			else
	   			{
	   				disableditems.add( item ); 
	   			}
	   		}
	   		
	   		// Write out javascript for enable and disable roles
	   		int numItems = enableditems.size();

	   		// Write out an array to store the enabled ids.
	   	    out.println( "var EnabledMenus=new Array(" + numItems + ");" );
	   	    
	   	    for (int j=0; j < numItems; j++)
	   	    {
	   	    	MenuItem thisitem = (MenuItem) enableditems.get( j );
	   	    	String thisid = thisitem.getId();
	   	    
	   	    	out.println( "EnabledMenus[" + j + "]=\"" + thisid + "\";" );
	   	    }
	   	    
	   	    numItems = disableditems.size();
	   	    
	   	 	// Write out an array to store the disabled ids.
	   	    out.println( "var DisabledMenus=new Array(" + numItems + ");" );

	   	    for (int j=0; j < numItems; j++)
	   	    {
	   	    	MenuItem thisitem = (MenuItem) disableditems.get( j );
	   	    	String thisid = thisitem.getId();
	   	    
	   	    	out.println( "DisabledMenus[" + j + "]=\"" + thisid + "\";" );

	   	    }
	   }
	   
	   public void writeQueryTypeRadioStatus( PrintWriter out ) throws IOException
	   {
		   DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
		   
       	   // determine if radio should be disabled or enabled
		   boolean queryRadioStatus = !roleProvider.queryItemsSupportDetailUsage();

		   out.println( "parent." + this.getId() + ".setQueryTypeRadioStatus('" + queryRadioStatus + "');" );
	   }

	   public void writeJavascriptSelectedTree( PrintWriter out ) throws IOException 
	   {
		   DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
		   
		   // Setup variables
		   String dstype = null;
		   String roleLabel = null;
		   String roleName = null;
		   String itemname = null;
		   String thisid = null;
		   String iconSrc = null;
		   String nodeType = null;
		   boolean enabled = true;

		   // number of roles 
		   int numRoles = this.availableRoles.length;

		   // The selected role is escaped, because it is placed inside a double-quoted JavaScript
		   // string.
		   out.println( "var selectedrole = \"" + escapeJavaScript( this.selectedRole ) + "\";" );
		   
		   // if it is OLAP 
		   if( this.isThisOlap == true )
		   {
			   // Only OLAP sends the items for every role. Relational sends an empty array and
			   // only the role name.
			   dstype = "OLAP";

			   // Setup an object to contain the returned list of items.
			   List selectedItems = null;
			   
			   // Create the array that will contain all of the roles and their items.
			   out.println( "var selecteditems = new Array(" + numRoles + ");" );
			   for (int i=0; i < numRoles; i++)
			   {
				   roleLabel = availableRoles[i].getRoleLabel();
				   roleName = availableRoles[i].getRoleName();
				   
				   
				   // Returns a list of items which is contained in the selected tree in RoleInterface.
				   selectedItems = roleProvider.getSelectedItemInfoList( roleName );
				   
				   // Get the number of items
				   int numItems = selectedItems.size();
				   
				   // Create the array that will store the individual items for this role.
				   // Element 0 contains the label, 1 contains
				   // the role and 2 contains an array of items.
				   out.println( "selecteditems[" + i + "]=new Array(2);" );
				   
				   out.println( "selecteditems[" + i + "][0]=\"" + escapeJavaScript( roleLabel ) + "\";" );
				   out.println( "selecteditems[" + i + "][1]=\"" + escapeJavaScript( roleName ) + "\";" );
				   out.println( "selecteditems[" + i + "][2]=new Array(" + numItems + ");" );
				   
				   int itemctr = 0;
				   
				   for (int j=0; j < numItems; j++)
				   {
					   // Retrieve the item;
					   DataItemTreeNodeInfo thisitem =
						  ( DataItemTreeNodeInfo ) selectedItems.get( j );

					   itemname = thisitem.getItemText();
					   thisid = thisitem.getItemId();
					   enabled = thisitem.getEnabled();
					   iconSrc = thisitem.getDefaultImage();
					   nodeType = thisitem.getItemDescription();
					   
					   // Assign the array for this item.
					   out.println( "selecteditems[" + i + "][2][" + j + "]=new Array(\"" + escapeJavaScript( thisid ) +
					            "\",\"" + escapeJavaScript( itemname ) + "\"," + enabled + ",\"" + escapeJavaScript( iconSrc ) +
					            "\",\"" + escapeJavaScript( nodeType ) + "\");" );
					   itemctr++;
				   }// end of the for loop
			   
			   }// end of the for loop
			  
		   }// end of if isOlap
		   else	// if it is relational
		   {
			   dstype = "RELATIONAL";
		       out.println( "var selecteditems = new Array();" );
		   }

	       out.println( "parent." + this.getId() + ".updateSelectedTree('" + dstype + "','" + escapeJavaScript( this.selectedRole ) + "',selecteditems,'" + roleDualTreeSelector.getId() + "');" );
	           
	   }
	   
	  public void writeJavascriptAvailableEnabledNodeIds( PrintWriter out ) throws IOException
	   {
		   StringWriter sw = new StringWriter();
		   PrintWriter myOut = new PrintWriter( sw );
		   DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
		   
		   // Ensure global querytype is set so that all enabled nodes are found.
		   roleProvider.setQueryType( this.getQueryType() );
		   
		   // Every available id is written with its own enabled flag. An id is marked true only if
		   // it also appears in the enabled list.
		   List enabledNodeIds = roleProvider.getAvailableEnabledNodeIds( null );
		   
		   List allNodeIds = roleProvider.getAllAvailableNodeIds( true );
		   
		   // Write out the array containing all of the ids.
		   int numItems = allNodeIds.size();
		   
		   // Write out an empty array to store the ids.
		   myOut.println( "var Enabledids=new Array(" + numItems + ");" );		   
		   
		   String thisid = null;
		   
		   for (int j=0; j < numItems; j++)
		   {
			   thisid = (String ) allNodeIds.get( j );
			   // contains is called once for each id, so the cost grows with all ids times enabled
			   // ids.
			   if (enabledNodeIds.contains( thisid ) == true)	   
			   {
				   myOut.println( "Enabledids[" + j + "]=new Array(\"" + escapeJavaScript( thisid ) + "\",true);" );
			   }
			   else
			   {
				   myOut.println( "Enabledids[" + j + "]=new Array(\"" + escapeJavaScript( thisid ) + "\",false);" );
			   }
			   
		   }   
		   
		   // The available tree id is the dual tree selector id plus "_source".
		   myOut.println( "parent." + this.getId() + ".setAvailableTreeNodesEnabled(Enabledids,'" + roleDualTreeSelector.getId() + "_source');" );
	       
		   // Write out buffer last
		   out.print( sw.toString() );
	 }

	   public void writeJavascriptAvailableTree( PrintWriter out ) throws IOException
	   {
		   // Setup Variables
		   String dstype = null;
		   boolean categorizeItems = true;
		   
		   DataItemSelectorInterface roleProvider = (DataItemSelectorInterface) this.getSelectorModel();
		   // The items are fetched for the selected role and then filtered by category name,
		   // ignoring case.
		   List listOfItems = roleProvider.getAvailableItemInfoList( this.selectedRole );
		   
		   StringWriter sw = new StringWriter();
		   PrintWriter myOut = new PrintWriter( sw );
		   if ( this.isThisOlap == true )
		   {
			   dstype = "OLAP";
			   myOut.println( "var Hierarchies=new Array();" );
		   
			   // Get the number of items.
			   int numItems = listOfItems.size();
			   
			   // Setup variable to store individual category
			   String category = "";

			   // Initialize counter
			   int itemctr = 0;
			   
			   	   
			   // Loop through the items and find the Hierarchies
			   for (int j=0; j < numItems; j++)
			   {
				   // Get item
				   DataItemTreeNodeInfo thisitem = (DataItemTreeNodeInfo) listOfItems.get( j );

				   // Store category
				   category = thisitem.getCategory();
				   
				   // Hierarchies are always written in the OLAP layout. Levels and Measures are
				   // only filled in their own arrays when the view is not alphabetical.
				   if (category.equalsIgnoreCase( STRUCTURE_HIERARCHY )
				     == true)
				   {
					   // Write out array 
					   myOut.println( "Hierarchies[" + itemctr + "]=new Array(\"" +
						        escapeJavaScript( thisitem.getItemId() ) + "\",\"" + escapeJavaScript( thisitem.getItemText() ) + "\"," +
						        thisitem.getEnabled() + ",\"" + escapeJavaScript( thisitem.getDefaultImage() ) + "\",\"" +
						        escapeJavaScript( thisitem.getDisabledImage() ) + "\"," + "\"" + escapeJavaScript( thisitem.getItemDescription() ) + "\");" );
					   itemctr++;

				   }// end if
			   }// end for loop
			   
			   // determine if the items should be categorized
			   String viewItemsValue = this.getViewItems();
			   // Any value other than ALPHABETICALLY_KEY, including the display text stored by
			   // setViewItemsChoiceboxProperties, gives the categorized view.
			   if ((viewItemsValue).equalsIgnoreCase( ALPHABETICALLY_KEY ) == false)
			   {
				   // Setup the Levels
				   categorizeItems = true;

				   // Store all of the Levels into the Levels Array
				   itemctr = 0;
				   // Loop through the items and find the Levels
				   myOut.println( "var Levels=new Array();" );
				   for ( int j = 0; j < numItems; j++)
				   {
					   // Get item
					   DataItemTreeNodeInfo thisitem =
						   (DataItemTreeNodeInfo) listOfItems.get( j );
					   
					   // Store category
					   category = thisitem.getCategory();
					   
					   if ( category
					            .equalsIgnoreCase( STRUCTURE_LEVEL ) == true )
					   {
						   // Write out array 
						   myOut.println( "Levels[" + itemctr + "]=new Array(\"" +
							        escapeJavaScript( thisitem.getItemId() ) + "\",\"" + escapeJavaScript( thisitem.getItemText() ) + "\"," +
							        thisitem.getEnabled() + ",\"" + escapeJavaScript( thisitem.getDefaultImage() ) + "\",\"" +
							        escapeJavaScript( thisitem.getDisabledImage() ) + "\"," + "\"" + escapeJavaScript( thisitem.getItemDescription() ) +
							        "\");" );
						   itemctr++;
					   }// end if
				   }// end for loop
					
					// Store all of the Measures into the Measures Array
					   myOut.println( "var Measures=new Array();" );
					   itemctr = 0;
					   for ( int j = 0; j < numItems; j++)
						{
						   // Get item
						   DataItemTreeNodeInfo thisitem =
							   (DataItemTreeNodeInfo) listOfItems.get( j );
						   
						   // Store category
						   category = thisitem.getCategory();
						   
						   if ( category
						            .equalsIgnoreCase( STRUCTURE_MEASURE ) == true )
						   {
							   // Write out array 
							   myOut.println( "Measures[" + itemctr + "]=new Array(\"" +
								        escapeJavaScript( thisitem.getItemId() ) + "\",\"" + escapeJavaScript( thisitem.getItemText() ) + "\"," +
								        thisitem.getEnabled() + ",\"" + escapeJavaScript( thisitem.getDefaultImage() ) + "\",\"" +
								        escapeJavaScript( thisitem.getDisabledImage() ) + "\"," + "\"" + escapeJavaScript( thisitem.getItemDescription() ) +
								        "\");" );
							   itemctr++;
						   }// end if
					   }// end for loop
			   }// end first if block
			   else {
				   
				   // Sort the list of items
				   Collections.sort( listOfItems);
				   
				   // Write out empty arrays for rest of the items.
				   myOut.println( "var Levels=new Array(0);" );
				   myOut.println( "var Measures=new Array(0);" );
				   
				   // categorizeItems is sent to the client as the string "true" or "false".
				   categorizeItems = false;
				   
				   // Initialize counter
				   itemctr = 0;
				   
				   // Put all of the items into the Hierarchies array
				   for (int j=0; j < numItems; j++)
				   {
					   // Get item
					   DataItemTreeNodeInfo thisitem = (DataItemTreeNodeInfo) listOfItems.get( j );
					   
					   // Write out array 
					   myOut.println( "Hierarchies[" + itemctr + "]=new Array(\"" +
						        escapeJavaScript( thisitem.getItemId() ) + "\",\"" + escapeJavaScript( thisitem.getItemText() ) + "\"," +
						        thisitem.getEnabled() + ",\"" + escapeJavaScript( thisitem.getDefaultImage() ) + "\",\"" +
						        escapeJavaScript( thisitem.getDisabledImage() ) + "\"," + "\"" + escapeJavaScript( thisitem.getItemDescription() ) + "\");" );
					   
					   itemctr++;
				   }// end for loop				   
			   }// end else categorize items
		   }// end if isOlap
		   else // isNotOlap
		   {
			   // The relational branch declares only categories, but the final call still refers
			   // to the Hierarchies, Levels and Measures names.
			   dstype = "RELATIONAL";
		       myOut.println( "var categories = new Array();" );

		       
		   }
		   
	       myOut.println( "parent." + this.getId() + ".updateAvailableTree('" + dstype + "','" + categorizeItems + "'," +
		          		    "Hierarchies,Levels,Measures,'" + roleDualTreeSelector.getId() + "_source');" );
	       	   
		   // Write out buffer last
		   out.print( sw.toString() );
	   } 
	   
	   
	  public void writeRemoteScriptForm( PrintWriter out ) throws IOException 
	  {
		// Set up name for remote scripting form.
	    this._remoteScriptForm.setName( this.getId() + "_RSForm" );
	    this._remoteScriptForm.setId( this.getId() + "_RSForm" );
	    this._remoteScriptForm.setAction( this.getRemoteScriptURL() );
	    this._remoteScriptForm.setTarget( this.getIframeName() );
	    
	    // TBean Specific code
	    this._remoteScriptForm.writeHeader( out );
	    this._remoteScriptForm.setRequest( getRequest() );
	    this._remoteScriptForm.setResponse( getResponse() );
	    this._remoteScriptForm.setLocale( getLocale() );
	    
	    String apName = "";
	    String apPrefix = "";
	    
	    // Without an action provider, the provider name and parameter prefix are written as empty
	    // strings.
	    if ( getActionProvider() != null ) 
	    {
	      apName = getActionProvider().getName();
	      apPrefix = getActionProvider().getParameterPrefix();
	    }
	    
	    // hidden embedded actionprovider name parm
	    Hidden.writeElement( out, null, "ACTIONPROVIDERNAME", apName, true );
	    Hidden.writeElement( out, null, "APNAME", apName, true );
	    String cmdId = getCommandId();
	    // A null command id is sent as an empty value.
	    Hidden.writeElement( out, null, "CMDID", ( cmdId == null ? "" : cmdId ),
	                         true );
	    // These hidden fields start empty and are filled on the client before submitRSAction posts
	    // the form. The role and queryType fields carry the parameters that
	    // processRequestParameters reads.
	    Hidden.writeElement( out, null, apPrefix + "action", "", true );
	    Hidden.writeElement( out, null, apPrefix + "data", "", true );
	    Hidden.writeElement( out, null, apPrefix + "role", "", true );
	    Hidden.writeElement( out, null, apPrefix + "queryType", "", true );
	    Hidden.writeElement( out, null, apPrefix + "mode", "process", true );
	    Hidden.writeElement( out, getId() + "_action", "temp", "", true);
	    Hidden.writeElement( out, null, "sas_charEncoding",
				BaseUtil.getOutputCharacterEncoding(this.getRequest()), true);
		
	    this._remoteScriptForm.writeFooter( out );
	    
	  }
	  
	  // Get selected role name property
	   @SASScope
	   protected String getSelectedRole()
	   {
		   return this.selectedRole;
	   }
	   
	   // Set selected role name property
	   @SASScope
	   protected void setSelectedRole( String role )
	   {
		   this.selectedRole = role;
	   }
	   
	   // Get view items value property
	   @SASScope
	   protected String getViewItems()
	   {
		   return this.viewItems;
	   }	   
	   
	   // Set view items value property
	   @SASScope
	   protected void setViewItems( String value )
	   {
		   this.viewItems = value;
	   }
	   
	   // Get errormessage returned from providerCommit
	   @SASScope
	   protected String getErrorMessage()
	   {
		   return this.errorMessage;
	   }
	   
	   // Set errormessage returned from providerCommit
	   @SASScope
	   protected void setErrorMessage( String value )
	   {
		   this.errorMessage = value;
	   }
	   
	   // Get the query type property
	   @SASScope
	   protected String getQueryType()
	   {
		   return this.queryType;
	   }
	   
	   // Set the query type property
	   @SASScope
	   protected void setQueryType( String value )
	   {
		   this.queryType = value;
	   }
	   
	   // Set the role provider.
	   public void setRoleProvider( DataItemSelectorInterface provider )
	   {
		   this.roleProvider = provider;
	   }
	   
	   // Get the role provider.
	   public DataItemSelectorInterface getRoleProvider()
	   {
		   return this.roleProvider;
	   }
	   
	  // Gets the ROLEForm used to POST DATA BACK
	  @SASScope
	  protected Form getRoleForm() 
	  {
	    return this.roleForm;
	  } // end getRoleForm

	  // Sets the ROLEForm used to POST DATA BACK
	  @SASScope
	  protected void setRoleForm( Form form ) 
	  {
	    this.roleForm = form;
	  } // end setRoleForm

	  /**
	   * Set the URL for the servlet used by the panel for remote scripting.
	   * 
	   * @param value
	   *          the url of the servlet used for remote scripting by the panel
	   * 
	   */
	  public void setRemoteScriptURL( String value ) 
	  {
	    this._remoteScriptURL = value;
	  } // end setRemoteScriptURL

	  /**
	   * Get the URL for the servlet used by the panel for remote scripting.
	   * 
	   * @return The URL of the servlet used for remote scripting by the panel.
	   */
	  public String getRemoteScriptURL() 
	  {
		  String value = this._remoteScriptURL;
		  // An explicit URL is returned unchanged. Otherwise the default is prefixed with the
		  // context path, for example "/app" gives "/app/SelectorServlet". Without a request,
		  // "/SelectorServlet" is returned.
		  if (this._remoteScriptURL == null)
		  {
			  value = DEFAULT_REMOTE_SCRIPT_URL;
			  if (this.getRequest() != null)
			  {
			      String contextPath = this.getRequest().getContextPath();
			      if (contextPath != null)
			      {
			    	  value = contextPath + DEFAULT_REMOTE_SCRIPT_URL;
			      }
			  }
		  }
	    return value;
	  } // end getRemoteScriptURL

	  @Override
	  public void contentsChanged(ContentsChangedEvent event)
	  {
		  // Only action provider events are handled here. Other content change events are ignored.
		  if (event instanceof ActionProviderEvent)
		  {
			  // This is called when remote scripting is used to process
			  // the event.
			  
			  Map info = ((ActionProviderEvent)event).getEventInfo();
			  
			  HttpServletResponse response = (HttpServletResponse) info.get("response");
			  
			  // Without a response in the event info, nothing is flagged and the flags keep their
			  // previous values.
			  if (response == null)
				  return;
			  
			  String action = (String) info.get("action");
			  String selectordata = (String) info.get("data");
			  
			  // An event without a response, an action or data produces no flags at all. The next
			  // writeRemoteScriptCommands call then emits an empty script block.
			  if (action == null || selectordata == null)
				  return;
			  
			  // Reset all flags.
			  this._writeAvailableTree = false;
			  this._writeSelectedTree = false;
			  this._setSelectedRole = false;
			  this._enableAvailableNodes = false;
			  this._isCommitOK = false;
			  this._writeMoveMenus = false;
			  this._writeAddMenus = false;
			  
			  // determine what action was sent from the client
			  if ( action.equals( DataItemSelectorPanel.CHANGE_ROLE ) )
			  {
				  this.setSelectedRole( selectordata );
				  this._enableAvailableNodes = true;
				  this._setSelectedRole = true;
			  }
			  else if ( action.equalsIgnoreCase( DataItemSelectorPanel.SORT_ITEMS ) )
			  {//from view items choice box
				  // The sort value received from the client is a key, either ALPHABETICALLY_KEY or
				  // BY_ITEM_TYPE_KEY.
				  this.setViewItems( selectordata );
				  this._writeAvailableTree = true;
			  }
			  else if (action.equalsIgnoreCase( DataItemSelectorPanel.UPDATE_ITEMS ) )
			  {//from add/remove buttons
				   // will need to update enable nodes string
				   this._enableAvailableNodes = true;
			  }
			  else if (action.equalsIgnoreCase( DataItemSelectorPanel.MOVE_ITEMS ) )
			  {
				  //from move items menus
				  this._enableAvailableNodes = true;
				  this._writeSelectedTree = true;
			  }
			  else if( action.equalsIgnoreCase( DataItemSelectorPanel.COMMIT ) )
			  {
				  // The data value of a COMMIT is taken as the message text shown in the alert.
				  this.setErrorMessage( selectordata );
				  this._isCommitOK = true;
			  }
			  else if( action.equalsIgnoreCase( DataItemSelectorPanel.CHANGE_QUERY_TYPE ) )
			  {
				  this._enableAvailableNodes = true;
			  }
			  else if( action.equalsIgnoreCase( DataItemSelectorPanel.ENABLE_MOVE_ITEMS_MENU ) )
			  {
				  this._writeMoveMenus = true;
			  }
			  else if( action.equalsIgnoreCase( DataItemSelectorPanel.ENABLE_RIGHT_ARROW_MENU ) )
			  {
				  this._writeAddMenus = true;
			  }
		  }
	  }


}//end class definition
