package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.util.ValueItem;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ComboBoxModel;

/**
 * Base of a drop-down choice over a ComboBoxModel: remembers where separators were drawn and
 * whether an entry with an empty value submits nothing or its label. Its object data is the
 * selected value.
 */
@SASScope("ALL")
public abstract class BaseChoiceBox extends BaseSelectionElement<ComboBoxModel>
  {
    /**
     * The same list instance is handed out by getSeparatorIndices on every call.
     */
    private final List separatorIndices = new ArrayList();
    private boolean nullReturnValuesAllowed;

    /**
     * Object data maps to getSelectedValue and setSelectedValue.
     */
    public BaseChoiceBox()
      { setObjectDataProperty("selectedValue"); }

    /** The model indices written as separators by the last write. */
    public List getSeparatorIndices()
      { return separatorIndices; }

    public boolean isNullReturnValuesAllowed() { return nullReturnValuesAllowed; }
    public void setNullReturnValuesAllowed(boolean allowed) { nullReturnValuesAllowed = allowed; }

    /** The model entry at index, e.g. the one a posted selected index names. */
    public Object getItem(int index)
      { return model.getElementAt(index); }

    /** The selected model entry, or when none is selected the value selected by setSelectedItem. */
    public Object getSelectedValue()
      {
        int index = getSelectedIndex();
        // The bounds check keeps a stale index out of getElementAt (for example 5 after the model
        // shrank to 3 entries). In that case the selected value string is returned instead of an
        // entry.
        return index > -1 && index < model.getSize() ? model.getElementAt(index) : getSelectedItem();
      }

    /**
     * Selects the model entry that is value itself, else the entry submitting value's value string;
     * a null value selects nothing.
     */
    public void setSelectedValue(Object value) throws java.io.IOException
      {
        // A null value clears both the index and any selection made by value.
        if (value == null)
          { setSelectedIndex(-1); return; }
        for (int i = 0; model != null && i < model.getSize(); i++)
          {
            // Compares by identity: an equal but different object falls through to matching by
            // value string.
            if (model.getElementAt(i) == value)
              {
                setSelectedIndex(i);
                return;
              }
          }
        // When no entry submits this string, it is still kept as the selected value and the index
        // stays as it was.
        setSelectedItem(getItemValue(value));
      }

    /** The text shown for a ValueItem entry. */
    public String getValueItemLabel(ValueItem item)
      { return item.getLabel(getLocale()); }
  }
