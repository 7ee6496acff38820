// Stand-in for the prompt framework: a prompt choosing columns of data sources.
package com.ralnoro.prompts.definitions;

import com.ralnoro.storage.valueprovider.ValueProviderInterface;

/**
 * Chooses among the columns of data sources, which its value provider lists.
 */
public class DataSourceColumnDefinition extends SelectableDefinition {

    public DataSourceColumnDefinition(String name, String label, ValueProviderInterface columns, int selectionType) {
        super(name, label, columns, selectionType);
    }
}
