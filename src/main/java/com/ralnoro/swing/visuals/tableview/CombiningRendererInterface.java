package com.ralnoro.swing.visuals.tableview;

/**
 * A cell renderer that can take in the renderers of other areas that apply to the same cell, so
 * that one write combines what all of them give the cell.
 */
public interface CombiningRendererInterface
{
    /** Takes in another renderer; false when it cannot be combined with this one. */
    boolean combineWith(Object renderer);

    /** True while this renderer can still take in another one. */
    boolean isCombining();
}
