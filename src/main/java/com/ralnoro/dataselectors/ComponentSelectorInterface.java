package com.ralnoro.dataselectors;

/**
 * A selector that can be shown inside another selector, which then supplies its form and buttons.
 */
public interface ComponentSelectorInterface {

    /**
     * When true, the enclosing selector supplies the form and the buttons.
     */
    void setIsComponent(boolean isComponent);
}
