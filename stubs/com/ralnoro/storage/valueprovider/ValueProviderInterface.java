// Stand-in for the value provider service: a source of the values a user chooses from.
package com.ralnoro.storage.valueprovider;

import java.util.Locale;

/**
 * Provides the values to choose from: a List of ValueItems, or a TreeModel for values that form
 * a hierarchy.
 */
public interface ValueProviderInterface {

    Object getValues(Locale locale) throws ValueProviderException;

    /** Whether a value is shown beside its label. */
    boolean isValueDisplayed();
}
