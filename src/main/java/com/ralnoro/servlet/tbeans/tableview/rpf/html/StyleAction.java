package com.ralnoro.servlet.tbeans.tableview.rpf.html;

import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.servlet.tbeans.StyleInfo;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A rule action that styles the cell it is applied to. Its attributes are CSS properties by name
 * (such as "BACKGROUND-COLOR"), and "CLASSID" names a style class.
 */
public class StyleAction implements ActionInterface
{
    /**
     * A LinkedHashMap keeps the order in which names were first set, so the style lists properties
     * in that order. Setting a name again replaces its value but keeps its place.
     */
    private Map attributes = new LinkedHashMap();

    /** Sets a CSS property, or the style class under "CLASSID". */
    public void setActionAttribute(String name, String value)
    {
        attributes.put(name, value);
    }

    /** The attributes by name, in the order they were first set. */
    public Map getActionAttributes()
    {
        return attributes;
    }

    /** The attributes as a style: "CLASSID" as the class, the others as "NAME: value;" pairs. */
    public StyleInfo getStyleInfo()
    {
        // The class is null when "CLASSID" was never set.
        StyleInfo styleInfo = new StyleInfo((String)attributes.get("CLASSID"));
        StringBuffer style = new StringBuffer();
        for (Iterator i = attributes.entrySet().iterator(); i.hasNext();)
        {
            Map.Entry entry = (Map.Entry)i.next();
            String value = (String)entry.getValue();
            // properties without a value are left out
            if (!"CLASSID".equals(entry.getKey()) && value != null && value.length() > 0)
                style.append(entry.getKey()).append(": ").append(value).append(";");
        }
        // With no non-empty property the style stays unset. For example, BACKGROUND-COLOR=red,
        // CLASSID=x, COLOR="" gives class x and style "BACKGROUND-COLOR: red;".
        if (style.length() > 0)
            styleInfo.setStyle(style.toString());
        return styleInfo;
    }
}
