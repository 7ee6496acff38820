package com.ralnoro.servlet.tbeans.tableview.rpf.html;

import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;
import com.ralnoro.servlet.tbeans.tableview.rpf.LocationInterface;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A rule action that shows an image in the cell it is applied to, left or right of the value or
 * in place of it.
 */
public class ImageAction extends BaseTransformation implements ActionInterface, LocationInterface
{
    private String image;
    /**
     * The location defaults to RIGHT, so an action with no location set shows its image right of
     * the value.
     */
    private ActionLocation location = ActionLocation.RIGHT;

    /** The URL of the image. */
    public String getImage()
    {
        return image;
    }

    public void setImage(String image)
    {
        this.image = image;
    }

    public ActionLocation getLocation()
    {
        return location;
    }

    public void setLocation(ActionLocation location)
    {
        this.location = location;
    }

    /** Writes the img tag with the custom attributes, style and class. */
    public void write(PrintWriter out) throws IOException
    {
        // Nothing is written when the action is hidden or has no image, so the cell then shows
        // only its value.
        if (isVisible() && image != null)
        {
            out.print("<img src=\"" + Label.doEncodeText(image) + "\" alt=\"\" border=\"0\"");
            // The base attributes must be written between src and the closing bracket, so this
            // call has to stay before ">".
            super.write(out);
            out.print(">");
        }
    }
}
