// Stand-in for the value provider service: a provider whose values can be searched.
package com.ralnoro.storage.valueprovider;

import java.util.List;
import java.util.Locale;

/**
 * A value provider that finds its values by text.
 */
public interface ListSearchInterface {

    boolean isSearchable() throws ValueProviderException;

    /** The ValueItems whose labels contain the text, ignoring case. */
    List search(String text, Locale locale) throws ValueProviderException;
}
