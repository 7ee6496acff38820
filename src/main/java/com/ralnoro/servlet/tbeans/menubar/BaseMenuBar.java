package com.ralnoro.servlet.tbeans.menubar;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.BaseTransformation;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A bar of menus. Writing it gives the menus and their items ids and neighbours, writes the bar
 * with a cell per menu, then the hidden drop-down of each menu; subclasses write the markup.
 */
@SASScope("ALL")
public abstract class BaseMenuBar extends BaseTransformation {
    /** Counts the ids given to menus and items. */
    @SASScope
    protected int menuCounter;

    /**
     * Menus are kept in the order they are added. getMenus returns this list itself, so changes
     * made through it change the bar.
     */
    private final ArrayList menus = new ArrayList();
    private int borderWidth;
    private int cellSpacing;
    private int cellPadding;
    private int width;
    private int height;
    private int widthPercentage;
    private int heightPercentage;
    private int firstTabIndex;
    private int menuType;
    private boolean horizontalOrientation;
    private String separator;
    private String separatorImage;
    private String styleClassPrefix;
    private String target;
    private String template;
    private String templateFileName;
    private String templateKey;
    private HashMap templateDictionary;

    public void write(PrintWriter out) throws IOException {
        if (isVisible()) {
            // Ids are given before anything is written, so the bar's cells and the drop-downs
            // written after the footer use the same ids.
            assignId();
            writeHeader(out);
            writeMenu(out);
            writeFooter(out);
            // The drop-downs come after the footer, outside the bar.
            writeMenuItems(out);
        }
        // Resources are cleaned up even when the bar is invisible and nothing was written.
        cleanUpResources();
    }

    /** Gives the menus and items without an id one, and links each to its neighbours. */
    protected abstract void assignId();

    /** Opens the bar. */
    protected abstract void writeHeader(PrintWriter out) throws IOException;

    /** Writes a cell per menu, with the separators between them. */
    protected abstract void writeMenu(PrintWriter out) throws IOException;

    /** Closes the bar. */
    protected abstract void writeFooter(PrintWriter out) throws IOException;

    /** Writes the hidden drop-down of each menu. */
    protected abstract void writeMenuItems(PrintWriter out) throws IOException;

    public void add(BaseMenu menu) {
        menus.add(menu);
    }

    public ArrayList getMenus() { return menus; }

    /**
     * How menus open: 1 drop-down on mouse over, 2 plain links, 3 a selector on the page, 4 a
     * selector window, 5 drop-down on click.
     */
    public int getMenuType() { return menuType; }
    /**
     * A menu whose own type is 0 takes this one. A bar left at 0 gives its menus type 0 as well.
     */
    public void setMenuType(int menuType) { this.menuType = menuType; }

    public int getBorderWidth() { return borderWidth; }
    public void setBorderWidth(int borderWidth) { this.borderWidth = borderWidth; }
    public int getCellSpacing() { return cellSpacing; }
    public void setCellSpacing(int cellSpacing) { this.cellSpacing = cellSpacing; }
    public int getCellPadding() { return cellPadding; }
    public void setCellPadding(int cellPadding) { this.cellPadding = cellPadding; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public int getHeight() { return height; }
    public void setHeight(int height) { this.height = height; }
    public int getWidthPercentage() { return widthPercentage; }
    public void setWidthPercentage(int percentage) { widthPercentage = percentage; }
    public int getHeightPercentage() { return heightPercentage; }
    public void setHeightPercentage(int percentage) { heightPercentage = percentage; }

    /** The tab index of the first menu; 0 leaves the menus without tab indexes. */
    public int getFirstTabIndex() { return firstTabIndex; }
    /**
     * With 0 nothing is numbered, so the neighbouring tab indexes of the menus stay 0.
     */
    public void setFirstTabIndex(int firstTabIndex) { this.firstTabIndex = firstTabIndex; }

    /** True for menus side by side, false for menus one under another. */
    public boolean getHorizontalOrientation() { return horizontalOrientation; }
    public void setHorizontalOrientation(boolean horizontal) { horizontalOrientation = horizontal; }

    /** The text, or else the image, written between menus. */
    public String getSeparator() { return separator; }
    public void setSeparator(String separator) { this.separator = separator; }
    public String getSeparatorImage() { return separatorImage; }
    public void setSeparatorImage(String separatorImage) { this.separatorImage = separatorImage; }

    public String getStyleClassPrefix() { return styleClassPrefix; }
    public void setStyleClassPrefix(String prefix) { styleClassPrefix = prefix; }

    /** The target frame of the menus' links, for menus without their own. */
    public String getTarget() { return target; }
    public void setTarget(String target) { this.target = target; }

    /** The template, template file or template key, and dictionary, of menus without their own. */
    public String getTemplate() { return template; }
    public void setTemplate(String template) { this.template = template; }
    public String getTemplateFileName() { return templateFileName; }
    public void setTemplateFileName(String fileName) { templateFileName = fileName; }
    public String getTemplateKey() { return templateKey; }
    public void setTemplateKey(String key) { templateKey = key; }
    public HashMap getTemplateDictionary() { return templateDictionary; }
    public void setTemplateDictionary(HashMap dictionary) { templateDictionary = dictionary; }
}
