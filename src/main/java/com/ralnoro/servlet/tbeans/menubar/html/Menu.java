package com.ralnoro.servlet.tbeans.menubar.html;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.TemplateSupport;
import com.ralnoro.servlet.tbeans.html.Button;
import com.ralnoro.servlet.tbeans.html.HTMLConstantsInterface;
import com.ralnoro.servlet.tbeans.html.HtmlUtil;
import com.ralnoro.servlet.tbeans.menubar.BaseMenu;
import com.ralnoro.servlet.tbeans.menubar.BaseMenuItem;
import com.ralnoro.servlet.tbeans.menubar.BaseSelectorMenuItem;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Strings;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

@SASScope("ALL")
public class Menu extends BaseMenu implements MenuBarStyleAreaKeysInterface, ComplexStyleInterface, HTMLConstantsInterface {
    private static String QUOTE_COMMA_QUOTE = "','";
    private static String COMMA= ",";
    private static String QUOTE_COMMA = "',";
    private static String QUOTE = "'";
    private ArrayList submenuCollection;
    private int menuItemCounter = 0;
    private int counter = 0;
    private boolean popupMenuIndicatorVisible = true;
    private int submenuCount = 0;
    private int submenuWritten = 0;
    private String popupMenuIndicatorImage = null;
    private String popupMenuIndicatorImageKey = "Menu_Down_Arrow";
    private Map componentStyleMap;

    private static final HashMap defaultStyleMap = new HashMap();
    private static final ImmutableStyleInfo MenuStyle = new ImmutableStyleInfo("menu");
    private static final ImmutableStyleInfo MenuDisabledStyle = new ImmutableStyleInfo("menuDisabled");
    private static final ImmutableStyleInfo MenuLinkStyle = new ImmutableStyleInfo("menuLink");
    private static final ImmutableStyleInfo MenuLinkDisabledStyle = new ImmutableStyleInfo("menuLinkDisabled");
    private static final ImmutableStyleInfo MenuDividerStyle = new ImmutableStyleInfo("menuDivider");

    private static final ImmutableStyleInfo MenuItemContainerStyle = new ImmutableStyleInfo("menuItemContainer");
    private static final ImmutableStyleInfo MenuItemStyle = new ImmutableStyleInfo("menuItem");
    private static final ImmutableStyleInfo MenuItemDisabledStyle = new ImmutableStyleInfo("menuItemDisabled");
    private static final ImmutableStyleInfo MenuItemLinkStyle = new ImmutableStyleInfo("menuItemLink");
    private static final ImmutableStyleInfo MenuItemLinkDisabledStyle = new ImmutableStyleInfo("menuItemLinkDisabled");
    private static final ImmutableStyleInfo MenuItemDividerStyle = new ImmutableStyleInfo("menuItemDivider");
    private static final ImmutableStyleInfo MenuItemArrowStyle = new ImmutableStyleInfo("menuItemArrow");

    /**
     * Fills the shared static map once. The size check and the class lock stop two threads from
     * both filling it on first use.
     */
    private static synchronized void setupDefaultStyleMap() {
        if (defaultStyleMap.size() == 0) {
            defaultStyleMap.put("MENU", MenuStyle);
            defaultStyleMap.put("MENU_DISABLED", MenuDisabledStyle);
            defaultStyleMap.put("MENU_LINK", MenuLinkStyle);
            defaultStyleMap.put("MENU_LINK_DISABLED", MenuLinkDisabledStyle);
            defaultStyleMap.put("MENU_DIVIDER", MenuDividerStyle);
            defaultStyleMap.put("MENU_ITEM_CONTAINER", MenuItemContainerStyle);
            defaultStyleMap.put("MENU_ITEM", MenuItemStyle);
            defaultStyleMap.put("MENU_ITEM_DISABLED", MenuItemDisabledStyle);
            defaultStyleMap.put("MENU_ITEM_LINK", MenuItemLinkStyle);
            defaultStyleMap.put("MENU_ITEM_LINK_DISABLED", MenuItemLinkDisabledStyle);
            defaultStyleMap.put("MENU_ITEM_CONTAINER", MenuItemContainerStyle);
            defaultStyleMap.put("MENU_ITEM_DIVIDER", MenuItemDividerStyle);
            defaultStyleMap.put("MENU_ITEM_ARROW", MenuItemArrowStyle);
        }
    }

    /** 
    * Creates a basic Menu object with no label, image or URL.
    * 
    **/
     public Menu() {
        this(null, null, null);
    }

    /** 
    * Creates a basic Menu object. Specify the label in the Menu
    * bar for the drop down menu.
    * @param label The label of the menu.
    * 
    **/
    public Menu(String label) {
        this(label, null, null);
    }

    /** 
    * Creates a menu with an image - no link.
    * @param label The label of the menu.
    * @param image The image for the menu.
    * 
    **/
    public Menu(String label, String image) {
        this(label, image, null);
    }

    /** 
    * Creates a menu with an image and URL.
    * @param label The label of the menu.
    * @param image The image for the menu.
    * @param url The URL for the menu.
    * 
    **/
    public Menu(String label, String image, String url) {
        setLabel(label);
        setImage(image);
        setURL(url);
        setEnabled(true);
        setStyleClassPrefix("");
        setImageLocation("");
        setTabIndex(-2);
        setSelected(false);
        menuItemCounter = 0;
        counter = 0;
        setDefaultURLSuppressed(false);
    }

    /**
     * A disabled menu uses its disabled image when one is set, and otherwise falls back to the
     * normal image. The key variant below follows the same rule.
     */
    private String getCurrentImage() {
    	if (isEnabled()==true) {
            return getImage();
        }
        if(getDisabledImage() != null) {
            return getDisabledImage();
        }
        return getImage();
    }

    private String getCurrentImageKey() {
        if (isEnabled()==true) {
            return getImageKey();
        }
        if(getDisabledImageKey() != null) {
            return getDisabledImageKey();
        }
        return getImageKey();
    }

    /**
     * Writes the menu to the output stream. Throws an
     * IOException if there are errors.
     *
     **/

