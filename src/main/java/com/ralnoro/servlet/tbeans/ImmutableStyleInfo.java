package com.ralnoro.servlet.tbeans;

/**
 * A StyleInfo that cannot be changed, so one instance can be shared as a default; copy it into a
 * new StyleInfo to change it.
 */
public class ImmutableStyleInfo extends StyleInfo
  {
    /**
     * Set only at the end of each constructor, so values the superclass constructors store are not
     * refused.
     */
    private boolean initialized;

    public ImmutableStyleInfo()
      { initialized = true; }

    public ImmutableStyleInfo(String classid)
      {
        super(classid);
        initialized = true;
      }

    public ImmutableStyleInfo(String classid, String style)
      {
        super(classid, style);
        initialized = true;
      }

    public void setClassid(String classid)
      {
        checkMutable();
        super.setClassid(classid);
      }

    /**
     * addStyle goes through setStyle, so it throws on this class too.
     */
    public void setStyle(String style)
      {
        checkMutable();
        super.setStyle(style);
      }

    private void checkMutable()
      {
        if (initialized)
          { throw new UnsupportedOperationException("ImmutableStyleInfo"); }
      }
  }
