/*
 * Renders a servlet-side picker for data source columns that builds its children from the
 * selection type and the supplied data source list: a choice box, a value picker or an item list
 * manager, plus a browse button. Rendering writes the template, then a script that creates a
 * client-side object and gives it a URL that calls back into openRemoteFileSelector through a
 * method-invocation servlet. That static entry point finds the picker by id in the session-scoped
 * ComponentSessionManager, creates its DataSourceColumnDialog on first use and writes it as a
 * dialog. setRequest and setId keep that registry pointing at this instance. Value provider
 * failures are stored as a warning and reported as a script alert on the next write.
 */
package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.models.datasources.DataSourceColumnInterface;
import com.ralnoro.models.datasources.DataSourceInterface;
import com.ralnoro.prompts.DataProviderInterface;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.prompts.valueprovider.dynamic.iq.InfoMapItemsValueProvider;
import com.ralnoro.prompts.valueprovider.dynamic.workspace.ColumnNamesValueProvider;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.AJAXControllerURLInterface;
import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.JavaScriptEventHandlerInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.form.html.ChoiceBox;
import com.ralnoro.servlet.tbeans.form.html.TextEntry;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.remotefileselector2.html.RemoteFileSelector;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.valuepicker.ValuePicker;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.swing.models.ValueItemsToTableModelAdapter;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.SimpleTemplate;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;
import com.ralnoro.util.ValueItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.swing.DefaultComboBoxModel;
import javax.swing.table.DefaultTableModel;

/**
 * Children are chosen once, in the constructor, from selectionType and dataSources;
 * setSelectionType and setDataSources only store the new value and do not rebuild them.
 */
