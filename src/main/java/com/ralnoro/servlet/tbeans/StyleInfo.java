package com.ralnoro.servlet.tbeans;

/**
 * The CSS class and inline style of an element.
 */
public class StyleInfo
  {
    private String classid;
    private String style;

    public StyleInfo()
      { }

    public StyleInfo(String classid)
      { this.classid = classid; }

    /** A copy of another style's class and inline style. */
    public StyleInfo(StyleInfo other)
      { this(other.getClassid(), other.getStyle()); }

    public StyleInfo(String classid, String style)
      {
        this.classid = classid;
        this.style = style;
      }

    public String getClassid()
      { return classid; }

    public void setClassid(String classid)
      { this.classid = classid; }

    public String getStyle()
      { return style; }

    public void setStyle(String style)
      { this.style = style; }

    /** Appends a CSS declaration to the inline style. */
    public void addStyle(String declaration)
      {
        // For example, "color:red" plus "margin:0" gives "color:red; margin:0". A style that
        // already ends in ";" gets only a space.
        if (style == null || style.length() == 0)
          { setStyle(declaration); }
        else
          { setStyle(style.endsWith(";") ? style + " " + declaration : style + "; " + declaration); }
      }

    /**
     * Appends the class and style attributes to the buffer and returns its text; an extra class,
     * when given, is written before this one.
     */
    public String write(StringBuffer sb, String extraClass)
      {
        // For example, class "grid" with extra class "wide" writes class="wide grid". The returned
        // text is the whole buffer, not just what was appended.
        String cls = classid;
        if (extraClass != null && extraClass.length() > 0)
          { cls = cls == null || cls.length() == 0 ? extraClass : extraClass + " " + cls; }
        if (cls != null && cls.length() > 0)
          { sb.append(" class=\"").append(cls).append("\""); }
        if (style != null && style.length() > 0)
          { sb.append(" style=\"").append(style).append("\""); }
        return sb.toString();
      }
  }
