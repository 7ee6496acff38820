package com.ralnoro.servlet.tbeans.dataselectors.export.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.commands.CancelInterface;
import com.ralnoro.dataselectors.export.BaseExportSelectorAdapter;
import com.ralnoro.dataselectors.export.ExportColumnsInterface;
import com.ralnoro.dataselectors.export.ExportSelectorInterface;
import com.ralnoro.dataselectors.export.OLAPExportSelectorInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.dataselectors.html.ActionProviderMenuBar;
import com.ralnoro.servlet.tbeans.dataselectors.html.SelectorPanel;
import com.ralnoro.servlet.tbeans.form.html.CheckBox;
import com.ralnoro.servlet.tbeans.form.html.CheckBoxList;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.form.html.ListBox;
import com.ralnoro.servlet.tbeans.form.html.OrderedCheckBoxList;
import com.ralnoro.servlet.tbeans.form.html.Radio;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.tbeans.models.JavaScriptNode;
import com.ralnoro.servlet.tbeans.models.JavaScriptNodeInterface;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.util.validators.MaximumValueValidator;
import com.ralnoro.servlet.tbeans.util.validators.MinimumValueValidator;
import com.ralnoro.servlet.tbeans.util.validators.NumericInputValidator;
import com.ralnoro.servlet.tbeans.util.validators.RequiredStringValidator;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.table.FormattedInterface;
import com.ralnoro.text.Message;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.LoggerRepository;

import java.awt.ComponentOrientation;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.ListModel;
import javax.swing.table.TableModel;

/**
 * This is the HTML Servlet version of the Export Selector
 * Panel.
 */
