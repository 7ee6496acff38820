package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.TransformationInterface;

/**
 * A date picker for date intervals: besides a date it offers the periods relative to today
 * (yesterday, the current day last month ...) in its list, whose combo box is also reachable
 * under DATEINTERVALPICKER_COMBO.
 */
public class DateIntervalPicker extends DatePicker
{
    public DateIntervalPicker()
    {
        // With relative values on, the list offers periods relative to today as well as dates.
        setRelativeValuesIncluded(true);
    }

    public TransformationInterface getComponent(String key)
    {
        // "DATEINTERVALPICKER_COMBO" is another name for COMBO_COMPONENT; all other keys pass
        // through unchanged.
        return super.getComponent("DATEINTERVALPICKER_COMBO".equals(key) ? COMBO_COMPONENT : key);
    }
}
