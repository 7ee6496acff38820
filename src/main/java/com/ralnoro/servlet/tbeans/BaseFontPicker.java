package com.ralnoro.servlet.tbeans;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.servlet.tbeans.models.FontPickerModelInterface;

import java.util.Map;

/**
 * Base of the font pickers: the model of the style and its choices, the request parameter names
 * of the picked values, the script run when the style changes, the message shown for a font size
 * that is not understood, and whether the parts must be set up again before the next write.
 */
@SASScope("ALL")
public abstract class BaseFontPicker extends BaseCompositeTransformation
  {
    private FontPickerModelInterface model;
    /**
     * Stays null until set.
     */
    private Map parameterNames;
    private String onChange;
    private String fontSizeErrorMessage;
    private boolean reload;

    public FontPickerModelInterface getModel() { return model; }
    public void setModel(FontPickerModelInterface model) { this.model = model; }
    /** The request parameter names by kind of value (FontPicker.FONT_FAMILY ...). */
    public Map getParameterNames() { return parameterNames; }
    public void setParameterNames(Map names) { parameterNames = names; }
    public String getOnChange() { return onChange; }
    public void setOnChange(String script) { onChange = script; }
    public String getFontSizeErrorMessage() { return fontSizeErrorMessage; }
    public void setFontSizeErrorMessage(String message) { fontSizeErrorMessage = message; }
    /**
     * The getter is named getReload, and bean introspection still sees a boolean property named
     * reload.
     */
    public boolean getReload() { return reload; }
    public void setReload(boolean reload) { this.reload = reload; }

    /** Drops the part held under the key. */
    public void removeComponent(String key)
      { setComponent(key, null); }
  }
