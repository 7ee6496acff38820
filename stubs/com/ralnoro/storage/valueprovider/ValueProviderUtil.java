// Stand-in for the value provider service: helpers for the unique names of OLAP members.
package com.ralnoro.storage.valueprovider;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads OLAP unique names of the form "[Geography].[East].[Boston]".
 */
public class ValueProviderUtil {

    /** The names between the brackets, outermost first: Geography, East, Boston. */
    public static List splitOLAPName(String uniqueName) {
        List names = new ArrayList();
        if (uniqueName != null) {
            String s = uniqueName.trim();
            if (s.startsWith("[") && s.endsWith("]")) {
                s = s.substring(1, s.length() - 1);
            }
            String[] parts = s.split("\\]\\.\\[");
            for (int i = 0; i < parts.length; i++) {
                names.add(parts[i]);
            }
        }
        return names;
    }

    /** The label of a member: the last name of its unique name. */
    public static String getLabelFor(String uniqueName) {
        List names = splitOLAPName(uniqueName);
        return names.isEmpty() ? uniqueName : (String) names.get(names.size() - 1);
    }
}
