// Stand-in for the OLAP query engine: the data set the OLAP views show.
package com.ralnoro.storage.olap;

import java.util.Locale;

public interface OLAPDataSetInterface extends ResultSetInterface {

    /**
     * Sets the locale the formatted cells are written in.
     */
    void setLocale(Locale locale) throws OLAPException;
}
