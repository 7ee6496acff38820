package com.ralnoro.servlet.tbeans.menubar;

import com.ralnoro.codepolicy.SASScope;

/**
 * A menu entry whose URL opens a selector in a window of its own, sized by the entry.
 */
@SASScope("ALL")
public abstract class BaseSelectorMenuItem extends BaseMenuItem {
    /**
     * The selector window defaults to 600 wide by 450 high. No range is checked here, so zero or
     * negative sizes are kept as given.
     */
    private int selectorWidth = 600;
    private int selectorHeight = 450;
    private boolean modal;

    public int getSelectorWidth() { return selectorWidth; }
    public void setSelectorWidth(int width) { selectorWidth = width; }
    public int getSelectorHeight() { return selectorHeight; }
    public void setSelectorHeight(int height) { selectorHeight = height; }

    /** True when the selector window blocks the page until it is closed. */
    public boolean isModal() { return modal; }
    public void setModal(boolean modal) { this.modal = modal; }
}
