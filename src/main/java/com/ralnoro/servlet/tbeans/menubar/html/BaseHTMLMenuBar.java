/*
 * Renders a menu bar as HTML, either as one table row or as a span, and prepares its menus for
 * keyboard navigation. writeHeader opens the container after writing the script includes,
 * writeMenu writes each menu with separators and tab indices, writeMenuItems writes dropdowns, and
 * writeFooter closes the container. writeHeader and writeFooter make the same span-or-table test,
 * so useSpan and the orientation must not change between those two calls. assignId and
 * setMenuItemsId give unnamed menus and items ids and link each one to its neighbours, wrapping
 * around at the ends of each list. Style classes are looked up by key in a per-instance map, with
 * a static map of defaults behind it.
 */
package com.ralnoro.servlet.tbeans.menubar.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.menubar.BaseMenu;
import com.ralnoro.servlet.tbeans.menubar.BaseMenuBar;
import com.ralnoro.servlet.tbeans.menubar.BaseMenuItem;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SASScope("ALL")
public abstract class BaseHTMLMenuBar extends BaseMenuBar implements MenuBarStyleAreaKeysInterface, ComplexStyleInterface {
    /**
     * Looks are compared case-insensitively, so "bannerglobalmenu" also selects the banner look.
     */
    public static final String DEFAULT_LOOK = "Default";
    public static final String BANNER_GLOBALMENU_LOOK = "BannerGlobalMenu";

    /**
     * Must stay non-null, because setLook and writeMenu call equalsIgnoreCase on it.
     */
    private String look = DEFAULT_LOOK;

    @SASScope
    protected int lastTabIndex;

    /**
     * Has an effect only with horizontal orientation; a vertical bar is always written as a table.
     */
    private boolean useSpan;

    /**
     * Shared by every instance and filled only once. getStyle falls back to it when the instance
     * map has no entry for a key.
     */
    private final static HashMap defaultStyleMap = new HashMap();

    /**
     * Each key in the default map maps to one of these fixed styles; setLook replaces three of
     * them per instance and reuses their style text.
     */
    private static final ImmutableStyleInfo MenuBarContainerStyle = new ImmutableStyleInfo("menuBar");
    private static final ImmutableStyleInfo MenuStyle = new ImmutableStyleInfo("menu");
    private static final ImmutableStyleInfo MenuDisabledStyle = new ImmutableStyleInfo("menuDisabled");
    private static final ImmutableStyleInfo MenuLinkStyle = new ImmutableStyleInfo("menuLink");
    private static final ImmutableStyleInfo MenuLinkDisabledStyle = new ImmutableStyleInfo("menuLinkDisabled");
    private static final ImmutableStyleInfo MenuDividerStyle = new ImmutableStyleInfo("menuDivider");
    private static final ImmutableStyleInfo MenuItemStyle = new ImmutableStyleInfo("menuItem");
    private static final ImmutableStyleInfo MenuItemDisabledStyle = new ImmutableStyleInfo("menuItemDisabled");
    private static final ImmutableStyleInfo MenuItemLinkStyle = new ImmutableStyleInfo("menuItemLink");
    private static final ImmutableStyleInfo MenuItemLinkDisabledStyle = new ImmutableStyleInfo("menuItemLinkDisabled");
    private static final ImmutableStyleInfo MenuItemContainerStyle = new ImmutableStyleInfo("menuItemContainer");
    private static final ImmutableStyleInfo MenuItemDividerStyle = new ImmutableStyleInfo("menuItemDivider");
    private static final ImmutableStyleInfo MenuItemArrowStyle = new ImmutableStyleInfo("menuItemArrow");

    /**
     * Per-instance styles. setLook adds entries to this map and setStyleMap replaces it entirely.
     */
    private Map componentStyleMap;


    static {
        // Runs once when the class loads, so writeHeader's include lookup by "MENUBAR" resolves to
        // this class.
        JavaScriptIncludeHandler.addAlias(BaseHTMLMenuBar.class, "MENUBAR");
    }

