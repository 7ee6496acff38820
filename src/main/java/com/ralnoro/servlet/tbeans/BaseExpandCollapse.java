package com.ralnoro.servlet.tbeans;

import com.ralnoro.util.MapWithDefaults;

import java.util.Map;

/**
 * Base of a section with a title bar whose content can be expanded and collapsed on the page: an
 * expand and a collapse image (or a single button that switches between them), whether the
 * content starts expanded, and how the page keeps the state it was left in (saveState, 0 for not
 * at all). The style map holds TITLE_STYLE and CONTAINER_STYLE.
 */
public abstract class BaseExpandCollapse extends BaseActionTransformation {

    /**
     * Starts expanded unless set otherwise.
     */
    private boolean expanded = true;

    private boolean singleButton;

    private String title;

    private int saveState;

    private String expandImageDefaultKey;

    private String collapseImageDefaultKey;

    private String content;

    /**
     * Final and handed out by getStyleMap, so callers fill this map in place; it is never
     * replaced.
     */
    private final Map styleMap = new MapWithDefaults();

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isSingleButton() {
        return singleButton;
    }

    public void setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSaveState() {
        return saveState;
    }

    public void setSaveState(int saveState) {
        this.saveState = saveState;
    }

    public String getExpandImageDefaultKey() {
        return expandImageDefaultKey;
    }

    public void setExpandImageDefaultKey(String key) {
        expandImageDefaultKey = key;
    }

    public String getCollapseImageDefaultKey() {
        return collapseImageDefaultKey;
    }

    public void setCollapseImageDefaultKey(String key) {
        collapseImageDefaultKey = key;
    }

    /** The markup shown in the section. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Map getStyleMap() {
        return styleMap;
    }
}
