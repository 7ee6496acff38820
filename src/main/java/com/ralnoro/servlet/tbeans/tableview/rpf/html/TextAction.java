package com.ralnoro.servlet.tbeans.tableview.rpf.html;

import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;
import com.ralnoro.servlet.tbeans.tableview.rpf.LocationInterface;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A rule action that shows a text in its own style in the cell it is applied to, left or right of
 * the value or in place of it.
 */
public class TextAction extends BaseTransformation implements ActionInterface, LocationInterface, StyleInterface
{
    private String text;
    private StyleInfo styleInfo;
    /**
     * The location defaults to RIGHT, so a text with no location set goes right of the value.
     */
    private ActionLocation location = ActionLocation.RIGHT;

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    public ActionLocation getLocation()
    {
        return location;
    }

    public void setLocation(ActionLocation location)
    {
        this.location = location;
    }

    public StyleInfo getStyleInfo()
    {
        return styleInfo;
    }

    public void setStyleInfo(StyleInfo styleInfo)
    {
        this.styleInfo = styleInfo;
    }

    /** Writes the encoded text in a span with the text's style. */
    public void write(PrintWriter out) throws IOException
    {
        // Nothing is written when the action is hidden or its text is null. An empty text still
        // writes an empty span.
        if (isVisible() && text != null)
        {
            StringBuffer sb = new StringBuffer("<span");
            // The text's own style goes into the tag first. Without one, the span carries only the
            // base attributes.
            if (styleInfo != null)
                styleInfo.write(sb, null);
            out.print(sb.toString());
            // The base attributes must follow the style and come before ">". The text is encoded
            // before it goes into the page.
            super.write(out);
            out.print(">" + Label.doEncodeText(text) + "</span>");
        }
    }
}
