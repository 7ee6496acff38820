package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.codepolicy.SASScope;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * An image button with a pressed state, written as its aria-pressed attribute. With toggling
 * enabled a click flips that state on the page before the image's own script runs; with toggling
 * off the page script sets the state.
 */
@SASScope("ALL")
public class ToggleImage extends Image
{
    private boolean selected;
    /**
     * Toggling is on by default.
     */
    private boolean toggleEnabled = true;

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
    public boolean isToggleEnabled() { return toggleEnabled; }
    public void setToggleEnabled(boolean enabled) { toggleEnabled = enabled; }

    public void write(PrintWriter out) throws IOException
    {
        String custom = getCustomAttributes();
        String onClick = getOnClick();
        // aria-pressed is added after any existing custom attributes, separated by a space:
        // "data-x=1" becomes data-x=1 aria-pressed="true".
        setCustomAttributes((custom == null ? "" : custom + " ") + "aria-pressed=\"" + selected + "\"");
        if (toggleEnabled)
        {
            // The toggle runs before the image's own script. Because the script is never empty, an
            // enabled, visible image is always written inside a link.
            setOnClick("sas_ToggleImage_toggle('" + getId() + "');" + (onClick == null ? "" : onClick));
        }
        super.write(out);
        // Both values are restored, so repeated writes never add aria-pressed or the toggle call
        // twice.
        setCustomAttributes(custom);
        setOnClick(onClick);
    }
}
