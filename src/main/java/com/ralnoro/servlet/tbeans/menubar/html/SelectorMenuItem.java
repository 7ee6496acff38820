package com.ralnoro.servlet.tbeans.menubar.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.menubar.BaseSelectorMenuItem;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * A drop-down item that opens a selector: its URL in a window of its own, or (menu type 3) the
 * selector component shown on the page.
 */
@SASScope("ALL")
public class SelectorMenuItem extends BaseSelectorMenuItem {
    /**
     * Write does not output the selector; it is only held here for the menu.
     */
    private BaseTransformation selector;

    public SelectorMenuItem(String label, String url) {
        setLabel(label);
        setURL(url);
        setEnabled(true);
        // An empty prefix makes each written class the bare class id.
        setStyleClassPrefix("");
    }

    /** The selector component a menu of type 3 shows and hides. */
    public BaseTransformation getSelector() {
        return selector;
    }

    public void setSelector(BaseTransformation selector) {
        this.selector = selector;
    }

    /** Writes the item as a drop-down row styled by its menu. */
    public void write(PrintWriter out) throws IOException {
        if (isVisible()) {
            // There is no per-item style map; the menu's map is used directly. The menu must be
            // set and must implement ComplexStyleInterface before writing, or the cast throws.
            MenuItem.writeRow(out, this, ((ComplexStyleInterface) getMenu()).getStyleMap());
        }
        cleanUpResources();
    }
}
