package com.ralnoro.commands.export;

/**
 * A command that exports the OLAP data set it is given (its "model" attribute) as a table: the
 * rows from startRow, nRows of them (-1 for all the rest), with raw or formatted values and the
 * row labels repeated on every row or written once for the rows they cover. Texts of tables to
 * write before (overTables) and after (underTables) the data can be given. The destination is a
 * Writer or a servlet response; the variants without one write to the "response" attribute.
 */
public interface OLAPExportCommandV2Interface
{
    /**
     * Writes to the "response" attribute. An nRows of -1 exports every row from startRow to the
     * end.
     */
    void execute(int startRow, int nRows, boolean isRawData, boolean repeatLabels);

    /**
     * Like the first variant, and also takes the texts of tables written above and below the data.
     */
    void execute(int startRow, int nRows, boolean isRawData, boolean repeatLabels, String[] overTables, String[] underTables);

    void execute(Object destination, int startRow, int nRows, boolean isRawData, boolean repeatLabels);

    void execute(Object destination, int startRow, int nRows, boolean isRawData, boolean repeatLabels, String[] overTables, String[] underTables);
}
