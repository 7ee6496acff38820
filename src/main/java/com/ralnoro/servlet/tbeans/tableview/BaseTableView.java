package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.util.ActionUtil;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.codepolicy.SubjectToChange;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.RuleEngine;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.servlet.tbeans.BaseLabel;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.navigationbar.EditNavigationInterface;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsTextAreaEditor;
import com.ralnoro.servlet.tbeans.tableview.html.CellContentsTextEntryEditor;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableCellEditor;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableHeaderRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.DefaultTableRowRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.HtmlTableViewUtil;
import com.ralnoro.servlet.tbeans.tableview.html.ResizingUtil;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.rpf.RulesUtil;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.storage.jdbc.export.SAStoExcelUtil;
import com.ralnoro.swing.event.SwingTableModelEvent;
import com.ralnoro.swing.models.TableModelInsertRowSupport;
import com.ralnoro.swing.visuals.tableview.HoldInterface;
import com.ralnoro.swing.visuals.tableview.TableColumnUniqueIDInterface;
import com.ralnoro.swing.visuals.tableview.TableFormatAreaInterface;
import com.ralnoro.swing.visuals.tableview.TableViewUtil;
import com.ralnoro.table.AccurateRowCountInterface;
import com.ralnoro.table.ColumnAlignmentInterface;
import com.ralnoro.table.DeleteRowInterface;
import com.ralnoro.table.FormattedInterface;
import com.ralnoro.table.InsertRowInterface;
import com.ralnoro.table.MoveColumnInterface;
import com.ralnoro.table.SortException;
import com.ralnoro.table.SortableInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.table.TrueRowCountCalculatedInterface;
import com.ralnoro.table.UpdateRowInterface;
import com.ralnoro.util.ChainedException;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;
import com.ralnoro.util.transforms.BaseTransforms;
import com.ralnoro.util.transforms.StringToDateTransform;
import com.ralnoro.util.transforms.StringToDoubleTransform;
import com.ralnoro.util.transforms.StringToFloatTransform;
import com.ralnoro.util.transforms.StringToSQLDateTransform;
import com.ralnoro.util.transforms.StringToSQLTimeTransform;
import com.ralnoro.util.transforms.StringToSQLTimestampTransform;
import com.ralnoro.util.transforms.TransformException;
import com.ralnoro.util.transforms.TransformInterface;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import javax.swing.SwingConstants;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Base of the table views: subclasses supply every default collaborator through the abstract
 * factory methods, and the lazy getters call those factories the first time a collaborator is
 * needed. Row and column positions used while rendering are 1-based, row 0 stands for the column
 * header row, and model access subtracts one from each. The view listens to its data model and its
 * column model so that its row and column windows follow their changes.
 */
@SASScope(value = { "ALL" })
public abstract class BaseTableView extends AbstractBaseTableView implements TableModelListener, TableColumnModelListener, EditNavigationInterface, AccurateRowCountInterface, MoveColumnInterface, ExportAsHyperlinkInterface {
    static final long serialVersionUID = 6100599749255159868L;
    @SASScope
    public static final String RB_KEY = "BaseTableView.";
    // The data source; setModel registers this view as its listener, and getCell, getRowCount and
    // writeContent treat a null model as having no data.
    private TableModel dataModel;
    private TableColumnModel columnModel;
    private boolean autoCreateColumnsFromModel;
    private TableRowModel rowModel;
    private BaseColumnHeader columnHeader;
    private BaseRowHeader rowHeader;
    // 1-based view row being written or queried: 0 while the column header row is written, -1
    // outside rendering, and EDITROW while edit-row actions are looked up in multi-row mode. The
    // support predicates and action filters read it, so it must be set before actions are
    // requested.
    private int currentRow;
    // 1-based visible column position set by the column loops; each loop leaves it at -1 when
    // ColumnIterator runs out.
    private int currentColumn;
    // Renderers keyed by row and column ranges through TableViewUtil; null until the first set
    // call, and columnMoved shifts its keys when columns move. cellEditors and rowRenderers below
    // follow the same scheme.
    private Map cellRenderers;
    private Map cellEditors;
    private Map rowRenderers;
    private TableCellContentsRenderer noRowsRenderer;
    private ColumnHeaderAreaRenderer customHeaderRenderer;
    private HttpEditController editController;
    // 1-based row being updated in single-row editing, or -99 when none; update sets it, and
    // commit, cancel, delete and insert put it back to -99.
    private int currentUpdateRow;
    // Row holding a pending insertion: -1 for a row appended at the end, a 1-based row for one
    // inserted in place, or -99 when none. Several methods treat any value above 0 or equal to -1
    // as a pending insertion that must be committed or cancelled first.
    private int currentInsertRow;
    // Posted cell edits keyed by the view id followed by an underscore-separated 0-based model row
    // and column, with String values; commit applies them, and insert, update and delete call
    // commit first when the map is set.
    private Map uncommittedValues;
    // Row-selection entries keyed by the view id, then SELECTION and a 1-based row, separated by
    // underscores; multi-row delete removes each row whose entry has a non-null value.
    private Map rowsToDelete;
    private boolean lockColumnHeaders;
    private TableViewLockColumnHeadersFeature lockColumnHeadersFeature;
    private TableColumn editColumn;
    private TableColumn rowSelectionColumn;
    private int rowSelectionMode;
    private TableViewActionSupportFilter columnHeaderFilter;
    private TableViewActionSupportFilter editColumnFilter;
    private TableViewActionSupportFilter editRowFilter;
    private TableViewActionSupportFilter dataCellFilter;
    private ActionList columnHeaderActions;
    private ActionList editColumnActions;
    private ActionList editRowActions;
    private ActionList dataCellActions;
    // Caches the result of isMoveOnModel during one column-header write; writeColumnHeader sets it
    // back to null so that the next write checks the models again.
    private Boolean moveOnModel;
    public static final int LASTROW = -369;
    // Drives the rendering loops over visible columns; removeLastBorder also reads its held counts
    // while a cell is written.
    private ColumnIterator columnIterator = new ColumnIterator();
    // Used only by findColumnIdentifier, so a search leaves the position and held counts of
    // columnIterator untouched.
    private ColumnIterator findColumnIterator = new ColumnIterator();
    private boolean cellIdsGenerated;
    // Sort column names and directions captured from a SortableInterface model in writeContent,
    // matched by index in getSortStatus and dropped in cleanUpResources.
    private String[] sortedColumns;
    private int[] sortDirections;
    // Exists only while writeColumnHeader runs; writeColumnHeaderCell dereferences it for every
    // header cell, so it must be set before any header cell is written.
    private ResizingUtil _resizingUtil;
    // Reused by every generate…Id method; each call clears it, so a returned buffer must be turned
    // into a String before the next id is generated.
    private StringBuffer smallTempBuffer;
    private static final int COLUMN_HEADER_FILTER_TYPE = 1;
    private static final int EDIT_COLUMN_FILTER_TYPE = 2;
    private static final int DATA_CELL_FILTER_TYPE = 3;
    private static final int EDIT_ROW_FILTER_TYPE = 4;
    // Row number standing for the edit row rather than a data row; getEditActions switches to the
    // edit-row filter for it, and the insert, commit and cancel predicates test currentRow against
    // it.
    public static final int EDITROW = -22;
    private CommonLoggerInterface log = null;
    // Unique model ids of columns whose custom-formatted numeric values are exported as text;
    // write fills it only during Excel export.
    protected String[] columnsToExportAsTextIfCustomFormatted = null;
    // Unique model ids of columns whose values are not Excel-encoded; write fills it during Excel
    // export and isValueToEncode reads it.
    protected String[] columnsToNotEncode = null;
    // Per-cell flag exposed through isCurrentValueToEncode; writeCell sets it for the cell being
    // exported and puts it back to true afterwards.
    private boolean toEncode = true;

    // Factory methods for default collaborators; the matching getters store the result on first
    // use, except getNoRowsRenderer, and setLocale calls several factories directly.
    public abstract BaseColumnHeader getDefaultColumnHeader();

    public abstract TableRowRenderer getDefaultColumnHeaderRowRenderer();

    public abstract HttpEditController getDefaultEditController();

    public abstract BaseRowHeader getDefaultRowHeader();

    public abstract TableRowRenderer getDefaultRowRenderer();

    public abstract TableCellEditor getDefaultEditor();

    public abstract TableCellRenderer getDefaultRenderer();

    public abstract TableCellContentsRenderer getDefaultNoRowsRenderer();

    public abstract TableColumnModel getDefaultColumnModel();

    public abstract TableRowModel getDefaultRowModel();

    public abstract TableColumn getDefaultEditColumn();

    public abstract TableColumn getDefaultRowSelectionColumn();

    // Starts with automatic column creation on, row selection mode 99 and no current cell; the
    // generated id prefixes every cell and action id this view writes.
    public BaseTableView() {
        this.log = LoggerRepository.getLogger(BaseTableView.class.getPackage().getName(), null);
        setId(Util.getName("tv"));
        this.autoCreateColumnsFromModel = true;
        setActionSupportType("TABLEVIEW_SUPPORT");
        this.rowSelectionMode = 99;
        this.currentRow = -1;
        this.currentColumn = -1;
    }

    public TableModel getModel() {
        return this.dataModel;
    }

    // Moves the listener from the old model to the new one, rebuilds the columns when automatic
    // creation is on, and resets the row and column windows. Passing the current model again does
    // nothing; a null model still resets the windows.
    public void setModel(TableModel newModel) {
        if (this.dataModel != newModel) {
            if (this.dataModel != null) {
                this.dataModel.removeTableModelListener(this);
            }
            this.dataModel = newModel;
            if (this.dataModel != null) {
                this.dataModel.addTableModelListener(this);
                if (getAutoCreateColumnsFromModel()) {
                    createDefaultColumnsFromModel();
                }
            }
            initialize();
        }
    }

    @SASScope
    public boolean isLockColumnHeaders() {
        return this.lockColumnHeaders;
    }

    @SASScope
    public void setLockColumnHeaders(boolean lockColumnHeaders) {
        this.lockColumnHeaders = lockColumnHeaders;
    }

    public TableColumnModel getColumnModel() {
        if (this.columnModel == null) {
            this.columnModel = getDefaultColumnModel();
        }
        return this.columnModel;
    }

