package com.ralnoro.servlet.tbeans.tableview.ajax;

import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

/**
 * The answer to an AJAX call: pieces of markup, each with a property (such as the id of the page
 * element that takes it), sent as
 * <code>&lt;ajax-packet&gt;&lt;item name="value"&gt;&lt;![CDATA[content]]&gt;&lt;/item&gt;...&lt;/ajax-packet&gt;</code>.
 */
public class AJAXPacket
{
    /**
     * Each item is {content, name, value}, written in the order added.
     */
    private final List items = new ArrayList();

    /** Adds the content with the property name = value; returns this packet. */
    public AJAXPacket add(String content, String name, String value)
    {
        items.add(new String[] {content, name, value});
        return this;
    }

    /** Writes the packet as the XML answer of the response. */
    public void send(HttpServletResponse response) throws IOException
    {
        response.setContentType("text/xml");
        PrintWriter out = response.getWriter();
        out.print("<ajax-packet>");
        for (int i = 0; i < items.size(); i++) {
            String[] item = (String[])items.get(i);
            // The name is written as the attribute name unescaped, so it must be a valid XML name.
            // A "]]>" in the content would end the CDATA section, so it is split: "a]]>b" becomes
            // sections "a]]" and ">b".
            out.print("<item " + item[1] + "=\"" + Strings.quoteForXML(item[2]) + "\"><![CDATA["
                + item[0].replace("]]>", "]]]]><![CDATA[>") + "]]></item>");
        }
        out.print("</ajax-packet>");
        out.flush();
    }
}
