package com.ralnoro.servlet.tbeans.menubar;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseButton;

/**
 * One entry of a menu: a button with label, image and link that knows its menu and the entries
 * around it, which keyboard navigation moves to. An entry with no label, image or image key is a
 * divider.
 */
@SASScope("ALL")
public abstract class BaseMenuItem extends BaseButton {
    /** Set on the entry that stands for a submenu in its parent's drop-down. */
    @SASScope
    public boolean submenu;

    /**
     * The owning menu; MenuItem.writeRow gives the entry this menu's target when the entry has
     * none of its own.
     */
    private BaseMenu menu;
    /**
     * The navigation links are plain references. No setter updates the other side, so whoever sets
     * A's next to B must also set B's previous to A.
     */
    private BaseMenuItem previousMenu;
    private BaseMenuItem nextMenu;
    private BaseMenuItem previousMenuItem;
    private BaseMenuItem nextMenuItem;
    private String template;
    /**
     * False by default, so the entry's URL is opened unless this is turned on.
     */
    private boolean defaultURLSuppressed;

    /**
     * An entry is a divider only when label, image and image key are all null; any one of them
     * being set makes it a normal entry.
     */
    public boolean isDivider() {
        return getLabel() == null && getImage() == null && getImageKey() == null;
    }

    public BaseMenu getMenu() { return menu; }
    public void setMenu(BaseMenu menu) { this.menu = menu; }

    /** The menus (or, inside a submenu, entries) that left and right arrow keys move to. */
    public BaseMenuItem getPreviousMenu() { return previousMenu; }
    public void setPreviousMenu(BaseMenuItem previousMenu) { this.previousMenu = previousMenu; }
    public BaseMenuItem getNextMenu() { return nextMenu; }
    public void setNextMenu(BaseMenuItem nextMenu) { this.nextMenu = nextMenu; }

    /** The entries of the same menu that up and down arrow keys move to. */
    public BaseMenuItem getPreviousMenuItem() { return previousMenuItem; }
    public void setPreviousMenuItem(BaseMenuItem previousMenuItem) { this.previousMenuItem = previousMenuItem; }
    public BaseMenuItem getNextMenuItem() { return nextMenuItem; }
    public void setNextMenuItem(BaseMenuItem nextMenuItem) { this.nextMenuItem = nextMenuItem; }

    public String getTemplate() { return template; }
    public void setTemplate(String template) { this.template = template; }

    /** When true the entry's URL is not opened by the selector script written for it. */
    public boolean isDefaultURLSuppressed() { return defaultURLSuppressed; }
    public void setDefaultURLSuppressed(boolean suppressed) { defaultURLSuppressed = suppressed; }
}
