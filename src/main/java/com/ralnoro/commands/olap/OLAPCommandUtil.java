package com.ralnoro.commands.olap;

import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;

/**
 * Questions the OLAP commands and their actions ask about the members a data set shows.
 */
public class OLAPCommandUtil {

    /**
     * Whether the element's member has children that its axis does not show: an expanded member
     * is followed, at its position, by a member one level deeper.
     */
    public static boolean hasMoreElements(TupleElementInterface element) throws OLAPException {
        if (element.getChildCount() == 0) {
            return false;
        }
        AxisInterface axis = element.getTuple().getAxis();
        // The position just past the last tuple the member spans: a member spanning tuples 3..5
        // checks tuple 6.
        int next = element.getMaximumCoordinate() + 1;
        // Being past the last tuple, or a next element that is no deeper than this one, means the
        // children are not shown.
        return next >= axis.getTupleCount()
                || axis.getTuple(next).getElement(element.getTupleElementIndex()).getLevelDepth() <= element.getLevelDepth();
    }
}
