/*
 * Maps pairs of source and target classes to transforms: the constructor registers the defaults,
 * register adds or replaces pairs, and lookupTransform finds one by walking the source's class
 * chain. The static defaultInstance is one shared registry, so a pair registered on it is seen by
 * all its later lookups.
 */
package com.ralnoro.util.transforms;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Registry of the transforms between value types, looked up by source and target class. A target
 * that is a primitive type is looked up as its wrapper.
 */
public class BaseTransforms
  {
    public static final BaseTransforms defaultInstance = new BaseTransforms();

    /**
     * Keys are "from name>to name", e.g. "java.lang.String>java.lang.Integer"; registering a pair
     * again replaces its transform.
     */
    private final Map transforms = new HashMap();

    public BaseTransforms()
      {
        // Any class source reaches Object in the superclass walk, so this pair is the fallback
        // when nothing more specific matches a String target.
        register(Object.class, String.class, new ObjectToStringTransform());
        register(String.class, Integer.class, new NumberTransform(Integer.class));
        register(String.class, Long.class, new NumberTransform(Long.class));
        // plain numbers, as toString writes them; callers with a locale make their own
        register(String.class, Double.class, new StringToDoubleTransform(Locale.ROOT));
        register(String.class, Float.class, new StringToFloatTransform(Locale.ROOT));
        register(String.class, Boolean.class, new TransformInterface()
          {
            public Object transform(Object value)
              { return Boolean.valueOf(value.toString().trim()); }
          });
        // Integer.class to Long finds nothing, since nothing on Integer's chain targets Long.
        register(Number.class, Integer.class, new NumberTransform(Integer.class));
        register(Number.class, Double.class, new NumberTransform(Double.class));
      }

    /**
     * Register targets as wrapper classes: lookup wraps a primitive target first, so a pair keyed
     * with int.class is never found.
     */
    public void register(Class from, Class to, TransformInterface transform)
      { transforms.put(from.getName() + ">" + to.getName(), transform); }

    public boolean isTransformable(Class from, Class to)
      { return lookupTransform(from, to) != null; }

    /** The transform for the pair, trying the source's superclasses and interfaces in turn. */
    public TransformInterface lookupTransform(Class from, Class to)
      {
        to = wrapper(to);
        // At each class the class itself is tried before its directly declared interfaces;
        // interfaces inherited through other interfaces are not tried.
        for (Class c = from; c != null; c = c.getSuperclass())
          {
            TransformInterface t = (TransformInterface)transforms.get(c.getName() + ">" + to.getName());
            if (t != null)
              { return t; }
            Class ifs[] = c.getInterfaces();
            for (int i = 0; i < ifs.length; i++)
              {
                t = (TransformInterface)transforms.get(ifs[i].getName() + ">" + to.getName());
                if (t != null)
                  { return t; }
              }
          }
        return null;
      }

    /**
     * Short, byte, char and void stay primitive, so they match no pair.
     */
    private static Class wrapper(Class c)
      {
        if (!c.isPrimitive())
          { return c; }
        if (c == int.class) { return Integer.class; }
        if (c == long.class) { return Long.class; }
        if (c == double.class) { return Double.class; }
        if (c == float.class) { return Float.class; }
        if (c == boolean.class) { return Boolean.class; }
        return c;
      }

    /** Parses or converts a value to one of the number classes. */
    private static class NumberTransform implements TransformInterface
      {
        private final Class target;

        NumberTransform(Class target)
          { this.target = target; }

        public Object transform(Object value) throws TransformException
          {
            if (value == null)
              { return null; }
            try
              {
                if (value instanceof Number)
                  {
                    Number n = (Number)value;
                    // intValue truncates toward zero, e.g. Double 3.9 gives 3; any target other
                    // than Integer gets a Double.
                    return target == Integer.class ? (Object)Integer.valueOf(n.intValue()) : (Object)Double.valueOf(n.doubleValue());
                  }
                // valueOf accepts no grouping, so "1,000" fails, while " 42 " gives 42 after the
                // trim.
                String s = value.toString().trim();
                if (target == Integer.class) { return Integer.valueOf(s); }
                if (target == Long.class) { return Long.valueOf(s); }
                if (target == Float.class) { return Float.valueOf(s); }
                return Double.valueOf(s);
              }
            catch (NumberFormatException e)
              { throw new TransformException(e.getMessage()); }
          }
      }
  }
