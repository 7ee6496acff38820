// Stand-in for the rules engine: one row of named values that rule conditions are evaluated over.
package com.ralnoro.rpf.data;

import java.util.HashMap;
import java.util.Map;

/**
 * The values of one row (or OLAP cell) by variable name, their formatted (displayed) forms, and
 * the drill level of each hierarchy.
 */
public class DataVector {
    private final Map values = new HashMap();
    private final Map formattedValues = new HashMap();
    private final Map drillLevels = new HashMap();

    public void setValue(String name, ValueInterface value) {
        values.put(name, value);
    }

    /** The value, or null when none was set. */
    public ValueInterface getValue(String name) {
        return (ValueInterface) values.get(name);
    }

    public void setFormattedValue(String name, ValueInterface value) {
        formattedValues.put(name, value);
    }

    /** The formatted value, or null when none was set. */
    public ValueInterface getFormattedValue(String name) {
        return (ValueInterface) formattedValues.get(name);
    }

    /** Records the level shown for a hierarchy; a condition reads it as [dimension].[hierarchy]. */
    public void setDrillLevel(String dimension, String hierarchy, String level) {
        drillLevels.put("[" + dimension + "].[" + hierarchy + "]", new CharacterValue(level));
    }

    /** The level recorded for "[dimension].[hierarchy]", or null when none was set. */
    public ValueInterface getDrillLevel(String hierarchy) {
        return (ValueInterface) drillLevels.get(hierarchy);
    }
}
