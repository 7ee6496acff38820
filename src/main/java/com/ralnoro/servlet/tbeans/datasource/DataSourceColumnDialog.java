/*
 * Builds the column-choosing dialog over a list of data sources. The constructor stores the type
 * masks and the sources, and registers a label, a list box and the OK and Cancel buttons. Each
 * write refills the list box from getColumns, writes the template, and then writes a script that
 * creates the client object. getColumns reads the chosen items from the table model, builds a
 * value provider for each data source of type 1 or 4, and filters each provider's values through a
 * ValueProviderAdapter. A provider failure is kept and shown as an alert by the write that caused
 * it.
 */
package com.ralnoro.servlet.tbeans.datasource;

import com.ralnoro.models.datasources.DataSourceColumnInterface;
import com.ralnoro.models.datasources.DataSourceInterface;
import com.ralnoro.prompts.valueprovider.dynamic.iq.InfoMapItemsValueProvider;
import com.ralnoro.prompts.valueprovider.dynamic.workspace.ColumnNamesValueProvider;
import com.ralnoro.services.user.UserContextInterface;
import com.ralnoro.servlet.tbeans.form.html.ListBoxView;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.ValueItem;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultListModel;
import javax.swing.table.TableModel;

/**
 * The dialog of a DataSourceColumnPicker: lists the columns of its data sources that the allowed
 * data source and column types admit, for choosing one or (in multiple selection) several, with
 * OK and Cancel buttons calling the client object "&lt;id&gt;_Obj". In multiple selection the
 * dialog is given the table model of the chosen columns: those are not offered again and, unless
 * several data sources are allowed, only columns of their data source are offered. The
 * "Data_Source_Column_Dialog" template lays it out.
 */
public class DataSourceColumnDialog extends BaseDataSourceDialog {

    private static final long serialVersionUID = 1L;

    public static final String RB_KEY = "DataSourceColumnDialog.";

    private final long allowedColumnTypes;

    private long allowedDataSources;

    private List dataSources;

    /**
     * write turns on multiple selection in the list box for any value other than SINGLE_SELECTION.
     */
    private int selectionType = DataSourceColumnPicker.SINGLE_SELECTION;

    private boolean allowMultipleDataSource = true;

    /**
     * Goes unchanged both to the list box's selection limit and to the third argument of the
     * client object's constructor.
     */
    private int maxValues = -1;

    private TableModel model;

    /**
     * Set by getColumns when a provider fails. A later failure in the same pass overwrites an
     * earlier one, so only the last failure is shown.
     */
    private String warningMessage;

    static {
        // Registers the alias that write uses to include this dialog's script.
        JavaScriptIncludeHandler.addAlias(DataSourceColumnDialog.class, "DATASOURCECOLUMNDIALOG");
    }

    public DataSourceColumnDialog(UserContextInterface userContext, long allowedDataSources, long allowedColumnTypes, List dataSources,
            DataSourceColumnPicker picker) {
        super(userContext, "dscDialog", "Data_Source_Column_Dialog", RB_KEY);
        this.allowedDataSources = allowedDataSources;
        this.allowedColumnTypes = allowedColumnTypes;
        this.dataSources = dataSources;
        // Names "model" as the object data property; getModel and setModel expose it.
        setObjectDataProperty("model");
        setComponent("DSCD_COLUMNS_LABEL", new Label());
        setComponent("DSCD_COLUMNS_LIST", new ListBoxView());
        // The base setLocaleDependentProperties casts and labels both buttons, so they must be
        // registered here; otherwise it would get null buttons.
        addButtons();
    }

    protected void setLocaleDependentProperties(Locale locale) {
        super.setLocaleDependentProperties(locale);
        ((Label) getComponent("DSCD_COLUMNS_LABEL")).setText(RB.getStringResource(RB_KEY, "columns.txt", locale));
    }