@SASScope("ALL")
public class ExportSelectorPanel extends SelectorPanel implements CancelInterface,
														    ExportSelectorKeysInterface,
														    ExportSelectorStyleKeysInterface {
    //--------------------------------------------------------------
    // PRIVATE
    //--------------------------------------------------------------
    /**
     * Every dataselector panel should be rendered in an HTML
     * Form with the pertinent form fields within that form.
     */
    private Form form;
    
    /**
     * Parameter prefix for all of the form fields
     * created and rendered in this panel.  It is
     * cached from the ActionProvider.
     */
    private String parameterPrefix;
    
    private boolean isOLAP;
    
    /**
     * If the html page is capable of processing styles, use the columns style class.
     */
    private boolean exportCSS;
    
    /**
     * The Locale-sensitive resource bundle to load text from for localized
     * support.
     */
    private ResourceBundle bundle;
    
    /**
     * The key used to load data from the default resource bundle.
     * 
     */
    @SASScope
    private String RB_KEY;
    
    private boolean isLeftToRight;
    private boolean isHorizontal;
    
    public static final String DEFAULT_TEMPLATE_FILE_NAME = "ExportSelectorPanel.html";
    public static final boolean DEFAULT_EXPORT_CSS = true;
    
    //--------------------------------------------------------------
    // PROTECTED
    //--------------------------------------------------------------
    
    /**
     * Stores the output type label.
     */
    @SASScope
    protected Label outputLabel;
    
    /**
     * The destination list box.
     */
    @SASScope
    protected ListBox listBox;
    
    /**
     * The save destination list box.
     */
    protected ListBox saveAsListBox;
    
    /**
     * Export options label.
     */
    @SASScope
    protected Label includeLabel;
    
    /**
     * Radio choosing which rows to include.
     */
    @SASScope
    protected Radio includeRadio;
    
    /**
     * Export To radio.
     */
    protected Radio exportToRadio;
    
    /**
     * Save As radio.
     */
    protected Radio saveAsRadio;
    
    /**
     * Radio range label.
     */
    @SASScope
    protected Label fromLabel;
    
    /**
     * The start row.
     */
    @SASScope
    protected TextEntry fromTextEntry;
    
    /**
     * Radio range label.
     */
    @SASScope
    protected Label toLabel;
    
    /**
     * The end row.
     */
    @SASScope
    protected TextEntry toTextEntry;
    
    /**
     * Formatted label.
     */
    @SASScope
    protected Label formatLabel;
    
    /**
     * The formatted data check box.
     */
    @SASScope
    protected CheckBox formatCheck;

    /**
     * Options label.
     */
    @SASScope
    protected Label optionsLabel;
    
    /**
     * Repeat row labels check box.
     */
    @SASScope
    protected CheckBox repeatRowLabelsCheckBox;
    
    /**
     * Maximum size in characters for the range start, range end text entry.
     */
    @SASScope
    protected int maxTextEntrySize;
    
    /**
     * Ordered checkbox list of columns
     */
    protected OrderedCheckBoxList columnsCheckBoxList;
    
    /**
     * Which rows label
     */
    protected Label rowsLabel;
    
    /**
     * Which columns label
     */
    protected Label columnsLabel;
    
    /**
     * Which columns radio
     */
    protected Radio columnsRadio;

    /**
     * The error message used when the range from box does not have a value.
     */
    @SASScope
    protected String isExportFromNonBlankErrorMessage = null;

    /**
     * The error message used when the range from box does not have a numeric value.
     */
    @SASScope
    protected String isExportFromNonNumericErrorMessage = null;

    /**
     * The error message used when the range from box has a value less than the minimum size.
     */
    @SASScope
    protected String isExportFromMinValueValidErrorMessage = null;

    /**
     * The error message used when the range from box has a value greater than the maximum size.
     */
    protected String isExportFromMaxValueValidErrorMessage = null;
    
    /**
     * The error message used when the range to box has a value greater than the maximum size.
     */
    protected String isExportToMaxValueValidErrorMessage = null;

    /**
     * The error message used when the range to box does not have a value.
     */
    @SASScope
    protected String isExportToNonBlankErrorMessage = null;

    /**
     * The error message used when the range to box does not have a numeric value.
     */
    @SASScope
    protected String isExportToNonNumericErrorMessage = null;
    
    /**
     * The error message used when the range to box has a value below the minimum.
     */
    @SASScope
    protected String isExportToMinValueValidErrorMessage = null;

    // error message for no columns chosen
    protected String isNoColumnsChosenErrorMessage = null;

    /**
     * The key to the style that should be placed on the checkbox control.
     * This is used to get the styleMap for this component.
     */
	protected static String CHECKBOX_STYLEMAP_KEY = "CHECKBOX_BOX";
	
    /**
     * The key to the style that should be placed on the checkbox label.
     * This is used to get the styleMap for this component.
     */
	protected static String CHECKBOX_LABEL_STYLEMAP_KEY = "CHECKBOX_LABEL";

    /**
     * The key to the style that should be placed on the radio control.
     * This is used to get the styleMap for this component.
     */
	protected static String RADIOBOX_STYLEMAP_KEY = "RADIO_BOX";
	
    /**
     * The key to the style that should be placed on the radio label.
     * This is used to get the styleMap for this component.
     */
	protected static String RADIOBOX_LABEL_STYLEMAP_KEY = "RADIO_LABEL";
	
    /**
     * The general style that should get applied to all of the text in
     * the export selector panel.
     */
	private static final String EXPORTSELECTOR_TEXT_DEFAULT_STYLE_NAME  = "selectorText";
	
    /**
     * The style that should get applied to the section and subsection labels.
     */
	private static final String EXPORTSELECTOR_LABEL_DEFAULT_STYLE_NAME  = "selectorLabel";
	
    /**
     * The style that should get applied to all of the check box controls in
     * the export selector panel.
     */
	private static final String EXPORTSELECTOR_CHECK_DEFAULT_STYLE_NAME  = "selectorCheckBox";
	
    /**
     * The style that should get applied to all of the check box labels in
     * the export selector panel.
     */
	private static final String EXPORTSELECTOR_CHECK_LABEL_DEFAULT_STYLE_NAME  = "selectorCheckBoxLabel";
	
    /**
     * The style that should get applied to all of the list controls in
     * the export selector panel.
     */
	private static final String EXPORTSELECTOR_LIST_DEFAULT_STYLE_NAME  = "exportSelectorList";
    
    /**
     * The default radio style to use when none is provided.
     */
	private static final String EXPORTSELECTOR_RADIO_DEFAULT_STYLE_NAME = "selectorRadio";
	
    /**
     * The default radio label style to use when none is provided.
     */
	private static final String EXPORTSELECTOR_RADIO_LABEL_DEFAULT_STYLE_NAME = "selectorRadioLabel";
    
    /**
     * The default text entry style to use when none is provided.
     */
	private static final String EXPORTSELECTOR_TEXT_ENTRY_DEFAULT_STYLE_NAME = "selectorTextEntryDisabled";
    
    /**
     * The default box style to use when none is provided.
     */
	private static final String EXPORTSELECTOR_CHECK_BOX_LIST_DEFAULT_STYLE_NAME = "exportSelectorOrderedCheckBoxList";
    
	/**
	 * Default style map for ExportSelectorPanel component.
	 */
	private static final Map defaultStyleMap = new HashMap();
	
	private static final ImmutableStyleInfo ESTextStyle = new ImmutableStyleInfo(EXPORTSELECTOR_TEXT_DEFAULT_STYLE_NAME);
	private static final ImmutableStyleInfo ESLabelStyle = new ImmutableStyleInfo(EXPORTSELECTOR_LABEL_DEFAULT_STYLE_NAME);
	private static final ImmutableStyleInfo ESCheckStyle = new ImmutableStyleInfo(EXPORTSELECTOR_CHECK_DEFAULT_STYLE_NAME);
	private static final ImmutableStyleInfo ESCheckLabelStyle = new ImmutableStyleInfo(EXPORTSELECTOR_CHECK_LABEL_DEFAULT_STYLE_NAME);
	private static final ImmutableStyleInfo ESListStyle = new ImmutableStyleInfo(EXPORTSELECTOR_LIST_DEFAULT_STYLE_NAME);
	private static final ImmutableStyleInfo ESRadioStyle = new ImmutableStyleInfo(EXPORTSELECTOR_RADIO_DEFAULT_STYLE_NAME);
	private static final ImmutableStyleInfo ESRadioLabelStyle = new ImmutableStyleInfo(EXPORTSELECTOR_RADIO_LABEL_DEFAULT_STYLE_NAME);
	private static final ImmutableStyleInfo ESTextEntryDisabledStyle = new ImmutableStyleInfo(EXPORTSELECTOR_TEXT_ENTRY_DEFAULT_STYLE_NAME);
	private static final ImmutableStyleInfo ESCheckBoxListStyle = new ImmutableStyleInfo(EXPORTSELECTOR_CHECK_BOX_LIST_DEFAULT_STYLE_NAME, "height: 170px; width: 170px; overflow-x: auto; overflow-y: auto; background-color: white;");
    
	private static String OUTPUT_TYPE_FORM_FIELD_NAME = "outputType";

    /*
     * Indicates if all columns in the data model are currently displayed in an HTML Table.
     */
    private boolean allColumnsDisplayed = false;
    
    /**
     * Fills the shared default style map the first time it is needed.
     */
    private static synchronized void setupDefaultStyleMap()
    {
        if (defaultStyleMap.size() == 0) {
            defaultStyleMap.put("EXPORTSELECTOR_TEXT", ESTextStyle);
            defaultStyleMap.put("EXPORTSELECTOR_LABEL", ESLabelStyle);
            defaultStyleMap.put("EXPORTSELECTOR_CHECK", ESCheckStyle);
            defaultStyleMap.put("EXPORTSELECTOR_CHECK_LABEL", ESCheckLabelStyle);
            defaultStyleMap.put("EXPORTSELECTOR_LIST", ESListStyle);
            defaultStyleMap.put("EXPORTSELECTOR_RADIO", ESRadioStyle);
            defaultStyleMap.put("EXPORTSELECTOR_RADIO_LABEL", ESRadioLabelStyle);
            defaultStyleMap.put("EXPORTSELECTOR_TEXT_ENTRY", ESTextEntryDisabledStyle);
        }
    }
    
		/**
     * Creates a new export selector panel object.
     */
    public ExportSelectorPanel() {
        this(Util.getName("eSel_panel"));
    }

    /**
     * Creates a new export selector panel object.
     * 
     * @param name The name of the export selector panel.
     */
    public ExportSelectorPanel(String name)
    {
        setId(name);
        
        RB_KEY = "ExportSelector.";
        
        maxTextEntrySize = 8;
        
        setExportCSS(DEFAULT_EXPORT_CSS);
        
        // Use this as the template to render this panel.
        setTemplateKey("Export_Selector_Panel");
                
        addComponents();
        
        setupDefaultStyleMap();
        
        ((MapWithDefaults) getStyleMap()).setDefaultMap(defaultStyleMap);
        
        // The private variant is called here, so an override of setLocaleDependentProperties is
        // not invoked while the object is still being constructed.
        _setLocaleDependentProperties(getLocale());		
    }

    /**
     * Called whenever the locale is set/changed on this component.
     * This will set locale dependent properties.
     * 
     * @param locale the locale to use for this component
     */
    @Override
    @SASScope
    protected void setLocaleDependentProperties(Locale locale) 
    {
    	// The superclass runs first, then this panel's texts and orientation are refreshed for the
    	// new locale.
    	super.setLocaleDependentProperties(locale);
        _setLocaleDependentProperties(locale);
    }
    
    private void _setLocaleDependentProperties(Locale locale)
    {
        // Every label text below comes from this bundle. A missing key makes getString throw
        // MissingResourceException.
        bundle = ResourceBundle.getBundle("com.ralnoro.swing.visuals.dataselectors.export.Resources", locale);
        
        // Orientation is taken from the locale, so radio labels follow the reading direction.
        ComponentOrientation orientation = ComponentOrientation.getOrientation(locale);
        isLeftToRight = orientation.isLeftToRight();
		isHorizontal = orientation.isHorizontal();
        
        outputLabel = (Label)getComponent("EXPORTSELECTOR_OUTPUT_LABEL");
        if( outputLabel != null) {
            outputLabel.setText(bundle.getString(RB_KEY + "outputLabel.txt"));
        }

        includeLabel = (Label)getComponent("EXPORTSELECTOR_INCLUDE_LEGEND_LABEL");
        if( includeLabel != null) {
            includeLabel.setText(bundle.getString(RB_KEY + "includeLabel.txt"));
        }

        includeRadio = (Radio)getComponent("EXPORTSELECTOR_INCLUDE_RADIO");
        if( includeRadio != null) {
            includeRadio.setLabelOrientation(isLeftToRight ? 4 : 2);
        }

        exportToRadio = (Radio)getComponent("EXPORTSELECTOR_EXPORT_TO_RADIO");
        if( exportToRadio != null) {
            exportToRadio.setLabelOrientation(isLeftToRight ? 4 : 2);
        }

        saveAsRadio = (Radio)getComponent("EXPORTSELECTOR_SAVE_AS_RADIO");
        if( saveAsRadio != null) {
            saveAsRadio.setLabelOrientation(isLeftToRight ? 4 : 2);
        }

        fromLabel = (Label)getComponent("EXPORTSELECTOR_FROM_LABEL");
        if( fromLabel != null) {
            fromLabel.setText(bundle.getString(RB_KEY + "fromLabel.txt"));
        }

        toLabel = (Label)getComponent("EXPORTSELECTOR_TO_LABEL");
        if( toLabel != null) {
            toLabel.setText(bundle.getString(RB_KEY + "toLabel.txt"));
        }

        formatCheck = (CheckBox)getComponent("EXPORTSELECTOR_FORMAT_CHECK");
        if( formatCheck != null) {
            formatCheck.setText(bundle.getString(RB_KEY + "formattedData.txt"));
        }
        
        optionsLabel = (Label)getComponent("EXPORTSELECTOR_OPTIONS_LEGEND_LABEL");
        if( optionsLabel != null) {
            optionsLabel.setText(bundle.getString(RB_KEY + "optionsLabel.txt"));
        }
        
        repeatRowLabelsCheckBox = (CheckBox)getComponent("EXPORTSELECTOR_REPEAT_ROW_LABELS_CHECK_BOX");
        if (repeatRowLabelsCheckBox != null) {
        	repeatRowLabelsCheckBox.setText(bundle.getString(RB_KEY + "repeatRowLabels.txt"));
        }

        // initialize from validation error messages.
        isExportFromNonBlankErrorMessage = bundle.getString(RB_KEY + "noFromValueSet.txt");
        isExportFromNonNumericErrorMessage = bundle.getString(RB_KEY + "fromValueNotNumeric.txt");        
        // During construction no selector model is usually set yet, so these defaults are what the
        // first messages use.
        int minNrows = 1;
        int maxNrows = 500000;
        Object adapter = getSelectorModel();
        if (adapter instanceof ExportSelectorInterface) {
            minNrows = ((ExportSelectorInterface)adapter).getMinNrows();
            maxNrows = ((ExportSelectorInterface)adapter).getMaxNrows();
        }
        isExportFromMinValueValidErrorMessage = Message.format(bundle, RB_KEY + "fromValueBelowMinimum.fmt.txt", new Integer(minNrows));                            
        isExportFromMaxValueValidErrorMessage = Message.format(bundle, RB_KEY + "fromValueAboveMaximum.fmt.txt", new Integer(maxNrows));
        isExportToMaxValueValidErrorMessage = Message.format(bundle, RB_KEY + "toValueAboveMaximum.fmt.txt", new Integer(maxNrows));
        
        isExportToNonBlankErrorMessage = bundle.getString(RB_KEY + "noToValueSet.txt");
        isExportToNonNumericErrorMessage = bundle.getString(RB_KEY + "toValueNotNumeric.txt");
        isExportToMinValueValidErrorMessage = bundle.getString(RB_KEY + "toValueBelowMinimum.txt");
        isNoColumnsChosenErrorMessage = bundle.getString(RB_KEY + "noColumnsChosen.txt");
        
        rowsLabel = (Label)getComponent("EXPORTSELECTOR_ROWS_LABEL");
        if (rowsLabel != null) {
        	rowsLabel.setText(bundle.getString(RB_KEY + "rowsLabel.txt"));
        }
        
        columnsLabel = (Label)getComponent("EXPORTSELECTOR_COLUMNS_LABEL");
        if (columnsLabel != null) {
        	columnsLabel.setText(bundle.getString(RB_KEY + "columnsLabel.txt"));
        }
        columnsRadio = (Radio)getComponent("EXPORTSELECTOR_COLUMNS_RADIO");
        if (columnsRadio != null) {
        	columnsRadio.setLabelOrientation(isLeftToRight ? 4 : 2);
        }
        
    }
    
    //---------------------------------------------------------------
    //
    // Rendering.
    //
	/**
	 * This render method must output the entire panel
	 * 
	 * @param out the PrintWriter to write to.
	 */
	@Override
	public void write(PrintWriter out) { 		
        // An invisible panel writes nothing but still releases its resources.
        if (!isVisible()) {
			cleanUpResources();
			return;
		}
        
        // For non-OLAP models the repeat-labels box is removed from the component map. It is not
        // added back on later renders of the same panel.
        if (!isOLAP) {
        	removeComponent("EXPORTSELECTOR_REPEAT_ROW_LABELS_CHECK_BOX");
        	
        	// Determine which columns are displayed in any TableView(s) for this SelectorModel.
            setCurrentlyDisplayedColumnIndexes();        	
        }
        
        // The script includes are written before the panel, so the functions named in onClick and
        // onChange handlers exist. A failed include is logged, and rendering continues.
        try {
        	// Handle the inclusion of any required script files.
            JavaScriptIncludeHandler.writeIncludes(out, "EXPORTSELECTOR", getRequest());
            JavaScriptIncludeHandler.writeIncludes(out, "VALIDATOR", getRequest());        
        } catch (IOException e) {
        	LoggerRepository.getLogger(ExportSelectorPanel.class.getPackage().getName(), null).error(e.getMessage(), e);
        }

        // Used to contain all of the components for this panel.
        form = getFormObject();
        form.setRequest(getRequest());
        form.setResponse(getResponse());
        form.setLocale(getLocale());

        try {
        	// Render the HTML around the panel needed to properly contain
        	// the panel.
        	writeSelectorPanelHeader(out);
        	
        	// Handle accessing and encoding the action provider name.
        	String name = getActionProvider().getName();
        	// The values are escaped for JavaScript before being written into hidden fields.
        	name = Strings.escapeForJavaScript(name);
        	Hidden.writeElement(out,"APNAME", "APNAME", name, true); // AP name
    		String cmdId = Strings.escapeForJavaScript(getCommandId());
    		Hidden.writeElement(out, "CMDID", "CMDID", cmdId, true);
        	// Write out mode.
        	String prefix = Strings.escapeForJavaScript(getActionProvider().getParameterPrefix());
        	// The mode field always posts COMMIT under the action provider's prefix.
        	Hidden.writeElement(out, prefix +  "mode", prefix + "mode", "COMMIT", true);

        	// Component names and models must be set before the template is applied, because the
        	// template renders these components.
        	setComponentValues();

            // The template dictionary entries must exist before applyTemplate, which uses them to
            // show or hide sections.
            addItemsToTemplateDictionaryMap();

            // Use the default rendering engine to format the panel.
            String formattedSelector = applyTemplate(this);
            out.println(formattedSelector);
            
            writeSelectorPanelFooter(out);
            
            // Setup any JavaScript variables. This is done after end of selector panel footer tag
            // as it is declaring variables and assigning their values.
            initJsVars(out);
        }
        catch (IOException e) {
            LoggerRepository.getLogger(ExportSelectorPanel.class.getPackage().getName(), null).error(e.getMessage(), e);
        }
        
        // Clean up any resources saved by this class.
        cleanUpResources();
    }
	
    /**
     * This renders items inside the dictionary map.
     */
    private void addItemsToTemplateDictionaryMap() {
        HashMap dMap = getTemplateDictionary();
        String displayStyle = null;
        // Only keys that are absent are filled in, so display styles a caller already placed in
        // the dictionary are kept.
        if ((dMap == null) || (!dMap.containsKey("EXPORTSELECTOR_OPTIONS_DISPLAY_STYLE")) || (!dMap.containsKey("EXPORTSELECTOR_COLUMNS_DISPLAY_STYLE")) || (!dMap.containsKey("EXPORTSELECTOR_ROWS_DISPLAY_STYLE"))) {
        	if (dMap == null) {
        		dMap = new HashMap();
        	}
        	
        	// Only initialize the keys that are not yet assigned.
        	if (!dMap.containsKey("EXPORTSELECTOR_OPTIONS_DISPLAY_STYLE")) {
        		// The rendering for the panel is determined by the type of selector model we are dealing with.
                displayStyle = isOLAP ? "display:auto;" : "display:none;";
        		dMap.put("EXPORTSELECTOR_OPTIONS_DISPLAY_STYLE", displayStyle);
        	}
        	if (!dMap.containsKey("EXPORTSELECTOR_COLUMNS_DISPLAY_STYLE")) {
        		displayStyle = isOLAP ? "display:none;" : "display:auto;";
        		dMap.put("EXPORTSELECTOR_COLUMNS_DISPLAY_STYLE", displayStyle);
        	}
            if (!dMap.containsKey("EXPORTSELECTOR_ROWS_DISPLAY_STYLE")) {
        		displayStyle = "display:auto;";
        		dMap.put("EXPORTSELECTOR_ROWS_DISPLAY_STYLE", displayStyle);
            }            
        	if (dMap.size() > 0) {
        		// Set the new map back onto this component.
        		setTemplateDictionary(dMap);
        	}
        }
    }
    
    // Sets the provider (if any) with the indexes of the currently displayed columns.
    private void setCurrentlyDisplayedColumnIndexes() {
    	TableView htmlTable = null;
    	ExportColumnsInterface exportColumnsAdapter = null;
    	Object adapter = getSelectorModel();
    	if (adapter instanceof ExportColumnsInterface) {
    		exportColumnsAdapter = (ExportColumnsInterface)adapter;
    		
    		// Look for the Viewer for this Provider.
    		Object viewer = exportColumnsAdapter.getViewer();
    		if (viewer instanceof TableView) {
    			htmlTable = (TableView)viewer;
    		}
    		// The viewer may be a menu bar that wraps the table, so one level of wrapping is
    		// unwrapped to reach a TableView.
    		if (viewer instanceof ActionProviderMenuBar) {
    			viewer = ((ActionProviderMenuBar)viewer).getViewer();
    			if (viewer instanceof TableView) {
    				htmlTable = (TableView)viewer;
    			}
    		}
    	}
    	if ((htmlTable != null) && (exportColumnsAdapter != null)) {
    		TableColumnModel columnModel = htmlTable.getColumnModel();
    		if (columnModel != null) {
    			int startColumn = htmlTable.getStartColumn();
    			int endColumn = htmlTable.getEndColumn();
				//htmlTable.getEndColumn() gives the index of the last column to display on the screen.
				// The +1 here is to adjust for the last column being included.
    			int nDisplayedCols = Math.abs(startColumn - endColumn) + 1;  
    			int[] currentlyDisplayedColumnIndexes = new int[nDisplayedCols];
				for (int i=startColumn, index=0; i <= endColumn; i++, index++) {
    				// This stores the model index of each visible view column, so the adapter sees
    				// model positions rather than on-screen positions.
    				currentlyDisplayedColumnIndexes[index] = columnModel.getColumn(i).getModelIndex();
    			}
    			exportColumnsAdapter.setCurrentlyDisplayedColumnIndexes(currentlyDisplayedColumnIndexes);
    			if (adapter instanceof BaseExportSelectorAdapter) {
    				Object model = ((BaseExportSelectorAdapter)adapter).getDataModel();
    				if (model instanceof TableModel) {
    					int nCols = ((TableModel)model).getColumnCount();
    					// The flag is set only when the visible count equals the model's column
    					// count, and nothing sets it back to false. It decides whether the
    					// "displayed columns" radio option is offered.
    					if (nDisplayedCols == nCols) {
    						allColumnsDisplayed = true;
    					}
    				}
    			}
    		}
    	}
    }
    
    @SASScope
	protected void addComponents() {
		// Components are created only when the map is empty, so a second call keeps any components
		// that are already registered.
		if (getComponents().isEmpty()) { 
		    // Stores the output type label.
		    outputLabel = newLabel("outputLabel", ESLabelStyle);
		    setComponent("EXPORTSELECTOR_OUTPUT_LABEL", outputLabel);
		    
		    // The destination list box.
		    listBox = newListBox("exportToListBox", ESListStyle);
		    setComponent("EXPORTSELECTOR_LIST_BOX", listBox);
		    
		    // The save destination list box.
		    saveAsListBox = newListBox("saveAsListBox", ESListStyle);
		    setComponent("EXPORTSELECTOR_SAVE_AS_LIST_BOX", saveAsListBox);
		    
		    // Export options label.
		    includeLabel = newLabel("includeLabel", ESLabelStyle);
		    setComponent("EXPORTSELECTOR_INCLUDE_LEGEND_LABEL", includeLabel);
		    
		    // Which rows to include radio.
		    includeRadio = newRadio("rows");
		    setComponent("EXPORTSELECTOR_INCLUDE_RADIO", includeRadio);

		    // Export/save radio.
		    exportToRadio = newRadio("exp_save");
		    setComponent("EXPORTSELECTOR_EXPORT_TO_RADIO", exportToRadio);

		    // Export/save radio.
		    saveAsRadio = newRadio("exp_save");
		    setComponent("EXPORTSELECTOR_SAVE_AS_RADIO", saveAsRadio);

		    // Radio range label.
		    fromLabel = newLabel("fromLabel", ESTextStyle);
		    setComponent("EXPORTSELECTOR_FROM_LABEL", fromLabel);

		    // The start row.
		    createFromTextEntry();
		    setComponent("EXPORTSELECTOR_FROM_TEXT_ENTRY", fromTextEntry);

		    // Radio range label.
		    toLabel = newLabel("toLabel", ESTextStyle);
		    setComponent("EXPORTSELECTOR_TO_LABEL", toLabel);

		    // The end row.
		    createToTextEntry();
		    setComponent("EXPORTSELECTOR_TO_TEXT_ENTRY", toTextEntry);

		    // Formatted data check box
		    createFormatCheck();
		    setComponent("EXPORTSELECTOR_FORMAT_CHECK", formatCheck);
		    
		    // Options label.
		    optionsLabel = newLabel("optionsLabel", ESLabelStyle);
		    setComponent("EXPORTSELECTOR_OPTIONS_LEGEND_LABEL", optionsLabel);

		    // Repeat labels on each page check box
		    createRepeatRowLabelsCheckBox();
		    setComponent("EXPORTSELECTOR_REPEAT_ROW_LABELS_CHECK_BOX", repeatRowLabelsCheckBox);
		    
		    // Ordered Checkbox list of columns
		    columnsCheckBoxList = newOrderedCheckBoxList("columns", ESCheckBoxListStyle);
		    setComponent("EXPORTSELECTOR_COLUMNS_CHECK_BOX_LIST", columnsCheckBoxList); 
		    
		    // Which rows label
		    rowsLabel = newLabel("rowsLabel", ESLabelStyle);
		    setComponent("EXPORTSELECTOR_ROWS_LABEL", rowsLabel);
		    
		    // Which columns label
		    columnsLabel = newLabel("columnLabel", ESLabelStyle);
		    setComponent("EXPORTSELECTOR_COLUMNS_LABEL", columnsLabel);
		    
		    // Which columns radio
		    columnsRadio = newRadio("whichColumns");
		    setComponent("EXPORTSELECTOR_COLUMNS_RADIO", columnsRadio);    
		} 
	}

    @SASScope
    protected void createOutputLabel() {
        outputLabel = new Label();
        outputLabel.setId(getId() + "_" + "outputLabel");
        outputLabel.setStyleInfo(ESLabelStyle);
    }

    @SASScope
    protected void createListBox() {
    	listBox = new ListBox();
    	listBox.setId(getId() + "exportToListBox");
    	listBox.setStyleInfo(ESListStyle);
    }
    
    protected ListBox newListBox(String name, ImmutableStyleInfo style) {
        ListBox listBox = new ListBox();
        listBox.setId(getId() + name);
        listBox.setStyleInfo(style);
        return listBox;
    }
    
    protected OrderedCheckBoxList newOrderedCheckBoxList(String name, ImmutableStyleInfo style) {
        OrderedCheckBoxList orderedCheckBoxList = new OrderedCheckBoxList();
        orderedCheckBoxList.setId(getId() + name);
        orderedCheckBoxList.setMultipleSelections(true);
        orderedCheckBoxList.setSize(5);
        CheckBoxList cboxList = (CheckBoxList) orderedCheckBoxList.getComponent("ORDERED_LIST_COMPONENT");
        if (cboxList != null) {
            Map styleMap = cboxList.getStyleMap();
            if (styleMap != null) {
                styleMap.put("LISTBOXVIEW_OUTER_DIV_XP", style);
                styleMap.put("LISTBOXVIEW_SELECTED", ESListStyle);
            }
        }
        Button cbUpButton = (Button) orderedCheckBoxList.getComponent("ORDERED_LIST_UP_BUTTON");
        Button cbDownButton = (Button) orderedCheckBoxList.getComponent("ORDERED_LIST_DOWN_BUTTON");
        ImmutableStyleInfo myCBButtonStyles = new ImmutableStyleInfo("foo");
        cbUpButton.getStyleMap().put("BUTTON_STYLE", myCBButtonStyles);
        cbDownButton.getStyleMap().put("BUTTON_STYLE", myCBButtonStyles);
        return orderedCheckBoxList;
    }

    @SASScope
    protected void createIncludeRadio() {
        // Which rows to include radio.
        includeRadio = new Radio();
        includeRadio.setId(getId() + "rows");
        Map includeRadioStyleMap = includeRadio.getStyleMap();
        includeRadioStyleMap.put(RADIOBOX_STYLEMAP_KEY, new StyleInfo(EXPORTSELECTOR_RADIO_DEFAULT_STYLE_NAME));
        includeRadioStyleMap.put(RADIOBOX_LABEL_STYLEMAP_KEY, new StyleInfo(EXPORTSELECTOR_RADIO_LABEL_DEFAULT_STYLE_NAME));
    }
    
    protected Radio newRadio(String name) {
    	Radio radio = new Radio();
    	radio.setId(getId() + name);
        Map radioStyleMap = radio.getStyleMap();
        radioStyleMap.put(RADIOBOX_STYLEMAP_KEY, new StyleInfo(EXPORTSELECTOR_RADIO_DEFAULT_STYLE_NAME));
        radioStyleMap.put(RADIOBOX_LABEL_STYLEMAP_KEY, new StyleInfo(EXPORTSELECTOR_RADIO_LABEL_DEFAULT_STYLE_NAME));
        return radio;
    }

    @SASScope
    protected void createFromLabel() {
        fromLabel = new Label();
        fromLabel.setId(getId() + "_" + "fromLabel");
        fromLabel.setStyleInfo(ESLabelStyle);
    }
    
    @SASScope
    protected void createFromTextEntry() {
        fromTextEntry = new TextEntry();
        fromTextEntry.setId(getId() + "startRow");
        fromTextEntry.setSize(maxTextEntrySize);
        fromTextEntry.setStyleInfo(ESTextEntryDisabledStyle);
		// Both range entries start out disabled. The panel's script enables them when row ranges
		// are chosen.
		fromTextEntry.setEnabled(false);
    }

    @SASScope
    protected void createToLabel() {
        toLabel = new Label();
        toLabel.setId(getId() + "_" + "toLabel");
        toLabel.setStyleInfo(ESLabelStyle);
    }

    @SASScope
    protected void createToTextEntry() {
        toTextEntry = new TextEntry();
        toTextEntry.setId(getId() + "endRow");
        toTextEntry.setSize(maxTextEntrySize);
        toTextEntry.setStyleInfo(ESTextEntryDisabledStyle);
		toTextEntry.setEnabled(false);
	}
    
    protected TextEntry newTextEntry(String name, int size, ImmutableStyleInfo style, boolean isEnabled) {
        TextEntry textEntry = new TextEntry();
        textEntry.setId(getId() + name);
        textEntry.setSize(size);
        textEntry.setStyleInfo(style);
		textEntry.setEnabled(isEnabled);
		return textEntry;
    }

    @SASScope
    protected void createFormatLabel() {
        formatLabel = new Label();
        formatLabel.setId(getId() + "_" + "formatLabel");
        formatLabel.setStyleInfo(ESLabelStyle);
    }
    
    protected Label newLabel(String name, ImmutableStyleInfo style) {
    	Label label = new Label();
    	label.setId(getId() + "_" + name);
    	label.setStyleInfo(style);
    	return label;
    }

    @SASScope
    protected void createFormatCheck() {
        formatCheck = new CheckBox();
        formatCheck.setId(getId() + "formatted");
        Map formatCheckStyleMap = formatCheck.getStyleMap();
        formatCheckStyleMap.put(CHECKBOX_STYLEMAP_KEY, new StyleInfo(EXPORTSELECTOR_CHECK_DEFAULT_STYLE_NAME));
        formatCheckStyleMap.put(CHECKBOX_LABEL_STYLEMAP_KEY,  new StyleInfo(EXPORTSELECTOR_CHECK_LABEL_DEFAULT_STYLE_NAME));
    }
    
    @SASScope
    protected void createRepeatRowLabelsCheckBox() {
    	repeatRowLabelsCheckBox = new CheckBox();
    	repeatRowLabelsCheckBox.setId(getId() + "repeatLabels");
    	Map repeatRowLabelsCheckBoxStyleMap = repeatRowLabelsCheckBox.getStyleMap();
        repeatRowLabelsCheckBoxStyleMap.put(CHECKBOX_STYLEMAP_KEY, new StyleInfo(EXPORTSELECTOR_CHECK_DEFAULT_STYLE_NAME));
        repeatRowLabelsCheckBoxStyleMap.put(CHECKBOX_LABEL_STYLEMAP_KEY,  new StyleInfo(EXPORTSELECTOR_CHECK_LABEL_DEFAULT_STYLE_NAME));
    	repeatRowLabelsCheckBox.setStyleInfo(ESCheckStyle);
    }

	private void setComponentValues() {
        // The destination list box.
		listBox = (ListBox)getComponent("EXPORTSELECTOR_LIST_BOX");
        setOutputTypeListBoxValues(listBox, "exportToListBox", getOutputTypes());
        // The save as destination list box.
		listBox = (ListBox)getComponent("EXPORTSELECTOR_SAVE_AS_LIST_BOX");
        setOutputTypeListBoxValues(listBox, "saveAsListBox", getSaveAsOutputTypes());

		// The include rows radio
		includeRadio = (Radio)getComponent("EXPORTSELECTOR_INCLUDE_RADIO");
        if (includeRadio != null) {
            // parameterPrefix is cached by setActionProvider. If that has not been called, Java
            // string concatenation makes these field names begin with "null".
            includeRadio.setName(parameterPrefix + "rows");
            includeRadio.setModel(getLocalizedIncludeRadioModel());
            try {
        		includeRadio.setSelectedIndex(0);
            }
            catch (IOException ie) {
            }
            includeRadio.setOnClick("sas_exportSelector_respondIncludeRowsChange( );");
        }

        exportToRadio = (Radio)getComponent("EXPORTSELECTOR_EXPORT_TO_RADIO");
        if (exportToRadio != null) {
            // The export and save-as radios share one name, so the browser treats them as a single
            // group. Their ids differ by the "E" and "S" suffixes.
            String name = parameterPrefix + "exp_save";
        	exportToRadio.setName(name);
            exportToRadio.setId(name + "E");
            exportToRadio.setModel(getLocalizedExportToRadioModel());
        	try {
    			exportToRadio.setSelectedIndex(0);
            }
            catch (IOException e) {
            	LoggerRepository.getLogger(ExportSelectorPanel.class.getPackage().getName(), null).error(e.getMessage(), e);
            }
        	exportToRadio.setOnClick("sas_exportSelector_respondExportSaveChange( );");
        }

        saveAsRadio = (Radio)getComponent("EXPORTSELECTOR_SAVE_AS_RADIO");
        if (saveAsRadio != null) {
            String name = parameterPrefix + "exp_save";
        	saveAsRadio.setName(name);
            saveAsRadio.setId(name + "S");
        	saveAsRadio.setModel(getLocalizedSaveAsRadioModel());
        	saveAsRadio.setOnClick("sas_exportSelector_respondExportSaveChange( );");
        }

		fromTextEntry = (TextEntry)getComponent("EXPORTSELECTOR_FROM_TEXT_ENTRY");
        if (fromTextEntry != null) {
            fromTextEntry.setName(parameterPrefix + "startRow");
        }

		toTextEntry = (TextEntry)getComponent("EXPORTSELECTOR_TO_TEXT_ENTRY");
        if (toTextEntry != null) {
            toTextEntry.setName(parameterPrefix + "endRow");
        }

		formatCheck = (CheckBox)getComponent("EXPORTSELECTOR_FORMAT_CHECK");
        if (formatCheck != null) {
            formatCheck.setName(parameterPrefix + "formatted");
            formatCheck.setValue("1");
            formatCheck.setSelected(true);
            Object adapter = getSelectorModel();
            // Formatted output is checked by default. It is cleared only for a non-OLAP model that
            // reports it does not use formatted data.
            if (!isOLAP && adapter instanceof BaseExportSelectorAdapter) {
            	Object model = ((BaseExportSelectorAdapter)adapter).getDataModel();
            	if (model instanceof FormattedInterface) {
            		if (!((FormattedInterface)model).isFormattedDataUsed()) {
            			formatCheck.setValue("0");
            			formatCheck.setSelected(false);
            		}
            	}
            }
        }
        
        repeatRowLabelsCheckBox = (CheckBox)getComponent("EXPORTSELECTOR_REPEAT_ROW_LABELS_CHECK_BOX");
        if (repeatRowLabelsCheckBox != null) {
        	repeatRowLabelsCheckBox.setValue("1");
            repeatRowLabelsCheckBox.setName(parameterPrefix + "repeatLabels");
            repeatRowLabelsCheckBox.setSelected(true);
        }
                
        // The ordered Checkbox list of columns
        columnsCheckBoxList = (OrderedCheckBoxList)getComponent("EXPORTSELECTOR_COLUMNS_CHECK_BOX_LIST");
        if (columnsCheckBoxList != null) {
        	// The list takes its id from the prefix, and initJsVars publishes that id to the
        	// script.
        	columnsCheckBoxList.setId(parameterPrefix + "columns");
            ListModel columns = getColumns();
            columnsCheckBoxList.setModel(columns);
        }
        
        // Which columns radio
        columnsRadio = (Radio)getComponent("EXPORTSELECTOR_COLUMNS_RADIO");
        if (columnsRadio != null) {
        	columnsRadio.setName(parameterPrefix + "whichColumns");
        	columnsRadio.setModel(getLocalizedColumnsRadioModel());
        	try {
        		columnsRadio.setSelectedIndex(0);
        	}
        	catch (IOException ie) {
        	}
        	columnsRadio.setOnClick("sas_exportSelector_respondIncludeColumnsChange( );");
        }
        
	}
    	
    private void setOutputTypeListBoxValues(ListBox listBox, String name, ListModel values) {
        if (listBox != null) {
            listBox.setName(parameterPrefix + name);
            listBox.setModel(values);
            listBox.setMultipleSelections(false);
            listBox.setSize(2);
            // A first item is selected only when the list has entries. Selecting from an empty
            // model is avoided.
            if (values.getSize() > 0) {
                try {
                    listBox.setSelectedIndex(0);
                }
            	catch (IOException ioe) {
                }
            }
            // The escaped name is embedded in a single-quoted JavaScript argument.
            listBox.setOnChange("sas_exportSelector_respondOutputTypeChange('" +  Strings.escapeForJavaScript(listBox.getName()) + "');");
        }
    }

    
    /**
     * Returns a list model for rendering the "Include rows" options
     * with localized text.
     * 
     * @return the include row list model
     */
    private ListModel getLocalizedIncludeRadioModel() {
    	// The values "A" and "R" are what the form posts for all rows or a row range.
    	ListModel listModel = new DefaultListModel();
    	((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "allRows.txt"), "A"));
    	((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "rows.txt"), "R"));
        return listModel;
    }

    /**
     * Returns a list model for rendering the "Export to" window destination options and localized version of value/text.
     * 
     * @return the destination list model
     */
    private ListModel getLocalizedExportToRadioModel() {
    	ListModel listModel = new DefaultListModel();
    	((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "exportTo.txt"), "E"));
        return listModel;
    }

    /**
     * Returns a list model for rendering the "Save as" content destination options and localized version of value/text.
     * 
     * @return the destination list model
     */
    private ListModel getLocalizedSaveAsRadioModel() {
    	ListModel listModel = new DefaultListModel();
    	((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "saveAs.txt"), "S"));
        return listModel;
    }

    /**
     * Returns a list model for rendering the "Which columns" option.
     * 
     * @return the which columns list model
     */
    protected ListModel getLocalizedColumnsRadioModel() {
    	ListModel listModel = new DefaultListModel();
    	((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "allColumns.txt"), "A"));
        // allColumnsDisplayed is computed in write() before setComponentValues() runs, so this
        // choice reflects the current table view.
        if (!allColumnsDisplayed) {
            // No point in adding this option unless a column is not being displayed
            //  ... meaning all of the columns from the model are not being displayed.
            ((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "displayedColumns.txt"), "D"));
        }
        ((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "selectedColumns.txt"), "S"));
        return listModel;
    }
    
    /**
     * Returns a list model for rendering the output type destination options. Contains output type value and
     * and localized version of text.
     * 
     * @return the output type destination list model
     */
    private ListModel getOutputTypes() {
    	ListModel listModel = new DefaultListModel();
    	// check if it is available in the classpath.
    	Class exportToXLSXClass = null;
    	try {
    		// Passing false loads the class without initializing it, which only tests whether it
    		// is present. Any Throwable, including linkage errors, means the XLSX choice is left
    		// out.
    		exportToXLSXClass = Class.forName("com.ralnoro.export.office.commands.ExportToXLSXCommand", false, getClass().getClassLoader());
    	}
    	catch (Throwable t) {
    		exportToXLSXClass = null;
    	}
    	// When XLSX is present it is listed first, so it becomes the preselected output type.
    	if (exportToXLSXClass != null) {
    		((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "ExcelXLSX.txt"), "XLSX"));
    	}
    	((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "ExcelHTML.txt"), "HTML"));
    	((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "WordHTML.txt"), "WHTML"));
        return listModel;
    }

    /**
     * Returns a list model for rendering the output type destination options for "Save As".
     * Contains output type value and and localized version of text.
     * 
     * @return the output type destination list model
     */
    private ListModel getSaveAsOutputTypes() {
    	ListModel listModel = new DefaultListModel();
    	((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "ExcelTSV.txt"), "TSV"));
        ((DefaultListModel) listModel).addElement(new Item(bundle.getString(RB_KEY + "ExcelCSV.txt"), "CSV"));
        return listModel;
    }

    /**
     * Returns a list model for rendering the columns and corresponding style/class attributes.
     * 
     * @return the columns list model
     */
    private ListModel getColumns() {
    	ListModel listModel = new DefaultListModel();
    	Object adapter = getSelectorModel();
    	if (adapter instanceof ExportColumnsInterface) {
    		ExportColumnsInterface exportColumnsAdapter = (ExportColumnsInterface)adapter;
    		List columns = exportColumnsAdapter.getAvailableColumns();
    		Iterator cols = columns.iterator();
    		String[] quadruplet = null;
    		// Each entry is a String array of at least four parts: text, value, enabled image and
    		// disabled image.
    		while(cols.hasNext()) {
    			quadruplet = (String[])cols.next();
    			((DefaultListModel) listModel).addElement(newJavaScriptNode(quadruplet[0], quadruplet[1], quadruplet[2], quadruplet[3]));
    		}
    	}
    	return listModel;
    }
    
    private JavaScriptNodeInterface newJavaScriptNode(String text, String value, String enabledImageName, String disabledImageName) {
		JavaScriptNodeInterface node = new JavaScriptNode();  
		node.setText(text);
		node.setValue(value);
		node.setImage(enabledImageName);
		node.getStyleMap().put("JAVASCRIPTNODE_TEXT", ESListStyle);
		node.setNoWrap(true);
		node.setDisabledImage(disabledImageName);
		return node;
	}
	    
    /**
     * Initializes any of the variables needed by the JavaScript within this panel.
     * 
     * @param out the JavaScript will be wrote to this PrintWriter.
     */
    private void initJsVars(PrintWriter out) {
        out.println(JavaScriptIncludeHandler.getStartScript());
        String name = parameterPrefix;
        name = Strings.escapeForJavaScript(name);
        out.println("apPrefix = '" + name + "';");
        
        // The form name comes from getFormObject, the same form used in write().
        name = getFormObject().getName();
        name = Strings.escapeForJavaScript(name);
        out.println("formName = '" + name + "';");

        // Names of the stylesheet request parameters used by the panel's JavaScript.
        out.println("cssURLParmName = '" + "cssURL" + "';");
        out.println("cssMIMETypeParmName = '" + "cssMIMEType" + "';");
        out.println("cssMediaListParmName = '" + "cssMediaList" + "';");
        out.println("cssTitleParmName = '" + "cssTitle" + "';");
        out.println("missingValue = '" + "." + "';");
        if (!isExportCSS()) {
        	out.println("sas_exportSelector_exportCSS = false;");
        }
        
        listBox = (ListBox)getComponent("EXPORTSELECTOR_LIST_BOX");
        if (listBox != null) {
        	name = listBox.getName();
        	name = Strings.escapeForJavaScript(name);
        	out.println("exportToListBoxName = '" + name + "';");
        }

        saveAsListBox = (ListBox)getComponent("EXPORTSELECTOR_SAVE_AS_LIST_BOX");
        if (saveAsListBox != null) {
            name = saveAsListBox.getName();
            name = Strings.escapeForJavaScript(name);
        	out.println("saveAsListBoxName = '" + name + "';");
        }
        
        exportToRadio = (Radio)getComponent("EXPORTSELECTOR_EXPORT_TO_RADIO");
        if (exportToRadio != null) {
        	name = exportToRadio.getName();
        	name = Strings.escapeForJavaScript(name);
        	out.println("exportSaveRadioName = '" + name + "';");
        }

    	// This field name uses the same prefix as the other form fields.
    	out.println("outputTypeFormFieldName = '" + Strings.escapeForJavaScript(parameterPrefix + OUTPUT_TYPE_FORM_FIELD_NAME) + "';");
    	
    	String formatCheckBoxName = "";
        formatCheck = (CheckBox)getComponent("EXPORTSELECTOR_FORMAT_CHECK");
        if (formatCheck != null) {
        	// The format box is published by id, not by name. An empty string is written when the
        	// box is absent.
        	formatCheckBoxName = formatCheck.getId();
        }
        name = Strings.escapeForJavaScript(formatCheckBoxName);
        out.println("formatCheckBoxName = '" + name + "';");
        
        String repeatRowLabelsCheckBoxName = "";
        repeatRowLabelsCheckBox = (CheckBox)getComponent("EXPORTSELECTOR_REPEAT_ROW_LABELS_CHECK_BOX");
        if (repeatRowLabelsCheckBox != null) {
        	repeatRowLabelsCheckBoxName = repeatRowLabelsCheckBox.getId();
        }
        name = Strings.escapeForJavaScript(repeatRowLabelsCheckBoxName);
        out.println("repeatRowLabelsCheckBoxName = '" + name + "';"); 
        
        // "HTML" and "WHTML" must match the item values built in getOutputTypes.
        out.println("htmlOutputType = '" + "HTML" + "';");
        out.println("wordHtmlOutputType = '" + "WHTML" + "';");

        // The defaults of 1 and 500000 rows apply only when the model is not an
        // ExportSelectorInterface. They must agree with the defaults in
        // _setLocaleDependentProperties.
        int minNrows = 1;
        int maxNrows = 500000;
        Object adapter = getSelectorModel();
        if (adapter instanceof ExportSelectorInterface) {
            minNrows = ((ExportSelectorInterface)adapter).getMinNrows();
            maxNrows = ((ExportSelectorInterface)adapter).getMaxNrows();
        }
        
        // Write out JS for from text entry validation.
        fromTextEntry = (TextEntry)getComponent("EXPORTSELECTOR_FROM_TEXT_ENTRY");
        if (fromTextEntry != null) {
            RequiredStringValidator requiredStringValidator = new RequiredStringValidator(); 
            String isExportFromNonBlankFunction = requiredStringValidator.createValidationFunctionCall(fromTextEntry);
            name = Strings.escapeForJavaScript(isExportFromNonBlankFunction);
        	out.println("isExportFromNonBlankFunction = '" + name + "';");
        	name = Strings.escapeForJavaScript(isExportFromNonBlankErrorMessage);
            out.println("isExportFromNonBlankErrorMessage = '" + name + "';");

            NumericInputValidator numericInputValidator = new NumericInputValidator();
            String isExportFromNonNumericFunction = numericInputValidator.createValidationFunctionCall(fromTextEntry);
            name = Strings.escapeForJavaScript(isExportFromNonNumericFunction);
            out.println("isExportFromNonNumericFunction = '" + name + "';");
            name = Strings.escapeForJavaScript(isExportFromNonNumericErrorMessage);
            out.println("isExportFromNonNumericErrorMessage = '" + name + "';");

            MinimumValueValidator minimumValueValidator = new MinimumValueValidator(minNrows);
            String isExportFromMinValueValidFunction = minimumValueValidator.createValidationFunctionCall(fromTextEntry);
            name = Strings.escapeForJavaScript(isExportFromMinValueValidFunction);
            out.println("isExportFromMinValueValidFunction = '" + name + "';");
            // The message is rebuilt here with the bounds of the current model. The selector model
            // may have been set after the constructor built the first message.
            isExportFromMinValueValidErrorMessage = Message.format(bundle, RB_KEY + "fromValueBelowMinimum.fmt.txt", new Integer(minNrows));
            name = Strings.escapeForJavaScript(isExportFromMinValueValidErrorMessage);
            out.println("isExportFromMinValueValidErrorMessage = '" + name + "';");
            
            MaximumValueValidator maximumValueValidator = new MaximumValueValidator(maxNrows);
            String isExportFromMaxValueValidFunction = maximumValueValidator.createValidationFunctionCall(fromTextEntry);
            name = Strings.escapeForJavaScript(isExportFromMaxValueValidFunction);
            out.println("isExportFromMaxValueValidFunction = '" + name + "';");
            isExportFromMaxValueValidErrorMessage = Message.format(bundle, RB_KEY + "fromValueAboveMaximum.fmt.txt", new Integer(maxNrows));
            name = Strings.escapeForJavaScript(isExportFromMaxValueValidErrorMessage);
            out.println("isExportFromMaxValueValidErrorMessage = '" + name + "';");
        }
        
        // Write out JS for to text entry validation.
        toTextEntry = (TextEntry)getComponent("EXPORTSELECTOR_TO_TEXT_ENTRY");
        if (toTextEntry != null) {
            RequiredStringValidator requiredStringValidator = new RequiredStringValidator(); 
            String isExportToNonBlankFunction = requiredStringValidator.createValidationFunctionCall(toTextEntry);
            name = Strings.escapeForJavaScript(isExportToNonBlankFunction);
        	out.println("isExportToNonBlankFunction = '" + name + "';");
        	name = Strings.escapeForJavaScript(isExportToNonBlankErrorMessage);
            out.println("isExportToNonBlankErrorMessage = '" + name + "';");

            NumericInputValidator numericInputValidator = new NumericInputValidator();
            String isExportToNonNumericFunction = numericInputValidator.createValidationFunctionCall(toTextEntry);
            name = Strings.escapeForJavaScript(isExportToNonNumericFunction);
            out.println("isExportToNonNumericFunction = '" + name + "';");
            name = Strings.escapeForJavaScript(isExportToNonNumericErrorMessage);
            out.println("isExportToNonNumericErrorMessage = '" + name + "';");
                        
            MaximumValueValidator maximumValueValidator = new MaximumValueValidator(maxNrows);
            String isExportToMaxValueValidFunction = maximumValueValidator.createValidationFunctionCall(toTextEntry);
            name = Strings.escapeForJavaScript(isExportToMaxValueValidFunction);
            out.println("isExportToMaxValueValidFunction = '" + name + "';");
            isExportToMaxValueValidErrorMessage = Message.format(bundle, RB_KEY + "toValueAboveMaximum.fmt.txt", new Integer(maxNrows));
            name = Strings.escapeForJavaScript(isExportToMaxValueValidErrorMessage);
            out.println("isExportToMaxValueValidErrorMessage = '" + name + "';");

            name = Strings.escapeForJavaScript(isExportToMinValueValidErrorMessage);
            out.println("isExportToMinValueValidErrorMessage = '" + name + "';");
        }
        
        // Ordered checkbox list of columns
        String columnsCheckBoxListName = "";
        columnsCheckBoxList = (OrderedCheckBoxList)getComponent("EXPORTSELECTOR_COLUMNS_CHECK_BOX_LIST");
        if (columnsCheckBoxList != null) {
        	name = Strings.escapeForJavaScript(columnsCheckBoxList.getId());
        	// The form field name published here is the ordered list's id. The inner checkbox
        	// list's id is published separately below.
        	out.println("var columnsCheckBoxListFormFieldName = '" + name + "';");
            CheckBoxList comp = (CheckBoxList)columnsCheckBoxList.getComponent("ORDERED_LIST_COMPONENT");
            if (comp != null) {
            	columnsCheckBoxListName = comp.getId();
            }        	
        }
        name = Strings.escapeForJavaScript(columnsCheckBoxListName);
        out.println("var columnsCheckBoxListName = '" + name + "';");
        
        // Error message for no columns chosen
        name = Strings.escapeForJavaScript(isNoColumnsChosenErrorMessage);
        out.println("isNoColumnsChosenErrorMessage = '" + name + "';");
        
        // Selected columns radio option
        String columnsRadioName = "";
        columnsRadio = (Radio)getComponent("EXPORTSELECTOR_COLUMNS_RADIO");
        if (columnsRadio != null) {
        	columnsRadioName = columnsRadio.getName();
        }
        name = Strings.escapeForJavaScript(columnsRadioName);
        out.println("var columnsRadioName = '" + name + "';");
        String selectedColumnsOptionValue = "";
        // "S" must match the value of the "selected columns" item built in
        // getLocalizedColumnsRadioModel.
        name = Strings.escapeForJavaScript("S");
        out.println("var selectedColumnsOptionValue = '" + name + "';");
        
        // Bring the page's controls into their initial state.
        out.println("sas_exportSelector_respondIncludeColumnsChange();");
        out.println("sas_exportSelector_respondExportSaveChange();");

        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }

    // CancelInterface implementation

	/**
	 * Does nothing for this panel.
	 */
	public void cancel() {
	}
	
	/**
	 * Sets the action provider and caches its parameter prefix
	 * for the form fields of this panel.
     *
	 * @param actionProvider the actionProvider associated with this panel.
     */
	@Override
	public void setActionProvider(HttpActionProvider actionProvider) {
		super.setActionProvider(actionProvider);
		// The prefix is cached here because every form field name built during rendering starts
		// with it.
		parameterPrefix = getActionProvider().getParameterPrefix();
	}
	
	
	/**
	 * Simple setter of the selector model for this panel. The overridden
	 * version must make sure to determine if we are dealing with an OLAP component.
	 * Thus, from here on out, we can make decisions about what to set in the UI
	 * without neeeding to constantly ask.
	 * 
	 * @param selectorModel the selectorModel to use for this exportSelector panel.
	 */
	@Override
	public void setSelectorModel(Object selectorModel) {
		super.setSelectorModel(selectorModel);
		// isOLAP is fixed each time the model is set. It decides which sections render and whether
		// the repeat-labels box is kept.
		isOLAP = selectorModel instanceof OLAPExportSelectorInterface;
	}
	
	/**
     * If the html page is capable of processing styles, return true.
     * 
     * @return boolean whether to use style elements
     */
	@SASScope
	public boolean isExportCSS() {
		return exportCSS;
	}

	/**
	 * If the html page is capable of processing styles, use the style elements.
     * 
     * @param exportCSS whether to use style elements 
     */
	@SASScope
	public void setExportCSS(boolean exportCSS) {
		this.exportCSS = exportCSS;
	}
}
