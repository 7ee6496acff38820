package com.ralnoro.table;

/**
 * A table model whose values are formatted text; the raw values, their classes and the format of
 * each column stay available. Rows and columns are 0-based.
 */
public interface FormattedInterface
{
    String getFormattedValueAt(int row, int column);

    Object getUnformattedValueAt(int row, int column);

    /**
     * The class of the raw values, not of the formatted text returned above.
     */
    Class getUnformattedColumnClass(int column);

    String getFormat(int column);

    boolean isFormattedDataUsed();
}
