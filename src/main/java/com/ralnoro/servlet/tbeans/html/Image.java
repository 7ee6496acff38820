package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.util.Strings;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An image that can act as a button. The picture is given as a URL or as a theme image key, with
 * another key for the disabled state, resolved under the image location. With an onclick script
 * an enabled image is written inside a link, id &lt;id&gt;_button, that runs the script; a
 * disabled one runs nothing.
 */
@SASScope("ALL")
public class Image extends com.ralnoro.servlet.tbeans.form.html.Image
{
    private String imageKey;
    private String disabledImageKey;
    private String imageLocation;

    public Image()
    {
        this(Util.getName("Image"), null);
    }

    public Image(String id, String image)
    {
        super(id, image);
    }

    public String getImageKey() { return imageKey; }
    public void setImageKey(String key) { imageKey = key; }
    public String getDisabledImageKey() { return disabledImageKey; }
    public void setDisabledImageKey(String key) { disabledImageKey = key; }
    /** The URL folder of the image keys' files, or null for the web application's image location. */
    public String getImageLocation() { return imageLocation; }
    public void setImageLocation(String location) { imageLocation = location; }

    public void write(PrintWriter out) throws IOException
    {
        // An image key takes precedence over an image URL: on every write the image is reset to
        // the key's URI under imageLocation.
        if (imageKey != null)
        {
            // A disabled image uses disabledImageKey when one is set, else the normal key.
            String key = !isEnabled() && disabledImageKey != null ? disabledImageKey : imageKey;
            setImage(ComponentPropertyManager.getInstance(getRequest()).getImageURI(key, imageLocation));
        }
        String onClick = getOnClick();
        // The link is written only when the image is visible and enabled and has a non-empty
        // onclick. A disabled image gets no link and so runs no script.
        boolean link = isVisible() && isEnabled() && onClick != null && onClick.length() > 0;
        if (link)
        {
            out.print("<a id=\"" + Strings.quoteForXML(getId() + "_button") + "\" href=\"#\" onclick=\""
                + Strings.quoteForXML(onClick) + "; return false;\">");
        }
        // The script runs from the link, never from the image itself.
        setOnClick(null);
        super.write(out);
        // The script is restored so that later writes see it, whether or not a link was written.
        setOnClick(onClick);
        if (link)
        {
            out.print("</a>");
        }
    }
}
