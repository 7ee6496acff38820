package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.SpecialValues;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.models.Item;
import com.ralnoro.servlet.util.ComponentPropertyManager;
import com.ralnoro.util.ValueItem;

import java.util.Date;

import javax.swing.ListModel;

/**
 * Base of the form elements that offer a choice among the entries of a model: the model, an
 * optional model of descriptions, the selection (by index or by submitted value) and how entries
 * are shown. Writes the element's tab index, access key and event handlers as attributes.
 */
@SASScope("ALL")
public abstract class BaseSelectionElement<M extends ListModel> extends BaseFormElement
  {
    /**
     * Protected so subclasses can read the model directly. It may be null, and the selection
     * methods then treat it as empty.
     */
    protected M model;
    private M descriptionModel;
    /**
     * -1 means no selection.
     */
    private int selectedIndex = -1;
    /**
     * When set, this value wins over the index in getSelectedItem.
     */
    private String selectedItem;
    private boolean encodeWhiteSpace;
    private String imageLocation;
    private boolean imagesOnly;
    /**
     * Never null, because the setter turns null into "".
     */
    private String styleClassPrefix = "";

    public M getModel() { return model; }
    public void setModel(M model) { this.model = model; }
    public M getDescriptionModel() { return descriptionModel; }
    public void setDescriptionModel(M model) { descriptionModel = model; }
    public boolean isEncodeWhiteSpace() { return encodeWhiteSpace; }
    public void setEncodeWhiteSpace(boolean encode) { encodeWhiteSpace = encode; }
    public boolean isImagesOnly() { return imagesOnly; }
    public void setImagesOnly(boolean imagesOnly) { this.imagesOnly = imagesOnly; }
    public String getStyleClassPrefix() { return styleClassPrefix; }
    public void setStyleClassPrefix(String prefix) { styleClassPrefix = prefix == null ? "" : prefix; }

    /** The URL folder of the entry images; without one set, the request's image location. */
    public String getImageLocation()
      { return imageLocation != null ? imageLocation : ComponentPropertyManager.getInstance(getRequest()).getImageLocation(); }

    public void setImageLocation(String location)
      { imageLocation = location; }

    /** The selected index, -1 when none. */
    public int getSelectedIndex()
      { return selectedIndex; }

    /**
     * Selects the entry at index (-1: none); drops a selection made by value. Declares the
     * IOException the selecting components' callers handle.
     */
    public void setSelectedIndex(int index) throws java.io.IOException
      {
        // Selecting by index drops the value, so getSelectedItem then reports the entry at the new
        // index.
        selectedIndex = index;
        selectedItem = null;
      }

    /**
     * Selects by submitted value; the index becomes that of the first entry with this value, and
     * stays as it was when no entry has it.
     */
    public void setSelectedItem(String value) throws java.io.IOException
      {
        // The value is kept even when no entry has it. For example, with entries "a" and "b" and
        // index 1, setSelectedItem("z") leaves the value "z" and index 1.
        selectedItem = value;
        for (int i = 0; model != null && i < model.getSize(); i++)
          {
            // The first of several equal values wins; a null value never matches an entry.
            if (value != null && value.equals(getItemValue(model.getElementAt(i))))
              {
                selectedIndex = i;
                return;
              }
          }
      }

    /** Selects the value and the index together, e.g. a typed value and the entry shown for it. */
    public void setSelectedItem(String value, int index)
      {
        // Does not check that the entry at index submits this value.
        selectedItem = value;
        selectedIndex = index;
      }

    /** The value selected by setSelectedItem, else the value of the entry at the selected index. */
    public String getSelectedItem()
      {
        // A selection made by value comes before the index.
        if (selectedItem != null)
          { return selectedItem; }
        // No model or an index out of range gives null rather than an exception.
        if (model == null || selectedIndex < 0 || selectedIndex >= model.getSize())
          { return null; }
        return getItemValue(model.getElementAt(selectedIndex));
      }

    /**
     * -1 is never selected.
     */
    public boolean isSelected(int index)
      { return index > -1 && index == selectedIndex; }

    /** True when value is the value selected by setSelectedItem. */
    public boolean isSelected(String value)
      { return value != null && value.equals(selectedItem); }

    /**
     * The value an entry submits: an Item's value; for a ValueItem the name of a special value,
     * the label of a date, else its value string; else the entry's text.
     */
    protected String getItemValue(Object entry)
      {
        // Item is checked before ValueItem, so an entry that is both submits its Item value.
        if (entry instanceof Item)
          { return ((Item)entry).getValue(); }
        if (entry instanceof ValueItem)
          {
            ValueItem item = (ValueItem)entry;
            // A special value submits its name.
            if (item.getValue() instanceof SpecialValues)
              { return ((SpecialValues)item.getValue()).getName(); }
            // A date submits its label in the element's locale, so the posted string depends on
            // that locale.
            if (item.getValue() instanceof Date)
              { return item.getLabel(getLocale()); }
            return item.getValueAsString(getLocale());
          }
        // A null entry submits null.
        return entry == null ? null : entry.toString();
      }

  }
