package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TemplateSupport;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * The popup window of a DatePicker: an element named after the picker that holds the calendar set
 * under DatePicker.CALENDAR_COMPONENT. The page fetches it through DatePicker.createDatePickerPalette.
 */
public class DatePickerPopupWindow extends BaseCompositeTransformation
{
    public DatePickerPopupWindow(String pickerId)
    {
        // The id is set first because the template below embeds it. Picker "dp1" gives
        // "dp1_PopupWindow".
        setId(pickerId + "_PopupWindow");
        // "%" followed by the key marks where the calendar component is written.
        setTemplate("<div id=\"" + getId() + "\" class=\"DatePickerPopupWindow\">%" + DatePicker.CALENDAR_COMPONENT + "</div>");
    }

    public void write(PrintWriter out) throws IOException
    {
        super.write(out);
        TemplateSupport.writeTemplate(this, null, out);
    }
}
