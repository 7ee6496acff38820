package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.codepolicy.SASScope;

/**
 * Base of the image elements: the image URL, its alternate text, the URL and target it links to,
 * its size in pixels or percent, border, spacing and alignment, and whether it is written as an
 * image input of a form. Sizes and spacing of -1 are not written. The object data of an image is
 * its image URL.
 */
@SASScope("ALL")
public abstract class BaseImage extends BaseFormElement
  {
    private String image;
    private String alternateText;
    private String URL;
    private String target;
    private String alignment;
    /**
     * Width, height, border width and spacing default to -1, meaning they are not written.
     */
    private int width = -1;
    private int height = -1;
    /**
     * The percentages default to 0, unlike the -1 default of the pixel sizes.
     */
    private int widthPercentage;
    private int heightPercentage;
    private int borderWidth = -1;
    private int horizontalSpace = -1;
    private int verticalSpace = -1;
    /**
     * False by default, so the element is a plain image.
     */
    private boolean useAsFormElement;

    /**
     * Setting the object data sets the image URL.
     */
    public BaseImage()
      { setObjectDataProperty("image"); }

    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public String getAlternateText() { return alternateText; }
    public void setAlternateText(String text) { alternateText = text; }
    public String getURL() { return URL; }
    public void setURL(String URL) { this.URL = URL; }
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }
    public String getAlignment() { return alignment; }
    public void setAlignment(String alignment) { this.alignment = alignment; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWidthPercentage() { return widthPercentage; }
    public void setWidthPercentage(int percent) { widthPercentage = percent; }
    public int getHeightPercentage() { return heightPercentage; }
    public void setHeightPercentage(int percent) { heightPercentage = percent; }
    public int getBorderWidth() { return borderWidth; }
    public void setBorderWidth(int width) { borderWidth = width; }
    public int getHorizontalSpace() { return horizontalSpace; }
    public void setHorizontalSpace(int space) { horizontalSpace = space; }
    public int getVerticalSpace() { return verticalSpace; }
    public void setVerticalSpace(int space) { verticalSpace = space; }

    /** True when the image is written as an image input that submits its form. */
    public boolean getUseAsFormElement() { return useAsFormElement; }
    /**
     * Switches between an image input that submits the form and a plain image.
     */
    public void setUseAsFormElement(boolean use) { useAsFormElement = use; }
  }