    /**
     * The size check makes later calls do nothing, and synchronization keeps two first
     * constructors from filling the map at the same time.
     */
    private static synchronized void setupDefaultStyleMap() {
        if (defaultStyleMap.size() == 0) {
            defaultStyleMap.put("MENUBAR", MenuBarContainerStyle);
            defaultStyleMap.put("MENU", MenuStyle);
            defaultStyleMap.put("MENU_DISABLED", MenuDisabledStyle);
            defaultStyleMap.put("MENU_LINK", MenuLinkStyle);
            defaultStyleMap.put("MENU_LINK_DISABLED", MenuLinkDisabledStyle);
            defaultStyleMap.put("MENU_DIVIDER", MenuDividerStyle);
            defaultStyleMap.put("MENU_ITEM", MenuItemStyle);
            defaultStyleMap.put("MENU_ITEM_DISABLED", MenuItemDisabledStyle);
            defaultStyleMap.put("MENU_ITEM_LINK", MenuItemLinkStyle);
            defaultStyleMap.put("MENU_ITEM_LINK_DISABLED", MenuItemLinkDisabledStyle);
            defaultStyleMap.put("MENU_ITEM_CONTAINER", MenuItemContainerStyle);
            defaultStyleMap.put("MENU_ITEM_DIVIDER", MenuItemDividerStyle);
            defaultStyleMap.put("MENU_ITEM_ARROW", MenuItemArrowStyle);
        }
    }

    public BaseHTMLMenuBar() {
        // Each bar gets its own generated id; assignId builds every unnamed menu id from it.
        setId(Util.getName("mb"));

        setupDefaultStyleMap();

        componentStyleMap = new MapWithDefaults(defaultStyleMap);

        // Zero means "not set": writeHeader writes width and height attributes only for values
        // above 0.
        setBorderWidth(0);
        setCellSpacing(0);
        setCellPadding(0);
        setWidthPercentage(0);
        setHeightPercentage(0);
        setWidth(0);
        setHeight(0);
        setSeparator("");            // The separator string for horizontal orientation
        setHorizontalOrientation(true); // Default is horizontally aligned
        setStyleClassPrefix("");
        // A first tab index of 0 makes writeMenu skip tab index assignment entirely.
        setFirstTabIndex(0);

        // Incremented once for every id that assignId or setMenuItemsId generates.
        menuCounter = 1;

        setUseSpan(false);
    }

    @SASScope
    public boolean isUseSpan() {
        return useSpan;
    }

    @SASScope
    public void setUseSpan(boolean value) {
        useSpan = value;
    }

    @SASScope
    protected void writeHeader(PrintWriter out) throws IOException {
        JavaScriptIncludeHandler.writeIncludes(out, "MENUBAR", getRequest());
        JavaScriptIncludeHandler.writeIncludes(out, "MODALSELECTOR", getRequest());


        // For a table, every attribute print starts by closing the previous value's quote. For
        // example, border 0, width 200 and no height give `<table id="…" border="0" width="200"
        // cellspacing="0" cellpadding="0" class="…"><tr>`.
        if (isUseSpan() && getHorizontalOrientation()) {
            HtmlUtilMenu.writeTopLevelSpanStart(out, getStyleClassPrefix(), getStyleMap());
        } else {  // otherwise the menubar is written as a table

            out.print("<table id=\"");
            out.print(getId());

            out.print("\" border=\"");
            out.print(getBorderWidth());

            // Pixel and percentage widths are tested separately, and each is written only when
            // above 0.
            if (getWidth() > 0) {
                out.print("\" width=\"");
                out.print(getWidth());
            }

            if (getWidthPercentage() > 0) {
                out.print("\" width=\"");
                out.print(getWidthPercentage());
                out.print("%");
            }

            if (getHeight() > 0) {
                out.print("\" height=\"");
                out.print(getHeight());
            }

            if (getHeightPercentage() > 0) {
                out.print("\" height=\"");
                out.print(getHeightPercentage());
                out.print("%");
            }

            out.print("\" cellspacing=\"");
            out.print(getCellSpacing());

            out.print("\" cellpadding=\"");
            out.print(getCellPadding());

            out.print("\"");

            out.print(" class=\"");
            out.print(getStyleClassPrefix());
            // The class is the prefix joined directly to the MENUBAR class id. A null style for
            // that key would throw here.
            out.print(getStyle("MENUBAR").getClassid());
            out.print("\"");

            // This row stays open for the menus, and writeFooter closes it.
            out.println("><tr>");
        }
    }

