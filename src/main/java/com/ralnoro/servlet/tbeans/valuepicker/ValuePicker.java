package com.ralnoro.servlet.tbeans.valuepicker;

import com.ralnoro.MissingValues;
import com.ralnoro.SpecialValues;
import com.ralnoro.datatypes.DataTypeInterface;
import com.ralnoro.models.OLAPMemberName;
import com.ralnoro.models.datasources.DataSourceInterface;
import com.ralnoro.prompts.DataProviderInterface;
import com.ralnoro.prompts.ViewQueryCacheInterface;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation2;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.ComboBoxView;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.AjaxTreeView;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.DateIntervalPicker;
import com.ralnoro.servlet.tbeans.html.DatePicker;
import com.ralnoro.servlet.tbeans.html.Image;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.html.TabButton;
import com.ralnoro.servlet.tbeans.html.TabMenu;
import com.ralnoro.servlet.tbeans.html.TimePicker;
import com.ralnoro.servlet.tbeans.html.TimeStampPicker;
import com.ralnoro.servlet.tbeans.html.TreeView;
import com.ralnoro.servlet.tbeans.html.ValueListEditor;
import com.ralnoro.servlet.tbeans.menus.model.PopupMenuItem;
import com.ralnoro.servlet.tbeans.menus.popupmenu.html.PopupMenu;
import com.ralnoro.servlet.tbeans.models.TreeNodeInterface;
import com.ralnoro.servlet.tbeans.navigationbar.BaseNavigationBar;
import com.ralnoro.servlet.tbeans.tableview.ajax.AJAXTableController;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.html.TableViewComposite;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.olap.tree.MemberNode;
import com.ralnoro.storage.olap.tree.MetadataEntityTreeNode;
import com.ralnoro.storage.valueprovider.ListSearchInterface;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.storage.valueprovider.ValueProviderUtil;
import com.ralnoro.storage.valueprovider.olap.MemberValueProvider;
import com.ralnoro.swing.models.ValueItemsToTableModelAdapter;
import com.ralnoro.swing.models.ValueProviderModelAdapter;
import com.ralnoro.table.MutableTableColumnsInterface;
import com.ralnoro.util.DatePeriod;
import com.ralnoro.util.ListFactory;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.MutableSupportedSpecialValuesInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.SupportedSpecialValues;
import com.ralnoro.util.Util;
import com.ralnoro.util.ValueItem;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.validators.GenericValidatorInterface;
import com.ralnoro.util.validators.ValidationInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.table.TableModel;
import javax.swing.tree.TreeModel;

/**
 * ValuePicker is a reusable view component that allows an user to visually
 * choose one or several values for a value provider as defined in
 * com.ralnoro.storage.valueprovider. Values can be chosen from a single list, a
 * drop-down or a hierarchy.
 * <p>
 * The value picker does not have its own model, but relies on the models
 * created for its value provider: a table model is shown in a table view, a
 * tree model in an AjaxTreeView and a combo box model in a choice box (or an
 * editable combo box view if the value picker is editable).
 * <p>
 * The value picker will act like a choice box if only single selection is
 * desired.
 * <p>
 * The value picker will act like a wrapper for a table or tree view which
 * displays the selected entries in a value list editor if multiple selection
 * is desired.
 * <h3>Selection Modes</h3>
 * <ul>
 * <li>SINGLE_SELECTION - creates a component comparable to a choice box. The
 * selected value is displayed in the source component.</li>
 * <li>MULTIPLE_SELECTION - selections are made from the source component and
 * the selected items are displayed in a value list editor.</li>
 * <li>SINGLE_TABLE_SELECTION - the values are displayed in a value list editor
 * instead of a drop-down.</li>
 * </ul>
 * <p>
 * <b>NOTE:</b> If multiple value picker components are created within a single
 * web page, each value picker must have a unique id (user supplied or
 * auto-generated), so that each value picker can be logically tied to its
 * corresponding source and target components.
 * <p>
 * To override the default CSS specify the appropriate CSS classes in the
 * ValuePicker's style map, using the following keys:
 * <ul>
 * <li>VALUEPICKER_CONTAINER_STYLE - Primary Container</li>
 * <li>VALUEPICKER_TAB_BORDER_STYLE - Border Around Tabs</li>
 * <li>VALUEPICKER_SOURCE_CONTAINER_STYLE - Container for Source Components</li>
 * <li>VALUEPICKER_SOURCE_STYLE - Table view Component Size Attributes </li>
 * <li>VALUEPICKER_TABLE_STYLE - Table Border Around Middle Arrows Used to Move
 * Rows of Data</li>
 * <li>VALUEPICKER_LABEL_STYLE - Text Labels Associated With Source and Target
 * Components</li>
 * <li>VALUEPICKER_TABLE_CELL_STYLE - Cell Alignment for Middle Table</li>
 * <li>VALUEPICKER_SOURCE_FIXED_STYLE - Additional Content Style Information
 * Used When Scrollbars Are Necessary</li>
 * <li>VALUEPICKER_SEPARATOR_STYLE - Vertical Line of Source Of Target
 * Component</li>
 * </ul>
 * 
 * @see com.ralnoro.storage.valueprovider.ValueProviderInterface
 */
