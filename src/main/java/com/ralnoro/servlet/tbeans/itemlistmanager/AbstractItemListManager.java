package com.ralnoro.servlet.tbeans.itemlistmanager;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.models.itemlistmanager.DeleteRowInterface;
import com.ralnoro.models.itemlistmanager.DeleteRowsInterface;
import com.ralnoro.models.itemlistmanager.InsertRowInterface;
import com.ralnoro.models.itemlistmanager.ItemListManagerViewerInterface;
import com.ralnoro.models.itemlistmanager.MoveRowInterface;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.BaseActionTransformation2;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation2;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.Image;
import com.ralnoro.servlet.tbeans.navigationbar.BaseNavigationBar;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableColumnNavigationBar;
import com.ralnoro.servlet.tbeans.navigationbar.html.TableRowNavigationBar;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellEditor;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.ajax.AJAXTableController;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsNoRowsRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.NonEditableTableCellEditor;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.visuals.tableview.TableViewUtil;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.awt.Dimension;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.ListSelectionModel;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * An item list manager displays a list of items in a table and provides
 * predefined buttons for adding, deleting and moving those items.
 * <BR> The button labels and tool tips are read from Locale-dependent resources.
 */
public abstract class AbstractItemListManager
         extends BaseCompositeTransformation2
         implements AbstractItemListManagerKeysInterface,
                    ItemListManagerStyleKeysInterface,
                    ItemListManagerViewerInterface,
                    AJAXControllerURLInterface {

    /**
     * Resource key prefix of AbstractItemListManager
     */
    public static final String RB_KEY = "AbstractItemListManager.";

    /**
     * Template file name for this component; the constructor selects the template through
     * setTemplateKey rather than this name.
     */
    public static final String DEFAULT_TEMPLATE_FILE_NAME = "AbstractItemListManager.html";

    /**
     * Style classes shared by every instance. They are immutable because the same objects sit in
     * the static default style map.
     */
    private static final ImmutableStyleInfo ItemListManagerContainerStyle = new ImmutableStyleInfo("itemListManagerContainer");

    private static final ImmutableStyleInfo ItemListManagerTableContainerStyle = new ImmutableStyleInfo("itemListManagerTableContainer");

    private static final ImmutableStyleInfo ItemListManagerVerticalButtonContainerStyle = new ImmutableStyleInfo("itemListManagerVerticalButtonContainer");
    private static final ImmutableStyleInfo ItemListManagerHorizontalButtonContainerStyle = new ImmutableStyleInfo("itemListManagerHorizontalButtonContainer");

    private static final ImmutableStyleInfo ItemListManagerNavBarStyle = new ImmutableStyleInfo("tableToolBar");

    /**
     * Key used by the HashMap to return the value of the ItemListManager id.
     */
    public static final String ITEMLISTMANAGER_ID = "ITEMLISTMANAGER_ID";

    /**
     * Key used by the HashMap to return the value of the vertical button group.
     */
    public static final String VERTICAL_BUTTONS = "VERTICAL_BUTTONS";

    /**
     * Key used by the HashMap to return the value of the horizontal button group.
     */
    public static final String HORIZONTAL_BUTTONS = "HORIZONTAL_BUTTONS";

    /**
     * Singleton NonEditableCellEditor.
     */
    public static final TableCellEditor NON_EDITABLE_CELL_EDITOR = new NonEditableTableCellEditor();

    /** The location of the AbstractItemListManager image files. **/
    protected String imageLocation;

    private static final String DEFAULT_REMOTE_SCRIPT_URL = "/MethodInvocationServlet";

    protected ItemListManagerTableView tableView;
    protected BaseButton addButton;
    protected BaseButton deleteButton;
    protected BaseButton moveUpButton;
    protected BaseButton moveDownButton;
    protected List buttonsVertical;
    protected List buttonsHorizontal;
    protected AJAXTableController controller;
    protected TableModelListener tableModelListener;
    private List hiddenColumns;

    /**
     * Built lazily on first construction and shared by all instances. Each instance wraps it in
     * its own MapWithDefaults, so per-instance overrides never change it.
     */
    private static HashMap defaultStyleMap;

    private MapWithDefaults componentStyleMap;

    protected Map buttonJSFunctionMap;

    private String rowSelectionListenerFunction;

    protected HashMap cellEditorMap;
    protected HashMap cellRendererMap;

    protected String defaultHorizontalDividerImage = null;
    protected String defaultVerticalDividerImage = null;
    protected String defaultHorizontalDividerImageKey = "Menu_Divider";
    protected String defaultVerticalDividerImageKey = "Menu_Divider_Horizontal";

    /**
     * Applied to the controller's selection model only when the controller is first created in
     * prepareTableForWrite.
     */
    private int selectionMode;

    private String preCommitFunction;

    private String postCommitFunction;

    private String onUpdate;

    /**
     * maxValues of -1 means no upper limit; minValues is never below 0 (see the setters).
     */
    protected int maxValues;
    protected int minValues;

    /**
     * When true, move and delete requests take the selected rows from the client's "rows"
     * parameter instead of the server-side controller.
     */
    protected boolean clientSideSelection;

    static {
        // Lets writeJavaScriptIncludes refer to this class's scripts by the short name
        // "ITEMLISTMANAGER".
        JavaScriptIncludeHandler.addAlias(AbstractItemListManager.class, "ITEMLISTMANAGER");
    }

    /**
     * Default constructor.
     */
    public AbstractItemListManager() {
        super();
        // Generates a unique "_ilm"-based id. No request is set yet, so setId only stores it and
        // does not touch the session manager.
        setId(Util.getName("_ilm"));
        this.cellEditorMap = new HashMap();
        this.cellRendererMap = new HashMap();

        this.buttonsVertical = new ArrayList();
        this.buttonsHorizontal = new ArrayList();

        this.buttonJSFunctionMap = new HashMap();
        this.hiddenColumns = new ArrayList();

        selectionMode = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

        clientSideSelection = false;

        minValues = 0;
        maxValues = -1;

        setTemplateKey("Abstract_Item_List_Manager");

        // Lookups that miss the per-instance map fall back to the shared defaults.
        this.componentStyleMap = new MapWithDefaults( getDefaultStyleMap() );

        // Forwards model changes to processTableChangedEvent, so subclasses can react by
        // overriding that method.
        this.tableModelListener = new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                processTableChangedEvent(e);
            }
        };

        // Must run before the page sizes and buttons below: both look up the table and the
        // predefined button fields that this call creates.
        createComponents();

        // A page size of -1 renders every row; the column page size below uses the same
        // convention.
        setRowPageSize( -1 );

        //set up column page size to be the entire set of columns
        setColumnPageSize( -1 );

        // Fills the vertical group in the order add, delete, spacer, up, down.
        addPredefinedButtons();
    }

    protected void processTableChangedEvent(TableModelEvent e) {
        if ( controller != null ) {
        }
    }

    /**
     * Create all the components that make up the item list manager.
     */
    protected void createComponents() {
        // The table is its own partial-refresh proxy, while the navigation bars use this component
        // as theirs.
        tableView = new ItemListManagerTableView();
        tableView.setLockColumnHeaders(true);
        tableView.setPartialRefreshActionsEnabled(true);
        tableView.setPartialRefreshProxy(tableView);
        ((CellContentsNoRowsRenderer)tableView.getNoRowsRenderer()).setText("");
        tableView.setCellEditorClassificationMap( cellEditorMap );
        tableView.setCellRendererClassificationMap( cellRendererMap );
        // Child ids derive from the current id, so a later setId does not rename the table or the
        // buttons.
        tableView.setId(getId() + "_ItemTable");
        // Editing stays enabled, but the edit row and edit column are hidden, so cells are edited
        // in place.
        tableView.getEditController().setEditEnabled(true);
        tableView.getEditController().setEditColumnVisible(false);
        tableView.getEditController().setEditRowVisible(false);
        tableView.setRowHeaderVisible(false);

        // Registered before the navigation bars are built, because getDefault*NavigationBar looks
        // up this component key.
        setComponent("ITEMLISTMANAGER_TABLE", tableView);
        setComponent("ITEMLISTMANAGER_COLUMN_NAVIGATIONBAR", getDefaultColumnNavigationBar());
        setComponent("ITEMLISTMANAGER_ROW_NAVIGATIONBAR", getDefaultRowNavigationBar());

        addButton = createBaseButton();
        addButton.setId(getId() + "_Add");

        deleteButton = createBaseButton();
        deleteButton.setId(getId() + "_Delete");

        moveUpButton = createBaseButton();
        moveUpButton.setId(getId() + "_Up");

        moveDownButton = createBaseButton();
        moveDownButton.setId(getId() + "_Down");

        setComponent("ITEMLISTMANAGER_ADD_BUTTON",addButton);
        setComponent("ITEMLISTMANAGER_DELETE_BUTTON",deleteButton);
        setComponent("ITEMLISTMANAGER_DOWN_BUTTON",moveDownButton);
        setComponent("ITEMLISTMANAGER_UP_BUTTON",moveUpButton);
    }

    /**
     * Returns null when the table component is not a BaseTableView.
     */
    protected BaseNavigationBar getDefaultColumnNavigationBar() {
        Object table = getComponent("ITEMLISTMANAGER_TABLE");
        if (table instanceof BaseTableView) {
            TableColumnNavigationBar cnb = new TableColumnNavigationBar((BaseTableView) table);
            cnb.setId( getId() + "_cnb" );
            cnb.setPartialRefreshActionsEnabled(true);
            cnb.setPartialRefreshProxy(this);
            return cnb;
        }
        return null;
    }

    protected BaseNavigationBar getDefaultRowNavigationBar() {
        Object table = getComponent("ITEMLISTMANAGER_TABLE");
        if (table instanceof BaseTableView) {
            TableRowNavigationBar rnb = new TableRowNavigationBar((BaseTableView) table);
            rnb.setId( getId() + "_rnb" );
            rnb.setPartialRefreshActionsEnabled(true);
            rnb.setPartialRefreshProxy(this);
            return rnb;
        }
        return null;
    }

    /**
     * Indices 0 to 4 are consecutive, so each add appends to the vertical list.
     */
    protected void addPredefinedButtons(){
        addButton(getPredefinedButton(BUTTON_ADD),0,0);
        addButton(getPredefinedButton(BUTTON_DELETE),0,1);
        addButton(getPredefinedButton(BUTTON_SPACER),0,2);
        addButton(getPredefinedButton(BUTTON_MOVE_UP),0,3);
        addButton(getPredefinedButton(BUTTON_MOVE_DOWN),0,4);
    }

    /**
     * @return The model for this AbstractItemListManager.
     */
    public abstract Object getModel();

    /**
     * Get the location of image files for the item list manager.
     * @return The location of AbstractItemListManager images.
     */
    public String getImageLocation() {
        if ( imageLocation != null ) {
            return imageLocation;
        }

        return ComponentPropertyManager.getInstance( getRequest() ).getImageLocation();
    }

    /**
     * The four button container styles are mutable StyleInfo objects, but they are created once
     * and then shared through this static map.
     */
    private static Map getDefaultStyleMap() {
        if ( defaultStyleMap == null ) {
            defaultStyleMap = new HashMap();
            StyleInfo itemListManagerNewButtonContainerStyle = new StyleInfo("ItemListManagerNewButtonContainer");
            StyleInfo itemListManagerDeleteButtonContainerStyle = new StyleInfo("ItemListManagerDeleteButtonContainer");
            StyleInfo itemListManagerUpButtonContainerStyle = new StyleInfo("ItemListManagerUpButtonContainer");
            StyleInfo itemListManagerDownButtonContainerStyle = new StyleInfo("ItemListManagerDownButtonContainer");
            defaultStyleMap.put("ITEMLISTMANAGER_CONTAINER",ItemListManagerContainerStyle);
            defaultStyleMap.put("ITEMLISTMANAGER_TABLE_CONTAINER",ItemListManagerTableContainerStyle);
            defaultStyleMap.put("ITEMLISTMANAGER_VERTICAL_BUTTON_CONTAINER",ItemListManagerVerticalButtonContainerStyle);
            defaultStyleMap.put("ITEMLISTMANAGER_HORIZONTAL_BUTTON_CONTAINER",ItemListManagerHorizontalButtonContainerStyle);
            defaultStyleMap.put("ITEMLISTMANAGER_NEW_BUTTON_CONTAINER",itemListManagerNewButtonContainerStyle);
            defaultStyleMap.put("ITEMLISTMANAGER_DELETE_BUTTON_CONTAINER",itemListManagerDeleteButtonContainerStyle);
            defaultStyleMap.put("ITEMLISTMANAGER_UP_BUTTON_CONTAINER",itemListManagerUpButtonContainerStyle);
            defaultStyleMap.put("ITEMLISTMANAGER_DOWN_BUTTON_CONTAINER",itemListManagerDownButtonContainerStyle);
            defaultStyleMap.put("ITEMLISTMANAGER_NAVBAR_STYLE", ItemListManagerNavBarStyle);
        }
        return defaultStyleMap;
    }

    /**
     * Get the StyleMap for this AbstractItemListManager.
     * @return The StyleMap for the AbstractItemListManager.
     * @see ItemListManagerStyleKeysInterface
     */
    public Map getStyleMap() {
        return componentStyleMap;
    }

    /**
     * Is the table cell editing enabled?
     * @return <code>true</code> if the table cell editing is enabled; <CODE>false<CODE> if disabled.
     */
    public boolean isTableCellEditingEnabled() {
        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            return tableView.getEditController().isEditEnabled();
        }

        return false;
    }

    /**
     * Control the table cell editing.
     * @param isCellEditEnabled <CODE>true</CODE> for cell editing enabled; <CODE>false</CODE> for disabled.
     */
    public void setTableCellEditingEnabled( boolean isCellEditEnabled ) {
        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            tableView.getEditController().setEditEnabled( isCellEditEnabled );
        }
    }

    /**
     * Get the <code>TableCellEditor</code> for the specified classification.
     * @param classification The classification under which the desired editor is classified.
     * @return The <code>TableCellEditor</code> for the specified classification.
     */
    public TableCellEditor getCellEditor( String classification ) {
        return (TableCellEditor) cellEditorMap.get(classification);
    }

    /**
     * Set the <code>TableCellEditor</code> for the specified classification.
     * @param classification The classification for the specified <code>TableCellEditor</code>
     * @param editor The <code>TableCellEditor</code> for the specified classification.
     */
    public void setCellEditor( String classification, TableCellEditor editor ) {
        cellEditorMap.put( classification, editor );
    }

    /**
     * Disable cell editing for the specified classification.
     * @param classification The classification for which cell editing is disabled.
     */
    public void setNonEditableCellEditor( String classification ) {
        setCellEditor( classification, NON_EDITABLE_CELL_EDITOR );
    }

    /**
     * Set the <code>TableCellRenderer</code> for the specified classification.
     * @param classification The classification for which the specified renderer is classified.
     * @param renderer The <code>TableCellRenderer</code> to be used for cells in the specified classification.
     */
    public void setCellRenderer( String classification, TableCellRenderer renderer ) {
        cellRendererMap.put( classification, renderer );
    }

    /**
     * Get the <code>TableCellRenderer</code> for the specified classification.
     * @param classification The classification for which the requested <code>TableCellRenderer</code> is classified.
     * @return The <code>TableCellRenderer</code> for the specified classification.
     */
    public TableCellRenderer getCellRenderer( String classification ) {
        return (TableCellRenderer)cellRendererMap.get( classification );
    }

    /**
     * Gets the path (relative to the image location) of a custom divider image
     * used in the horizontal button group. When null, the image key is used instead.
     * @return URI of a custom divider image
     */
    public String getDefaultHorizontalDividerImage() {
        return defaultHorizontalDividerImage;
    }

    /**
     * Sets the path (relative to the image location) of a custom divider image
     * used in the horizontal button group. When not set, the image key is used instead.
     * @param image URI of a custom divider image
     */
    public void setDefaultHorizontalDividerImage(String image) {
        this.defaultHorizontalDividerImage = image;
    }

    /**
     * Gets the path (relative to the image location) of a custom divider image
     * used in the vertical button group. When null, the image key is used instead.
     * @return URI of a custom divider image
     */
    public String getDefaultVerticalDividerImage() {
        return defaultVerticalDividerImage;
    }

    /**
     * Sets the path (relative to the image location) of a custom divider image
     * used in the vertical button group. When not set, the image key is used instead.
     * @param image URI of a custom divider image
     */
    public void setDefaultVerticalDividerImage(String image) {
        this.defaultVerticalDividerImage = image;
    }

    /**
     * Add a button to the button list at the specified location. 
     * @param button Button to add
     * @param location Location of the button. Permitted values are: 0 (vertical buttons), 1 (horizontal buttons)
     * @param index The index at which the specified element is to be inserted.
     * @throws IllegalArgumentException if there already is a spacer button or if an invalid location is specified.
     */
    public void addButton(Object button,int location,int index) {
        if ( button != null ) {
            switch ( location ) {
                case 0:
                    if ( BUTTON_SPACER.equals( button ) && buttonsVertical.contains( button ) ) {
                        throw new IllegalArgumentException("Only one spacer button is allowed for a given location.");
                    }
                    buttonsVertical.add( index, button );
                    break;
                case 1:
                    if ( BUTTON_SPACER.equals( button ) && buttonsHorizontal.contains( button ) ) {
                        throw new IllegalArgumentException("Only one spacer button is allowed for a given location.");
                    }
                    buttonsHorizontal.add( index, button );
                    break;
                default:
                    throw new IllegalArgumentException("Invalid location specified.");
            }
        }
    }

    /**
     * Remove the specified button from both vertical and horizontal locations.
     * @param button The button to remove.
     */
    public void removeButton( Object button ) {
        // List.remove drops only the first match, so the loop repeats until every occurrence is
        // gone.
        while ( buttonsVertical.contains( button ) ) {
            buttonsVertical.remove( button );
        }

        while ( buttonsHorizontal.contains( button ) ) {
            buttonsHorizontal.remove( button );
        }
    }

   /**
    * Remove the button at the specified index and location. 
    * @param index Index of the button to remove.
    * @param location Location of the button. Permitted values are: 0 (vertical buttons), 1 (horizontal buttons)
     * @throws IllegalArgumentException if an invalid index or location is specified.
    */
   public void removeButton(int index, int location) {
       List buttonList = null;
       if (location == 0) {
           buttonList = buttonsVertical;
       } else if (location == 1) {
            buttonList = buttonsHorizontal;
        } else {
            throw new IllegalArgumentException("Invalid location specified for removing button");
        }

       int size = buttonList.size();
        // Any index outside 0..size-1, including any index on an empty list, is rejected with
        // IllegalArgumentException rather than IndexOutOfBoundsException.
        if (size > 0 && index >= 0 && index < size) {
            buttonList.remove(index);
        } else {
           throw new IllegalArgumentException("Invalid index specified for removing button");
        }
   }

    /**
     * Remove all buttons from the specified location. 
     * @param location Location of the buttons. Permitted values are: 0 (vertical buttons), 1 (horizontal buttons)
     * @throws IllegalArgumentException if an invalid location is specified.
     */
    public void removeAllButtons(int location){
        if ( location == 0 ) {
            buttonsVertical.clear();
        }else if ( location == 1 ) {
            buttonsHorizontal.clear();
        } else {
            throw new IllegalArgumentException("Invalid button location specified.");
        }
    }

    /**
     * Construct a new <code>BaseButton</code> with the correct attributes.
     * @return the new <code>BaseButton</code>.
     */
    protected BaseButton createBaseButton() {
       // Button type 3 and 100% width make all buttons fill their cell in the button column.
       Button button = new Button();
        button.setButtonType(Button.BUTTON);
       button.setWrap(false);
        button.setWidthPercentage(100);
       return button;
    }

    /**
     * Gets the predefined button for the specified value. Returns null if
     * the button type is not found.
     * @param button The predefined button value.
     * @return Predefined button with the specified value.
     */
    public Object getPredefinedButton(Object button){
        // Compares by identity (==), so only the predefined constant objects match, not equal
        // copies.
        if ( button == BUTTON_ADD ) {
            return addButton;
        }

        if ( button == BUTTON_DELETE ) {
            return deleteButton;
        }

        if ( button == BUTTON_MOVE_UP ) {
            return moveUpButton;
        }

        if ( button == BUTTON_MOVE_DOWN ) {
            return moveDownButton;
        }

        // Layout markers are returned as-is because the button group writers recognise them by
        // identity.
        if ( button == BUTTON_SPACER || button == BUTTON_DIVIDER || button == BUTTON_EXPANDING_SPACER) {
            return button;
        }

        return null;
    }

    /**
     * Set the locale dependent properties but do not override properties that have already been set.
     */
    protected void setLocaleDependentProperties(Object predefinedButton, Locale locale) {
        // Only the four predefined buttons resolve to a BaseButton; for layout markers or unknown
        // values this does nothing.
        Object obj = getPredefinedButton(predefinedButton);
        if (obj instanceof BaseButton) {
            BaseButton button = (BaseButton) obj;
            String label = getButtonLabel(predefinedButton, locale);
            String imageKey = null;
            String imageName = getButtonImage(predefinedButton, locale);
            // An explicit image name wins over the image key. The key is looked up only when no
            // name exists.
            if ( imageName == null ) {
                imageKey = getButtonImageKey(predefinedButton);
            }
            String disabledImageKey = null;
            String disabledImageName = getButtonDisabledImage(predefinedButton, locale);
            if ( disabledImageName == null ) {
                disabledImageKey = getButtonDisabledImageKey(predefinedButton);
            }
            String title = getButtonTitle(predefinedButton, locale);
            // only set if the component doesn't have an image, a label
            if (button.getImage() == null && button.getLabel() == null) {
                ComponentPropertyManager.getInstance( getRequest() );
                button.setLabel(label);
                if ( imageName != null ) {
                    button.setImage( getImageLocation() + imageName );
                } else if ( imageKey != null ) {
                    button.setImageKey( imageKey );
                    // Passes the raw field rather than getImageLocation(), so a null field stays
                    // null here.
                    button.setImageLocation(imageLocation);
                }

                // Set a disabled Image if not already set
                if ( button.getDisabledImage() == null ) {
                    if ( disabledImageName != null ) {
                        button.setDisabledImage( getImageLocation() + disabledImageName );
                    } else if ( disabledImageKey != null ) {
                        button.setDisabledImageKey(disabledImageKey);
                        button.setImageLocation(imageLocation);
                    }
                }
            }
            if ( button.getTitle() == null && title != null ) {
                button.setTitle( title );
            }
        }
    }

    /**
     * Only the four predefined buttons get locale-dependent text and images; spacers and dividers
     * have none.
     */
    protected void setLocaleDependentProperties( Locale locale ) {
        super.setLocaleDependentProperties( locale );

        setLocaleDependentProperties( BUTTON_ADD, locale );
        setLocaleDependentProperties( BUTTON_DELETE, locale );
        setLocaleDependentProperties( BUTTON_MOVE_UP, locale );
        setLocaleDependentProperties( BUTTON_MOVE_DOWN, locale );
    }

    /**
     * Only add and delete have text labels; up and down return null and rely on arrow images from
     * getButtonImageKey.
     */
    protected String getButtonLabel(Object button, Locale locale) {
        String label = null;
        if ( button == BUTTON_ADD ) {
            return RB.getStringResource( RB_KEY, "AddButtonLabel.txt", locale );
        } else if ( button == BUTTON_DELETE ) {
            return RB.getStringResource( RB_KEY, "DeleteButtonLabel.txt", locale );
        }
        return label;
    }

    protected String getButtonImage( Object button, Locale locale ) {
        return null;
    }

    /**
     * Get the image key used when no image name is defined for the button.
     * @param button The predefined button.
     * @return the image key or null if not defined
     */
    protected String getButtonImageKey( Object button ) {
        if ( button == BUTTON_MOVE_UP ) {
            return "Arrow_Up_Default";
        } else if ( button == BUTTON_MOVE_DOWN ) {
            return "Arrow_Down_Default";
        }
        return null;
    }

    protected String getButtonDisabledImage( Object button, Locale locale ) {
        return null;
    }

    protected String getButtonDisabledImageKey( Object button ) {
        if ( button == BUTTON_MOVE_UP ) {
            return "Arrow_Up_Inactive";
        } else if ( button == BUTTON_MOVE_DOWN ) {
            return "Arrow_Down_Inactive";
        }
        return null;
    }

    /**
     *
     * @param button The predefined button.
     * @param locale The locale of the title.
     * @return The button title for the specified button.
     */
    protected String getButtonTitle(Object button, Locale locale) {
        if ( button == BUTTON_ADD ) {
            return com.ralnoro.swing.visuals.itemlistmanager.RB.getStringResource("AbstractItemListManagerPanel.", "addToolTip.txt", locale);
        } else if ( button == BUTTON_DELETE ) {
            return com.ralnoro.swing.visuals.itemlistmanager.RB.getStringResource("AbstractItemListManagerPanel.", "deleteToolTip.txt", locale);
        } else if ( button == BUTTON_MOVE_UP ) {
            return com.ralnoro.swing.visuals.itemlistmanager.RB.getStringResource("AbstractItemListManagerPanel.", "moveUpToolTip.txt", locale);
        } else if ( button == BUTTON_MOVE_DOWN ) {
            return com.ralnoro.swing.visuals.itemlistmanager.RB.getStringResource("AbstractItemListManagerPanel.", "moveDownToolTip.txt", locale);
        }

        return null;
    }

    /**
     * Set the number of rows that will be rendered in one page when the pageing feature has been turned on.
     * @param rows The number of rows that will be rendered in one page when the paging feature has been turned on.
     */
    public void setRowPageSize( int rows ) {
        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            tableView.setRowPageSize( rows );
        }
    }

    public void clearSelectedRows(){
        if ( controller != null && controller.getRowSelections() != null ) {
            ListSelectionModel selectionModel = controller.getRowSelections();
            selectionModel.clearSelection();
        }
    }

    /**
     * Add a range of rows to the current row selection; if <code>startIndex</code> is equal to
     * <code>endIndex</code>, only one row is affected.
     * @param startIndex The first row in the range to add to the selection.
     * @param endIndex The last row in the range to add to the selection.
     */
    public void addRowSelectionInterval(int startIndex, int endIndex) {
        if ( controller != null && controller.getRowSelections() != null ) {
            ListSelectionModel selectionModel = controller.getRowSelections();
            selectionModel.addSelectionInterval(startIndex,endIndex);
        }
    }

    /**
     * Select a set of rows from the specified start to end index.
     * @param startIndex The first row in the range.
     * @param endIndex The last row in the range to add to the selection.
     */
    public void setRowSelectionInterval( int startIndex, int endIndex ) {
        if ( controller != null && controller.getRowSelections() != null ) {
            ListSelectionModel selectionModel = controller.getRowSelections();
            selectionModel.clearSelection();
            selectionModel.addSelectionInterval(startIndex,endIndex);
        }
    }

    /**
     * Get the selected row indices. Returns an empty array (length = 0) if there is no row selection.
     * @return The selected row indices or an array of length 0.
     */
    public int[] getSelectedRowIndices() {
        // Without a controller (before the first write) the selection is always empty, not null.
        int[] selectedRows = controller != null ? controller.getSelectedRows() : new int[0];

        return selectedRows;
    }

    /**
     * Get the count of all selected rows.
     * @return The count of all selected rows.
     */
    public int getSelectedRowCount() {
        int count = controller != null ? controller.getSelectedRowCount() : 0;

        return count;
    }

    public int getRowCount() {
        int count = 0;
        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            return tableView.getRowCount();
        }

        return count;
    }

    /**
     * Takes no action on the table: it returns when the table exists and otherwise throws
     * IllegalStateException.
     */
    public void setRowSelectionAllowed( boolean rowSelectionAllowed ) {
        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            return;
        }

        throw new IllegalStateException( "No tableView component available in ItemListManager" );
    }

    /**
     * Set the selection mode for rows.
     * permitted values: <code>SINGLE_SELECTION, <BR>SINGLE_INTERVAL_SELECTION, <BR> MULTIPLE_INTERVAL_SELECTION<BR></code>
     *
     * @param mode The selection mode to set for row selection model.
     * The selection mode must be one of the values defined in javax.swing.ListSelectionModel.
     */
    public void setRowSelectionMode( int mode ) {
        // Stored only. A controller that already exists keeps its old mode, because the mode is
        // applied just when the controller is created.
        if ( mode != ListSelectionModel.SINGLE_SELECTION &&
             mode != ListSelectionModel.SINGLE_INTERVAL_SELECTION &&
             mode != ListSelectionModel.MULTIPLE_INTERVAL_SELECTION ) {
                throw new IllegalArgumentException("The selection mode must be one of the values defined in javax.swing.ListSelectionModel.");
        }

        this.selectionMode = mode;
    }

    /**
     * Get the selection mode for rows.
     * permitted values: <code>SINGLE_SELECTION, <BR>SINGLE_INTERVAL_SELECTION, <BR> MULTIPLE_INTERVAL_SELECTION<BR></code>
     * @return mode The selection mode for row selection model.
     */
    public int getRowSelectionMode( ) {
        return selectionMode;
    }

    /**
     * Set the number of columns that will be rendered in one page when the pageing feature has been turned on.
     * @param columns The number of columns that will be rendered in one page when the paging feature has been turned on.
     */
    public void setColumnPageSize( int columns ) {
        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            tableView.setColumnPageSize( columns );
        }
    }

    /**
     * Show or hide the column with the specified ColumnModel index.
     *
     * @param columnIndex the <b>ModelIndex</b> (not the ViewIndex) of the column to set visible
     * @param visible <b>true</b> to make the column visible
     */
    public void setColumnVisible(int columnIndex, boolean visible) {
        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            TableColumnModel tableColumnModel = tableView.getColumnModel();

            // Hiding removes the column from the column model and parks it in hiddenColumns. Only
            // the first column with that model index is affected.
            if (!visible) {
                int size = tableColumnModel.getColumnCount();
                for (int i=0;i<size;i++) {
                    TableColumn tableColumn =tableColumnModel.getColumn(i);
                    if (tableColumn.getModelIndex()==columnIndex) {
                        tableColumnModel.removeColumn(tableColumn);
                        hiddenColumns.add(tableColumn);
                        return;
                    }
                }
            } else {
                int size = hiddenColumns.size();
                for (int i=0;i<size;i++) {
                    TableColumn tableColumn = (TableColumn)hiddenColumns.get(i);
                    if (tableColumn.getModelIndex()==columnIndex) {
                        hiddenColumns.remove(tableColumn);
                        tableColumnModel.addColumn(tableColumn);
                        int colCount = tableColumnModel.getColumnCount();
                        // The restored column is appended at the end and then moved to the view
                        // position equal to its model index. Example: with columns 0,2,3 shown and
                        // column 1 restored, it moves from view position 3 to 1. A model index at
                        // or beyond the column count makes moveColumn fail.
                        tableColumnModel.moveColumn(colCount-1,columnIndex);
                        break;
                    }
                }
            }
            // When the table exists this always returns, even if no matching column was found, so
            // an unknown index is a no-op.
            return;
        }

        throw new IllegalStateException("No tableView component available in ItemListManager");
    }

    /**
     * Set all previously hidden columns to visible.
     */
    public void showAllColumns(){
        // iterate over a copy, since setColumnVisible removes the column from hiddenColumns
        List columns = new ArrayList(hiddenColumns);
        int size = columns.size();
        for (int i=0;i<size;i++) {
            TableColumn tableColumn = (TableColumn)columns.get(i);
            setColumnVisible(tableColumn.getModelIndex(),true);
        }
    }

    public void moveColumn( int oldIndex, int newIndex ) {
        tableView.getColumnModel().moveColumn( oldIndex, newIndex );
    }

    public int getViewColumnIndex( int modelColumnIndex ) {
        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            TableColumnModel cm = tableView.getColumnModel();
            int columnCount = tableView.getColumnCount();
            for ( int column = 0; column < columnCount; column++ ) {
                if ( cm.getColumn( column ).getModelIndex() == modelColumnIndex ) {
                    return column;
                }
            }
        }

        // Returns -1 when no visible column has that model index, for example when the column is
        // hidden.
        return -1;
    }

    public int getModelColumnIndex( int viewColumnIndex ) {
        // Negative view indices are returned unchanged, so -1 passes through without a lookup.
        if ( viewColumnIndex < 0 ) {
            return viewColumnIndex;
        }

        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            return tableView.getColumnModel().getColumn( viewColumnIndex ).getModelIndex();
        }

        return -1;
    }

    /**
     * Get the width of the specified column.
     * @param column a <code>int</code> representing the view index of the column
     * @return The width in pixels of that column.
     */
    public int getColumnWidth( int column ) {
        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            // Reads the width from the column header's model, so the column argument is a view
            // index.
            TableColumnModel tableColumnModel = tableView.getColumnHeader().getColumnModel();
            TableColumn tableColumn = tableColumnModel.getColumn( column );

            return tableColumn.getSize();
        }

        throw new IllegalStateException("No tableView component available in ItemListManager");
    }

    /**
     * Set the width of the specified column.
     * @param column a <code>int</code> representing the ModelIndex of the column whose width is to be set
     * @param width a <code>int</code> representing the desired column width
     */
    public void setColumnWidth( int column, int width ) {
        Object o = getComponent("ITEMLISTMANAGER_TABLE");
        if ( o != null && o instanceof TableView ) {
            TableView tableView = (TableView)o;
            // Converts the model index to a view index first. A hidden column yields -1, which
            // getColumn would then receive.
            int viewColumn = getViewColumnIndex( column );
            TableColumnModel tableColumnModel = tableView.getColumnHeader().getColumnModel();
            TableColumn tableColumn = tableColumnModel.getColumn( viewColumn );
            tableColumn.setSize( width );
            return;
        }

        throw new IllegalStateException("No tableView component available in ItemListManager");
    }

    /**
     * Get the javascript function for the specified button.
     * @param predefinedButton The button for which to return the javascript function.
     * @return The name of the JavaScript that handles the button action.
     */
    protected String getButtonJavascriptFunction( Object predefinedButton ) {
        String function = null;
        if ( predefinedButton == BUTTON_ADD ) {
            function = "add";
        } else if ( predefinedButton == BUTTON_DELETE ) {
            function = "remove";
        } else if ( predefinedButton == BUTTON_MOVE_UP ) {
            function = "moveUp";
        } else if ( predefinedButton == BUTTON_MOVE_DOWN ) {
            function = "moveDown";
        }

        return function;
    }

    /**
     * Builds the inline handler. For "add" the guard is "preAdd". Example for id "_ilm1" with no
     * pre or post function: "if ( _ilm1.preAdd( ) ) {  _ilm1.add(event ); }".
     */
    protected String getButtonOnClick( Object predefinedButton ) {
        String function = getButtonJavascriptFunction( predefinedButton );
        String preFunction = null;
        if ( function != null ) {
            preFunction = "pre" + function.substring(0,1).toUpperCase() + function.substring(1,function.length());
        }

        StringBuffer js = new StringBuffer();
        js.append( "if ( " + getId() + "." + preFunction + "( ) ) { " );
        // A user pre-function only guards the action call. A post-function runs after the block,
        // whether or not the action ran.
        if ( getButtonPreFunction( predefinedButton ) != null ) {
            js.append( "if (" + getButtonPreFunction( predefinedButton ) + ") " );
        }
        js.append( " " + getId() + "." + function +  "(event );" );
        js.append( " }" );
        if ( getButtonPostFunction( predefinedButton ) != null ) {
            js.append ( "\n" );
            js.append ( getButtonPostFunction( predefinedButton ) + ";" );
        }

        return js.toString();
    }

    /**
     * Register a js function to be called when the row selection changes.
     * @param function The javascript function to call.
     */
    public void setRowSelectionListenerFunction( String function) {
        rowSelectionListenerFunction = function;
    }

    /**
     * Get the javascript function to call when the row selection changes.
     * @return the javascript function to call.
     */
    public String getRowSelectionListenerFunction() {
        return rowSelectionListenerFunction;
    }

    /**
     * Register a js function to be called before committing any cell editing changes to the model.
     * @param function The javascript function to call.
     */
    public void setPreCommitListenerFunction( String function) {
        preCommitFunction = function;
    }

    /**
     * Get the javascript function to call before the cell editing changes are committed to the model.
     * @return the javascript function to call.
     */
    public String getPreCommitListenerFunction() {
        return preCommitFunction;
    }

    /**
     * Register a js function to be called after committing any cell editing changes to the model.
     * @param function The javascript function to call.
     */
    public void setPostCommitListenerFunction( String function) {
        postCommitFunction = function;
    }

    /**
     * Get the javascript function to call after the cell editing changes are committed to the model.
     * @return the javascript function to call.
     */
    public String getPostCommitListenerFunction() {
        return postCommitFunction;
    }

    /**
     * Set the javascript for function to be called prior to button being pressed.
     * @param predefinedButton the associated button (make sure this is on the list!)
     * @param function the pre function to call
     */
    public void setButtonPreFunction( Object predefinedButton, String function ) {
        // Each entry is a two-slot array {pre, post}, so setting one slot keeps the other.
        String[] functionList = (String[])buttonJSFunctionMap.get(predefinedButton);
        if ( functionList == null ) {
            functionList = new String[] {null,null};
            buttonJSFunctionMap.put( predefinedButton, functionList );
        }

        functionList[0] =  function;
    }

    /**
     * Get the javascript for function to be called prior to button being pressed.
     * @param predefinedButton the associated button (make sure this is on the list!)
     * @return the pre function to call
     */
    public String getButtonPreFunction( Object predefinedButton ) {
        String[] functionList = (String[])buttonJSFunctionMap.get(predefinedButton);
        return functionList != null ? functionList[0] : null;
    }

    /**
     * Set the javascript for function to be called after button being pressed.
     * @param predefinedButton the associated button (make sure this is on the list!)
     * @param function the post function to call
     */
    public void setButtonPostFunction( Object predefinedButton, String function ) {
        String[] functionList = (String[])buttonJSFunctionMap.get(predefinedButton);
        if ( functionList == null ) {
            functionList = new String[] {null,null};
            buttonJSFunctionMap.put( predefinedButton, functionList );
        }

        functionList[1] = function;
    }

    /**
     * Get the javascript for function to be called after button being pressed.
     * @param predefinedButton the associated button (make sure this is on the list!)
     * @return the post function to call
     */
    public String getButtonPostFunction( Object predefinedButton ) {
        String[] functionList = (String[])buttonJSFunctionMap.get(predefinedButton);
        return functionList != null ? functionList[1] : null;
    }

    public void prepareForWrite(){
        // Registers in the session only when partial refresh is on, so the ajax_* handlers can
        // find this instance by id.
        flushActionProvider();
        if ( this.isPartialRefreshActionsEnabled() ) {
            HttpServletRequest request = getRequest();
            if ( request != null ) {
                ComponentSessionManager.getSessionManager(request).put( getId(), this );
            }
        }
        // The table must be prepared first: the controller created there is needed by later steps
        // that write the row-selection script.
        prepareTableForWrite();
        prepareButtonsForWrite();
        prepareTemplateDictionaryForWrite();
    }

    protected void prepareTemplateDictionaryForWrite(){
        HashMap dictionary = getTemplateDictionary();
        if ( dictionary == null ) {
            dictionary = new HashMap();
            setTemplateDictionary(dictionary);
        }

        dictionary.put(ITEMLISTMANAGER_ID,getId());

        dictionary.put(VERTICAL_BUTTONS,writeVerticalButtonGroup());

        dictionary.put(HORIZONTAL_BUTTONS,writeHorizontalButtonGroup());
    }

    protected void prepareButtonsForWrite(){
        addButton.setOnMouseUp( getButtonOnClick( BUTTON_ADD ) );
        addButton.setOnKeyUp( getButtonOnClick( BUTTON_ADD ) );

        deleteButton.setOnMouseUp( getButtonOnClick( BUTTON_DELETE ) );
        deleteButton.setOnKeyUp( getButtonOnClick( BUTTON_DELETE ) );

        moveUpButton.setOnMouseUp( getButtonOnClick( BUTTON_MOVE_UP ) );
        moveUpButton.setOnKeyUp( getButtonOnClick( BUTTON_MOVE_UP ) );

        moveDownButton.setOnMouseUp( getButtonOnClick( BUTTON_MOVE_DOWN ) );
        moveDownButton.setOnKeyUp( getButtonOnClick( BUTTON_MOVE_DOWN ) );
    }

    /**
     * Prepare the table view of the component.
     */
    protected void prepareTableForWrite() {
        TableView tableView = (TableView)getComponent("ITEMLISTMANAGER_TABLE");
        // The controller is created once on the first write and reused on later writes. The
        // selection mode and update flags are set only at that point.
        if ( this.controller == null ) {
            this.controller = AJAXTableController.save( tableView, getRequest() );
            controller.setUpdateRowSelections( true );
            ListSelectionModel selectionModel = controller.getRowSelections();
            selectionModel.setSelectionMode( selectionMode );
            controller.setUpdateMode( AJAXTableController.UpdateEntireTable );
            controller.setContainerId( tableView.getContainerId() );
        }

        // Adds the controller as a table feature at most once, so repeated writes do not add it
        // twice.
        if ( tableView != null && !tableView.getFeatures().contains( controller ) ) {
            tableView.getFeatures().add( controller );
        }
    }

    /**
     * Includes come before the template, and the script comes after it, so the constructor script
     * can find the rendered table container.
     */
    protected void writeContent( PrintWriter out ) throws IOException{
        writeJavaScriptIncludes( out );

        prepareForWrite();

        writeTemplate(this, null, out);

        writeFastClickProtection( out );

        writeJavaScript( out );
    }

    public void setRequest(HttpServletRequest request) {
        super.setRequest( request );

        // add this instance of sas_ItemListManager to the ComponentSessionManager so we can retrieve it using
        // the id from the client.
        if ( request != null ) {
            // Re-registers under the current id on every request, so AJAX calls carrying "ilmId"
            // resolve to this instance.
            ComponentSessionManager.getSessionManager(getRequest()).put( getId(), this );
        }
    }

    public void setId( String value ) {
        // With no request yet (as during construction) only the id is stored. Otherwise the
        // session entry moves from the old id to the new one.
        if ( value != null && getRequest() != null ) {
            String previousId = getId();
            if ( previousId != null && ComponentSessionManager.getSessionManager( getRequest() ).containsKey( previousId ) ) {
                ComponentSessionManager.getSessionManager(getRequest()).remove( previousId );
            }

            // add this instance of sas_ItemListManager to the ComponentSessionManager so we can retrieve it using
            // the id from the client.
            ComponentSessionManager.getSessionManager(getRequest()).put( value, this );
        }
        super.setId( value );
    }

    private void writeFastClickProtection( PrintWriter out ) throws IOException {
        out.println(
        JavaScriptIncludeHandler.getStartScript() );

        // create a processing message
        String processText = "Processing";

        out.println(
        " if ( sas_FastClick_createFastClickManager != null && typeof sas_FastClick_createFastClickManager == 'function' ) " );
        out.println(
        " { " );
        out.println(
        " sas_FastClick_createFastClickManager(null,\"" + processText + "\");" );
        out.println(
        " } " );
        out.println(
            JavaScriptIncludeHandler.getEndScript( null ) );
    }

    /**
     * Each visible item becomes one table row, and a spacer row goes between items but not after
     * the last. Invisible beans emit nothing, and their following spacer is skipped too.
     */
    protected String writeVerticalButtonGroup(){
        StringBuffer sb = new StringBuffer();
        Iterator iter = buttonsVertical.iterator();
        while (iter.hasNext()) {
            Object obj = iter.next();
            if(obj instanceof TransformationInterface) {
                TransformationInterface tbean = (TransformationInterface) obj;
                if ( tbean.isVisible() ) {
                    tbean.setRequest( getRequest() );
                    sb.append("<tr><td>");
                    sb.append(tbean.toString());
                    sb.append("</td></tr>");

                    if(iter.hasNext()) {
                        sb.append("<tr><td><span class=\"selectorVerticalButtonSpacer\">&#160;</span></td></tr>");
                    }
                }
            } else if(obj == BUTTON_DIVIDER){
                String imageURI    = null;
                if ( getDefaultVerticalDividerImage() != null ) {
                    // A custom divider path is resolved against getImageLocation(); otherwise the
                    // image key is resolved through ComponentPropertyManager.
                    imageURI = getImageLocation() + getDefaultVerticalDividerImage();
                } else if ( getDefaultVerticalDividerImageKey() != null ) {
                    imageURI = ComponentPropertyManager.getInstance( getRequest() ).getImageURI( getDefaultVerticalDividerImageKey() , imageLocation );
                }

                Image image = new Image(getId() + "_vertical_divider" , imageURI);
                image.setVerticalSpace(10);

                sb.append("<tr><td>");
                sb.append("<div align=\"center\">");
                sb.append(image.toString());
                sb.append("<div>");
                sb.append("</td></tr>");

                if(iter.hasNext()) {
                    sb.append("<tr><td><span class=\"selectorVerticalButtonSpacer\">&#160;</span></td></tr>");
                }
            } else if(obj == BUTTON_SPACER){
                // The spacer row takes 100% height, which pushes the items after it to the bottom
                // of the column.
                sb.append("<tr><td height=\"100%\"><div valign=\"bottom\">&#160;</div></td></tr>");
                if(iter.hasNext()) {
                    sb.append("<tr><td><span class=\"selectorVerticalButtonSpacer\">&#160;</span></td></tr>");
                }
            } else if(obj != null){
                sb.append("<tr><td>");
                sb.append(obj.toString());
                sb.append("</td></tr>");
                if(iter.hasNext()) {
                    sb.append("<tr><td><span class=\"selectorVerticalButtonSpacer\">&#160;</span></td></tr>");
                }
            }
        }
        sb.append("</td></tr>");
        return sb.toString();
    }

    protected String writeHorizontalButtonGroup() {
        StringBuffer sb = new StringBuffer();
        // Items before a BUTTON_SPACER go into a left-aligned inner table.
        sb.append("<tr><td><table align=\"left\" cellspacing=\"0\" cellpadding=\"0\" >");
        sb.append("<tr>");
        Iterator iter = buttonsHorizontal.iterator();
        while(iter.hasNext()) {
            Object obj = iter.next();
            if(obj instanceof TransformationInterface) {
                TransformationInterface tbean = (TransformationInterface) obj;
                if ( tbean.isVisible() ) {
                    tbean.setRequest( getRequest() );
                    sb.append("<td>");
                    sb.append(tbean.toString());
                    sb.append("</td>");
                    if(iter.hasNext()) {
                        sb.append("<td><span class=\"selectorButtonSpacer\">&#160;</span></td>");
                    }
                }
            } else if(obj == BUTTON_DIVIDER){
                String imageURI = null;
                if ( getDefaultHorizontalDividerImage() != null ) {
                    imageURI = getImageLocation() + getDefaultHorizontalDividerImage();
                } else if ( getDefaultHorizontalDividerImageKey() != null ) {
                    imageURI = ComponentPropertyManager.getInstance( getRequest() ).getImageURI( getDefaultHorizontalDividerImageKey(), imageLocation );
                }
                Image image = new Image(getId() + "_horizontal_divider", imageURI);
                image.setHorizontalSpace(10);
                sb.append("<td>");
                sb.append(image.toString());
                sb.append("</td>");
                if(iter.hasNext()) {
                    sb.append("<td><span class=\"selectorButtonSpacer\">&#160;</span></td>");
                }
            } else if(obj == BUTTON_SPACER){
                // A spacer closes the left-aligned table and opens a right-aligned one, so later
                // items sit on the right. addButton allows only one spacer per location.
                sb.append("</tr></td></table>");
                sb.append("<td><table align=\"right\" cellspacing=\"0\" cellpadding=\"0\" >");
                sb.append("<tr>");
                sb.append("<td><div width=\"100%\">&#160;</div></td>");
                if(iter.hasNext()) {
                    sb.append("<td><span class=\"selectorButtonSpacer\">&#160;</span></td>");
                }
            } else if(obj != null){
                sb.append("<td>");
                sb.append(obj.toString());
                sb.append("</td>");
                if(iter.hasNext()) {
                    sb.append("<td><span class=\"selectorButtonSpacer\">&#160;</span></td>");
                }
            }
        }
        sb.append("</tr>");
        sb.append("</table></td></tr>");
        return sb.toString();
    }

    protected void writeJavaScriptIncludes( PrintWriter out ) throws IOException {
        JavaScriptIncludeHandler.writeIncludes( out, "ITEMLISTMANAGER", getRequest() );
    }

    protected void writeConstructorJavaScript(PrintWriter out){
        BaseActionTransformation2 tableView = (BaseActionTransformation2)getComponent("ITEMLISTMANAGER_TABLE");
        // Creates the client-side object as a global named after the component id; other emitted
        // scripts address it by that name.
        out.println( ""+ getId() + " = new sas_ItemListManager('"+getId()+"', '"+tableView.getContainerId()+"');");
    }

    /**
     * Returns null before the controller exists, that is, before the first write.
     */
    public String getTableControllerJavaScript(){
        String script = null;

        if ( controller != null ) {
            StringBuffer sb = new StringBuffer();

            sb.append(getRowSelectionListenerJavascript());

            script = sb.toString();
        }
        return script;
    }

    protected String getRowSelectionListenerJavascript(){
        StringBuffer sb = new StringBuffer();

        TableView tableView = (TableView)getComponent("ITEMLISTMANAGER_TABLE");

        // The guard binds listeners only when the client table object has changed, so a refresh
        // that re-sends this script adds no duplicate listeners.
        sb.append( "if (" + getId() + ".controller != " + tableView.getId() +"_Obj) {" );
        sb.append( getId() + ".controller="+tableView.getId()+"_Obj;\n");
        sb.append( getId() + ".controller.addRowSelectionListener("+getId()+".selectionChanged, " + getId() + ");\n" );

        String rowSelectionListener = getRowSelectionListenerFunction();
        if ( rowSelectionListener != null && rowSelectionListener.length() > 0 ) {
            // The listener name is passed through eval inside single quotes, so the function name
            // must not contain a single quote.
            sb.append( getId() + ".controller.addRowSelectionListener(eval('" + rowSelectionListener + "'), null);\n" );
        }
        sb.append( "}" );

        return sb.toString();
    }

    protected String getCommitListenerJavascript(){
        StringBuffer sb = new StringBuffer();

        TableView tableView = (TableView)getComponent("ITEMLISTMANAGER_TABLE");

        String preCommitListener = getPreCommitListenerFunction();
        String postCommitListener = getPostCommitListenerFunction();
        if ( preCommitListener != null && preCommitListener.length() > 0 ) {
            sb.append( getId() + ".controller.addPreCommitListener(eval('" + preCommitListener + "'), null);\n" );
        }

        if ( postCommitListener != null && postCommitListener.length() > 0 ) {
            sb.append( getId() + ".controller.addCommitListener(eval('" + postCommitListener + "'), null);\n" );
        }

        return sb.toString();
    }

    protected void writeJavaScript(PrintWriter out){
        TableView tableView = (TableView)getComponent("ITEMLISTMANAGER_TABLE");
        String id = getId();
        getRowSelectionListenerFunction();
        out.println( JavaScriptIncludeHandler.getStartScript() );

        writeConstructorJavaScript( out );

        String ajaxControllerURL = getAJAXControllerURL();
        // Adds "?" or "&" depending on whether the URL already has a query. Example: "/x" becomes
        // "/x?CLASS_PARAMETER=..." and "/x?a=1" becomes "/x?a=1&CLASS_PARAMETER=...".
        out.println( id + ".ilmUrl = \"" + ajaxControllerURL + (ajaxControllerURL.indexOf("?")==-1?"?":"&") + "CLASS_PARAMETER=" + this.getClass().getName() + "\";" );

        out.println( getRowSelectionListenerJavascript() );

        if ( getPreCommitListenerFunction() != null || getPostCommitListenerFunction() != null ) {
            out.println( getCommitListenerJavascript() );
        }

        // The initial button states use the same XML as the AJAX responses, embedded in a
        // single-quoted JS string and parsed on the client.
        String xmlString = writeAJAXResponseXML( new String[] { getButtonState(this) } );
        out.println( "var xmlString='" + xmlString + "';" );
        out.println( "sas_ItemListManager_UpdateButtonsFromXMLString(xmlString, " + getId() + ");" );

        if ( getOnUpdate() != null ) {
            out.println( id + ".onUpdateEvent = \"" + Strings.escapeForJavaScript(getOnUpdate()) + "\";" );
        }

        // Client limits and row count are pushed before updateComponent so it evaluates them. A
        // missing table reports -1.
        out.println( " "+getId()+".localSelection="+clientSideSelection+";" );
        out.println( " " + getId()+".minValueCount=" + getMinimumValueCount() + ";" );
        out.println( " " + getId()+".maxValueCount=" + getMaximumValueCount() + ";" );

        int rowCount = tableView == null ? -1 : tableView.getRowCount();
        out.println( " " + getId()+".rowCount=" + rowCount + ";" );
        out.println( " "+getId()+".updateComponent();" );

        out.println( JavaScriptIncludeHandler.getEndScript(null) );
    }

    /**
     * Returns null when there is no "ilmId" parameter or the id is not registered in this session.
     */
    protected static AbstractItemListManager getItemListManager( HttpServletRequest request ) {
        String id = request.getParameter("ilmId");
        if (id != null) {
            AbstractItemListManager ilm = (AbstractItemListManager)ComponentSessionManager.getSessionManager(request).get(id);
            if ( ilm != null ) {
                return ilm;
            }
        }

        return null;
    }

    protected static Object[] getParameterValue( HttpServletRequest request ){
        return request.getParameterValues("ilmRowValue");
    }

    /**
     * values are the new row's cells from the "ilmRowValue" parameters; null inserts a
     * model-defined empty row. Any exception is logged and no response body is written.
     */
    public static void refresh_AddRow( Object[] values, HttpServletRequest request, HttpServletResponse response){
        AbstractItemListManager ilm = AbstractItemListManager.getItemListManager( request );
        CommonLoggerInterface logger = LoggerRepository.getLogger( AbstractItemListManager.class.getPackage().getName(), null );

        if ( ilm != null && ilm.getModel() != null){
            try {
                commitUncommittedValues(ilm, request);
                TableView tableView  = (TableView)ilm.getComponent("ITEMLISTMANAGER_TABLE");
                Object model         = getILMTableModel(ilm);
                int  newSelectedRowIndex = -1;
                if (model instanceof InsertRowInterface) {
                    InsertRowInterface insertModel = (InsertRowInterface)model;
                    // Always inserts at the end: the current row count is the insert position.
                    int row = ilm.getRowCount();
                    if (insertModel.canInsertRow(row)) {
                        logger.debug("ajax_AddRow: attempt insert row at: " + row);
                        if (values == null) {
                            newSelectedRowIndex = insertModel.insertRow(row);
                        } else {
                            newSelectedRowIndex = insertModel.insertRow(values,row);
                        }
                        logger.debug("ajax_AddRow: row inserted at : " + newSelectedRowIndex);
                    } else {
                        logger.debug("ajax_AddRow: model doesn't support insert row at: " + row);
                    }
                } else if (model instanceof DefaultTableModel) {
                    DefaultTableModel dataModel = (DefaultTableModel)model;
                    // DefaultTableModel.addRow pads a short row with nulls to the column count, so
                    // an empty array gives an all-null row.
                    Object[] rowData = (values != null ? values : new Object[0]);
                    dataModel.addRow(rowData);
                    newSelectedRowIndex = dataModel.getRowCount()-1;
                }

                // The selection is cleared even when no row was inserted, so a rejected insert
                // leaves nothing selected.
                ilm.clearSelectedRows();
                // select the new added row
                if (newSelectedRowIndex != -1) {
                    ilm.addRowSelectionInterval(newSelectedRowIndex, newSelectedRowIndex);
                }

                // need to jump to add row, in case the page moved out of view
                int endRow = tableView.getEndRow();
                // Jumps only when the new row lies past the page end. gotoRow receives index+1, as
                // the move-down path does too.
                if (newSelectedRowIndex != -1 && endRow != -1 && newSelectedRowIndex > endRow) {
                    if (tableView.isGotoRowSupported()) {
                        tableView.gotoRow(newSelectedRowIndex + 1);
                    }
                }

                // Need to render the contents of the table View
                response.setContentType("text/xml");
                String tableHTML = getTableHTML(request, response, tableView);

                // write the javascript and add to the xml to keep the JS engine running
                StringBuffer sb = new StringBuffer();
                // write controller js
                sb.append(JavaScriptIncludeHandler.getStartScript());
                sb.append(ilm.getTableControllerJavaScript());
                // update row count
                int rowCount = tableView==null?-1:tableView.getRowCount();
                sb.append(ilm.getId()+".rowCount=" + rowCount + ";");
                sb.append(ilm.getId()+".updateComponent();" );
                sb.append(JavaScriptIncludeHandler.getEndScript(null));
                String script = sb.toString();

                // create xml with button state, table, rowNavigation (for multiset table)
                String xml = writeAJAXResponseXML( new String[]{
                                                         getTableXML(tableHTML),
                                                         getButtonState( ilm ),
                                                         script,
                                                         getActionTypeXML( "ADD_ROW" ),
                                                         ilm.getNavBarXML( "rowNavBar", request, response )
                                                         } );
                PrintWriter out = response.getWriter();
                out.println(xml);
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    public static void ajax_AddRow( HttpServletRequest request, HttpServletResponse response ) {
        if (request == null || response == null) {
            return;
        }
        // Both this method and refresh_AddRow commit pending edits from the same request
        // parameters.
        AbstractItemListManager ilm = AbstractItemListManager.getItemListManager( request );
        if ( ilm != null && ilm.getModel() != null){
            commitUncommittedValues(ilm, request);

            refresh_AddRow(getParameterValue(request), request, response);
        }
    }

    /**
     * Any rendering failure is rethrown unchecked, with the original stack trace, and the partial
     * text is dropped.
     */
    protected static String getTableHTML( HttpServletRequest request, HttpServletResponse response, TableView table ) {
        StringWriter out = new StringWriter();
        PrintWriter pw = new PrintWriter(out);

        String tableHTML = null;
        try {
            table.writePartialRefresh( request, response, pw );
        } catch( Exception ex ){
            out.write( "ERROR: " + ex.getMessage() + "\n" );
            RuntimeException rte = new RuntimeException( ex.getMessage() );
            rte.setStackTrace( ex.getStackTrace() );
            throw rte;
        }

        tableHTML = out.toString();

        return tableHTML;
    }

    public static void ajax_RefreshView(HttpServletRequest request, HttpServletResponse response) {
        if (request == null || response == null) {
            return;
        }
        AbstractItemListManager ilm = AbstractItemListManager.getItemListManager(request);
        if (ilm != null && ilm.getModel() != null) {
            try {
                // Need to render the contents of the table View
                response.setContentType("text/xml");
                TableView tableView = (TableView) ilm.getComponent("ITEMLISTMANAGER_TABLE");
                String tableHTML = getTableHTML(request, response, tableView);

                // write the javascript and add to the xml to keep the JS engine running
                StringBuffer sb = new StringBuffer();
                // write controller js
                sb.append(JavaScriptIncludeHandler.getStartScript());
                sb.append(ilm.getTableControllerJavaScript());
                // update row count
                int rowCount = tableView==null?-1:tableView.getRowCount();
                sb.append(ilm.getId() + ".rowCount=" + rowCount + ";");
                sb.append(ilm.getId() + ".updateButtonState();");
                sb.append(JavaScriptIncludeHandler.getEndScript(null));
                String script = sb.toString();

                // create xml with button state, table, rowNavigation (for multiset table)
                String xml = writeAJAXResponseXML(new String[]{
                            getTableXML(tableHTML),
                            script,
                            getButtonState(ilm),
                            ilm.getNavBarXML("rowNavBar", request, response)
                        });
                PrintWriter out = response.getWriter();

                out.println(xml);
            } catch (Exception e) {
                LoggerRepository.getLogger(AbstractItemListManager.class.getPackage().getName(), null).error(e.getMessage(), e);
            }
        }
    }

    public static void ajax_GetValues(HttpServletRequest request, HttpServletResponse response) {
        if (request == null || response == null) {
            return;
        }
        AbstractItemListManager ilm = AbstractItemListManager.getItemListManager(request);
        if (ilm != null && ilm.getModel() != null) {
            try {
                response.setContentType("text/xml");
                TableModel ilmModel = getILMTableModel(ilm);
                StringBuffer sb = new StringBuffer();
                int c = ilmModel.getRowCount();
                sb.append("<values size=\"" + c + "\">");
                for (int i=0;i<c;i++) {
                    // Only column 0 is returned. Values are JS-escaped and then XML-escaped; a
                    // null cell becomes the text "null".
                    String vTxt = BaseUtil.replaceXMLSpecialCharacters(Strings.escapeForJavaScript(String.valueOf(ilmModel.getValueAt(i, 0))));
                    sb.append("<value>"+ vTxt + "</value>");
                }

                sb.append("</values>");
                String script = sb.toString();

                // create xml with the values of the first column
                String xml = writeAJAXResponseXML(new String[]{
                            script
                        });
                PrintWriter out = response.getWriter();

                out.println(xml);
            } catch (Exception e) {
                LoggerRepository.getLogger(AbstractItemListManager.class.getPackage().getName(), null).error(e.getMessage(), e);
            }
        }
    }

    /**
     * Move Selected Rows Down in the table. Called from sas_ItemListManager.js when the
     * user presses the down arrow button.
     * @param request The HttpServletRequest with parameters from the client.
     * @param response The HttpServletResponse to send back to the client.
     */
    public static void ajax_MoveSelectedRowsDown( HttpServletRequest request, HttpServletResponse response ) {
        if ( request == null || response == null ) {
            return;
        }

        CommonLoggerInterface logger = LoggerRepository.getLogger( AbstractItemListManager.class.getPackage().getName(), null );

        AbstractItemListManager ilm = AbstractItemListManager.getItemListManager( request );
        if ( ilm != null && ilm.getModel() != null ) {
            try {
                commitUncommittedValues(ilm, request);
                TableView tableView  = (TableView)ilm.getComponent("ITEMLISTMANAGER_TABLE");

                String rowSelectionParam = request.getParameter("rows");
                int[ ] selectedRows;

                if (ilm.isClientSideSelection() && rowSelectionParam != null) {
                    // In client side selection mode, the selected row indices are passed as a parameter
                    // from the client.
                    selectedRows = getIntsFromParameter(rowSelectionParam);
                    Arrays.sort(selectedRows);
                    selectedRows = getRowIndicesInRange(selectedRows, ilm.getRowCount());
                } else {
                    selectedRows = ilm.getSelectedRowIndices();
                }

                // Splits the selection into contiguous runs; each Dimension holds width=first row
                // and height=last row.
                Object[] selectedRowGroups = TableViewUtil.getSelectedRowGroups( selectedRows );
                ArrayList newRowSelections = new ArrayList();
                int targetRow = -1;
                for ( int i = 0; i < selectedRowGroups.length; i++ ){
                    Dimension rows = (Dimension)selectedRowGroups[i];

                    // The paging window is captured before each move and restored after it, so
                    // changing the model does not shift the displayed page.
                    int startRow = tableView.getStartRow();
                    int endRow = tableView.getEndRow();
                    int currentRow = tableView.getCurrentRow();

                    logger.debug( "ajax_MoveSelectedRowsDown: start: " + rows.width + " end: " + rows.height );

                    // Runs are moved one at a time, in order, and each keeps its own target.
                    // targetRow keeps the value from the last run for the paging check below.
                    targetRow = moveRowsDown(getILMTableModel( ilm ), rows.width, rows.height);

                    tableView.setStartRow( startRow );
                    tableView.setEndRow( endRow );
                    tableView.setCurrentRow( currentRow );

                    logger.debug( "ajax_MoveSelectedRowsDown: moved to destination: " + targetRow );
                    // Keeping track of row selections for the moved row range
                    if ( targetRow != -1 ) {
                        // The moved run keeps its length. Example: rows 2..4 moved down give
                        // target 3, so 3..5 is reselected.
                        newRowSelections.add( new Dimension( targetRow, targetRow + (rows.height-rows.width) )  );
                    }
                }
                ilm.clearSelectedRows();

                for ( int i = 0; i < newRowSelections.size(); i++ ) {
                    Dimension rowRange =  (Dimension)newRowSelections.get(i);
                    ilm.addRowSelectionInterval( rowRange.width, rowRange.height );
                }
                int endRow = tableView.getEndRow();
                // If the last moved run now lies below the page, the view jumps to it.
                if (targetRow != -1 && endRow != -1 && targetRow > endRow) {
                    if (tableView.isGotoRowSupported()) {
                        tableView.gotoRow(targetRow + 1);
                    }
                }

                response.setContentType( "text/xml" );
                String tableHTML = getTableHTML( request, response, tableView );

                // write the javascript and add to the xml to keep the JS engine running
                StringBuffer sb = new StringBuffer();
                // write controller js
                sb.append( JavaScriptIncludeHandler.getStartScript() );

                sb.append( ilm.getTableControllerJavaScript() );
                sb.append( JavaScriptIncludeHandler.getEndScript(null) );
                String script = sb.toString();

                // create xml with button state, table, rowNavigation (for multiset table)
			    String xml = writeAJAXResponseXML( new String[]{
			                                               getTableXML(tableHTML),
			                                               getButtonState( ilm ),
			                                               script,
			                                               getActionTypeXML( "MOVE_DOWN" ),
			                                               ilm.getNavBarXML( "rowNavBar", request, response )
				                                          } );

			    PrintWriter out = response.getWriter();
			    out.println(xml);
            } catch( Exception e ){
                logger.error( e.getMessage(), e );
            }
        }

        return;

    }

    /**
     * Commits one edited cell: the "edit" parameter names the cell, and the parameter of that name
     * carries its value. Returns true only if a commit happened.
     */
    protected static boolean commitUncommittedValues(AbstractItemListManager ilm, HttpServletRequest request) {
        if (ilm.isTableCellEditingEnabled()) {
            String editParm = request.getParameter("edit");
            boolean edit = (editParm != null && !editParm.equals(""));
            if (edit) {
                TableView table = (TableView)ilm.getComponent("ITEMLISTMANAGER_TABLE");
                HashMap uncommitted = new HashMap(1,5);
                String value = edit ? request.getParameter(editParm) : null;
                uncommitted.put(editParm,value);
                table.setUncommittedValues(uncommitted);
                // Uncommitted values are set only for this commit and reset to null afterwards, so
                // they do not carry over to a later commit.
                table.commit();
                table.setUncommittedValues(null);
                return true;
            }
        }
        return false;
    }

    /**
     * Move Selected Rows Up in the table. Called from sas_ItemListManager.js.
     * @param request The HttpServletRequest with parameters from the client.
     * @param response The HttpServletResponse to send back to the client.
     */
    public static void ajax_MoveSelectedRowsUp( HttpServletRequest request, HttpServletResponse response ) {
        if ( request == null || response == null ) {
            return;
        }

        CommonLoggerInterface logger = LoggerRepository.getLogger( AbstractItemListManager.class.getPackage().getName(), null );

        AbstractItemListManager ilm = AbstractItemListManager.getItemListManager( request );
        if ( ilm != null && ilm.getModel() != null ) {
            try {
                commitUncommittedValues(ilm, request);
                TableView tableView  = (TableView)ilm.getComponent("ITEMLISTMANAGER_TABLE");

                String rowSelectionParam = request.getParameter("rows");
                int[ ] selectedRows;

                if (ilm.isClientSideSelection() && rowSelectionParam != null) {
                    // In client side selection mode, the selected row indices are passed as a parameter
                    // from the client.
                    selectedRows = getIntsFromParameter(rowSelectionParam);
                    Arrays.sort(selectedRows);
                    selectedRows = getRowIndicesInRange(selectedRows, ilm.getRowCount());
                } else {
                    selectedRows = ilm.getSelectedRowIndices();
                }

                Object[] selectedRowGroups = TableViewUtil.getSelectedRowGroups( selectedRows );
                ArrayList newRowSelections = new ArrayList();
                int targetRow = -1;
                for ( int i = 0; i < selectedRowGroups.length; i++ ){
                    Dimension rows = (Dimension)selectedRowGroups[i];
                    logger.debug( "ajax_MoveSelectedRowsUp: start: " + rows.width + " end: " + rows.height );
                    int startRow = tableView.getStartRow();
                    int endRow = tableView.getEndRow();
                    int currentRow = tableView.getCurrentRow();

                    targetRow = moveRowsUp( getILMTableModel( ilm ), rows.width, rows.height );

                    tableView.setStartRow( startRow );
                    tableView.setEndRow( endRow );
                    tableView.setCurrentRow( currentRow );

                    logger.debug( "ajax_MoveSelectedRowsUp: moved to destination: " + targetRow );

                    // Keeping track of row selections for the moved row range
                    if ( targetRow != -1 ) {
                        newRowSelections.add( new Dimension( targetRow, targetRow + (rows.height-rows.width) )  );
                    }
                }

                ilm.clearSelectedRows();
                for ( int i = 0; i < newRowSelections.size(); i++ ) {
                    Dimension rowRange =  (Dimension)newRowSelections.get(i);
                    ilm.addRowSelectionInterval( rowRange.width, rowRange.height );
                }
                int startRow = tableView.getStartRow();
                // If the last moved run now lies above the page, the view moves back one page.
                if (targetRow != -1 && startRow != -1 && targetRow < startRow) {
                    tableView.pageBackwardRows();
                }

                response.setContentType( "text/xml" );
                String tableHTML = getTableHTML( request, response, tableView );

                // write the javascript and add to the xml to keep the JS engine running
                StringBuffer sb = new StringBuffer();
                // write controller js
                sb.append( JavaScriptIncludeHandler.getStartScript() );
                sb.append( ilm.getTableControllerJavaScript() );
                sb.append( JavaScriptIncludeHandler.getEndScript(null) );
                String script = sb.toString();

                // create xml with button state, table, rowNavigation (for multiset table)
			    String xml = writeAJAXResponseXML( new String[]{
			                                               getTableXML(tableHTML),
			                                               getButtonState( ilm ),
			                                               script,
					                         		       getActionTypeXML( "MOVE_UP" ),
					                                       ilm.getNavBarXML( "rowNavBar", request, response )
				                                          } );
			    PrintWriter out = response.getWriter();
			    out.println(xml);
            } catch( Exception e ){
                logger.error( e.getMessage(), e );
            }
        }
        return;
    }

    /**
     * Move the selected rows UP within the table. If the model implements the MoveRowInterface,
     * delegates this operation to the model if canMoveRow allows it.  If the model is a DefaultTableModel,
     * the moveRow operation is delegated to the model.  Otherwise does nothing
     * and returns in following situations:
     * (1) If the model does not implement either the MoveRowInterface or the DefaultTableModel interface.
     * (2) If canMoveRow returns false.
     * @param model The model whose rows to move.
     * @param rowStart the first row to move
     * @param rowEnd the last row to move
     * @return The startRow of the row range after the move.  And -1 if nothing was moved.
     * Here the number of rows moved is rowEnd - rowStart + 1
     */
    protected static int moveRowsUp( Object model, int rowStart, int rowEnd ) {
        // Move up targets rowStart-1. Example: rows 3..4 go to 2..3. Returns -1 when nothing
        // moved.
        if (model instanceof MoveRowInterface) {
            MoveRowInterface moveModel = (MoveRowInterface)model;
            if (moveModel.canMoveRow(rowStart, rowEnd, rowStart-1)) {
                int targetRow = moveModel.moveRowRange(rowStart, rowEnd, rowStart-1) ;
                return targetRow;
            }
        } else if (model instanceof DefaultTableModel) {
            DefaultTableModel defaultTableModel = (DefaultTableModel)model;
            // DefaultTableModel.moveRow rejects a target of -1, so row 0 must not reach this call;
            // getButtonEnabledStateXML disables "up" for row 0.
            defaultTableModel.moveRow(rowStart,rowEnd,rowStart-1);
            return rowStart-1;
        }
        return -1;
    }

    /**
     * Move the selected rows DOWN within the table. If the model implements the MoveRowInterface,
     * delegates this operation to the model if canMoveRow allows it.  If the model is a DefaultTableModel,
     * the moveRow operation is delegated to the model. Otherwise does nothing
     * and returns in following situations:
     * (1) If the model does not implement either the MoveRowInterface or the DefaultTableModel interface.
     * (2) If canMoveRow returns false
     * @param model The model whose rows to move.
     * @param rowStart the first row to move
     * @param rowEnd the last row to move
     * @return The startRow of the row range after the move. And -1 if nothing was moved.
     * Here the number of rows moved is rowEnd - rowStart + 1
     */
    protected static int moveRowsDown( Object model, int rowStart, int rowEnd ){
        // Move down targets rowStart+1. Example: rows 3..4 go to 4..5. Returns -1 when nothing
        // moved.
        if (model instanceof MoveRowInterface) {
            MoveRowInterface moveModel = (MoveRowInterface)model;
            if (moveModel.canMoveRow(rowStart, rowEnd,rowStart+1)) {
                int targetRow = moveModel.moveRowRange(rowStart, rowEnd, rowStart+1);
                return targetRow;
            }
        } else if (model instanceof DefaultTableModel) {
            DefaultTableModel defaultTableModel = (DefaultTableModel)model;
            defaultTableModel.moveRow(rowStart,rowEnd,rowStart+1);
            return rowStart+1;
        }
        return -1;
    }

    /**
     * Parses a comma list such as "3,1" into [3,1]. Returns null for null input. A non-numeric or
     * empty entry makes Integer.parseInt throw NumberFormatException.
     */
    public static int[] getIntsFromParameter(String str) {
        int[] ret = null;
        if (str != null) {
            String[] parms = str.split(",");
            ret = new int[parms.length];
            for (int i = 0; i < parms.length; i++) {
                String parm = parms[i];
                int val = (parm==null ? -1 : Integer.parseInt(parm));
                ret[i] = val;
            }
        }
        return ret;
    }

    /**
     * Input must be sorted ascending. Drops indices outside 0..rowCount-1 and adjacent duplicates.
     * Example: [-1,2,2,5] with rowCount 4 gives [2].
     */
    private static int[] getRowIndicesInRange(int[] sortedRows, int rowCount) {
        int[] rows = new int[sortedRows.length];
        int count = 0;
        for (int i = 0; i < sortedRows.length; i++) {
            int row = sortedRows[i];
            if (row >= 0 && row < rowCount && (count == 0 || rows[count - 1] != row)) {
                rows[count++] = row;
            }
        }
        int[] result = new int[count];
        System.arraycopy(rows, 0, result, 0, count);
        return result;
    }

    /**
     * Delete the selected rows in the table. Called from sas_ItemListManager.js.
     * @param request The HttpServletRequest with parameters from the client.
     * @param response The HttpServletResponse to send back to the client.
     */
    public static void ajax_DeleteSelectedRows( HttpServletRequest request, HttpServletResponse response ) {
        if ( request == null || response == null ) {
            return;
        }

        AbstractItemListManager ilm = AbstractItemListManager.getItemListManager( request );

        LoggerRepository.getLogger( AbstractItemListManager.class.getPackage().getName(), null );

        if ( ilm != null && ilm.getModel() != null ) {
            try {
                TableView tableView  = (TableView)ilm.getComponent("ITEMLISTMANAGER_TABLE");
                Object model         = getILMTableModel(ilm);

                String rowSelectionParam = request.getParameter("rows");
                int[ ] selectedRows;

                if (ilm.isClientSideSelection() && rowSelectionParam != null) {
                    // In client side selection mode, the selected row indices are passed as a parameter
                    // from the client.
                    selectedRows = getIntsFromParameter(rowSelectionParam);
                    Arrays.sort(selectedRows);
                    selectedRows = getRowIndicesInRange(selectedRows, ilm.getRowCount());
                } else {
                    selectedRows = ilm.getSelectedRowIndices();

                }

                int rowCount;
                // A DeleteRowsInterface model gets the whole sorted array at once and makes its
                // own checks.
                if (model instanceof DeleteRowsInterface) {
                    DeleteRowsInterface deleteModel = (DeleteRowsInterface)model;
                    deleteModel.deleteRows(selectedRows);
                } else {
                    // Deletes from the highest index down, so removing a row does not shift the
                    // indices still to be deleted. This relies on ascending order.
                    for ( int i = selectedRows.length - 1; i >= 0; i-- ) {
                        if (model instanceof DeleteRowInterface) {
                            DeleteRowInterface deleteModel = (DeleteRowInterface)model;
                            if (deleteModel.canDeleteRow(selectedRows[i])) {
                                deleteModel.deleteRow( selectedRows[i] );
                            }
                        } else if (model instanceof DefaultTableModel) {
                            DefaultTableModel dataModel = (DefaultTableModel)model;
                            dataModel.removeRow( selectedRows[i] );
                        }
                    }
                }

                ilm.clearSelectedRows();
                rowCount = ilm.getRowCount();
                if ( rowCount > 0 && selectedRows.length > 0 ){
                    // Select what was the previous row.
                    int newRowSelection = selectedRows[0];
                    // Reselects the position of the first deleted row, or the new last row if that
                    // position is now past the end. Example: 5 rows with row 4 deleted leave 4
                    // rows, so row 3 is selected.
                    if ( newRowSelection >= rowCount ) {
                        newRowSelection--;
                    }

                    ilm.addRowSelectionInterval( newRowSelection , newRowSelection );
                }

                response.setContentType( "text/xml" );
                String tableHTML = getTableHTML( request, response, tableView );

                // write the javascript and add to the xml to keep the JS engine running
                StringBuffer sb = new StringBuffer();
                // write controller js
                sb.append( JavaScriptIncludeHandler.getStartScript() );
                sb.append( ilm.getTableControllerJavaScript() );
                // update row count
                rowCount = tableView==null ? -1 : tableView.getRowCount();
                sb.append( ilm.getId() + ".rowCount=" + rowCount + ";");
                sb.append( ilm.getId() + ".updateComponent();" );
                sb.append( JavaScriptIncludeHandler.getEndScript(null) );
                String script = sb.toString();

                // create xml with button state, table, rowNavigation (for multiset table)
			    String xml = writeAJAXResponseXML( new String[]  { getTableXML(tableHTML),
			                                               getButtonState( ilm ) ,
			                                               script,
			                                               ilm.getNavBarXML( "rowNavBar", request, response )
				                                          } );

			    PrintWriter out = response.getWriter();
			    out.println(xml);
            } catch( Exception e ){
                LoggerRepository.getLogger( AbstractItemListManager.class.getPackage().getName(), null ).error( e.getMessage(), e );
            }
        }

        return;
    }

    protected static String getButtonState( AbstractItemListManager ilm ){
        String buttonState = "";
        try {
            Class[] types = { AbstractItemListManager.class };
            // Looked up by reflection on the runtime class, so a subclass's own static
            // getButtonEnabledStateXML with the same signature is used instead of this one. On
            // failure the error is logged and "" is returned.
            Method method = ilm.getClass().getMethod("getButtonEnabledStateXML", types);
            buttonState = "<buttons>" + method.invoke(ilm, ilm) + "</buttons>";
        } catch (Exception e) {
            LoggerRepository.getLogger( AbstractItemListManager.class.getPackage().getName(), null ).error( e.getMessage(), e );
        }

        return buttonState;
    }

    protected static TableModel getILMTableModel( AbstractItemListManager ilm ) {
        TableModel tableModel = null;
        if ( ilm != null ) {
            Object tableObj = ilm.getComponent("ITEMLISTMANAGER_TABLE");
            if (tableObj instanceof TableView) {
                tableModel = ((TableView)tableObj).getModel();
            }
        }

        return tableModel;
    }

    /**
     * Gets the button state XML for the ItemListManager taking in to account specific models that do not support certain actions.
     * @see MoveRowInterface
     * @see InsertRowInterface
     * @see DeleteRowInterface
     * @param ilm The ItemListManager for which to get the button state.
     * @return The button state XML (where the enabled states are encoded).
     */
    public static String getButtonEnabledStateXML( AbstractItemListManager ilm ){
        String buttonsEnabledState = "";
        boolean  isAddEnabled                          = false;
        boolean  isDeleteEnabled                       = false;
        boolean  isUpEnabled                           = false;
        boolean  isDownEnabled                         = false;

        if ( ilm != null && ilm.getModel() != null ) {
            Object model = getILMTableModel( ilm );
            int[ ] selectedRows = ilm.getSelectedRowIndices();
            int selectedRowCount = selectedRows.length;
            int rowCount = ilm.getRowCount();

            // Enabled/Disabled depends on some basic conditions. The model might not support an action
            // for a row in some situations, so whether enabled/disabled is determined by that.
            isAddEnabled    = true;
            isDeleteEnabled = selectedRowCount>0 && rowCount>0;
            isUpEnabled     = selectedRowCount>0 && rowCount>0;
            isDownEnabled   = selectedRowCount>0 && rowCount>0;

            // Each selected row is checked alone. One row that cannot move, insert or delete
            // disables that button for the whole selection.
            for ( int i = 0; i < selectedRows.length; i++ ){
                // If any of the selected rows cannot be moved, the button is disabled.
                int row = selectedRows[i];
                if (model instanceof MoveRowInterface) {
                    MoveRowInterface moveModel = (MoveRowInterface)model;
                    if (isUpEnabled && !moveModel.canMoveRow(row, row, row-1)) {
                        isUpEnabled = false;
                    }
                    if (isDownEnabled && !moveModel.canMoveRow(row, row, row+1)) {
                        isDownEnabled = false;
                    }
                } else if (model instanceof DefaultTableModel) {
                    // For a DefaultTableModel, "up" is blocked at row 0 and "down" at the last
                    // row, matching the bounds DefaultTableModel.moveRow accepts.
                    if (isUpEnabled && row == 0) {
                        isUpEnabled = false;
                    }
                    if (isDownEnabled && row >= rowCount-1) {
                        isDownEnabled = false;
                    }
                }
                if (isAddEnabled && model instanceof InsertRowInterface && !((InsertRowInterface)model).canInsertRow(selectedRows[i])) {
                    isAddEnabled = false;
                }
                if (isDeleteEnabled && model instanceof DeleteRowInterface && !((DeleteRowInterface)model).canDeleteRow(selectedRows[i])) {
                    isDeleteEnabled = false;
                }
            }

        buttonsEnabledState += writeButtonXML( "UP_Button",    Boolean.toString( isUpEnabled ) );
        buttonsEnabledState += writeButtonXML( "DOWN_Button",  Boolean.toString( isDownEnabled ) );
        buttonsEnabledState += writeButtonXML( "ADD_Button",   Boolean.toString( isAddEnabled ) );
        buttonsEnabledState += writeButtonXML( "DELETE_Button",Boolean.toString(  isDeleteEnabled ) );

        }

        return buttonsEnabledState;
    }

    /**
     * Writes the state both as an attribute and as text. Example: <UP_Button
     * enabled="true">true</UP_Button>.
     */
    protected static String writeButtonXML( String buttonID, String enabledState ) {
        StringBuffer sb = new StringBuffer();

        sb.append("<");
            sb.append(buttonID);
            sb.append(" enabled=\"" + enabledState + "\"");
        sb.append(">");

            sb.append( enabledState );
        sb.append("</");
            sb.append(buttonID);
        sb.append( ">" );

        return sb.toString();
    }

    protected static String getTableXML( String tableHTML ) {
        StringBuffer sb = new StringBuffer();
        // Empty or null HTML yields "", so the response has no table element at all.
        if ( tableHTML != null && tableHTML.length() > 0 ) {
            sb.append("<ILMTableContent>");
                sb.append( BaseUtil.replaceXMLSpecialCharacters(tableHTML ) );
            sb.append("</ILMTableContent>");
        }

        return sb.toString();
      }

    protected String getNavBarXML( String type, HttpServletRequest request, HttpServletResponse response ){
	  String navBarHtml = null;
	  BaseNavigationBar navBar = null;

      if ( "rowNavBar".equals(type) ) {
          navBar = (BaseNavigationBar)getComponent("ITEMLISTMANAGER_ROW_NAVIGATIONBAR");
      } else if ( "columnNavBar".equals(type) ) {
          navBar = (BaseNavigationBar)getComponent("ITEMLISTMANAGER_COLUMN_NAVIGATIONBAR");
      }
      // A visible bar sends its escaped HTML. A hidden or missing bar sends an empty element such
      // as <rowNavBar></rowNavBar>, so the client still receives the tag.
      if(navBar != null && navBar.isVisible()) {
          navBar.setRequest(request);
          navBar.setResponse(response);

          navBarHtml = navBar.toString();

          // A visible bar that renders empty text yields null, which writeAJAXResponseXML skips.
          String navBarXML = (navBarHtml != null && navBarHtml.length() > 0 ? getCDATA_XML( type, navBarHtml ) : null);

          return navBarXML;
      } else {
		  StringBuffer sb = new StringBuffer();
        sb.append("<");
	      sb.append(type);
	    sb.append(">");

	    sb.append("</");
	      sb.append( type );
	    sb.append( ">" );
        navBarHtml = sb.toString();
      }

      return navBarHtml;
  }

    protected static String getCDATA_XML( String tagName, String html ) {
        StringBuffer sb = new StringBuffer();
        if ( html != null && html.length() > 0 ) {
          sb.append("<" + tagName + ">");
              sb.append( BaseUtil.replaceXMLSpecialCharacters(html) );
          sb.append("</" + tagName + ">");
        }

        return sb.toString();
    }

    protected static String getActionTypeXML( String action ) {
        StringBuffer sb = new StringBuffer();
        if ( action != null && action.length() > 0 ) {
          sb.append( "<actionType name=\"" + action + "\"" );
          sb.append("></actionType>");
        }

        return sb.toString();
    }

    protected static String writeAJAXResponseXML( String[] xmlElements ){
      StringBuffer sb = new StringBuffer();
      // Null or empty input gives "" with no XML declaration. Null elements are skipped.
      if ( xmlElements != null && xmlElements.length > 0 ) {
          sb.append("<?xml version=\"1.0\"?>");
          sb.append("<request>");
          for ( int i = 0; i < xmlElements.length; i++ ) {
              if ( xmlElements[i] != null ) {
                  sb.append( xmlElements[i] );
              }
          }
           sb.append("</request>");
      }
      return sb.toString();
    }

    /**
     * Refresh the xml button state for the given ItemListManager. This request is made from
     * the client to take into account button states that depend on a model not supporting
     * certain actions.
     * @param request The HttpServletRequest with parameters from the client.
     * @param response The HttpServletResponse to send back to the client.
     */
    public static void ajax_RefreshButtonState( HttpServletRequest request,HttpServletResponse response) {
        if ( request == null || response == null ) {
            return;
        }
        AbstractItemListManager ilm = AbstractItemListManager.getItemListManager( request );
        try {
            if ( ilm != null ){
                // This handler sends button states only and does not commit edits or re-render the
                // table.
                PrintWriter out = response.getWriter();
                response.setContentType("text/xml");

                String xml = writeAJAXResponseXML( new String[] { getButtonState( ilm ) } );

                out.println( xml );
            }
        } catch( Exception e ) {
              LoggerRepository.getLogger( AbstractItemListManager.class.getPackage().getName(), null ).error( e.getMessage(), e );
        }
    }

    /**
     * Set the HttpActionProvider for this AbstractItemListManager.
     * @param provider The HttpActionProvider for this AbstractItemListManager.
     */
    public void setActionProvider(HttpActionProvider provider) {
        super.setActionProvider(provider);

        // The table is given no action provider of its own, so only this component holds one.
        if (tableView != null) {
            tableView.setActionProvider(null);
        }
    }

    public String getOnUpdate() {
        return onUpdate;
    }

    public void setOnUpdate(String onUpdate) {
        this.onUpdate = onUpdate;
    }

    /**
     * Set the minimum number of values that must be selected. The default
     * minimum count is 0.
     *
     * @param min Minimum number of values select. Values < 0 are treated as 0.
     */
    public void setMinimumValueCount( int min ) {
        // Negative minimums become 0. The change event fires only when the stored value actually
        // changes.
        if ( min < 0 ) {
            min = 0;
        }
        if ( minValues != min ) {
            int oldValue = minValues;
            minValues = min;
            firePropertyChange("minValues", oldValue, minValues );
        }
    }

    /**
     * Get the number of values that must be selected
     * @return The minimum number of values that must be selected.
     */
    public int getMinimumValueCount() {
        return minValues;
    }

    /**
     * Set the maximum number of values that may be selected. The default
     * maximum count is -1 (unlimited).
     *
     * @param max Maximum number of values select. Values < -1 are treated as -1.
     */
    public void setMaximumValueCount( int max ) {
        // Anything below -1 becomes -1, meaning unlimited.
        if ( max < -1 ) {
            max = -1;
        }
        if ( maxValues != max ) {
            int oldValue = maxValues;
            maxValues = max;
            firePropertyChange("maxValues", oldValue, maxValues );
        }
    }

    /**
     * Get the number of values that may be selected
     * @return The maximum number of values that may be selected.
     */
    public int getMaximumValueCount() {
        return maxValues;
    }

    /**
     * Gets the key of the divider image used in the horizontal button group
     * when no custom divider image path is set.
     * @return key of the divider image
     */
    public String getDefaultHorizontalDividerImageKey()
    {
        return defaultHorizontalDividerImageKey;
    }

    /**
     * Sets the key of the divider image used in the horizontal button group
     * when no custom divider image path is set.
     * @param defaultHorizontalDividerImageKey key of the divider image
     */
    public void setDefaultHorizontalDividerImageKey( String defaultHorizontalDividerImageKey )
    {
        this.defaultHorizontalDividerImageKey = defaultHorizontalDividerImageKey;
    }

    /**
     * Gets the key of the divider image used in the vertical button group
     * when no custom divider image path is set.
     * @return key of the divider image
     */
    public String getDefaultVerticalDividerImageKey()
    {
        return defaultVerticalDividerImageKey;
    }

    /**
     * Sets the key of the divider image used in the vertical button group
     * when no custom divider image path is set.
     * @param defaultVerticalDividerImageKey key of the divider image
     */
    public void setDefaultVerticalDividerImageKey(String defaultVerticalDividerImageKey)
    {
        this.defaultVerticalDividerImageKey = defaultVerticalDividerImageKey;
    }

    public void setClientSideSelection(boolean value) {
        if (clientSideSelection != value) {
            clientSideSelection = value;
        }
        // Keeps the controller's server-side selection tracking opposite to client-side mode. A
        // controller created later starts with tracking on, regardless of this flag.
        if(controller != null){
            if (controller.isUpdateRowSelections() == clientSideSelection) {
                controller.setUpdateRowSelections(!clientSideSelection);
            }
        }
    }

    public boolean isClientSideSelection() {
        return this.clientSideSelection;
    }
}