    @SASScope
    protected void writeFooter(PrintWriter out) {
        // Must match the test in writeHeader so that the closing tag matches the opening one.
        if (isUseSpan() && getHorizontalOrientation()) {
            out.println("</span>");
        } else {
            out.println("</tr></table>");
        }
    }

    @SASScope
    protected void writeMenu(PrintWriter out) throws IOException {

        // Settles the bar's menu type before any menu is written.
        setDefaultMenuType();
        // i is the 1-based position in the list, and it counts dividers too. currentCount is the
        // next tab index to hand out.
        int i = 1;
        int currentCount = getFirstTabIndex();
        ArrayList menus = getMenus();

        for (int j = 0; j < menus.size(); j++) {
            boolean menuSeparator = false;
            Menu menu = (Menu) menus.get(j);

            // Reapplied on every write, so a banner-look bar always uses the banner arrow image.
            if (getLook().equalsIgnoreCase(BANNER_GLOBALMENU_LOOK)) {
                menu.setPopupMenuIndicatorImageKey("Menu_Down_Arrow_Banner");
            }

            menu.setRequest(getRequest());
            menu.setResponse(getResponse());
            menu.setLocale(getLocale());


            // Target and style prefix are inherited only when the menu has none, so a menu's own
            // values win.
            if (menu.getTarget() == null) {
                menu.setTarget(getTarget());
            }

            if (menu.getStyleClassPrefix() == null || menu.getStyleClassPrefix().length() < 1) {
                menu.setStyleClassPrefix(getStyleClassPrefix());
            }

            if (menu.isDivider()) {
                menuSeparator = true;
            }

            // write a separator before every menu except the first one
            if (i > 1) {
                // Order of choice: a divider's custom attributes, else a non-breaking space for a
                // plain divider, else the bar's separator image, else the separator string.
                String separatorString;
                if (menuSeparator && menu.getCustomAttributes() != null) {
                    separatorString = menu.getCustomAttributes();
                } else if (menuSeparator) {
                    separatorString = "&#160;";
                } else if (getSeparatorImage() != null) {
                    separatorString = "<img src='" + getSeparatorImage() + "' alt=\"\"></img>";
                } else {
                    separatorString = getSeparator();
                }

                // A non-divider menu gets a separator only if the bar has a non-empty separator
                // string or an image; a divider always produces one.
                if (menuSeparator || (getSeparator() != null && getSeparator().length() > 0) || (getSeparatorImage() != null)) {

                    // In a vertical bar each separator sits in its own row.
                    if (!getHorizontalOrientation()) {
                        out.println("<tr>");
                    }

                    if (isUseSpan() && getHorizontalOrientation()) {
                        HtmlUtilMenu.writeSpanDivider(out, getStyleClassPrefix(), getStyleMap(), separatorString);
                    } else {
                        HtmlUtilMenu.writeTDDivider(out, getStyleClassPrefix(), getStyleMap(), separatorString);
                    }


                    if (!getHorizontalOrientation()) {
                        out.println("</tr>");
                    }

                }
            }
            // write out the menu object
            if (!menuSeparator) {
                // if it is not a menuSeparator, then write out the menu object
                // share template attributes from the menu bar
                if (menu.getTemplate() == null && getTemplate() != null) {
                    menu.setTemplate(getTemplate());
                }
                // The template key is inherited only when the file-name branch does not run,
                // meaning the menu already has a file name or the bar has none.
                if (menu.getTemplateFileName() == null && this.getTemplateFileName() != null) {
                    menu.setTemplateFileName(this.getTemplateFileName());
                } else if (menu.getTemplateKey() == null && getTemplateKey() != null) {
                    menu.setTemplateKey(getTemplateKey());
                }
                if (menu.getTemplateDictionary() == null && getTemplateDictionary() != null) {
                    menu.setTemplateDictionary(getTemplateDictionary());
                }
                // end template attributes

                menu.setMenuBar(this);

                // The first menu of a vertical bar uses the row that writeHeader opened; each
                // later menu opens its own row.
                if (!getHorizontalOrientation() && i > 1) {
                    out.println("<tr>");
                }

                // Trace with first tab index 5 and menus A, B, C: A gets 5, next 6, prev 0; B gets
                // 6, next 7, prev 5; C gets 7, next 5, prev 6. Dividers do not advance the count.
                if (currentCount > 0) {
                    menu.setTabIndex(currentCount);
                    currentCount++;

                    int next = getFirstTabIndex();
                    if (menus.size() > j + 1) {
                        // The next index is the tab index the following non-divider menu will be
                        // given. The last menu's next index falls back to the first tab index.
                        next = currentCount;
                    }

                    int prev = 0;
                    // Only the first menu gets a previous index of 0; every other menu takes the
                    // tab index given to the non-divider menu before it.
                    if (menus.size() > j - 1 && (j > 0)) {
                        // currentCount has already moved past this menu's index, so subtracting 2
                        // gives the index of the previous non-divider menu.
                        prev = currentCount - 2;
                    }

                    menu.nextTabIndex = next;
                    menu.previousTabIndex = prev;

                }

                menu.write(out);

                // The last entry's row is left open; writeFooter's `</tr>` closes it.
                if (!getHorizontalOrientation() && menus.size() > i) {
                    out.println("</tr>");
                }

            }
            // Runs for dividers as well, so a divider also counts as a position for the separator
            // test.
            i++;
        }
    }

