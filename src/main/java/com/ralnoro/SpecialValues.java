package com.ralnoro;

/**
 * A named value that stands for something other than a data value, such as "all values".
 */
public class SpecialValues
  {
    private final String name;

    public SpecialValues(String name)
      { this.name = name; }

    public String getName()
      { return name; }

    /**
     * A special value prints as its name.
     */
    public String toString()
      { return name; }
  }