    @Override
    public void write (PrintWriter out) throws IOException {


        // An invisible menu writes nothing but still releases its resources.
        if (!isVisible()) {
            cleanUpResources();
            return;
        }

        String label = getLabel();

        // The menu bar must be a BaseHTMLMenuBar. Its span and orientation settings decide between
        // span and table-cell markup.
        BaseHTMLMenuBar mbar = (BaseHTMLMenuBar)getMenuBar();
        boolean useSpan = mbar.isUseSpan();
        boolean horizontal = mbar.getHorizontalOrientation();

        // A template, template file name or template key, any one of them, switches rendering to
        // the template path.
        if ((getTemplate() == null) && (getTemplateFileName() == null) && (getTemplateKey() == null)) {
            if (isSimpleMenu()) {
                // A span is used only when the bar both uses spans and is horizontal. Otherwise a
                // table cell is written, with nowrap unless wrapping is on.
                if(useSpan && horizontal) {
                    out.print("<span");
                } else {
                    if (isWrapped()) {
                        out.print("  <td");
                    } else {
                        out.print("  <td nowrap=\"nowrap\"");
                    }
                }
                // A pixel width takes precedence over a percentage, and zero or negative values
                // write no attribute. The same rule applies to height below.
                if (getWidth() > 0){
                    out.print(" width=\"");
                    out.print(getWidth());
                    out.print("\"");
                }
                else if (getWidthPercentage() > 0){
                    out.print(" width=\"");
                    out.print(getWidthPercentage());
                    out.print("%\"");
                }

                if (getHeight() > 0){
                    out.print(" height=\"");
                    out.print(getHeight());
                    out.print("\"");
                }
                else if (getHeightPercentage() > 0){
                    out.print(" height=\"");
                    out.print(getHeightPercentage());
                    out.print("%\"");
                }

                out.print(" id=\"");
                out.print(getId());
                out.print("\"");

                Map styleMap = getDefaultComponentStyleMap();
                // This falls back to the static defaults only when there is neither a cached map
                // nor a menu bar.
                if (styleMap == null) {
                    styleMap = getStyleMap();
                }

                HtmlUtil.writeStyleClass(out, getStyleClassPrefix(), HtmlUtilMenu.getDependentStyleClass(styleMap, getURL(), isEnabled(), true));

                if (isEnabled()) {
                    // The generated event script is placed in the custom attributes before the
                    // on-attributes and the custom attributes are written.
                    setCustomAttributes(getScriptName(false, null));
                    HtmlUtil.writeOnAttributes(out, this);

                    int buttonarea = getDynamicButtonArea();
                    // With a dynamic button area of 0, rollover swapping is written only when both
                    // a normal and a rollover image, or both image keys, are set. An explicit
                    // image takes precedence over keys.
                    if (buttonarea == 0) {
                        String image = getImage();
                        if (image != null) {
                            String rolloverImage = getRolloverImage();
                            if (rolloverImage != null) {
                                HtmlUtil.writeOnMouseOver(out, getId(), getImageLocation(), rolloverImage);
                                HtmlUtil.writeOnMouseOut(out, getId(), getImageLocation(), image);
                            }
                        } else {
                            String imageKey = getImageKey();
                            if (imageKey != null) {
                                String rolloverImageKey = getRolloverImageKey();
                                if (rolloverImageKey != null) {
                                    HtmlUtil.writeOnMouseOver(out, getId(), getImageLocation(), ComponentPropertyManager.getInstance(getRequest()).getImageName(rolloverImageKey));
                                    HtmlUtil.writeOnMouseOut(out, getId(), getImageLocation(), ComponentPropertyManager.getInstance(getRequest()).getImageName(imageKey));
                                }
                            }
                        }
                    } else {
                        HtmlUtil.writeButtonDynamicRootInfo(out, this);
                    }

                    // When no anchor is written, the custom attributes, including the generated
                    // script, are written on the cell itself.
                    if (!isAnchorNeeded()) {
                        HtmlUtil.writeCustomAttributes(out, getCustomAttributes());
                    }
                }


                out.print(">");

                HtmlUtil.writeCenterButtonText(out, this, getId(), 4, getCurrentURL(), isAnchorNeeded());

                // The indicator is written only for a menu that has an item list. An explicit
                // image is prefixed with the image location. Otherwise the key is resolved through
                // the component property manager.
                if (isPopupMenuIndicatorVisible() && getMenuItems() != null) {
                    ComponentPropertyManager cpm = ComponentPropertyManager.getInstance(getRequest());
                    out.print("<img border=\"0\" src=\"");
                    if (popupMenuIndicatorImage != null) {
                        out.print(cpm.getImageLocation());
                        out.print (popupMenuIndicatorImage);
                    } else {
                        out.print(cpm.getImageURI(popupMenuIndicatorImageKey, imageLocation));
                    }
                    out.print("\" alt=\"\"></img>");
                }

                if(useSpan && horizontal) {
                    out.print("</span>");
                } else {
                    out.print("</td>");
                }
            } else {
                String menuStyleClass = getMenuStyleClass();

                com.ralnoro.servlet.tbeans.html.Button button = new com.ralnoro.servlet.tbeans.html.Button();
                button.setRequest (getRequest());
                button.setResponse (getResponse());
                button.setLocale (getLocale());
                button.setButtonType(Button.ANCHOR);
                // The button type is set again after the copy of properties, so it is type 4
                // whatever setButtonProperties did.
                button = (Button)setButtonProperties(button);

                if (isEnabled()) {
                    button.setCustomAttributes(getScriptName(false, null));
                }

                button.setLabel(label);
                button.setImage(getCurrentImage());
                button.setImageKey(getCurrentImageKey());
                button.setImageKeyConfig(getImageKeyConfig());
                button.setURL(getCurrentURL());
                button.setStyleClass(menuStyleClass);

                StyleInfo buttonStyle = new StyleInfo();
                buttonStyle.setClassid(menuStyleClass);
                Map buttonMap = button.getStyleMap();
                // The BUTTON_CENTER area is given the same class as the menu, so the button centre
                // matches the menu's enabled or link state.
                buttonMap.put("BUTTON_CENTER",buttonStyle);
                button.setId(getId());
                button.setStyleClassPrefix(getStyleClassPrefix());
                button.setButtonType(Button.ANCHOR);
                button.setRolloverImage(getRolloverImage());

                if(!useSpan || !horizontal) {
                    out.println("<td>");
                }
                // A tab index of -2 means none was set. The button gets 0, so it joins the normal
                // tab order.
                if (button.getTabIndex() == -2) {
                    button.setTabIndex(0);
                }

                button.write(out);

                if(!useSpan || !horizontal) {
                    out.println("</td>");
                }
            }
        }
        else  {
            // A preset dictionary is kept. The default one is built only when none has been set.
            if (getTemplateDictionary() == null) {
                setTemplateDictionary(getDefaultTemplateDictionary());
            }

            int i = 0;
            if (isWrapped()) {
                out.println("  <td>");
            } else {
                out.println("  <td nowrap=\"nowrap\">");
            }


            TemplateSupport.writeTemplate(this, null, out);
            out.println("</td>");

        }
        // Runs after either rendering path, so each write ends by releasing resources.
        cleanUpResources();
    }


    /** @sasdoc
    *
    * <p>Gets the default template dictionary for the Menu.  Users can
    * customize their own Template to connect directly to the
    * Menu in bean mode or by accessing properties directly
    * in the dictionary.  For a list of replacement tags you would
    * use in your template, see the list of properties below.</p>
    *
    * <b>Valid property values for the Menu dictionary</b>:<br>
    *
    * <ul>
    * <li><b>LABEL</b> - The label for the Menu item.</li>
    * <li><b>URL</b> - The URL used for navigation or null if there is no link.</li>
    * <li><b>IMAGE_LOCATION</b> - The location of the image (empty by default and you would
    * usually put an underscore <b>_</b> in your template for this value).</li>
    * <li><b>IMAGE</b> - The image for the not rollover state, if one is needed.</li>
    * <li><b>DISABLEDIMAGE</b> - The image for the disabled state, if one is needed.</li>
    * <li><b>ALTERNATETEXT</b> - The alt text for the image.</li>
    * <li><b>TITLE</b> - The title for the Menu.</li>
    * <li><b>TARGET</b> - The target frame in which to display the URL.</li>
    * <li>For keyboard users:</b>
    * <li><b>ACCESSKEY</b> - A keyboard shortcut to the menu item.</li>
    * <li><b>TABINDEX</b> - The order of tab traversal.</li>
    * </ul>
    *
    * <p>You can also use the bean method  <a href="#setTemplateDictionary(java.util.Map)">setTemplateDictionary(java.util.Map)</a>
    * if you want to pre-set a particular dictionary.
    *
    * @return A Map with the Template dictionary values for this MenuItem using the Menu as the source.
    *
    **/

