package com.ralnoro.servlet.tbeans.tableview;

/**
 * A view that can be exported with its values written as hyperlinks; while a cell is written it
 * tells whether the value of that cell is to be encoded.
 */
public interface ExportAsHyperlinkInterface
{
    /**
     * Only meaningful while a cell is being written; it answers for that cell.
     */
    boolean isCurrentValueToEncode();
}
