/*
 * Pages a RowNavigationInterface view for BaseNavigationBar: each of the four move names maps to a
 * whole-page or end row call, and the position text uses the "TableRowNavigationBar." resource
 * prefix.
 */
package com.ralnoro.servlet.tbeans.navigationbar.html;

import com.ralnoro.servlet.tbeans.navigationbar.BaseNavigationBar;
import com.ralnoro.servlet.tbeans.navigationbar.RowNavigationInterface;

/**
 * Pages the rows of a table view a page at a time.
 */
public class TableRowNavigationBar extends BaseNavigationBar
{
    private final RowNavigationInterface view;

    public TableRowNavigationBar(RowNavigationInterface view)
    {
        this.view = view;
    }

    protected Object getView()
    {
        return view;
    }

    protected boolean isOnePage()
    {
        // A page size of zero or less, or no more rows than one page holds, counts as one page, so
        // the bar writes nothing; 25 rows with page size 10 are not.
        return view.getRowPageSize() <= 0 || view.getRowCount() <= view.getRowPageSize();
    }

    protected int[] getPosition()
    {
        // 0-based start 10 and end 19 of 25 rows show as 11, 20, 25.
        return new int[] {view.getStartRow() + 1, view.getEndRow() + 1, view.getRowCount()};
    }

    protected String getStatusKey()
    {
        return "TableRowNavigationBar.";
    }

    protected boolean isSupported(String move)
    {
        // previous and next ask about page moves, not single-row ones; an unknown move is
        // unsupported.
        return "first".equals(move) ? view.isFirstRowSupported()
                : "previous".equals(move) ? view.isPageBackwardRowsSupported()
                : "next".equals(move) ? view.isPageForwardRowsSupported()
                : "last".equals(move) && view.isLastRowSupported();
    }

    protected void navigate(String move)
    {
        if ("first".equals(move))
        {
            view.firstRow();
        }
        else if ("previous".equals(move))
        {
            view.pageBackwardRows();
        }
        else if ("next".equals(move))
        {
            view.pageForwardRows();
        }
        else
        {
            // Every move other than the first three ends here as last.
            view.lastRow();
        }
    }
}
