package com.ralnoro.servlet.tbeans.menubar.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.html.HtmlUtil;
import com.ralnoro.servlet.tbeans.menubar.BaseMenuItem;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.util.MapWithDefaults;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Map;

/**
 * An item of a Menu's drop-down, written as a table row: a cell with the item's link, label and
 * image, or a rule for a divider (an item without label and image).
 */
@SASScope("ALL")
public class MenuItem extends BaseMenuItem implements MenuBarStyleAreaKeysInterface, ComplexStyleInterface {
    // Own style areas, falling back to the menu's when written.
    private final MapWithDefaults styleMap = new MapWithDefaults();

    /** A divider. */
    public MenuItem() {
        // With label, image and URL all null, isDivider is true.
        this(null, null, null);
    }

    public MenuItem(String label, String image) {
        this(label, image, null);
    }

    public MenuItem(String label, String image, String url) {
        setLabel(label);
        setImage(image);
        setURL(url);
        setEnabled(true);
        // An empty prefix makes each written class the bare class id.
        setStyleClassPrefix("");
    }

    /** The MENU_ITEM style areas of this item; those not put here are the menu's. */
    public Map getStyleMap() {
        return styleMap;
    }

    public void write(PrintWriter out) throws IOException {
        if (isVisible()) {
            if (getMenu() instanceof ComplexStyleInterface) {
                // The default map is reset on every write, so it follows the menu's current
                // styles. A menu that is not a ComplexStyleInterface leaves any earlier default in
                // place.
                styleMap.setDefaultMap(((ComplexStyleInterface) getMenu()).getStyleMap());
            }
            writeRow(out, this, styleMap);
        }
        // Runs whether or not the item is visible.
        cleanUpResources();
    }

    /**
     * Writes an item as a drop-down row. An enabled item's cell carries its event handlers and
     * an anchor to its URL (a script no-op without one); a submenu's entry ends with an arrow.
     */
    static void writeRow(PrintWriter out, BaseMenuItem item, Map styleMap) {
        String prefix = item.getStyleClassPrefix();
        out.print("<tr>");
        if (item.isDivider()) {
            String divider = HtmlUtilMenu.getStyleClassId(styleMap, "MENU_ITEM_DIVIDER");
            out.print(HtmlUtil.generateDivider(null, null, null, prefix, prefix + divider, divider));
        } else {
            // The item takes the menu's target only when it has none. The change stays on the item
            // after writing.
            if (item.getTarget() == null && item.getMenu() != null) {
                item.setTarget(item.getMenu().getTarget());
            }
            out.print("<td nowrap=\"nowrap\"");
            HtmlUtil.writeMultiPartId(out, item.getId(), null);
            HtmlUtil.writeStyleClass(out, prefix, HtmlUtilMenu.getDependentStyleClass(styleMap, item.getURL(), item.isEnabled(), false));
            // A disabled item gets no event handlers, and its text is written with no URL.
            if (item.isEnabled()) {
                HtmlUtil.writeOnAttributes(out, item);
            }
            out.print(">");
            // the left image is the item's icon
            String icon = item.getLeftImage() != null ? item.getImageLocation() + item.getLeftImage()
                : ComponentPropertyManager.getInstance(item.getRequest()).getImageURI(item.getImageKeyConfig().getLeftImageKey());
            // The icon is the left image joined to the image location, e.g. "img/" and "new.gif"
            // give "img/new.gif". Otherwise it is the URI configured for the left image key. When
            // the icon is null, no image is written.
            if (icon != null) {
                HtmlUtil.writeSimpleImageTag(out, icon);
            }
            HtmlUtil.writeCenterButtonText(out, item, item.getId(), 4, item.isEnabled() ? item.getURL() : null, true);
            // The submenu flag is set on the entry standing for a submenu. It adds a "&gt;" arrow
            // styled by MENU_ITEM_ARROW.
            if (item.submenu) {
                out.print("<span");
                HtmlUtil.writeStyleClass(out, prefix, HtmlUtilMenu.getStyleClassId(styleMap, "MENU_ITEM_ARROW"));
                out.print(">&gt;</span>");
            }
            out.print("</td>");
        }
        out.println("</tr>");
    }
}
