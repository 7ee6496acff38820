package com.ralnoro.beans;

import java.beans.Beans;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;

/**
 * Bean introspection helpers.
 */
public class Util
  {
    /** True while the beans run inside a design tool. */
    public static boolean isDesignTime()
      { return Beans.isDesignTime(); }

    /** The descriptor of the named property of a bean class, or null when the class has none. */
    public static PropertyDescriptor getPropertyDescriptor(Class beanClass, String propertyName)
      {
        // An introspection failure is swallowed and treated as "no such property", so the method
        // returns null.
        try
          {
            PropertyDescriptor pds[] = Introspector.getBeanInfo(beanClass).getPropertyDescriptors();
            for (int i = 0; i < pds.length; i++)
              {
                // Names are compared exactly, case included, and the first match is returned.
                if (pds[i].getName().equals(propertyName))
                  { return pds[i]; }
              }
          }
        catch (IntrospectionException e)
          { }
        return null;
      }
  }
