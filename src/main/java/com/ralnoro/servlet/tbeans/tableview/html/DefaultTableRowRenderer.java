package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableRowRenderer;

import java.io.PrintWriter;
import java.util.Locale;

/**
 * Writes the tr element of a table row with its style.
 */
public class DefaultTableRowRenderer implements TableRowRenderer, StyleInterface
{
    private StyleInfo styleInfo;
    private String styleClassPrefix;

    public void writeBeginRow(BaseTableView table, PrintWriter out)
    {
        // The tag is built in a buffer so it goes out as one line.
        StringBuffer sb = new StringBuffer("<tr");
        if (styleInfo != null)
        {
            // The prefix goes to the style as it writes its attributes; without a style the row is
            // a bare tr.
            styleInfo.write(sb, styleClassPrefix);
        }
        out.println(sb.append(">").toString());
    }

    public void writeEndRow(BaseTableView table, PrintWriter out)
    {
        out.println("</tr>");
    }

    public StyleInfo getStyleInfo()
    {
        return styleInfo;
    }

    public void setStyleInfo(StyleInfo styleInfo)
    {
        this.styleInfo = styleInfo;
    }

    /** A class written before the class of the style. */
    public void setStyleClassPrefix(String prefix)
    {
        styleClassPrefix = prefix;
    }

    /** Nothing to do: a row start and end hold no localized text. */
    public void setLocale(Locale locale)
    {
    }
}
