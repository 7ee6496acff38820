package com.ralnoro.servlet.tbeans;

import com.ralnoro.util.MapWithDefaults;

import java.util.Map;

/**
 * The style map of a component: style keys to StyleInfo objects, falling back to a default map
 * (usually shared by all components of a class) for keys not set on the component.
 */
public class StyleMap extends MapWithDefaults
  {
    public StyleMap()
      { }

    /**
     * Keys not set here are looked up in defaultMap, which may be shared.
     */
    public StyleMap(Map defaultMap)
      { super(defaultMap); }
  }
