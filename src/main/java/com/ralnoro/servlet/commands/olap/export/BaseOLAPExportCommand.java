package com.ralnoro.servlet.commands.olap.export;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.commands.BaseCommand;
import com.ralnoro.commands.export.OLAPExportCommandV2Interface;

import javax.servlet.http.HttpServletResponse;

@SASScope("ALL")
public abstract class BaseOLAPExportCommand extends BaseCommand implements OLAPExportCommandV2Interface {
    /**
     * Prefix for keys for resource bundle.
     */
    @SASScope
    public static final String RB_KEY = "BaseOLAPExportCommand."; //$NON-NLS-1$

    /**
     * The HTTP servlet response.
     */
    @SASScope
    protected HttpServletResponse response;


    /**
     * Exports every row from the first one: startRow 0 with nRows -1, formatted values rather than
     * raw ones, and labels repeated instead of spanned.
     */
    public void execute(Object destination) {
        execute(destination, 0, -1, false, true);
    }

    /**
     * @param destination the destination where the generated table is exported, such as a Writer
     *        or a servlet response.
     * @param startRow the start row index.
     * @param nRows the number of rows.
     * @param isRawData if true, the data shall be the raw value.
     * @param repeatLabels if true, the labels will not be shown as rowspan.
     */
    public abstract void execute(Object destination, int startRow, int nRows, boolean isRawData, boolean repeatLabels);

    /**
     * @see OLAPExportCommandV2Interface#execute(int, int, boolean, boolean)
     */
    public void execute(int startRow, int nRows, boolean isRawData, boolean repeatLabels) {
        // The response is read from the command attributes and kept in the field so subclasses can
        // use it. When it is absent, nothing is exported and no error is raised.
        response = (HttpServletResponse)getAttribute("response"); //$NON-NLS-1$
        if (null != response) {
            execute(
                response,
                startRow,
                nRows,
                isRawData,
                repeatLabels);
        }
    }
    
    /**
     * @see OLAPExportCommandV2Interface#execute(int, int, boolean, boolean, String[], String[])
     */
    public void execute(int startRow, int nRows, boolean isRawData, boolean repeatLabels, String[] overTables, String[] underTables) {
        // This is the same null guard as the four-argument variant. The over and under tables are
        // passed through unchanged.
        response = (HttpServletResponse)getAttribute("response"); //$NON-NLS-1$
        if (null != response) {
            execute(
                response,
                startRow,
                nRows,
                isRawData,
                repeatLabels,
                overTables,
                underTables);
        }
    }

    /**
     * @param destination the destination where the generated table is exported, such as a Writer
     *        or a servlet response.
     * @param startRow the start row index.
     * @param nRows the number of rows.
     * @param isRawData if true, the data shall be the raw value.
     * @param repeatLabels if true, the labels will not be shown as rowspan.
     * @param overTables string array for tables that should be written before the export content.
     * @param underTables string array for tables that should be written after the export content.
     */
    public abstract void execute(Object destination, int startRow, int nRows, boolean isRawData, boolean repeatLabels, String[] overTables, String[] underTables); 

}
