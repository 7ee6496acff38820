// Stand-in for the theme service: one image of a theme (file URL, alt text key, description, size).
package com.ralnoro.framework.themes.client;

/**
 * A theme image. Any attribute but the file may be null; height and width are HTML attribute values.
 */
public class Image {

    private final String file;
    private final String altTextKey;
    private final String description;
    private final String height;
    private final String width;

    public Image(String file, String altTextKey, String description, String height, String width) {
        this.file = file;
        this.altTextKey = altTextKey;
        this.description = description;
        this.height = height;
        this.width = width;
    }

    /** The URL of the image file. */
    public String getFile() {
        return file;
    }

    /** The resource key of the image's alt text. */
    public String getAltTextKey() {
        return altTextKey;
    }

    public String getDescription() {
        return description;
    }

    public String getHeight() {
        return height;
    }

    public String getWidth() {
        return width;
    }
}
