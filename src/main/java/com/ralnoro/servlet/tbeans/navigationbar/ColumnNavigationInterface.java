/*
 * Lets a column navigation bar ask which column moves a view allows and make them.
 * TableColumnNavigationBar uses the first, page and last moves and adds one to the start and end
 * columns, treating them as 0-based.
 */
package com.ralnoro.servlet.tbeans.navigationbar;

/**
 * A view that pages through columns; the column counterpart of RowNavigationInterface.
 */
public interface ColumnNavigationInterface
{
    boolean isFirstColumnSupported();

    boolean isPreviousColumnSupported();

    boolean isPageBackwardColumnsSupported();

    boolean isNextColumnSupported();

    boolean isPageForwardColumnsSupported();

    boolean isLastColumnSupported();

    boolean isGotoColumnSupported();

    void firstColumn();

    void previousColumn();

    void pageBackwardColumns();

    void nextColumn();

    void pageForwardColumns();

    void lastColumn();

    void gotoColumn(int column);

    int getStartColumn();

    int getEndColumn();

    int getColumnCount();

    int getColumnPageSize();
}
