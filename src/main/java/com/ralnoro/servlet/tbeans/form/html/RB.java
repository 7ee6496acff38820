package com.ralnoro.servlet.tbeans.form.html;

import com.ralnoro.util.RBSupport;

/**
 * String resources of this package.
 */
public class RB
  {
    /** The resource in the default locale. */
    public static String getStringResource(String prefix, String key)
      { return RBSupport.getString(RB.class, prefix + key, null); }
  }
