package com.ralnoro.servlet.tbeans.menubar.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.HtmlUtil;

import java.io.PrintWriter;
import java.util.Map;

/**
 * Markup pieces shared by the menu bar, its menus and items.
 */
@SASScope
public class HtmlUtilMenu {

    /** The class id of a style area, or null when the map has none. */
    public static String getStyleClassId(Map styleMap, String key) {
        StyleInfo style = styleMap == null ? null : (StyleInfo) styleMap.get(key);
        return style == null ? null : style.getClassid();
    }

    /**
     * The class id of a menu (menu true) or menu item in its state: area MENU or MENU_ITEM, with
     * _LINK when it has a URL and _DISABLED when disabled, e.g. MENU_ITEM_LINK_DISABLED.
     */
    public static String getDependentStyleClass(Map styleMap, String url, boolean enabled, boolean menu) {
        return getStyleClassId(styleMap, (menu ? "MENU" : "MENU_ITEM") + (url != null ? "_LINK" : "") + (enabled ? "" : "_DISABLED"));
    }

    /** Opens a menu bar laid out as a span. */
    public static void writeTopLevelSpanStart(PrintWriter out, String styleClassPrefix, Map styleMap) {
        out.print("<span");
        HtmlUtil.writeStyleClass(out, styleClassPrefix, getStyleClassId(styleMap, "MENUBAR"));
        out.println(">");
    }

    /** Writes the separator between two menus as a table cell. */
    public static void writeTDDivider(PrintWriter out, String styleClassPrefix, Map styleMap, String separator) {
        writeSeparator(out, "td", styleClassPrefix, styleMap, separator);
    }

    /** Writes the separator between two menus as a span. */
    public static void writeSpanDivider(PrintWriter out, String styleClassPrefix, Map styleMap, String separator) {
        writeSeparator(out, "span", styleClassPrefix, styleMap, separator);
    }

    private static void writeSeparator(PrintWriter out, String tag, String styleClassPrefix, Map styleMap, String separator) {
        out.print("<" + tag);
        HtmlUtil.writeStyleClass(out, styleClassPrefix, getStyleClassId(styleMap, "MENU_DIVIDER"));
        out.println(">" + separator + "</" + tag + ">");
    }
}
