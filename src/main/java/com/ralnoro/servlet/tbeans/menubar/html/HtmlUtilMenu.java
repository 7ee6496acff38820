package com.ralnoro.servlet.tbeans.menubar.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.html.HtmlUtil;
import com.ralnoro.util.Strings;

import java.io.PrintWriter;
import java.util.Map;

/**
 * Markup pieces shared by the menu bar, its menus and items.
 */
@SASScope
public class HtmlUtilMenu {

    /** The class id of a style area, or null when the map has none. */
    public static String getStyleClassId(Map styleMap, String key) {
        // A missing map, a missing key and a style without a class id all give null, so every
        // caller must accept a null class id.
        StyleInfo style = styleMap == null ? null : (StyleInfo) styleMap.get(key);
        return style == null ? null : style.getClassid();
    }

    /**
     * The class id of a menu (menu true) or menu item in its state: area MENU or MENU_ITEM, with
     * _LINK when it has a URL and _DISABLED when disabled, e.g. MENU_ITEM_LINK_DISABLED.
     */
    public static String getDependentStyleClass(Map styleMap, String url, boolean enabled, boolean menu) {
        // The suffixes always come in the order _LINK then _DISABLED. For example, a disabled menu
        // with a URL looks up MENU_LINK_DISABLED, so style maps must use that order.
        return getStyleClassId(styleMap, (menu ? "MENU" : "MENU_ITEM") + (url != null ? "_LINK" : "") + (enabled ? "" : "_DISABLED"));
    }

    /** Opens a menu bar laid out as a span. */
    public static void writeTopLevelSpanStart(PrintWriter out, String styleClassPrefix, Map styleMap) {
        writeTopLevelSpanStart(out, styleClassPrefix, styleMap, true);
    }

    /** Opens a menu bar laid out as a span; unless wrap is set its items stay on one line. */
    public static void writeTopLevelSpanStart(PrintWriter out, String styleClassPrefix, Map styleMap, boolean wrap) {
        writeTopLevelStart(out, "<span", styleClassPrefix, styleMap, wrap);
        out.println(">");
    }

    /** Opens a menu bar laid out as a one-row table: the table and its row. */
    public static void writeTopLevelTableStart(PrintWriter out, String styleClassPrefix, Map styleMap, boolean wrap) {
        writeTopLevelStart(out, "<table", styleClassPrefix, styleMap, wrap);
        out.println("><tr>");
    }

    /**
     * Writes only the open start tag. The caller must end it with ">", which is why both public
     * variants print it afterwards.
     */
    private static void writeTopLevelStart(PrintWriter out, String tagStart, String styleClassPrefix, Map styleMap, boolean wrap) {
        out.print(tagStart);
        HtmlUtil.writeStyleClass(out, styleClassPrefix, getStyleClassId(styleMap, "MENUBAR"));
        // The two-argument overload passes true, so nowrap is only written when a caller asks for
        // it.
        if (!wrap) {
            HtmlUtil.writeStyle(out, "white-space:nowrap");
        }
    }

    /** Writes the separator between two menus as a table cell. */
    public static void writeTDDivider(PrintWriter out, String styleClassPrefix, Map styleMap, String separator) {
        writeSeparator(out, "td", styleClassPrefix, styleMap, separator, null);
    }

    /** Writes the separator between two menus as a span. */
    public static void writeSpanDivider(PrintWriter out, String styleClassPrefix, Map styleMap, String separator) {
        writeSeparator(out, "span", styleClassPrefix, styleMap, separator, null);
    }

    /** Writes the separator image between two menus in a table cell. */
    public static void writeTDSeparatorImage(PrintWriter out, String styleClassPrefix, Map styleMap, String image) {
        writeSeparator(out, "td", styleClassPrefix, styleMap, null, image);
    }

    /** Writes the separator image between two menus in a span. */
    public static void writeSpanSeparatorImage(PrintWriter out, String styleClassPrefix, Map styleMap, String image) {
        writeSeparator(out, "span", styleClassPrefix, styleMap, null, image);
    }

    /** Writes the separator text, or the image when one is given, in a MENU_DIVIDER element. */
    private static void writeSeparator(PrintWriter out, String tag, String styleClassPrefix, Map styleMap, String separator, String image) {
        out.print("<" + tag);
        HtmlUtil.writeStyleClass(out, styleClassPrefix, getStyleClassId(styleMap, "MENU_DIVIDER"));
        out.print(">");
        // The image wins over the separator text. When both are null, PrintWriter prints the word
        // null.
        if (image != null) {
            HtmlUtil.writeSimpleImageTag(out, image);
        } else {
            out.print(separator);
        }
        out.println("</" + tag + ">");
    }

