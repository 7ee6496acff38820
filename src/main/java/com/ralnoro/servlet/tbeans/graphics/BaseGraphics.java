package com.ralnoro.servlet.tbeans.graphics;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseActionTransformation;

import java.awt.Dimension;

/**
 * An image that HtmlGraphUtil writes as an img tag: from the image src when one is set, else from
 * the bytes the subclass makes, which are kept in the session for the content servlet. Sizes and
 * spaces of -1 are not written (width and height then come from getImageSize).
 */
@SASScope("ALL")
public abstract class BaseGraphics extends BaseActionTransformation
{
    private String url, target, useMap, tableProperties, image, alternateText, alignment, contentDisposition;
    /**
     * The default path, under the context path, of the servlet that streams the image.
     */
    private String contentServletURL = "/StreamContentServlet";
    /**
     * PNG matches the bytes BaseGraph makes, so this type must change together with the image
     * format.
     */
    private String contentType = "image/png";
    private boolean disposeContents = true, galleryImageVisible = true;
    /**
     * -1 means the attribute is not written; for width and height, BaseGraph then falls back to
     * its default size.
     */
    private int width = -1, height = -1, verticalSpace = -1, horizontalSpace = -1, borderWidth = -1;

    /** The image bytes served by the content servlet. */
    public abstract byte[] getByteStream();

    /** The size of the image the subclass makes. */
    public abstract Dimension getImageSize();

    /** The link opened when the image is clicked, or null. */
    public String getURL() { return url; }
    public void setURL(String url) { this.url = url; }

    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }

    /** The name of the client-side image map the image uses, or null. */
    public String getUseMap() { return useMap; }
    public void setUseMap(String useMap) { this.useMap = useMap; }

    /** Attributes of a table the image is placed in, or null for none. */
    public String getTableProperties() { return tableProperties; }
    public void setTableProperties(String tableProperties) { this.tableProperties = tableProperties; }

    /** The src of an image to show instead of the made one, or null. */
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }

    public String getAlternateText() { return alternateText; }
    public void setAlternateText(String alternateText) { this.alternateText = alternateText; }

    public String getAlignment() { return alignment; }
    public void setAlignment(String alignment) { this.alignment = alignment; }

    /** The path of the servlet that streams the session-held image, under the context path. */
    public String getContentServletURL() { return contentServletURL; }
    public void setContentServletURL(String contentServletURL) { this.contentServletURL = contentServletURL; }

    public String getContentType() { return contentType; }
    public void setContentType(String contentType) { this.contentType = contentType; }

    /** The Content-Disposition the servlet sends, or null for inline under the id. */
    public String getContentDisposition() { return contentDisposition; }
    public void setContentDisposition(String contentDisposition) { this.contentDisposition = contentDisposition; }

    /** Whether the servlet drops the image from the session once it has sent it. */
    public boolean isDisposeContents() { return disposeContents; }
    /**
     * On by default, so the image is removed from the session after it is sent once.
     */
    public void setDisposeContents(boolean disposeContents) { this.disposeContents = disposeContents; }

    public boolean isGalleryImageVisible() { return galleryImageVisible; }
    public void setGalleryImageVisible(boolean galleryImageVisible) { this.galleryImageVisible = galleryImageVisible; }

    public int getWidth() { return width; }
    /**
     * In BaseGraph, a width of 0 or less gives the default width of 480.
     */
    public void setWidth(int width) { this.width = width; }

    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }

    public int getVerticalSpace() { return verticalSpace; }
    public void setVerticalSpace(int verticalSpace) { this.verticalSpace = verticalSpace; }

    public int getHorizontalSpace() { return horizontalSpace; }
    public void setHorizontalSpace(int horizontalSpace) { this.horizontalSpace = horizontalSpace; }

    public int getBorderWidth() { return borderWidth; }
    public void setBorderWidth(int borderWidth) { this.borderWidth = borderWidth; }
}
