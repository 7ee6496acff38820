package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.util.gtk.gl.JLegend;
import com.ralnoro.graphics.util.gtk.gl.Legend;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.html.Label;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * The legend of a table whose cells are coloured by value: the legend drawn by the legend
 * component at the set size, written as an image inside the page. Its alternate text is the
 * legend's title and labels.
 */
@SASScope("ALL")
public class TableLegend extends BaseTransformation
{
    private final JLegend component;
    private Legend legend;
    /**
     * By default the legend is drawn 300 by 60 pixels.
     */
    private int width = 300;
    private int height = 60;

    public TableLegend(JLegend component)
    {
        this.component = component;
    }

    public Legend getLegend() { return legend; }

    public void setLegend(Legend legend) { this.legend = legend; }

    public void setWidth(int width) { this.width = width; }

    public void setHeight(int height) { this.height = height; }

    /** Writes nothing when invisible or without a legend. */
    public void write(PrintWriter out) throws IOException
    {
        if (!isVisible() || legend == null)
        {
            return;
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The PNG is built in memory and put into the page as a data URI, so no separate image
        // request is needed.
        ImageIO.write(component.createImage(legend, width, height), "png", png);
        // Title "Sales" with labels "low" and "high" gives "Sales: low - high". Without a title,
        // the trim turns it into "low - high".
        StringBuffer alt = new StringBuffer(legend.title.getValue() == null ? "" : legend.title.getValue() + ":");
        String[] labels = (String[]) legend.labels.getValue();
        for (int i = 0; labels != null && i < labels.length; i++)
        {
            alt.append(i == 0 ? " " : " - ").append(labels[i]);
        }
        out.print("<img id=\"" + getId() + "\" width=\"" + width + "\" height=\"" + height + "\" alt=\"" + Label.doEncodeText(alt.toString().trim())
            + "\" src=\"data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray()) + "\"");
        // Adds the component's other attributes before the tag is closed.
        super.write(out);
        out.println("/>");
    }
}
