package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An HTML label: writes its text in a label element that carries its id, the id of the element it
 * is for, its style and its custom attributes.
 */
@SASScope("ALL")
public class Label extends BaseLabel
{
    public Label()
    {
        super();
    }

    public Label(String text)
    {
        super(text);
    }

    /** The text with the HTML special characters replaced by entities. */
    public static String doEncodeText(String text)
    {
        return Strings.replace(text, new char[] {'&', '<', '>', '"'}, new String[] {"&amp;", "&lt;", "&gt;", "&quot;"});
    }

    public void write(PrintWriter out) throws IOException
    {
        if (isVisible())
        {
            StringBuffer sb = new StringBuffer("<label");
            if (getId() != null)
                sb.append(" id=\"").append(getId()).append("\"");
            if (getFor() != null)
                sb.append(" for=\"").append(getFor()).append("\"");
            if (getStyleInfo() != null)
                getStyleInfo().write(sb, null);
            out.print(sb.toString());
            // custom attributes, style and class of the base
            super.write(out);
            String text = getText();
            out.print(">" + (text == null ? getNullTextString() : isEncodeText() ? doEncodeText(text) : text) + "</label>");
        }
        cleanUpResources();
    }
}