    /**
     * Writes a drop-down divider cell spanning colspan columns (one when null): the image, or a
     * rule when there is none. Its class is the MENU_ITEM_DIVIDER area (MENU_DIVIDER when
     * menuItem is false) of the style map, else of the default map.
     */
    public static void writeDivider(PrintWriter out, String dividerImage, String styleClassPrefix, Map styleMap, Map defaultStyleMap,
            boolean menuItem, String colspan) {
        String key = menuItem ? "MENU_ITEM_DIVIDER" : "MENU_DIVIDER";
        // Falls back to the default map whenever the style map gives no class id for the key. When
        // neither map has one, the class id becomes the empty string.
        String classId = getStyleClassId(getStyleClassId(styleMap, key) != null ? styleMap : defaultStyleMap, key);
        classId = classId == null ? "" : classId;
        String prefix = styleClassPrefix == null ? "" : styleClassPrefix;
        StringBuffer cell = HtmlUtil.generateDivider(null, dividerImage, "", prefix, prefix + classId, classId);
        if (colspan != null) {
            // Inserts before the first '>' of the generated cell, so it relies on that being the
            // end of the cell's start tag. For example, colspan "2" adds colspan="2" there.
            cell.insert(cell.indexOf(">"), " colspan=\"" + colspan + "\"");
        }
        out.println(cell);
    }

    /** Starts the hidden div of a menu's drop-down, id menu id + "_dropper"; writeCommonDiv completes it. */
    public static void writeDropdownStart(PrintWriter out, String menuId) {
        writeHiddenDivStart(out, menuId + "_dropper");
    }

    /** Starts the hidden div of a submenu, id submenu id + "_sub"; writeCommonDiv completes it. */
    public static void writeSubMenuStart(PrintWriter out, String menuId) {
        writeHiddenDivStart(out, menuId + "_sub");
    }

    /**
     * Leaves the start tag open for writeCommonDiv. The div is hidden and absolutely positioned so
     * that script can show it over the page.
     */
    private static void writeHiddenDivStart(PrintWriter out, String id) {
        out.print("<div");
        HtmlUtil.writeMultiPartId(out, id, null);
        out.print(" style=\"display:none;position:absolute;\"");
    }

    /** Ends a drop-down div start tag with the MENU_ITEM_CONTAINER class and opens the items table. */
    public static void writeCommonDiv(PrintWriter out, String styleClassPrefix, Map styleMap) {
        // Must follow writeDropdownStart or writeSubMenuStart, because it closes their open div
        // start tag.
        HtmlUtil.writeStyleClass(out, styleClassPrefix, getStyleClassId(styleMap, "MENU_ITEM_CONTAINER"));
        out.println(">");
        out.println("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
    }

    /**
     * Starts an onclick attribute opening a selector window of the given size on url, indented by
     * indent spaces; the target, writeModalScriptAttr and writeOpenExternalSelectorScriptEnd follow.
     */
    public static void writeOpenExternalSelectorScriptBegin(PrintWriter out, String url, int height, int width, int indent) {
        // Indentation only; zero or a negative indent writes no spaces.
        for (int i = 0; i < indent; i++) {
            out.print(' ');
        }
        // The arguments are single-quoted script strings inside a double-quoted attribute, so the
        // URL and tag id are escaped. The script gets width before height, the reverse of this
        // method's parameters.
        out.print(" onclick=\"SelectorMenuBar_openExternalSelector('");
        out.print(Strings.escapeForJavaScript(url));
        out.print("','" + width + "','" + height + "','");
    }

    /** Writes the modal argument of the selector script. */
    public static void writeModalScriptAttr(PrintWriter out, boolean modal) {
        // Closes the target argument and writes modal as the text true or false.
        out.print("','" + modal);
    }

    /** Ends the selector script with the id of the element that opened it. */
    public static void writeOpenExternalSelectorScriptEnd(PrintWriter out, String tagId) {
        // Closes the last argument, the call and the onclick attribute.
        out.print("','" + Strings.escapeForJavaScript(tagId) + "');\"");
    }

    /**
     * Writes the onkeydown attribute moving between items and menus with the keyboard: the
     * previous and next item, previous and next menu, and submenu ids (empty when null).
     */
    public static void writeCommonOnKeyDownScript(PrintWriter out, String nextMenuItem, String previousMenuItem, String nextMenu,
            String previousMenu, String subMenu) {
        // The script takes previous before next for both items and menus, the reverse of the
        // parameter order. Keep this array in the script's order.
        String[] ids = { previousMenuItem, nextMenuItem, previousMenu, nextMenu, subMenu };
        out.print(" onkeydown=\"sas_MenuBar_navigateMenu(event");
        for (int i = 0; i < ids.length; i++) {
            out.print(",'" + (ids[i] == null ? "" : ids[i]) + "'");
        }
        out.print(")\"");
    }
}
