package com.ralnoro.models;

import java.util.Locale;

/**
 * Names a member of an OLAP hierarchy: its unique name ("[Geography].[East].[Boston]") and the
 * label shown for it. Two names are equal when their unique names are.
 */
public class OLAPMemberName {

    private final String uniqueName;
    private final String label;

    /** The hierarchy and locale only qualify the label; the unique name identifies the member. */
    public OLAPMemberName(String hierarchy, String uniqueName, String label, Locale locale) {
        // Hierarchy and locale are dropped, so members of different hierarchies with the same
        // unique name are equal.
        this.uniqueName = uniqueName;
        this.label = label;
    }

    public String getUniqueName() {
        return uniqueName;
    }

    public String getLabel() {
        return label;
    }

    public boolean equals(Object o) {
        // A name whose unique name is null never equals another name, and its hash code is 0.
        return o instanceof OLAPMemberName && uniqueName != null && uniqueName.equals(((OLAPMemberName) o).uniqueName);
    }

    public int hashCode() {
        return uniqueName == null ? 0 : uniqueName.hashCode();
    }

    /** The unique name, the form in which a member is submitted. */
    public String toString() {
        return uniqueName;
    }
}
