/*
 * Shows an OLAP data set as a paged grid, with rows taken from axis 1 and columns from axis 0 of
 * the result set metadata. The visible window is kept in startRow/endRow and
 * startColumn/endColumn: initialize, the goto methods and the refresh methods set it, and
 * contentsChanged moves or resets it when the action provider reports a change on the current
 * model. setup fetches only the tuples inside that window and sizes the element ID caches, reusing
 * the fetched tuples while the window is unchanged. writeContent ties this together: it runs a
 * deferred initialize, calls setup, writes an empty-table message when there is nothing to show,
 * and otherwise revalidates the window and hands rendering to the superclass. setModel (or a later
 * deferred initialize) must run before writeContent for the window to be meaningful.
 */
package com.ralnoro.servlet.tbeans.olaptableview;

import com.ralnoro.actionprovider.ActionProviderEvent;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.beans.Util;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.collection.ContentsChangedEvent;
import com.ralnoro.collection.ContentsChangedListener;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.servlet.tbeans.navigationbar.BaseNavigationInterface;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.rpf.RulesUtil;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.ResultSetMetadataInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleInterface;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.List;
import java.util.Map;

/**
 * Abstract OLAP table view that registers itself as a contents-changed listener on its action
 * provider, so provider events drive the paging window.
 */