    // The new column model gets this view's locale and listener, and an existing column header is
    // switched to it; a null model is rejected with IllegalArgumentException.
    public void setColumnModel(TableColumnModel newModel) {
        if (newModel == null) {
            throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "nullColumnModel.txt", getLocale()));
        }
        TableColumnModel oldModel = this.columnModel;
        if (newModel != oldModel) {
            if (oldModel != null) {
                oldModel.removeColumnModelListener(this);
            }
            this.columnModel = newModel;
            newModel.setLocale(getLocale());
            newModel.addColumnModelListener(this);
            if (this.columnHeader != null) {
                this.columnHeader.setColumnModel(newModel);
            }
        }
    }

    // Only a change to true rebuilds the columns; turning it off keeps the columns as they are.
    public void setAutoCreateColumnsFromModel(boolean autoCreate) {
        if (this.autoCreateColumnsFromModel != autoCreate) {
            this.autoCreateColumnsFromModel = autoCreate;
            if (autoCreate) {
                createDefaultColumnsFromModel();
            }
        }
    }

    public boolean getAutoCreateColumnsFromModel() {
        return this.autoCreateColumnsFromModel;
    }

    // Rebuilds the column model from the data model: every existing column is removed, then one
    // column per model column is added in model order. With a TableColumnUniqueIDInterface model,
    // a removed column whose unique id matches is reused with its new model index, so the settings
    // held on that object, such as its renderer or header text, survive the rebuild. Otherwise a
    // new column is made. Nothing happens without a data model.
    public void createDefaultColumnsFromModel() {
        if (this.dataModel != null) {
            TableColumn tableColumn;
            TableColumnModel cm = getColumnModel();
            List oldColumns = new ArrayList(cm.getColumnCount());
            // The old columns are collected before removal so getColumnForUniqueID can match them
            // below.
            while (cm.getColumnCount() > 0) {
                tableColumn = cm.getColumn(0);
                oldColumns.add(tableColumn);
                cm.removeColumn(tableColumn);
            }
            int count = this.dataModel.getColumnCount();
            for (int tableModelColumnIndex = 0; tableModelColumnIndex < count; tableModelColumnIndex++) {
                TableColumn newColumn = null;
                Object modelUniqueID = null;
                if (this.dataModel instanceof TableColumnUniqueIDInterface) {
                    modelUniqueID = ((TableColumnUniqueIDInterface) this.dataModel).getColumnUniqueID(tableModelColumnIndex);
                    newColumn = getColumnForUniqueID(oldColumns, modelUniqueID);
                    if (newColumn != null) {
                        newColumn.setModelIndex(tableModelColumnIndex);
                    }
                }
                if (newColumn == null) {
                    newColumn = new TableColumn(tableModelColumnIndex);
                }
                // The id is set on reused and new columns alike; without the unique-id interface
                // it is null, and a null id never matches in a later rebuild.
                newColumn.setUniqueModelIdentifier(modelUniqueID);
                addColumn(newColumn);
            }
        }
    }

    // Created from getDefaultRowModel on first use; the column header, row header, edit
    // controller, edit column and row selection column getters work the same way.
    public TableRowModel getRowModel() {
        if (this.rowModel == null) {
            this.rowModel = getDefaultRowModel();
        }
        return this.rowModel;
    }

    public void setRowModel(TableRowModel model) {
        this.rowModel = model;
    }

    public int getCurrentRow() {
        return this.currentRow;
    }

    public void setCurrentRow(int row) {
        this.currentRow = row;
    }

    public int getCurrentColumn() {
        return this.currentColumn;
    }

    public void setCurrentColumn(int column) {
        this.currentColumn = column;
    }

    public void setColumnHeader(BaseColumnHeader header) {
        this.columnHeader = header;
    }

    public BaseColumnHeader getColumnHeader() {
        if (this.columnHeader == null) {
            this.columnHeader = getDefaultColumnHeader();
        }
        return this.columnHeader;
    }

    public void setRowHeader(BaseRowHeader header) {
        this.rowHeader = header;
    }

    public BaseRowHeader getRowHeader() {
        if (this.rowHeader == null) {
            this.rowHeader = getDefaultRowHeader();
        }
        return this.rowHeader;
    }

    public void setEditController(HttpEditController controller) {
        this.editController = controller;
    }

    public HttpEditController getEditController() {
        if (this.editController == null) {
            this.editController = getDefaultEditController();
        }
        return this.editController;
    }

    // Row -1 is passed on as the range from 1 to -1; any other row becomes a one-row range such as
    // 3 to 3. The five-argument form fixes the column part of the range at 1 to -1.
    public void setRowRenderer(int row, TableRowRenderer renderer) {
        if (row == -1) {
            setRowRenderer(1, row, 1, renderer);
        } else {
            setRowRenderer(row, row, 1, renderer);
        }
    }

    public void setRowRenderer(int startRow, int endRow, int repeatRowFactor, TableRowRenderer renderer) {
        if (this.rowRenderers == null) {
            this.rowRenderers = new LinkedHashMap();
        }
        TableViewUtil.setValuesOnMap(this.rowRenderers, startRow, endRow, repeatRowFactor, 1, -1, 1, renderer);
    }

    // Lookup order: an entry found by checkForLastRowFromMap against the model, then the range
    // map, then getDefaultRowRenderer.
    public TableRowRenderer getRowRenderer(int row) {
        TableRowRenderer renderer = (TableRowRenderer) TableViewUtil.checkForLastRowFromMap(this.rowRenderers, row, 1, getModel());
        if (renderer == null) {
            renderer = (TableRowRenderer) TableViewUtil.getValueFromMap(this.rowRenderers, row, 1);
        }
        if (renderer == null) {
            renderer = getDefaultRowRenderer();
        }
        return renderer;
    }

    // A row or column of -1 is passed on as the range from 1 to -1 with repeat 1; other values
    // become a one-cell range, so row 3 and column 2 give rows 3 to 3 and columns 2 to 2.
    // setCellEditor below maps its arguments the same way.
    public void setCellRenderer(int row, int column, TableCellRenderer renderer) {
        if (row == -1 && column == -1) {
            setCellRenderer(1, -1, 1, 1, -1, 1, renderer);
        } else if (row == -1) {
            setCellRenderer(1, -1, 1, column, column, 1, renderer);
        } else if (column == -1) {
            setCellRenderer(row, row, 1, 1, -1, 1, renderer);
        } else {
            setCellRenderer(row, row, 1, column, column, 1, renderer);
        }
    }

    public void setCellRenderer(int startRow, int endRow, int repeatRowFactor, int startColumn, int endColumn, int repeatColumnFactor, TableCellRenderer renderer) {
        if (this.cellRenderers == null) {
            this.cellRenderers = new LinkedHashMap();
        }
        TableViewUtil.setValuesOnMap(this.cellRenderers, startRow, endRow, repeatRowFactor, startColumn, endColumn, repeatColumnFactor, renderer);
    }

    public void setCellRenderer(TableFormatAreaInterface area, TableCellRenderer renderer) {
        if (this.cellRenderers == null) {
            this.cellRenderers = new LinkedHashMap();
        }
        TableViewUtil.setValuesOnMap(this.cellRenderers, area, renderer);
    }

    @SASScope
    public void removeAllCellRenderers() {
        if (this.cellRenderers != null) {
            this.cellRenderers.clear();
        }
    }

    @SASScope
    public void removeCellRenderers(Collection aliases) {
        if (this.cellRenderers != null) {
            TableViewUtil.removeCellRenderers(this.cellRenderers, aliases);
        }
    }

    // Resolves the renderer for a 1-based view row and column in this order: an entry from
    // checkForLastRowFromMap, then a range or unique-id entry, then the TableColumn's own
    // renderer, then the default. The TableColumn is taken at column - 1, so column must be a
    // valid position in the column model; getCellEditor resolves editors in the same order.
    public TableCellRenderer getCellRenderer(int row, int column) {
        TableCellRenderer renderer = (TableCellRenderer) TableViewUtil.checkForLastRowFromMap(this.cellRenderers, row, column, getModel());
        TableColumn tableColumn = getColumnModel().getColumn(column - 1);
        if (renderer == null) {
            renderer = (TableCellRenderer) TableViewUtil.getValueFromMap(this.cellRenderers, row, column, tableColumn.getUniqueModelIdentifier());
        }
        if (renderer == null && (renderer = tableColumn.getCellRenderer()) == null) {
            renderer = getDefaultRenderer();
        }
        return renderer;
    }

    public void setColumnHeaderAreaRenderer(ColumnHeaderAreaRenderer renderer) {
        this.customHeaderRenderer = renderer;
    }

    public ColumnHeaderAreaRenderer getColumnHeaderAreaRenderer() {
        return this.customHeaderRenderer;
    }

    public void setCellEditor(int row, int column, TableCellEditor editor) {
        if (row == -1 && column == -1) {
            setCellEditor(1, -1, 1, 1, -1, 1, editor);
        } else if (row == -1) {
            setCellEditor(1, -1, 1, column, column, 1, editor);
        } else if (column == -1) {
            setCellEditor(row, row, 1, 1, -1, 1, editor);
        } else {
            setCellEditor(row, row, 1, column, column, 1, editor);
        }
    }

    public void setCellEditor(int startRow, int endRow, int repeatRowFactor, int startColumn, int endColumn, int repeatColumnFactor, TableCellEditor editor) {
        if (this.cellEditors == null) {
            this.cellEditors = new LinkedHashMap();
        }
        TableViewUtil.setValuesOnMap(this.cellEditors, startRow, endRow, repeatRowFactor, startColumn, endColumn, repeatColumnFactor, editor);
    }

    public void setCellEditor(TableFormatAreaInterface area, TableCellEditor editor) {
        if (this.cellEditors == null) {
            this.cellEditors = new LinkedHashMap();
        }
        TableViewUtil.setValuesOnMap(this.cellEditors, area, editor);
    }

    public TableCellEditor getCellEditor(int row, int column) {
        TableCellEditor editor = (TableCellEditor) TableViewUtil.checkForLastRowFromMap(this.cellEditors, row, column, getModel());
        TableColumn tableColumn = getColumnModel().getColumn(column - 1);
        if (editor == null) {
            editor = (TableCellEditor) TableViewUtil.getValueFromMap(this.cellEditors, row, column, tableColumn.getUniqueModelIdentifier());
        }
        if (editor == null && (editor = tableColumn.getCellEditor()) == null) {
            editor = getDefaultEditor();
        }
        return editor;
    }

    // Unlike the other lazy getters, the default is not stored, so getDefaultNoRowsRenderer runs
    // on each call until a renderer is set.
    public TableCellContentsRenderer getNoRowsRenderer() {
        if (this.noRowsRenderer == null) {
            return getDefaultNoRowsRenderer();
        }
        return this.noRowsRenderer;
    }

    public void setNoRowsRenderer(TableCellContentsRenderer renderer) {
        this.noRowsRenderer = renderer;
    }

    // Drops the sort state that writeContent captures, after the superclass cleanup.
    @Override
    public void cleanUpResources() {
        super.cleanUpResources();
        this.sortedColumns = null;
        this.sortDirections = null;
    }

    // Writes the column header row: the corner cell, an optional standalone edit or selection
    // column header, then one header per visible column. currentRow is 0 for the duration, so
    // header action lookups and edit-column checks see the header row, and it is restored at the
    // end.
    @Override
    public void writeColumnHeader(PrintWriter out) throws IOException {
        int saveCurrentRow = this.currentRow;
        this.currentRow = 0;
        TableRowRenderer columnHeaderRow = getRowModel().getColumnHeaderRowRenderer();
        if (columnHeaderRow == null) {
            columnHeaderRow = getDefaultColumnHeaderRowRenderer();
        }
        boolean resetStyle = initStyleOnRenderer(columnHeaderRow, "TABLEVIEW_COLUMN_HEADER_ROW_STYLE");
        columnHeaderRow.writeBeginRow(this, out);
        if (isRowHeaderVisible()) {
            writeCornerHeader(out);
        }
        TableColumnModel cModel = getColumnHeader().getColumnModel();
        boolean editColumnVisible = writeEditColumnHeaderIfNeeded(out, cModel);
        // The resizing helper lives only for this header write; each header cell passes through
        // it, and its script is written after the row closes.
        this._resizingUtil = new ResizingUtil(this);
        writeColumnHeaderCells(out, cModel, editColumnVisible);
        columnHeaderRow.writeEndRow(this, out);
        if (resetStyle) {
            resetStyleOnRenderer(columnHeaderRow);
        }
        // Cleared so that the next header write again decides whether column moves go to the
        // model.
        this.moveOnModel = null;
        this.currentRow = saveCurrentRow;
        this._resizingUtil.writeResizingScript(out, getColumnModel(), "COLUMN_HEADER_AREA");
        this._resizingUtil = null;
    }

    // Renders the top-left cell above the row headers with empty text. Ids are set on the shared
    // renderer and its contents renderer only when they have none, and removed after rendering, so
    // the next cell using the same renderer starts without an id. The other cell writers follow
    // the same pattern.
    private void writeCornerHeader(PrintWriter out) throws IOException {
        TableCellRenderer cornerRenderer = getColumnHeader().getDefaultRenderer();
        StringBuffer rendererId = null;
        boolean resetCRId = false;
        if ((cornerRenderer instanceof BaseTableCell) && isCellIdsGenerated() && ((BaseTableCell) cornerRenderer).getId() == null) {
            rendererId = generateCornerHeaderId();
            ((BaseTableCell) cornerRenderer).setId(rendererId.toString());
            resetCRId = true;
        }
        boolean resetCCRId = false;
        TableCellContentsRenderer ccr = cornerRenderer.getTableCellContentsRenderer();
        // The contents renderer gets an id even when cell ids are off, unless it is a Label; when
        // a cell id was made, it reuses that id with _ccr appended, so a cell id X gives X_ccr.
        if (!(ccr instanceof Label) && ccr.getId() == null) {
            if (rendererId == null) {
                rendererId = generateCornerHeaderId();
            }
            rendererId.append("_ccr");
            ccr.setId(rendererId.toString());
            resetCCRId = true;
        }
        boolean resetStyleInfo = initStyleOnRenderer(cornerRenderer, "TABLEVIEW_COLUMN_HEADER_STYLE");
        render(cornerRenderer, out, this, "", null, null);
        if (resetStyleInfo) {
            resetStyleOnRenderer(cornerRenderer);
        }
        if (resetCRId) {
            ((BaseTableCell) cornerRenderer).setId(null);
        }
        if (resetCCRId) {
            ccr.setId(null);
        }
    }

    // A standalone edit or selection header is written only when the column model does not already
    // hold that column; a column held in the model goes through the normal header loop.
    private boolean writeEditColumnHeaderIfNeeded(PrintWriter out, TableColumnModel cModel) throws IOException {
        boolean editColumnVisible = isEditColumnVisible();
        if (editColumnVisible) {
            boolean found = findEditColumn(cModel);
            if (!found) {
                writeEditColumnHeader(out, cModel);
            }
        }
        return editColumnVisible;
    }

    private void writeEditColumnHeader(PrintWriter out, TableColumnModel cModel) throws IOException {
        // Single-row editing shows the edit column; otherwise the row selection column is used.
        TableColumn editColumn = getEditController().isSingleRowEditingEnabled() ? getEditColumn() : getRowSelectionColumn();
        TableCellRenderer renderer = editColumn.getHeaderRenderer();
        if (renderer == null) {
            renderer = getColumnHeader().getDefaultRenderer();
        }
        StringBuffer rendererId = null;
        boolean resetCRId = false;
        if ((renderer instanceof BaseTableCell) && isCellIdsGenerated() && ((BaseTableCell) renderer).getId() == null) {
            rendererId = generateEditColumnHeaderId();
            ((BaseTableCell) renderer).setId(rendererId.toString());
            resetCRId = true;
        }
        boolean resetCCRId = false;
        TableCellContentsRenderer ccr = renderer.getTableCellContentsRenderer();
        if (!(ccr instanceof Label) && ccr.getId() == null) {
            if (rendererId == null) {
                rendererId = generateEditColumnHeaderId();
            }
            rendererId.append("_ccr");
            ccr.setId(rendererId.toString());
            resetCCRId = true;
        }
        boolean resetStyleInfo = initStyleOnRenderer(renderer, "TABLEVIEW_COLUMN_HEADER_STYLE");
        String headerValue = editColumn.getHeaderValue();
        render(renderer, out, this, headerValue, null, null);
        if (resetStyleInfo) {
            resetStyleOnRenderer(renderer);
        }
        if (resetCRId) {
            ((BaseTableCell) renderer).setId(null);
        }
        if (resetCCRId) {
            ccr.setId(null);
        }
    }

    // Looks for the identifier of the column writeEditColumnHeader would write:
    // TABLEVIEW_EDIT_COLUMN in single-row editing, TABLEVIEW_ROW_SELECTION otherwise.
    private boolean findEditColumn(TableColumnModel cModel) {
        String searchString = getEditController().isSingleRowEditingEnabled() ? "TABLEVIEW_EDIT_COLUMN" : "TABLEVIEW_ROW_SELECTION";
        return findColumnIdentifier(cModel, searchString);
    }

    // Checks only visible column positions and String identifiers, so a column scrolled out of
    // view is not found.
    private boolean findColumnIdentifier(TableColumnModel cModel, String searchString) {
        boolean found = false;
        this.findColumnIterator.init();
        for (int column = 0; (column = this.findColumnIterator.next()) >= 0; column++) {
            TableColumn tableColumn = cModel.getColumn(column - 1);
            Object identObject = tableColumn.getIdentifier();
            if (identObject != null && (identObject instanceof String)) {
                String identString = (String) identObject;
                if (identString.equals(searchString)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    // With a custom header area renderer, the visible 1-based positions are collected and written
    // in one call; otherwise each visible position is written by writeColumnHeaderCell.
    private void writeColumnHeaderCells(PrintWriter out, TableColumnModel cModel, boolean editColumnVisible) throws IOException {
        if (getColumnHeaderAreaRenderer() != null) {
            List visColIndexList = new ArrayList();
            this.columnIterator.init();
            while (true) {
                this.currentColumn = this.columnIterator.next();
                if (this.currentColumn < 0) {
                    break;
                }
                visColIndexList.add(new Integer(this.currentColumn));
            }
            TableCellRenderer renderer = getColumnHeader().getDefaultRenderer();
            // For Excel export the default header renderer gets a text number-format directive for
            // this call, and its previous StyleInfo is put back afterwards; an empty directive
            // adds nothing.
            if (isExportToExcel() && (renderer instanceof BaseTableCell)) {
                StyleInfo currentStyleInfo = ((BaseTableCell) renderer).getStyleInfo();
                String formatDirective = SAStoExcelUtil.getMicrosoftOfficeNumberFormatXMLDirective(SAStoExcelUtil.EXCEL_TEXT_FORMAT);
                if (!"".equals(formatDirective)) {
                    com.ralnoro.servlet.commands.jdbc.export.Util.addFormatDirective((BaseTableCell) renderer, formatDirective);
                }
                getColumnHeaderAreaRenderer().writeColumnHeaderCells(out, renderer, cModel, visColIndexList);
                ((BaseTableCell) renderer).setStyleInfo(currentStyleInfo);
                return;
            }
            getColumnHeaderAreaRenderer().writeColumnHeaderCells(out, renderer, cModel, visColIndexList);
            return;
        }
        this.columnIterator.init();
        while (true) {
            this.currentColumn = this.columnIterator.next();
            if (this.currentColumn >= 0) {
                writeColumnHeaderCell(out, cModel, editColumnVisible);
            } else {
                return;
            }
        }
    }

    private void writeColumnHeaderCell(PrintWriter out, TableColumnModel cModel, boolean editColumnVisible) throws IOException {
        TableColumn column = cModel.getColumn(this.currentColumn - 1);
        boolean isEditColumn = isEditColumn(column);
        // A column identified as TABLEVIEW_EDIT_COLUMN is written only when the edit column is
        // visible and single-row editing is on; every other column is written.
        if (!isEditColumn || (editColumnVisible && getEditController().isSingleRowEditingEnabled())) {
            writeColumnHeaderCell(out, column);
        }
    }

    private boolean isEditColumn(TableColumn column) {
        boolean isEditColumn = false;
        Object identObject = column.getIdentifier();
        if (identObject != null && (identObject instanceof String)) {
            String identString = (String) identObject;
            if (identString.equals("TABLEVIEW_EDIT_COLUMN")) {
                isEditColumn = true;
            }
        }
        return isEditColumn;
    }

    // Writes the header for the column at currentColumn, using the column's header renderer or the
    // default, and the header text or the model's column name. The shared renderer is adjusted for
    // this one cell (id, style, column span, resizing style, border and Excel format), and each
    // adjustment is undone after rendering.
    private void writeColumnHeaderCell(PrintWriter out, TableColumn column) throws IOException {
        TableCellRenderer renderer = column.getHeaderRenderer();
        if (renderer == null) {
            renderer = getColumnHeader().getDefaultRenderer();
        }
        String header = column.getHeaderValue();
        // A column without a model column (model index -1) keeps a null header.
        if (header == null && column.getModelIndex() != -1) {
            header = this.dataModel.getColumnName(column.getModelIndex());
        }
        ActionList actions = null;
        if (isAllActionsVisible()) {
            actions = getColumnHeaderActions(column, header);
        }
        StringBuffer rendererId = null;
        boolean resetCRId = false;
        if ((renderer instanceof BaseTableCell) && (isCellIdsGenerated() || column.isResizable()) && ((BaseTableCell) renderer).getId() == null) {
            rendererId = generateColumnHeaderId(this.currentColumn);
            ((BaseTableCell) renderer).setId(rendererId.toString());
            resetCRId = true;
        }
        boolean resetCCRId = false;
        TableCellContentsRenderer ccr = renderer.getTableCellContentsRenderer();
        if (!(ccr instanceof Label) && ccr.getId() == null) {
            if (rendererId == null) {
                rendererId = generateColumnHeaderId(this.currentColumn);
            }
            rendererId.append("_ccr");
            ccr.setId(rendererId.toString());
            resetCCRId = true;
        }
        boolean resetStyleInfo = initStyleOnRenderer(renderer, "TABLEVIEW_COLUMN_HEADER_STYLE");
        boolean resetColSpan = false;
        if (renderer instanceof BaseTableCell) {
            // When the column's row-1 renderer is a ConditionTableCellRenderer with a multi-column
            // rule, the header spans 3 columns, matching the extra-column writing that
            // writeCellRenderer chooses for such columns; the span goes back to 1 after rendering.
            if ((getCellRenderer(1, getCurrentColumn()) instanceof ConditionTableCellRenderer) && isExtraColumnsRequiredForRules(getCurrentColumn())) {
                ((BaseTableCell) renderer).setColSpan(3);
            } else {
                ((BaseTableCell) renderer).setColSpan(1);
            }
            resetColSpan = true;
        }
        // Receives the 0-based column position; a non-null result is the StyleInfo to put back on
        // the header renderer after rendering.
        StyleInfo resizingStyleInfo = this._resizingUtil.handleResizing(column, renderer, this.currentColumn - 1);
        if (actions != null && getTextWrapping() == WRAP_ALL) {
            actions.setContainerWrappingEnabled(true);
        } else if (actions != null && getTextWrapping() == WRAP_PER_COLUMN && column.isTextWrappingEnabled()) {
            actions.setContainerWrappingEnabled(true);
        }
        // Any result other than MISSING_STYLEINFO is the style to restore after rendering.
        StyleInfo saved = removeLastBorder(renderer);
        if (isExportToExcel() && (renderer instanceof BaseTableCell)) {
            StyleInfo currentStyleInfo = ((BaseTableCell) renderer).getStyleInfo();
            String formatDirective = SAStoExcelUtil.getMicrosoftOfficeNumberFormatXMLDirective(SAStoExcelUtil.EXCEL_TEXT_FORMAT);
            if (!"".equals(formatDirective)) {
                com.ralnoro.servlet.commands.jdbc.export.Util.addFormatDirective((BaseTableCell) renderer, formatDirective);
            }
            render(renderer, out, this, header, null, actions);
            ((BaseTableCell) renderer).setStyleInfo(currentStyleInfo);
        } else {
            render(renderer, out, this, header, null, actions);
        }
        if (saved != MISSING_STYLEINFO) {
            ((StyleInterface) renderer).setStyleInfo(saved);
        }
        // Hands the header's action list back to the provider before the next header cell asks for
        // one.
        resetColumnHeaderActions();
        if (resizingStyleInfo != null) {
            ((DefaultTableHeaderRenderer) renderer).setStyleInfo(resizingStyleInfo);
        }
        if (resetStyleInfo) {
            resetStyleOnRenderer(renderer);
        }
        if (resetCRId) {
            ((BaseTableCell) renderer).setId(null);
        }
        if (resetCCRId) {
            ccr.setId(null);
        }
        if (resetColSpan) {
            ((BaseTableCell) renderer).setColSpan(1);
        }
    }

    // Builds and caches the action list for the current header cell; resetColumnHeaderActions must
    // clear it after the cell, or the next column reuses it. It needs an action provider and a
    // real model column. Moves go to the model by model index when isMoveOnModel holds, and
    // otherwise to this view by visible position. An AttributeSetException is logged and leaves
    // the list null.
    protected ActionList getColumnHeaderActions(TableColumn column, String header) {
        if (this.columnHeaderActions == null) {
            try {
                if (getActionProvider() != null && column.getModelIndex() != -1) {
                    this.columnHeaderFilter = getFilter(COLUMN_HEADER_FILTER_TYPE);
                    StringBuffer viewerId = generateColumnHeaderId(this.currentColumn);
                    this.columnHeaderFilter.setViewerId(viewerId.toString());
                    Integer modelColumnIndex = new Integer(column.getModelIndex());
                    Integer viewerColumnIndex = new Integer(this.currentColumn);
                    this.columnHeaderFilter.setAttribute("table", this);
                    this.columnHeaderFilter.setAttribute("model", this.dataModel);
                    this.columnHeaderFilter.setAttribute("column", viewerColumnIndex);
                    this.columnHeaderFilter.setModelColumn(column.getModelIndex());
                    this.columnHeaderFilter.setAttribute("columnName", header);
                    this.columnHeaderFilter.setSortStatus(getSortStatus(column.getModelIndex()));
                    if (isMoveOnModel()) {
                        this.columnHeaderFilter.setAttribute("moveColumnInterface", this.dataModel);
                        this.columnHeaderFilter.setAttribute("moveColumn", modelColumnIndex);
                    } else {
                        this.columnHeaderFilter.setAttribute("moveColumnInterface", this);
                        this.columnHeaderFilter.setAttribute("moveColumn", viewerColumnIndex);
                    }
                    if (this instanceof FormViewInterface) {
                        this.columnHeaderFilter.setAttribute("formName", ((FormViewInterface) this).getFormObject().getName());
                    }
                    // With editing enabled, the row attribute is the active edit row from
                    // getEditRow rather than the header row.
                    if (getEditController().isEditEnabled()) {
                        int tempRow = getEditRow();
                        this.columnHeaderFilter.setAttribute("row", new Integer(tempRow));
                        this.columnHeaderFilter.setAttribute("autoCommit", new Boolean(isAutoCommit()));
                    }
                    this.columnHeaderActions = getActionProvider().getActions(this.columnHeaderFilter);
                }
            } catch (AttributeSetException ase) {
                this.log.error(ase.getMessage(), ase);
            }
        }
        return this.columnHeaderActions;
    }

    // The field is cleared even without a provider, so the next header cell always builds its own
    // list.
    protected void resetColumnHeaderActions() {
        if (getActionProvider() != null) {
            getActionProvider().returnActionList(this.columnHeaderActions);
        }
        this.columnHeaderActions = null;
    }

    // In single-row editing, an active update row (positive or EDITROW) takes priority over an
    // active insert row; otherwise currentRow is used. For example, currentUpdateRow -99 and
    // currentInsertRow 4 give 4.
    private int getEditRow() {
        int tempRow = this.currentRow;
        if (getEditController().isSingleRowEditingEnabled()) {
            if (this.currentUpdateRow > 0 || this.currentUpdateRow == EDITROW) {
                tempRow = this.currentUpdateRow;
            } else if (this.currentInsertRow > 0 || this.currentInsertRow == EDITROW) {
                tempRow = this.currentInsertRow;
            }
        }
        return tempRow;
    }

    // Advances currentRow from its starting value and writes each existing row up to endRow + 1,
    // the 1-based form of the 0-based last visible row; startRow 0 and endRow 9 write rows 1 to
    // 10. When an insertion at the end is pending, one extension row follows, and currentRow ends
    // at -1.
    @Override
    protected void writeRows(PrintWriter out) throws IOException {
        while (true) {
            this.currentRow++;
            if (rowExists(this.currentRow) && this.currentRow <= this.endRow + 1) {
                writeRow(this.currentRow, out);
            } else {
                // The extension row is written only if the loop stopped at or before rowCount;
                // currentRow is set to rowCount so that the support predicates recognise the end
                // extension row.
                if (this.currentInsertRow == -1 && this.currentRow <= this.rowCount) {
                    this.currentRow = this.rowCount;
                    writeRow(this.currentInsertRow, out);
                }
                this.currentRow = -1;
                return;
            }
        }
    }

    // Both stream overloads wrap out in a PrintWriter and flush it after the row is written.
    public void writeRow(int rowNumber, Writer out) throws IOException {
        PrintWriter o = new PrintWriter(out);
        writeRow(rowNumber, o);
        o.flush();
    }

    public void writeRow(int rowNumber, OutputStream out) throws IOException {
        PrintWriter o = new PrintWriter(out);
        writeRow(rowNumber, o);
        o.flush();
    }

    // Writes one 1-based row: rule evaluation, row renderer, optional row header, optional
    // standalone edit column, then every visible column. Row -1, or rowCount while an end
    // insertion is pending, is the extension row. It is renumbered to the model's uncommitted row
    // + 1, or to rowCount for a DefaultTableModel, and it takes the row renderer registered for
    // endRow + 2.
    public void writeRow(int rowNumber, PrintWriter out) throws IOException {
        boolean isExtendRow = false;
        if (rowNumber == -1 || (rowNumber == this.rowCount && this.currentInsertRow == -1)) {
            isExtendRow = true;
            if (this.dataModel instanceof InsertRowInterface) {
                rowNumber = ((InsertRowInterface) this.dataModel).getUncommittedRowNumber() + 1;
            } else if (this.dataModel instanceof DefaultTableModel) {
                rowNumber = this.rowCount;
            }
        }
        if (getRulesContext() != null) {
            // At row 1, every condition renderer in the visible columns is reset before the first
            // row's rules are evaluated.
            if (rowNumber == 1) {
                this.columnIterator.init();
                while (true) {
                    this.currentColumn = this.columnIterator.next();
                    if (this.currentColumn < 0) {
                        break;
                    }
                    TableCellRenderer cellRenderer = getCellRenderer(rowNumber, this.currentColumn);
                    if (cellRenderer instanceof ConditionTableCellRenderer) {
                        ((ConditionTableCellRenderer) cellRenderer).reset();
                    }
                }
            }
            // Rules are evaluated for every row except a totals row.
            if (!isTotalRow(rowNumber)) {
                handleExceptionHighlighting(rowNumber);
            }
        }
        TableRowRenderer tableRow = getRowRenderer(isExtendRow ? this.endRow + 2 : rowNumber);
        boolean resetTableRowStyleInfo = initStyleOnRenderer(tableRow, isTotalRow(rowNumber) ? "TABLEVIEW_TOTALS_ROW_STYLE" : "TABLEVIEW_ROW_STYLE");
        tableRow.writeBeginRow(this, out);
        if (isRowHeaderVisible()) {
            writeRowHeader(out, rowNumber, isExtendRow);
        }
        TableColumnModel cModel = getColumnHeader().getColumnModel();
        ActionList editActions = null;
        boolean editColumnVisible = isEditColumnVisible();
        if (editColumnVisible) {
            editActions = writeEditColumn(out, rowNumber, isExtendRow, cModel);
        }
        this.columnIterator.init();
        while (true) {
            this.currentColumn = this.columnIterator.next();
            if (this.currentColumn < 0) {
                break;
            }
            writeColumn(out, rowNumber, cModel, editActions, isExtendRow, editColumnVisible);
        }
        // Hands the row's edit actions back to the provider; writeColumn has already returned each
        // data cell's list.
        resetEditColumnActions();
        tableRow.writeEndRow(this, out);
        if (resetTableRowStyleInfo) {
            resetStyleOnRenderer(tableRow);
        }
    }

    // True only for the last model row when the model provides a BusinessQuery whose column total
    // type is AXISTOTAL or GRANDTOTAL; with 12 model rows and a grand total, only row 12 gives
    // true.
    @SASScope
    protected boolean isTotalRow(int rowNumber) {
        boolean totalRow = false;
        if (getModel() instanceof BusinessQueryProviderInterface) {
            BusinessQueryProviderInterface bqProvider = (BusinessQueryProviderInterface) getModel();
            BusinessQuery query = bqProvider.getBusinessQuery();
            if ((query.getTotalType(Role.COLUMN).equals(BusinessQuery.AXISTOTAL) || query.getTotalType(Role.COLUMN).equals(BusinessQuery.GRANDTOTAL)) && getModel().getRowCount() == rowNumber) {
                totalRow = true;
            }
        }
        return totalRow;
    }

    // Writes the row header with the row's index string, or * for the extension row, setting and
    // clearing ids and style the same way as the other cells.
    private void writeRowHeader(PrintWriter out, int rowNumber, boolean isExtendRow) throws IOException {
        TableCellRenderer rowHeaderRenderer = getRowModel().getRowHeaderRenderer();
        if (rowHeaderRenderer == null) {
            rowHeaderRenderer = getRowHeader().getDefaultRenderer();
        }
        StringBuffer rendererId = null;
        boolean resetCRId = false;
        if ((rowHeaderRenderer instanceof BaseTableCell) && isCellIdsGenerated() && ((BaseTableCell) rowHeaderRenderer).getId() == null) {
            rendererId = generateRowHeaderId(rowNumber);
            ((BaseTableCell) rowHeaderRenderer).setId(rendererId.toString());
            resetCRId = true;
        }
        boolean resetCCRId = false;
        TableCellContentsRenderer ccr = rowHeaderRenderer.getTableCellContentsRenderer();
        if (!(ccr instanceof Label) && ccr.getId() == null) {
            if (rendererId == null) {
                rendererId = generateRowHeaderId(rowNumber);
            }
            rendererId.append("_ccr");
            ccr.setId(rendererId.toString());
            resetCCRId = true;
        }
        boolean resetStyleInfo = initStyleOnRenderer(rowHeaderRenderer, "TABLEVIEW_ROW_HEADER_STYLE");
        String rowHeaderValue = ActionUtil.getStringFromIndex(rowNumber);
        if (isExtendRow) {
            rowHeaderValue = "*";
        }
        StyleInfo saved = removeLastBorder(rowHeaderRenderer);
        render(rowHeaderRenderer, out, this, rowHeaderValue, null, null);
        if (saved != MISSING_STYLEINFO) {
            ((StyleInterface) rowHeaderRenderer).setStyleInfo(saved);
        }
        if (resetStyleInfo) {
            resetStyleOnRenderer(rowHeaderRenderer);
        }
        if (resetCRId) {
            ((BaseTableCell) rowHeaderRenderer).setId(null);
        }
        if (resetCCRId) {
            ccr.setId(null);
        }
    }

    // The row's edit actions are fetched even when the edit column belongs to the column model,
    // because writeColumn gives that column's cell the same list.
    private ActionList writeEditColumn(PrintWriter out, int rowNumber, boolean isExtendRow, TableColumnModel cModel) throws IOException {
        ActionList editActions = getEditColumnActions(rowNumber);
        boolean found = findEditColumn(cModel);
        if (!found) {
            writeEditColumn(out, editActions, isExtendRow, rowNumber);
        }
        return editActions;
    }

    // Cached like the other action lists until resetEditRowActions; isCellModifiable,
    // isEditColumnVisible and isEditRowVisible all read this cache.
    protected ActionList getEditRowActions() {
        if (this.editRowActions == null) {
            this.editRowActions = getEditActions(EDITROW);
        }
        return this.editRowActions;
    }

    protected void resetEditRowActions() {
        if (getActionProvider() != null) {
            getActionProvider().returnActionList(this.editRowActions);
        }
        this.editRowActions = null;
    }

    // The first call fixes the list for the row; later calls return it whatever rowNumber they
    // pass, until resetEditColumnActions runs at the end of writeRow.
    protected ActionList getEditColumnActions(int rowNumber) {
        if (this.editColumnActions == null) {
            this.editColumnActions = getEditActions(rowNumber);
        }
        return this.editColumnActions;
    }

    protected void resetEditColumnActions() {
        if (getActionProvider() != null) {
            getActionProvider().returnActionList(this.editColumnActions);
        }
        this.editColumnActions = null;
    }

    // Builds a new edit action list: EDITROW selects the edit-row filter with row -1, any other
    // row selects the edit-column filter with that row. The model attribute is this view, which
    // provides the insert, update, delete, commit and cancel operations. Without a provider, or
    // when an attribute cannot be set, the result is null.
    private ActionList getEditActions(int rowNumber) {
        ActionList actions = null;
        try {
            if (getActionProvider() != null) {
                StringBuffer viewerId = null;
                TableViewActionSupportFilter editFilter = null;
                if (rowNumber == EDITROW) {
                    viewerId = generateEditRowId();
                    editFilter = getFilter(EDIT_ROW_FILTER_TYPE);
                    editFilter.setAttribute("row", new Integer(-1));
                } else {
                    viewerId = generateEditColumnId(rowNumber);
                    editFilter = getFilter(EDIT_COLUMN_FILTER_TYPE);
                    editFilter.setAttribute("row", new Integer(rowNumber));
                }
                editFilter.setViewerId(viewerId.toString());
                editFilter.setAttribute("table", this);
                editFilter.setAttribute("model", this);
                editFilter.setAttribute("autoCommit", new Boolean(isAutoCommit()));
                editFilter.setAttribute("promptOnDelete", new Boolean(isPromptOnDelete()));
                if (this instanceof FormViewInterface) {
                    editFilter.setAttribute("formName", ((FormViewInterface) this).getFormObject().getName());
                }
                actions = getActionProvider().getActions(editFilter);
            }
        } catch (AttributeSetException ase) {
            this.log.error(ase.getMessage(), ase);
        }
        return actions;
    }

    // Writes the standalone edit or selection cell for a row with the row's edit actions and no
    // value. The default renderer is used for the extension row in multi-row mode and for a column
    // that has no renderer of its own.
    private void writeEditColumn(PrintWriter out, ActionList editActions, boolean isExtendRow, int rowNumber) throws IOException {
        TableColumn editColumn;
        String styleKey = null;
        if (getEditController().isSingleRowEditingEnabled()) {
            styleKey = "TABLEVIEW_EDIT_COLUMN_CELL_STYLE";
            editColumn = getEditColumn();
        } else {
            styleKey = "TABLEVIEW_ROW_SELECTION_STYLE";
            editColumn = getRowSelectionColumn();
        }
        TableCellRenderer cellRenderer = editColumn.getCellRenderer();
        if ((isExtendRow && !getEditController().isSingleRowEditingEnabled()) || cellRenderer == null) {
            cellRenderer = getDefaultRenderer();
        }
        StringBuffer rendererId = null;
        boolean resetCRId = false;
        if ((cellRenderer instanceof BaseTableCell) && isCellIdsGenerated() && ((BaseTableCell) cellRenderer).getId() == null) {
            rendererId = generateEditColumnId(rowNumber);
            ((BaseTableCell) cellRenderer).setId(rendererId.toString());
            resetCRId = true;
        }
        boolean resetCCRId = false;
        TableCellContentsRenderer ccr = cellRenderer.getTableCellContentsRenderer();
        if (!(ccr instanceof Label) && ccr.getId() == null) {
            if (rendererId == null) {
                rendererId = generateEditColumnId(rowNumber);
            }
            rendererId.append("_ccr");
            ccr.setId(rendererId.toString());
            resetCCRId = true;
        }
        boolean resetStyleInfo = initStyleOnRenderer(cellRenderer, styleKey);
        render(cellRenderer, out, this, null, null, editActions);
        if (resetStyleInfo) {
            resetStyleOnRenderer(cellRenderer);
        }
        if (resetCRId) {
            ((BaseTableCell) cellRenderer).setId(null);
        }
        if (resetCCRId) {
            ccr.setId(null);
        }
    }

    // Writes one data cell at currentColumn. colModelIndex is the column's 0-based model index
    // plus one, so a column with no model column gets 0. An editor is used when the cell can be
    // edited now; otherwise the renderer path runs, except that the edit column is skipped unless
    // it is visible in single-row editing.
    private void writeColumn(PrintWriter out, int rowNumber, TableColumnModel cModel, ActionList editActions, boolean isExtendRow, boolean editColumnVisible) throws IOException {
        TableColumn column = cModel.getColumn(this.currentColumn - 1);
        int colModelIndex = column.getModelIndex() + 1;
        Object identObject = column.getIdentifier();
        boolean isEditColumn = false;
        boolean isRowSelectionColumn = false;
        if (identObject != null && (identObject instanceof String)) {
            String identString = (String) identObject;
            if (identString.equals("TABLEVIEW_EDIT_COLUMN")) {
                isEditColumn = true;
            } else if (identString.equals("TABLEVIEW_ROW_SELECTION")) {
                isRowSelectionColumn = true;
            }
        }
        ActionList actions = null;
        if (isAllActionsVisible()) {
            // The edit column shows the row's edit actions; any other cell fetches its own list,
            // which is returned after the cell below.
            if (isEditColumn) {
                actions = editActions;
            } else {
                actions = getDataCellActions(rowNumber, colModelIndex);
            }
        }
        TableCellEditor editor = getCellEditor(rowNumber, isExtendRow, colModelIndex);
        if (editor != null) {
            writeEditorCell(out, editor, rowNumber, colModelIndex, actions);
        } else if (!isEditColumn || (editColumnVisible && getEditController().isSingleRowEditingEnabled())) {
            writeCell(out, rowNumber, colModelIndex, isExtendRow, isRowSelectionColumn, isEditColumn, actions);
        }
        if (!isEditColumn) {
            resetDataCellActions();
        }
    }

    // Caches the data cell's list until resetDataCellActions. The filter carries both coordinates:
    // currentRow and currentColumn for the view, and rowNumber - 1 and colModelIndex - 1 for the
    // model.
    protected ActionList getDataCellActions(int rowNumber, int colModelIndex) {
        if (this.dataCellActions == null) {
            try {
                if (getActionProvider() != null) {
                    this.dataCellFilter = getFilter(DATA_CELL_FILTER_TYPE);
                    StringBuffer viewerId = generateDataCellId(rowNumber, this.currentColumn);
                    this.dataCellFilter.setViewerId(viewerId.toString());
                    this.dataCellFilter.setAttribute("table", this);
                    this.dataCellFilter.setAttribute("model", getModel());
                    this.dataCellFilter.setRow(this.currentRow);
                    this.dataCellFilter.setModelRow(rowNumber - 1);
                    this.dataCellFilter.setColumn(this.currentColumn);
                    this.dataCellFilter.setModelColumn(colModelIndex - 1);
                    if (this instanceof FormViewInterface) {
                        this.dataCellFilter.setAttribute("formName", ((FormViewInterface) this).getFormObject().getName());
                    }
                    this.dataCellActions = getActionProvider().getActions(this.dataCellFilter);
                }
            } catch (AttributeSetException ase) {
                this.log.error(ase.getMessage(), ase);
            }
        }
        return this.dataCellActions;
    }

    protected void resetDataCellActions() {
        if (getActionProvider() != null) {
            getActionProvider().returnActionList(this.dataCellActions);
        }
        this.dataCellActions = null;
    }

    // Returns an editor only when actions are shown, the cell is modifiable, an editor resolves
    // for the row (endRow + 2 for the extension row) and column, and a DefaultTableCellEditor also
    // accepts the 0-based cell. The extension row is checked as row -1, which matches
    // currentInsertRow for an insertion at the end.
    @SASScope
    public TableCellEditor getCellEditor(int rowNumber, boolean isExtendRow, int colModelIndex) {
        TableCellEditor cellEditor;
        if (!isAllActionsVisible() || !isCellModifiable(isExtendRow ? -1 : rowNumber, colModelIndex) || (cellEditor = getCellEditor(isExtendRow ? this.endRow + 2 : rowNumber, this.currentColumn)) == null) {
            return null;
        }
        if ((cellEditor instanceof DefaultTableCellEditor) && !((DefaultTableCellEditor) cellEditor).isCellEditable(rowNumber - 1, colModelIndex - 1)) {
            return null;
        }
        return cellEditor;
    }

    // Renders an editor for the cell. Text entry and text area editors receive the unformatted
    // value when the model is a FormattedInterface; other editors receive the normal value. The
    // input id is the view id followed by the 0-based model row and column, the pair that commit
    // parses from uncommittedValues keys.
    @SASScope
    public void writeEditorCell(PrintWriter out, TableCellEditor cellEditor, int rowNumber, int colModelIndex, ActionList actions) throws IOException {
        TableCellContentsEditor contentsEditor = cellEditor.getTableCellContentsEditor();
        HtmlTableViewUtil.setOnModificationEvent(this, contentsEditor);
        String styleKey = null;
        if (isNumericData(colModelIndex - 1)) {
            styleKey = "TABLEVIEW_DATA_NUMERIC_STYLE";
        } else {
            styleKey = "TABLEVIEW_DATA_STYLE";
        }
        boolean resetStyleInfo = initStyleOnRenderer(cellEditor, styleKey);
        Object value = null;
        TableCellContentsEditor ccEditor = cellEditor.getTableCellContentsEditor();
        if ((ccEditor instanceof CellContentsTextEntryEditor) || (ccEditor instanceof CellContentsTextAreaEditor)) {
            value = getCell(rowNumber, colModelIndex, true);
        } else {
            value = getCell(rowNumber, colModelIndex);
        }
        StringBuffer rendererId = null;
        boolean resetCRId = false;
        if ((cellEditor instanceof BaseTableCell) && isCellIdsGenerated() && ((BaseTableCell) cellEditor).getId() == null) {
            rendererId = generateDataCellId(rowNumber, this.currentColumn);
            ((BaseTableCell) cellEditor).setId(rendererId.toString());
            resetCRId = true;
        }
        StringBuffer editorId = generateEditCellId(rowNumber - 1, colModelIndex - 1);
        renderEditor(cellEditor, out, this, value, editorId.toString(), actions);
        if (resetStyleInfo) {
            resetStyleOnRenderer(cellEditor);
        }
        if (resetCRId) {
            ((BaseTableCell) cellEditor).setId(null);
        }
    }

    // Renders a cell through its renderer, with the style key chosen by column kind or by numeric
    // data. For Excel export it adds format directives and Excel encoding to the shared renderer
    // for this cell only. Every temporary change (ids, style, custom attributes, label text,
    // encoding flag) is undone before returning.
    @SASScope
    public void writeCell(PrintWriter out, int rowNumber, int colModelIndex, boolean isExtendRow, boolean isRowSelectionColumn, boolean isEditColumn, ActionList actions) throws IOException {
        TableCellRenderer cellRenderer = getCellRenderer(rowNumber, this.currentColumn);
        String styleKey = null;
        if (isEditColumn) {
            styleKey = "TABLEVIEW_EDIT_COLUMN_CELL_STYLE";
        } else if (isRowSelectionColumn) {
            if (isExtendRow && !getEditController().isSingleRowEditingEnabled()) {
                cellRenderer = getDefaultRenderer();
            }
            styleKey = "TABLEVIEW_ROW_SELECTION_STYLE";
        } else if (isNumericData(colModelIndex - 1)) {
            styleKey = "TABLEVIEW_DATA_NUMERIC_STYLE";
        } else {
            styleKey = "TABLEVIEW_DATA_STYLE";
        }
        boolean resetStyleInfo = initStyleOnRenderer(cellRenderer, styleKey);
        StringBuffer rendererId = null;
        boolean resetCRId = false;
        if ((cellRenderer instanceof BaseTableCell) && isCellIdsGenerated() && ((BaseTableCell) cellRenderer).getId() == null) {
            rendererId = generateId(rowNumber, isRowSelectionColumn, isEditColumn);
            ((BaseTableCell) cellRenderer).setId(rendererId.toString());
            resetCRId = true;
        }
        boolean resetCCRId = false;
        TableCellContentsRenderer ccr = cellRenderer.getTableCellContentsRenderer();
        if (!(ccr instanceof Label) && ccr.getId() == null) {
            if (rendererId == null) {
                rendererId = generateId(rowNumber, isRowSelectionColumn, isEditColumn);
            }
            rendererId.append("_ccr");
            ccr.setId(rendererId.toString());
            resetCCRId = true;
        }
        // colModelIndex 0 means the column has no model column, so no value is read.
        Object dataCell = colModelIndex == 0 ? null : getCell(rowNumber, colModelIndex);
        if (dataCell != null && (dataCell instanceof String)) {
            RulesUtil.updateActionsForConditions(cellRenderer, actions, (String) dataCell);
        }
        // The plain render path is used outside Excel export, and during export for renderers that
        // are not BaseTableCell and for condition-rule columns, whose export is handled in
        // writeCellRenderer; during export it only sets the encoding flag for the cell.
        if (!isExportToExcel() || !(cellRenderer instanceof BaseTableCell) || (cellRenderer instanceof ConditionTableCellRenderer) || ((getCellRenderer(1, this.currentColumn) instanceof ConditionTableCellRenderer) && isExtraColumnsRequiredForRules(this.currentColumn))) {
            if (isExportToExcel()) {
                this.toEncode = isValueToEncode(colModelIndex);
            }
            writeCellRenderer(cellRenderer, out, dataCell, actions);
            if (isExportToExcel()) {
                this.toEncode = true;
            }
        } else {
            StyleInfo currentStyleInfo = ((BaseTableCell) cellRenderer).getStyleInfo();
            TableModel tm = getModel();
            String currentCustomAttributes = ((BaseTableCell) cellRenderer).getCustomAttributes();
            if (tm instanceof FormattedInterface) {
                // For FormattedInterface models, a numeric missing value is exported as an empty
                // string; any other value adds Excel XML directives built from the model's
                // formatting, the data locale and the column's text-export setting.
                if (com.ralnoro.servlet.commands.jdbc.export.Util.isNumericMissingValue(this, dataCell.toString().trim())) {
                    dataCell = "";
                } else {
                    com.ralnoro.servlet.commands.jdbc.export.Util.addExcelXMLDirective((BaseTableCell) cellRenderer, tm, rowNumber, colModelIndex, com.ralnoro.servlet.commands.jdbc.export.Util.getDataLocale(this), currentCustomAttributes, dataCell.toString().trim(), isExportNumericCustomFormattedValuesAsText(colModelIndex));
                }
            } else {
                String formatDirective = SAStoExcelUtil.getMicrosoftOfficeNumberFormatXMLDirective(SAStoExcelUtil.EXCEL_TEXT_FORMAT);
                if (!"".equals(formatDirective)) {
                    com.ralnoro.servlet.commands.jdbc.export.Util.addFormatDirective((BaseTableCell) cellRenderer, formatDirective);
                }
            }
            boolean encodeText = false;
            String text = null;
            // When the column is to be encoded, the label text is replaced by its Excel-encoded
            // form and the label's own encoding is turned off, so only the Excel encoding applies;
            // both are put back after writing.
            this.toEncode = isValueToEncode(colModelIndex);
            if ((ccr instanceof BaseLabel) && this.toEncode) {
                encodeText = ((BaseLabel) ccr).isEncodeText();
                ((BaseLabel) ccr).setEncodeText(false);
                text = ((BaseLabel) ccr).getText();
                ((BaseLabel) ccr).setText(com.ralnoro.servlet.commands.jdbc.export.Util.encodeForExcel(text));
            }
            writeCellRenderer(cellRenderer, out, dataCell, actions);
            ((BaseTableCell) cellRenderer).setCustomAttributes(currentCustomAttributes);
            ((BaseTableCell) cellRenderer).setStyleInfo(currentStyleInfo);
            if ((ccr instanceof BaseLabel) && this.toEncode) {
                ((BaseLabel) ccr).setEncodeText(encodeText);
                if (text != null) {
                    ((BaseLabel) ccr).setText(text);
                }
            }
            this.toEncode = true;
        }
        if (resetStyleInfo) {
            resetStyleOnRenderer(cellRenderer);
        }
        if (resetCRId) {
            ((BaseTableCell) cellRenderer).setId(null);
        }
        if (resetCCRId) {
            ccr.setId(null);
        }
    }

    // False only when the column's unique model id appears in columnsToNotEncode; a column without
    // an id, or a missing list, means the value is encoded.
    private boolean isValueToEncode(int colModelIndex) {
        boolean valueToEncode = true;
        if (this.columnsToNotEncode != null) {
            String currentColumnUniqueModelIdentifier = getColumnUniqueModelId(colModelIndex);
            if (currentColumnUniqueModelIdentifier != null) {
                int i = 0;
                while (true) {
                    if (i >= this.columnsToNotEncode.length) {
                        break;
                    } else if (!currentColumnUniqueModelIdentifier.equals(this.columnsToNotEncode[i])) {
                        i++;
                    } else {
                        valueToEncode = false;
                        break;
                    }
                }
            }
        }
        return valueToEncode;
    }

    // Chooses how a cell is written when condition rules are involved. A condition renderer writes
    // itself with extra columns when a multi-column rule targets the column, or else writes just
    // its center part, using Excel variants during export. A plain renderer in a column whose
    // row-1 renderer is a condition renderer uses that renderer's extra-column writing, and during
    // export the row-1 renderer first takes this cell's style. Other cells render normally, and
    // the border style removed at the start is restored at the end.
    private void writeCellRenderer(TableCellRenderer cellRenderer, PrintWriter out, Object dataCell, ActionList actions) throws IOException {
        int column = this.currentColumn;
        StyleInfo saved = removeLastBorder(cellRenderer);
        if (cellRenderer instanceof ConditionTableCellRenderer) {
            if (!isExportToExcel()) {
                if (isExtraColumnsRequiredForRules(column)) {
                    ((ConditionTableCellRenderer) cellRenderer).writeWithExtraColumns(out, this, actions, null, dataCell);
                } else {
                    ((ConditionTableCellRenderer) cellRenderer).writeCenterComponent(out, this, actions, null, dataCell, false);
                }
            } else if (isExtraColumnsRequiredForRules(column)) {
                ((ConditionTableCellRenderer) cellRenderer).writeWithExtraColumnsForExcel(out, this, actions, null, dataCell);
            } else {
                ((ConditionTableCellRenderer) cellRenderer).writeCenterComponent(out, this, actions, null, dataCell, true);
            }
        } else if (getCellRenderer(1, column) instanceof ConditionTableCellRenderer) {
            if (isExtraColumnsRequiredForRules(column)) {
                if (isExportToExcel()) {
                    ConditionTableCellRenderer ctcr = (ConditionTableCellRenderer) getCellRenderer(1, column);
                    ((StyleInterface) ctcr).setStyleInfo(((StyleInterface) cellRenderer).getStyleInfo());
                    ctcr.writeWithExtraColumnsForExcel(out, this, actions, null, dataCell);
                } else {
                    ConditionTableCellRenderer.writeWithExtraColumns(out, this, actions, null, dataCell, cellRenderer, cellRenderer, 1, getRequest());
                }
            } else {
                render(cellRenderer, out, this, dataCell, null, actions);
            }
        } else {
            render(cellRenderer, out, this, dataCell, null, actions);
        }
        if (saved != MISSING_STYLEINFO) {
            ((StyleInterface) cellRenderer).setStyleInfo(saved);
        }
    }

    // True when any rule targeting this column's condition renderer is a multi-column rule;
    // without a rules context or a condition renderer the column has no rules and the result is
    // false.
    private boolean isExtraColumnsRequiredForRules(int column) {
        List rulesForColumn = getRulesForColumn(column);
        Iterator rulesIterator = rulesForColumn.iterator();
        while (rulesIterator.hasNext()) {
            Rule rule = (Rule) rulesIterator.next();
            if (RulesUtil.isMultiColumnRule(rule)) {
                return true;
            }
        }
        return false;
    }

    // Collects the rules whose targets include the column's row-1 renderer or one of its backup
    // renderers; the row-1 renderer stands for the whole column, so a condition renderer set only
    // on other rows is not seen.
    private List getRulesForColumn(int columnIndex) {
        List rules = new ArrayList();
        Context context = getRulesContext();
        if (context == null) {
            return rules;
        }
        TableCellRenderer renderer = getCellRenderer(1, columnIndex);
        if (!(renderer instanceof ConditionTableCellRenderer)) {
            return rules;
        }
        ConditionTableCellRenderer ctcr = (ConditionTableCellRenderer) renderer;
        Iterator ruleIterator = context.getRules().iterator();
        while (ruleIterator.hasNext()) {
            Rule rule = (Rule) ruleIterator.next();
            TargetInterface[] targets = rule.getTargets();
            for (int i = 0; i < targets.length; i++) {
                if (compareIncludingBackupRenderers(ctcr, targets[i])) {
                    rules.add(rule);
                    break;
                }
            }
        }
        return rules;
    }

    // Follows the chain of backup renderers, comparing by identity; the walk stops at the first
    // backup that is not a ConditionTableCellRenderer.
    private boolean compareIncludingBackupRenderers(ConditionTableCellRenderer renderer, Object target) {
        TableCellRenderer backup;
        for (ConditionTableCellRenderer r = renderer; r != null; r = (ConditionTableCellRenderer) backup) {
            if (r == target) {
                return true;
            }
            backup = r.getBackupRenderer();
            if (!(backup instanceof ConditionTableCellRenderer)) {
                return false;
            }
        }
        return false;
    }

    // Counts the columns in the scrolled range startColumn to endColumn, converted to 1-based
    // positions, that need extra rule columns.
    protected int getMultiColumnRuleCount() {
        int count = 0;
        int startIndex = getStartColumn();
        int endIndex = getEndColumn();
        for (int i = startIndex; i <= endIndex; i++) {
            if (isExtraColumnsRequiredForRules(i + 1)) {
                count++;
            }
        }
        return count;
    }

    // Builds the row's data from the model and evaluates the context's rules on it; a
    // ChainedException becomes an IOException that carries only its message.
    private void handleExceptionHighlighting(int rowNumber) throws IOException {
        Context context = getRulesContext();
        if (context == null) {
            return;
        }
        try {
            DataVector data = getDataVector(rowNumber);
            RuleEngine.evaluateRules(context, data);
        } catch (ChainedException e) {
            throw new IOException(e.getMessage());
        }
    }

    // Picks the id scheme by column kind: edit column, row selection, or a data cell at
    // currentColumn.
    private StringBuffer generateId(int rowNumber, boolean isRowSelectionColumn, boolean isEditColumn) {
        StringBuffer rendererId;
        if (isEditColumn) {
            rendererId = generateEditColumnId(rowNumber);
        } else if (isRowSelectionColumn) {
            rendererId = generateRowSelectionId(rowNumber);
        } else {
            rendererId = generateDataCellId(rowNumber, this.currentColumn);
        }
        return rendererId;
    }

    // A row exists when it is within the model's row count, or when it is positive and the count
    // is not accurate, so paging can move past the current count. Any exception from the model
    // means the row does not exist. With a model set, rows of 0 and below also pass the count
    // test.
    @SASScope
    protected boolean rowExists(int row) {
        boolean rc = false;
        try {
            if ((this.dataModel != null && row <= this.dataModel.getRowCount()) || (row > 0 && !isAccurateRowCountAvailable())) {
                rc = true;
            }
        } catch (Exception e) {
            rc = false;
        }
        return rc;
    }

    // With returnUnFormattedData and a FormattedInterface model, reads the unformatted value at
    // the 0-based cell (row - 1, column - 1) and trims Strings; otherwise it defers to getCell.
    @SASScope
    protected Object getCell(int row, int column, boolean returnUnFormattedData) throws IOException {
        if (returnUnFormattedData && (this.dataModel instanceof FormattedInterface)) {
            Object data = null;
            if (rowExists(row)) {
                data = ((FormattedInterface) this.dataModel).getUnformattedValueAt(row - 1, column - 1);
                if (data instanceof String) {
                    data = ((String) data).trim();
                }
            }
            return data;
        }
        return getCell(row, column);
    }

    // Reads the value of the 1-based cell and trims String values; returns null without a model or
    // for a row that does not exist.
    @SASScope
    protected Object getCell(int row, int column) throws IOException {
        Object data = null;
        if (this.dataModel != null && rowExists(row)) {
            data = this.dataModel.getValueAt(row - 1, column - 1);
            if (data instanceof String) {
                data = ((String) data).trim();
            }
        }
        return data;
    }

    @Override
    public void initialize() {
        initializeRowNumbers();
        initializeColumnNumbers();
    }

    // Clears the edit state to -99 and recomputes the 0-based visible row window from the model's
    // row count and the page size. With page size 10, 25 rows give startRow 0 and endRow 9, and 4
    // rows give endRow 3. Page size -1 shows all rows, and a page size below 1 counts as 1.
    public void initializeRowNumbers() {
        this.currentUpdateRow = -99;
        this.currentInsertRow = -99;
        this.currentRow = -1;
        this.startRow = -1;
        this.endRow = -1;
        if (this.dataModel != null) {
            this.rowCount = this.dataModel.getRowCount();
            int visibleRows = getRowPageSize();
            if (visibleRows == -1) {
                this.startRow = 0;
                if (this.rowCount > 0) {
                    this.endRow = this.rowCount - 1;
                }
            } else {
                this.startRow = 0;
                if (visibleRows < 1) {
                    visibleRows = 1;
                }
                // A negative row count falls through to a full page: page size 10 with a count of
                // -1 gives endRow 9.
                if (visibleRows > this.rowCount && this.rowCount > -1) {
                    this.endRow = this.rowCount - 1;
                } else {
                    this.endRow = visibleRows - 1;
                }
            }
        }
    }

    // Recomputes the 0-based window of scrolled columns. getColumnCount already leaves out held
    // columns, and the held count is subtracted from the page size, so held columns take room on
    // each page. Page size 8 with 2 held and 20 other columns gives endColumn 5; page size -1
    // shows all columns.
    public void initializeColumnNumbers() {
        this.startColumn = -1;
        this.endColumn = -1;
        this.currentColumn = -1;
        if (this.dataModel != null) {
            this.columnCount = getColumnCount();
            int visibleColumns = getColumnPageSize();
            if (visibleColumns == -1) {
                this.startColumn = 0;
                this.endColumn = this.columnCount - 1;
            } else {
                this.startColumn = 0;
                int heldCount = getColumnHeader().getHeldIndices(SwingConstants.LEFT).size() + getColumnHeader().getHeldIndices(SwingConstants.RIGHT).size();
                visibleColumns -= heldCount;
                if (visibleColumns < 1) {
                    visibleColumns = 1;
                }
                if (visibleColumns > this.columnCount) {
                    this.endColumn = this.columnCount - 1;
                } else {
                    this.endColumn = visibleColumns - 1;
                }
            }
        }
    }

    @Override
    public int getRowCount() {
        int count = -1;
        if (this.dataModel != null) {
            count = this.dataModel.getRowCount();
        }
        return count;
    }

    // Counts the columns outside the left and right held sets and caches the result in
    // columnCount; without a column model the count starts at -1 before the held columns are
    // subtracted.
    @Override
    public int getColumnCount() {
        int count = -1;
        if (this.columnModel != null) {
            count = this.columnModel.getColumnCount();
        }
        count = count - getColumnHeader().getHeldIndices(SwingConstants.LEFT).size() - getColumnHeader().getHeldIndices(SwingConstants.RIGHT).size();
        this.columnCount = count;
        return count;
    }

    // Going to a row needs paging in at least one direction; isGotoColumnSupported applies the
    // same rule to columns.
    @Override
    public boolean isGotoRowSupported() {
        if (!isPageForwardRowsSupported() && !isPageBackwardRowsSupported()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isGotoColumnSupported() {
        if (!isPageForwardColumnsSupported() && !isPageBackwardColumnsSupported()) {
            return false;
        }
        return true;
    }

    // Without a model the count is treated as accurate. A model implementing
    // AccurateRowCountInterface decides for itself; otherwise a positive count or a
    // DefaultTableModel counts as accurate, and an empty model of another type does not.
    public boolean isAccurateRowCountAvailable() {
        if (this.dataModel == null) {
            return true;
        }
        boolean accurate = false;
        if (this.dataModel instanceof AccurateRowCountInterface) {
            accurate = ((AccurateRowCountInterface) this.dataModel).isAccurateRowCountAvailable();
        } else if (this.dataModel.getRowCount() > 0) {
            accurate = true;
        } else if (this.dataModel instanceof DefaultTableModel) {
            accurate = true;
        }
        return accurate;
    }

    // Keeps the row window and the columns in step with model changes: a header change rebuilds
    // everything, updates, inserts and deletes adjust endRow and sometimes startRow, and the
    // SwingTableModelEvent column events move or rename TableColumns.
    @Override
    public void tableChanged(TableModelEvent e) {
        if (e != null && this.dataModel != null) {
            if (e.getFirstRow() == TableModelEvent.HEADER_ROW) {
                initialize();
                if (getAutoCreateColumnsFromModel()) {
                    createDefaultColumnsFromModel();
                }
            } else {
                switch (e.getType()) {
                    case TableModelEvent.UPDATE:
                        int updatedRow = e.getFirstRow();
                        // An update of model row 0 reinitializes the row window unless an
                        // insertion at the end (currentInsertRow -1) is pending.
                        if (updatedRow == 0) {
                            if (this.currentInsertRow != -1) {
                                initializeRowNumbers();
                            }
                        } else if (updatedRow > this.endRow && this.endRow - this.startRow < getRowPageSize() - 1) {
                            this.endRow = this.rowCount - 1;
                        }
                        return;
                    // Clamps the window after rows are added or removed. With page size 10,
                    // startRow 20, endRow 24 and a new count of 22, the second branch gives
                    // startRow 12 and endRow 21. During Excel export the window is left as it is.
                    case TableModelEvent.INSERT:
                    case TableModelEvent.DELETE:
                        this.rowCount = this.dataModel.getRowCount();
                        int visibleRows = getRowPageSize();
                        if (visibleRows == -1) {
                            if (this.rowCount > 0) {
                                this.endRow = this.rowCount - 1;
                                return;
                            }
                            return;
                        }
                        if (visibleRows < 1) {
                            visibleRows = 1;
                        }
                        if (isExportToExcel()) {
                            return;
                        }
                        if (visibleRows > this.rowCount && this.rowCount > -1) {
                            this.endRow = this.rowCount - 1;
                            return;
                        } else if (this.endRow >= this.rowCount && this.rowCount > -1) {
                            this.startRow = this.rowCount - visibleRows;
                            this.endRow = this.rowCount - 1;
                            return;
                        } else if (this.startRow + visibleRows - 1 >= this.rowCount) {
                            this.endRow = this.rowCount - 1;
                            return;
                        } else {
                            this.endRow = (this.startRow + visibleRows) - 1;
                            return;
                        }
                    // Handled only when columns are created automatically. After the move, each
                    // column in the moved span takes its 0-based position as its model index; a
                    // move from 4 to 1 sets model indexes 1 through 4 on positions 1 through 4.
                    // Equal positions change nothing further.
                    case SwingTableModelEvent.COLUMN_MOVED:
                        if (!(e instanceof SwingTableModelEvent) || !getAutoCreateColumnsFromModel()) {
                            return;
                        }
                        int oldColumn = ((SwingTableModelEvent) e).getColumn();
                        int newColumn = ((SwingTableModelEvent) e).getNewColumn();
                        TableColumnModel cm = getColumnModel();
                        cm.moveColumn(oldColumn, newColumn);
                        if (oldColumn > newColumn) {
                            for (int i = oldColumn; i >= newColumn; i--) {
                                cm.getColumn(i).setModelIndex(i);
                            }
                            return;
                        } else if (oldColumn >= newColumn) {
                            return;
                        } else {
                            for (int i = newColumn; i >= oldColumn; i--) {
                                cm.getColumn(i).setModelIndex(i);
                            }
                            return;
                        }
                    case SwingTableModelEvent.COLUMN_RENAMED:
                        if (!(e instanceof SwingTableModelEvent)) {
                            return;
                        }
                        SwingTableModelEvent stme = (SwingTableModelEvent) e;
                        int columnIndex = stme.getColumn();
                        String oldName = stme.getOldColumnName();
                        String newName = stme.getNewColumnName();
                        TableColumnModel renameModel = getColumnModel();
                        int count = renameModel.getColumnCount();
                        // With neither name given, the headers of columns bound to that model
                        // column are reloaded from the model.
                        if (oldName == null && newName == null) {
                            for (int i = 0; i < count; i++) {
                                TableColumn column = renameModel.getColumn(i);
                                if (column.getModelIndex() == columnIndex) {
                                    column.setHeaderValue(getModel().getColumnName(columnIndex));
                                }
                            }
                            return;
                        }
                        for (int i = 0; i < count; i++) {
                            TableColumn column = renameModel.getColumn(i);
                            if (column.getModelIndex() == columnIndex && column.getHeaderValue() == oldName) {
                                column.setHeaderValue(newName);
                            }
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }

    // A cell is editable only in a real column when editing is enabled, the model and the
    // controller both allow the cell's column, and either the row is the current update or insert
    // row or, in multi-row mode, the edit-row actions include a commit action. Column 0 is never
    // modifiable.
    private boolean isCellModifiable(int rowNumber, int columnNumber) {
        if (columnNumber != 0) {
            HttpEditController controller = getEditController();
            if (controller != null && controller.isEditEnabled() && this.dataModel.isCellEditable(rowNumber - 1, columnNumber - 1)) {
                String name = TableViewUtil.getColumnName(this.dataModel, columnNumber - 1);
                if (controller.isEditableColumn(name)) {
                    if (rowNumber == this.currentUpdateRow || rowNumber == this.currentInsertRow) {
                        return true;
                    }
                    if (!controller.isSingleRowEditingEnabled()) {
                        ActionList actions = getEditRowActions();
                        if (actions != null && !actions.isEmpty() && (actions.contains("COMMIT_DELETE_ACTION") || actions.contains("COMMIT_ACTION"))) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    // Visible only when actions are shown and the controller enables editing and the edit column.
    // In single-row mode the row's edit-column actions must be non-empty; for the header row,
    // currentRow is moved to the first visible row during the lookup. In multi-row mode currentRow
    // is EDITROW during the lookup and the edit-row actions must include a delete action.
    // currentRow is restored in both cases.
    @SASScope
    protected boolean isEditColumnVisible() {
        boolean visible = false;
        if (isAllActionsVisible() && getEditController().isEditColumnVisible()) {
            HttpEditController ec = getEditController();
            if (ec.isEditEnabled()) {
                if (ec.isSingleRowEditingEnabled()) {
                    int row = getCurrentRow();
                    boolean headerRow = false;
                    if (row == 0) {
                        row = getStartRow() + 1;
                        headerRow = true;
                        setCurrentRow(row);
                    }
                    ActionList actions = getEditColumnActions(row);
                    if (headerRow) {
                        setCurrentRow(0);
                    }
                    if (actions != null && !actions.isEmpty()) {
                        visible = true;
                    }
                } else {
                    int temp = getCurrentRow();
                    setCurrentRow(EDITROW);
                    ActionList actions = getEditRowActions();
                    if (actions != null && !actions.isEmpty() && (actions.contains("COMMIT_DELETE_ACTION") || actions.contains("DELETE_ACTION"))) {
                        visible = true;
                    }
                    setCurrentRow(temp);
                }
            }
        }
        return visible;
    }

    // Requires visible actions, the edit row turned on in the controller, editing enabled and a
    // non-empty edit-row action list.
    @SASScope
    protected boolean isEditRowVisible() {
        boolean visible = false;
        if (isAllActionsVisible() && getEditController().isEditRowVisible() && getEditController().isEditEnabled()) {
            ActionList actions = getEditRowActions();
            if (actions != null && !actions.isEmpty()) {
                visible = true;
            }
        }
        return visible;
    }

    // The support predicates describe the row in currentRow, together with the edit state, for
    // action lookups made while that row is drawn. An update needs editing enabled, an updatable
    // model, single-row editing, and a visible row that is not already being edited and is not the
    // end extension row.
    public boolean isUpdateSupported() {
        boolean update = false;
        if (getEditController().isEditEnabled() && (((this.dataModel instanceof UpdateRowInterface) && ((UpdateRowInterface) this.dataModel).isRowUpdateAllowed()) || (this.dataModel instanceof DefaultTableModel))
                && getEditController().isSingleRowEditingEnabled() && this.currentRow <= this.endRow + 1 && this.currentRow != this.currentUpdateRow && this.currentRow != this.currentInsertRow) {
            if (this.currentInsertRow == -1 && this.currentRow == this.rowCount) {
                update = false;
            } else {
                update = true;
            }
        }
        return update;
    }

    // The insert mode is a bit mask. In single-row editing, INSERT allows inserting at an ordinary
    // visible row; in either mode, EXTEND allows appending from EDITROW. A mode holding only
    // EXTEND gives false on data rows and true at EDITROW.
    public boolean isInsertSupported() {
        boolean insert = false;
        if (getEditController().isEditEnabled() && (((this.dataModel instanceof InsertRowInterface) && ((InsertRowInterface) this.dataModel).isRowInsertionAllowed()) || (this.dataModel instanceof DefaultTableModel))) {
            boolean isExtendOnly = false;
            // isExtendOnly is set when an InsertRowInterface model does not allow row insertion,
            // so such a model may only be extended at the end.
            if (this.dataModel instanceof InsertRowInterface) {
                isExtendOnly = !((InsertRowInterface) this.dataModel).isRowInsertionAllowed();
            }
            HttpEditController controller = getEditController();
            int mode = controller.getInsertMode();
            int insertMode = HttpEditController.INSERT & mode;
            int extendMode = HttpEditController.EXTEND & mode;
            if (controller.isSingleRowEditingEnabled()) {
                if (insertMode == HttpEditController.INSERT && !isExtendOnly && this.currentRow != this.currentUpdateRow && this.currentRow != this.currentInsertRow && this.currentRow != EDITROW && this.currentRow <= this.endRow + 1) {
                    if (this.currentInsertRow == -1 && this.currentRow == this.rowCount) {
                        insert = false;
                    } else {
                        insert = true;
                    }
                } else if (extendMode == HttpEditController.EXTEND && this.currentRow == EDITROW) {
                    insert = true;
                }
            } else if (extendMode == HttpEditController.EXTEND && this.currentRow == EDITROW) {
                insert = true;
            }
        }
        return insert;
    }

    // In single-row mode a delete excludes the rows being edited; in multi-row mode any visible
    // row may be deleted. In both modes the end extension row cannot be deleted.
    public boolean isDeleteSupported() {
        boolean delete = false;
        if (getEditController().isEditEnabled() && (((this.dataModel instanceof DeleteRowInterface) && ((DeleteRowInterface) this.dataModel).isRowDeletionAllowed()) || (this.dataModel instanceof DefaultTableModel))) {
            if (getEditController().isSingleRowEditingEnabled()) {
                if (this.currentRow <= this.endRow + 1 && this.currentRow != this.currentUpdateRow && this.currentRow != this.currentInsertRow) {
                    if (this.currentInsertRow == -1 && this.currentRow == this.rowCount) {
                        delete = false;
                    } else {
                        delete = true;
                    }
                }
            } else if (this.currentRow <= this.endRow + 1) {
                if (this.currentInsertRow == -1 && this.currentRow == this.rowCount) {
                    delete = false;
                } else {
                    delete = true;
                }
            }
        }
        return delete;
    }

    // In single-row mode commit and cancel are offered on the row being updated or inserted and on
    // the end extension row; in multi-row mode they are offered only at EDITROW. Both require an
    // updatable model.
    public boolean isCommitSupported() {
        boolean commit = false;
        if (getEditController().isEditEnabled() && (((this.dataModel instanceof UpdateRowInterface) && ((UpdateRowInterface) this.dataModel).isRowUpdateAllowed()) || (this.dataModel instanceof DefaultTableModel))) {
            if (getEditController().isSingleRowEditingEnabled()) {
                if (this.currentRow == this.currentUpdateRow || this.currentRow == this.currentInsertRow) {
                    commit = true;
                } else if (this.currentInsertRow == -1 && this.currentRow == this.rowCount) {
                    commit = true;
                }
            } else if (this.currentRow == EDITROW) {
                commit = true;
            }
        }
        return commit;
    }

    public boolean isCancelSupported() {
        boolean cancel = false;
        if (getEditController().isEditEnabled() && (((this.dataModel instanceof UpdateRowInterface) && ((UpdateRowInterface) this.dataModel).isRowUpdateAllowed()) || (this.dataModel instanceof DefaultTableModel))) {
            if (getEditController().isSingleRowEditingEnabled()) {
                if (this.currentRow == this.currentUpdateRow || this.currentRow == this.currentInsertRow) {
                    cancel = true;
                } else if (this.currentInsertRow == -1 && this.currentRow == this.rowCount) {
                    cancel = true;
                }
            } else if (this.currentRow == EDITROW) {
                cancel = true;
            }
        }
        return cancel;
    }

    // Always true, passed to the edit filters as autoCommit; isPromptOnDelete below always returns
    // false and is passed as promptOnDelete.
    @SASScope({"ALL"})
    @SubjectToChange
    public boolean isAutoCommit() {
        return true;
    }

    @SASScope({"ALL"})
    @SubjectToChange
    public boolean isPromptOnDelete() {
        return false;
    }

    // In single-row mode (row not EDITROW), pending cell edits are committed, or else a pending
    // insertion on another row, and then the row is deleted. In multi-row mode with EDITROW or -1,
    // every selected row in rowsToDelete is deleted. The edit state is cleared in all cases.
    public void delete(int row) {
        if (getEditController().isSingleRowEditingEnabled() && row != EDITROW) {
            if (this.uncommittedValues != null) {
                commit();
            } else if ((this.currentInsertRow > 0 || this.currentInsertRow == -1) && row != this.currentInsertRow && (this.dataModel instanceof InsertRowInterface)) {
                ((InsertRowInterface) this.dataModel).commitUncommittedRow();
            }
            doDelete(row);
        } else if (!getEditController().isSingleRowEditingEnabled() && (row == EDITROW || row == -1)) {
            if (this.rowsToDelete != null) {
                Object[] rowsToDeleteArray = this.rowsToDelete.keySet().toArray();
                // Keys are deleted in descending row order so that earlier deletions do not
                // shift later row numbers: shorter keys (smaller rows) first, so "..._9" sorts
                // before "..._10".
                Arrays.sort(rowsToDeleteArray, Comparator.comparingInt((Object key) -> key.toString().length()).thenComparing(Object::toString));
                for (int i = rowsToDeleteArray.length - 1; i >= 0; i--) {
                    String name = (String) rowsToDeleteArray[i];
                    if (name.startsWith(getId())) {
                        StringTokenizer cell = new StringTokenizer(name.substring(getId().length()), "_");
                        String selectionString = cell.nextToken();
                        try {
                            // A malformed key or number is logged and skipped, and the other
                            // deletions go on.
                            if (selectionString.equals("SELECTION")) {
                                String value = (String) this.rowsToDelete.get(name);
                                if (value != null) {
                                    String rowNumberString = cell.nextToken();
                                    Integer rowValue = Integer.valueOf(rowNumberString);
                                    doDelete(rowValue.intValue());
                                }
                            }
                        } catch (Exception e) {
                            this.log.error(e.getMessage(), e);
                        }
                    }
                }
            }
        }
        this.currentUpdateRow = -99;
        this.currentInsertRow = -99;
    }

    // Takes a 1-based row. A DefaultTableModel treats -1 as its last row, where insert(-1)
    // appended the new row; models of other types are left unchanged.
    private void doDelete(int row) {
        if (this.dataModel instanceof DeleteRowInterface) {
            ((DeleteRowInterface) this.dataModel).deleteRow(row - 1);
        } else if (this.dataModel instanceof DefaultTableModel) {
            if (row == -1) {
                ((DefaultTableModel) this.dataModel).removeRow(this.rowCount - 1);
            } else {
                ((DefaultTableModel) this.dataModel).removeRow(row - 1);
            }
        }
    }

    // Commits pending work, then opens a new row at row, or at the end for -1. An
    // InsertRowInterface model keeps the row uncommitted, and currentInsertRow becomes its 1-based
    // position. A DefaultTableModel gets a real row of default values at once, and
    // currentInsertRow is row as given.
    public void insert(int row) {
        if (this.uncommittedValues != null) {
            commit();
        } else if ((this.currentInsertRow > 0 || this.currentInsertRow == -1) && (this.dataModel instanceof InsertRowInterface)) {
            ((InsertRowInterface) this.dataModel).commitUncommittedRow();
        }
        if ((this.dataModel instanceof InsertRowInterface) && ((InsertRowInterface) this.dataModel).isRowInsertionAllowed()) {
            if (row == -1) {
                ((InsertRowInterface) this.dataModel).insertUncommittedRow(-1);
                this.currentInsertRow = row;
            } else {
                ((InsertRowInterface) this.dataModel).insertUncommittedRow(row - 1);
                this.currentInsertRow = ((InsertRowInterface) this.dataModel).getUncommittedRowNumber() + 1;
            }
        } else if (this.dataModel instanceof DefaultTableModel) {
            Object[] defaultValues = TableModelInsertRowSupport.getDefaultRowValues(this.dataModel);
            if (row == -1) {
                ((DefaultTableModel) this.dataModel).addRow(defaultValues);
            } else {
                ((DefaultTableModel) this.dataModel).insertRow(row - 1, defaultValues);
            }
            this.currentInsertRow = row;
        }
        this.currentUpdateRow = -99;
    }

    // Discards a pending insertion: the model cancels its uncommitted row, or the
    // DefaultTableModel row added by insert is removed. Values waiting in uncommittedValues are
    // not applied.
    public void cancel() {
        if (this.currentInsertRow > 0 || this.currentInsertRow == -1) {
            if ((this.dataModel instanceof InsertRowInterface) && ((InsertRowInterface) this.dataModel).isRowInsertionAllowed()) {
                ((InsertRowInterface) this.dataModel).cancelUncommittedRow();
            } else if (this.dataModel instanceof DefaultTableModel) {
                doDelete(this.currentInsertRow);
            }
        }
        this.currentUpdateRow = -99;
        this.currentInsertRow = -99;
    }

    // Applies each posted value whose key starts with this view's id. The two numbers after the id
    // are the 0-based model row and column, and transformCommitString converts the String before
    // setValueAt: with id T, key T_3_2 and value 7 set model cell (3, 2). A bad key or a failed
    // conversion is logged and that value skipped. Any pending uncommitted insert row is then
    // committed, and the edit state is cleared.
    public void commit() {
        if (this.uncommittedValues != null) {
            Iterator keys = this.uncommittedValues.keySet().iterator();
            while (keys.hasNext()) {
                String name = (String) keys.next();
                if (name.startsWith(getId())) {
                    StringTokenizer cell = new StringTokenizer(name.substring(getId().length()), "_");
                    String rowString = cell.nextToken();
                    String columnString = cell.nextToken();
                    String value = (String) this.uncommittedValues.get(name);
                    try {
                        Integer rowValue = Integer.valueOf(rowString);
                        Integer columnValue = Integer.valueOf(columnString);
                        int row = rowValue.intValue();
                        int col = columnValue.intValue();
                        Object transformedValue = transformCommitString(value, col, row);
                        this.dataModel.setValueAt(transformedValue, row, col);
                    } catch (Exception e) {
                        this.log.error(e.getMessage(), e);
                    }
                }
            }
            if ((this.dataModel instanceof InsertRowInterface) && (this.currentInsertRow > 0 || this.currentInsertRow == -1)) {
                ((InsertRowInterface) this.dataModel).commitUncommittedRow();
            }
        } else if ((this.dataModel instanceof InsertRowInterface) && (this.currentInsertRow > 0 || this.currentInsertRow == -1)) {
            ((InsertRowInterface) this.dataModel).commitUncommittedRow();
        }
        this.currentUpdateRow = -99;
        this.currentInsertRow = -99;
    }

    @SASScope
    public Object transformCommitString(String value, int col, int row) throws TransformException {
        // An editor with an output transform turns its own text into the cell's value.
        for (int i = 0; i < getColumnModel().getColumnCount(); i++) {
            TableCellEditor editor = getColumnModel().getColumn(i).getModelIndex() == col ? getCellEditor(row + 1, i + 1) : null;
            Object contentsEditor = editor == null ? null : editor.getTableCellContentsEditor();
            if ((contentsEditor instanceof BaseTransformation) && ((BaseTransformation) contentsEditor).getOutputTransform() != null) {
                return ((BaseTransformation) contentsEditor).getOutputTransform().transform(value);
            }
        }
        // Without an editor transform, a transform from String to the column's unformatted or
        // declared class is looked up. Locale-sensitive number and date transforms are rebuilt
        // with this view's locale, and the SQL date types are tested before the general date type.
        Class columnClass;
        if (getModel() instanceof FormattedInterface) {
            columnClass = ((FormattedInterface) getModel()).getUnformattedColumnClass(col);
        } else {
            columnClass = getModel().getColumnClass(col);
        }
        Object o = BaseTransforms.defaultInstance.lookupTransform(String.class, columnClass);
        if (o instanceof StringToDoubleTransform) {
            o = new StringToDoubleTransform(getLocale());
        } else if (o instanceof StringToFloatTransform) {
            o = new StringToFloatTransform(getLocale());
        } else if (o instanceof StringToSQLDateTransform) {
            o = new StringToSQLDateTransform(getLocale());
        } else if (o instanceof StringToSQLTimeTransform) {
            o = new StringToSQLTimeTransform(getLocale());
        } else if (o instanceof StringToSQLTimestampTransform) {
            o = new StringToSQLTimestampTransform(getLocale());
        } else if (o instanceof StringToDateTransform) {
            o = new StringToDateTransform(getLocale());
        }
        Object transformedValue = null;
        if (o != null) {
            transformedValue = ((TransformInterface) o).transform(value);
        } else {
            // Failing that, a constructor taking one String is tried, so a class such as Integer
            // builds its value from the text; if no such constructor exists or it throws, the raw
            // String is stored.
            try {
                Constructor constructor = columnClass.getConstructor(String.class);
                transformedValue = constructor.newInstance(value);
            } catch (Exception e) {
                transformedValue = value;
            }
        }
        return transformedValue;
    }

    // Commits pending work, unless the pending insertion is this same row, then marks row for
    // update and clears any insertion marker.
    public void update(int row) {
        if (this.uncommittedValues != null) {
            commit();
        } else if ((this.currentInsertRow > 0 || this.currentInsertRow == -1) && row != this.currentInsertRow && (this.dataModel instanceof InsertRowInterface)) {
            ((InsertRowInterface) this.dataModel).commitUncommittedRow();
        }
        this.currentUpdateRow = row;
        this.currentInsertRow = -99;
    }

    public void setUncommittedValues(Map uncommittedValues) {
        this.uncommittedValues = uncommittedValues;
    }

    public Map getUncommittedValues() {
        return this.uncommittedValues;
    }

    public void setRowsToDelete(Map rowsToDelete) {
        this.rowsToDelete = rowsToDelete;
    }

    public Map getRowsToDelete() {
        return this.rowsToDelete;
    }

    // Translates 0-based model column indexes into names and asks a SortableInterface model to
    // sort; sortDirections must be at least as long as sortColumns. A SortException becomes an
    // IllegalStateException, and models of other types are not sorted.
    @SASScope
    public void setSortedColumns(List sortColumns, List sortDirections) {
        TableModel model = getModel();
        if (model != null && (model instanceof SortableInterface)) {
            String[] columnNames = new String[sortColumns.size()];
            int[] dirs = new int[sortDirections.size()];
            for (int i = 0; i < sortColumns.size(); i++) {
                int index = ((Integer) sortColumns.get(i)).intValue();
                columnNames[i] = model.getColumnName(index);
                dirs[i] = ((Integer) sortDirections.get(i)).intValue();
            }
            try {
                ((SortableInterface) model).sort(columnNames, dirs);
            } catch (SortException se) {
                throw new IllegalStateException(se.getMessage());
            }
        }
    }

    public TableColumn getColumn(Object identifier) {
        TableColumnModel cm = getColumnModel();
        int columnIndex = cm.getColumnIndex(identifier);
        return cm.getColumn(columnIndex);
    }

    // Needs a data model, or IllegalStateException is thrown; a column without header text takes
    // the model's column name.
    public void addColumn(TableColumn column) {
        if (this.dataModel == null) {
            throw new IllegalStateException(RB.getStringResource(RB_KEY, "nullDataModelWhileAddingColumn.txt", getLocale()));
        }
        if (column.getHeaderValue() == null) {
            int modelColumn = column.getModelIndex();
            if (modelColumn != -1) {
                column.setHeaderValue(this.dataModel.getColumnName(modelColumn));
            }
        }
        getColumnModel().addColumn(column);
    }

    public void removeColumn(TableColumn column) {
        getColumnModel().removeColumn(column);
    }

    // Converts 1-based positions to the 0-based positions of the column model.
    @Override
    public void moveColumn(int column, int targetColumn) {
        getColumnModel().moveColumn(column - 1, targetColumn - 1);
    }

    // Adding or removing a column recomputes the column window; columnMoved shifts renderer and
    // editor map keys from the 1-based old position to the new one.
    public void columnAdded(TableColumnModelEvent event) {
        initializeColumnNumbers();
    }

    public void columnRemoved(TableColumnModelEvent event) {
        initializeColumnNumbers();
    }

    public void columnMoved(TableColumnModelEvent event) {
        TableViewUtil.updateValuesOnMap(this.cellRenderers, TableViewUtil.COLUMN_MOVED, event.getFromIndex() + 1, event.getToIndex() + 1);
        TableViewUtil.updateValuesOnMap(this.cellEditors, TableViewUtil.COLUMN_MOVED, event.getFromIndex() + 1, event.getToIndex() + 1);
    }

    public TableColumn getRowSelectionColumn() {
        if (this.rowSelectionColumn == null) {
            this.rowSelectionColumn = getDefaultRowSelectionColumn();
        }
        return this.rowSelectionColumn;
    }

    public void setRowSelectionColumn(TableColumn column) {
        this.rowSelectionColumn = column;
    }

    @SASScope
    public int getRowSelectionMode() {
        return this.rowSelectionMode;
    }

    // Accepts only 31, 32 and the default 99; any other value throws IllegalArgumentException.
    @SASScope
    public void setRowSelectionMode(int mode) {
        switch (mode) {
            case 31:
            case 32:
            case 99:
                this.rowSelectionMode = mode;
                return;
            default:
                throw new IllegalArgumentException(RB.getStringResource(RB_KEY, "invalidRowSelectionMode.txt", getLocale()));
        }
    }

    public TableColumn getEditColumn() {
        if (this.editColumn == null) {
            this.editColumn = getDefaultEditColumn();
        }
        return this.editColumn;
    }

    public void setEditColumn(TableColumn column) {
        this.editColumn = column;
    }

    // Acts only for TableView instances: fills the style from the style map for styleKey when the
    // renderer has none, and applies the style class prefix to cells and row renderers.
    @SASScope
    protected void setStyleOnRenderer(Object renderer, String styleKey, String prefix) {
        if (this instanceof TableView) {
            if ((renderer instanceof StyleInterface) && ((StyleInterface) renderer).getStyleInfo() == null) {
                StyleInfo si = (StyleInfo) getStyleMap().get(styleKey);
                if (si != null) {
                    ((StyleInterface) renderer).setStyleInfo(si);
                }
            }
            if (prefix != null) {
                if (renderer instanceof BaseTableCell) {
                    ((BaseTableCell) renderer).setStyleClassPrefix(prefix);
                } else if (renderer instanceof DefaultTableRowRenderer) {
                    ((DefaultTableRowRenderer) renderer).setStyleClassPrefix(prefix);
                }
            }
        }
    }

    // These overloads apply the view's style and locale to a renderer and return true when its
    // StyleInfo was null before, in which case the caller must call resetStyleOnRenderer after
    // rendering.
    private boolean initStyleOnRenderer(TableRowRenderer renderer, String styleKey) {
        boolean reset = initStyleOnObject(renderer, styleKey);
        renderer.setLocale(getLocale());
        return reset;
    }

    private boolean initStyleOnRenderer(TableCellRenderer renderer, String styleKey) {
        if (renderer instanceof ConditionTableCellRenderer) {
            ConditionTableCellRenderer ctcr = (ConditionTableCellRenderer) renderer;
            // A condition renderer whose deepest backup exists only for style is left untouched,
            // including its locale, and needs no reset.
            if (ctcr.isDeepestBackupJustForStyle()) {
                return false;
            }
        }
        boolean reset = initStyleOnObject(renderer, styleKey);
        renderer.setLocale(getLocale());
        return reset;
    }

    private boolean initStyleOnRenderer(TableCellEditor renderer, String styleKey) {
        boolean reset = initStyleOnObject(renderer, styleKey);
        renderer.setLocale(getLocale());
        return reset;
    }

    private boolean initStyleOnObject(Object renderer, String styleKey) {
        boolean reset = false;
        if ((renderer instanceof StyleInterface) && ((StyleInterface) renderer).getStyleInfo() == null) {
            reset = true;
        }
        setStyleOnRenderer(renderer, styleKey, getStyleClassPrefix());
        return reset;
    }

    // Turns currentColumn into a 0-based position minus the iterator's held counts, and currentRow
    // into a 0-based row, or -1 when column headers are locked, then lets removeLastBorder decide.
    // Callers restore the result when it is not MISSING_STYLEINFO.
    private StyleInfo removeLastBorder(TableCellRenderer renderer) {
        int row = this.currentRow - 1;
        if (isLockColumnHeaders()) {
            row = -1;
        }
        int col = (this.currentColumn - 1) - this.columnIterator.heldLeft - this.columnIterator.heldRight;
        return removeLastBorder(renderer, col, row, MISSING_STYLEINFO);
    }

    // Clears the StyleInfo that initStyleOnObject filled in, only for TableView instances.
    @SASScope
    protected void resetStyleOnRenderer(Object renderer) {
        if ((this instanceof TableView) && (renderer instanceof StyleInterface)) {
            ((StyleInterface) renderer).setStyleInfo(null);
        }
    }

    // Passes the locale on to every collaborator; the lazy getters create any that are missing.
    @Override
    public void setLocale(Locale loc) {
        super.setLocale(loc);
        getColumnModel().setLocale(loc);
        getRowModel().setLocale(loc);
        getColumnHeader().setLocale(loc);
        getRowHeader().setLocale(loc);
        getDefaultColumnHeaderRowRenderer().setLocale(loc);
        getDefaultRowRenderer().setLocale(loc);
        getDefaultRenderer().setLocale(loc);
        getDefaultEditor().setLocale(loc);
    }

    // When the row count is not accurate, a TrueRowCountCalculatedInterface model first computes
    // its true count; a rowCount of -1 skips the jump.
    @Override
    public void lastRow() {
        if (!isLastRowSupported()) {
            throw new UnsupportedOperationException(RB.getStringResource(RB_KEY, "operationNotSupported.txt", getLocale()) + " lastRow()");
        }
        if (this.rowCount != -1) {
            if (!isAccurateRowCountAvailable() && (this.dataModel instanceof TrueRowCountCalculatedInterface)) {
                ((TrueRowCountCalculatedInterface) this.dataModel).setTrueRowCountCalculated(true);
                this.rowCount = getRowCount();
            }
            super.lastRow();
        }
    }

    // Makes the 1-based row the first visible row. Rows below 1 become 1. A row past rowCount is
    // clamped when the count is accurate; otherwise the model is probed at that row, and if the
    // probe throws, the true count is computed or rowCount used. With 50 rows and page size 20,
    // gotoRow(45) gives startRow 44 and endRow 49.
    @Override
    public void gotoRow(int row) {
        if (!isGotoRowSupported()) {
            throw new UnsupportedOperationException(RB.getStringResource(RB_KEY, "operationNotSupported.txt", getLocale()) + " gotoRow()");
        }
        if (row <= 0) {
            row = 1;
        } else if (row > this.rowCount) {
            if (isAccurateRowCountAvailable()) {
                row = this.rowCount;
            } else {
                try {
                    this.dataModel.getValueAt(row - 1, 0);
                } catch (Exception e) {
                    if (this.dataModel instanceof TrueRowCountCalculatedInterface) {
                        ((TrueRowCountCalculatedInterface) this.dataModel).setTrueRowCountCalculated(true);
                        row = getRowCount();
                    } else {
                        row = this.rowCount;
                    }
                }
            }
        }
        this.startRow = row - 1;
        if (this.startRow + this.rowPageSize > this.rowCount) {
            this.endRow = this.rowCount - 1;
        } else {
            this.endRow = (this.startRow + this.rowPageSize) - 1;
        }
    }

    // Decides numeric styling for a 0-based model column: right alignment when the model reports
    // alignments, otherwise a Number or Date column class. Negative columns, such as a column with
    // no model column, are not numeric.
    private boolean isNumericData(int column) {
        Class colClass;
        if (column < 0) {
            return false;
        }
        if (getModel() instanceof ColumnAlignmentInterface) {
            return ((ColumnAlignmentInterface) getModel()).getColumnAlignment(column) == SwingConstants.RIGHT;
        }
        if (getModel() instanceof FormattedInterface) {
            colClass = ((FormattedInterface) getModel()).getUnformattedColumnClass(column);
        } else {
            colClass = getModel().getColumnClass(column);
        }
        return Number.class.isAssignableFrom(colClass) || Date.class.isAssignableFrom(colClass);
    }

    public boolean isColumnMoveAllowed(int columnIndex, int newIndex) {
        return isColumnMoveAllowed(columnIndex - 1, newIndex - 1, getColumnHeader(), getColumnModel().getColumnCount());
    }

    // Both 0-based positions must lie between the leading and trailing held columns; 10 columns
    // with 2 leading and 1 trailing held allow positions 2 through 8.
    private static boolean isColumnMoveAllowed(int columnIndex, int newIndex, HoldInterface ch, int cc) {
        int leadingHeld = 0;
        int trailingHeld = 0;
        if (ch != null) {
            leadingHeld = ch.getHeldIndices(SwingConstants.LEADING).size();
            trailingHeld = ch.getHeldIndices(SwingConstants.TRAILING).size();
        }
        if (columnIndex < leadingHeld || columnIndex > (cc - 1) - trailingHeld || newIndex < leadingHeld || newIndex > (cc - 1) - trailingHeld) {
            return false;
        }
        return true;
    }

    // Column moves go to the model only when it implements MoveColumnInterface and the column
    // model maps position i to model column i for every column; any reordering or count mismatch
    // sends moves to this view.
    private boolean isMoveOnModel() {
        if (this.moveOnModel == null) {
            if (this.dataModel instanceof MoveColumnInterface) {
                TableColumnModel cm = getColumnModel();
                int columnModelCount = cm.getColumnCount();
                int dataModelCount = getModel().getColumnCount();
                if (columnModelCount == dataModelCount) {
                    for (int i = 0; i < columnModelCount; i++) {
                        if (cm.getColumn(i).getModelIndex() != i) {
                            this.moveOnModel = Boolean.FALSE;
                            break;
                        }
                    }
                    if (this.moveOnModel == null) {
                        this.moveOnModel = Boolean.TRUE;
                    }
                } else {
                    this.moveOnModel = Boolean.FALSE;
                }
            } else {
                this.moveOnModel = Boolean.FALSE;
            }
        }
        return this.moveOnModel.booleanValue();
    }

    // Each filter type keeps one reused filter instance; any other type gives null.
    private TableViewActionSupportFilter getFilter(int type) {
        if (type == COLUMN_HEADER_FILTER_TYPE) {
            this.columnHeaderFilter = getFilter(this.columnHeaderFilter, "COLUMN_HEADER_AREA");
            return this.columnHeaderFilter;
        } else if (type == EDIT_COLUMN_FILTER_TYPE) {
            this.editColumnFilter = getFilter(this.editColumnFilter, "EDIT_COLUMN_AREA");
            return this.editColumnFilter;
        } else if (type == EDIT_ROW_FILTER_TYPE) {
            this.editRowFilter = getFilter(this.editRowFilter, "EDIT_ROW_AREA");
            return this.editRowFilter;
        } else if (type == DATA_CELL_FILTER_TYPE) {
            this.dataCellFilter = getFilter(this.dataCellFilter, "DATA_CELL_AREA");
            return this.dataCellFilter;
        } else {
            return null;
        }
    }

    // A new filter starts with pooling on and the viewer's hidden actions; the editEnabled
    // attribute is refreshed on every call, and a failure to set it is ignored.
    private TableViewActionSupportFilter getFilter(TableViewActionSupportFilter filter, String area) {
        if (filter == null) {
            filter = new TableViewActionSupportFilter(getActionSupportType(), area, this);
            filter.setHiddenActionsMap(getViewerSupport().getHiddenActionsMap());
            filter.setPoolingOn(true);
            filter.setSwing(false);
        }
        try {
            filter.setAttribute("editEnabled", getEditController().isEditEnabled() ? Boolean.TRUE : Boolean.FALSE);
        } catch (AttributeSetException e) {
        }
        return filter;
    }

    private int getHeldCount() {
        return getColumnHeader().getHeldIndices(SwingConstants.LEFT).size() + getColumnHeader().getHeldIndices(SwingConstants.RIGHT).size();
    }

    // The number of columns left for scrolling on one page once the held columns are taken out.
    public int getColumnScrollSize() {
        return this.columnPageSize - getHeldCount();
    }

    // Builds the rules input for a row with one entry per model column, named by the
    // business-query adapter's NAME info (1-based column) when available, otherwise by the model's
    // column name; without a model it is empty.
    private DataVector getDataVector(int row) {
        TableModel tableModel = getModel();
        DataVector dataVector = new DataVector();
        if (tableModel == null) {
            return dataVector;
        }
        BusinessQueryToTableModelAdapter bqAdapter = null;
        if (tableModel instanceof BusinessQueryToTableModelAdapter) {
            bqAdapter = (BusinessQueryToTableModelAdapter) tableModel;
        }
        int count = tableModel.getColumnCount();
        for (int i = 0; i < count; i++) {
            String name = tableModel.getColumnName(i);
            if (bqAdapter != null) {
                try {
                    name = (String) bqAdapter.getColumnInfo(i + 1, "NAME");
                } catch (TableException e) {
                    this.log.error(e.getMessage(), e);
                }
            }
            RulesUtil.setValueOnDataVector(dataVector, name, tableModel, row, i, getLocale());
        }
        return dataVector;
    }

    /**
     * Walks the visible 1-based column positions: the left held columns, then the
     * scrolled range, then the right held columns; returns -1 when done.
     */
    @SASScope
    private class ColumnIterator {
        int heldLeft = 0;
        int heldRight = 0;
        int state = 0;
        int curIndex = 0;
        int colIndex = 0;
        int scrollSize = 0;

        public ColumnIterator() {
        }

        /**
         * Must run before each pass, because next steps through a state machine; held counts and
         * the scrolled range are read from the view at this point.
         */
        void init() {
            this.state = 0;
            this.scrollSize = BaseTableView.this.endColumn - BaseTableView.this.startColumn + 1;
            this.heldLeft = BaseTableView.this.getColumnHeader().getHeldIndices(SwingConstants.LEADING).size();
            this.heldRight = BaseTableView.this.getColumnHeader().getHeldIndices(SwingConstants.TRAILING).size();
            this.curIndex = 0;
            this.colIndex = 0;
        }

        /**
         * With 2 leading held columns, startColumn 3, endColumn 5, and 10 columns of which 1 is
         * trailing held, successive calls give 1, 2, then 6, 7, 8, then 10, then -1; the scrolled
         * part starts after the leading held columns, offset by startColumn.
         */
        int next() {
            if (this.state == 0) {
                if (this.curIndex++ < this.heldLeft) {
                    return this.curIndex;
                }
                this.state = 1;
                this.curIndex = 0;
                this.colIndex = this.heldLeft + BaseTableView.this.startColumn + 1;
            }
            if (this.state == 1) {
                if (this.curIndex++ < this.scrollSize) {
                    return this.colIndex++;
                }
                this.state = 2;
                this.curIndex = 0;
                this.colIndex = (BaseTableView.this.getColumnModel().getColumnCount() - this.heldRight) + 1;
            }
            if (this.state == 2) {
                if (this.curIndex++ < this.heldRight) {
                    return this.colIndex++;
                }
                this.state = 3;
                this.curIndex = 0;
            }
            return -1;
        }
    }

    public boolean isCellIdsGenerated() {
        return this.cellIdsGenerated;
    }

    public void setCellIdsGenerated(boolean cellIdsGenerated) {
        this.cellIdsGenerated = cellIdsGenerated;
    }

    // Returns the model's sort direction for a sorted column, matched by column name, or 2 when
    // the column is not sorted or no sort is known.
    private int getSortStatus(int columnModelIndex) {
        if (this.sortedColumns != null && this.sortedColumns.length >= 1) {
            String columnName = TableViewUtil.getColumnName(this.dataModel, columnModelIndex);
            for (int i = 0; i < this.sortedColumns.length; i++) {
                if (this.sortedColumns[i].equals(columnName)) {
                    return this.sortDirections[i];
                }
            }
            return 2;
        }
        return 2;
    }

    // Every id builder starts from the shared buffer with getId() and appends fixed markers: _c_rh
    // for the corner, _c_ec for the edit column header, _c plus an index for headers, _rh for row
    // headers, _r and _c for data cells, and _ec, _er and _rs for the edit column, edit row and
    // row selection.
    private StringBuffer generateCornerHeaderId() {
        StringBuffer sb = getSmallBuffer().append(getId());
        sb.append("_c");
        sb.append("_rh");
        return sb;
    }

    private StringBuffer generateEditColumnHeaderId() {
        StringBuffer sb = getSmallBuffer().append(getId());
        sb.append("_c");
        sb.append("_ec");
        return sb;
    }

    private StringBuffer generateColumnHeaderId(int colNum) {
        StringBuffer sb = getSmallBuffer().append(getId());
        sb.append("_c");
        sb.append(ActionUtil.getStringFromIndex(colNum));
        return sb;
    }

    private StringBuffer generateRowHeaderId(int rowNum) {
        StringBuffer sb = getSmallBuffer().append(getId());
        sb.append("_rh");
        sb.append(ActionUtil.getStringFromIndex(rowNum));
        return sb;
    }

    private StringBuffer generateDataCellId(int rowNum, int colNum) {
        StringBuffer sb = getSmallBuffer().append(getId());
        sb.append("_r");
        sb.append(ActionUtil.getStringFromIndex(rowNum));
        sb.append("_c");
        sb.append(ActionUtil.getStringFromIndex(colNum));
        return sb;
    }

    // The getId()_row_column shape is the one commit parses from uncommittedValues keys.
    private StringBuffer generateEditCellId(int rowNum, int colNum) {
        StringBuffer sb = getSmallBuffer().append(getId());
        sb.append("_");
        sb.append(ActionUtil.getStringFromIndex(rowNum));
        sb.append("_");
        sb.append(ActionUtil.getStringFromIndex(colNum));
        return sb;
    }

    private StringBuffer generateEditColumnId(int rowNum) {
        StringBuffer sb = getSmallBuffer().append(getId());
        sb.append("_ec");
        sb.append(ActionUtil.getStringFromIndex(rowNum));
        return sb;
    }

    private StringBuffer generateEditRowId() {
        StringBuffer sb = getSmallBuffer().append(getId());
        sb.append("_er");
        return sb;
    }

    private StringBuffer generateRowSelectionId(int rowNum) {
        StringBuffer sb = getSmallBuffer().append(getId());
        sb.append("_rs");
        sb.append(ActionUtil.getStringFromIndex(rowNum));
        return sb;
    }

    // Clears and returns the single shared buffer; callers must call toString before the next
    // call.
    private StringBuffer getSmallBuffer() {
        if (this.smallTempBuffer == null) {
            this.smallTempBuffer = new StringBuffer(32);
        }
        this.smallTempBuffer.setLength(0);
        return this.smallTempBuffer;
    }

    // Returns the first column with an equal, non-null unique id; a null id never matches.
    private TableColumn getColumnForUniqueID(Collection columns, Object uniqueID) {
        Iterator columnsIterator = columns.iterator();
        while (columnsIterator.hasNext()) {
            TableColumn currentColumn = (TableColumn) columnsIterator.next();
            Object columnUniqueID = currentColumn.getUniqueModelIdentifier();
            if (columnUniqueID != null && uniqueID != null && columnUniqueID.equals(uniqueID)) {
                return currentColumn;
            }
        }
        return null;
    }

    // Before the superclass writes, either locks the column headers by adding the lock feature
    // once and setting the container's style class, or clears that class. For Excel export it also
    // works out which columns are exported as text and which are left unencoded.
    @Override
    public void write(PrintWriter out) throws IOException {
        if (isLockColumnHeaders() && isColumnHeaderVisible()) {
            if (this.lockColumnHeadersFeature == null) {
                this.lockColumnHeadersFeature = new TableViewLockColumnHeadersFeature();
                getFeatures().add(this.lockColumnHeadersFeature);
            }
            this.lockColumnHeadersFeature.setTable(this);
            if (this.styleInfo == null) {
                this.styleInfo = new StyleInfo();
            }
            this.styleInfo.setClassid("mainTableComponentContainer tableLockedHeaderDiv");
        } else if (this.styleInfo != null) {
            this.styleInfo.setClassid(null);
        }
        if (isExportToExcel()) {
            DataItem[] dataItems = com.ralnoro.servlet.commands.jdbc.export.Util.getDataItemsInTableModel(getModel());
            this.columnsToExportAsTextIfCustomFormatted = getColumnsToExportAsTextIfCustomFormatted(dataItems);
            TableColumnModel cModel = getColumnModel();
            if (cModel != null) {
                String[] columnUniqueModelIdentifiers = com.ralnoro.servlet.commands.jdbc.export.Util.getColumnUniqueModelIdentifiers(cModel.getColumns());
                this.columnsToNotEncode = com.ralnoro.servlet.commands.jdbc.export.Util.getColumnsToNotEncode(dataItems, columnUniqueModelIdentifiers);
            }
        }
        super.write(out);
    }

    // A missing or empty model writes the empty table and the features instead, handing back any
    // cached edit actions. Otherwise the sort state is captured, the rules are validated, and
    // currentRow is set to startRow so that the first increment in writeRows gives the first
    // visible 1-based row.
    @Override
    protected void writeContent(PrintWriter out) throws IOException {
        if (this.dataModel == null || getRowCount() == 0) {
            writeEmptyTable(out);
            writeFeatures(getRequest(), out);
            resetEditColumnActions();
            return;
        }
        if (this.dataModel instanceof SortableInterface) {
            this.sortedColumns = ((SortableInterface) this.dataModel).getSortedColumns();
            this.sortDirections = ((SortableInterface) this.dataModel).getSortedDirections();
        }
        if (getRulesContext() != null) {
            RulesUtil.validateRules(this);
        }
        this.currentRow = this.startRow;
        super.writeContent(out);
    }

    // True when the column's unique model id appears in columnsToExportAsTextIfCustomFormatted.
    public boolean isExportNumericCustomFormattedValuesAsText(int colModelIndex) {
        boolean exportNumericCustomFormattedValuesAsText = false;
        if (this.columnsToExportAsTextIfCustomFormatted != null) {
            String currentColumnUniqueModelIdentifier = getColumnUniqueModelId(colModelIndex);
            if (currentColumnUniqueModelIdentifier != null) {
                int i = 0;
                while (true) {
                    if (i >= this.columnsToExportAsTextIfCustomFormatted.length) {
                        break;
                    } else if (!currentColumnUniqueModelIdentifier.equals(this.columnsToExportAsTextIfCustomFormatted[i])) {
                        i++;
                    } else {
                        exportNumericCustomFormattedValuesAsText = true;
                        break;
                    }
                }
            }
        }
        return exportNumericCustomFormattedValuesAsText;
    }

    // Maps a 1-based model column index to its TableColumn's unique id as a String; 0, or a column
    // without an id, gives null.
    protected String getColumnUniqueModelId(int colModelIndex) {
        String currentColumnUniqueModelIdentifier = null;
        if (colModelIndex > 0) {
            TableColumnModel cModel = getColumnModel();
            TableColumn column = BaseTableViewHelper.getColumnForTableModelColumnIndex(cModel, colModelIndex);
            if (column != null) {
                Object uniqueModelIdentifier = column.getUniqueModelIdentifier();
                if (uniqueModelIdentifier != null) {
                    currentColumnUniqueModelIdentifier = uniqueModelIdentifier.toString();
                }
            }
        }
        return currentColumnUniqueModelIdentifier;
    }

    // Null when there are no data items; otherwise the export utility matches the columns' unique
    // ids against the data items.
    protected String[] getColumnsToExportAsTextIfCustomFormatted(DataItem[] dataItems) {
        String[] columnsToExportAsTextIfCustomFormatted = null;
        if (dataItems != null && dataItems.length > 0) {
            Enumeration<TableColumn> columns = null;
            TableColumnModel cModel = getColumnModel();
            if (cModel != null) {
                columns = cModel.getColumns();
            }
            columnsToExportAsTextIfCustomFormatted = com.ralnoro.servlet.commands.jdbc.export.Util.getColumnsToExportAsTextIfCustomFormatted(com.ralnoro.servlet.commands.jdbc.export.Util.getColumnUniqueModelIdentifiers(columns), dataItems);
        }
        return columnsToExportAsTextIfCustomFormatted;
    }

    // Lets renderers ask during writeCell whether the current value should be encoded; true
    // outside Excel export.
    @Override
    public boolean isCurrentValueToEncode() {
        return this.toEncode;
    }
}