    @SASScope
    protected void writeMenuItems(PrintWriter out) throws IOException {
        ArrayList menus = getMenus();

        for (int j = 0; j < menus.size(); j++) {
            Menu menu = (Menu) menus.get(j);

            // Only the request is passed on here before writeDropdown.
            if ((menu.getMenuType() == 5 || menu.getMenuType() == 1) && menu.isEnabled()) {   // only enabled menus of type 1 or 5 get a dropdown
                menu.setRequest(getRequest());
                menu.writeDropdown(out);
            }
        }

    }

    @SASScope
    protected void setMenuItemsId(BaseMenu menuItem) {
        // The loop bound comes from count(), but the items are read from getMenuItems(), so the
        // two must agree in size.
        int numMenuItems = menuItem.count();
        if (numMenuItems > 0) {
            BaseMenuItem nextMenu = null;

            int menuItemNumber = 0;

            ArrayList menuItems = menuItem.getMenuItems();
            for (int i = 0; i < numMenuItems; i++) {
                BaseMenuItem mitem = (BaseMenuItem) menuItems.get(i);
                if (!mitem.isDivider()) {
                    menuItemNumber++;
                    if (mitem.getId() == null || mitem.getId().length() == 0) {
                        mitem.setId(menuItem.getId() + "_" + "mi" + menuItemNumber);
                        menuCounter++;
                    }

                    if (i == 0) {
                        nextMenu = mitem;
                    }

                    // link the item to its neighbouring menus and items
                    mitem.setPreviousMenu(menuItem);
                    mitem.setNextMenu(menuItem.getNextMenu());
                    mitem.setPreviousMenuItem(getPreviousValidMenuItem(menuItems, i - 1, 0));
                    mitem.setNextMenuItem(getNextValidMenuItem(menuItems, i + 1, numMenuItems));
                }

                // Submenus are walked even when they are dividers, so their children still get ids
                // and links.
                if (mitem instanceof BaseMenu) {
                    BaseMenu menu = (BaseMenu) mitem;
                    menu.setMenuBar(this);
                    setMenuItemsId(menu);
                }
            }
            menuItem.setNextMenu(nextMenu);
        }
    }

