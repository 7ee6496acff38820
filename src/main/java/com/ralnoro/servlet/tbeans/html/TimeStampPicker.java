package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.util.DateUtil;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.DateTypes;
import com.ralnoro.util.Util;

import java.text.SimpleDateFormat;

/**
 * A picker of a date with its time of day (see BaseTimePicker); its combo box is kept under
 * TIMESTAMPPICKER_COMBO. Values are entered in the format when one is set, else as DateUtil reads
 * them: on the 24-hour clock when honoured, else on the US 12-hour clock.
 */
public class TimeStampPicker extends BaseTimePicker
{
    static
    {
        JavaScriptIncludeHandler.addAlias(TimeStampPicker.class, "TIMESTAMPPICKER");
    }

    /**
     * Null until set. Once set, its pattern takes precedence over the 24-hour setting.
     */
    private SimpleDateFormat format;

    public TimeStampPicker()
    {
        super(Util.getName("timestamp_picker"), DateTypes.TIMESTAMP, "TIMESTAMPPICKER_COMBO");
    }

    public SimpleDateFormat getFormat()
    {
        return format;
    }

    public void setFormat(SimpleDateFormat format)
    {
        this.format = format;
    }

    protected String getPattern()
    {
        if (format != null)
        {
            // Only the format's pattern is used; its locale, time zone and leniency are not passed
            // on.
            return format.toPattern();
        }
        return is24Hour() ? DateUtil.TIMESTAMP_24_HOUR_PATTERN : DateUtil.TIMESTAMP_PATTERN;
    }
}
