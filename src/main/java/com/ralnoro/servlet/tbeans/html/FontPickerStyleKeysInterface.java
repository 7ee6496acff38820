package com.ralnoro.servlet.tbeans.html;

/**
 * Marks a component styled by the font picker style keys: FONTPICKER_CONTAINER_STYLE,
 * FONTPICKER_TOOLBAR_STYLE, FONTPICKER_PREVIEW_TEXT_STYLE and one FONTPICKER_..._STYLE per part
 * (FONTNAME, FONTSIZE, BOLD, ITALIC, UNDERLINE, ALIGN_LEFT, ALIGN_CENTER, ALIGN_RIGHT,
 * FOREGROUND_COLOR, BACKGROUND_COLOR), each the class of that part's cell in the template.
 */
public interface FontPickerStyleKeysInterface
{
}
