/*
 * Pages a ColumnNavigationInterface view for BaseNavigationBar: each of the four move names maps
 * to a whole-page or end column call, and the position text uses the "TableColumnNavigationBar."
 * resource prefix.
 */
package com.ralnoro.servlet.tbeans.navigationbar.html;

import com.ralnoro.servlet.tbeans.navigationbar.BaseNavigationBar;
import com.ralnoro.servlet.tbeans.navigationbar.ColumnNavigationInterface;

/**
 * Pages the columns of a table view a page at a time.
 */
public class TableColumnNavigationBar extends BaseNavigationBar
{
    private final ColumnNavigationInterface view;

    public TableColumnNavigationBar(ColumnNavigationInterface view)
    {
        this.view = view;
    }

    protected Object getView()
    {
        return view;
    }

    protected boolean isOnePage()
    {
        // A page size of zero or less, or no more columns than one page holds, counts as one page,
        // so the bar writes nothing; 8 columns with page size 10 is one page.
        return view.getColumnPageSize() <= 0 || view.getColumnCount() <= view.getColumnPageSize();
    }

    protected int[] getPosition()
    {
        // 0-based start 10 and end 19 of 25 columns show as 11, 20, 25.
        return new int[] {view.getStartColumn() + 1, view.getEndColumn() + 1, view.getColumnCount()};
    }

    protected String getStatusKey()
    {
        return "TableColumnNavigationBar.";
    }

    protected boolean isSupported(String move)
    {
        // previous and next ask about page moves, not single-column ones; an unknown move is
        // unsupported.
        return "first".equals(move) ? view.isFirstColumnSupported()
                : "previous".equals(move) ? view.isPageBackwardColumnsSupported()
                : "next".equals(move) ? view.isPageForwardColumnsSupported()
                : "last".equals(move) && view.isLastColumnSupported();
    }

    protected void navigate(String move)
    {
        if ("first".equals(move))
        {
            view.firstColumn();
        }
        else if ("previous".equals(move))
        {
            view.pageBackwardColumns();
        }
        else if ("next".equals(move))
        {
            view.pageForwardColumns();
        }
        else
        {
            // Every move other than the first three ends here as last.
            view.lastColumn();
        }
    }
}