    @SASScope
    protected void assignId() {
        ArrayList menus = getMenus();

        if (menus == null) return;
        int numMenus = menus.size();
        if (numMenus > 0) {
            int menuNumber = 0;
            for (int i = 0; i < numMenus; i++) {
                Menu menu = (Menu) menus.get(i);
                if (!menu.isDivider()) {
                    menuNumber++;
                    if (menu.getId() == null || menu.getId().length() == 0) {
                        menu.setId(getId() + "_" + "m" + menuNumber);
                        menuCounter++;
                    }

                    if (i == 0) {
                        menu.setPreviousMenu((Menu) menus.get(numMenus - 1));
                    } else {
                        menu.setPreviousMenu((Menu) menus.get(i - 1));
                    }

                    if (i == numMenus - 1) {
                        menu.setNextMenu((Menu) menus.get(0));
                    } else {
                        menu.setNextMenu((Menu) menus.get(i + 1));
                    }

                    BaseMenuItem menuNextMenuItem = null;
                    BaseMenuItem menuPreviousMenuItem = null;

                    ArrayList menuItems = menu.getMenuItems();

                    if (menuItems != null && menuItems.size() > 0) {
                        int menuItemNumber = 0;

                        int numMenuItems = menuItems.size();
                        for (int j = 0; j < numMenuItems; j++) {
                            // Entries that are not BaseMenuItem are skipped entirely; dividers
                            // still receive the request, response and locale.
                            if (menuItems.get(j) instanceof BaseMenuItem) {
                                BaseMenuItem menuItem = (BaseMenuItem) menuItems.get(j);
                                menuItem.setRequest(getRequest());
                                menuItem.setResponse(getResponse());
                                menuItem.setLocale(getLocale());

                                if (!menuItem.isDivider()) {
                                    menuItemNumber++;
                                    if (menuItem.getId() == null || menuItem.getId().length() == 0) {
                                        menuItem.setId(menu.getId() + "_" + "mi" + menuItemNumber);
                                        menuCounter++;
                                    }

                                    // An item's previous and next menus are its own menu's
                                    // neighbours, so left and right move across the bar.
                                    menuItem.setPreviousMenu(menu.getPreviousMenu());
                                    menuItem.setNextMenu(menu.getNextMenu());
                                    menuItem.setPreviousMenuItem(getPreviousValidMenuItem(menuItems, j - 1, 0));
                                    menuItem.setNextMenuItem(getNextValidMenuItem(menuItems, j + 1, numMenuItems));

                                    // After the loop these hold the first and last non-divider
                                    // items, which become the menu's next and previous items.
                                    if (menuNextMenuItem == null) {
                                        menuNextMenuItem = menuItem;
                                    }
                                    menuPreviousMenuItem = menuItem;
                                }


                                if (menuItem instanceof BaseMenu) {
                                    BaseMenu tempmenu = (BaseMenu) menuItem;
                                    tempmenu.setMenuBar(this);
                                    setMenuItemsId(tempmenu);
                                }
                            }
                        }
                    }

                    menu.setNextMenuItem(menuNextMenuItem);
                    menu.setPreviousMenuItem(menuPreviousMenuItem);

                }
            }
        }
    }

    /**
     * Appends a new Menu with no settings to the list that getMenus returns.
     */
    public void addSeparator() {
        Menu _menu = null;

        _menu = new Menu();

        ArrayList menus = getMenus();
        if (menus == null) {
            menus = new ArrayList();
        }
        menus.add(_menu);
    }