public class DataSourceColumnPicker
        extends BaseCompositeTransformation
        implements JavaScriptEventHandlerInterface,
        AJAXControllerURLInterface{
    /**
     * The child holding the selection: a DataSourceColumnItemListManager in the two multiple
     * modes, otherwise a ChoiceBox or ValuePicker. Writing and setInitialValue dispatch on its
     * runtime type.
     */
    private BaseTransformation sourceComponent;
    public final static String RB_KEY = "DataPicker.";
    /**
     * Shared default style entry, installed into defaultStyleMap under
     * DATASOURCECOLUMN_TABLE_STYLE for every instance.
     */
    final static private ImmutableStyleInfo dataSourceColumnStyle =
            new ImmutableStyleInfo("dataSourceColumnTable");
    private static final long serialVersionUID = 1L;
    private boolean allowMultipleDataSource = true;
    static {
        // Registers the include alias that writeContent later requests by the name
        // DATASOURCECOLUMNPICKER.
        JavaScriptIncludeHandler.addAlias(DataSourceColumnPicker.class, "DATASOURCECOLUMNPICKER");
    }
    protected Button rfsButton;
    /**
     * Passed unchanged to the value provider adapter and the dialog; the one-argument constructor
     * sets -1.
     */
    private long allowedColumnTypes;
    private int selectionType;

    private UserContextInterface userContext;
    private long allowedDataSources;
    /**
     * Synchronized because the static map is shared by all instances. The entry is put only when
     * the key is absent, so repeated constructor calls leave a single entry.
     */
    static synchronized private void setupDefaultStyleMap() {
        if (defaultStyleMap.size() == 0 || defaultStyleMap.get(DATASOURCECOLUMN_TABLE_STYLE) == null)
            defaultStyleMap.put(DATASOURCECOLUMN_TABLE_STYLE, dataSourceColumnStyle);
    }
    private final static HashMap defaultStyleMap = new HashMap();
    /**
     * Callback URL template. Its dictionary starts empty in the constructor and is filled in
     * writeJavaScript with CONTEXTPATH, id and dsColumnId.
     */
    private SimpleTemplate ajaxURLTemplate;
    private DataSourceInterface dataSource;
    private String onChange;
    private String onFocus;
    private String onBlur;
    private DataProviderInterface dataProvider;
    private DataSourceInterface displayedDataSource;
    /**
     * Set by DataSourceValueProviderAdapter on any provider failure. write shows it and then
     * clears it.
     */
    private String warningMessage;
    /**
     * Set only when the single-provider case fails. It makes write disable the browse button and
     * swap in a disabled text entry, after which it is reset.
     */
    private boolean errorState;

    /**
     * addComponents builds any value other than the two multiple modes the same way as single
     * selection.
     */
    public final static int SINGLE_SELECTION = 300;
    public final static int MULTIPLE_SELECTION = 301;
    public final static int ORDERED_MULTIPLE_SELECTION = 302;
    private DataSourceColumnDialog dataSourcePanel;
    /**
     * Starts at -1. setMaximumValueCount clamps lower values to -1 and forwards changes to the
     * dialog.
     */
    private int maxValues;
    public static final String DATASOURCECOLUMN_TABLE_STYLE = "DATASOURCECOLUMN_TABLE_STYLE";
    public static final String DATASOURCECOLUMN_ITEMLISTMANAGER = "DATASOURCECOLUMN_ITEMLISTMANAGER";
    public static final String DATASOURCECOLUMN_CHOICEBOX = "DATASOURCECOLUMN_CHOICEBOX";
    public static final String DATASOURCECOLUMN_BROWSE_BUTTON = "DATASOURCECOLUMN_BROWSE_BUTTON";
    /**
     * Addresses openRemoteFileSelector by class name and method name. writeJavaScript gives both
     * id and dsColumnId this picker's id, and the callback looks the picker up by dsColumnId. For
     * example, with context path /app and id p1, the template yields
     * /app/MethodInvocationServlet?CLASS_PARAMETER=<this
     * class>&METHOD=openRemoteFileSelector&id=p1&dsColumnId=p1.
     */
    public static final String DEFAULT_AJAX_URL_TEMPLATE =
            "%CONTEXTPATH/MethodInvocationServlet?" +
            "CLASS_PARAMETER=" + DataSourceColumnPicker.class.getName() +
            "&" + "METHOD" + "=" +
            "openRemoteFileSelector" +
            "&id=%id" +
            "&dsColumnId=%dsColumnId";

    /**
     * The constructor names this as the object data property. It holds either a List of
     * DataSourceColumnInterface items or a single column.
     */
    private Object initialValue;

    /**
     * In single selection, a non-null, non-empty list makes addComponents use a ValuePicker backed
     * by per-source providers instead of an empty ChoiceBox.
     */
    private List dataSources;
    public UserContextInterface getUserContext() {
        return userContext;
    }

    public List getDataSources() {
        return dataSources;
    }


    public void setDataSources(List dataSources) {
        this.dataSources = dataSources;
    }


    /**
     * Defaults are -1 for both allow values, single selection and no data source list, which
     * yields a ChoiceBox child.
     */
    public DataSourceColumnPicker(UserContextInterface userContext) {
        this(userContext, -1, -1, SINGLE_SELECTION, null);
    }

    public DataSourceColumnPicker(UserContextInterface userContext, long allowedDataSources, long allowedColumnTypes,
                                  int selectionType, List dataSources) {
        super();
        this.selectionType = selectionType;
        // No request is set yet, so the overridden setId only stores the id. Session registration
        // happens later, in setRequest.
        setId(Util.getName("dataSourceColumnPicker"));
        this.userContext = userContext;
        this.allowedDataSources = allowedDataSources;
        this.allowedColumnTypes = allowedColumnTypes;
        this.dataSources = dataSources;
        this.maxValues = -1;
        this.setObjectDataProperty("initialValue");
        DataSourceColumnPicker.setupDefaultStyleMap();
        ((MapWithDefaults)getStyleMap()).setDefaultMap(DataSourceColumnPicker.defaultStyleMap);
        this.ajaxURLTemplate = new SimpleTemplate();
        this.ajaxURLTemplate.setTemplate(DEFAULT_AJAX_URL_TEMPLATE);
        this.ajaxURLTemplate.setValueDictionary(new HashMap());
        this.setTemplateKey("Data_Source_Column_Picker");
        this.errorState = false;
        // Runs last because addComponents reads selectionType, dataSources and the id set above.
        addComponents();
    }

    protected void addComponents() {
        rfsButton = new Button();
        // Child ids are derived from the id at this moment. A later setId does not rename them.
        rfsButton.setId(getId() + "_button");
        if (selectionType == MULTIPLE_SELECTION
                || selectionType == ORDERED_MULTIPLE_SELECTION) {
            sourceComponent = new DataSourceColumnItemListManager();
            // Starts with an empty DefaultTableModel. setInitialValue replaces it with a
            // ValueItemsToTableModelAdapter, which is the only model type the locale code
            // relabels.
            DefaultTableModel m = new DefaultTableModel();
            TableView tv = (TableView)((DataSourceColumnItemListManager)sourceComponent).getComponent("ITEMLISTMANAGER_TABLE");
            ((DataSourceColumnItemListManager)sourceComponent).setModel(m);
            tv.setColumnHeaderVisible(true);
            tv.setLockColumnHeaders(false);
            sourceComponent.setId(getId() + "_ilm");
            setComponent(DATASOURCECOLUMN_ITEMLISTMANAGER, sourceComponent);
            ((DataSourceColumnItemListManager)sourceComponent).setComponent(DATASOURCECOLUMN_BROWSE_BUTTON, rfsButton);
        } else {
            // Nothing here fills the choice box. setInitialValue later gives it a blank row plus
            // the chosen column.
            if (this.dataSources == null || this.dataSources.isEmpty()) {
                sourceComponent = new ChoiceBox();
                ((ChoiceBox)sourceComponent).setStyleInfo(new StyleInfo(null, "width: 200px"));
                sourceComponent.setId(getId() + "_choice");
                setComponent(DATASOURCECOLUMN_CHOICEBOX, sourceComponent);
            } else {
                // A ValuePicker in browse, single-selection mode over the combined providers from
                // getValueProvider. Both branches use the DATASOURCECOLUMN_CHOICEBOX key, so later
                // code finds either child under it.
                sourceComponent = new ValuePicker(this.getValueProvider(), ValuePicker.BROWSE_MODE, ValuePicker.SINGLE_SELECTION, this.getLocale());
                sourceComponent.setId(getId() + "_choice");
                setComponent(DATASOURCECOLUMN_CHOICEBOX, sourceComponent);
            }
            setComponent(DATASOURCECOLUMN_BROWSE_BUTTON, rfsButton);
        }
        
    }

    /**
     * Returns the name of a JavaScript constant, which is written unquoted into the generated
     * script. Ordered multiple selection matches the first test, like plain multiple selection.
     */
    private String getType() {
        if (this.getSelectionType() == DataSourceColumnPicker.MULTIPLE_SELECTION
                || this.getSelectionType() == DataSourceColumnPicker.ORDERED_MULTIPLE_SELECTION){
            return "sas_DataSourceColumnPicker.ITEM_LIST_MANAGER";
        } else {
            // A non-empty data source list in single selection gives VALUE_PICKER, matching the
            // ValuePicker child that addComponents creates in that case.
            if(this.getSelectionType() == DataSourceColumnPicker.SINGLE_SELECTION && (this.getDataSources() == null || this.getDataSources().isEmpty())) {
                return "sas_DataSourceColumnPicker.CHOICE_BOX";
            } else {
                return "sas_DataSourceColumnPicker.VALUE_PICKER";
            }
        }
    }

    protected void setLocaleDependentProperties(Locale locale) {
        super.setLocaleDependentProperties(locale);
        _setLocaleDependentProperties(locale);
    }

    /**
     * Runs after the base class's locale handling. Only single selection gets a localized button
     * label; the multiple modes use the short "..." label.
     */
    private void _setLocaleDependentProperties(Locale currentLocale){
        if (this.rfsButton != null) {
            if (this.selectionType == DataSourceColumnPicker.SINGLE_SELECTION) {
                this.rfsButton.setLabel(RB.getStringResource(RB_KEY, "browse.txt", currentLocale));
            } else {
                this.rfsButton.setLabel("...");
            }
        }
        if(this.selectionType == DataSourceColumnPicker.MULTIPLE_SELECTION
                    || this.selectionType == DataSourceColumnPicker.ORDERED_MULTIPLE_SELECTION) {
            sourceComponent = (BaseTransformation)this.getComponent(DataSourceColumnPicker.DATASOURCECOLUMN_ITEMLISTMANAGER);
            // Returns quietly while the child or its model is not yet the adapter type, for
            // example before setInitialValue has replaced the DefaultTableModel.
            if (!(sourceComponent instanceof DataSourceColumnItemListManager)) {
                return;
            }
            if (!(((DataSourceColumnItemListManager)sourceComponent).getModel() instanceof ValueItemsToTableModelAdapter)) {
                return;
            }
            ValueItemsToTableModelAdapter m = (ValueItemsToTableModelAdapter)((DataSourceColumnItemListManager)sourceComponent).getModel();
            // Column 0 is headed as the column and column 1 as its data source.
            m.setColumnName(RB.getStringResource(RB_KEY, "column.txt", currentLocale), 0);
            m.setColumnName(RB.getStringResource(RB_KEY, "dataSource.txt", currentLocale), 1);
        }

    }

    /**
     * Builds one adapter over all data sources. Each workspace source gets a column-name provider
     * and each information map source an item provider, and all of them share the cached data
     * provider. Any other type adds null, so the list keeps one entry per source. A null list
     * returns the adapter without calling setValueProviders.
     */
    private DataSourceValueProviderAdapter getValueProvider() {
        DataSourceValueProviderAdapter vpAdapter = new DataSourceValueProviderAdapter(this.getAllowedDataSources(), this.allowedColumnTypes,this.dataSources);
        if(this.dataSources == null) {
            return vpAdapter;
        }
        ValueProviderInterface valueProvider;
        List providers = new ArrayList();
        for (Iterator itr = this.dataSources.iterator(); itr.hasNext();) {
            DataSourceInterface dataSource = (DataSourceInterface)itr.next();
            valueProvider = null;
            // workspace data source
            if (dataSource.getDataSourceType() == 1L) {
                ColumnNamesValueProvider columnNameValueProvider = new ColumnNamesValueProvider(dataSource.getDataSourceLocation());
                columnNameValueProvider.setValueDisplayed(true);
                columnNameValueProvider.setDataProvider(this.getDataProvider());
                valueProvider = columnNameValueProvider;
            } else
            // information map data source
            if (dataSource.getDataSourceType() == 4L) {
                InfoMapItemsValueProvider infoMapItemsValueProvider = new InfoMapItemsValueProvider();
                infoMapItemsValueProvider.setIsOLAP(false);
                infoMapItemsValueProvider.setValueDisplayed(true);
                infoMapItemsValueProvider.setInfoMapUrl(dataSource.getDataSourceLocation());
                infoMapItemsValueProvider.setDataProvider(this.getDataProvider());
                valueProvider = infoMapItemsValueProvider;
            }
            providers.add(valueProvider);
        }
        vpAdapter.setValueProviders(providers);
        return vpAdapter;
    }

    /**
     * Created on first use and then cached, so every provider built by this picker shares one
     * DataProvider for the user context.
     */
    private DataProviderInterface getDataProvider() {
        if(this.dataProvider == null) {
            this.dataProvider = new DataProvider(this.getUserContext());
        }
        return this.dataProvider;
    }

    public void writeContent(PrintWriter out) throws IOException {
        // The click handler calls openRFS on the client object that writeJavaScript assigns to a
        // global variable named by this id.
        if (rfsButton != null)
            rfsButton.setOnClick(getId() + ".openRFS()");
        // Forwards the onChange script to whichever child type exists; the item list manager
        // receives it as its update handler.
        if (sourceComponent != null) {
            if(sourceComponent instanceof ValuePicker) {
                ((ValuePicker)sourceComponent).setOnChange(this.getOnChange());
            }else if (sourceComponent instanceof ChoiceBox) {
                ((ChoiceBox)sourceComponent).setOnChange(this.getOnChange());
            } else if(sourceComponent instanceof DataSourceColumnItemListManager) {
                ((DataSourceColumnItemListManager)sourceComponent).setOnUpdate(this.getOnChange());
            }
        }
        // Both includes are written before the template markup and before the script that
        // constructs the client object.
        JavaScriptIncludeHandler.writeIncludes(out, "MODALSELECTOR", getRequest());
        JavaScriptIncludeHandler.writeIncludes(out, "DATASOURCECOLUMNPICKER", getRequest());

        // write the template
        TemplateSupport.writeTemplate(this, null, out);
        writeJavaScript(out);
    }

    public void write(PrintWriter out) throws IOException
    {
        // A pending provider warning is written as a JavaScript alert ahead of the markup, escaped
        // for use inside a string literal.
        if(this.warningMessage != null) {
            out.println(JavaScriptIncludeHandler.getStartScript());
            out.println("alert(\"" + Strings.escapeForJavaScript(this.warningMessage) + "\");");
            out.println(JavaScriptIncludeHandler.getEndScript(null));
            // The replacement TextEntry is empty and disabled. Resetting errorState means the swap
            // happens once per failure.
            if(this.errorState) {
                Button browse = (Button)this.getComponent(DATASOURCECOLUMN_BROWSE_BUTTON);
                if(browse != null) {
                    browse.setEnabled(false);
                }
                BaseTransformation source = (BaseTransformation)this.getComponent(DATASOURCECOLUMN_CHOICEBOX);
                TextEntry te = new TextEntry();
                te.setEnabled(false);
                this.setComponent(DATASOURCECOLUMN_CHOICEBOX, te);
                this.errorState = false;
            }
        }
        // Cleared on every write, so each warning is alerted at most once.
        this.warningMessage = null;
        // The wrapping div id is this id plus _container.
        out.println("<div id=\"" + getId() + "_container\">");
        writeContent(out);
        out.println("</div>");
    }

    public void writeJavaScript(PrintWriter out) {
        // The dictionary is refilled on every call, so the context path follows the current
        // request. This needs a non-null request.
        getAjaxURLTemplate().getValueDictionary().put("CONTEXTPATH", this.getRequest().getContextPath());
        getAjaxURLTemplate().getValueDictionary().put("id", this.getId());
        getAjaxURLTemplate().getValueDictionary().put("dsColumnId", this.getId());
        StringBuffer sb = new StringBuffer();
        sb.append(JavaScriptIncludeHandler.getStartScript());
        // Stays null outside single selection and is then written into the script as the quoted
        // text 'null'.
        String choiceBoxId = null;
        if(this.getSelectionType() == DataSourceColumnPicker.SINGLE_SELECTION) {
            TransformationInterface datasourceColumn = this.getComponent(DATASOURCECOLUMN_CHOICEBOX);
            TransformationInterface cb = null;
            if(datasourceColumn instanceof ValuePicker) {
               // For a ValuePicker, the id passed is that of its inner source component, not the
               // picker's own id.
               cb = ((ValuePicker)datasourceColumn).getComponent(ValuePicker.VALUEPICKER_SOURCE_COMPONENT);
            } else if (datasourceColumn instanceof ChoiceBox) {
                cb = datasourceColumn;
            }
            if(cb != null) {
                choiceBoxId = cb.getId();
            }
        }
        // For example, with id p1, single selection, no data sources and a ChoiceBox child
        // p1_choice, this writes p1 = new sas_DataSourceColumnPicker('p1',
        // 'p1_choice',sas_DataSourceColumnPicker.CHOICE_BOX);
        sb.append("" + getId() + " = new sas_DataSourceColumnPicker('" + getId() + "', '" + choiceBoxId + "'," + getType() + ");\n");
        // The url property gets the callback URL formatted just above.
        sb.append(getId()).append(".url= \"").append(getAjaxURLTemplate().format()).append("\";\n");
        
        sb.append(JavaScriptIncludeHandler.getEndScript(null));
        out.println(sb.toString());
    }

    /**
     * Registers this picker in the session registry under its current id each time a non-null
     * request is set. openRemoteFileSelector depends on this to find it.
     */
    public void setRequest(HttpServletRequest request) {
        super.setRequest(request);
        if(request != null) {
            ComponentSessionManager.getSessionManager(this.getRequest()).put(this.getId(), this);
        }
    }

    /**
     * With a request present, moves the registry entry from the old id to the new one before the
     * base class stores the id, so the entry and getId stay in step. Without a request, only the
     * id changes.
     */
    public void setId(String value) {
        if( value != null && this.getRequest() != null ) {
            String previousId = this.getId();
            if(previousId != null && ComponentSessionManager.getSessionManager(this.getRequest()).containsKey(previousId)) {
                ComponentSessionManager.getSessionManager(this.getRequest()).remove(previousId);    
            }
            ComponentSessionManager.getSessionManager(this.getRequest()).put(value, this);
        }
        super.setId(value);
    }

    /**
     * Static callback for the client URL. It looks the picker up by the dsColumnId parameter; if
     * the entry is missing or is not a picker, nothing is written.
     */
    public static void openRemoteFileSelector(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String id = request.getParameter("dsColumnId");
        TransformationInterface ti = (TransformationInterface)ComponentSessionManager.getSessionManager(request).get(id);
        if(ti instanceof DataSourceColumnPicker) {
            PrintWriter out = response.getWriter();
            DataSourceColumnPicker dsp = (DataSourceColumnPicker)ti;
            // When a CMDID parameter is present, the action provider's command runs first and
            // writes to the same response.
            String cmdid = request.getParameter("CMDID");
            if(cmdid != null)
                dsp.getActionProvider().executeCommand(request, response, out);
            DataSourceColumnDialog dssp = dsp.getDataSourceColumnPanel();
            // The first call binds this request and response, creates the dialog, locks the column
            // headers of the file selector's detail view, shares the picker's action provider and
            // registers the dialog by its own id. Later calls only rebind the request and
            // response.
            if(dssp == null) {
                dsp.setRequest(request);
                dsp.setResponse(response);
                dsp.initializeRFS();
                dssp = dsp.getDataSourceColumnPanel();
                RemoteFileSelector rfs = (RemoteFileSelector)dssp.getComponent("FILE_REMOTE_FILE_SELECTOR");
                if(rfs != null) {
                    TableView tv = (TableView)rfs.getComponent("RFS_FILE_DETAILVIEW");
                    if(tv != null) {
                        tv.setLockColumnHeaders(true);
                    }
                }
                dssp.setRequest(request);
                dssp.setResponse(response);
                dssp.setActionProvider(dsp.getActionProvider());
                ComponentSessionManager.getSessionManager(request).put(dssp.getId(), dssp);
            } else {
                dssp.setRequest(request);
                dssp.setResponse(response);
            }
            TransformationInterface srcComponent = dsp.getSourceComponent();
            // In multiple modes the dialog receives the item list table's current model as its
            // object data.
            if(srcComponent instanceof DataSourceColumnItemListManager) {
                TableView tv = (TableView)((DataSourceColumnItemListManager)srcComponent).getComponent("ITEMLISTMANAGER_TABLE");
                dssp.setObjectData(tv.getModel());
            }

            // Copied on every open, so a changed allow value reaches an existing dialog. The
            // maximum count is pushed separately through setMaximumValueCount and
            // setDataSourceColumnPanel.
            dssp.setAllowedDataSources(dsp.getAllowedDataSources());
            HashMap dictionary = new HashMap();
            String title = "";
            // Uses the singular title key for single selection and the plural key otherwise. The
            // resource prefix here differs from RB_KEY.
            if (dssp.getSelectionType() == DataSourceColumnPicker.SINGLE_SELECTION) {
                title = RB.getStringResource("DataSourceColumnPicker.", "selectDataSourceItem.txt", dssp.getLocale());
            } else {
                title = RB.getStringResource("DataSourceColumnPicker.", "selectDataSourceItems.txt", dssp.getLocale());
            }
            dictionary.put("TITLE", title);
            // The dialog is written with the value picker's default dialog template and the title
            // dictionary.
            BaseUtil.writeDialog(response.getWriter(), request, dssp, dictionary, TemplateSupport.getTemplate(request, ValuePicker.DEFAULT_DIALOGTEMPLATE));
        }
    }


    public long getAllowedDataSources() {
        return allowedDataSources;
    }


    /**
     * A plain assignment: unlike setMaximumValueCount, it fires no property change and does not
     * touch an existing dialog.
     */
    public void setAllowedDataSources(long allowedDataSources) {
        if(this.allowedDataSources != allowedDataSources) {
            this.allowedDataSources = allowedDataSources;
        }
    }

    public DataSourceColumnDialog getDataSourceColumnPanel() {
        return dataSourcePanel;
    }

    /**
     * For example, setMaximumValueCount(-5) stores -1 and fires a change only if the old value
     * differed. Repeating the current value does nothing.
     */
    public void setMaximumValueCount(int max) {
        if(max < -1)
            max = -1;
        if(maxValues != max) {
            int oldValue = this.maxValues;
            this.maxValues = max;
            firePropertyChange("maxValues", oldValue, this.maxValues);
            if(this.dataSourcePanel != null) {
                this.dataSourcePanel.setMaximumValueCount(this.maxValues);
            }
        }
    }

    public int getMaximumValueCount() {
        return this.maxValues;
    }

    /**
     * Ignores the same instance. A newly set dialog immediately receives the current maximum, so
     * it does not matter whether this or setMaximumValueCount is called first.
     */
    public void setDataSourceColumnPanel(DataSourceColumnDialog dataSource) {
        if(this.dataSourcePanel != dataSource) {
            Object oldValue = this.dataSourcePanel;
            this.dataSourcePanel = dataSource;
            firePropertyChange("dataSourcePanel", oldValue, dataSource);
            if( this.dataSourcePanel != null) {
               this.dataSourcePanel.setMaximumValueCount(maxValues);
            }
        }
    }

    /**
     * Builds the dialog once from the picker's current settings, including event handlers and the
     * AJAX controller URL. Handlers changed after creation are not copied to it.
     */
    private void initializeRFS() {
        if(this.dataSourcePanel == null) {
                DataSourceColumnDialog panel = new DataSourceColumnDialog(getUserContext(), getAllowedDataSources(), this.getAllowedColumnTypes(), this.getDataSources(), this);
                panel.setId(getId() + "_dialog");
                panel.setSelectionType(this.getSelectionType());
                panel.setDataSources(this.getDataSources());
                panel.setAllowMultipleDataSource(this.isAllowMultipleDataSource());
                // The caller id links the dialog back to this picker's id.
                panel.setCallerId(this.getId());
                panel.setOnBlur(this.getOnBlur());
                panel.setOnChange(this.getOnChange());
                panel.setOnFocus(this.getOnFocus());
                panel.setAJAXControllerURL(getAJAXControllerURL());
                setDataSourceColumnPanel(panel);
        }
    }

    public long getAllowedColumnTypes() {
        return allowedColumnTypes;
    }





    public boolean isAllowMultipleDataSource() {
        return allowMultipleDataSource;
    }


    public void setAllowMultipleDataSource(boolean allowMultipleDataSource) {
        this.allowMultipleDataSource = allowMultipleDataSource;
    }

    public SimpleTemplate getAjaxURLTemplate() {
        return ajaxURLTemplate;
    }

    public void setAjaxURLTemplate(SimpleTemplate ajaxURLTemplate) {
        this.ajaxURLTemplate = ajaxURLTemplate;
    }


    public String getOnBlur() {
        return onBlur;
    }


    public void setOnBlur(String onBlur) {
        this.onBlur = onBlur;
    }


    public String getOnChange() {
        return onChange;
    }


    public void setOnChange(String onChange) {
        this.onChange = onChange;
    }


    public String getOnFocus() {
        return onFocus;
    }


    public void setOnFocus(String onFocus) {
        this.onFocus = onFocus;
    }

    public int getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    public DataSourceInterface getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSourceInterface dataSource) {
        this.dataSource = dataSource;
    }

    public Object getInitialValue() {
        return this.initialValue;
    }

    public DataSourceInterface getDisplayedDataSource() {
        return this.displayedDataSource;
    }

    public void setInitialValue(Object initialValue) {
        // A null value clears the child: it sets null object data in single mode or installs a
        // fresh, empty two-column table in multiple mode. It returns before the assignment at the
        // end, so the previous initialValue is kept.
        if (initialValue == null) {
            if (this.getSelectionType() == DataSourceColumnPicker.SINGLE_SELECTION){
                BaseTransformation datasourceColumn = (BaseTransformation)this.getComponent(DATASOURCECOLUMN_CHOICEBOX);
                datasourceColumn.setObjectData(null);
            } else if( sourceComponent instanceof DataSourceColumnItemListManager) {
                ValueItemsToTableModelAdapter dsTableModel = new ValueItemsToTableModelAdapter(new ArrayList());
                List columns = new ArrayList();
                columns.add("LABEL");
                columns.add("VALUE");
                dsTableModel.setColumnName(RB.getStringResource(RB_KEY, "column.txt", getLocale()), 0);
                dsTableModel.setColumnName(RB.getStringResource(RB_KEY, "dataSource.txt", getLocale()), 1);
                dsTableModel.setColumns(columns);
                ((DataSourceColumnItemListManager)sourceComponent).setModel(dsTableModel);
            }
            return;   
        }
        // A List requires a multiple mode, because sourceComponent is cast to the item list
        // manager. Items that are not columns are skipped. Each kept item becomes a row labelled
        // with its column label and holding the column itself, and displayedDataSource ends as the
        // data source of the last such item.
        if(initialValue instanceof List) {
            Collection dsItems = new ArrayList();
            for(int i=0; i < ((List)initialValue).size(); i++) {
                Object item = ((List)initialValue).get(i);
                if(item instanceof DataSourceColumnInterface) {
                    this.displayedDataSource = ((DataSourceColumnInterface)item).getDataSource();
                    dsItems.add(new ValueItem(((DataSourceColumnInterface)item).getColumnLabel(),item));
                }
            }
            ValueItemsToTableModelAdapter dsTableModel = new ValueItemsToTableModelAdapter(dsItems);
            List columns = new ArrayList();
            columns.add("LABEL");
            columns.add("VALUE");
            dsTableModel.setColumnName(RB.getStringResource(RB_KEY, "column.txt", getLocale()), 0);
            dsTableModel.setColumnName(RB.getStringResource(RB_KEY, "dataSource.txt", getLocale()), 1);
            dsTableModel.setColumns(columns);
            TableView tv = (TableView)((DataSourceColumnItemListManager)sourceComponent).getComponent("ITEMLISTMANAGER_TABLE");
            ((DataSourceColumnItemListManager)sourceComponent).setModel(dsTableModel);
            // The new model is set on both the manager and its table.
            tv.setModel(dsTableModel);
        } else
        if(initialValue instanceof DataSourceColumnInterface) {
            DataSourceColumnInterface dsc = (DataSourceColumnInterface)initialValue;
            if (this.getSelectionType() == DataSourceColumnPicker.SINGLE_SELECTION){
                BaseTransformation datasourceColumn = (BaseTransformation)this.getComponent(DATASOURCECOLUMN_CHOICEBOX);
                if(datasourceColumn instanceof ChoiceBox) {
                    ChoiceBox cb = (ChoiceBox)datasourceColumn;
                    // With no data source list, the choice box gets a blank first entry and the
                    // given column, selected at index 1. A ValuePicker child only receives the
                    // object data below.
                    if(this.getDataSources() == null || this.getDataSources().isEmpty()) {
                        DefaultComboBoxModel choiceModel = new DefaultComboBoxModel();
                        choiceModel.addElement(new ValueItem("", null));
                        choiceModel.addElement(new ValueItem(dsc.getColumnLabel(),dsc));
                        cb.setModel(choiceModel);
                        try {
                            cb.setSelectedIndex(1);
                        } catch(IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                datasourceColumn.setObjectData(dsc);
            }

        }
        this.initialValue = initialValue;
    }

    public BaseTransformation getSourceComponent() {
        return sourceComponent;
    }

    public void cleanup(HttpServletRequest request) {
        cleanup(request.getSession());
    }

    public void cleanup(HttpSession session) {
        // The dialog, if one exists, is cleaned up after the base class.
        super.cleanup(session);
        if(this.getDataSourceColumnPanel() != null)
            this.getDataSourceColumnPanel().cleanup(session); 
    }

    //Requires a list of datasources to create the value provider adapter
    private class DataSourceValueProviderAdapter extends ValueProviderAdapter {
        public DataSourceValueProviderAdapter(long allowedDataSources, long allowedColumnTypes, List dataSources) {
            super(allowedDataSources, allowedColumnTypes, dataSources);
        }

        /**
         * With exactly one provider, a failure sets both warning fields and returns an empty list,
         * which write turns into the disabled display. With several providers, a failing one only
         * sets warningMessage and is skipped, so the others still contribute, and a later failure
         * overwrites an earlier message. Results pass through filterColumns and are cached in
         * values.
         */
        public Object getValues(Locale locale) throws ValueProviderException {
            if(this.valueProviders != null) {
                if(this.valueProviders.size() == 1) {
                    List values = null;
                    try {
                        values = (List)((ValueProviderInterface)valueProviders.get(0)).getValues(locale);
                        values = (List)filterColumns(values);
                    } catch (Exception ex){
                        DataSourceColumnPicker.this.warningMessage = ex.getLocalizedMessage();
                        DataSourceColumnPicker.this.errorState = true;
                        return Collections.EMPTY_LIST;
                    }
                    this.values = values;
                    return values;
                } else {
                    List allValues = new ArrayList();
                    for(Iterator iter = valueProviders.iterator(); iter.hasNext();) {
                        ValueProviderInterface provider = (ValueProviderInterface)iter.next();
                        Collection values = null;
                        try {
                            values = (Collection)provider.getValues(locale);
                        }catch (Exception ex) {
                            DataSourceColumnPicker.this.warningMessage = ex.getLocalizedMessage();
                        }
                        if(values != null) {
                            values = filterColumns(values);
                            allValues.addAll(values);
                        }
                    }
                    this.values = allValues;
                    return allValues;
                }
            }
            return Collections.EMPTY_LIST;
        }
    }
}
