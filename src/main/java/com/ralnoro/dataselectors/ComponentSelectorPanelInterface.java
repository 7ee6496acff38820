package com.ralnoro.dataselectors;

/**
 * The panel of a selector that can be shown inside another selector.
 */
public interface ComponentSelectorPanelInterface {

    /**
     * True while the panel's selector is shown inside another selector.
     */
    void setIsComponent(boolean isComponent);
}