public class ValuePicker extends BaseCompositeTransformation2 implements JavaScriptEventHandlerInterface,
        MutableSupportedSpecialValuesInterface, AJAXControllerURLInterface {

    /*
     * NOTE:
     * 
     * In search mode the search component is a ValuePickerSearch stored under
     * the VALUEPICKER_SOURCE_SEARCH_COMPONENT key. It has a source component
     * of its own, so VALUEPICKER_SOURCE_COMPONENT stays null. Other source
     * components (e.g. ChoiceBox/ComboBoxView) are stored under the
     * VALUEPICKER_SOURCE_COMPONENT key.
     */

    private static final long serialVersionUID = 1L;

    // **** Resource Bundle Key Constants
    public final static String RB_KEY = "ValuePicker."; //$NON-NLS-1$
    public final static String RB_KEY2 = "ValueProviderTableSelector.";//$NON-NLS-1$
    public static String DEFAULT_DIALOGTEMPLATE = "DefaultSelectorTemplate.html"; //$NON-NLS-1$

    private DataSourceInterface dataSource;

    // **** PROPERTY : SELECTION_MODE which specifies how many values can be
    // selected.
    /**
     * Specifies that you can only select one value.
     */
    public static final int SINGLE_SELECTION = 300;

    /**
     * Specifies that you can select one or more values.
     */
    public static final int MULTIPLE_SELECTION = 301;

    /**
     * Specifies that you can select one or more values and reorder them.
     */
    public static final int ORDERED_MULTIPLE_SELECTION = 302;

    /**
     * Single selection where the source is a value list editor.
     */
    public static final int SINGLE_TABLE_SELECTION = 303;

    // **** PROPERTY : DISPLAY_MODE
    /**
     * The source component is shown all the time.
     */
    public static final int BROWSE_MODE = 400;

    /**
     * The source component shows search results.
     */
    public static final int SEARCH_MODE = 401;

    /**
     * Browse mode with an image that opens the search dialog.
     */
    public final static int BROWSE_WITH_SEARCH_MODE = 402;

    /**
     * User can select from two tabs, the browse tab being active.
     */
    public final static int BROWSE_AND_SEARCH_MODE = 403;

    /**
     * User can select from two tabs, the search tab being active.
     */
    public static final int SEARCH_AND_BROWSE_MODE = 404;

    private int selectionMode; // The selection mode (e.g., single selection,
    // multiple selection, etc.)
    private int displayMode; // The display mode (e.g., browse mode, search mode,
    // etc.)
    private boolean editable; // Is the value picker editable
    private String imageLocation; // The default location for the images used in
    // the value picker
    private ValueProviderInterface valueProvider; // The value provider
    private DataProviderInterface dataProvider;
    private boolean defaultPageProtectionEnabled; // Write the fast click
    // protection script

    // **** COMPONENTS
    /**
     * Available items where selection events originate.
     */
    private TransformationInterface sourceComponent; // The source component (TVC,
    // Tree, Combo)

    /**
     * Selected values appear in this target component.
     */
    private TargetValueListEditor targetValueList;

    /**
     * Label for the list of available items.
     */
    private Label availableLabel;

    /**
     * Label for the list of selected items.
     */
    private Label selectedLabel;

    /**
     * Click to launch the search component.
     */
    private Image searchImage;

    /**
     * Image representing the move from source to target function.
     */
    private Image addImage;

    /**
     * Menu to allow to select how the selected item will be added with the tree.
     */
    private PopupMenu addMenu;

    /**
     * Menu item that will allow to just add the item along with the tree.
     */
    private PopupMenuItem addMenuItem;

    /**
     * Menu item that will add all the children along with the selected item.
     */
    private PopupMenuItem addMenuItemChildren;

    /**
     * Menu item that will add all the descendants along with the selected item.
     */
    private PopupMenuItem addMenuItemDescendants;

    /**
     * Image representing a move of all the available items to the target list.
     */
    private Image addAllImage;

    /**
     * Image that adds the value of the editor component to the target list.
     */
    private Image customAddImage;

    private TableView targetTableView;
    private TransformationInterface editorComp;

    private TabButton browseTabButton;
    private TabButton searchTabButton;

    private TableViewComposite sourceTableView;
    private AjaxTreeView sourceTreeView;
    private ComboBoxView sourceComboBoxView;
    private ChoiceBox sourceChoiceBox;

    private Button applySearch; // Search apply button specific to search mode
    private Button cancelSearch; // Search cancel button specific to search mode

    private String callerId; // The ID of the calling value picker

    // **** Component Keys
    public static String VALUEPICKER_SOURCE_COMPONENT = "VALUEPICKER_SOURCE_COMPONENT";
    public static String VALUEPICKER_SOURCE_SEARCH_COMPONENT = "VALUEPICKER_SOURCE_SEARCH_COMPONENT";
    public static String VALUEPICKER_TARGET_COMPONENT = "VALUEPICKER_TARGET_COMPONENT";
    public static String VALUEPICKER_SOURCE_LABEL = "VALUEPICKER_SOURCE_LABEL";
    public static String VALUEPICKER_TARGET_LABEL = "VALUEPICKER_TARGET_LABEL";
    public static String VALUEPICKER_MOVE_BUTTON = "VALUEPICKER_MOVE_BUTTON";
    public static String VALUEPICKER_MOVE_ALL_BUTTON = "VALUEPICKER_MOVE_ALL_BUTTON";
    public static String VALUEPICKER_VALUE_ADD_BUTTON = "VALUEPICKER_VALUE_ADD_BUTTON";

    public static String VALUEPICKER_SEARCH_IMAGE = "VALUEPICKER_SEARCH_IMAGE";
    public static String VALUEPICKER_CUSTOM_VALUE = "VALUEPICKER_CUSTOM_VALUE";
    public static String VALUEPICKER_BROWSE_SEARCH_TAB = "VALUEPICKER_BROWSE_SEARCH_TAB";
    public static String VALUEPICKER_MOVE_MENU = "VALUEPICKER_MOVE_MENU";

    public static String VALUEPICKER_SEARCH_APPLY = "VALUEPICKER_SEARCH_APPLY";
    public static String VALUEPICKER_SEARCH_CANCEL = "VALUEPICKER_SEARCH_CANCEL";

    // **** Event Handlers
    private String onChange; // The On Change event handler (for JavaScript)
    private String onFocus; // The On Focus event handler (for JavaScript)
    private String onBlur; // The On Blur event handler (for JavaScript)

    // **** Other
    private Object selectedValue; // The selected value(s) as a result of user
    // choices
    private boolean emptyValue; // Are there no values?
    private AJAXTableController tableController; // The AJAX version of the "table
    // controller" (table listener)
    private Form formObject; // The form the source and target tables work with
    private boolean formEnabled; // Form enablement flag
    private ValuePicker searchDialog; // The search dialog
    private ValuePickerSearch valuePickerSearch; // Used in search mode
    private boolean applyButtonVisible; // Specifies if the search mode buttons
    // should be visible
    private boolean enableLostFocusEvent; // Specifies if the onBlur event should
    // be handled at all

    private Object values; // The underlying data values
    private boolean searchable; // Is the component searchable?
    private SupportedSpecialValues specialValues; // The special values
    // (missing values) supported
    private boolean addNullValueForSingleComboSelection; // Display the "blank"
    // entry
    private String onUpdate;
    private String sourceId = null; // The ID of the source component (if it's a
    // table, TVC or tree)

    private ValueProviderModelAdapter modelAdapter;

    private DataTypeInterface dataType;
    private Map columnName;

    // **** CSS Model
    public static String VALUEPICKER_CONTAINER_STYLE = "VALUEPICKER_CONTAINER_STYLE"; // Primary
    // Container
    public static String VALUEPICKER_TAB_BORDER_STYLE = "VALUEPICKER_TAB_BORDER_STYLE"; // Border
    // Around
    // Tabs
    public static String VALUEPICKER_SOURCE_CONTAINER_STYLE = "VALUEPICKER_SOURCE_CONTAINER_STYLE"; // Container
    // For
    // Source
    // Components
    public static String VALUEPICKER_SOURCE_STYLE = "VALUEPICKER_SOURCE_STYLE"; // Table
    // view
    // Component
    // Size
    // Attributes
    public static String VALUEPICKER_SOURCE_FIXED_STYLE = "VALUEPICKER_SOURCE_FIXED_STYLE"; // Additional
    // Content
    // Style
    // Information
    // Used
    // When
    // Scrollbars
    // Are
    // Necessary
    public static String VALUEPICKER_TABLE_STYLE = "VALUEPICKER_TABLE_STYLE"; // Table
    // Border
    // Around
    // Middle
    // Arrows
    // Used
    // to
    // Move
    // Rows
    // of
    // Data
    public static String VALUEPICKER_LABEL_STYLE = "VALUEPICKER_LABEL_STYLE"; // Text
    // Labels
    // Associated
    // With
    // Source
    // and
    // Target
    // Components
    public static String VALUEPICKER_TABLE_CELL_STYLE = "VALUEPICKER_TABLE_CELL_STYLE"; // Cell
    // Alignment
    // for
    // Middle
    // Table
    public static String VALUEPICKER_SEPARATOR_STYLE = "VALUEPICKER_SEPARATOR_STYLE"; // Vertical
    // Line
    // of
    // Source
    // Of
    // Target
    // Component

    private String errorMessage; // The error message to display to the user in JS

    private int numberOfListValuesDisplayed; // The default number of values to
    // display (hint for table
    // models)

    // **** CSS Styles

    private final static HashMap defaultStyleMap = new HashMap();

    static {
        // Registers the alias that write() uses to emit this component's JavaScript includes.
        JavaScriptIncludeHandler.addAlias(ValuePicker.class, "VALUEPICKER"); //$NON-NLS-1$
    }

    /**
     * Synchronized, and filled only while the map is empty, so concurrent first constructions fill
     * it once.
     */
    private static synchronized void setupDefaultStyleMap() {

        if (defaultStyleMap.size() == 0) {
            defaultStyleMap.put(VALUEPICKER_CONTAINER_STYLE, new ImmutableStyleInfo("valuePickerContainer")); //$NON-NLS-1$
            defaultStyleMap.put(VALUEPICKER_TAB_BORDER_STYLE, new ImmutableStyleInfo("valuePickerTabBorder")); //$NON-NLS-1$
            defaultStyleMap.put(VALUEPICKER_SOURCE_CONTAINER_STYLE, new ImmutableStyleInfo("valuePickerSourceContainer")); //$NON-NLS-1$
            defaultStyleMap.put(VALUEPICKER_SOURCE_STYLE, new ImmutableStyleInfo("valuePickerSource")); //$NON-NLS-1$
            // Each entry holds a space-separated pair of CSS class names, and both classes apply.
            defaultStyleMap.put(VALUEPICKER_TABLE_STYLE, new ImmutableStyleInfo("mainTable valuePickerTable")); //$NON-NLS-1$
            defaultStyleMap.put(VALUEPICKER_LABEL_STYLE, new ImmutableStyleInfo("valuePickerLabel")); //$NON-NLS-1$
            defaultStyleMap.put(VALUEPICKER_TABLE_CELL_STYLE, new ImmutableStyleInfo("tableData valuePickerCell")); //$NON-NLS-1$
            defaultStyleMap.put(VALUEPICKER_SOURCE_FIXED_STYLE,
                    new ImmutableStyleInfo("valuePickerSource valuePickerFixedSourceSize")); //$NON-NLS-1$
            defaultStyleMap.put(VALUEPICKER_SEPARATOR_STYLE, new ImmutableStyleInfo("valuePickerSeparator")); //$NON-NLS-1$
        }
    }

    /**
     * Constructor for ValuePicker
     * 
     * @param model The OLAP metadata or drop-down value provider
     * @param displayMode The display mode (e.g., browse versus search)
     * @param selectionMode The selection mode (e.g., single v.s. multiple)
     * @param locale The locale used for this complex component
     */
    public ValuePicker(ValueProviderInterface model, int displayMode, int selectionMode, Locale locale) {
        this(model, displayMode, selectionMode, null, false, null, null, null);
    }

    /**
     * Constructor for ValuePicker. The editor component (if supplied) is used
     * to enter new values into the target list.
     * 
     * @param model The OLAP metadata or drop-down value provider
     * @param displayMode The display mode (e.g., browse versus search)
     * @param selectionMode The selection mode (e.g., single v.s. multiple)
     */
    public ValuePicker(ValueProviderInterface model, int displayMode, int selectionMode,
            TransformationInterface editorComp, boolean isEditable, SupportedSpecialValues specialVals, DataTypeInterface dataType,
            DataProviderInterface dataProvider) {
        super();

        // setup default formatting
        ValuePicker.setupDefaultStyleMap();
        // The style map is assumed to be a MapWithDefaults; any other type fails this cast.
        MapWithDefaults map = (MapWithDefaults) getStyleMap();
        map.setDefaultMap(defaultStyleMap);

        enableLostFocusEvent = true;

        valueProvider = model;
        this.dataType = dataType;
        specialValues = specialVals;

        errorMessage = null;

        // set editor component
        setEditorComponent(editorComp);

        addNullValueForSingleComboSelection = true;

        // initialization
        initialize();

        // set mode
        if ((displayMode == BROWSE_AND_SEARCH_MODE || displayMode == SEARCH_AND_BROWSE_MODE
                || displayMode == SEARCH_MODE) && !searchable) {
            displayMode = BROWSE_MODE;
        }

        // A generated id is required before any sub-component id is derived from it with a suffix.
        setId(Util.getName("vp")); //$NON-NLS-1$
        this.selectionMode = selectionMode;
        this.displayMode = displayMode;
        this.editable = isEditable;
        this.dataProvider = dataProvider;

        emptyValue = false;
        // Only single selection in plain browse or browse-with-search uses the single-line
        // template. Every other mode combination uses the full picker template.
        if (selectionMode == SINGLE_SELECTION && (displayMode == BROWSE_MODE || displayMode == BROWSE_WITH_SEARCH_MODE)) {
            setTemplateKey("Value_Picker_Single"); //$NON-NLS-1$
        } else {
            setTemplateKey("Value_Picker"); //$NON-NLS-1$
        }

        // **** Here we create and configure all the components
        if (selectionMode == MULTIPLE_SELECTION || selectionMode == ORDERED_MULTIPLE_SELECTION) {
            addImage = getDefaultImage();
            addImage.setId(getId() + "_add"); //$NON-NLS-1$
            setComponent(VALUEPICKER_MOVE_BUTTON, addImage);

            addAllImage = getDefaultImage();
            addAllImage.setId(getId() + "_addAll"); //$NON-NLS-1$
            this.setComponent(VALUEPICKER_MOVE_ALL_BUTTON, addAllImage);

            availableLabel = new Label();
            availableLabel.setStyleInfo((StyleInfo) getStyleMap().get(VALUEPICKER_LABEL_STYLE));
            selectedLabel = new Label();
            selectedLabel.setStyleInfo((StyleInfo) getStyleMap().get(VALUEPICKER_LABEL_STYLE));

            targetValueList = getDefaultValueListEditor();
            if (targetValueList != null) {
                targetValueList.setId(getId() + "_target"); //$NON-NLS-1$
                // Only ordered multiple selection lets the user reorder the target rows.
                if (selectionMode == MULTIPLE_SELECTION) {
                    targetValueList.setReorderingAllowed(false);
                } else {
                    targetValueList.setReorderingAllowed(true);
                }

                targetValueList.setClientSideSelection(true);
                targetValueList.setComponent(VALUEPICKER_TARGET_LABEL, selectedLabel);
                setComponent(VALUEPICKER_TARGET_COMPONENT, targetValueList);
            }

            // The custom add image is created only when an editor exists. prepareTargetForWrite
            // configures it later.
            if (editorComp != null) {
                customAddImage = getDefaultImage();
            }
        }

        if (displayMode == BROWSE_AND_SEARCH_MODE || displayMode == SEARCH_AND_BROWSE_MODE) {
            addTabComponents();
        }

        if (displayMode == SEARCH_MODE) {
            addSearchComponentButtons();
        }

        setTemplateDictionary(new HashMap());

        // The "selectedValue" property is the one bound as this component's object data.
        setObjectDataProperty("selectedValue"); //$NON-NLS-1$

        setDefaultPageProtectionEnabled(true);

        // Row page size hint used for source tables and passed to the model adapter.
        numberOfListValuesDisplayed = 100;
    }

    /**
     * Created lazily and reused: both the target list and the SINGLE_TABLE_SELECTION source come
     * from this one instance.
     */
    protected TargetValueListEditor getDefaultValueListEditor() {
        if (targetValueList == null) {
            targetValueList = new TargetValueListEditor(this, dataType);
            targetValueList.setId(getId() + "_target"); //$NON-NLS-1$
        }
        return targetValueList;
    }

    private void initialize() {
        searchable = isSearchable(valueProvider);
    }

    protected void setLocaleDependentProperties(Locale newLocale) {
        super.setLocaleDependentProperties(newLocale);
        _setLocaleDependentProperties(newLocale);
    }

    // returns the mode code passed to the ValueProviderModelAdapter
    private int getMode(Locale locale) {
        // Mode code for the model adapter. It is 602 whenever selection is SINGLE_SELECTION, and
        // 600 in every other case.
        int mode = ValueProviderModelAdapter.TABLE_MODEL;
        if (getDisplayMode() != BROWSE_AND_SEARCH_MODE && getDisplayMode() != SEARCH_AND_BROWSE_MODE
                && getDisplayMode() != BROWSE_MODE || selectionMode == SINGLE_SELECTION) {
            if (selectionMode != SINGLE_SELECTION) {
                mode = ValueProviderModelAdapter.TABLE_MODEL;
            } else {
                if (selectionMode == SINGLE_SELECTION) {
                    mode = ValueProviderModelAdapter.COMBO_MODEL;
                } else {
                    mode = ValueProviderModelAdapter.LIST_MODEL;
                }
            }
        }
        return mode;
    }

    private void updateComponents(Locale currentLocale) {
        // A new adapter is built each time, so the locale, the special values and the page size
        // take effect at once.
        modelAdapter = new ValueProviderModelAdapter(valueProvider, dataType, getMode(currentLocale),
                getSupportedSpecialValues(), getNumberOfListValuesDisplayed(), currentLocale);
        // The data provider is cast to ViewQueryCacheInterface; a provider of another type fails
        // here.
        modelAdapter.setViewQueryCache((ViewQueryCacheInterface) getDataProvider());
        modelAdapter.setAddNullValueForSingleComboSelection(addNullValueForSingleComboSelection);
        errorMessage = null;
        try {
            errorMessage = null;
            // On provider failure values keeps its previous content, and the error text is shown
            // as an alert on the next write.
            values = modelAdapter.getModel();
        } catch (ValueProviderException ex) {
            LoggerRepository.getLogger(ValuePicker.class.getName(), null).error(ex.getMessage(), ex);
            errorMessage = ex.getLocalizedMessage();
        }
        // Column names are defined only when both a provider and a model exist.
        if (valueProvider != null && values != null) {
            // define the column names
            setTableModelColumns(modelAdapter, valueProvider, values instanceof TreeModel, currentLocale);
        }

        if (values instanceof TreeModel) {
            TreeModel tm = (TreeModel) values;
            Object root = tm.getRoot();
            // A tree counts as empty when its root has no children. A collection counts as empty
            // when its size is 0.
            emptyValue = tm.getChildCount(root) < 1;
            if (getSelectionMode() == MULTIPLE_SELECTION || getSelectionMode() == ORDERED_MULTIPLE_SELECTION) {
                addMenu = (PopupMenu) getComponent(VALUEPICKER_MOVE_MENU);
                // The move menu is built once and then reused from the component map on later
                // updates.
                if (addMenu == null) {
                    addMenu = new PopupMenu(getId() + "_popupArea"); //$NON-NLS-1$
                    ArrayList addMenuModel = new ArrayList();
                    addMenuItem = new PopupMenuItem();
                    addMenuModel.add(addMenuItem);

                    addMenuItemChildren = new PopupMenuItem();
                    addMenuModel.add(addMenuItemChildren);

                    addMenuItemDescendants = new PopupMenuItem();
                    addMenuModel.add(addMenuItemDescendants);
                    addMenu.setModel(addMenuModel);
                    setComponent(VALUEPICKER_MOVE_MENU, addMenu);
                }
            }
        } else if (values instanceof Collection) {
            emptyValue = ((Collection) values).size() == 0;
        }

        // Search modes put a ValuePickerSearch in place of the normal source component.
        if (displayMode == SEARCH_MODE || displayMode == SEARCH_AND_BROWSE_MODE) {
            addSearchSourceComponent();
        } else {
            addSourceComponent(valueProvider, currentLocale);
        }

    }

    /**
     * Texts are set before updateComponents, and the menu item texts after it, because the menu
     * items are created inside updateComponents.
     */
    private void _setLocaleDependentProperties(Locale currentLocale) {

        if (availableLabel != null) {
            availableLabel.setText(RB.getStringResource(RB_KEY, "available.txt", currentLocale)); //$NON-NLS-1$
        }

        if (selectedLabel != null) {
            selectedLabel.setText(RB.getStringResource(RB_KEY, "selected.txt", currentLocale)); //$NON-NLS-1$
        }

        if (applySearch != null) {
            applySearch.setLabel(RB.getStringResource(RB_KEY, "select.txt", currentLocale)); //$NON-NLS-1$
        }

        if (cancelSearch != null) {
            cancelSearch.setLabel(RB.getStringResource(RB_KEY, "cancel.txt", currentLocale)); //$NON-NLS-1$
        }

        if (browseTabButton != null) {
            browseTabButton.setLabel(RB.getStringResource(RB_KEY, "browse.txt", currentLocale)); //$NON-NLS-1$
        }

        if (searchTabButton != null) {
            searchTabButton.setLabel(RB.getStringResource(RB_KEY, "search.txt", currentLocale)); //$NON-NLS-1$
        }

        if (addImage != null) {
            addImage.setAlternateText(RB.getStringResource(RB_KEY, "addButton.txt", currentLocale)); //$NON-NLS-1$
        }

        if (addAllImage != null) {
            addAllImage.setAlternateText(RB.getStringResource(RB_KEY, "addAllButton.txt", currentLocale)); //$NON-NLS-1$
        }

        if (customAddImage != null) {
            customAddImage.setAlternateText(RB.getStringResource(RB_KEY, "addEditorButton.txt", currentLocale)); //$NON-NLS-1$
        }

        // Rebuilds the model and the source component for the new locale.
        updateComponents(currentLocale);

        if (addMenuItem != null) {
            addMenuItem.setText(RB.getStringResource(RB_KEY, "addItem.txt", currentLocale)); //$NON-NLS-1$
        }

        if (addMenuItemChildren != null) {
            addMenuItemChildren.setText(RB.getStringResource(RB_KEY, "addItemAndChildren.txt", currentLocale)); //$NON-NLS-1$
        }

        if (addMenuItemDescendants != null) {
            addMenuItemDescendants.setText(RB.getStringResource(RB_KEY, "addItemAndDescendants.txt", currentLocale)); //$NON-NLS-1$
        }

        // **** Now we update the other target components
        if (targetValueList != null) {
            Object targetModel = targetValueList.getModel();
            // If the target has no adapter yet, a temporary empty one only receives the column
            // names; it is not installed on the target.
            if (!(targetModel instanceof ValueItemsToTableModelAdapter)) {
                targetModel = new ValueItemsToTableModelAdapter(new ArrayList());
                setTableModelColumns((ValueItemsToTableModelAdapter) targetModel, valueProvider,
                        values instanceof TreeModel, currentLocale);
            }
            targetTableView = (TableView) targetValueList.getComponent("ITEMLISTMANAGER_TABLE"); //$NON-NLS-1$
            // Column headers are shown for trees, for providers that display values, and for
            // member providers, since these use two columns.
            if (values instanceof TreeModel || valueProvider.isValueDisplayed()
                    || valueProvider instanceof MemberValueProvider) {
                targetTableView.setColumnHeaderVisible(true);
                targetTableView.setLockColumnHeaders(false);

                // define the column names
                setTableModelColumns((ValueItemsToTableModelAdapter) targetModel, valueProvider,
                        values instanceof TreeModel, currentLocale);
            }
        }
    }

    protected void addTabComponents() {
        TabMenu tab = new TabMenu();
        tab.setId(getId() + "_tab"); //$NON-NLS-1$

        browseTabButton = new TabButton();
        browseTabButton.setId(getId() + "_browseTab"); //$NON-NLS-1$

        searchTabButton = new TabButton();
        searchTabButton.setId(getId() + "_searchTab"); //$NON-NLS-1$

        // The active tab follows the display mode: search for SEARCH_AND_BROWSE_MODE, browse
        // otherwise.
        if (getDisplayMode() == ValuePicker.SEARCH_AND_BROWSE_MODE) {
            searchTabButton.setActive(true);
            browseTabButton.setActive(false);
        } else {
            searchTabButton.setActive(false);
            browseTabButton.setActive(true);
        }

        tab.add(browseTabButton);
        tab.add(searchTabButton);
        this.setComponent(VALUEPICKER_BROWSE_SEARCH_TAB, tab);
    }

    public void addSearchComponentButtons() {
        applySearch = new Button();
        applySearch.setId(getId() + "_applySearchButton"); //$NON-NLS-1$

        cancelSearch = new Button();
        cancelSearch.setId(getId() + "_cancelSearchButton"); //$NON-NLS-1$

        setComponent(VALUEPICKER_SEARCH_APPLY, applySearch);
        setComponent(VALUEPICKER_SEARCH_CANCEL, cancelSearch);
    }

    private Image getDefaultImage() {
        Image img = new Image();
        img.setImageLocation(imageLocation);
        return img;
    }

    /**
     * Enabled state is applied only when an image key is given.
     */
    private void setImage(Image image, String imageKey, String disabledImageKey, boolean imageEnabled) {
        if (image != null) {
            image.setImageKey(imageKey);
            image.setDisabledImageKey(disabledImageKey);
            image.setImageLocation(imageLocation);
            if (imageKey != null) {
                image.setEnabled(imageEnabled);
            }
        }
    }

    private void setImages() {
        int maxValues = getMaximumValueCount();
        int srcCount = getSourceRowCount();
        int trgCount = targetValueList != null ? targetValueList.getRowCount() : 0;
        // A maximum of zero or less means no limit. Otherwise adding stays enabled while the
        // target holds fewer rows than the maximum, so with max 3 and 3 rows it is disabled.
        boolean addEnabled = maxValues <= 0 || trgCount < maxValues;
        // Add-all is allowed only when the whole source fits under the maximum, and not when both
        // the maximum and the source count exceed 99. For example, max 150 and 120 rows gives
        // false, max 50 and 40 rows gives true, and max 0 or less always gives true.
        boolean addAllEnabled = (maxValues <= 0)
                || (srcCount <= maxValues && (maxValues <= 99 || srcCount <= 99));
        setImage(searchImage, "Search", null, true); //$NON-NLS-1$
        setImage(addImage, "Arrow_Right_Add", "Arrow_Right_Add_Disabled", addEnabled); //$NON-NLS-1$ //$NON-NLS-2$
        setImage(addAllImage, "Arrow_Right_Add_All", "Arrow_Right_Add_All_Disabled", addAllEnabled); //$NON-NLS-1$ //$NON-NLS-2$

        // The search image is attached inside the table composite, and only for a searchable
        // provider in BROWSE_WITH_SEARCH_MODE.
        sourceComponent = getComponent(VALUEPICKER_SOURCE_COMPONENT);

        if ((sourceComponent instanceof TableViewComposite) && searchable && displayMode == BROWSE_WITH_SEARCH_MODE) {
            // browse mode with search: add search image
            searchImage = getDefaultImage();
            searchImage.setAlternateText(RB.getStringResource(RB_KEY, "search.txt", getLocale())); //$NON-NLS-1$
            searchImage.setImageKey("Search"); //$NON-NLS-1$
            // use a different id than the addImage
            searchImage.setId(getId() + "_searchImg");
            searchImage.setImageLocation(imageLocation);
            searchImage.setRequest(getRequest());
            ((TableViewComposite) sourceComponent).setComponent(VALUEPICKER_SEARCH_IMAGE, searchImage);
        }
    }

    private void setOnClick(Image component, String function) {
        if (component != null) {
            // Handlers call methods on the client object named from the picker id with "_Obj"
            // appended.
            String jsObj = this.getId() + "_Obj"; //$NON-NLS-1$
            component.setOnClick(jsObj + function);
        }
    }

    /**
     * Configure source components for write to stream
     */
    public void prepareSourceForWrite() {
        // In search mode the search table gets the fixed-size content style, and its table id
        // becomes the sourceId.
        if (getValuePickerSearch() != null) { // The case if the search results
            // should be shown in the popup window
            getValuePickerSearch().setAJAXControllerURL(getAJAXControllerURL());

            TableViewComposite tvc = (TableViewComposite) valuePickerSearch
                    .getComponent(ValuePickerSearch.VALUEPICKER_SOURCE_COMPONENT);

            if (tvc != null) {
                TableView tv = (TableView) tvc.getComponent("TABLEVIEW_TABLEDATA"); //$NON-NLS-1$
                tv.setId(getValuePickerSearch().getId() + "vpsTable"); //$NON-NLS-1$
                sourceId = tv.getId();
                tvc.getStyleMap().put("TABLEVIEW_CONTENT_STYLE", //$NON-NLS-1$
                        getStyleMap().get(VALUEPICKER_SOURCE_FIXED_STYLE));
            }

        }

        sourceComponent = getComponent(VALUEPICKER_SOURCE_COMPONENT);
        // sourceId is the client object name of the source, and its form differs by source type:
        // tree id + "_Obj", table picker id + "source_Obj", other components id + "_Obj".
        if (sourceComponent instanceof AjaxTreeView) {
            ((AjaxTreeView) sourceComponent).setAJAXControllerURL(getAJAXControllerURL());
            sourceId = sourceComponent.getId() + "_Obj"; //$NON-NLS-1$
        } else if (sourceComponent instanceof TableViewComposite) {
            ((TableViewComposite) sourceComponent).setAJAXControllerURL(getAJAXControllerURL());
            TableView tv = (TableView) ((TableViewComposite) sourceComponent).getComponent("TABLEVIEW_TABLEDATA"); //$NON-NLS-1$
            BaseNavigationBar nav = (BaseNavigationBar) ((TableViewComposite) sourceComponent)
                    .getComponent("TABLEVIEW_ROW_NAVIGATIONBAR"); //$NON-NLS-1$
            if (nav != null) {
                nav.setId(getId() + "_sourceNav"); //$NON-NLS-1$
                nav.setActionProvider(getActionProvider());

            }
            // The table id has to match the sourceId of picker id + "source_Obj" that is set
            // below.
            tv.setId(getId() + "source"); //$NON-NLS-1$

            // hook up selection business here
            addTableFeatures(tv);
            sourceId = getId() + "source_Obj"; //$NON-NLS-1$

            // The fixed-size style applies only with no editor and when the rows do not fill one
            // page. For example, 20 rows with a page size of 100 qualify.
            if (getEditorComponent() == null && tv.getRowPageSize() > tv.getModel().getRowCount()) {
                // the rows don't fill the page: use the fixed source size style
                ((TableViewComposite) sourceComponent).getStyleMap().put("TABLEVIEW_CONTENT_STYLE", //$NON-NLS-1$
                        getStyleMap().get(VALUEPICKER_SOURCE_FIXED_STYLE));
            }
            DefaultTableCellRenderer renderer = (DefaultTableCellRenderer) tv.getDefaultRenderer();
            // Double-clicking a source cell adds that row to the target.
            renderer.setCustomAttributes("onDblClick='" + getId() + "_Obj.add();'"); //$NON-NLS-1$ //$NON-NLS-2$
        } else if (sourceComponent instanceof ValueListEditor) {
            ((ValueListEditor) sourceComponent).setActionProvider(getActionProvider());
            // A value-list source fills the full height of its container.
            getTemplateDictionary().put("STYLE_HEIGHT", "height: 100%");//$NON-NLS-1$//$NON-NLS-2$
            ((ValueListEditor) sourceComponent).setAJAXControllerURL(getAJAXControllerURL());
        } else if (sourceComponent != null) {
            sourceId = sourceComponent.getId() + "_Obj"; //$NON-NLS-1$
        }
    }

    private void writeFastClickProtection(PrintWriter out) throws IOException {
        out.println(JavaScriptIncludeHandler.getStartScript());
        String processText = "Processing"; //$NON-NLS-1$
        out.println(" if ( sas_FastClick_createFastClickManager != null && typeof sas_FastClick_createFastClickManager == 'function' ) "); //$NON-NLS-1$
        out.println(" { "); //$NON-NLS-1$
        // Runs only if the client function exists, so a page without that script does not fail.
        out.println(" sas_FastClick_createFastClickManager(null,\"" + processText + "\");"); //$NON-NLS-1$ //$NON-NLS-2$
        out.println(" } "); //$NON-NLS-1$
        out.println(JavaScriptIncludeHandler.getEndScript(null));
    }

    /**
     * Configure target components for write to stream
     */
    private void prepareTargetForWrite() {

        if (targetValueList != null) {

            targetValueList.setRequest(getRequest());
            // No target row is preselected on the server; selection is handled on the client.
            targetValueList.setSelectedRow(-1);
            targetValueList.setResponse(getResponse());

            targetValueList.prepareForWrite();
            targetValueList.setActionProvider(getActionProvider());

            // A target without an adapter model gets an empty one.
            if (!(targetValueList.getModel() instanceof ValueItemsToTableModelAdapter)) {
                targetValueList.setModel(getValueListEditorModel(new ArrayList(), sourceComponent instanceof AjaxTreeView));
            } else {
                boolean tree = false;
                // A search dialog uses its caller's source type to decide whether the parent-path
                // column is needed.
                if (getCallerId() != null) {
                    ValuePicker caller = (ValuePicker) ComponentSessionManager.getSessionManager(getRequest()).get(
                            getCallerId());
                    if (caller != null && caller.getComponent(VALUEPICKER_SOURCE_COMPONENT) instanceof AjaxTreeView) {
                        tree = true;
                    }
                    if (!tree) {
                        tree = values instanceof TreeModel;
                    }
                } else {
                    tree = sourceComponent instanceof AjaxTreeView;
                }

                setTableModelColumns((ValueItemsToTableModelAdapter) targetValueList.getModel(), valueProvider, tree
                        || values instanceof TreeModel, getLocale());
            }
            targetValueList.setOnChange(getId() + "_Obj.valueListEditorChanged()"); //$NON-NLS-1$
            // use client side selection for multiselection lists
            targetValueList.setClientSideSelection(true);

            TransformationInterface editor = getEditorComponent();

            if (editor != null) {
                editor.setRequest(getRequest());
                editor.setResponse(getResponse());

                // clear old everything from the editor component
                ((BaseTransformation) editor).setObjectData(null);

                if (editor instanceof AJAXControllerURLInterface) {
                    ((AJAXControllerURLInterface) editor).setAJAXControllerURL(getAJAXControllerURL());
                }

                if (editor instanceof GenericValidatorInterface) {
                    ValidationInterface editorValidator = ((GenericValidatorInterface) editor).getValidator();
                    if (editorValidator instanceof AJAXControllerURLInterface) {
                        ((AJAXControllerURLInterface) editorValidator).setAJAXControllerURL(getAJAXControllerURL());
                    }
                }

                // The target does not clean up the editor's resources, since the picker also
                // registers the editor as the custom value component.
                targetValueList.setEditorComponent(getEditorComponent());
                targetValueList.setCleanUpResourcesOn(false);

                // add into the valuePicker storage
                this.setComponent(VALUEPICKER_CUSTOM_VALUE, getEditorComponent());
                Button customAdd = (Button) targetValueList.getComponent("ITEMLISTMANAGER_ADD_BUTTON"); //$NON-NLS-1$
                // customAddImage is created here when the constructor did not create it.
                if (customAddImage == null) {
                    customAddImage = getDefaultImage();
                    customAddImage.setAlternateText(RB.getStringResource(RB_KEY, "addEditorButton.txt", getLocale())); //$NON-NLS-1$
                }
                customAddImage.setOnClick(getId() + "_Obj.addEditorValue()"); //$NON-NLS-1$

                if (editor instanceof TextEntry) {
                    ((TextEntry) editor).setOnKeyPress(getId() + "_Obj.editorKeyPress(event)"); //$NON-NLS-1$
                }

                // With an editor the move buttons line up with its row at the bottom; otherwise
                // they are centered.
                getTemplateDictionary().put("MOVE_BUTTON_ALIGNMENT", "bottom"); //$NON-NLS-1$ //$NON-NLS-2$
                customAddImage.setImageKey("Arrow_Right_Add"); //$NON-NLS-1$
                customAddImage.setImageLocation(imageLocation);
                // The image takes the id of the target list's add button so the client finds it
                // under that id.
                customAddImage.setId(customAdd.getId());
                customAddImage.setRequest(getRequest());
                this.setComponent(VALUEPICKER_VALUE_ADD_BUTTON, customAddImage);

            } else {
                getTemplateDictionary().put("MOVE_BUTTON_ALIGNMENT", "middle"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

    }

    /**
     * Writes the contents of the template associated with the transformation
     * as well as the JavaScript support for that template.
     * 
     * @param out the java.io.PrintWriter to write to
     */
    public void write(java.io.PrintWriter out) throws java.io.IOException {
        try {
            if (errorMessage != null) {
                out.println(JavaScriptIncludeHandler.getStartScript());
                // The message is escaped for a JavaScript string and shown once, then cleared so
                // the alert is not repeated on the next write.
                out.println("alert(\"" + Strings.escapeForJavaScript(errorMessage) + "\");"); //$NON-NLS-1$ //$NON-NLS-2$
                out.println(JavaScriptIncludeHandler.getEndScript(null));
                errorMessage = null;
            }
            // The source has to be prepared first, because sourceId and the source component are
            // read later, when the script object is built.
            prepareSourceForWrite();
            // Reread from the component map because prepareSourceForWrite may have replaced the
            // field.
            sourceComponent = getComponent(VALUEPICKER_SOURCE_COMPONENT);

            // The stored selection is pushed into the source or target components on every write,
            // since they may have been rebuilt after it was set.
            if (getSelectedValue() != null) {
                updateSelectedValue(getSelectedValue());
            }

            if (tableController != null) {
                // Row selections held by the table controller are cleared so that a new page does
                // not start with stale highlighted rows.
                tableController.getRowSelections().clearSelection();
            }

            // The popup menu exists only for tree sources in multiple selection. It is attached to
            // the add image's button, and each item calls add with a different scope.
            if (addMenu != null && addImage != null) {
                addMenu.setId(getId() + "_addMenu"); //$NON-NLS-1$
                addMenuItem.setJavascript(getId() + "_Obj.add('ITEM_ONLY')"); //$NON-NLS-1$
                addMenuItemChildren.setJavascript(getId() + "_Obj.add('ITEM_AND_CHILDREN')"); //$NON-NLS-1$
                addMenuItemDescendants.setJavascript(getId() + "_Obj.add('ITEM_AND_DESCENDANTS')"); //$NON-NLS-1$
                // The image writes its _button link only with a script; the link's own does nothing.
                addImage.setOnClick("void 0"); //$NON-NLS-1$
                addMenu.attachTo(addImage.getId() + "_button", //$NON-NLS-1$
                        "{name:\"" + addImage.getId() + "_button\"}", "onclick"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            } else {
                setOnClick(addImage, ".add()"); //$NON-NLS-1$
            }

            // With a form object the target table does not create its own form; it posts through
            // the shared one.
            if (getFormObject() != null && targetValueList != null) {
                targetTableView = (TableView) targetValueList.getComponent("ITEMLISTMANAGER_TABLE"); //$NON-NLS-1$
                targetTableView.setFormEnabled(false);
                targetTableView.setFormObject(getFormObject());
            }

            if (applySearch != null) {
                applySearch.setLabel(RB.getStringResource(RB_KEY, "select.txt", getLocale())); //$NON-NLS-1$
            }

            if (cancelSearch != null) {
                cancelSearch.setLabel(RB.getStringResource(RB_KEY, "cancel.txt", getLocale())); //$NON-NLS-1$
            }

            // setImages reads the source row count and the target count, so it must run after the
            // source and target are prepared.
            setImages();
            getTemplateDictionary().put("ID", getId() + "_container"); //$NON-NLS-1$ //$NON-NLS-2$
            getTemplateDictionary().put("MAIN_CONTAINER_ID", getId() + "_source"); //$NON-NLS-1$ //$NON-NLS-2$

            // The active tab decides which container id is shown first: search for
            // SEARCH_AND_BROWSE_MODE, browse otherwise.
            if (getDisplayMode() == SEARCH_AND_BROWSE_MODE) {
                getTemplateDictionary().put("SOURCE_CONTAINER_ID", getId() + "_search");
            } else {
                getTemplateDictionary().put("SOURCE_CONTAINER_ID", getId() + "_browse");
            }
            getTemplateDictionary().put("TAB_CONTENT_HOLDER", getId() + "_holder");

            setOnClick(addAllImage, ".addAll()"); //$NON-NLS-1$
            setOnClick(searchImage, ".openSearchDialog()"); //$NON-NLS-1$

            if (applySearch != null) {
                applySearch.setOnClick(getId() + "_Obj.applySearch()");
            }

            if (cancelSearch != null) {
                cancelSearch.setOnClick(getId() + "_Obj.cancelSearch()");
            }

            // The tab ids are set again here because the picker's id may have changed after the
            // tabs were created in the constructor.
            if (browseTabButton != null) {
                browseTabButton.setId(getId() + "_browseTab");
                browseTabButton.setOnClick(getId() + "_Obj.switchToBrowse()");
            }

            if (searchTabButton != null) {
                searchTabButton.setId(getId() + "_searchTab");
                searchTabButton.setOnClick(getId() + "_Obj.switchToSearch()");
            }

            // The target is prepared after the images and before the template is written, since
            // the template renders the editor and add image registered here.
            prepareTargetForWrite();

            boolean clearChoiceBox = false;
            ComboBoxModel comboModel = null;
            int selectedIndex = -1;
            String selectedItem = null;
            // Event handlers are forwarded to the source only in single selection and only when
            // the source accepts them.
            if (sourceComponent != null && (sourceComponent instanceof JavaScriptEventHandlerInterface)
                    && getSelectionMode() == SINGLE_SELECTION) {
                String launchSearch = getOnChange();
                if ((sourceComponent instanceof ChoiceBox) || (sourceComponent instanceof ComboBoxView)
                        || (sourceComponent instanceof DatePicker) || (sourceComponent instanceof DateIntervalPicker)
                        || (sourceComponent instanceof TimePicker) || (sourceComponent instanceof TimeStampPicker)) {

                    if (sourceComponent instanceof ChoiceBox) {
                        comboModel = ((ChoiceBox) sourceComponent).getModel();
                        selectedIndex = ((ChoiceBox) sourceComponent).getSelectedIndex();
                        // An index of -1 with a non-null value means the value is not in the
                        // model. It is appended as an additional item and selected again, so the
                        // choice box can show it.
                        if (selectedIndex == -1 && selectedValue != null) {
                            // happens when the choice box value is not in the
                            // model
                            // add it as the last element
                            List l = new ArrayList();
                            if (selectedValue instanceof ValueItem) {
                                l.add(selectedValue);
                            } else {
                                // A bare value gets a ValueItem with a null label so that it can
                                // sit in the combo model next to the other ValueItems.
                                l.add(new ValueItem(null, selectedValue));
                            }
                            addAdditionalItems(l);
                            setSelectedValue(selectedValue);
                        }
                        // Only a null selection asks the client, further down, to clear the choice
                        // box.
                        if (getSelectedValue() == null) {
                            clearChoiceBox = true;
                        }
                    } else if (sourceComponent instanceof ComboBoxView) {
                        comboModel = ((ComboBoxView) sourceComponent).getModel();
                        selectedIndex = ((ComboBoxView) sourceComponent).getSelectedIndex();
                        if (selectedIndex == -1) {
                            selectedItem = ((ComboBoxView) sourceComponent).getSelectedItem();
                        }
                    } else if (sourceComponent instanceof DatePicker) {
                        comboModel = ((DatePicker) sourceComponent).getComboModel();
                        ComboBoxView cbv = (ComboBoxView) ((DatePicker) sourceComponent)
                                .getComponent(DatePicker.COMBO_COMPONENT);
                        if (cbv != null) {
                            selectedIndex = cbv.getSelectedIndex();
                            if (selectedIndex == -1) {
                                selectedItem = cbv.getSelectedItem();
                            }
                        }
                    } else if (sourceComponent instanceof DateIntervalPicker) {
                        comboModel = ((DateIntervalPicker) sourceComponent).getModel();
                        ComboBoxView cbv = (ComboBoxView) ((DateIntervalPicker) sourceComponent)
                                .getComponent("DATEINTERVALPICKER_COMBO"); //$NON-NLS-1$
                        if (cbv != null) {
                            selectedIndex = cbv.getSelectedIndex();
                            if (selectedIndex == -1) {
                                selectedItem = cbv.getSelectedItem();
                            }
                        }
                    } else if (sourceComponent instanceof TimePicker) {
                        comboModel = ((TimePicker) sourceComponent).getComboModel();
                        ComboBoxView cbv = (ComboBoxView) ((TimePicker) sourceComponent)
                                .getComponent("TIMEPICKER_COMBO"); //$NON-NLS-1$
                        if (cbv != null) {
                            selectedIndex = cbv.getSelectedIndex();
                            if (selectedIndex == -1) {
                                selectedItem = cbv.getSelectedItem();
                            }
                        }
                    } else if (sourceComponent instanceof TimeStampPicker) {
                        comboModel = ((TimeStampPicker) sourceComponent).getComboModel();

                        ComboBoxView cbv = (ComboBoxView) ((TimeStampPicker) sourceComponent)
                                .getComponent("TIMESTAMPPICKER_COMBO"); //$NON-NLS-1$
                        if (cbv != null) {
                            selectedIndex = cbv.getSelectedIndex();
                            if (selectedIndex == -1) {
                                selectedItem = cbv.getSelectedItem();
                            }
                        }
                    }
                    if (comboModel != null && comboModel.getSize() > 0) {
                        // A ValueItem whose value is "-MORE_VALUES-" in the last slot of the model
                        // marks a truncated list. Changing the selection then has to open the
                        // search dialog before running any caller onChange code.
                        Object item = comboModel.getElementAt(comboModel.getSize() - 1);

                        if (item != null && (item instanceof ValueItem)
                                && (((ValueItem) item).getValue() != null)
                                && (((ValueItem) item).getValue().equals("-MORE_VALUES-"))) { //$NON-NLS-1$
                            if (getOnChange() != null) {
                                // The caller's onChange runs only when launchSearchDialog returns
                                // true for the selected element.
                                launchSearch = "if ( " + getId() + "_Obj.launchSearchDialog(this) ) " + getOnChange();
                            } else {
                                launchSearch = getId() + "_Obj.launchSearchDialog(this)";
                            }
                        }
                    }
                }
                if (launchSearch != null) {
                    ((JavaScriptEventHandlerInterface) sourceComponent).setOnChange(launchSearch);
                }
                if (getOnBlur() != null) {
                    ((JavaScriptEventHandlerInterface) sourceComponent).setOnBlur(getOnBlur());
                }
                if (getOnFocus() != null) {
                    ((JavaScriptEventHandlerInterface) sourceComponent).setOnFocus(getOnFocus());
                }
            }
            // The labels are written with no action provider.
            unsetActionProviderFromSelectSubcomponents();
            TemplateSupport.writeTemplate(this, null, out);
            String jsObj = getId() + "_Obj"; //$NON-NLS-1$
            JavaScriptIncludeHandler.writeIncludes(out, "VALUEPICKER", getRequest()); //$NON-NLS-1$
            JavaScriptIncludeHandler.writeIncludes(out, "MODALSELECTOR", getRequest()); //$NON-NLS-1$
            out.println(JavaScriptIncludeHandler.getStartScript());
            StringBuffer jsString = new StringBuffer();
            jsString.append(jsObj).append(" = new sas_ValuePicker({").append("id:\"").append(getId()).append("\""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            // sourceId is written only when a source or search component exists; otherwise the
            // client object has no source.
            if ((sourceComponent != null) || (valuePickerSearch != null)) {
                jsString.append(", sourceId:\"" + sourceId + "\""); //$NON-NLS-1$ //$NON-NLS-2$
            }
            jsString.append(", sourceType:\"" + getType() + "\""); //$NON-NLS-1$ //$NON-NLS-2$
            jsString.append(", enableLostFocusEvent:" + isEnableLostFocusEvent() + ""); //$NON-NLS-1$ //$NON-NLS-2$
            // Both single modes map to multiSelect false; the two multiple modes map to true.
            jsString.append(", multiSelect: " + //$NON-NLS-1$
                    (!(selectionMode == SINGLE_SELECTION || selectionMode == SINGLE_TABLE_SELECTION))).append("});\n"); //$NON-NLS-1$
            out.println(jsString.toString());
            String ajaxControllerURL = getAJAXControllerURL();
            // The AJAX controller URL gets the class parameter appended with "?" if it has no
            // query string yet and "&" otherwise. For example, "/ctl" becomes
            // "/ctl?CLASS_PARAMETER=..." and "/ctl?a=1" becomes "/ctl?a=1&CLASS_PARAMETER=...".
            out.println(jsObj + ".remoteUrl = \"" + ajaxControllerURL //$NON-NLS-1$
                    + (ajaxControllerURL.indexOf("?") == -1 ? "?" : "&") + "CLASS_PARAMETER=" //$NON-NLS-1$ //$NON-NLS-2$
                    + ValuePickerActionUtil.class.getName() + "\";"); //$NON-NLS-1$
            if (targetValueList != null) {
                out.println(jsObj + ".targetComponentId = \"tableDIV_" + targetValueList.getId() + "\";"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            if (getValuePickerSearch() != null) {
                // The search component must be prepared before its source id is read, since
                // preparing sets that id.
                getValuePickerSearch().prepareSourceForWrite();
                // The search component's client object is named after its sourceId with "_Obj"
                // appended.
                out.println(jsObj + ".searchComponent= eval('" + getValuePickerSearch().getSourceId() + "_Obj');"); //$NON-NLS-1$ //$NON-NLS-2$
                out.println(jsObj + ".initializeTable(" + jsObj + ".searchComponent);"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            if (getOnChange() != null) {
                out.println(jsObj + ".onChangeEvent = \"" + Strings.escapeForJavaScript(getOnChange()) + "\";");
            }

            if (getOnBlur() != null) {
                out.println(jsObj + ".onblur = \"" + Strings.escapeForJavaScript(getOnBlur()) + "\";"); //$NON-NLS-1$ //$NON-NLS-2$
            }

            if (getOnUpdate() != null) {
                out.println(jsObj + ".onupdate = \"" + Strings.escapeForJavaScript(getOnUpdate()) + "\";"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // if it is combo box remember the selected item.
            // if the selected item is removed from the model we need to add it
            // back
            if (selectedIndex > -1) {
                out.println(jsObj + ".previousSelectedIndex = " + selectedIndex + ";");
            } else if (selectedItem != null) {
                // Escaped because the free-text item is placed inside a JavaScript string literal.
                out.println(jsObj + ".previousSelectedItem= \"" + Strings.escapeForJavaScript(selectedItem) + "\";");
            }

            int rows = getSourceRowCount();

            out.println(jsObj + ".srcRowCount=" + rows + ";");

            // Mirrors the add-all rule in setImages on the client. For example, a maximum of 150
            // with 120 source rows disables add-all, because both counts exceed 99. A maximum of
            // 50 with 40 rows leaves it enabled.
            if (getMaximumValueCount() > 0
                    && (rows > getMaximumValueCount() || (getMaximumValueCount() > 99 && rows > 99))) {
                out.println(jsObj + ".addAllButton.setEnabled(false);");
            }

            if (clearChoiceBox) {
                int resetIndex = -1;
                if (comboModel != null && comboModel.getSize() > 0) {
                    Object item = comboModel.getElementAt(0);
                    // Resets to index 0 only when the first entry is the null-valued blank item.
                    // Otherwise -1 is passed and nothing is selected.
                    if ((item instanceof ValueItem) && ((ValueItem) item).getValue() == null) {
                        resetIndex = 0;
                    }
                    out.println(jsObj + ".clearSelectedItem('" + sourceComponent.getId() + "', " + resetIndex + ");");
                }
            }

            out.println(JavaScriptIncludeHandler.getEndScript(null));

            // The fast-click script is written after the picker's own script block and only while
            // page protection is enabled, which the constructor turns on.
            if (isDefaultPageProtectionEnabled()) {
                writeFastClickProtection(out);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            LoggerRepository.getLogger(ValuePicker.class.getName(), null).error(ex.getMessage(), ex);
        }
    }

    protected int getSourceRowCount() {
        int rows = 0;
        // Tree sources report 0 rows, so in the row checks a tree counts as an empty source.
        if (sourceComponent instanceof TableView) {
            rows = ((TableView) sourceComponent).getRowCount();
        } else if (sourceComponent instanceof TableViewComposite) {
            TableModel srcModel = ((TableViewComposite) sourceComponent).getModel();
            if (srcModel != null) {
                rows = srcModel.getRowCount();
            }
        } else if (sourceComponent instanceof AjaxTreeView) {
            // no row count for trees
        }
        return rows;
    }

    /**
     * Any source that is not a tree, choice box or combo box reports as TABLE, including the date
     * and time pickers.
     */
    private String getType() {
        if (sourceComponent instanceof AjaxTreeView) {
            return "TREE"; //$NON-NLS-1$
        } else if (sourceComponent instanceof ChoiceBox || sourceComponent instanceof ComboBoxView) {
            return "COMBO"; //$NON-NLS-1$
        } else {
            return "TABLE"; //$NON-NLS-1$
        }
    }

    /**
     * Returns the name of the image directory.
     * 
     * @return A string with the name of the directory.
     */
    public String getImageLocation() {
        if (imageLocation != null) {
            return imageLocation;
        }
        // Without an explicit location the request-wide default is used.
        return ComponentPropertyManager.getInstance(getRequest()).getImageLocation();
    }

    /**
     * Sets the name of the image directory.
     * 
     * @param imageLocation the name of the directory.
     */
    public void setImageLocation(String imageLocation) {
        this.imageLocation = imageLocation;
    }

    /**
     * Get the value provider.
     * 
     * @return The value provider
     */
    public ValueProviderInterface getValueProvider() {
        return valueProvider;
    }

    private void addTableFeatures(TableView tv) {
        // The controller is added only once per table view, so repeated writes reuse it.
        if (tv.getFeatures().find(AJAXTableController.class) == null) {
            tableController = AJAXTableController.save(tv, getRequest());
            tableController.setUpdateRowSelections(true);
            if (selectionMode == MULTIPLE_SELECTION || selectionMode == ORDERED_MULTIPLE_SELECTION) {
                // Codes 2 and 1 select multiple and single row selection for the controller; the
                // editor is off in the multiple modes.
                tableController.getRowSelections().setSelectionMode(2);
                tableController.enableEditor = false;
            } else {
                tableController.getRowSelections().setSelectionMode(1);
            }
            tableController.setContainerId(tv.getContainerId());
            tv.getFeatures().add(tableController);
        }
    }

    protected TableViewComposite getDefaultTableView(boolean headerVisible) {
        // Builds a new composite each call and stores it as both the source component and the
        // source table view.
        sourceComponent = new ValuePickerTableViewComposite(dataType);
        sourceComponent.setRequest(getRequest());
        sourceComponent.setResponse(getResponse());
        ((TableViewComposite) sourceComponent).getStyleMap().put("TABLEVIEW_CONTENT_STYLE", //$NON-NLS-1$
                getStyleMap().get(VALUEPICKER_SOURCE_STYLE));
        setSourceTableView((TableViewComposite) sourceComponent);

        TableView tv = (TableView) ((TableViewComposite) sourceComponent).getComponent("TABLEVIEW_TABLEDATA"); //$NON-NLS-1$
        // A shared form means the table posts through it instead of creating its own.
        if (getFormObject() != null) {
            tv.setFormEnabled(false);
            tv.setFormObject(getFormObject());
        }

        tv.setRowPageSize(getNumberOfListValuesDisplayed());
        tv.setColumnHeaderVisible(headerVisible);

        ((TableViewComposite) sourceComponent).setComponent(VALUEPICKER_SOURCE_LABEL, availableLabel);
        return (TableViewComposite) sourceComponent;
    }

    public void addSearchSourceComponent() {
        valuePickerSearch = new ValuePickerSearch(getValueProvider(), selectionMode, this, getLocale());
        setValuePickerSearch(valuePickerSearch);

        // The search shares the picker's id, so its client names derive from the same base.
        valuePickerSearch.setId(getId());
        valuePickerSearch.setRequest(getRequest());
        valuePickerSearch.setResponse(getResponse());
        setComponent(VALUEPICKER_SOURCE_SEARCH_COMPONENT, valuePickerSearch);
    }

    public void addAdditionalItems(List items) {
        // Has no effect until updateComponents has created the adapter.
        if (modelAdapter != null) {
            modelAdapter.setAdditionalAvailableValues(items);
        }
    }

    public void addSourceComponent(ValueProviderInterface valueProvider, Locale currentLocale) {
        // Assigned even when null; with a null provider no source component is built.
        this.valueProvider = valueProvider;
        if (valueProvider == null) {
            return;
        }
        sourceComponent = getComponent(VALUEPICKER_SOURCE_COMPONENT);

        // The kind of model decides the source: tables give a table composite or a value list
        // editor, combo models give a choice or combo box, trees give an AjaxTreeView, and lists
        // or null give a placeholder.
        if (values instanceof TableModel) {
            if (sourceComponent == null) {
                if (selectionMode == MULTIPLE_SELECTION || selectionMode == ORDERED_MULTIPLE_SELECTION) {
                    sourceComponent = getDefaultTableView(valueProvider.isValueDisplayed());
                    TableView sourceTable = (TableView) ((TableViewComposite) sourceComponent)
                            .getComponent("TABLEVIEW_TABLEDATA"); //$NON-NLS-1$
                    sourceTable.setId(getId() + "_source");
                    if ((searchable) && (displayMode == BROWSE_WITH_SEARCH_MODE)) {
                        // browse mode with search: add search image
                        searchImage = getDefaultImage();
                        searchImage.setId(getId() + "_searchImg");
                        searchImage.setAlternateText(RB.getStringResource(RB_KEY, "search.txt", currentLocale)); //$NON-NLS-1$
                        searchImage.setRequest(getRequest());

                        this.setComponent(VALUEPICKER_SEARCH_IMAGE, searchImage);
                    }
                } else if (selectionMode == SINGLE_TABLE_SELECTION) {
                    sourceComponent = getDefaultValueListEditor();
                    ((ValueListEditor) sourceComponent).setReorderingAllowed(false);

                    ((ValueListEditor) sourceComponent).removeComponent("ITEMLISTMANAGER_DELETE_BUTTON"); //$NON-NLS-1$
                    ((ValueListEditor) sourceComponent).setRowSelectionMode(0);
                }
            }
            if (sourceComponent instanceof TableViewComposite) {
                ((TableViewComposite) sourceComponent).setModel((TableModel) values);
            } else if (sourceComponent instanceof ValueListEditor) {
                ((ValueListEditor) sourceComponent).setModel((TableModel) values);
            }
            this.setComponent(VALUEPICKER_SOURCE_COMPONENT, sourceComponent);

        } else if (values instanceof ComboBoxModel) {
            if (sourceComponent == null) {
                if (this.isEditable()) {
                    DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
                    ComboBoxModel cbm = (ComboBoxModel) values;
                    // An editable source puts the adapter's separator value first, followed by a
                    // copy of each model entry.
                    comboModel.addElement(modelAdapter.getSeperatorValue());
                    int size = cbm.getSize();
                    for (int i = 0; i < size; i++) {
                        comboModel.addElement(cbm.getElementAt(i));
                    }

                    // Date and time editors serve as the source themselves, with relative values
                    // turned on.
                    if (this.getEditorComponent() instanceof DatePicker) {
                        sourceComponent = getEditorComponent();
                        ((DatePicker) sourceComponent).setRelativeValuesIncluded(true);
                        ((DatePicker) sourceComponent).setModel(comboModel);

                    } else if (this.getEditorComponent() instanceof DateIntervalPicker) {
                        sourceComponent = getEditorComponent();
                        ((DateIntervalPicker) sourceComponent).setRelativeValuesIncluded(true);
                        ((DateIntervalPicker) sourceComponent).setModel(comboModel);

                    } else if (this.getEditorComponent() instanceof TimePicker) {
                        sourceComponent = getEditorComponent();
                        ((TimePicker) sourceComponent).setRelativeValuesIncluded(true);
                        ((TimePicker) sourceComponent).setModel(comboModel);

                    } else if (this.getEditorComponent() instanceof TimeStampPicker) {
                        sourceComponent = getEditorComponent();
                        ((TimeStampPicker) sourceComponent).setRelativeValuesIncluded(true);
                        ((TimeStampPicker) sourceComponent).setModel(comboModel);

                    } else {
                        sourceComponent = new ComboBoxView();
                        ((ComboBoxView) sourceComponent).setEncodeWhiteSpace(true);
                    }
                    sourceComponent.setRequest(getRequest());
                    sourceComponent.setResponse(getResponse());
                    // A plain editable source is an editable ComboBoxView drawn in an iframe.
                    if (sourceComponent instanceof ComboBoxView) {
                        ((ComboBoxView) sourceComponent).setEditable(true);
                        ((ComboBoxView) sourceComponent).setRenderUsingIFrame(true);
                    }
                } else {
                    sourceComponent = new ChoiceBox();
                    sourceComponent.setRequest(getRequest());
                    sourceComponent.setResponse(getResponse());
                    ((ChoiceBox) sourceComponent).setJavaScriptObjectCreationEnabled(true);
                    ((ChoiceBox) sourceComponent).setNullReturnValuesAllowed(true);
                    ((ChoiceBox) sourceComponent).setEncodeWhiteSpace(true);
                }
                sourceComponent.setId(getId() + "_source");
                setComponent(VALUEPICKER_SOURCE_LABEL, availableLabel);

                if (searchable && displayMode == BROWSE_WITH_SEARCH_MODE) {
                    // browse mode with search: add search image
                    searchImage = getDefaultImage();
                    searchImage.setId(getId() + "_searchImg");
                    searchImage.setAlternateText(RB.getStringResource(RB_KEY, "search.txt", currentLocale)); //$NON-NLS-1$
                    searchImage.setRequest(getRequest());
                    this.setComponent(VALUEPICKER_SEARCH_IMAGE, searchImage);
                }
            }
            if (sourceComponent instanceof ComboBoxView) {
                ((ComboBoxView) sourceComponent).setModel((ComboBoxModel) values);
            } else if (sourceComponent instanceof ChoiceBox) {
                ((ChoiceBox) sourceComponent).setModel((ComboBoxModel) values);
            }
            this.setComponent(VALUEPICKER_SOURCE_COMPONENT, sourceComponent);

        } else if (values instanceof TreeModel) {
            sourceComponent = getComponent(VALUEPICKER_SOURCE_COMPONENT);
            // A tree source is rebuilt unless an AjaxTreeView is already registered; the model is
            // set again in both cases.
            if (sourceComponent == null || !(sourceComponent instanceof AjaxTreeView)) {
                sourceComponent = new AjaxTreeView();
                sourceComponent.setRequest(getRequest());
                sourceComponent.setResponse(getResponse());
                ((AjaxTreeView) sourceComponent).setRootNodeVisible(false);
                ((AjaxTreeView) sourceComponent).setTransform(new TreeNodeTransform(dataSource));
                ((AjaxTreeView) sourceComponent).setImageVisible(false);
                // Tree selection code 1 is used for single selection and 3 for the other modes.
                if (selectionMode == SINGLE_SELECTION) {
                    ((AjaxTreeView) sourceComponent).setSelectionMode(1);
                } else {
                    ((AjaxTreeView) sourceComponent).setSelectionMode(3);
                }
                sourceComponent.setId(getId() + "_valuePickerTree");
                ((AjaxTreeView) sourceComponent).setUsingURLLinks(false);
                this.setComponent(VALUEPICKER_SOURCE_COMPONENT, sourceComponent);
                setComponent(VALUEPICKER_SOURCE_LABEL, availableLabel);

                if ((searchable) && (displayMode == BROWSE_WITH_SEARCH_MODE)) {
                    // browse mode with search: add search image
                    searchImage = getDefaultImage();
                    searchImage.setAlternateText(RB.getStringResource(RB_KEY, "search.txt", currentLocale)); //$NON-NLS-1$
                    searchImage.setResponse(getResponse());
                    searchImage.setId(getId() + "_searchImg");
                    searchImage.setRequest(getRequest());
                    this.setComponent(VALUEPICKER_SEARCH_IMAGE, searchImage);
                }
                getTemplateDictionary().put("TREE_SOURCE", "true");
            }
            ((AjaxTreeView) sourceComponent).setModel((TreeModel) values);
            setSourceTreeView((AjaxTreeView) sourceComponent);

        } else if ((values instanceof List) || (values == null)) {
            if (sourceComponent == null) {
                if (selectionMode == SINGLE_SELECTION) {
                    sourceComponent = new ChoiceBox();
                    sourceComponent.setRequest(getRequest());
                    sourceComponent.setResponse(getResponse());
                    DefaultComboBoxModel comboModel = new DefaultComboBoxModel();
                    // The placeholder choice box holds one ValueItem with empty label and value,
                    // so it renders with an entry.
                    comboModel.addElement(new ValueItem("", "")); //$NON-NLS-1$
                    sourceComponent.setId(getId() + "_source");
                    ((ChoiceBox) sourceComponent).setModel(comboModel);
                    setComponent(VALUEPICKER_SOURCE_COMPONENT, sourceComponent);

                } else {
                    // The placeholder table has no header and an empty one-column model.
                    sourceComponent = getDefaultTableView(false);
                    sourceComponent.setRequest(getRequest());
                    sourceComponent.setResponse(getResponse());
                    ((TableViewComposite) sourceComponent).setModel(getValueListEditorModel(new ArrayList(), false));
                    this.setComponent(VALUEPICKER_SOURCE_COMPONENT, sourceComponent);
                }
            }
        }
    }

    public void setRequest(HttpServletRequest req) {
        super.setRequest(req);
        if (req != null) {
            // Each request re-registers the picker under its id in the session manager so AJAX
            // calls can find it.
            ComponentSessionManager.getSessionManager(req).put(getId(), this);
        }
    }

    public void setId(String newId) {
        // when we set the id, remove the entry stored under the previous ID
        // and store the object under the new ID
        HttpServletRequest request = getRequest();
        // Moves the session registration from the old id to the new one. Without a request only
        // the id changes, and registration happens on a later setRequest.
        if (newId != null && request != null) {
            String previousId = getId();
            if (previousId != null
                    && ComponentSessionManager.getSessionManager(request).containsKey(previousId)) {
                ComponentSessionManager.getSessionManager(request).remove(previousId);
            }
            ComponentSessionManager.getSessionManager(request).put(newId, this);
        }
        super.setId(newId);
    }

    private boolean isSearchable(ValueProviderInterface vp) {
        if (vp instanceof ListSearchInterface) {
            try {
                return ((ListSearchInterface) vp).isSearchable();
            } catch (ValueProviderException ex) {
            }
        }
        return false;
    }

    static class TreeNodeTransform implements TreeView.TreeNodeTransform {
        DataSourceInterface dataSource;

        public TreeNodeTransform(DataSourceInterface obj) {
            this.dataSource = obj;
        }

        public void transform(TreeNodeInterface node, Object obj) {
            if (obj instanceof MetadataEntityTreeNode) {
                MetadataEntityTreeNode tn = (MetadataEntityTreeNode) obj;
                String label = null;
                String uniqueName = tn.getUniqueName();
                // Member nodes use their display text as the label; other nodes fall back to the
                // unique name.
                if ((Object) tn instanceof MemberNode) {
                    label = tn.toString();
                }

                if (label == null) {
                    label = uniqueName;
                }

                // URL, name and user object all carry the unique name, so later lookups by unique
                // name find the node.
                node.setURL(uniqueName);
                node.setText(tn.toString());
                node.setName(uniqueName);
                node.setUserObject(new OLAPMemberName(null, uniqueName, label, Locale.getDefault()));

            } else {
                node.setText(obj.toString());
            }
        }
    }

    /**
     * Get the data source for the tree node transform.
     * 
     * @return The data source
     */
    public DataSourceInterface getDataSource() {
        return dataSource;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /**
     * Get the JavaScript code to execute when the component loses the focus
     * (onBlur event).
     * 
     * @return JavaScript code to execute when the component loses focus
     */
    public String getOnBlur() {
        return onBlur;
    }

    /**
     * Set the JavaScript code to execute when the component loses the focus
     * (onBlur event).
     * 
     * @param onBlur JavaScript code to execute when the component loses focus
     */
    public void setOnBlur(String onBlur) {
        this.onBlur = onBlur;
    }

    /**
     * Get the JavaScript code that executes when the component is changed
     * (onChange event).
     * 
     * @return JavaScript code that executes when the component is changed
     */
    public String getOnChange() {
        return onChange;
    }

    /**
     * Set the JavaScript code to execute when the component is changed (onChange
     * event).
     * 
     * @param onChange JavaScript code that executes when the component is changed
     */
    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }

    /**
     * Get the JavaScript code executed when component gets focus (onFocus
     * event).
     * 
     * @return JavaScript code executed when component gets focus
     */
    public String getOnFocus() {
        return onFocus;
    }

    /**
     * Set the JavaScript code executed when component gets focus (onFocus
     * event).
     * 
     * @param onFocus the JavaScript code executed when component gets focus
     */
    public void setOnFocus(String onFocus) {
        this.onFocus = onFocus;
    }

    /**
     * Get the editor component.
     * <p>
     * By default this is null. The editor is an optional component that is used
     * as the editor when entering a new value into the target list.
     * 
     * @return the editorComp the editor component being used
     */
    public TransformationInterface getEditorComponent() {
        return editorComp;
    }

    /**
     * Set the editor component to be used.
     * <p>
     * By default this is null. The editor is an optional component that is used
     * as the editor when entering a new value into the target list.
     * <p>
     * If the editor differs from the current one, it is stored as the custom
     * value component.
     * 
     * @param editorComp the editor component being used
     */
    public void setEditorComponent(TransformationInterface editorComp) {
        // An editor is re-registered only when it differs from the current one, or when none was
        // set yet.
        if (this.editorComp == null || editorComp != this.editorComp) {
            this.editorComp = editorComp;
            this.setComponent(VALUEPICKER_CUSTOM_VALUE, this.editorComp);
        }
    }

    /**
     * Get the selected value(s).
     * 
     * @return the selected value(s)
     */
    public Object getSelectedValue() {
        return selectedValue;
    }

    /**
     * Turns a raw value into the form the single-value source expects. It returns ValueItems and
     * special values unchanged and tries to match the value against the combo model entries.
     */
    private Object convertItemToValueItemCollection(Object value) {
        sourceComponent = getComponent(VALUEPICKER_SOURCE_COMPONENT);
        if (value == null) {
            return null;
        }
        if (value instanceof ValueItem) {
            return value;
        }

        ComboBoxModel cbm = null;
        if (sourceComponent instanceof ChoiceBox) {
            cbm = ((ChoiceBox) sourceComponent).getModel();
        } else if (sourceComponent instanceof ComboBoxView) {
            cbm = ((ComboBoxView) sourceComponent).getModel();
        } else if (sourceComponent instanceof DatePicker) {
            cbm = ((DatePicker) sourceComponent).getComboModel();
        } else if (sourceComponent instanceof DateIntervalPicker) {
            cbm = ((DateIntervalPicker) sourceComponent).getModel();
        } else if (sourceComponent instanceof TimePicker) {
            cbm = ((TimePicker) sourceComponent).getComboModel();
        } else if (sourceComponent instanceof TimeStampPicker) {
            cbm = ((TimeStampPicker) sourceComponent).getComboModel();
        }
        Object selectedItem = null;
        if (value instanceof List) {
            // For a list only the first element is used; an empty list throws here.
            selectedItem = ((List) value).get(0);
        } else if (value instanceof String) {
            selectedItem = value.toString();
        } else if (value instanceof Integer) {
            // Integers and doubles are compared as strings. For example, 5 becomes "5".
            selectedItem = String.valueOf(((Integer) value).intValue());
        } else if (value instanceof Double) {
            selectedItem = String.valueOf(value);
        } else {
            selectedItem = value;
        }

        if (selectedItem instanceof ValueItem) {
            return selectedItem;
        }

        if (selectedItem == null) {
            return null;
        }

        if (selectedItem instanceof SpecialValues) {
            return selectedItem;
        }

        if (cbm != null) {
            for (int i = 0; i < cbm.getSize(); i++) {
                Object item = cbm.getElementAt(i);

                if (item instanceof ValueItem) {
                    // Date periods match when their comparison with the item's date returns 0;
                    // choice boxes get the label and other components the value string.
                    if (selectedItem instanceof DatePeriod) {
                        if ((((ValueItem) item).getValue() instanceof Date)
                                && ((DatePeriod) selectedItem).compareTo((Date) ((ValueItem) item).getValue()) == 0) {
                            if (sourceComponent instanceof ChoiceBox) {
                                return ((ValueItem) item).getLabel(getLocale());
                            } else {
                                return ((ValueItem) item).getValueAsString(getLocale());
                            }
                        }
                    } else if (selectedItem instanceof Date) {
                        if ((((ValueItem) item).getValue() instanceof Date)
                                && ((Date) selectedItem).compareTo((Date) ((ValueItem) item).getValue()) == 0) {
                            return ((ValueItem) item).getValueAsString(getLocale());
                        }
                    } else if (dataType != null) {
                        Object coercedValue = null;
                        try {
                            // A value that cannot be coerced is skipped, and matching continues
                            // with the next item.
                            coercedValue = dataType.coerceValue(item, getLocale());
                        } catch (Exception ex) {
                            // ignore
                        }
                        // Compares the coerced item with the original argument, not with its
                        // string form.
                        if (coercedValue != null && coercedValue.equals(value)) {
                            if (item instanceof ValueItem) {
                                return ((ValueItem) item).getValueAsString();
                            } else {
                                return item;
                            }
                        }
                    } else {
                        if (selectedItem.equals(((ValueItem) item).getValue())) {
                            if (((ValueItem) item).getValue() instanceof Date) {
                                return ((ValueItem) item).getValueAsString(getLocale());
                            } else {
                                return item;
                            }
                        }
                    }
                }
            }
        }

        // With no match, numbers are returned as strings and anything else unchanged.
        if (value instanceof Integer || value instanceof Double) {
            return String.valueOf(value);
        }

        return value;
    }

    public ValueItemsToTableModelAdapter getValueListEditorModel(Collection items, boolean parentPath) {
        // A null collection yields a null model rather than an empty one.
        if (items == null) {
            return null;
        }
        ValueItemsToTableModelAdapter model = new ValueItemsToTableModelAdapter(items == null ? new ArrayList() : items);

        setTableModelColumns(model, valueProvider, parentPath, getLocale());

        return model;
    }

    private void updateSelectedValue(Object selectedValue) {
        try {
            if (selectionMode == SINGLE_SELECTION) {
                sourceComponent = getComponent(VALUEPICKER_SOURCE_COMPONENT);
                if (sourceComponent instanceof ChoiceBox) {
                    ((ChoiceBox) sourceComponent).setSelectedIndex(-1);
                    ((BaseTransformation) sourceComponent).setObjectData(convertItemToValueItemCollection(selectedValue));
                    // When the value is not among the choices, the blank or dot missing value is
                    // set with its locale display label. The raw value is then set last in every
                    // case.
                    if (((ChoiceBox) sourceComponent).getSelectedIndex() == -1 && selectedValue != null) {
                        // the selected value is not in the choice box;
                        // "." and "_BLANK_" are special missing values that
                        // get a locale dependent display label
                        ValueItem emptyValueItem = null;
                        if ("_BLANK_".equals(selectedValue)) {
                            emptyValueItem = new ValueItem(
                                    MissingValues.toDisplayString(MissingValues._BLANK_, getLocale()),
                                    MissingValues._BLANK_);
                        } else if (".".equals(selectedValue)) {
                            emptyValueItem = new ValueItem(
                                    MissingValues.toDisplayString(MissingValues.Dot, getLocale()), MissingValues.Dot);
                        }
                        if (emptyValueItem != null) {
                            ((BaseTransformation) sourceComponent).setObjectData(emptyValueItem);
                        }
                        ((BaseTransformation) sourceComponent).setObjectData(selectedValue);
                    }
                } else if (sourceComponent != null) {
                    // An array is read as a String array and only its first element is used.
                    if (selectedValue instanceof Object[]) {
                        ((BaseTransformation) sourceComponent).setObjectData(((String[]) selectedValue)[0]);
                    } else if (selectedValue instanceof OLAPMemberName) {
                        ((BaseTransformation) sourceComponent).setObjectData(((OLAPMemberName) selectedValue).getUniqueName());
                    } else {
                        ((BaseTransformation) sourceComponent).setObjectData(convertItemToValueItemCollection(selectedValue));
                        if (sourceComponent instanceof ComboBoxView) {
                            if (((ComboBoxView) sourceComponent).getSelectedIndex() == -1) {
                                ValueItem emptyValueItem = null;
                                if ("_BLANK_".equals(selectedValue)) {
                                    emptyValueItem = new ValueItem(MissingValues.toDisplayString(
                                            MissingValues._BLANK_, getLocale()), MissingValues._BLANK_);
                                } else if (".".equals(selectedValue)) {
                                    emptyValueItem = new ValueItem(MissingValues.toDisplayString(MissingValues.Dot,
                                            getLocale()), MissingValues.Dot);
                                }
                                if (emptyValueItem != null) {
                                    ((BaseTransformation) sourceComponent).setObjectData(emptyValueItem);
                                }
                            }
                        }
                    }
                }
            } else {
                // In the multiple modes a list, null or empty string replaces the target model; an
                // empty or null list gives a null model.
                if (selectedValue instanceof List || selectedValue == null || selectedValue.equals("")) { //$NON-NLS-1$
                    targetValueList = (TargetValueListEditor) getComponent(VALUEPICKER_TARGET_COMPONENT);
                    if (targetValueList != null) {
                        targetTableView = (TableView) targetValueList
                                .getComponent("ITEMLISTMANAGER_TABLE"); //$NON-NLS-1$
                        targetValueList.setModel(getValueListEditorModel(
                                convertItemToValueItemCollection((List) selectedValue),
                                sourceComponent instanceof AjaxTreeView));
                    }

                } else if (selectedValue instanceof TableModel) {
                    targetValueList = (TargetValueListEditor) getComponent(VALUEPICKER_TARGET_COMPONENT);
                    targetValueList.setModel((TableModel) selectedValue);
                }
            }
        } catch (Exception ex) {
            LoggerRepository.getLogger(ValuePicker.class.getName(), null).error(ex.getMessage(), ex);
        }
    }

    private Object findValueItem(Object item, TableModel tableModel) {
        // try to figure out the value item corresponding to item from the model
        int rowCount = tableModel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            // The ValueItem is expected in the last column of the source model.
            Object _item = tableModel.getValueAt(i, tableModel.getColumnCount() - 1);
            if (areValuesEqual(item, _item, dataType, getLocale())) {
                return _item;
            }
        }

        // Unmatched missing values get a locale display label; other unmatched items are returned
        // unchanged.
        if (item instanceof MissingValues) {
            return new ValueItem(MissingValues.toDisplayString((MissingValues) item, getLocale()), item);
        }

        return item;
    }

    /**
     * Values are equal when they are equal directly, or when they match after unwrapping
     * ValueItems. With a data type both sides are coerced before comparing; failed coercions keep
     * the original value.
     */
    public boolean areValuesEqual(Object value1, Object value2, DataTypeInterface dataType, Locale locale) {
        if (Util.equal(value1, value2)) {
            return true;
        }

        if (dataType != null) {
            if ((value1 instanceof ValueItem)
                    && Util.equal(coerceValue(((ValueItem) value1).getValue(), dataType, locale),
                            coerceValue(value2, dataType, locale))) {
                return true;
            }

            if ((value2 instanceof ValueItem)
                    && Util.equal(coerceValue(value1, dataType, locale),
                            coerceValue(((ValueItem) value2).getValue(), dataType, locale))) {
                return true;
            }

            if ((value2 instanceof ValueItem) && (value1 instanceof ValueItem)
                    && Util.equal(coerceValue(((ValueItem) value1).getValue(), dataType, locale),
                            coerceValue(((ValueItem) value2).getValue(), dataType, locale))) {
                return true;
            }
        } else {
            if ((value1 instanceof ValueItem) && Util.equal(((ValueItem) value1).getValue(), value2)) {
                return true;
            }

            if ((value2 instanceof ValueItem) && Util.equal(value1, ((ValueItem) value2).getValue())) {
                return true;
            }

            if ((value2 instanceof ValueItem) && (value1 instanceof ValueItem)
                    && Util.equal(((ValueItem) value1).getValue(), ((ValueItem) value2).getValue())) {
                return true;
            }
        }

        return false;
    }

    private Object coerceValue(Object value, DataTypeInterface dataType, Locale locale) {
        Object returnValue = value;
        if (dataType != null) {
            try {
                // Only IllegalArgumentException is absorbed; any other exception reaches the
                // caller.
                returnValue = dataType.coerceValue(value, locale);
            } catch (IllegalArgumentException exception) {
                // ignore
            }
        }
        return returnValue;
    }

    private Collection convertItemToValueItemCollection(List selectedItems) {
        if (selectedItems == null || selectedItems.isEmpty()) {
            return null;
        }

        Collection items = ListFactory.newList();

        Object srcComponent = getComponent(VALUEPICKER_SOURCE_COMPONENT);
        if (srcComponent == null && getValuePickerSearch() != null) {
            // in search mode the source is the search results table
            srcComponent = getValuePickerSearch().getComponent(ValuePickerSearch.VALUEPICKER_SOURCE_COMPONENT);
        }
        // Table sources resolve each non-null item against the table model; tree sources build
        // ValueItems with a parent path.
        if ((srcComponent instanceof TableViewComposite) && (selectedItems != null)) {
            TableViewComposite table = (TableViewComposite) srcComponent;
            TableModel tableModel = table.getModel();

            for (int i = 0; i < selectedItems.size(); i++) {
                Object item = selectedItems.get(i);
                if (item != null) {
                    items.add(findValueItem(item, tableModel));
                }
            }
        } else if (srcComponent instanceof AjaxTreeView) {
            for (int i = 0; i < selectedItems.size(); i++) {
                Object obj = selectedItems.get(i);
                if (obj instanceof OLAPMemberName) {
                    // Members found in the tree use the node's text and URL; members not found are
                    // labelled from their unique name.
                    TreeNodeInterface node = ((AjaxTreeView) srcComponent).findNode(((OLAPMemberName) obj).getUniqueName());
                    if (node != null) {
                        ValueItem vi = new ValueItem(node.getText(), obj);
                        vi
                                .setAttribute(ValueItem.PARENT, ValueProviderUtil.splitOLAPName(node
                                        .getURL()));
                        items.add(vi);
                    } else {
                        ValueItem vi = new ValueItem(ValueProviderUtil
                                .getLabelFor(((OLAPMemberName) obj).getUniqueName()), obj);
                        vi.setAttribute(ValueItem.PARENT, ValueProviderUtil
                                .splitOLAPName(((OLAPMemberName) obj).getUniqueName()));
                        items.add(vi);
                    }
                } else if (obj instanceof ValueItem) {
                    items.add(obj);
                } else {
                    // Null elements are not filtered on the tree path, so obj.toString() throws
                    // for them.
                    items.add(new ValueItem(obj.toString(), obj));
                }
            }
        }

        return items;
    }

    /**
     * Set the selected value(s).
     * 
     * @param selectedValue The selected value
     */
    public void setSelectedValue(Object selectedValue) {
        this.selectedValue = selectedValue;

        updateSelectedValue(selectedValue);

        // Clearing the selection also clears the data held by the search component.
        if (getValuePickerSearch() != null && selectedValue == null) {
            getValuePickerSearch().setObjectData(null);
        }
    }

    /**
     * Get Selection mode
     * 
     * @return Selection mode as defined by constants
     */
    public int getSelectionMode() {
        return selectionMode;
    }

    /**
     * Get Display mode
     * 
     * @return Display mode as defined by constants
     */
    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Set Display mode.
     * 
     * @param displayMode as defined by the display mode constants
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * Set the ID of the calling value picker.
     * 
     * @param value the ID of the calling value picker
     */
    public void setCallerId(String value) {
        this.callerId = value;
    }

    /**
     * Get the ID of the calling value picker.
     * 
     * @return the ID of the calling value picker
     */
    public String getCallerId() {
        return callerId;
    }

    /**
     * Get the source choice box.
     * 
     * @return the source choice box.
     */
    public ChoiceBox getSourceChoiceBox() {
        return sourceChoiceBox;
    }

    /**
     * Set the source choice box.
     * 
     * @param sourceChoiceBox the source choice box to set.
     */
    public void setSourceChoiceBox(ChoiceBox sourceChoiceBox) {
        this.sourceChoiceBox = sourceChoiceBox;
    }

    /**
     * Get the source combo box view.
     * 
     * @return the source combo box view.
     */
    public ComboBoxView getSourceComboBoxView() {
        return sourceComboBoxView;
    }

    /**
     * Set the source combo box view.
     * 
     * @param sourceComboBoxView the source combo box view to set.
     */
    public void setSourceComboBoxView(ComboBoxView sourceComboBoxView) {
        this.sourceComboBoxView = sourceComboBoxView;
    }

    /**
     * Get the source component.
     * 
     * @return the source component
     */
    public TransformationInterface getSourceComponent() {
        return sourceComponent;
    }

    /**
     * Set the source component.
     * 
     * @param sourceComponent the source component to set
     */
    public void setSourceComponent(TransformationInterface sourceComponent) {
        this.sourceComponent = sourceComponent;
    }

    /**
     * Get the source table view.
     * 
     * @return the source table view
     */
    public TableViewComposite getSourceTableView() {
        return sourceTableView;
    }

    /**
     * Set the source table view.
     * 
     * @param sourceTableView the source table view to set
     */
    public void setSourceTableView(TableViewComposite sourceTableView) {
        this.sourceTableView = sourceTableView;
    }

    /**
     * Get the source tree view.
     * 
     * @return the source tree view
     */
    public AjaxTreeView getSourceTreeView() {
        return sourceTreeView;
    }

    /**
     * Set the source tree view.
     * 
     * @param sourceTreeView the source tree view to set.
     */
    public void setSourceTreeView(AjaxTreeView sourceTreeView) {
        this.sourceTreeView = sourceTreeView;
    }

    /**
     * Set the form object that this ValuePicker will work with.
     * 
     * @param form the form object that this ValuePicker will work with.
     */
    public void setFormObject(Form form) {
        this.formObject = form;

    }

    /**
     * Get the form object that this ValuePicker will work with.
     * 
     * @return the form object that this ValuePicker will work with
     */
    public Form getFormObject() {
        return formObject;
    }

    /**
     * Is the form enabled.
     * 
     * @return A boolean indicating whether the form is enabled.
     */
    public boolean isFormEnabled() {
        return formEnabled;
    }

    /**
     * Set whether the form is enabled.
     * 
     * @param formEnabled the form enabled to set
     */
    public void setFormEnabled(boolean formEnabled) {
        this.formEnabled = formEnabled;
    }

    /**
     * Get the search dialog.
     * 
     * @return The search dialog.
     */
    public ValuePicker getSearchDialog() {
        return searchDialog;
    }

    /**
     * Set the search dialog.
     * 
     * @param searchDialog the search dialog to set
     */
    public void setSearchDialog(ValuePicker searchDialog) {
        this.searchDialog = searchDialog;
    }

    /**
     * Get the Value Picker search.
     * 
     * @return the Value Picker search
     */
    public ValuePickerSearch getValuePickerSearch() {
        return valuePickerSearch;
    }

    /**
     * Set the Value Picker search.
     * 
     * @param valuePickerSearch the Value Picker search to set
     */
    public void setValuePickerSearch(ValuePickerSearch valuePickerSearch) {
        this.valuePickerSearch = valuePickerSearch;
    }

    /**
     * Is an apply button visible.
     * 
     * @return the apply button visible
     */
    public boolean isApplyButtonVisible() {
        return applyButtonVisible;
    }

    /**
     * Setup apply and cancel buttons for the search.
     * 
     * @param applyButtonVisible Whether the apply and cancel buttons are
     *            visible.
     */
    public void setApplyButtonsVisible(boolean applyButtonVisible) {

        if (applyButtonVisible) {
            if (applySearch == null) {
                applySearch = new Button();
                applySearch.setId(getId() + "_applySearchButton");
                setComponent(VALUEPICKER_SEARCH_APPLY, applySearch);
            }

            if (cancelSearch == null) {
                cancelSearch = new Button();
                cancelSearch.setId(getId() + "_cancelSearchButton");
                setComponent(VALUEPICKER_SEARCH_CANCEL, cancelSearch);
            }
        }
        this.applyButtonVisible = applyButtonVisible;
    }

    /**
     * Add/Replace value provider.
     * 
     * @param valueProvider The value provider to set
     */
    public void setValueProvider(ValueProviderInterface valueProvider) {
        // Changing the provider drops the search component and rebuilds the models. initialize()
        // runs after updateComponents, so searchable changes only after the rebuild.
        if (this.valueProvider != valueProvider) {
            this.valueProvider = valueProvider;
            valuePickerSearch = null;
            updateComponents(getLocale());
            initialize();
        }
    }

    public void resetTarget() {
        TargetValueListEditor targetComponent = (TargetValueListEditor) getComponent(VALUEPICKER_TARGET_COMPONENT);

        if (targetComponent != null) {
            Object model = targetComponent.getModel();

            if (model != null) {
                // Passing null yields a null model, which empties the target.
                targetValueList.setModel(getValueListEditorModel(null, sourceComponent instanceof AjaxTreeView));
            }
        }
    }

    public SupportedSpecialValues getSupportedSpecialValues() {
        return specialValues;
    }

    public void setSupportedSpecialValues(SupportedSpecialValues specialValuesSupported) {
        this.specialValues = specialValuesSupported;
    }

    public void setAddNullValueForSingleComboSelection(boolean addNullValueForSingleComboSelection) {
        this.addNullValueForSingleComboSelection = addNullValueForSingleComboSelection;
    }

    /**
     * Writes nothing; the content is written by write().
     */
    protected void writeContent(PrintWriter writer) throws IOException {
    }

    /**
     * Set the data source passed to the tree node transform.
     * 
     * @param dataSource the dataSource to set
     */
    public void setDataSource(DataSourceInterface dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Cleanup is called to remove associated references.
     * 
     * @param req Remove objects from the associated request's session.
     */
    public void cleanup(HttpServletRequest req) {
        // The request must have a session.
        cleanup(req.getSession());
    }

    /**
     * Cleanup is called to remove associated references.
     * 
     * @param session Remove objects from session.
     */
    public void cleanup(HttpSession session) {
        super.cleanup(session);
        if (getSearchDialog() != null) {
            getSearchDialog().cleanup(session);
        }
        if (getValuePickerSearch() != null) {
            getValuePickerSearch().cleanup(session);
        }
    }

    private void unsetActionProviderFromSelectSubcomponents() {
        // the labels of the source and target components get no action
        // provider
        if (availableLabel != null) {
            availableLabel.setActionProvider(null);
        }

        if (selectedLabel != null) {
            selectedLabel.setActionProvider(null);
        }
    }

    /**
     * Get the JavaScript code to execute when a value is changed (onUpdate
     * event).
     * 
     * @return JavaScript code to execute when a value is changed
     */
    public String getOnUpdate() {
        return onUpdate;
    }

    /**
     * Set the JavaScript code to execute when a value is changed (onUpdate
     * event).
     * 
     * @param onUpdate JavaScript code to execute when a value is changed
     */
    public void setOnUpdate(String onUpdate) {
        this.onUpdate = onUpdate;
    }

    /**
     * Set the minimum number of values required in the target component.
     * 
     * @param min The minimum value
     */
    public void setMinimumValueCount(int min) {
        this.targetValueList = (TargetValueListEditor) getComponent(VALUEPICKER_TARGET_COMPONENT);
        if (this.targetValueList != null) {
            this.targetValueList.setMinimumValueCount(min);
        }
    }

    /**
     * Get the minimum number of values required in the target component.
     * 
     * @return the minimum value
     */
    public int getMinimumValueCount() {
        int min = 0;
        this.targetValueList = (TargetValueListEditor) getComponent(VALUEPICKER_TARGET_COMPONENT);
        if (this.targetValueList != null) {
            min = this.targetValueList.getMinimumValueCount();
        }
        return min;
    }

    /**
     * Set the maximum number of values allowed in the target component.
     * 
     * @param max The maximum value
     */
    public void setMaximumValueCount(int max) {
        this.targetValueList = (TargetValueListEditor) getComponent(VALUEPICKER_TARGET_COMPONENT);
        if (this.targetValueList != null) {
            this.targetValueList.setMaximumValueCount(max);
        }
    }

    /**
     * Get the maximum number of values allowed in the target component.
     * 
     * @return the maximum value
     */
    public int getMaximumValueCount() {
        // Without a target list a single selection allows one value and the other modes are
        // unlimited (-1).
        int max = selectionMode == SINGLE_SELECTION ? 1 : -1;
        this.targetValueList = (TargetValueListEditor) getComponent(VALUEPICKER_TARGET_COMPONENT);
        if (this.targetValueList != null) {
            max = this.targetValueList.getMaximumValueCount();
        }
        return max;
    }

    public void setTableModelColumns(MutableTableColumnsInterface adapter, ValueProviderInterface valueProvider,
            boolean tree, Locale locale) {
        List columns = ListFactory.newList();
        // Value-displaying providers show value and label columns; member providers show label
        // with a parent path; trees show label and parent; otherwise only the label is shown.
        // Names set through setColumnName take precedence over the resource defaults.
        if (valueProvider != null && valueProvider.isValueDisplayed()) {
            columns.add("VALUE"); //$NON-NLS-1$
            columns.add("LABEL"); //$NON-NLS-1$
            String label0 = getColumnName(0);
            if (label0 == null) {
                label0 = com.ralnoro.swing.visuals.dualselector.RB
                        .getStringResource(RB_KEY2, "value.txt", locale); //$NON-NLS-1$
            }
            String label1 = getColumnName(1);
            if (label1 == null) {
                label1 = com.ralnoro.swing.visuals.dualselector.RB
                        .getStringResource(RB_KEY2, "label.txt", locale); //$NON-NLS-1$
            }
            adapter.setColumnName(label0, 0);
            adapter.setColumnName(label1, 1);
        } else if (valueProvider instanceof MemberValueProvider) {
            columns.add("LABEL"); //$NON-NLS-1$
            columns.add("VALUE"); //$NON-NLS-1$
            String label0 = getColumnName(0);
            if (label0 == null) {
                label0 = com.ralnoro.swing.visuals.dualselector.RB
                        .getStringResource(RB_KEY2, "value.txt", locale); //$NON-NLS-1$
            }
            String label1 = getColumnName(1);
            if (label1 == null) {
                label1 = com.ralnoro.swing.visuals.dualselector.RB
                        .getStringResource(RB_KEY2, "parentPath.txt", locale); //$NON-NLS-1$
            }
            adapter.setColumnName(label0, 0);
            adapter.setColumnName(label1, 1);
        } else if (tree) {
            columns.add("LABEL"); //$NON-NLS-1$
            columns.add(ValueItem.PARENT);
            adapter.setColumnName(com.ralnoro.swing.visuals.dualselector.RB.getStringResource(RB_KEY2, "label.txt", locale),
                    0);
            adapter.setColumnName(
                    com.ralnoro.swing.visuals.dualselector.RB.getStringResource(RB_KEY2, "parentPath.txt", locale), 1);
        } else {
            columns.add("LABEL"); //$NON-NLS-1$
            adapter.setColumnName(com.ralnoro.swing.visuals.dualselector.RB.getStringResource(RB_KEY2, "label.txt", locale), 0);
        }
        adapter.setColumns(columns);
    }

    public void setColumnName(String name, int column) {
        if (this.columnName == null) {
            this.columnName = new HashMap();
        }
        Integer key = new Integer(column);
        String oldName = getColumnName(column);
        // A name is stored only when it differs from the current one.
        if (!Util.equal(oldName, name)) {
            this.columnName.put(key, name);
        }
    }

    public String getColumnName(int column) {
        if (this.columnName != null) {
            return (String) this.columnName.get(new Integer(column));
        }
        return null;
    }

    /**
     * Is default page protection (the fast click protection script) enabled.
     * 
     * @return Whether or not default page protection is enabled.
     */
    public boolean isDefaultPageProtectionEnabled() {
        return defaultPageProtectionEnabled;
    }

    /**
     * Enable default page protection, which writes the fast click protection
     * script. Default page protection is enabled until otherwise specified.
     * 
     * @param val Whether or not default page protection is enabled.
     */
    public void setDefaultPageProtectionEnabled(boolean val) {
        defaultPageProtectionEnabled = val;
    }

    /**
     * Get the DataTypeInterface object that represents the data type of the Value
     * Picker.
     * 
     * @return the DataTypeInterface object
     */
    public DataTypeInterface getDataType() {
        return dataType;
    }

    /**
     * Get the DataProviderInterface that provides the data used by the Value
     * Picker.
     * 
     * @return The data provider interface.
     */
    public DataProviderInterface getDataProvider() {
        return dataProvider;
    }

    /**
     * Is the entire onBlur event handler being handled.
     * 
     * @return the enableLostFocusEvent
     */
    public boolean isEnableLostFocusEvent() {
        return enableLostFocusEvent;
    }

    /**
     * Set whether to handle the entire onBlur event handler.
     * 
     * @param enableLostFocusEvent the enableLostFocusEvent to set
     */
    public void setEnableLostFocusEvent(boolean enableLostFocusEvent) {
        this.enableLostFocusEvent = enableLostFocusEvent;
    }

    /**
     * Set the default number of list values to display.
     * 
     * @param value Number of list values displayed by default.
     */
    public void setNumberOfListValuesDisplayed(int value) {
        this.numberOfListValuesDisplayed = value;
    }

    /**
     * Get the default number of list values displayed.
     * 
     * @return Number of list values displayed by default.
     */
    public int getNumberOfListValuesDisplayed() {
        return numberOfListValuesDisplayed;
    }
}
