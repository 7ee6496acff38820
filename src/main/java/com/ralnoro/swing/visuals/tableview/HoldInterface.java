package com.ralnoro.swing.visuals.tableview;

import java.util.List;

/**
 * A table part that holds some columns in place while the others scroll. The side is a
 * SwingConstants code: LEFT (2) and RIGHT (4), or LEADING (10) and TRAILING (11), which are the
 * same sides in reading order.
 */
public interface HoldInterface
{
    /** The 0-based indices of the columns held on the side; never null. */
    List getHeldIndices(int side);
}
