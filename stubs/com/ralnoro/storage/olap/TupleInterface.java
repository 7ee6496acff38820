// Stand-in for the OLAP query engine: one tuple (a column or row) of an axis.
package com.ralnoro.storage.olap;

public interface TupleInterface {

    AxisInterface getAxis() throws OLAPException;

    /** The position of this tuple on its axis. */
    int getTupleIndex() throws OLAPException;

    /** The number of elements, one per level of the axis. */
    int getTupleDepth() throws OLAPException;

    TupleElementInterface getElement(int index) throws OLAPException;

    /** Returns count elements from index start, fewer at the end; -1 returns all from start. */
    TupleElementInterface[] getElements(int start, int count) throws OLAPException;
}
