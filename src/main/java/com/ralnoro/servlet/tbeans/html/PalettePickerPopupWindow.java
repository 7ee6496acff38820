package com.ralnoro.servlet.tbeans.html;

import com.ralnoro.servlet.tbeans.BaseCompositeTransformation;
import com.ralnoro.servlet.tbeans.TemplateSupport;

import java.io.IOException;
import java.io.PrintWriter;

/**
 * The popup of a palette picker: the grid of cells, the automatic choice and the custom entry,
 * filled from the template dictionary of the picker's last write. The page fetches it through
 * PalettePicker.createPalettePickerPalette.
 */
public class PalettePickerPopupWindow extends BaseCompositeTransformation
{
    public PalettePickerPopupWindow(String pickerId)
    {
        // Picker "cp1" gives "cp1_PopupWindow".
        setId(pickerId + "_PopupWindow");
        // The layout comes from the "Palette_Popup_Window" template, filled from the picker's last
        // write.
        setTemplateKey("Palette_Popup_Window");
    }

    public void write(PrintWriter out) throws IOException
    {
        super.write(out);
        TemplateSupport.writeTemplate(this, null, out);
    }
}
