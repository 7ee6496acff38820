package com.ralnoro.servlet.tbeans.olaptableview;

import com.ralnoro.codepolicy.SASScope;

import java.util.List;

/**
 * The drill state of one dimension level of an OLAP view: the labels of the members drilled into,
 * outermost first, and the dimension's label.
 */
@SASScope("ALL")
public class DrillStateInfo {

    /**
     * The dimension's label, which the provider takes from a data item when it finds one, else the
     * dimension name.
     */
    private final String dimension;

    /**
     * Held as given, not copied.
     */
    private final List drillStateLabels;

    public DrillStateInfo(String dimension, List drillStateLabels) {
        this.dimension = dimension;
        this.drillStateLabels = drillStateLabels;
    }

    public String getDimension() {
        return dimension;
    }

    /** The labels of the members drilled into, outermost first; empty when none is. */
    public List getDrillStateLabels() {
        return drillStateLabels;
    }
}