    @SASScope
    protected HashMap getDefaultTemplateDictionary() {

        // Missing images are stored as null, so the key is always present. An explicit image takes
        // precedence over an image key resolved to a URI.
        HashMap dictionary = new HashMap();
        String label = getLabel();
        dictionary.put("LABEL",label);
        dictionary.put("URL", getCurrentURL());
        dictionary.put("IMAGE_LOCATION", getImageLocation());

        if (getImage() != null) {
            dictionary.put("IMAGE", getImage());
        } else {
            if (getImageKey() != null) {
                dictionary.put("IMAGE", ComponentPropertyManager.getInstance(getRequest()).getImageURI(getImageKey()));
            } else {
                dictionary.put("IMAGE", null);
            }
        }

        if (getDisabledImage() != null) {
            dictionary.put("DISABLEDIMAGE", getDisabledImage());
        } else {
            if (getDisabledImageKey() != null) {
                dictionary.put("DISABLEDIMAGE", ComponentPropertyManager.getInstance(getRequest()).getImageURI(getDisabledImageKey()));
            } else {
                dictionary.put("DISABLEDIMAGE", null);
            }
        }
        dictionary.put("ALTERNATETEXT", getAlternateText());
        dictionary.put("TITLE", getTitle());
        dictionary.put("TARGET", getTarget());
        dictionary.put("ACCESSKEY", getAccessKey());
        dictionary.put("TABINDEX", new Integer(getTabIndex()));

        Map styleMap = getStyleMap();

        // Each style area key maps to its class id, so a template can refer to e.g.
        // MENU_ITEM_ARROW directly.
        Set set = styleMap.keySet();
        Iterator iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = (String) iterator.next();
            StyleInfo styleinfo = (StyleInfo) styleMap.get(key);
            dictionary.put(key, styleinfo.getClassid());
        }

        // ACTION holds the id attribute followed by the generated event script, ready to be placed
        // in a tag.
        String script = getScriptName(false, null);
        StringBuffer custom = new StringBuffer();
        custom.append(" id=\"").append(getId()).append("\"");
        custom.append(" ").append(script);


