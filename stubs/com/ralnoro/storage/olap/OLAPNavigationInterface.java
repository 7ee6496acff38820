// Stand-in for the OLAP query engine: navigation of a query result over its member hierarchies.
package com.ralnoro.storage.olap;

/**
 * A data set whose members can be drilled and expanded; each call changes the tuples of the axis
 * and answers whether anything changed.
 */
public interface OLAPNavigationInterface {

    /** Shows the children of the element's member in place of the member and its siblings. */
    boolean drillDown(TupleElementInterface element);

    /** Shows the level above the given level ("[dimension].[level]") of the axis again. */
    boolean drillUp(int axisNumber, String uniqueLevelName);

    /** Shows the children of the element's member right after it. */
    boolean expand(TupleElementInterface element);

    /** Hides the children that expand showed after the element's member. */
    boolean collapse(TupleElementInterface element);

    /** Names of the members drilled into at a level position of an axis, outermost first. */
    String[] getDrillPath(int axisNumber, int position);
}