    public void addSeparator(String separator) {
        Menu _menu = null;

        _menu = new Menu();

        // The string becomes the separator markup that writeMenu writes when this entry reports
        // itself as a divider.
        _menu.setCustomAttributes(separator);

        ArrayList menus = getMenus();
        if (menus == null) {
            menus = new ArrayList();
        }
        menus.add(_menu);
    }

    @SASScope
    protected void setDefaultMenuType() {
        ArrayList menus = getMenus();

        if (getMenuType() == 4
                || getMenuType() == 3
                || menus == null) {
            return;
        }

        for (int i = 0; i < menus.size(); i++) {
            Menu menu = (Menu) menus.get(i);
            if (menu.count() > 0) {
                if (getMenuType() != 5 && getMenuType() != 1) {
                    setMenuType(1);
                }
                return;
            }
        }

        setMenuType(2);

    }

    @Override
    public Map getStyleMap() {
        return componentStyleMap;
    }

    public void setStyleMap(Map styleMap) {
        componentStyleMap = styleMap;
    }

    /**
     * Falls back to the static defaults when the instance map has no entry, for example after
     * setStyleMap. Returns null if neither map has the key.
     */
    private StyleInfo getStyle(String value) {
        Map defaultMap = getStyleMap();
        if (defaultMap.get(value) != null) {
            return (StyleInfo) defaultMap.get(value);
        } else {
            return (StyleInfo) defaultStyleMap.get(value);
        }

    }

    /**
     * Searches from beginIndex up to endIndex for a non-divider BaseMenuItem, then wraps to the
     * start. For items [A, divider, B], A's next is B and B's next wraps to A. A sole item is its
     * own next item.
     */
    private BaseMenuItem getNextValidMenuItem(ArrayList menuItems, int beginIndex, int endIndex) {
        BaseMenuItem returnMenuItem = null;

        for (int i = beginIndex; i < endIndex; i++) {
            Object item = menuItems.get(i);
            if (item instanceof BaseMenuItem) {
                BaseMenuItem mi = (BaseMenuItem) item;
                if (!mi.isDivider()) {
                    returnMenuItem = mi;
                    break;
                }
            }
        }
        // The wrapped call starts at 0, so it never recurses again.
        if (returnMenuItem == null && beginIndex != 0) {
            return getNextValidMenuItem(menuItems, 0, beginIndex);
        }

        return returnMenuItem;
    }

    /**
     * Searches down from beginIndex, then wraps to the end of the list. For [A, divider, B], A
     * (begin -1) wraps to B, and B skips the divider and finds A.
     */
    private BaseMenuItem getPreviousValidMenuItem(ArrayList menuItems, int beginIndex, int endIndex) {
        BaseMenuItem returnMenuItem = null;

        for (int i = beginIndex; i >= endIndex; i--) {
            Object item = menuItems.get(i);
            if (item instanceof BaseMenuItem) {
                BaseMenuItem mi = (BaseMenuItem) item;
                if (!mi.isDivider()) {
                    returnMenuItem = mi;
                    break;
                }
            }
        }
        // The wrapped call starts at the last index, so it does not recurse again. Its range
        // reaches the caller's own position, so a sole item is its own previous item.
        if (returnMenuItem == null && beginIndex != menuItems.size() - 1) {
            return getPreviousValidMenuItem(menuItems, menuItems.size() - 1, beginIndex + 1);
        }

        return returnMenuItem;
    }

    @SASScope
    public String getLook() {
        return look;
    }

    @SASScope
    public void setLook(String look) {
        this.look = look;
        if (this.look.equalsIgnoreCase(BANNER_GLOBALMENU_LOOK)) {
            setSeparator("|");
            setMenuType(5);
            getStyleMap().put("MENU_LINK", new StyleInfo("bannerGlobalMenuLink", MenuLinkStyle.getStyle()));
            getStyleMap().put("MENU", new StyleInfo("bannerGlobalMenu", MenuStyle.getStyle()));
            getStyleMap().put("MENU_DIVIDER", new StyleInfo("bannerGlobalMenuDivider", MenuDividerStyle.getStyle()));
        }
    }


}
