// Stand-in for the OLAP query engine: one member shown in a tuple.
package com.ralnoro.storage.olap;

public interface TupleElementInterface {

    TupleInterface getTuple() throws OLAPException;

    /** The position of this element in its tuple. */
    int getTupleElementIndex() throws OLAPException;

    /** The member's unique name, such as "[Time].[2023]". */
    String getName() throws OLAPException;

    /** The member's caption, such as "2023". */
    String getLabel() throws OLAPException;

    TupleElementType getType() throws OLAPException;

    /** The member's level in the form "[dimension].[level]". */
    String getUniqueLevelName() throws OLAPException;

    /** How deep the member sits in its hierarchy: 0 for a top member. */
    int getLevelDepth() throws OLAPException;

    /** The number of child members one level down. */
    int getChildCount() throws OLAPException;

    /** Whether the member is shown only as context for members below it. */
    boolean isContextual() throws OLAPException;

    /**
     * The first and last tuple index of the run of consecutive tuples that share this member and
     * all members before it; header cells span these tuples.
     */
    int getMinimumCoordinate() throws OLAPException;

    int getMaximumCoordinate() throws OLAPException;

    /** The number of levels (header rows or columns) this element covers. */
    int getSpan() throws OLAPException;

    /** Of the levels covered, the position of the one that holds the label (1 for the first). */
    int getSpanDepth() throws OLAPException;
}