        dictionary.put("ACTION", custom.toString());
        return dictionary;
    }

    /** @sasdoc
     * Write out the menu items.
     *
     *
     **/

    public void writeDropdown(PrintWriter out) throws IOException {

        // A null item list writes nothing, not even the empty dropper div.
        ArrayList menuItems = getMenuItems();

           if (menuItems == null) {
            return;
           }

        StringBuffer header = new StringBuffer();
        // The div id is this menu's id plus "_dropper", e.g. "m1_dropper". The showPop and
        // showPopClick handlers built in getScriptName name the same element.
        header.append("<div id=\"").append(getId()).append("_dropper").append("\"");
        header.append(" style=\"display:none;position:absolute;\"");

        String containerStyle = getStyle("MENU_ITEM_CONTAINER").getClassid();
        header.append(" class=\"").append(getStyleClassPrefix()).append(containerStyle).append("\">\n");


        header.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\">");
        out.println (header.toString());

        for (int j =0; j < menuItems.size(); j++) {

            Object menuObject = menuItems.get(j);
            BaseMenuItem menuItem = null;

            // A nested ArrayList entry is rendered as an empty MenuItem owned by this menu.
            if (menuObject instanceof ArrayList) {
                menuItem = new MenuItem(null, null, null);
                menuItem.setMenu(this);
                menuItem.setRequest (getRequest());
                menuItem.setResponse (getResponse());
                menuItem.setLocale (getLocale());
                menuItem.setStyleClassPrefix(getStyleClassPrefix());

            }
            else if(menuObject instanceof BaseMenu) {
                BaseMenu tempMenu = (BaseMenu) menuObject;
                // A child menu is written as a MenuItem copy. Only a child with at least one item
                // gets popup handlers and has its items stored for a separate "_sub" div.
                menuItem = setMenuItemProperties((BaseMenuItem) menuObject);

                menuItem.setStyleClassPrefix(getStyleClassPrefix());
                menuItem.setMenu(this);
                menuItem.setRequest (getRequest());


                if (tempMenu.count() > 0) {
                    menuItemCounter++;
                    submenuCount++;

                    StringBuffer onMouseOver = new StringBuffer("MenuBar_showPop('");
                    onMouseOver.append(tempMenu.getId()).append("_sub");
                    // For child id "m2" this yields MenuBar_showPop('m2_sub','m2',false, true,
                    // event);.
                    onMouseOver.append(QUOTE_COMMA_QUOTE).append(tempMenu.getId()).append("',false, true, event);");
                    menuItem.setOnMouseOver(onMouseOver.toString());

                    // navigateMenu takes, in order, the event, the previous item id, the next item
                    // id, the previous menu id, the next menu id and the submenu id. Missing
                    // neighbours are passed as empty strings.
                    StringBuffer onKeyDown = new StringBuffer("sas_MenuBar_navigateMenu(event,").append(QUOTE);
                    if (tempMenu.getPreviousMenuItem() != null) {
                        onKeyDown.append(tempMenu.getPreviousMenuItem().getId());
                    }
                    onKeyDown.append(QUOTE_COMMA_QUOTE);
                    if (tempMenu.getNextMenuItem() != null) {
                        onKeyDown.append(tempMenu.getNextMenuItem().getId());
                    }
                    onKeyDown.append(QUOTE_COMMA_QUOTE);
                    if (tempMenu.getPreviousMenu() != null) {
                        onKeyDown.append(tempMenu.getPreviousMenu().getId());
                    }
                    onKeyDown.append(QUOTE_COMMA_QUOTE);
                    if (tempMenu.getNextMenu() != null) {
                        onKeyDown.append(tempMenu.getNextMenu().getId());
                    }
                    onKeyDown.append(QUOTE_COMMA_QUOTE);
                    if ((tempMenu.getMenuItems().size() > 0)) {
                        onKeyDown.append(tempMenu.getId());
                    }
                    onKeyDown.append("')");
                    menuItem.setOnKeyDown(onKeyDown.toString());
                    menuItem.submenu=true;
            processMenuItem(tempMenu);
                }

            } else if (menuObject instanceof BaseMenuItem) {
                menuItem = (BaseMenuItem) menuObject;
                menuItem.setRequest(getRequest());

                menuItem.setStyleClassPrefix(getStyleClassPrefix());
                // An item without its own template inherits this menu's template.
                if (menuItem.getTemplate() == null && getTemplate() != null) {
                    menuItem.setTemplate(getTemplate());
                }
                menuItem.setMenu(this);
                if (!menuItem.isDivider()) {
                    if ((menuItem instanceof BaseSelectorMenuItem) && (menuItem.isEnabled())) {
                        BaseSelectorMenuItem selectorItem = (BaseSelectorMenuItem) menuItem;
                        String target =  selectorItem.getTarget();
                        // With no target and a request present, the target defaults to "opener"
                        // followed by the session creation time in milliseconds. With no request
                        // it stays null and is written as the text "null".
                        if (target == null && getRequest() != null) {
                            target = "opener"+ getRequest().getSession().getCreationTime();
                        }
                        String selector_url = selectorItem.getURL();
                        if (selector_url == null) {
                            selector_url = "";
                        }
                        StringBuffer onClick = new StringBuffer();
                        // Only the URL is escaped for JavaScript. Width, height, target, the modal
                        // flag and the id are written as they are.
                        onClick.append("SelectorMenuBar_openExternalSelector('").append(Strings.escapeForJavaScript(selector_url)).append(QUOTE_COMMA_QUOTE).append(selectorItem.getSelectorWidth());
                        onClick.append(QUOTE_COMMA_QUOTE).append(selectorItem.getSelectorHeight()).append(QUOTE_COMMA_QUOTE).append(target).append(QUOTE_COMMA_QUOTE);
                        onClick.append(selectorItem.isModal()).append(QUOTE_COMMA_QUOTE);
                        onClick.append(getId()).append("_dropper").append("')");
                        menuItem.setOnClick(onClick.toString());
                    }
                    // Only MenuItem and SelectorMenuItem instances get the hide-and-highlight
                    // mouse over and the navigation key handler. Other item types keep their own
                    // handlers.
                    if ((menuItem instanceof MenuItem) || (menuItem instanceof SelectorMenuItem)) {
                        StringBuffer mouseOver = new StringBuffer("MenuBar_hideMenuItems('");
                        mouseOver.append(getId()).append("_dropper").append("',event);sas_MenuBar_highlightMenuItem(this);");
                        menuItem.setOnMouseOver(mouseOver.toString());

                        StringBuffer keyDown = new StringBuffer("sas_MenuBar_navigateMenu(event,").append(QUOTE);
                        if (menuItem.getPreviousMenuItem() != null) {
                            keyDown.append(menuItem.getPreviousMenuItem().getId());
                        }
                        keyDown.append(QUOTE_COMMA_QUOTE);
                        if (menuItem.getNextMenuItem() != null) {
                            keyDown.append(menuItem.getNextMenuItem().getId());
                        }
                        keyDown.append(QUOTE_COMMA_QUOTE);
                        if (menuItem.getPreviousMenu() != null) {
                            keyDown.append(menuItem.getPreviousMenu().getId());
                        }
                        keyDown.append(QUOTE_COMMA_QUOTE);
                        if (menuItem.getNextMenu() != null) {
                            keyDown.append(menuItem.getNextMenu().getId());
                        }

                        keyDown.append("','')");
                        menuItem.setOnKeyDown(keyDown.toString());
                    }
                }
            }

            // A null entry, or one of an unlisted type, is skipped.
            if (menuItem != null) {
                menuItem.write(out);
            }

        }

        out.println("</table>");
        out.println("</div>");

        // Submenu divs are written after the dropper table closes, so they are siblings of it
        // rather than nested inside it.
        int numSubMenus = getSubMenuCollectionSize();

        if (numSubMenus> 0) {
            for (int k=0; k < numSubMenus; k++) {
                ArrayList tempArray = (ArrayList) getSubMenuCollection().get(k);
                writeMenu(out, tempArray);
            }
        }
        // The lists are built again on the next write, so each write holds each submenu once.
        submenuCollection = null;
    }

    /**
     * Writes one hidden, absolutely positioned submenu div. Its id is the owning submenu's id plus
     * "_sub", e.g. "m2_sub" for submenu "m2". The submenu list must hold at least one item,
     * because the id is read from the first entry.
     */
    private void writeMenu(PrintWriter out, ArrayList submenu) {
        StringBuffer sb = new StringBuffer();
        counter++;
        submenuWritten++;
        String tempmenuid = ((BaseMenuItem) (submenu.get(0))).getMenu().getId();
        sb.append("<div");
        sb.append(" id=\"").append(tempmenuid).append("_sub").append("\"");
        sb.append(" style=\"display:none;position:absolute;\"");
        sb.append(" class=").append(QUOTE);
        String containerStyle = getStyle("MENU_ITEM_CONTAINER").getClassid();
        sb.append(getStyleClassPrefix()).append(containerStyle).append(QUOTE);
        sb.append(">").append("\n");

        sb.append("<table").append(" cellpadding=\"0\" cellspacing=\"0\" border=\"0\"");

        sb.append(">");
        sb.append("\n");
        for (int i = 0; i < submenu.size(); i++) {
            BaseMenuItem mitem = (BaseMenuItem) submenu.get(i);

            mitem.setRequest (getRequest());
            // Each item is rendered through toString into the buffer, and the whole div is printed
            // once at the end.
            sb.append(mitem.toString());
        }
        sb.append("</table>").append("\n");
        sb.append("</div>\n");
        out.println(sb.toString());
    }


    /** @sasdoc
    * Gets the applicable style class for the <b>BUTTON_CENTER</b>
    * section.  If the Menu is enabled, this method returns the
    * group name for a menu link (styleClassPrefix + componentstyle).
    * If the Menu is not enabled, this method returns the group
    * name for a disabled menu link (styleClassPrefix + disabledstyle).
    *
    * @return String The Menu style class.
    *
    **/

    @SASScope
    protected String getMenuStyleClass() {
        // The result is the prefix followed by the class id, e.g. prefix "x" and "menuLink" give
        // "xmenuLink". Having a URL chooses the link variant, and being disabled chooses the
        // disabled variant.
        StringBuffer style = new StringBuffer();
        style.append(getStyleClassPrefix());

        if (!isEnabled()) {
            if (getURL() == null) {
                style.append(getStyle("MENU_DISABLED").getClassid());
            }
            else {
                style.append(getStyle("MENU_LINK_DISABLED").getClassid());
            }
            return style.toString();
        }
        if (getURL() == null) {
            style.append(getStyle("MENU").getClassid());
        }
        else {
            style.append(getStyle("MENU_LINK").getClassid());
        }

        return style.toString();
    }

    /** @sasdoc
    * Gets the applicable style class for the
    * MenuItem. If the MenuItem is enabled, this
    * method returns the group name for a menu item
    * link (styleClassPrefix + menuitemcomponentstyle
    * If the menu is not enabled, this method returns the group name for a
    * disabled menu item link (styleClassPrefix + menuitemcomponentstyle) or
    * (styleClassPrefix + menuitemdisabledstyle).
    *
    * @param mitem the MenuItem we want the style class name for.
    * @return String The MenuItem style class.
    *
    **/

    @SASScope
    protected String getMenuItemStyleClass(BaseMenuItem mitem) {
        // The choice is driven by this menu's enabled state and URL, with the same
        // prefix-plus-class-id form as getMenuStyleClass.
        StringBuffer style = new StringBuffer();
        style.append(getStyleClassPrefix());

        if (!isEnabled()) {
            if (getURL() == null) {
                style.append(getStyle("MENU_ITEM_DISABLED").getClassid());
            }
            else {
                style.append(getStyle("MENU_ITEM_LINK_DISABLED").getClassid());
            }
            return style.toString();
        }
        if (isSelected()) {
        }
        if (getURL() == null) {
            style.append(getStyle("MENU_ITEM").getClassid());
        }
        else {
            style.append(getStyle("MENU_ITEM_LINK").getClassid());
        }

        return style.toString();
    }



    /** @sasdoc
    * Creates the scriptname needed for the anchor tag or button.
    * Unlike other components, you do not set the scriptname
    * directly in the bean.
    *
    * @param submenu true if the menu is a submenu.
    * @param selectorItem the SelectorMenuItem we want the script for.
    *
    **/

    @SASScope
    protected String getScriptName(boolean submenu, SelectorMenuItem selectorItem) {

        String id = getId();

        StringBuffer script = new StringBuffer();
        // The selector item is taken from the menu's own setting, then from a first item that is a
        // SelectorMenuItem, then from the argument, in that order.
        SelectorMenuItem item = (SelectorMenuItem) getSelectorMenuItem();
        if(item == null) {
            if (count() > 0 && getMenuItems().get(0) instanceof SelectorMenuItem) {
                item = (SelectorMenuItem) getMenuItems().get(0);
            }
        }
        if (item == null && selectorItem != null) {
            item = selectorItem;
        }

        if (getMenuType() == 4) {
            // A selector item with a URL opens the selector sized by that item and passes this
            // menu's "_dropper" id. Output is suppressed if either the item or this menu
            // suppresses the default URL.
            if (item != null && item.getURL()!= null) {
                String target = item.getTarget();
                if (target == null && getRequest() != null) {
                    target = "opener" + getRequest().getSession().getCreationTime();  } // default to using external selector
                if(!item.isDefaultURLSuppressed() && !this.isDefaultURLSuppressed()) {
                    script.append(" onclick=\"SelectorMenuBar_openExternalSelector").append("('").append(Strings.escapeForJavaScript(item.getURL())).append(QUOTE_COMMA_QUOTE).append(item.getSelectorWidth()).append(QUOTE_COMMA_QUOTE).append(item.getSelectorHeight()).append(QUOTE_COMMA_QUOTE).append(target).append(QUOTE_COMMA_QUOTE).append(item.isModal()).append(QUOTE_COMMA).append(QUOTE).append(id).append("_dropper").append(QUOTE).append(");\"");
                }
            }
            else if (getURL() != null) {
                // Without a selector item, the menu's own URL opens a 600 by 450, non-modal
                // window, and 0 is passed instead of a dropper id.
                int height, width;
                boolean modal = false;
                if (item != null) {
                    height = item.getSelectorHeight();
                    width = item.getSelectorWidth();
                    modal = item.isModal();
                } else {
                    height = 450;
                    width =  600;
                }
                String target =  getTarget();
                if (target == null && getRequest() != null) {
                    target = "opener"+ getRequest().getSession().getCreationTime();     // default to using external selector
                }
                if(!isDefaultURLSuppressed()) {
                    script.append(" onclick=\"SelectorMenuBar_openExternalSelector").append("('").append(Strings.escapeForJavaScript(getURL())).append(QUOTE_COMMA_QUOTE).append(width).append(QUOTE_COMMA_QUOTE).append(height).append(QUOTE_COMMA_QUOTE).append(target).append(QUOTE_COMMA_QUOTE).append(modal).append(QUOTE_COMMA).append(0).append(");\"");
                }
            }
        } else if (getMenuType() == 3) {
            if (item == null) {
                if (count() > 0 && getMenuItems().get(0) instanceof SelectorMenuItem) {
                    item = (SelectorMenuItem) getMenuItems().get(0);
                }
            }
            // The hide/unhide call is written only when the item has a selector object. The
            // element name is "selectorobject" followed by this menu's id.
            if (item != null && item.getSelector() != null) {
                if (!item.isDefaultURLSuppressed() && !isDefaultURLSuppressed()) {
                    script.append(" onclick=\"SelectorMenuBar_hideUnhide('selectorobject").append(id).append(QUOTE_COMMA);
                    script.append(QUOTE).append(getId()).append(QUOTE).append(")\"");
                }
            }
        } else if ((getMenuType() == 1) || (getMenuType() == 5)) {
                // A menu with no items only closes open popups and handles keyboard navigation. It
                // returns early, so the popup handlers below are never written for it.
                if (count() == 0) {
                    script.append(" onmouseover=\"MenuBar_hidePop(null, event)\"");
                    script.append(" onfocus=\"MenuBar_hidePop(null, event)\"");
                    if (getOnClick() != null) {
                        script.append(" onclick=\"" + getOnClick() + "\";");
                    }

                    script.append(" onkeydown=\"sas_MenuBar_navigateMenu(event,").append(QUOTE);
                    if (getPreviousMenuItem() != null) {
                        script.append(getPreviousMenuItem().getId());
                    }
                    script.append(QUOTE_COMMA_QUOTE);
                    if (getNextMenuItem() != null) {
                        script.append(getNextMenuItem().getId());
                    }
                    script.append(QUOTE_COMMA_QUOTE);
                    if (getPreviousMenu() != null) {
                        script.append(getPreviousMenu().getId());
                    }
                    script.append(QUOTE_COMMA_QUOTE);
                    if (getNextMenu() != null) {
                        script.append(getNextMenu().getId());
                    }
                    script.append("','')\"\n");
                    return script.toString();
                }

                if (getMenuType() == 1) {
                    if (isEnabled()) {
                        // The orientation flag tells the script whether to drop down or open
                        // beside the menu. It is followed by false and the event.
                        script.append(" onmouseover=\"MenuBar_showPop(").append(QUOTE).append(id).append("_dropper").append(QUOTE).append(COMMA).append(QUOTE).append(getId()).append(QUOTE).append(COMMA).append(getMenuBar().getHorizontalOrientation()).append(",false,event);\"");
                        script.append(" onfocus=\"MenuBar_showPop(").append(QUOTE).append(id).append("_dropper").append(QUOTE).append(COMMA).append(QUOTE).append(getId()).append(QUOTE).append(COMMA).append(getMenuBar().getHorizontalOrientation()).append(",false,event);\"");
                    }
                    script.append(" onkeydown=\"sas_MenuBar_navigateMenu(event,").append(QUOTE);

                    if (getPreviousMenuItem() != null) {
                        script.append(getPreviousMenuItem().getId());
                    }
                    script.append(QUOTE_COMMA_QUOTE);
                    if (getNextMenuItem() != null) {
                        script.append(getNextMenuItem().getId());
                    }
                    script.append(QUOTE_COMMA_QUOTE);
                    if (getPreviousMenu() != null) {
                        script.append(getPreviousMenu().getId());
                    }
                    script.append(QUOTE_COMMA_QUOTE);
                    if (getNextMenu() != null) {
                        script.append(getNextMenu().getId());
                    }
                    script.append("','')\"\n");
                } else {
                     // A type 5 menu with items opens its dropper on click and gets keyboard
                     // navigation, but only when enabled.
                     if ((getMenuType() != 5) && (count() <= 0)) {
                        if (getOnClick() != null) {
                            script.append(" onclick=\"" + getOnClick() + "\";");
                        }
                     } else {
                        if (isEnabled()) {
                                script.append(" onclick=\"MenuBar_showPopClick(").append(QUOTE).append(getId()).append("_dropper").append(QUOTE).append(COMMA).append(QUOTE).append(getId()).append(QUOTE).append(COMMA).append(getMenuBar().getHorizontalOrientation()).append(",event);\"");

                            script.append(" onkeydown=\"sas_MenuBar_navigateMenu(event,").append(QUOTE);

                            if (getPreviousMenuItem() != null) {
                                script.append(getPreviousMenuItem().getId());
                            }
                            script.append(QUOTE_COMMA_QUOTE);
                            if (getNextMenuItem() != null) {
                                script.append(getNextMenuItem().getId());
                            }
                            script.append(QUOTE_COMMA_QUOTE);
                            if (getPreviousMenu() != null) {
                                script.append(getPreviousMenu().getId());
                            }
                            script.append(QUOTE_COMMA_QUOTE);
                            if (getNextMenu() != null) {
                                script.append(getNextMenu().getId());
                            }
                            script.append("','')\"\n");
                        }
                    }
             }

        } else if (getMenuType() == 2) {
             // Only the user's own onclick is written, with no popup handling.
             if (getOnClick() != null) {
                            script.append(" onclick=\"" + getOnClick() + "\";");
             }
        }
        return script.toString();
    }

    /**
     * Builds the list of items for one submenu and appends it to the submenu collection, which
     * writeDropdown later renders. Child menus are replaced by MenuItem copies that carry handlers
     * to open their own "_sub" div. Plain items are stored as the same objects, so handlers set on
     * them later by processMenuItem still appear when the list is written.
     */
    private void storeItems(BaseMenu mitem) {
        ArrayList storedItems = new ArrayList();
        ArrayList items = mitem.getMenuItems();
        menuItemCounter += 1;
        BaseMenuItem menuItem;
        for (int i = 0; i < mitem.count(); i++) {
            menuItem = (BaseMenuItem) items.get(i);
            // Every item is first pointed at this menu. Later in the loop it is pointed at mitem,
            // so the stored item's final owner is the submenu.
            menuItem.setMenu(this);
            if (menuItem instanceof BaseMenu) {
                BaseMenu omenu = (BaseMenu) menuItem;

                // From here on menuItem is the MenuItem copy, not the child menu. The copy is what
                // gets stored, while omenu still supplies the ids used in the handlers.
                menuItem = setMenuItemProperties(menuItem);

                submenuCount ++;
                StringBuffer mouseOver = new StringBuffer("MenuBar_showPop('");
                mouseOver.append(omenu.getId()).append("_sub").append(QUOTE_COMMA_QUOTE);
                mouseOver.append(omenu.getId()).append("',false,true,event);");
                menuItem.setOnMouseOver(mouseOver.toString());

                StringBuffer keyDown = new StringBuffer("sas_MenuBar_navigateMenu(event,").append(QUOTE);
                if (omenu.getPreviousMenuItem() != null) {
                    keyDown.append(omenu.getPreviousMenuItem().getId());
                }
                keyDown.append(QUOTE_COMMA_QUOTE);
                if (omenu.getNextMenuItem() != null) {
                    keyDown.append(omenu.getNextMenuItem().getId());
                }
                keyDown.append(QUOTE_COMMA_QUOTE);
                if (omenu.getPreviousMenu() != null) {
                    keyDown.append(omenu.getPreviousMenu().getId());
                }
                keyDown.append(QUOTE_COMMA_QUOTE);
                if (omenu.getNextMenu() != null) {
                    keyDown.append(omenu.getNextMenu().getId());
                }
                keyDown.append(QUOTE_COMMA_QUOTE);
                // The fifth navigateMenu argument names the child menu only when it has items.
                // Otherwise an empty string is passed.
                if (omenu.count() > 0) {
                    keyDown.append(omenu.getId());
                }
                keyDown.append("')");
                menuItem.setOnKeyDown(keyDown.toString());
                menuItem.submenu=true;
            }
            if (menuItem instanceof MenuItem) {
            }
            // writeMenu reads the first stored item's menu id to name the div. This line makes
            // that id the submenu's, so the div id is "<submenuId>_sub", the target passed to
            // MenuBar_showPop.
            menuItem.setMenu(mitem);
            menuItem.setStyleClassPrefix(getStyleClassPrefix());

            storedItems.add(menuItem);
        }
        getSubMenuCollection().add(storedItems);
    }


    /** @sasdoc
    * Stores a processed menu object.
    *
    * @param mitem the menu item you want to store.
    *
    **/
    @SASScope
    public void processMenuItem(BaseMenu mitem) {
        // storeItems runs before the recursion, so a parent's list is added to the collection
        // ahead of its children's lists. writeDropdown writes the divs in that collection order.
        ArrayList items = mitem.getMenuItems();
        storeItems(mitem);
        BaseMenuItem menuItem = null;
        Object menuObject = null;

        for (int i = 0; i < mitem.count(); i++) {
            menuObject = (BaseMenuItem) items.get(i);

            // Nested menus with items are stored and processed recursively, so every level of
            // nesting gets its own "_sub" div.
            if (menuObject instanceof BaseMenu) {

                BaseMenu tempMenu = (BaseMenu) menuObject;
                if (tempMenu.count() > 0) {
                    processMenuItem(tempMenu);
                }

            } else if (menuObject instanceof BaseSelectorMenuItem) {
                menuItem  = (BaseMenuItem) menuObject;
                BaseSelectorMenuItem selectorItem = (BaseSelectorMenuItem) menuItem;
                String target = selectorItem.getTarget();
                if (target == null && getRequest() != null) {
                    target = "opener"+ getRequest().getSession().getCreationTime();     // default to using external selector
                }
                String selector_url = selectorItem.getURL();
                if (selector_url == null) {
                    selector_url = "";
                }
                // Opens the external selector. The last argument is this top-level menu's
                // "_dropper" div, not the submenu's div. A null URL is sent as an empty string.
                StringBuffer onClick = new StringBuffer("SelectorMenuBar_openExternalSelector('");
                onClick.append(Strings.escapeForJavaScript(selector_url)).append(QUOTE_COMMA_QUOTE).append(selectorItem.getSelectorWidth());
                onClick.append(QUOTE_COMMA_QUOTE).append(selectorItem.getSelectorHeight()).append(QUOTE_COMMA_QUOTE);
                onClick.append(target).append(QUOTE_COMMA_QUOTE);
                onClick.append(selectorItem.isModal()).append(QUOTE_COMMA_QUOTE).append(getId());
                onClick.append("_dropper").append("')");
                menuItem.setOnClick(onClick.toString());

            }
            else {
                // Items that are neither menus nor selector items close other popups on mouse over
                // and receive keyboard navigation over their neighbours.
                submenuCount ++;
                // Menu Item
                menuItem = (BaseMenuItem) menuObject;
                if (menuObject instanceof BaseSelectorMenuItem) {
                    BaseSelectorMenuItem selectorItem = (BaseSelectorMenuItem) menuItem;
                    String target = selectorItem.getTarget();
                    if (target == null && getRequest() != null) {
                        target = "opener"+ getRequest().getSession().getCreationTime();     // default to using external selector
                    }
                    String selector_url = selectorItem.getURL();
                    if (selector_url == null) {
                        selector_url = "";
                    }
                    StringBuffer onClick = new StringBuffer("SelectorMenuBar_openExternalSelector('");
                    onClick.append(Strings.escapeForJavaScript(selector_url)).append(QUOTE_COMMA_QUOTE).append(selectorItem.getSelectorWidth());
                    onClick.append(QUOTE_COMMA_QUOTE).append(selectorItem.getSelectorHeight()).append(QUOTE_COMMA_QUOTE);
                    onClick.append(target).append(QUOTE_COMMA_QUOTE);
                    onClick.append(selectorItem.isModal()).append(QUOTE_COMMA_QUOTE).append(getId());
                    onClick.append("_dropper").append("')");
                    menuItem.setOnClick(onClick.toString());
                }

                StringBuffer mouseOver = new StringBuffer("MenuBar_hideMenuItems('");
                // The id passed is the enclosing submenu's "_sub" div, the same div writeMenu
                // writes for mitem.
                mouseOver.append(mitem.getId()).append("_sub").append("',event);");
                menuItem.setOnMouseOver(mouseOver.toString());

                StringBuffer keyDown = new StringBuffer("sas_MenuBar_navigateMenu(event,").append(QUOTE);
                if (menuItem.getPreviousMenuItem() != null) {
                    keyDown.append(menuItem.getPreviousMenuItem().getId());
                }
                keyDown.append(QUOTE_COMMA_QUOTE);
                if (menuItem.getNextMenuItem() != null) {
                    keyDown.append(menuItem.getNextMenuItem().getId());
                }
                keyDown.append(QUOTE_COMMA_QUOTE);
                if (menuItem.getPreviousMenu() != null) {
                    keyDown.append(menuItem.getPreviousMenu().getId());
                }
                keyDown.append(QUOTE_COMMA_QUOTE);
                if (menuItem.getNextMenu() != null) {
                    keyDown.append(menuItem.getNextMenu().getId());
                }

                // Leaf items pass an empty fifth argument, because they open no submenu.
                keyDown.append("','')");
                menuItem.setOnKeyDown(keyDown.toString());
            }
        }
     }

    /**
     * Makes a fresh MenuItem carrying the label, link, handlers, images, image keys, sizes and
     * accessibility settings of the given item, owned by this menu. The source item itself is left
     * unchanged.
     */
    private MenuItem setMenuItemProperties(BaseMenuItem selectorItem) {
        MenuItem mitem = new MenuItem();

        mitem.setRequest(getRequest());
        mitem.setResponse (getResponse());
        mitem.setLocale (getLocale());
        mitem.setId(selectorItem.getId());
           mitem.setImage(selectorItem.getImage());
        mitem.setImageKey(selectorItem.getImageKey());
        mitem.setLabel(selectorItem.getLabel());
        mitem.setURL(selectorItem.getURL());
        mitem.setTarget(selectorItem.getTarget());

        mitem.setAccessKey(selectorItem.getAccessKey());

        mitem.setWrap(selectorItem.isWrapped());

        mitem.setOnClick(selectorItem.getOnClick());
        mitem.setOnKeyDown(selectorItem.getOnKeyDown());
        mitem.setOnKeyPress(selectorItem.getOnKeyPress());
        mitem.setOnKeyUp(selectorItem.getOnKeyUp());
        mitem.setOnMouseOut(selectorItem.getOnMouseOut());
        mitem.setOnMouseOver(selectorItem.getOnMouseOver());
        // JavaScript Support
        mitem.setOnMouseDown(selectorItem.getOnMouseDown());
        mitem.setOnMouseUp(selectorItem.getOnMouseUp());

        // Title used in tooltips and properties
        mitem.setTitle(selectorItem.getTitle());


        mitem.setAccessKey(selectorItem.getAccessKey());

        mitem.setLeftImage(selectorItem.getLeftImage());
        mitem.setRightImage(selectorItem.getRightImage());
        mitem.getImageKeyConfig().setLeftImageKey(selectorItem.getImageKeyConfig().getLeftImageKey());
        mitem.getImageKeyConfig().setRightImageKey(selectorItem.getImageKeyConfig().getRightImageKey());
        mitem.setBottomImage(selectorItem.getBottomImage());
        mitem.setBottomRightImage(selectorItem.getBottomRightImage());
        mitem.setBottomLeftImage(selectorItem.getBottomLeftImage());
        mitem.getImageKeyConfig().setBottomImageKey(selectorItem.getImageKeyConfig().getBottomImageKey());
        mitem.getImageKeyConfig().setBottomRightImageKey(selectorItem.getImageKeyConfig().getBottomRightImageKey());
        mitem.getImageKeyConfig().setBottomLeftImageKey(selectorItem.getImageKeyConfig().getBottomLeftImageKey());
        mitem.setTopImage(selectorItem.getTopImage());
        mitem.setTopLeftImage(selectorItem.getTopLeftImage());
        mitem.setTopRightImage(selectorItem.getTopRightImage());
        mitem.getImageKeyConfig().setTopImageKey(selectorItem.getImageKeyConfig().getTopImageKey());
        mitem.getImageKeyConfig().setTopLeftImageKey(selectorItem.getImageKeyConfig().getTopLeftImageKey());
        mitem.getImageKeyConfig().setTopRightImageKey(selectorItem.getImageKeyConfig().getTopRightImageKey());

        mitem.setCustomAttributes(selectorItem.getCustomAttributes());
        mitem.setHeight(selectorItem.getHeight());
        mitem.setHeightPercentage(selectorItem.getHeightPercentage());
        mitem.setWidth(selectorItem.getWidth());
        mitem.setWidthPercentage(selectorItem.getWidthPercentage());
        mitem.setImagePosition(selectorItem.getImagePosition());

        // A source tab index of 0 becomes -1 on the copy, and every other value is copied
        // unchanged. For example, 0 gives -1, 3 stays 3, and -2 stays -2.
        if (selectorItem.getTabIndex() == 0) {
            mitem.setTabIndex(-1);
        } else {
            mitem.setTabIndex(selectorItem.getTabIndex());
        }
        mitem.setAlternateText(selectorItem.getAlternateText());
        mitem.setDisabledAlternateText(selectorItem.getDisabledAlternateText());

        mitem.setDisabledImage(selectorItem.getDisabledImage());
        mitem.setDisabledImageKey(selectorItem.getDisabledImageKey());

        mitem.setRolloverImage(selectorItem.getRolloverImage());
        mitem.setRolloverImageKey(selectorItem.getRolloverImageKey());

        mitem.setMenu(this);
        return mitem;
    }

    /** @sasdoc
    * Gets the style map for the menu.  You can either change
    * the style for a particular style area by changing
    * the StyleInfo object or target an alternate stylesheet class
    * prefix (preferred).  See Styles and Themes for more information.
    *
     * <b><font color="red">MenuItems and Tree items leverage the same
     * list of style group name.  It's important to note this
     * list is sufficient for tree style components and the
     * menu style components are a superset so follow the many
     * to one relationship between the styles between a tree
     * and menu.</font></b>
     *
    * <b>See below for a list of the specific style areas
    * for the component and the associated style objects
    * that you can set:</b>
    * <table border="1">
        <thead><tr><th>Style Group Name</th><th>Style Object</th><th>Description</th></tr></thead>
       <tbody>
         <tr><td>MENU</td><td>MenuStyle</td><td>The style for an enabled menu.</td></tr>
         <tr><td>MENU_DISABLED</td><td>MenuDisabledStyle</td><td>The style for an disabled menu.</td></tr>
         <tr><td>MENU_LINK</td><td>MenuLinkStyle</td><td>The style for an enabled menu with a link - used when the onClick is not null.</td></tr>
         <tr><td>MENU_LINK_DISABLED</td><td>MenuLinkDisabledStyle</td><td>The style for a disabled menu with a link - used when the onClick is not null.</td></tr>
         <tr><td>MENU_DIVIDER</td><td>MenuDividerStyle</td><td>The style for a divider, which is not yet implemented.</td></tr>
         <tr><td>MENU_ITEM_CONTAINER</td><td>MenuItemContainerStyle</td><td>The style for a menu item container area.</td></tr>
         <tr><td>MENU_ITEM</td><td>MenuItemStyle</td><td>The style for a menu item.</td></tr>
         <tr><td>MENU_ITEM_DISABLED</td><td>MenuItemDisabledStyle</td><td>The style for a disabled menu item.</td></tr>
         <tr><td>MENU_ITEM_LINK</td><td>MenuItemLinkStyle</td><td>The style for a menu item with a link - used when the onClick is not null.</td></tr>
         <tr><td>MENU_ITEM_LINK_DISABLED</td><td>MenuItemLinkDisabledStyle</td><td>The style for a disabled menu item with a link.</td></tr>
         <tr><td>MENU_ITEM_DIVIDER</td><td>MenuItemDividerStyle</td><td>The style for a menu item divider.</td></tr>
         <tr><td>MENU_ITEM_ARROW</td><td>MenuItemArrowStyle</td><td>The style for a menu item with a sub-menu.</td></tr>
    *   </tbody>
    * </table>
*
    * @return The Map for a particular style <b>stylegroup</b>
    *
    *
    **/
    @Override
    public Map getStyleMap () {

       // Whichever of getStyleMap and getDefaultComponentStyleMap runs first fixes
       // componentStyleMap. If this method runs first, the cached map falls back to the static
       // defaults. If getDefaultComponentStyleMap runs first, it falls back to the menu bar's
       // style map instead. After that the other method returns the same cached map.
       if (componentStyleMap == null) {
            setupDefaultStyleMap();
            componentStyleMap = new MapWithDefaults(defaultStyleMap);
        }
        return componentStyleMap;
    }

    /** @sasdoc
    * Sets the map of styles for this component.
    * These are specific ClassIDs (stylegroups)
    * set by other components only.
    *
    * @param styleMap The map of styles for this component.
    *
    **/

    public void setStyleMap (Map styleMap) {
        componentStyleMap = styleMap;
    }

    private Map getDefaultComponentStyleMap() {

        // A style map set earlier, or one cached by getStyleMap, takes precedence over the menu
        // bar's map. With no map and no menu bar, this returns null.
        if (componentStyleMap == null && getMenuBar() != null) {
            componentStyleMap = new MapWithDefaults(((BaseHTMLMenuBar)getMenuBar()).getStyleMap());
        }
        return componentStyleMap;
    }

    /**
     * An anchor is left out only for an enabled menu with no items, no tab index set (-2 or
     * below), no access key, no URL, no onclick and no onkeydown. A disabled menu never gets one.
     */
    private boolean isAnchorNeeded() {

        if (!isEnabled()) {
            return false;
        }

        if (count() <= 0) {
            if (getTabIndex() <= -2 && getAccessKey() == null) {
                if (getURL() == null && getOnClick() == null && getOnKeyDown() == null) {
                    return false;    // does not have sub-menu
                }
            }
        }
        return true;
    }


    private StyleInfo getStyle (String value) {
        Map defaultMap = getDefaultComponentStyleMap();

        // A key the component map does not resolve is looked up in the static defaults, so lookups
        // of the known style names still find a StyleInfo.
        if (defaultMap.get(value) != null) {
            return (StyleInfo) defaultMap.get(value);
        }
        // If the styles aren't there, get them from the default map
        setupDefaultStyleMap();
        // setupDefaultStyleMap runs first here so the static map is filled even when no
        // getStyleMap call has happened yet.
        return (StyleInfo)defaultStyleMap.get(value);
    }

    /**
     * Created lazily. The size method below reports 0 without creating it.
     */
    private ArrayList getSubMenuCollection(){
        if (submenuCollection == null) {
            submenuCollection = new ArrayList();
        }
        return submenuCollection;
    }

    private int getSubMenuCollectionSize(){
        if (submenuCollection == null) {
            return 0;
        }
        return submenuCollection.size();
    }

    /** @sasdoc
    * Determines whether the popup menu indicator is visible (default = true)
    * @return true if the popup menu indicator is visible; false otherwise.
    *
    **/
    @SASScope
    public boolean isPopupMenuIndicatorVisible() {
        return popupMenuIndicatorVisible;
    }

    /** @sasdoc
    * Sets whether the popup menu indicator is visible (default = true)
    * @param popupMenuIndicatorVisible If true, show an indicator with popup menus to provide a visual clue to the item displaying a popup.
    *
    **/
    @SASScope
    public void setPopupMenuIndicatorVisible(boolean popupMenuIndicatorVisible) {
        this.popupMenuIndicatorVisible = popupMenuIndicatorVisible;
    }

    /** @sasdoc
    * Sets an explicit image for the popup menu indicator (default is null)
    * Typically, a key like "Menu_Down_Arrow" is used to guard against theme
    * changes. When an explicit image like "mydown_arrow.gif" is used, it
    * will not guard against theme changes.
    *
    * @param popupMenuIndicatorImage An image object for the popup menu indicator.
    *
    **/
    @SASScope
    public void setPopupMenuIndicatorImage(String popupMenuIndicatorImage) {
        // When set, this explicit image is used in place of the indicator image key.
        this.popupMenuIndicatorImage = popupMenuIndicatorImage;
    }

    /** @sasdoc
    * Returns the image key used to guard against theme changes for the popup menu indicator (default is Menu_Down_Arrow)
    * @return The image key to guard against theme changes.
    *
    **/
    @SASScope
    public String getPopupMenuIndicatorImageKey() {
        return popupMenuIndicatorImageKey;
    }

    /** @sasdoc
    * Sets the explicit image for the popup menu indicator (default is the Menu_Down_Arrow image).
    * Typically, a key like "Menu_Down_Arrow" is used to guard against theme
    * changes. When an explicit image key like "MyMenu_Down_Arrow" is used, it
    * will not guard against theme changes.
    *
    * @param popupMenuIndicatorImageKey Sets the image key used to guard against theme changes for the popup menu indicator.
    *
    **/
    @SASScope
    public void setPopupMenuIndicatorImageKey(String popupMenuIndicatorImageKey) {
        this.popupMenuIndicatorImageKey = popupMenuIndicatorImageKey;
    }

}
