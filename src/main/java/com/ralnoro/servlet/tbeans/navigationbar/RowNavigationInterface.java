package com.ralnoro.servlet.tbeans.navigationbar;

/**
 * A view that pages through rows; a navigation bar asks which moves are possible and makes them.
 * Row numbers given to gotoRow are 1-based; start and end rows are 0-based.
 */
public interface RowNavigationInterface
{
    boolean isFirstRowSupported();

    boolean isPreviousRowSupported();

    boolean isPageBackwardRowsSupported();

    boolean isNextRowSupported();

    boolean isPageForwardRowsSupported();

    boolean isLastRowSupported();

    boolean isGotoRowSupported();

    void firstRow();

    void previousRow();

    void pageBackwardRows();

    void nextRow();

    void pageForwardRows();

    void lastRow();

    void gotoRow(int row);

    /**
     * 0-based; the row bar adds one to show it.
     */
    int getStartRow();

    int getEndRow();

    int getRowCount();

    /**
     * At 0 or less, the row bar treats everything as one page and writes nothing.
     */
    int getRowPageSize();

    boolean isAccurateRowCountAvailable();
}
