package com.ralnoro.actionprovider.support.olaptableview;

/**
 * Marks a support of the OLAP table's action areas: ROW_TITLE_AREA and COLUMN_TITLE_AREA (the
 * level titles), ROW_HEADER_AREA and COLUMN_HEADER_AREA (the member headers) and DATA_CELL_AREA.
 */
public interface OLAPTableViewAreaInterface {
}