@SASScope("ALL")
abstract public class BaseOLAPTableView extends AbstractBaseTableView implements ContentsChangedListener, 
BaseNavigationInterface {

   
    /**
     * Prefix passed with keys such as message1.txt or noRows.txt to RB.getStringResource to fetch
     * localized messages.
     */
    static final String RB_KEY = "BaseOLAPTableView.";

    static final long serialVersionUID = -4054726421808290462L;


    /**
     * Set when initialize finds no model or fewer than two axes; writeContent then calls
     * initialize again before rendering and clears the flag.
     */
    private boolean deferInitialize = false;
    /**
     * When true, initialize and the initialize*Numbers methods print trace lines to standard
     * output; nothing in this class sets it.
     */
    private boolean debug1 = false;


    /**
     * Data set being displayed, replaced through setModel; while it is null, setup does nothing,
     * the counts read 0 and writeContent writes the message3.txt empty table.
     */
    @SASScope
    protected OLAPDataSetInterface mi;
    /**
     * OLAP related members
     */
    @SASScope
    protected ResultSetMetadataInterface resultSetMetadata;
    /**
     * Taken from getAxes(1, 1)[0] by setup only while this is null, so it stays cached until
     * cleanUpResources clears it.
     */
    @SASScope
    protected AxisInterface rowAxis;
    /**
     * Tuples for startRow..endRow inclusive; setup refetches them whenever the window differs from
     * setupStartRow/setupEndRow.
     */
    @SASScope
    protected TupleInterface[] rowTuples;
    @SASScope
    protected AxisInterface columnAxis;
    /**
     * Tuples for startColumn..endColumn inclusive, refetched on the same rule as rowTuples.
     */
    @SASScope
    protected TupleInterface[] columnTuples;

    /**
     * Holds a localized message only while writeEmptyTable(out) runs; it is null at all other
     * times.
     */
    private String writeFailureMessage;

    /*Caches of tuple element IDs for the current rows and columns, indexed by tuple depth and by coordinate
    relative to the lowest coordinate. The lowest coordinates are -1 until the caches have been set up.*/
    @SASScope
    protected int lowestRowCoordinate;
    @SASScope
    protected int lowestColumnCoordinate;

    /**
     * Allocated by setupIDCaches as [maxRowDepth + 1][highest - lowest + 1], for example depth 2
     * and coordinates 10..14 give 3 by 5; this class only allocates it, so every entry starts
     * null.
     */
    @SASScope
    protected String[][] rowTupleElementIds; // dependency: setupIDCaches

    @SASScope
    protected String[][] columnTupleElementIds; // dependency: setupIDCaches

    /*need to insure tuple arrays reflect current start and end row and column values, so keep track of these so
    they can be compared with state of startRow, endRow, startColumn and endColumn*/
    @SASScope
    protected int setupStartRow;
    @SASScope
    protected int setupEndRow;
    @SASScope
    protected int setupStartColumn;
    @SASScope
    protected int setupEndColumn;

    /**
     * Only stored and returned here.
     */
    private boolean gradientHeaderColors = false;

    /**
     * Set true by setModel when the model's business structure is relational; nothing in this
     * class sets it back to false.
     */
    protected boolean rolap = false;


    /**
     * The -1 setup bounds match no valid start or end, so the first setup always treats the window
     * as changed and fetches tuples.
     */
    public BaseOLAPTableView() {
        setActionSupportType("OLAP_TABLEVIEW_SUPPORT");
        this.setupStartRow = -1;
        this.setupEndRow = -1;
        this.setupStartColumn = -1;
        this.setupEndColumn = -1;
    }


    @SASScope
    public void setup() {
        // Without a model there is nothing to fetch, so the cached tuples stay as they are.
        if (this.mi != null) {
            try {
                // A window that no longer fits the data set, for example after the data shrank, is
                // reset to the first page before any tuples are fetched with it.
                if (!rowNumbersAreValid() || !columnNumbersAreValid()) {
                    // row/column value(s) is inconsistent with dataset, so reinitialize
                    initializeRowNumbers();
                    initializeColumnNumbers();
                }

                // The metadata is fetched once here and then reused; contentsChanged and
                // initialize replace it with fresh metadata.
                if (this.resultSetMetadata == null) {
                    this.resultSetMetadata = this.mi.getResultSetMetadata();
                }

                //set up row metadata
                AxisInterface[] axes = null;
                if (this.resultSetMetadata != null) {
                    // The row axis is the first element returned by getAxes(1, 1).
                    axes = this.resultSetMetadata.getAxes(1, 1);
                }
                if (axes != null && this.rowAxis == null) {
                    this.rowAxis = axes[0];
                }
                // Fetch count is the inclusive window size: startRow 20 and endRow 39 fetch 20
                // tuples beginning at 20. Skipping the fetch when the window is unchanged avoids
                // asking the axis again.
                if (this.rowAxis != null && this.getRowCount() > 0 && (this.rowTuples == null || this.setupStartRow != this.startRow|| this.setupEndRow != this.endRow )) {
                    this.rowTuples = this.rowAxis.getTuples(this.startRow, this.endRow - this.startRow + 1);
                }


                //set up column metadata
                axes = null;
                if (this.resultSetMetadata != null) {
                    // The column axis is the first element returned by getAxes(0, 1).
                    axes = this.resultSetMetadata.getAxes(0, 1);
                }
                if (axes != null && this.columnAxis == null) {
                    this.columnAxis = axes[0];
                }
                // Same fetch rule as the rows: the column tuples are refetched only when the
                // column window moved or nothing is cached yet.
                if (this.columnAxis != null && this.getColumnCount() > 0 && (this.columnTuples == null || this.setupStartColumn != this.startColumn || this.setupEndColumn != this.endColumn)) {
                    this.columnTuples = this.columnAxis.getTuples(this.startColumn, this.endColumn - this.startColumn + 1);
                }


                // Recording the window that was just fetched lets the next setup call skip
                // refetching when nothing moved.
                this.setupStartRow = this.startRow;
                this.setupEndRow = this.endRow;
                this.setupStartColumn = this.startColumn;
                this.setupEndColumn = this.endColumn;

                //set up cached data to be used to quicken tuple element ID lookups
                if (this.rowAxis != null && this.columnAxis != null) {
                    this.setupIDCaches(this.rowTuples, this.columnTuples, this.rowAxis.getMaximumTupleDepth(), this.columnAxis.getMaximumTupleDepth());
                }


            } catch (OLAPException oe) {
            }
        }
    }

    /**
     * Finds the lowest coordinate among the first tuple's elements and the highest coordinate
     * among the last tuple's elements, using each element's getMinimumCoordinate, then allocates
     * the two ID caches to cover that span. For example, first-row element minimums 3 and 5 give
     * lowest 3, and last-row minimums 7 and 9 give highest 9, so each depth row of the cache has 9
     * - 3 + 1 = 7 slots. An OLAPException leaves the caches as they were.
     */
    private void setupIDCaches (TupleInterface[] rowTuples, TupleInterface[] columnTuples, int maxRowDepth, int maxColumnDepth) {


        // Reset first so that an early return leaves the lowest coordinates at -1, meaning the
        // caches are not set up.
        this.lowestRowCoordinate = -1;
        this.lowestColumnCoordinate = -1;

        // With no tuples on either axis there is nothing to measure, so the caches are left
        // unallocated.
        if (rowTuples == null || columnTuples == null) { return; }

        int highestRowCoordinate = 0;
        int highestColumnCoordinate = 0;

        try {
            // The first tuple in the window holds the lowest coordinates, so only its elements are
            // scanned for the minimum.
            TupleElementInterface[] elements = rowTuples[0].getElements(0, -1);
            if (elements != null) {
                lowestRowCoordinate = elements[0].getMinimumCoordinate();
                for (int i = 1, length = elements.length; i < length ; i++) {
                    int min = elements[i].getMinimumCoordinate();
                    if (min < lowestRowCoordinate) {
                        lowestRowCoordinate = min;
                    }
                }
            }


            // The last tuple in the window holds the highest coordinates; its elements' minimum
            // coordinates are compared to find the largest.
            elements = rowTuples[rowTuples.length - 1].getElements(0, -1);
            if (elements != null) {
                highestRowCoordinate = elements[0].getMinimumCoordinate();
                for (int i = 1, length = elements.length; i < length ; i++) {
                    int max = elements[i].getMinimumCoordinate();
                    if (max > highestRowCoordinate) {
                        highestRowCoordinate = max;
                    }
                }
            }

            elements = columnTuples[0].getElements(0, -1);
            if (elements != null) {
                lowestColumnCoordinate = elements[0].getMinimumCoordinate();
                for (int i = 1, length = elements.length; i < length ; i++) {
                    int min = elements[i].getMinimumCoordinate();
                    if (min < lowestColumnCoordinate) {
                        lowestColumnCoordinate = min;
                    }
                }
            }

            elements = columnTuples[columnTuples.length - 1].getElements(0, -1);
            if (elements != null) {
                highestColumnCoordinate = elements[0].getMinimumCoordinate();
                for (int i = 1, length = elements.length; i < length ; i++) {
                    int max = elements[i].getMinimumCoordinate();
                    if (max > highestColumnCoordinate) {
                        highestColumnCoordinate = max;
                    }
                }
            }

            // One cache row for each depth from 0 to the maximum depth, and one slot for each
            // coordinate between the lowest and highest inclusive.
            this.rowTupleElementIds = new String[maxRowDepth + 1][highestRowCoordinate - lowestRowCoordinate + 1];
            this.columnTupleElementIds = new String[maxColumnDepth + 1][highestColumnCoordinate - lowestColumnCoordinate + 1];


        } catch (OLAPException oe) {
        }



    }


    /**
     * Assigning the same model again does nothing; a new model resets the paging window through
     * initialize and may mark the view as relational.
     */
    public void setModel(OLAPDataSetInterface model) {
        if (this.mi != model) {
            this.mi = model;
            this.initialize();
            // The view counts as relational only when every link in the chain is present: business
            // query, its business model, and a structure that reports itself relational.
            if (this.mi instanceof BusinessQueryProviderInterface) {
                BusinessQuery businessQuery = ((BusinessQueryProviderInterface)this.mi).getBusinessQuery();
                if (businessQuery != null) {
                    BusinessModel businessModel = businessQuery.getBusinessModel();
                    if (businessModel != null) {
                        StructureOfData structure = businessModel.getStructure();
                        if (structure != null && structure.isRelational()) {
                            this.rolap = true;
                        }
                    }

                }
            }
        }
    }

    public OLAPDataSetInterface getModel() {
        return this.mi;
    }

    /**
     * Reacts only to ActionProviderEvents whose source is the current model; the event info map
     * names the axis and change type and, for some types, a tuple or a one-based target number.
     * Any OLAPException ends handling with the window left as far as it got.
     */
    public void contentsChanged(ContentsChangedEvent cce) {
        if ((cce != null) && (cce instanceof ActionProviderEvent)) {
            try {
                if (this.mi == null) {
                    return;
                } else {
                    // Metadata is refreshed before anything else because the row and column counts
                    // read below are computed from it.
                    this.resultSetMetadata = this.mi.getResultSetMetadata();
                }

                String axis = null;
                String changeType = null;
                TupleElementInterface te = null;
                List tupleList = null;

                        ActionProviderEvent ape = (ActionProviderEvent)cce;

                        Map eventInfo = ape.getEventInfo();


                        if (eventInfo == null ) { return; }
                        // Events raised by some other data set do not concern this view.
                        if (ape.getSource() != this.mi) { return; }

                        // ROW is checked before COLUMN, so an event carrying both keys is handled
                        // as a row change.
                        if (eventInfo.containsKey("ROW")) {
                            axis = "ROW";
                            changeType = (String) eventInfo.get("ROW");
                        } else if (eventInfo.containsKey("COLUMN")) {
                            axis = "COLUMN";
                            changeType = (String) eventInfo.get("COLUMN");
                        }

                        // ROW_COLUMN overrides either single axis: a map holding both ROW and
                        // ROW_COLUMN is handled as ROW_COLUMN with the ROW_COLUMN change type.
                        if (eventInfo.containsKey("ROW_COLUMN")) {
                            axis = "ROW_COLUMN";
                            changeType = (String) eventInfo.get("ROW_COLUMN");
                        }

                        if (eventInfo.containsKey("tupleElement")) {
                            te = (TupleElementInterface) eventInfo.get("tupleElement");
                        }

                        if (axis != null && axis.equals("ROW")) {
                            // Initialize puts the rows on their first page; the column start is
                            // kept and only its end is recomputed against the new column count.
                            if (changeType.equals("INITIALIZE")) {
                                this.initializeRowNumbers();
                                this.refreshColumnNumbers();
                            } else if (changeType.equals("REFRESH")) {
                                tupleList = null;

                                if (eventInfo.containsKey("TUPLE")) {
                                    tupleList = (List) eventInfo.get("TUPLE");
                                }

                                // findTuple returns a zero-based index, while gotoRow takes a
                                // one-based row, hence rownum + 1. For example, a match at 57 with
                                // the window 0..19 calls gotoRow(58), which makes 57 the start
                                // row. A match already inside the window only has its end row
                                // recomputed.
                                if (tupleList != null) {
                                    AxisInterface rAxis = this.resultSetMetadata.getAxes(1,1)[0];
                                    int rownum =  findTuple(rAxis, tupleList);
                                    if (rownum > (-1)) {
                                        if ((rownum <= this.endRow) && (rownum >= this.startRow)) {
                                            this.refreshRowNumbers();
                                        } else {
                                            this.gotoRow(rownum + 1);
                                        }
                                    } else {
                                        // tuple not found on the row axis
                                        this.initializeRowNumbers();
                                    }
                                } else {
                                    // no tuple given
                                    this.initializeRowNumbers();
                                }
                            } else if (changeType.equals("GOTO")) {
                                // ROW_NUMBER is read as an Integer and passed to gotoRow as a
                                // one-based row number.
                                Object rowNumber = eventInfo.get("ROW_NUMBER");
                                this.gotoRow((Integer)rowNumber);
                            } else {
                                // Any other row change type puts the rows back on their first
                                // page.
                                this.initializeRowNumbers();
                            }
                        } else if (axis != null && axis.equals("COLUMN")) {
                            // Column handling follows the row branch, with the axes swapped.
                            if (changeType.equals("INITIALIZE")) {
                                this.initializeColumnNumbers();
                                this.refreshRowNumbers();
                            } else if (changeType.equals("REFRESH")) {
                                tupleList = null;

                                if (eventInfo.containsKey("TUPLE")) {
                                    tupleList = (List) eventInfo.get("TUPLE");
                                }

                                if (tupleList != null) {
                                    AxisInterface cAxis = this.resultSetMetadata.getAxes(0,1)[0];
                                    // Zero-based match index; gotoColumn below is one-based, hence
                                    // colnum + 1.
                                    int colnum =  findTuple(cAxis, tupleList);
                                    if (colnum > (-1)) {
                                        if ((colnum <= this.endColumn) && (colnum >= this.startColumn)) {
                                            this.refreshColumnNumbers();
                                        } else {
                                            this.gotoColumn(colnum + 1);
                                        }
                                    } else {
                                        // tuple not found on the column axis
                                        this.initializeColumnNumbers();
                                    }
                                } else {
                                    // no tuple given
                                    this.initializeColumnNumbers();
                                }
                            } else if (changeType.equals("GOTO")) {
                                Object columnNumber = eventInfo.get("COLUMN_NUMBER");
                                this.gotoColumn((Integer)columnNumber);
                            } else {
                                this.initializeColumnNumbers();
                            }
                        } else if (axis != null && axis.equals("ROW_COLUMN")) {
                            // A change on both axes resets both windows to their first pages, for
                            // INITIALIZE and REFRESH alike.
                            if (changeType.equals("INITIALIZE")) {
                                this.initializeRowNumbers();
                                this.initializeColumnNumbers();
                            } else if (changeType.equals("REFRESH")) {
                                this.initializeRowNumbers();
                                this.initializeColumnNumbers();
                            } else if (changeType.equals("EXCHANGE")) {
                                // EXCHANGE swaps the axes: the old start column becomes the start
                                // row and the old start row becomes the start column, and each end
                                // is recomputed from its own page size and count. For example, sr
                                // 0, sc 10, rps 20, cps 5, 50 rows and 8 columns give rows 10..29
                                // and columns 0..4.
                                int sr,er,sc,ec,rps,cps,colCnt,rowCnt;
                                sr=getStartRow();
                                er=getEndRow();
                                sc=getStartColumn();
                                ec=getEndColumn();
                                rps=getRowPageSize();
                                cps=getColumnPageSize();
                                colCnt=getColumnCount();
                                rowCnt=getRowCount();
                                this.setStartRow(sc);
                                if ((sc+rps) > rowCnt) {
                                    ec=rowCnt - 1;
                                } else ec=sc+rps - 1;
                                this.setEndRow(ec);
                                this.setStartColumn(sr);
                                if ((sr+cps) > colCnt) {
                                    er=colCnt - 1;
                                } else er=sr+cps - 1;
                                this.setEndColumn(er);
                            }
                            else if (changeType.equals("GOTO")) {
                                // Either number may be absent; only the ones present are applied,
                                // each as a one-based position.
                                Object rowNumber = eventInfo.get("ROW_NUMBER");
                                if (rowNumber != null)
                                    this.gotoRow((Integer)rowNumber);
                                Object columnNumber = eventInfo.get("COLUMN_NUMBER");
                                if (columnNumber != null)
                                    this.gotoColumn((Integer)columnNumber);
                            }
                        }else {
                            // An event with none of the axis keys resets the whole view.
                            this.initialize();
                        }
            } catch (OLAPException oe) {
            }
        }
    }

    /**
     * Valid means 0 <= start <= end < row count. For example, 10 rows with start 0 and end 10 is
     * invalid, while start 0 and end 9 is valid. getRowCount also refreshes the rowCount field as
     * it counts.
     */
    public boolean rowNumbersAreValid() throws
        OLAPException {

        int nRows = this.getRowCount(), sRow = this.getStartRow(),
            eRow = this.getEndRow();
        if (sRow > eRow || nRows <= 0 || nRows <= this.endRow) {
            return false;
        }
        if (sRow < 0 || sRow >= nRows || eRow < 0) {
            return false;
        }

        return true;
    }

    /**
     * Same rule as the rows: 0 <= start <= end < column count, and an empty axis is never valid.
     */
    public boolean columnNumbersAreValid() throws
        OLAPException {

        int nCols = this.getColumnCount(), sCol = this.getStartColumn(),
                    eCol = this.getEndColumn();
                if (sCol > eCol || nCols <= 0 || nCols <= eCol) {
                    return false;
                }
                if (sCol < 0 || sCol >= nCols || eCol < 0) {
                    return false;
                }

                return true;


    }


    /**
     * At design time a localized placeholder stands in for the default description.
     */
    public String toString() {
        if (Util.isDesignTime()) {
            return RB.getStringResource(RB_KEY,"message1.txt",this.getLocale());
        }
        return super.toString();
    }

    /**
     * Initialization waits while there is no model, or while the metadata reports fewer than two
     * axes through getAxes(0, 2). Null metadata does not defer and goes straight to resetting both
     * windows. An OLAPException prints a localized message and leaves the flags unchanged.
     */
    public void initialize() {
        if (debug1) {
            System.out.println("BaseTable:initialize()");
        }
        try {
            if (this.mi == null) {
                this.deferInitialize = true;
            } else {
                this.resultSetMetadata = this.mi.getResultSetMetadata();
                if (this.resultSetMetadata != null && this.resultSetMetadata.getAxes(0,2).length < 2) {
                    this.deferInitialize = true;
                } else {
                    this.initializeRowNumbers();
                    this.initializeColumnNumbers();
                }
            }
        } catch (OLAPException oe) {
            System.out.println(RB.getStringResource(RB_KEY,"message2.txt",this.getLocale()));
        }
    }

    /**
     * Clears the deferral flag without running initialize, so writeContent will not retry it.
     */
    @SASScope
    public void setDeferInitializeToFalse() {
        this.deferInitialize = false;
    }


    /**
     * Drops the fetched axes, tuples and ID caches but keeps the model, metadata and window; the
     * null rowTuples then makes the next setup fetch again.
     */
    @SASScope
    public void cleanUpResources() {
        super.cleanUpResources();

        this.rowAxis = null;
        this.rowTuples = null;
        this.columnAxis = null;
        this.columnTuples = null;
        this.rowTupleElementIds = null;
        this.columnTupleElementIds = null;


    }

    /**
     * Both ends start at -1, so an empty axis leaves the window at -1..-1. A page size of -1 shows
     * all rows, a positive size shows the first page, and any other size shows only row 0. For
     * example, 45 rows with page size 20 give 0..19, and with page size 50 give 0..44. getRowCount
     * stores its result in rowCount, so the checks on that field see the fresh count.
     */
    public void initializeRowNumbers() {
        this.setStartRow(-1);
        this.setEndRow(-1);

        int rowCnt = 0;
        rowCnt = this.getRowCount();

        if (rowCount == 0) {
            return;
        }

        if (this.rowPageSize == -1) {
            this.setStartRow(0);
            this.setEndRow(rowCnt - 1);
        } else if (this.rowPageSize > 0) {
            this.setStartRow(0);
            if (rowPageSize > rowCount) {
                this.setEndRow(rowCnt - 1);
            } else {
                this.setEndRow(rowPageSize - 1);
            }
        } else {
            this.setStartRow(0);
            this.setEndRow(0);
        }

        if (debug1) {
            System.out.println("initializeRowNumbers(): rowPageSize is " + this.
                               rowPageSize);
            System.out.println("initializeRowNumbers(): getRowCount() returned " +
                               rowCnt);
            System.out.println("initializeRowNumbers(): startRow is " +
                               this.startRow + " and endRow is " +
                               this.endRow);
        }

    }

    /**
     * Keeps startRow and recomputes endRow, stopping at the last row. For example, start 40, page
     * 20 and 50 rows give end 49, while start 0 gives end 19.
     */
    @SASScope
    protected void refreshRowNumbers() {
        int rCnt = this.getRowCount();

        if (this.startRow + this.rowPageSize >= rCnt) {
            this.endRow = rCnt - 1;
        } else {
            this.endRow = this.startRow + rowPageSize - 1;
        }
    }

    /**
     * Keeps startColumn and recomputes endColumn the same way, stopping at the last column.
     */
    @SASScope
    protected void refreshColumnNumbers() {
        int cCnt = this.getColumnCount();

        if (this.startColumn + this.columnPageSize >= cCnt) {
            this.endColumn = cCnt - 1;
        } else {
            this.endColumn = this.startColumn + columnPageSize - 1;
        }
   }


    /**
     * Mirrors initializeRowNumbers for columns, but assigns the fields directly once the count is
     * known. For example, 8 columns with page size 5 give 0..4, and with page size -1 give 0..7.
     */
    public void initializeColumnNumbers() {
        this.setStartColumn(-1);
        this.setEndColumn(-1);

        int colCnt = 0;
        colCnt = this.getColumnCount();

        if (this.columnCount == 0) {
            return;
        }

        if (this.columnPageSize == -1) {
            this.startColumn = 0;
            this.endColumn = colCnt - 1;
        } else if (this.columnPageSize > 0) {
            this.startColumn = 0;
            if (this.columnPageSize > colCnt) {
                this.endColumn = colCnt - 1;
            } else {
                this.endColumn = this.columnPageSize - 1;
            }
        } else {
            this.startRow = 0;
            this.endRow = 0;
        }

        if (debug1) {

            System.out.println("initializeColumnNumbers(): max columns is " +
                               this.columnPageSize);
            System.out.println(
                "initializeColumnNumbers(): getColumnCount() returned " +
                    colCnt);

            System.out.println("initializeColumnNumbers():  startColumn is " +
                               this.startColumn + " and endColumn is " +
                               this.endColumn);
        }

    }

    /**
     * Recomputed on every call from the first element of getAxes(0, 1) and stored in columnCount.
     * It is 0 when there is no model, fewer than two axes, a null axis or an OLAPException.
     */
    public int getColumnCount() {
        if (this.mi != null) {
            try {
                int axisCount = this.resultSetMetadata.getAxes(
                    0,
                    2).length;
                if (axisCount > 1) {
                    AxisInterface axis = this.resultSetMetadata.getAxes(0, 1)[0];
                    if (axis != null) {
                        this.columnCount = axis.getTupleCount();
                    } else {
                        this.columnCount = 0;
                    }
                } else {
                    this.columnCount = 0;
                }
            } catch (OLAPException ote) {
                this.columnCount = 0;
            }

        } else {
            this.columnCount = 0;
        }

        return this.columnCount;
    }

    /**
     * Recomputed on every call from the row axis and stored in rowCount. Fewer than two axes, a
     * null axis element or an OLAPException give 0, while a null axis array gives 1.
     */
    public int getRowCount() {
        if (this.mi != null) {
            try {

                int axisCount = this.resultSetMetadata.getAxes(
                    0,
                    2).length;

                if (axisCount > 1) {
                    AxisInterface axes[] = this.resultSetMetadata.getAxes(1, 1);
                    if (axes != null) {
                        AxisInterface axis = axes[0];
                        if (axis != null) {
                            this.rowCount = axis.getTupleCount();
                        } else {
                            this.rowCount = 0;
                        }
                    } else {
                        this.rowCount = 1;
                    }

                } else {
                    this.rowCount = 0;
                }
            } catch (OLAPException ote) {
                this.rowCount = 0;
            }

        } else {
            this.rowCount = 0;
        }
        return this.rowCount;
    }

    /**
     * The count comes straight from the axis tuple count, so it is reported as exact.
     */
    public boolean isAccurateRowCountAvailable() {
        return true;
    }

    /**
     * Moves this listener from the old provider to the new one, so events come from exactly one
     * provider; setting the same provider again is skipped, which avoids registering twice.
     */
    public void setActionProvider(HttpActionProvider actionProvider) {
        if (actionProvider != this.getActionProvider()) {

            HttpActionProvider old = this.getActionProvider();
            if (old != null) {
                old.removeContentsChangedListener(this);
            }
            super.setActionProvider(actionProvider);

            if (actionProvider != null) {
                actionProvider.addContentsChangedListener(this);

            }
        }
    }

    /**
     * Jumping is reported as supported when paging in either direction is.
     */
    public boolean isGotoRowSupported() {
        if (this.isPageForwardRowsSupported() || isPageBackwardRowsSupported())
            return true;
        return false;
    }

    /**
     * Takes a one-based row, clamps it into 1..row count and makes it the zero-based start; the
     * end is the last row for page size -1 or when the page would run past the end. For example,
     * 50 rows with page 20: gotoRow(45) gives 44..49, and gotoRow(0) gives 0..19.
     */
    public void gotoRow(int row) {
        int rCnt = this.getRowCount();
        if (!this.isGotoRowSupported()) {}
        if (row <= 0) {
            row = 1;
        } else if (row > rCnt) {
            row = rCnt;
        }
        this.startRow = row - 1;
        if (this.rowPageSize == -1) {
            this.endRow = rCnt - 1;
        } else if (this.startRow + this.rowPageSize >= rCnt) {
            this.endRow = rCnt - 1;
        } else {
            this.endRow = this.startRow + this.rowPageSize - 1;
        }
    }

    public boolean isGotoColumnSupported() {
        if (this.isPageForwardColumnsSupported() || isPageBackwardColumnsSupported())
            return true;
        return false;
    }



    /**
     * Column version of gotoRow with the same one-based clamping. For example, 8 columns with page
     * 5: gotoColumn(6) gives 5..7, and gotoColumn(99) clamps to 8 and gives 7..7.
     */
    public void gotoColumn(int column) {
        int cCnt = this.getColumnCount();
        if (!this.isGotoColumnSupported()) {}
        if (column <= 0) {
            column = 1;
        } else if (column > cCnt) {
            column = cCnt;
        }
        this.startColumn = column - 1;
        if (this.columnPageSize == -1) {
            this.endColumn = cCnt - 1;
        } else if (this.startColumn + this.columnPageSize >= cCnt) {
            this.endColumn = cCnt - 1;
        } else {
            this.endColumn = this.startColumn + this.columnPageSize - 1;
        }
    }

    /**
     * Returns the zero-based index of the first tuple whose joined element names contain every
     * string in elementList, or -1 when none match, there is no model, or an OLAPException occurs.
     * An empty list matches the first tuple scanned.
     */
    private int findTuple(AxisInterface axis, List elementList) {
        int indexFound = -1;
        int start = 0;

        if (this.mi != null) {
            try {
                // Tuples are fetched in blocks of 100. The block that reaches the last tuple is
                // shortened and marked final: with 250 tuples the blocks start at 0, 100 and 200,
                // the last one holding 50.
                int increment = 100;
                int tupleCount = axis.getTupleCount();
                boolean foundit = false;
                int tIndex = -1;
                while (foundit != true) {
                    if ((start + increment - 1) >= (tupleCount -1)) {
                        increment = tupleCount - start;
                        foundit = true;
                    } else {
                        increment = 100;
                    }
                    TupleInterface tuples[] = axis.getTuples(start,
                        increment);
                    boolean found = false;
                    for (int i = 0; i < tuples.length; i++) {
                        found = true;
                        TupleElementInterface tplElements[] = tuples[i].getElements(0,-1);
                        // Names are joined with no separator, so a search string can match across
                        // two adjacent names; for example, names North and Retail give
                        // NorthRetail, which contains thRe.
                        String tupleString= "";
                         for (int k = 0; k < tplElements.length; k++) {
                            tupleString = tupleString + tplElements[k].getName();
                        }
                        for (int j = 0; j < elementList.size();j++) {
                           // A tuple stays a match only if every search string is a substring; any
                           // miss clears found, and later strings cannot set it again.
                           if (tupleString.indexOf((String)elementList.get(j)) > -1) {
                                 continue;
                            }else {
                               found = false;
                               continue;
                            }
                        }
                       // The index is absolute on the axis: the block start plus the position
                       // within the block.
                       if (found) {
                            indexFound = start + i;
                            foundit = true;
                            break;
                        }
                    }
                    start = start + increment;
                }
            } catch (OLAPException oe) {
                System.out.println("Exception in find tuple.");
            }
        }
        return indexFound;
    }

    /**
     * Non-null only while writeEmptyTable is writing; see the field.
     */
    @SASScope
    public String getWriteFailureMessage() {
        return this.writeFailureMessage;
    }

    @SASScope
    public void setWriteFailureMessage(String msg) {
        this.writeFailureMessage=msg;
    }


    @SASScope
    public boolean isGradientHeaderColors() {
        return this.gradientHeaderColors;
    }

    @SASScope
    public void setGradientHeaderColors(boolean gradientHeaderColors) {
        this.gradientHeaderColors = gradientHeaderColors;
    }


    /**
     * Steps in order: no model writes the message3.txt empty table; a column page size of 0
     * releases resources and writes nothing; a deferred initialize runs; setup fetches the window;
     * a missing row axis, zero rows, or a present column axis with zero columns writes its own
     * empty-table message. Otherwise the windows are revalidated, any rules are validated, and the
     * superclass renders.
     */
    @SASScope
    public void writeContent(java.io.PrintWriter out) throws
        java.io.IOException {
        if (this.mi == null) {
            this.writeEmptyTable(out,"message3.txt");
            return;
        }
        // A column page size of 0 means nothing is rendered, not even an empty-table message.
        if (this.columnPageSize == 0) {
            this.cleanUpResources();
            return;
        }

        // Initialize runs before setup so that setup fetches tuples for a freshly set window.
        if (this.deferInitialize) {
            this.initialize();
            this.deferInitialize = false;
        }

        this.setup();

        // Each empty case writes its message through writeEmptyTable, which also releases the
        // fetched resources.
        if (this.rowAxis == null) {
            this.writeEmptyTable(out,"noRowDimension.txt");
            return;
        } else if (this.rowAxis != null && this.getRowCount() == 0) {
            this.writeEmptyTable(out,"noRows.txt");
            return;
        } else if (this.columnAxis != null && this.getColumnCount() == 0) {
            this.writeEmptyTable(out,"noColumns.txt");
            return;
        }
        else {
           try {
                // An invalid window on either axis resets both windows, rows and columns together,
                // to their first pages.
                if (!this.rowNumbersAreValid()) {
                   this.initializeRowNumbers();
                   this.initializeColumnNumbers();
                }
                if (!this.columnNumbersAreValid()) {
                   this.initializeColumnNumbers();
                   this.initializeRowNumbers();
                }
            } catch (OLAPException oe) {
                System.out.println("olapexception occurred in BaseOLAPTableView.write"); 
            }
        }

        // Rules are validated only when a rules context has been set.
        if (this.getRulesContext() != null) {
            RulesUtil.validateRules(this);
        }
        super.writeContent(out);
    }

    /**
     * Sets the localized message from key only for the duration of writeEmptyTable(out), then
     * clears it, writes the page features for the current request, and releases the fetched axes
     * and tuples.
     */
    private void writeEmptyTable(PrintWriter out, String key) throws IOException {
        setWriteFailureMessage(RB.getStringResource(RB_KEY,key,this.getLocale()));
        this.writeEmptyTable(out);
        setWriteFailureMessage(null);
        this.writeFeatures(this.getRequest(),out);
        this.cleanUpResources();
    }

    /**
     * True once setModel has seen a relational business structure.
     */
    @SASScope
    public boolean isRolap() {
       return this.rolap;
    }
}
