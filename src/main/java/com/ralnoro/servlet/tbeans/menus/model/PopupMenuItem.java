package com.ralnoro.servlet.tbeans.menus.model;

/**
 * One entry of a popup menu: its text and image, and what choosing it does, either the script to
 * run or the URL to go to. A separator item only draws a line between entries.
 */
public class PopupMenuItem {

    private String text;
    /**
     * The script and URL are both handed to the menu as given; neither excludes the other here.
     */
    private String javascript;
    private String url;
    private String image;
    /**
     * Used in place of the image only when the item is disabled and this is non-null.
     */
    private String disabledImage;
    private String alternateText;
    /**
     * When set, PopupMenu writes only addSeparator, so the text, URL, script and images are
     * ignored.
     */
    private boolean separator;
    /**
     * Disabled items are still written and passed to the script with the flag true.
     */
    private boolean disabled;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getJavascript() {
        return javascript;
    }

    public void setJavascript(String javascript) {
        this.javascript = javascript;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDisabledImage() {
        return disabledImage;
    }

    public void setDisabledImage(String disabledImage) {
        this.disabledImage = disabledImage;
    }

    public String getAlternateText() {
        return alternateText;
    }

    public void setAlternateText(String alternateText) {
        this.alternateText = alternateText;
    }

    public boolean isSeparator() {
        return separator;
    }

    public void setSeparator(boolean separator) {
        this.separator = separator;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }
}
