package com.ralnoro.actionprovider;

/**
 * An action that opens a selector window at its URL: its size, whether it is modal, and whether
 * the default opening of the URL is suppressed (the page then opens it itself).
 */
public class SelectorAction extends HttpAction {

    private int selectorHeight;

    private int selectorWidth;

    private boolean modal;

    private boolean defaultURLSuppressed;

    public int getSelectorHeight() {
        return selectorHeight;
    }

    public void setSelectorHeight(int height) {
        selectorHeight = height;
    }

    public int getSelectorWidth() {
        return selectorWidth;
    }

    public void setSelectorWidth(int width) {
        selectorWidth = width;
    }

    public boolean isModal() {
        return modal;
    }

    public void setModal(boolean modal) {
        this.modal = modal;
    }

    public boolean isDefaultURLSuppressed() {
        return defaultURLSuppressed;
    }

    public void setDefaultURLSuppressed(boolean suppressed) {
        defaultURLSuppressed = suppressed;
    }

    /**
     * Selector fields are copied only from a SelectorAction template; otherwise they keep their
     * current values.
     */
    protected void copyFrom(BaseAction template) {
        // Runs first so the base fields are copied even when the template is not a SelectorAction.
        super.copyFrom(template);
        if (template instanceof SelectorAction) {
            SelectorAction t = (SelectorAction) template;
            selectorHeight = t.selectorHeight;
            selectorWidth = t.selectorWidth;
            modal = t.modal;
            defaultURLSuppressed = t.defaultURLSuppressed;
        }
    }

    /**
     * Returns every selector field to its Java default, as on a new instance.
     */
    protected void reset() {
        super.reset();
        selectorHeight = 0;
        selectorWidth = 0;
        modal = false;
        defaultURLSuppressed = false;
    }
}
