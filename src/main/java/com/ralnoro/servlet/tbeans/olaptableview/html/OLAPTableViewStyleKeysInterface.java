package com.ralnoro.servlet.tbeans.olaptableview.html;

/**
 * Marks a component styled by the OLAP table style keys: OLAPTABLEVIEW_STYLE, the column and row
 * header, measure header and title header styles (OLAPTABLEVIEW_COLUMN_HEADER_STYLE ...
 * OLAPTABLEVIEW_EMPTY_ROW_TITLE_HEADER_STYLE), the ragged header styles, OLAPTABLEVIEW_DATA_STYLE
 * and OLAPTABLEVIEW_EMPTY_DATA_STYLE, the totals and subtotals styles with their
 * _FOR_EXPORT_TO_EXCEL variants, and OLAPTABLEVIEW_TITLE_ROW_STYLE and
 * OLAPTABLEVIEW_FOOTER_ROW_STYLE.
 */
public interface OLAPTableViewStyleKeysInterface
{
}
