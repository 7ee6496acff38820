package com.ralnoro.util;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * A map whose lookups fall back to a default map for keys it does not hold itself; its key set
 * holds the default keys too. Puts never reach the defaults, so many instances can share one
 * default map.
 */
public class MapWithDefaults extends HashMap
  {
    /**
     * Null means no defaults: get and containsKey then act as in a plain HashMap.
     */
    private Map defaultMap;

    public MapWithDefaults()
      { }

    public MapWithDefaults(Map defaultMap)
      { this.defaultMap = defaultMap; }

    public void setDefaultMap(Map defaultMap)
      { this.defaultMap = defaultMap; }

    public Map getDefaultMap()
      { return defaultMap; }

    public Object get(Object key)
      {
        // A key held here wins even when its value is null; the default is then not consulted.
        if (super.containsKey(key) || defaultMap == null)
          { return super.get(key); }
        return defaultMap.get(key);
      }

    /**
     * Defaults count here, but size, values and entrySet cover only the entries held here.
     */
    public boolean containsKey(Object key)
      { return super.containsKey(key) || (defaultMap != null && defaultMap.containsKey(key)); }

    /** A copy of the keys held here and in the defaults. */
    public Set keySet()
      {
        // A copy: removing from it changes neither map.
        Set keys = new HashSet(super.keySet());
        if (defaultMap != null)
          { keys.addAll(defaultMap.keySet()); }
        return keys;
      }
  }
