package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.actionprovider.HttpActionProviderInterface;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An HTML label: writes its text in a label element that carries its id, the id of the element it
 * is for, its style and its custom attributes; with a URL set the text is a link to it. A
 * composite hands its action provider on to its labels with its other components.
 */
@SASScope("ALL")
public class Label extends BaseLabel implements HttpActionProviderInterface
{
    private String url;
    private HttpActionProvider actionProvider;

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
        // For example, a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. Single quotes are left as
        // they are.
        return Strings.replace(text, new char[] {'&', '<', '>', '"'}, new String[] {"&amp;", "&lt;", "&gt;", "&quot;"});
    }

    public HttpActionProvider getActionProvider()
    {
        return actionProvider;
    }

    public void setActionProvider(HttpActionProvider actionProvider)
    {
        this.actionProvider = actionProvider;
    }

    /** The address the text links to; null writes plain text. */
    public void setURL(String url)
    {
        this.url = url;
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
            // The tag is left open so that the base can add its attributes; it is closed by the
            // ">" written below.
            out.print(sb.toString());
            // custom attributes, style and class of the base
            super.write(out);
            String text = getText();
            // A null text writes getNullTextString unencoded. Any other text is encoded only when
            // isEncodeText is set.
            text = text == null ? getNullTextString() : isEncodeText() ? doEncodeText(text) : text;
            if (url != null)
                text = "<a href=\"" + doEncodeText(url) + "\">" + text + "</a>";
            out.print(">" + text + "</label>");
        }
        // Resources are released whether or not the label is visible.
        cleanUpResources();
    }
}
