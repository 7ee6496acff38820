package com.ralnoro.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Reads the string resources of a package: each package's RB class names its own
 * Resources.properties through this class. A missing key returns the key itself.
 */
public class RBSupport
  {
    public static String getString(Class rbClass, String key, Locale locale)
      {
        // A class in com.ralnoro.util reads the bundle com.ralnoro.util.Resources, through that
        // class's own class loader.
        String bundleName = rbClass.getPackage().getName() + ".Resources";
        // A missing bundle and a missing key both end in the catch, returning the key.
        try
          {
            ResourceBundle bundle = ResourceBundle.getBundle(bundleName, locale == null ? Locale.getDefault() : locale, rbClass.getClassLoader());
            return bundle.getString(key);
          }
        catch (MissingResourceException e)
          { return key; }
      }
  }
