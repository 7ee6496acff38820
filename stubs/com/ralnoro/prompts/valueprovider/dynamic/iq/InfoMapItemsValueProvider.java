// Stand-in for the prompt framework's information map value providers: the data items of an information map, read through a data provider.
package com.ralnoro.prompts.valueprovider.dynamic.iq;

import com.ralnoro.prompts.DataProviderInterface;
import com.ralnoro.prompts.valueprovider.dynamic.workspace.ColumnNamesValueProvider;
import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;

import java.util.Locale;

/**
 * Provides the data items of the information map at a URL as ValueItems, each labeled with the
 * item's label and holding it as a DataSourceColumnInterface.
 */
public class InfoMapItemsValueProvider implements ValueProviderInterface {

    private String infoMapUrl;
    private boolean olap;
    private boolean valueDisplayed;
    private DataProviderInterface dataProvider;

    public void setInfoMapUrl(String infoMapUrl) {
        this.infoMapUrl = infoMapUrl;
    }

    /** Whether the map is read as an OLAP map; the stand-in reads both kinds alike. */
    public void setIsOLAP(boolean olap) {
        this.olap = olap;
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

    public Object getValues(Locale locale) throws ValueProviderException {
        return ColumnNamesValueProvider.getColumnValues(dataProvider, infoMapUrl);
    }
}
