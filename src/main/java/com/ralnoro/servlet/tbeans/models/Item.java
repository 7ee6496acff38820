/*
 * Holds one list entry as plain mutable state: each property has a getter and setter that stores
 * what it is given, with no checks on null or on the indent level.
 */
package com.ralnoro.servlet.tbeans.models;

/**
 * An entry of a list control: the text shown, the value submitted, an optional name (the option
 * id), an indent level, whether it only separates groups, and the page script run on its events.
 */
public class Item implements ItemInterface
  {
    private String text;
    /**
     * FontPickerModel builds values by appending a unit to the text, so the size entry shown as 12
     * submits 12pt, while font names submit their text unchanged.
     */
    private String value;
    private String name;
    /**
     * Starts at 0 when not set; any int is accepted, including negative ones.
     */
    private int indentionLevel;
    private boolean useAsSeparator;
    /**
     * Each event field holds page script for that event, or null when none was set.
     */
    private String onBlur;
    private String onChange;
    private String onClick;
    private String onFocus;
    private String onKeyDown;
    private String onKeyPress;
    private String onKeyUp;
    private String onMouseDown;
    private String onMouseOut;
    private String onMouseOver;
    private String onMouseUp;

    /**
     * Leaves text, value, name and all scripts null, the level at 0 and the entry not a separator.
     */
    public Item()
      { }

    /**
     * Sets only the shown text and the submitted value; everything else keeps the no-argument
     * defaults.
     */
    public Item(String text, String value)
      {
        this.text = text;
        this.value = value;
      }

    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getValue() { return value; }
    public void setValue(String value) { this.value = value; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getIndentionLevel() { return indentionLevel; }
    public void setIndentionLevel(int level) { indentionLevel = level; }
    public boolean isUseAsSeparator() { return useAsSeparator; }
    public void setUseAsSeparator(boolean separator) { useAsSeparator = separator; }
    public String getOnBlur() { return onBlur; }
    public void setOnBlur(String script) { onBlur = script; }
    public String getOnChange() { return onChange; }
    public void setOnChange(String script) { onChange = script; }
    public String getOnClick() { return onClick; }
    public void setOnClick(String script) { onClick = script; }
    public String getOnFocus() { return onFocus; }
    public void setOnFocus(String script) { onFocus = script; }
    public String getOnKeyDown() { return onKeyDown; }
    public void setOnKeyDown(String script) { onKeyDown = script; }
    public String getOnKeyPress() { return onKeyPress; }
    public void setOnKeyPress(String script) { onKeyPress = script; }
    public String getOnKeyUp() { return onKeyUp; }
    public void setOnKeyUp(String script) { onKeyUp = script; }
    public String getOnMouseDown() { return onMouseDown; }
    public void setOnMouseDown(String script) { onMouseDown = script; }
    public String getOnMouseOut() { return onMouseOut; }
    public void setOnMouseOut(String script) { onMouseOut = script; }
    public String getOnMouseOver() { return onMouseOver; }
    public void setOnMouseOver(String script) { onMouseOver = script; }
    public String getOnMouseUp() { return onMouseUp; }
    public void setOnMouseUp(String script) { onMouseUp = script; }

    /**
     * Returns the shown text alone, not the value, so an entry without text prints as null.
     */
    public String toString()
      { return text; }
  }
