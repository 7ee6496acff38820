package com.ralnoro.util;

import java.util.HashMap;
import java.util.Map;

/**
 * A text with named placeholders. <code>%NAME</code> is replaced by the value of NAME (nothing when
 * it has none); <code>%NAME(text)</code> or <code>%NAME("text")</code> writes text, itself a
 * template, only when NAME has a non-empty value (the quotes are not written). A name is the
 * longest run of letters, digits and underscores after the '%'; a '%' not followed by a name is
 * written as it is.
 */
public class SimpleTemplate
  {
    private String template;
    private Map valueDictionary;
    private Map nameDictionary;

    public SimpleTemplate()
      { }

    public SimpleTemplate(String template)
      { setTemplate(template); }

    public String getTemplate()
      { return template; }

    public void setTemplate(String template)
      {
        this.template = template;
        // Dropped so getNameDictionary scans the new template.
        nameDictionary = null;
      }

    public Map getValueDictionary()
      { return valueDictionary; }

    public void setValueDictionary(Map valueDictionary)
      { this.valueDictionary = valueDictionary; }

    /** The names the template uses, each mapped to itself. */
    public Map getNameDictionary()
      {
        // Built once per template and cached; null while there is no template.
        if (nameDictionary == null && template != null)
          {
            nameDictionary = new HashMap();
            // Every '%' is scanned, so names inside conditional text count too.
            for (int i = template.indexOf('%'); i >= 0; i = template.indexOf('%', i + 1))
              {
                String name = nameAt(template, i + 1);
                if (name.length() > 0)
                  { nameDictionary.put(name, name); }
              }
          }
        return nameDictionary;
      }

    /** The template filled from its value dictionary. */
    public String format()
      { return format(template, valueDictionary); }

    /** The template filled from the given values. */
    public String format(Map values)
      { return format(template, values); }

    /** Fills a template text from the values; a value is written with its toString. */
    public static String format(String template, Map values)
      {
        if (template == null)
          { return null; }
        StringBuffer sb = new StringBuffer(template.length() * 2);
        int pos = 0;
        int n = template.length();
        while (pos < n)
          {
            char c = template.charAt(pos);
            // There is no escape: "%%" stays "%%", and "%%A" writes '%' followed by A's value.
            String name = c == '%' ? nameAt(template, pos + 1) : "";
            if (name.length() == 0)
              {
                sb.append(c);
                pos++;
                continue;
              }
            pos += 1 + name.length();
            // A name the values lack, or null values, writes nothing.
            Object value = values == null ? null : values.get(name);
            String text = value == null ? "" : value.toString();
            if (pos < n && template.charAt(pos) == '(')
              {
                // closingParenthesis counts nesting, so "%A(f(x))" takes "f(x)" as the text.
                int end = closingParenthesis(template, pos);
                // end - pos > 2 keeps a lone quote, as in (\"), from being taken as both the
                // opening and the closing one.
                boolean quoted = end - pos > 2 && template.charAt(pos + 1) == '"' && template.charAt(end - 1) == '"';
                // An empty value skips the text: "%A(, )" writes ", " only when A has a value; the
                // text is then filled from the same values.
                if (text.length() > 0)
                  { sb.append(format(quoted ? template.substring(pos + 2, end - 1) : template.substring(pos + 1, end), values)); }
                pos = end + 1;
              }
            else
              { sb.append(text); }
          }
        return sb.toString();
      }

    private static String nameAt(String s, int start)
      {
        int end = start;
        // Character.isLetterOrDigit accepts non-ASCII letters and digits too.
        while (end < s.length() && (Character.isLetterOrDigit(s.charAt(end)) || s.charAt(end) == '_'))
          { end++; }
        return s.substring(start, end);
      }

    private static int closingParenthesis(String s, int open)
      {
        int depth = 0;
        for (int i = open; i < s.length(); i++)
          {
            if (s.charAt(i) == '(')
              { depth++; }
            else if (s.charAt(i) == ')' && --depth == 0)
              { return i; }
          }
        // No matching ')': the last index, so the conditional part runs to the end of the
        // template.
        return s.length() - 1;
      }
  }
