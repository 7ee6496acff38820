package com.ralnoro.servlet.tbeans.menubar;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseButton;
import com.ralnoro.servlet.tbeans.html.ButtonImageKeyConfig;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A menu of a menu bar: an entry that holds the items of its drop-down, any of which may be a
 * submenu. A menu with no items is a plain link.
 */
@SASScope("ALL")
public abstract class BaseMenu extends BaseMenuItem {
    /** Tab indexes of the neighbouring menus, set by the menu bar when it numbers its menus. */
    public int nextTabIndex;
    /**
     * Nothing here gives these values. They stay 0 until the menu bar sets them.
     */
    public int previousTabIndex;

    private ArrayList menuItems;
    private BaseMenuBar menuBar;
    private int menuType;
    private boolean selected;
    private BaseSelectorMenuItem selectorMenuItem;
    private String templateFileName;
    private String templateKey;
    private HashMap templateDictionary;

    /** Adds an item to the drop-down. */
    public void add(BaseMenuItem item) {
        // The list is made only on the first add, so getMenuItems stays null for a menu without
        // items, and count gives 0.
        if (menuItems == null) {
            menuItems = new ArrayList();
        }
        menuItems.add(item);
    }

    public int count() {
        return menuItems == null ? 0 : menuItems.size();
    }

    /** The items, or null while none was added. */
    public ArrayList getMenuItems() { return menuItems; }

    public BaseMenuBar getMenuBar() { return menuBar; }
    public void setMenuBar(BaseMenuBar menuBar) { this.menuBar = menuBar; }

    /** The menu's own type (see BaseMenuBar.setMenuType), else its menu bar's. */
    public int getMenuType() {
        // A type of 0 means unset, and the menu bar's type applies. Without a menu bar, 0 is
        // returned.
        return menuType == 0 && menuBar != null ? menuBar.getMenuType() : menuType;
    }

    public void setMenuType(int menuType) { this.menuType = menuType; }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    /** The item whose selector the menu opens when clicked (menu types 3 and 4). */
    public BaseSelectorMenuItem getSelectorMenuItem() { return selectorMenuItem; }
    public void setSelectorMenuItem(BaseSelectorMenuItem item) { selectorMenuItem = item; }

    public String getTemplateFileName() { return templateFileName; }
    public void setTemplateFileName(String fileName) { templateFileName = fileName; }
    public String getTemplateKey() { return templateKey; }
    public void setTemplateKey(String key) { templateKey = key; }
    public HashMap getTemplateDictionary() { return templateDictionary; }
    public void setTemplateDictionary(HashMap dictionary) { templateDictionary = dictionary; }

    /**
     * The link the menu writes: none while disabled, a script no-op when a click opens a selector
     * (types 3 and 4), else its URL.
     */
    @SASScope
    protected String getCurrentURL() {
        // A disabled menu has no link, whatever its type.
        if (!isEnabled()) {
            return null;
        }
        // The no-op link is given only while the default URL is not suppressed. Once it is
        // suppressed, types 3 and 4 return their URL like the other types.
        if ((getMenuType() == 3 || getMenuType() == 4) && !isDefaultURLSuppressed()) {
            return "javascript: void 0;";
        }
        return getURL();
    }

    /** True when no edge image or edge image key is set, so no bordered button is needed. */
    @SASScope
    protected boolean isSimpleMenu() {
        ButtonImageKeyConfig keys = getImageKeyConfig();
        // An image key alone is enough to need a bordered button, even without the image it names.
        String edges[] = {getLeftImage(), getRightImage(), getTopImage(), getBottomImage(),
            getTopLeftImage(), getTopRightImage(), getBottomLeftImage(), getBottomRightImage(),
            keys.getLeftImageKey(), keys.getRightImageKey(), keys.getTopImageKey(), keys.getBottomImageKey(),
            keys.getTopLeftImageKey(), keys.getTopRightImageKey(), keys.getBottomLeftImageKey(), keys.getBottomRightImageKey()};
        for (int i = 0; i < edges.length; i++) {
            if (edges[i] != null) {
                return false;
            }
        }
        return true;
    }

    /** Copies the menu's edge images, size, texts, state and keyboard settings to the button that writes it. */
    @SASScope
    protected BaseButton setButtonProperties(BaseButton button) {
        button.setLeftImage(getLeftImage());
        button.setRightImage(getRightImage());
        button.setTopImage(getTopImage());
        button.setBottomImage(getBottomImage());
        button.setTopLeftImage(getTopLeftImage());
        button.setTopRightImage(getTopRightImage());
        button.setBottomLeftImage(getBottomLeftImage());
        button.setBottomRightImage(getBottomRightImage());
        button.setWidth(getWidth());
        button.setHeight(getHeight());
        button.setWidthPercentage(getWidthPercentage());
        button.setHeightPercentage(getHeightPercentage());
        button.setWrap(isWrapped());
        button.setImagePosition(getImagePosition());
        button.setImageLocation(imageLocation);
        button.setDisabledImage(getDisabledImage());
        button.setDisabledImageKey(getDisabledImageKey());
        button.setAlternateText(getAlternateText());
        button.setDisabledAlternateText(getDisabledAlternateText());
        button.setTitle(getTitle());
        button.setTarget(getTarget());
        button.setTabIndex(getTabIndex());
        button.setAccessKey(getAccessKey());
        button.setEnabled(isEnabled());
        button.setDynamicButtonArea(getDynamicButtonArea());
        button.setScriptActivated(isScriptActivated());
        // The same button is returned, so the call can be chained.
        return button;
    }
}
