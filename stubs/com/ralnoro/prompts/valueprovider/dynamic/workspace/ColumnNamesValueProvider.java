// Stand-in for the prompt framework's workspace value providers: the columns of a workspace table, read through a data provider.
package com.ralnoro.prompts.valueprovider.dynamic.workspace;

import com.ralnoro.models.datasources.DataSourceColumnInterface;
import com.ralnoro.prompts.DataProviderInterface;
import com.ralnoro.prompts.valueprovider.dynamic.DataProvider;
import com.ralnoro.storage.exception.ServerConnectionException;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Provides the columns of the table at a location as ValueItems, each labeled with the column's
 * label and holding the DataSourceColumnInterface.
 */
public class ColumnNamesValueProvider implements ValueProviderInterface {

    private final String tableLocation;
    private boolean valueDisplayed;
    private DataProviderInterface dataProvider;

    public ColumnNamesValueProvider(String tableLocation) {
        this.tableLocation = tableLocation;
    }

    public void setDataProvider(DataProviderInterface dataProvider) {
        this.dataProvider = dataProvider;
    }

    public void setValueDisplayed(boolean valueDisplayed) {
        this.valueDisplayed = valueDisplayed;
    }

    public boolean isValueDisplayed() {
        return valueDisplayed;
    }

    /** Fails when there is no data provider or it cannot connect. */
    public Object getValues(Locale locale) throws ValueProviderException {
        return getColumnValues(dataProvider, tableLocation);
    }

    /** The columns of the data source at the location, read through the data provider, as ValueItems. */
    public static List getColumnValues(DataProviderInterface dataProvider, String location) throws ValueProviderException {
        if (!(dataProvider instanceof DataProvider)) {
            throw new ValueProviderException("No data provider to read " + location);
        }
        try {
            List columns = ((DataProvider) dataProvider).getColumns(location);
            List values = new ArrayList();
            for (int i = 0; i < columns.size(); i++) {
                DataSourceColumnInterface column = (DataSourceColumnInterface) columns.get(i);
                values.add(new ValueItem(column.getColumnLabel(), column));
            }
            return values;
        } catch (ServerConnectionException e) {
            throw new ValueProviderException(e.getMessage());
        }
    }
}
