package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.util.DateUtil;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.Util;

/**
 * A picker of a time of day (see BaseTimePicker); its combo box is kept under TIMEPICKER_COMBO.
 * Times are entered as DateUtil reads them: on the 24-hour clock when honoured, else on the US
 * 12-hour clock.
 */
public class TimePicker extends BaseTimePicker
{
    static
    {
        // Registering the alias lets includes name this class's script as "TIMEPICKER".
        JavaScriptIncludeHandler.addAlias(TimePicker.class, "TIMEPICKER");
    }

    public TimePicker()
    {
        // Each picker takes a freshly generated id and keeps its combo box under
        // "TIMEPICKER_COMBO".
        super(Util.getName("time_picker"), DateTypes.TIME, "TIMEPICKER_COMBO");
    }

    protected String getPattern()
    {
        // The pattern is chosen on every call, so a change to is24Hour after construction still
        // takes effect.
        return is24Hour() ? DateUtil.TIME_24_HOUR_PATTERN : DateUtil.TIME_PATTERN;
    }
}