    /**
     * The columns offered: those of every data source (workspace tables, type 1, and information
     * maps, type 4) that the type masks admit, less the chosen ones. A data source that cannot be
     * read is left out and its failure kept for the warning.
     */
    protected List getColumns() {
        List chosen = new ArrayList();
        // A null model means nothing is chosen. Column 0 of each row holds a chosen item, and a
        // ValueItem there is unwrapped so it can be compared with the column values returned by
        // the providers.
        for (int row = 0; model != null && row < model.getRowCount(); row++) {
            Object value = model.getValueAt(row, 0);
            chosen.add(value instanceof ValueItem ? ((ValueItem) value).getValue() : value);
        }
        // Limits the offer to one source only when several sources are not allowed and the first
        // chosen item is a column. For example, with allowMultipleDataSource false and row 0
        // holding a column of source A, only columns of A pass the filter below.
        DataSourceInterface chosenSource = chosen.isEmpty() || allowMultipleDataSource || !(chosen.get(0) instanceof DataSourceColumnInterface)
                ? null : ((DataSourceColumnInterface) chosen.get(0)).getDataSource();
        List providers = new ArrayList();
        for (int i = 0; dataSources != null && i < dataSources.size(); i++) {
            DataSourceInterface dataSource = (DataSourceInterface) dataSources.get(i);
            // Type 1 gets a workspace column-name provider and type 4 an information map provider.
            // Sources of any other type get no provider and offer no columns.
            if (dataSource.getDataSourceType() == 1L) {
                ColumnNamesValueProvider provider = new ColumnNamesValueProvider(dataSource.getDataSourceLocation());
                provider.setDataProvider(dataProvider);
                providers.add(provider);
            } else if (dataSource.getDataSourceType() == 4L) {
                InfoMapItemsValueProvider provider = new InfoMapItemsValueProvider();
                provider.setInfoMapUrl(dataSource.getDataSourceLocation());
                provider.setDataProvider(dataProvider);
                providers.add(provider);
            }
        }
        List columns = new ArrayList();
        for (int i = 0; i < providers.size(); i++) {
            // Each provider gets a new adapter carrying the masks and the whole data source list,
            // which do the type filtering.
            ValueProviderAdapter adapter = new ValueProviderAdapter(allowedDataSources, allowedColumnTypes, dataSources);
            adapter.setValueProvider((ValueProviderInterface) providers.get(i));
            try {
                List values = (List) adapter.getValues(getLocale());
                for (int j = 0; j < values.size(); j++) {
                    DataSourceColumnInterface column = (DataSourceColumnInterface) ((ValueItem) values.get(j)).getValue();
                    // Chosen columns are matched with equals, so a column already in the table is
                    // not offered twice.
                    if (!chosen.contains(column) && (chosenSource == null || chosenSource.equals(column.getDataSource()))) {
                        columns.add(values.get(j));
                    }
                }
            } catch (ValueProviderException e) {
                // The failing source's columns are left out, and the loop goes on with the
                // remaining providers.
                warningMessage = e.getLocalizedMessage();
            }
        }
        return columns;
    }

    public void write(PrintWriter out) throws IOException {
        if (!isVisible()) {
            // A hidden dialog writes nothing but still releases its resources.
            cleanUpResources();
            return;
        }
        DefaultListModel listModel = new DefaultListModel();
        List columns = getColumns();
        for (int i = 0; i < columns.size(); i++) {
            listModel.addElement(columns.get(i));
        }
        ListBoxView list = (ListBoxView) getComponent("DSCD_COLUMNS_LIST");
        list.setModel(listModel);
        list.setMultipleSelections(selectionType != DataSourceColumnPicker.SINGLE_SELECTION);
        list.setMaximumNumberOfSelections(maxValues);
        JavaScriptIncludeHandler.writeIncludes(out, "DATASOURCECOLUMNDIALOG", getRequest());
        writeTemplate(this, null, out);
        String jsObj = getId() + "_Obj";
        out.println(JavaScriptIncludeHandler.getStartScript());
        // The client object gets the dialog id, the list box id and the selection limit.
        out.println(jsObj + " = new sas_DataSourceColumnDialog('" + getId() + "', '" + list.getId() + "', " + maxValues + ");");
        writeCallerProperties(out, jsObj);
        if (warningMessage != null) {
            out.println("alert(\"" + Strings.escapeForJavaScript(warningMessage) + "\");");
            // Cleared once written, so the same failure raises only one alert.
            warningMessage = null;
        }
        out.println(JavaScriptIncludeHandler.getEndScript(null));
        cleanUpResources();
    }

    /** The table model of the chosen columns (multiple selection). */
    public TableModel getModel() {
        return model;
    }

    public void setModel(TableModel model) {
        this.model = model;
    }

    public int getSelectionType() {
        return selectionType;
    }

    public void setSelectionType(int selectionType) {
        this.selectionType = selectionType;
    }

    public void setDataSources(List dataSources) {
        this.dataSources = dataSources;
    }

    public void setAllowedDataSources(long allowedDataSources) {
        this.allowedDataSources = allowedDataSources;
    }

    public void setAllowMultipleDataSource(boolean allowMultipleDataSource) {
        this.allowMultipleDataSource = allowMultipleDataSource;
    }

    /** The most columns that can be chosen; -1 for no limit. */
    public void setMaximumValueCount(int maxValues) {
        this.maxValues = maxValues;
    }

}
