// Stand-in for the prompt framework: a cache of the values a query returned, kept for the view that asked.
package com.ralnoro.prompts;

/**
 * Keeps the values read for a query so a view asking again does not read them twice.
 */
public interface ViewQueryCacheInterface {

    /** The values cached for the query, or null. */
    Object getValues(Object query);

    void putValues(Object query, Object values);
}
