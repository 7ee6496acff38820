package com.ralnoro.dataselectors.dataitems;

/**
 * What a data item selector shows of a data item in its trees: id, text, description, category
 * (Hierarchies, Levels or Measures for OLAP data), whether it can be chosen now, and its images.
 * Items sort by their text.
 */
public class DataItemTreeNodeInfo implements Comparable {

    private final String itemId;
    private final String itemText;
    private final String itemDescription;
    private final String category;
    private final boolean enabled;
    private final String defaultImage;
    private final String disabledImage;

    public DataItemTreeNodeInfo(String itemId, String itemText, String itemDescription, String category,
                                boolean enabled, String defaultImage, String disabledImage) {
        this.itemId = itemId;
        this.itemText = itemText;
        this.itemDescription = itemDescription;
        this.category = category;
        this.enabled = enabled;
        this.defaultImage = defaultImage;
        this.disabledImage = disabledImage;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemText() {
        return itemText;
    }

    public String getItemDescription() {
        return itemDescription;
    }

    public String getCategory() {
        return category;
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getDefaultImage() {
        return defaultImage;
    }

    public String getDisabledImage() {
        return disabledImage;
    }

    /**
     * Ordering ignores case, so "apple" sorts before "Banana", and "a" and "A" compare as 0. The
     * other object must be a DataItemTreeNodeInfo (the cast throws otherwise), and both texts must
     * be non-null.
     */
    public int compareTo(Object other) {
        return String.CASE_INSENSITIVE_ORDER.compare(itemText, ((DataItemTreeNodeInfo) other).itemText);
    }

    /**
     * The text is what a default tree or list renderer shows for the item.
     */
    public String toString() {
        return itemText;
    }
}
