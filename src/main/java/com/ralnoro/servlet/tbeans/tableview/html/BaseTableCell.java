package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.TransformationInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.html.Label;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An HTML table cell: a td element, or th for a header cell, with its spans, size, alignment
 * (SwingConstants codes; 99 writes none), wrapping, colour, header ids and style, holding the
 * component that writes its contents.
 */
public abstract class BaseTableCell extends BaseTransformation implements StyleInterface
{
    private boolean header;
    private int colSpan = 1;
    private int rowSpan = 1;
    private int width;
    private int widthPercentage;
    private int height;
    private int heightPercentage;
    private int horizontalAlignment = 99;
    private int verticalAlignment = 99;
    private boolean noWrap;
    private String bgColor;
    private String headers;
    private StyleInfo styleInfo;
    private String styleClassPrefix;

    /** Writes the cell holding an anchor of the name, when given, and then the component. */
    protected void writeCell(PrintWriter out, AbstractBaseTableView table, String anchorName, TransformationInterface contents) throws IOException
    {
        // The same tag name closes the cell, so a header cell ends with th.
        String tag = header ? "th" : "td";
        StringBuffer sb = new StringBuffer("<").append(tag);
        // attribute skips null and empty values, so settings that are not set write nothing.
        attribute(sb, "id", getId());
        // A span of 1, the default, is left out, as is any span below 1.
        if (colSpan > 1)
        {
            attribute(sb, "colspan", String.valueOf(colSpan));
        }
        if (rowSpan > 1)
        {
            attribute(sb, "rowspan", String.valueOf(rowSpan));
        }
        // A percentage above 0 wins over pixels: widthPercentage 50 with width 200 writes
        // width="50%". Both 0 writes no attribute.
        attribute(sb, "width", widthPercentage > 0 ? widthPercentage + "%" : width > 0 ? String.valueOf(width) : null);
        attribute(sb, "height", heightPercentage > 0 ? heightPercentage + "%" : height > 0 ? String.valueOf(height) : null);
        // The default 99 matches none of the codes, so no align or valign is written until a known
        // code is set.
        attribute(sb, "align", horizontalAlignment == 0 ? "center" : horizontalAlignment == 2 ? "left" : horizontalAlignment == 4 ? "right" : null);
        attribute(sb, "valign", verticalAlignment == 0 ? "middle" : verticalAlignment == 1 ? "top" : verticalAlignment == 3 ? "bottom" : null);
        attribute(sb, "nowrap", noWrap ? "nowrap" : null);
        attribute(sb, "bgcolor", bgColor);
        attribute(sb, "headers", headers);
        // A style info writes its own attributes, given the prefix; without one the prefix alone
        // becomes the class.
        if (styleInfo != null)
        {
            styleInfo.write(sb, styleClassPrefix);
        }
        else
        {
            attribute(sb, "class", styleClassPrefix);
        }
        out.print(sb.toString());
        // custom attributes, style and class set on the transformation itself
        super.write(out);
        // The start tag is closed only after the transformation's own attributes, so they land
        // inside it.
        out.print(">");
        if (anchorName != null)
        {
            out.print("<a name=\"" + Label.doEncodeText(anchorName) + "\"></a>");
        }
        if (contents != null)
        {
            // The contents get the table's request and response, or the cell's own when no table
            // is given, before they are written.
            contents.setRequest(table == null ? getRequest() : table.getRequest());
            contents.setResponse(table == null ? getResponse() : table.getResponse());
            contents.write(out);
        }
        out.println("</" + tag + ">");
    }

    private static void attribute(StringBuffer sb, String name, String value)
    {
        if (value != null && value.length() > 0)
        {
            // Values are encoded with Label.doEncodeText before they go between the quotes.
            sb.append(' ').append(name).append("=\"").append(Label.doEncodeText(value)).append('"');
        }
    }

    public boolean isHeader()
    {
        return header;
    }

    /** Whether the cell is written as th. */
    public void setHeader(boolean header)
    {
        this.header = header;
    }

    public int getColSpan()
    {
        return colSpan;
    }

    public void setColSpan(int colSpan)
    {
        this.colSpan = colSpan;
    }

    public void setRowSpan(int rowSpan)
    {
        this.rowSpan = rowSpan;
    }

    /** The width in pixels; 0 writes none. */
    public int getWidth()
    {
        return width;
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    /** The width in percent of the table; when above 0 it is written instead of the pixels. */
    public void setWidthPercentage(int percentage)
    {
        widthPercentage = percentage;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    public void setHeightPercentage(int percentage)
    {
        heightPercentage = percentage;
    }

    /** 2 left, 0 center, 4 right; other codes write no alignment. */
    public void setHorizontalAlignment(int alignment)
    {
        horizontalAlignment = alignment;
    }

    /** 1 top, 0 middle, 3 bottom; other codes write no alignment. */
    public void setVerticalAlignment(int alignment)
    {
        verticalAlignment = alignment;
    }

    public void setNoWrap(boolean noWrap)
    {
        this.noWrap = noWrap;
    }

    public void setBgColor(String color)
    {
        bgColor = color;
    }

    /** The ids of the header cells of this cell, separated by spaces. */
    public void setHeaders(String headers)
    {
        this.headers = headers;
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
}
