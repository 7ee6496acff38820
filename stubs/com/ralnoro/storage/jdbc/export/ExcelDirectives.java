// Stand-in for the relational data access layer's Excel export: the Excel markup for one cell.
package com.ralnoro.storage.jdbc.export;

import java.util.ArrayList;
import java.util.List;

/**
 * The Excel markup of a cell: attributes for its td tag (such as x:num="45292") and a style
 * declaration with its number format (mso-number-format), empty when there is none.
 */
public class ExcelDirectives
{
    private final List xmlDirectives = new ArrayList();
    private String formatDirective = "";

    /** The attributes, each starting with a space; the list can be added to. */
    public List getXmlDirectives()
    {
        return xmlDirectives;
    }

    public String getFormatDirective()
    {
        return formatDirective;
    }

    public void setFormatDirective(String formatDirective)
    {
        this.formatDirective = formatDirective;
    }
}
