package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.codepolicy.SASScope;

import javax.swing.ListModel;

/**
 * Base of a list box drawn by page script: the list object's constructor, the number of rows
 * shown (0: all), single or multiple selection with an optional limit, and the script functions
 * run when a node is selected or deselected.
 */
@SASScope("ALL")
public abstract class BaseListBoxView extends BaseSelectionElement<ListModel>
  {
    private String listConstructorName;
    private String type;
    /**
     * 0, the default, shows all rows.
     */
    private int size;
    /**
     * Images are on by default.
     */
    private boolean imagesEnabled = true;
    private boolean multipleSelections;
    /**
     * Null until setSelectedIndexes is called. It holds the caller's array itself, so later
     * changes to that array change the selection.
     */
    private int[] selectedIndexes;
    /**
     * Defaults to -1, meaning no limit.
     */
    private int maximumNumberOfSelections = -1;
    private String maximumNumberOfSelectionsMessage;
    private String selectNodeFunctionName;
    private String deselectNodeFunctionName;
    private String preSelectNodeFunctionName;
    private String postSelectNodeFunctionName;

    public String getListConstructorName() { return listConstructorName; }
    public void setListConstructorName(String name) { listConstructorName = name; }
    /** The kind of control the list serves, e.g. "ComboBoxView" for a combo box's drop-down. */
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public int getSize() { return size; }
    public void setSize(int rows) { size = rows; }
    public boolean isImagesEnabled() { return imagesEnabled; }
    public void setImagesEnabled(boolean enabled) { imagesEnabled = enabled; }
    public boolean getMultipleSelections() { return multipleSelections; }
    public void setMultipleSelections(boolean multiple) { multipleSelections = multiple; }
    /** The most nodes that may be selected; -1 for no limit. */
    public int getMaximumNumberOfSelections() { return maximumNumberOfSelections; }
    public void setMaximumNumberOfSelections(int max) { maximumNumberOfSelections = max; }
    public String getMaximumNumberOfSelectionsMessage() { return maximumNumberOfSelectionsMessage; }
    public void setMaximumNumberOfSelectionsMessage(String message) { maximumNumberOfSelectionsMessage = message; }
    public String getSelectNodeFunctionName() { return selectNodeFunctionName; }
    public void setSelectNodeFunctionName(String name) { selectNodeFunctionName = name; }
    public String getDeselectNodeFunctionName() { return deselectNodeFunctionName; }
    public void setDeselectNodeFunctionName(String name) { deselectNodeFunctionName = name; }
    public String getPreSelectNodeFunctionName() { return preSelectNodeFunctionName; }
    public void setPreSelectNodeFunctionName(String name) { preSelectNodeFunctionName = name; }
    public String getPostSelectNodeFunctionName() { return postSelectNodeFunctionName; }
    public void setPostSelectNodeFunctionName(String name) { postSelectNodeFunctionName = name; }

    /** The indexes of a multiple selection, or null. */
    public int[] getSelectedIndexes()
      { return selectedIndexes; }

    /** Selects several indexes at once; the single selected index is cleared. */
    public void setSelectedIndexes(int[] indexes) throws java.io.IOException
      {
        // Going through setSelectedIndex also drops a selection made by value. A null array then
        // leaves nothing selected by index.
        setSelectedIndex(-1);
        selectedIndexes = indexes;
      }

    public boolean isSelected(int index)
      {
        // An index counts as selected if it appears anywhere in the array; duplicates in the array
        // make no difference.
        for (int i = 0; selectedIndexes != null && i < selectedIndexes.length; i++)
          {
            if (selectedIndexes[i] == index)
              { return true; }
          }
        // Otherwise falls back to the single selected index.
        return super.isSelected(index);
      }
  }
