package com.ralnoro.servlet.tbeans.olaptableview.html;

/**
 * Marks a component made of the heat-map table's parts, kept under the keys its template names:
 * GRAPHOLAPTABLEVIEW_TABLEDATA (the OLAP table), GRAPHOLAPTABLEVIEW_COLUMN_NAVIGATIONBAR and
 * GRAPHOLAPTABLEVIEW_ROW_NAVIGATIONBAR, GRAPHOLAPTABLEVIEW_MENUBAR, GRAPHOLAPTABLEVIEW_TITLE,
 * GRAPHOLAPTABLEVIEW_FOOTER, GRAPHOLAPTABLEVIEW_DRILLSTATE, GRAPHOLAPTABLEVIEW_APPLIEDFILTERS and
 * GRAPHOLAPTABLEVIEW_LEGEND.
 */
public interface GraphOLAPTableViewCompositeKeysInterface
{
}
