package com.ralnoro.servlet.tbeans.form;

import com.ralnoro.codepolicy.SASScope;

import javax.swing.ListModel;

/**
 * Base of a group of radio buttons, one per model entry, laid out in a row or a column. The label
 * orientation places each label: 1 above, 2 before, 3 below, 4 after its button; -1 (the default)
 * above in a row and after in a column.
 */
@SASScope("ALL")
public abstract class BaseRadio extends BaseSelectionElement<ListModel>
  {
    /**
     * False by default, so the buttons are laid out in a column.
     */
    private boolean horizontalAlignment;
    /**
     * The default -1 lets the layout decide; a value from 1 to 4 fixes the position.
     */
    private int labelOrientation = -1;
    private boolean labelVisible = true;
    private boolean labelBolding;
    /**
     * On by default; it only matters for a column laid out without a table.
     */
    private boolean lineBreak = true;

    public boolean getHorizontalAlignment() { return horizontalAlignment; }
    public void setHorizontalAlignment(boolean horizontal) { horizontalAlignment = horizontal; }
    public int getLabelOrientation() { return labelOrientation; }
    public void setLabelOrientation(int orientation) { labelOrientation = orientation; }
    public boolean isLabelVisible() { return labelVisible; }
    public void setLabelVisible(boolean visible) { labelVisible = visible; }
    /** Whether the label of the checked button is shown in bold. */
    public boolean isLabelBolding() { return labelBolding; }
    public void setLabelBolding(boolean bolding) { labelBolding = bolding; }
    /** Whether a line break follows each button of a column laid out without a table. */
    public boolean isBreak() { return lineBreak; }
    public void setBreak(boolean lineBreak) { this.lineBreak = lineBreak; }
  }
