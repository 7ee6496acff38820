// Stand-in for the prompt framework: a value provider whose values are read when asked, as a list or a tree.
package com.ralnoro.prompts;

import com.ralnoro.storage.valueprovider.ValueProviderException;
import com.ralnoro.storage.valueprovider.ValueProviderInterface;
import com.ralnoro.storage.valueprovider.ValueType;

import java.util.Locale;

/**
 * A provider that reads its values on each request, in the form asked for: a List of ValueItems
 * for ValueType.LIST, a TreeModel for ValueType.TREE.
 */
public interface DynamicValueProviderInterface extends ValueProviderInterface {

    Object getValues(Locale locale, ValueType type) throws ValueProviderException;
}
