package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.graphics.components.GraphDataModel;
import com.ralnoro.servlet.tbeans.features.Feature;
import com.ralnoro.servlet.tbeans.features.FeatureList;
import com.ralnoro.servlet.tbeans.features.FeatureListInterface;
import com.ralnoro.servlet.tbeans.graphics.html.HtmlGraphUtil;
import com.ralnoro.util.Util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintWriter;

import javax.imageio.ImageIO;

/**
 * A chart drawn from its data model as a PNG image, with an image map of what it drew. paint()
 * draws the image; the image bytes and the image-map info of the last paint are kept until the
 * chart is written, and a chart that has not been painted paints when either is asked for.
 */
@SASScope("ALL")
public abstract class BaseGraph extends BaseGraphics implements FeatureListInterface
{
    /**
     * These defaults apply to any width or height that is not positive, including the unset -1.
     */
    private static final int DEFAULT_WIDTH = 480;
    private static final int DEFAULT_HEIGHT = 320;

    private final FeatureList features = new FeatureList();
    private boolean allActionsVisible = true;
    private boolean toolTipEnabled = true;
    private boolean mapTabIndexEnabled = true;
    private byte[] imageBytes;
    private Object imageMapInfo;

    public BaseGraph()
    {
        setId(Util.getName("Graph"));
    }

    /** The data the chart draws. */
    public abstract GraphDataModel getDataModel();

    /** Draws the chart of the data model's current data; with no model the image is blank. */
    public void paint()
    {
        Dimension size = getImageSize();
        // TYPE_INT_RGB has no alpha, so the white fill below is the chart's background.
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, size.width, size.height);
        GraphDataModel model = getDataModel();
        // The map info is whatever the model's paint returns, and it is null when there is no
        // model.
        imageMapInfo = model != null ? model.paint(g, size.width, size.height) : null;
        // The graphics are disposed before encoding, once the model has finished drawing.
        g.dispose();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try
        {
            ImageIO.write(image, "png", bytes);
        }
        catch (IOException e)
        {
            // Writing to a ByteArrayOutputStream does no real I/O, and an IOException is rethrown
            // unchecked.
            throw new IllegalStateException(e.getMessage(), e);
        }
        imageBytes = bytes.toByteArray();
    }

    /** The PNG bytes of the last paint. */
    public byte[] getByteStream()
    {
        // Paints lazily, and the bytes are kept until cleanUpResources clears them.
        if (imageBytes == null)
            paint();
        return imageBytes;
    }

    /** The width and height set, or the default size of a chart. */
    public Dimension getImageSize()
    {
        return new Dimension(getWidth() > 0 ? getWidth() : DEFAULT_WIDTH, getHeight() > 0 ? getHeight() : DEFAULT_HEIGHT);
    }

    /**
     * What the last paint drew: a ChartImageMapInfo or a PlotImageMapInfo holding the shapes and
     * values of the drawn elements and labels.
     */
    public Object getImageMapInfo()
    {
        // This tests imageBytes rather than imageMapInfo, because the map info can be null after a
        // real paint.
        if (imageBytes == null)
            paint();
        return imageMapInfo;
    }

    /** Whether the chart's areas offer the action provider's actions. */
    public boolean isAllActionsVisible() { return allActionsVisible; }
    public void setAllActionsVisible(boolean visible) { allActionsVisible = visible; }

    /** Whether the map areas carry their values as alt and title text. */
    public boolean isToolTipEnabled() { return toolTipEnabled; }
    public void setToolTipEnabled(boolean enabled) { toolTipEnabled = enabled; }

    /** Whether map areas without a link can take the keyboard focus. */
    public boolean isMapTabIndexEnabled() { return mapTabIndexEnabled; }
    public void setMapTabIndexEnabled(boolean enabled) { mapTabIndexEnabled = enabled; }

    public void addFeature(Feature feature)
    {
        features.add(feature);
    }

    public FeatureList getFeatures()
    {
        return features;
    }

    public void writeFeatures(PrintWriter out) throws IOException
    {
        features.writeFeatures(getRequest(), out);
    }

    /** Writes the image and a map of the drawn data elements with their values. */
    public void write(PrintWriter out) throws IOException
    {
        // Setting useMap to the id makes the img point at the map written below, whose name is the
        // id.
        setUseMap(getId());
        HtmlGraphUtil.write(this, out);
        out.println("<map id=\"" + getId() + "_map\" name=\"" + getId() + "\">");
        HtmlGraphUtil.writeTooltip(out, this, getImageMapInfo(), isToolTipEnabled(), null);
        out.println("</map>");
        writeFeatures(out);
        // Drops the painted image, so the next write draws the data as it is at that time.
        cleanUpResources();
    }

    /** Also drops the image of the last paint, so that the next write draws the data as it is then. */
    public void cleanUpResources()
    {
        super.cleanUpResources();
        imageBytes = null;
        imageMapInfo = null;
    }
}
