package com.ralnoro.servlet.tbeans.models;

/**
 * The model of a font picker: the font style it starts with (name, size, alignment, colours,
 * bold, italic, underline) and the choices it offers (font names, sizes, colours), each choice an
 * item whose value is the CSS value.
 */
public interface FontPickerModelInterface
  {
    /**
     * The picker's starting style. FontPickerModel returns whatever was set: null strings until
     * set, and false booleans by default.
     */
    String getFontName();
    String getFontSize();
    String getTextAlign();
    String getForegroundColor();
    String getBackgroundColor();
    boolean isBold();
    boolean isItalic();
    boolean isUnderline();

    /** The font names offered, or null for the picker's defaults. */
    ItemInterface[] getFontNames();
    /** The font sizes offered, or null for the picker's defaults. */
    ItemInterface[] getFontSizes();
    /** The text colours offered, or null to keep the colour picker's own. */
    ItemInterface[] getForegroundColors();
    /** The background colours offered, or null to keep the colour picker's own. */
    ItemInterface[] getBackgroundColors();

    /** Whether the font names start with an automatic choice. */
    boolean getAutomaticFontChoice();
    /** The value of the automatic font choice. */
    String getAutomaticFontChoiceValue();
  }
