package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.util.Strings;

import java.io.PrintWriter;

/**
 * Writes the attributes the form elements share: tab index, access key and event handlers. The
 * blur, change and key press handlers are passed in so an element can add its own script to them.
 */
final class FormElementAttributes
  {
    private FormElementAttributes()
      { }

    static void write(PrintWriter out, BaseFormElement e, String onBlur, String onChange, String onKeyPress)
      {
        String attributes[][] = {
            {"tabindex", e.getTabIndex()}, {"accesskey", e.getAccessKey()}, {"onblur", onBlur},
            {"onchange", onChange}, {"onclick", e.getOnClick()}, {"ondblclick", e.getOnDblClick()},
            {"onfocus", e.getOnFocus()}, {"onkeydown", e.getOnKeyDown()}, {"onkeypress", onKeyPress},
            {"onkeyup", e.getOnKeyUp()}, {"onmousedown", e.getOnMouseDown()}, {"onmousemove", e.getOnMouseMove()},
            {"onmouseout", e.getOnMouseOut()}, {"onmouseover", e.getOnMouseOver()}, {"onmouseup", e.getOnMouseUp()},
            {"onselect", e.getOnSelect()}};
        for (int i = 0; i < attributes.length; i++)
          {
            String value = attributes[i][1];
            if (value != null && value.length() > 0)
              { out.print(" " + attributes[i][0] + "=\"" + encode(value) + "\""); }
          }
      }

    /** The text with the characters that would end or break an attribute value replaced by entities. */
    static String encode(String value)
      { return Strings.replace(value, new char[] {'&', '"', '<', '>'}, new String[] {"&amp;", "&quot;", "&lt;", "&gt;"}); }
  }
