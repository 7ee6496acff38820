package com.ralnoro.servlet.tbeans.models;

import java.util.Locale;

/**
 * The font picker model of settable properties. With the automatic font choice on, the font names
 * start with an item "Automatic" (in the model's locale) carrying the automatic value, "AUTOMATIC"
 * unless set. The defaults are common web font families and sizes from 8pt to 36pt.
 */
public class FontPickerModel implements FontPickerModelInterface
  {
    /**
     * getFontNames never falls back to these; callers get them through getDefaultFontNames.
     */
    private static final String[] DEFAULT_FONT_NAMES = {"Arial", "Courier New", "Georgia", "Tahoma", "Times New Roman", "Verdana"};
    /**
     * Sizes are stored as bare numbers; items() adds the unit to the value. For example, "12"
     * shows 12 and submits "12pt".
     */
    private static final String[] DEFAULT_FONT_SIZES = {"8", "9", "10", "11", "12", "14", "16", "18", "20", "24", "28", "36"};

    private String fontName;
    private String fontSize;
    private String textAlign;
    private String foregroundColor;
    private String backgroundColor;
    private boolean bold;
    private boolean italic;
    private boolean underline;
    private ItemInterface[] fontNames;
    private ItemInterface[] fontSizes;
    private ItemInterface[] foregroundColors;
    private ItemInterface[] backgroundColors;
    private boolean automaticFontChoice;
    private String automaticFontChoiceValue = "AUTOMATIC";
    /**
     * Null until setLocale is called; there is no getter. It is passed as is when the automatic
     * label is built.
     */
    private Locale locale;

    public String getFontName() { return fontName; }
    public void setFontName(String name) { fontName = name; }
    public String getFontSize() { return fontSize; }
    public void setFontSize(String size) { fontSize = size; }
    public String getTextAlign() { return textAlign; }
    public void setTextAlign(String align) { textAlign = align; }
    public String getForegroundColor() { return foregroundColor; }
    public void setForegroundColor(String color) { foregroundColor = color; }
    public String getBackgroundColor() { return backgroundColor; }
    public void setBackgroundColor(String color) { backgroundColor = color; }
    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; }
    public boolean isItalic() { return italic; }
    public void setItalic(boolean italic) { this.italic = italic; }
    public boolean isUnderline() { return underline; }
    public void setUnderline(boolean underline) { this.underline = underline; }
    public ItemInterface[] getFontSizes() { return fontSizes; }
    public void setFontSizes(ItemInterface[] sizes) { fontSizes = sizes; }
    public ItemInterface[] getForegroundColors() { return foregroundColors; }
    public void setForegroundColors(ItemInterface[] colors) { foregroundColors = colors; }
    public ItemInterface[] getBackgroundColors() { return backgroundColors; }
    public void setBackgroundColors(ItemInterface[] colors) { backgroundColors = colors; }
    public boolean getAutomaticFontChoice() { return automaticFontChoice; }
    public void setAutomaticFontChoice(boolean automatic) { automaticFontChoice = automatic; }
    public String getAutomaticFontChoiceValue() { return automaticFontChoiceValue; }
    public void setAutomaticFontChoiceValue(String value) { automaticFontChoiceValue = value; }
    public void setLocale(Locale locale) { this.locale = locale; }

    public void setFontNames(ItemInterface[] names)
      { fontNames = names; }

    /** The font names set, behind the automatic choice when that is on; null when none are set. */
    public ItemInterface[] getFontNames()
      {
        // With no names set, the automatic choice is ignored and null is returned, so the
        // automatic item never appears alone.
        if (fontNames == null || !automaticFontChoice)
          { return fontNames; }
        // A new array is built on each call and the stored one is left unchanged. For example, 6
        // names give 7 items, with the automatic item at index 0.
        ItemInterface[] names = new ItemInterface[fontNames.length + 1];
        names[0] = new Item(RB.getStringResource("FontPickerModel.", "automatic.txt", locale), automaticFontChoiceValue);
        System.arraycopy(fontNames, 0, names, 1, fontNames.length);
        return names;
      }

    /** The default font names, each its own value. */
    public ItemInterface[] getDefaultFontNames()
      { return items(DEFAULT_FONT_NAMES, ""); }

    /** The default font sizes: the number shown, the size in points submitted. */
    public ItemInterface[] getDefaultFontSizes()
      { return items(DEFAULT_FONT_SIZES, "pt"); }

    /**
     * Each item shows the text and submits text plus unit. An empty unit makes the value equal to
     * the text.
     */
    private static ItemInterface[] items(String[] texts, String unit)
      {
        ItemInterface[] items = new ItemInterface[texts.length];
        // A new array and new items are built on each call, so callers may change them without
        // touching the constants.
        for (int i = 0; i < texts.length; i++)
          { items[i] = new Item(texts[i], texts[i] + unit); }
        return items;
      }
  }
