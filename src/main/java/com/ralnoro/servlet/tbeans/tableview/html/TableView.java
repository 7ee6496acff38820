package com.ralnoro.servlet.tbeans.tableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.html.TreeTableView;
import com.ralnoro.servlet.tbeans.tableview.BaseColumnHeader;
import com.ralnoro.servlet.tbeans.tableview.BaseRowHeader;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.DefaultTableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.DefaultTableRowModel;
import com.ralnoro.servlet.tbeans.tableview.HttpEditController;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellEditor;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.TableRowModel;
import com.ralnoro.servlet.tbeans.tableview.TableRowRenderer;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.util.MapWithDefaults;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * HTML table component that renders the data of a
 * <code>javax.swing.table.TableModel</code> in the browser.
 * <p>
 *
 * If no <code>TableColumnModel</code> is given at construction time a
 * default one is used and the <code>autoCreateColumnsFromModel</code> flag
 * is set; otherwise the flag is cleared.
 * <p>
 *
 * Rendering is delegated to cell, row and contents renderers; default
 * implementations are created on demand when none are set.
 */
public class TableView
	extends BaseTableView
	implements FormViewInterface, TableViewStyleKeysInterface
{
    static final long serialVersionUID = -6360150214086367475L;

    private Form formObject;
    private HashMap additionalParameters; 
    private boolean formEnabled;

    private TableCellRenderer defaultRenderer;
    private TableCellEditor defaultEditor;
    private TableRowRenderer defaultRowRenderer;
    private TableRowRenderer defaultColumnHeaderRowRenderer;
    private TableCellContentsRenderer defaultNoRowsRenderer;

    final static String RB_KEY = "TableView.";
    
    static {
        JavaScriptIncludeHandler.addAlias(TableView.class,"TABLEVIEW");
    }
    /**
     * Constructs a default <code>TableView</code> with no data model,
     * a default column model and a default row model.
     */
    public TableView() {
	this( null, null, null );
    }

    /**
     * Constructs a <code>TableView</code> using 
     * <code>TableModel</code>.
     * A default column model is created.
     *
     * @param dm the data model for the table
     */
    public TableView(TableModel dm) {
	this( dm, null, null );
    }

    /**
     * Constructs a <code>TableView</code> using 
     * <code>TableModel</code> and <code>TableColumnModel</code>.
     *
     * @param dm the data model for the table
     * @param cm the column model for the table
     */
    public TableView(TableModel dm, TableColumnModel cm) {
	this( dm, cm, null );
    }

    /**
     * Constructs a <code>TableView</code> using 
     * <code>TableModel</code>, <code>TableColumnModel</code> and 
     * <code>TableRowModel</code>.
     *
     * @param tm the data model for the table
     * @param cm the column model for the table
     * @param rm the row model for the table
     */
    public TableView(TableModel tm, TableColumnModel cm, TableRowModel rm) {

	// A caller-supplied column model turns off automatic column creation so the table does not
	// replace the caller's columns from the data model.
	if (cm == null) {
	    cm = getDefaultColumnModel();
	    setAutoCreateColumnsFromModel(true);
	} else {
	    setAutoCreateColumnsFromModel(false);
	}

	// The column and row models are set before the data model, so they are already in place when
	// setModel runs.
	setColumnModel(cm);

	if (rm == null) {
	    rm = getDefaultRowModel();
	}

	setRowModel(rm);
        setModel(tm);

	// New tables start with form output enabled; writeTableHeader and writeTableFooter only write
	// the form when all actions are also visible.
	setFormEnabled(true);

        // The shared default map must be filled before it is attached as the fallback for this
        // table's style map; the cast requires getStyleMap to return a MapWithDefaults.
        setupDefaultStyleMap();
        ((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);
    }

    /**
     * Constructs a <code>TableView</code> with the specified number 
     * of rows and columns.
     *
     * @param numRows    the number of rows the table holds
     * @param numColumns the number of columns the table holds
     */
    public TableView(int numRows, int numColumns) {
	this(new DefaultTableModel(numRows, numColumns));
    }

    /**
     * Constructs a <code>TableView</code> whose editable model is backed
     * by the given arrays.
     *
     * @param rowData    array of row data.
     * 
     * @param columnNames    array of column names.
     */
    public TableView(Object[][] rowData, final Object[] columnNames)
    {
	// The anonymous model reads the given arrays directly and does not copy them; cell edits write
	// back into rowData and fire a cell update event. Every cell reports itself as editable.
	this( new AbstractTableModel() {
		public String getColumnName(int column) { 
		    return columnNames[column].toString(); }
		public int getRowCount() { 
		    return rowData.length; }
		public int getColumnCount() { 
		    return columnNames.length; }
		public Object getValueAt(int row, int col) {
		    return rowData[row][col]; }
		public boolean isCellEditable(int row, int column) {
		    return true; }
		public void setValueAt(Object value, int row, int col) {
		    rowData[row][col] = value;
		    fireTableCellUpdated(row, col);
		}
	    } );
    }

    /**
     * Constructs a <code>TableView</code> whose editable model is backed
     * by the given vectors.
     *
     * @param rowData    vector of row data.
     *
     * @param columnNames    vector of column names.
     */
    public TableView(final Vector rowData, final Vector columnNames) {
	// Each element of rowData must itself be a Vector of column values, or the casts below throw
	// ClassCastException. Edits are written back into those inner vectors.
	this( new AbstractTableModel() {
		public String getColumnName(int column) { 
		    return columnNames.elementAt(column).toString(); }
		public int getRowCount() { 
		    return rowData.size(); }
		public int getColumnCount() { 
		    return columnNames.size(); }
		public Object getValueAt(int row, int column) {
		    return ((Vector)rowData.elementAt(row)).elementAt(column);
		}
		public boolean isCellEditable(int row, int column) {
		    return true; }
		public void setValueAt(Object value, int row, int column) {
		    ((Vector)rowData.elementAt(row)).setElementAt(value, column);
		    fireTableCellUpdated(row, column);
		}
	    } );
    }

    /**
     * Returns the default column model object.
     *
     * @return TableColumnModel - the default column model object
     */
    public TableColumnModel getDefaultColumnModel() {
	return new DefaultTableColumnModel();
    }

    /**
     * Returns the default row model object.
     *
     * @return TableRowModel - the default row model object
     */
    public TableRowModel getDefaultRowModel() {
	return new DefaultTableRowModel();
    }

    /**
     * Returns the default column header object.
     *
     * @return ColumnHeader - the default column header object.
     */
    public BaseColumnHeader getDefaultColumnHeader() {

	ColumnHeader columnHeader = new ColumnHeader( this, getColumnModel() );

	return columnHeader;
    }

    /**
     * Returns the default row header object.
     *
     * @return RowHeader - the default row header object.
     */
    public BaseRowHeader getDefaultRowHeader() {
	RowHeader rowHeader = new RowHeader( this );
	return rowHeader;
    }

    /**
     * Use the specified form object.
     *
     */
    public void setFormObject(Form form) {
	formObject = form;
    }

    /**
     * Returns the form that is associated with the table.
     *
     * @return Form
     */
    public Form getFormObject() {
	// The form is created lazily from the current request and response on first use and reused
	// after that; setFormObject with null makes the next call build a new one.
	if (formObject == null) {
	    formObject = getDefaultFormObject();
	}
	return formObject;
    }

    /**
     * Return default form that is associated with the table.
     *
     * @return Form
     */
    public Form getDefaultFormObject() {
	return BaseUtil.getDefaultFormObject(this,getRequest(),getResponse());
    }

    /**
     * @return HashMap
     */
    public HashMap getAdditionalParameters() {
	return additionalParameters;
    }
    
    /**
     * Method setAdditionalParameters
     *
     * @param map    
     */
    public void setAdditionalParameters(HashMap map) {
	additionalParameters = map;
    }
    
    /**
     * Method setAdditionalParameter
     *
     * @param name    
     * @param value    
     */
    public void setAdditionalParameter(String name, String value) {
	// The parameter map is created on first use; a later setAdditionalParameters call replaces it,
	// including any values already added.
	if (additionalParameters == null) {
	    additionalParameters = new HashMap();
	}
	additionalParameters.put(name, value);
    }
    
    public void setFormEnabled(boolean enable) {
	formEnabled = enable;
    }

    /**
     * Returns true if the table is using a form.
     *
     * @return boolean
     */
    public boolean isFormEnabled() {
	return formEnabled;
    }

    public TableCellRenderer getDefaultRenderer() {
        // The default renderers and editor are created lazily, once per table, and shared by every
        // cell that uses them until a setter replaces them; passing null makes the next get create
        // a new default.
        if (defaultRenderer == null) {
            defaultRenderer = new DefaultTableCellRenderer();
        }

	return defaultRenderer;
    }
    
    public void setDefaultRenderer(TableCellRenderer renderer) {
        defaultRenderer = renderer;
    }
    
    public TableCellEditor getDefaultEditor() {
        if (defaultEditor == null) {
            defaultEditor = new DefaultTableCellEditor();
        }

	return defaultEditor;
    }
    
    public void setDefaultEditor(TableCellEditor editor) {
        defaultEditor = editor;
    }
    
    public TableRowRenderer getDefaultColumnHeaderRowRenderer() {
        if (defaultColumnHeaderRowRenderer == null) {
            defaultColumnHeaderRowRenderer = new DefaultTableRowRenderer();
        }

	return defaultColumnHeaderRowRenderer;
    }
    
    public void setDefaultColumnHeaderRowRenderer(TableRowRenderer renderer) {
        defaultColumnHeaderRowRenderer = renderer;
    }

    public TableRowRenderer getDefaultRowRenderer() {
        if (defaultRowRenderer == null) {
            defaultRowRenderer = new DefaultTableRowRenderer();
        }

	return defaultRowRenderer;
    }
    
    public void setDefaultRowRenderer(TableRowRenderer renderer) {
        defaultRowRenderer = renderer;
    }

    public TableCellContentsRenderer getDefaultNoRowsRenderer() {
        if (defaultNoRowsRenderer == null) {
            defaultNoRowsRenderer = new CellContentsNoRowsRenderer();
        }

        return defaultNoRowsRenderer;
    }
    
    /**
     * Method writeTableHeader
     *
     *
     * @param out
     *
     * @throws IOException
     *
     */
    public void writeTableHeader(PrintWriter out) throws IOException {

	// The form header, the hidden navigation fields and the additional parameters are written only
	// when all actions are visible; the table header itself is always written.
	if (isAllActionsVisible()) {
	    if (isFormEnabled()) {
		Form form = getFormObject();
		HttpServletRequest request = getRequest();
		HttpServletResponse response = getResponse();
		form.setRequest(request);
		form.setResponse(response);
		form.setLocale(getLocale());
		form.writeHeader(out);
	    }
	    
	    // The hidden input is disabled, so it is not sent with the form.
	    if (getEditController().isEditEnabled()) {
		// Hidden, disabled text input written while editing is enabled.
		out.println("<input type=\"text\" style=\"visibility:hidden;position:absolute;\" disabled=\"disabled\" />");
	    }

	    HttpActionProvider ap = getActionProvider();

	    // The hidden field names carry the action provider's parameter prefix; with no provider
	    // none of these fields are written.
	    if (ap != null) {
		Hidden.writeElement( out, null,ap.getParameterPrefix()+"gotoRow", "", false);
		Hidden.writeElement( out, null,ap.getParameterPrefix()+"gotoColumn", "", false);
		if (getEditController().isEditEnabled()) {
		    Hidden.writeElement( out, null,ap.getParameterPrefix() + "changedCells", "", false);
		    // The selectedRows field is written only when editing is enabled and more than one row
		    // can be edited.
		    if (!getEditController().isSingleRowEditingEnabled()) {
			Hidden.writeElement( out, null,ap.getParameterPrefix() + "selectedRows", "", false);
		    }
		}
	    }
	    
	    BaseUtil.writeAdditionalParameters(getAdditionalParameters(), out);
	}
	
	HtmlTableViewUtil.writeTableHeader(this,out);
	
	// Percentage column widths are written only for a tree table that renders with divs and has a
	// width strictly between 0 and 100 percent.
	if (this instanceof TreeTableView) {
	    TreeTableView treetablebeanobj = (TreeTableView)this;
	    if ( treetablebeanobj.getTreeView().isRenderUsingDivs() ) {
		if ((getWidthPercentage() > 0) && (getWidthPercentage() < 100)) {
		    HtmlTableViewUtil.writeColumnsPercentageWidthForOptimizedTreeTableView(this,out);
		} 
	    } 
	}
	
	// When the column header is hidden the title is written here, because writeColumnHeader, which
	// would otherwise write it, is not used then.
	if (getTitleRenderer() != null && !isColumnHeaderVisible()) {
	    writeSpanAll(out, getTitleRenderer(), getTitle(),
			 "OLAPTABLEVIEW_TITLE_ROW_STYLE" );
	}
    }

    /**
     * Get the Column Span value for a ColSpanAll command, according to
     * what columns and rows (including the header or footer
     * columns) will be written.
     *
     * @return int
     */
    public int getColSpanAll() {
	// Worked example: columns 2 to 6 with one held index under key 2 and none under key 4 give 5 +
	// 1 = 6; with two multi-column rules this becomes 2*3 + (6 - 2) = 10, and a visible row header
	// makes it 11.
	int width = getEndColumn() - getStartColumn() + 1
	    + getColumnHeader().getHeldIndices(SwingConstants.LEFT).size()
	    + getColumnHeader().getHeldIndices(SwingConstants.RIGHT).size();
	// Each column with a multi-column rule takes three columns.
	if (getRulesContext() != null && getRulesContext().getRules().size() != 0) {
	    // Each multi-column rule replaces its single column with three, which is why count is
	    // subtracted from width before rulecols is added.
	    int count = getMultiColumnRuleCount();
	    if (count > 0) {
		// the number of columns used by the rules
		int rulecols = count*3;
		// the number of columns used by non rule columns
		int othercols = width - count;
		// the total horizontal table size
		width = rulecols + othercols;
	    }
	}
	// The edit column is counted only when actions are visible and editing is both enabled and
	// shown; all three must hold.
	if ( isAllActionsVisible() && getEditController().isEditColumnVisible() && getEditController().isEditEnabled() ) {
	    // add one column for TableView edit column
	    width++;
	}
	if ( isRowHeaderVisible() ) {
	    // add one column for row header
		width++;
	}
	return width;
    }

    /**
     * Writes the <CODE>&lt;thead&gt;</CODE> section holding the optional
     * title row and the column header.
     *
     * @param out the <CODE>PrintWriter</CODE> that is used 
     *		<CODE>render</CODE> was invoked
     *
     * @exception IOException
     */
    public void writeColumnHeader(PrintWriter out) throws IOException {
	out.println("<thead>");
	// The title row goes inside thead, ahead of the column header rows.
	if (getTitleRenderer() != null) {
	    writeSpanAll(out, getTitleRenderer(), getTitle(),
			 "OLAPTABLEVIEW_TITLE_ROW_STYLE" );
	}
        super.writeColumnHeader(out);
        out.println("</thead>");
    }

    /**
     * Writes the <CODE>&lt;tfoot&gt;</CODE> section holding the edit row
     * and the footer, when either is present.
     *
     * @exception IOException
     */
    public void writeTableTFoot(PrintWriter out)
        throws IOException {

	boolean isTFootWritten = false;

	if (isAllActionsVisible()) {

	    int savedCurrentRow = getCurrentRow();
	    // The current row is saved first and restored after the edit row is written, so the
	    // temporary value set here never leaks into later rendering; isEditRowVisible is read
	    // while that value is in effect.
	    setCurrentRow(EDITROW);
	    boolean editRowVisible = isEditRowVisible();

	    if (editRowVisible) {

		// if this TableView contains an edit column, don't
		// add 1 to the colSpan (the edit column will already
		// be included in startColumn and endColumn)
		int found = 0;
		TableColumnModel cModel = getColumnHeader().getColumnModel();
		for (int i = startColumn; i <= endColumn; i++) {
		    TableColumn column = cModel.getColumn(i);
		    Object identObject = column.getIdentifier();
		    if (identObject != null && identObject instanceof String) {
			String identString = (String)identObject;
			if (identString.equals("TABLEVIEW_EDIT_COLUMN")) {
			    found++;
			}
		    } 
		}
		
		// Worked example: startColumn 0 and endColumn 4 with no edit column gives 5 + 1 = 6, plus
		// any held header indices.
		int colSpan = endColumn - startColumn + 1;
		if (found == 0) {
		    colSpan++;
		}
    
		int heldCount = getColumnHeader().getHeldIndices(SwingConstants.LEFT).size()
		        + getColumnHeader().getHeldIndices(SwingConstants.RIGHT).size();
		colSpan += heldCount;
		TableRowRenderer editFooterRow = getRowModel().getColumnHeaderRowRenderer();
		if (editFooterRow == null) {
		    editFooterRow = getDefaultColumnHeaderRowRenderer();
		}
    
		// Style info is reset afterwards only when the renderer had none before, so a style the
		// caller set on the renderer is left in place.
		boolean resetEditFooterRowStyleInfo = false;
		if ((editFooterRow instanceof StyleInterface) && 
		    (((StyleInterface)editFooterRow).getStyleInfo() == null)) {
		    resetEditFooterRowStyleInfo = true;
		}
	
		setStyleOnRenderer( editFooterRow, "TABLEVIEW_COLUMN_HEADER_ROW_STYLE", 
				    getStyleClassPrefix() );
	
		editFooterRow.setLocale(getLocale());
		
		// isTFootWritten makes sure only one tfoot element is opened when both the edit row and
		// the footer are written, and that it is closed only if it was opened.
		out.println("<tfoot>");
		isTFootWritten = true;
		
		editFooterRow.writeBeginRow(this, out);
    
		// Write out the row header
		if (isRowHeaderVisible()) {
		    TableCellRenderer rowHeaderRenderer = getRowModel().getRowHeaderRenderer();
		    if (rowHeaderRenderer == null) {
			rowHeaderRenderer = getRowHeader().getDefaultRenderer();
		    }
	
		    boolean resetStyleInfo = false;
		    if ((rowHeaderRenderer instanceof StyleInterface) && 
			(((StyleInterface)rowHeaderRenderer).getStyleInfo() == null)) {
			resetStyleInfo = true;
		    }
	
		    setStyleOnRenderer( rowHeaderRenderer, "TABLEVIEW_ROW_HEADER_STYLE", 
					getStyleClassPrefix() );

		    rowHeaderRenderer.setLocale(getLocale());
	
		    render( rowHeaderRenderer, out, this, "", null, null );
	
		    if (resetStyleInfo) {
			resetStyleOnRenderer( rowHeaderRenderer );
		    }
		}
	
	
		TableCellRenderer editRowRenderer = getRowModel().getRowHeaderRenderer();
		if (editRowRenderer == null) {
		    editRowRenderer = getRowHeader().getDefaultRenderer();
		}

		// The shared row header renderer's column span is saved, widened to cover the whole edit
		// row, then put back after rendering, so the data rows that reuse this renderer keep their
		// own span.
		int temp = ((BaseTableCell)editRowRenderer).getColSpan();
		((BaseTableCell)editRowRenderer).setColSpan(colSpan);
		
		ActionList editActions = getEditRowActions();
	    
		boolean resetStyleInfo = false;
		if ((editRowRenderer instanceof StyleInterface) && 
		    (((StyleInterface)editRowRenderer).getStyleInfo() == null)) {
		    resetStyleInfo = true;
		}
    
		setStyleOnRenderer( editRowRenderer, "TABLEVIEW_EDIT_ROW_CELL_STYLE",
				    getStyleClassPrefix() );

		editRowRenderer.setLocale(getLocale());

		render( editRowRenderer, out, this, "", null, editActions );
		
		((BaseTableCell)editRowRenderer).setColSpan(temp);
	
		if (resetStyleInfo) {
		    resetStyleOnRenderer( editRowRenderer );
		}
    
		editFooterRow.writeEndRow(this, out);
	    
		if (resetEditFooterRowStyleInfo) {
		    resetStyleOnRenderer( editFooterRow );
		}
	    }
	    
	    // Restoring the row and resetting the edit row actions happen whether or not the edit row
	    // was written, so both always run once per call when all actions are visible.
	    setCurrentRow(savedCurrentRow);
	    resetEditRowActions();
	}

	if ( getFooterRenderer() != null ) {
		if ( ! isTFootWritten ) {
			out.println( "<tfoot>" );
			isTFootWritten = true;
		}
		writeSpanAll( out, getFooterRenderer(), getFooter(), "OLAPTABLEVIEW_FOOTER_ROW_STYLE" );
	}

	  if ( isTFootWritten )
			out.println( "</tfoot>" );
    }

    protected void writeRows( PrintWriter out ) throws IOException
    {
        // The tbody id is the table id followed by "_body".
        out.print( "<tbody id=\"" );
        out.print( getId() + "_body" );
        out.println( "\">" );
        super.writeRows( out );
        out.println( "</tbody>" );
    }

    public void writeTableFooter(PrintWriter out)
        throws IOException 
    {
	if (isAllActionsVisible()) {
	    // The current row is reset and the edit row actions are cleared before the footer is
	    // written, matching the cleanup done in writeTableTFoot.
	    setCurrentRow(-1);
	    resetEditRowActions();
	}

	HtmlTableViewUtil.writeTableFooter(this,out);
	
	// Script includes are left out of Excel exports.
	if ( !isExportToExcel() ) { 
		JavaScriptIncludeHandler.writeIncludes(out,"TABLEVIEW",getRequest());
	}

	if (isAllActionsVisible() && isFormEnabled()) {
	    Form form = getFormObject();
	    form.writeFooter(out);
	}
    }

    public void writeEmptyTable(PrintWriter out) throws IOException {
	    HtmlTableViewUtil.writeEmptyTable(this,out);
    }

    /**
     * Returns a new edit controller with editing disabled.
     */
    public  HttpEditController getDefaultEditController() {
        HttpEditController controller = new HttpEditController();
	// Editing is off by default and has to be turned on explicitly.
	controller.setEditEnabled(false);
	return controller;
    }

    /**
     * Returns a new row selection column.
     */
    public TableColumn getDefaultRowSelectionColumn() {
        // The model index of -1 means this column is not backed by a column of the data model.
        TableColumn column = new TableColumn(-1); // allocate a new column
        column.setIdentifier("TABLEVIEW_ROW_SELECTION");
        column.setHeaderValue("");
	TableCellRenderer rend = new DefaultRowSelectionRenderer();
	rend.setLocale(getLocale());
        column.setCellRenderer(rend);
        return column;
    }

    /**
     * Returns a new edit column.
     */
    public TableColumn getDefaultEditColumn() {
        TableColumn column = new TableColumn(-1); // allocate a new column
        // writeTableTFoot matches this identifier string to find the edit column, so the two must
        // stay the same.
        column.setIdentifier("TABLEVIEW_EDIT_COLUMN");
        column.setHeaderValue("");
	TableCellRenderer rend = new DefaultTableCellRenderer();
	rend.setLocale(getLocale());
        column.setCellRenderer(rend);
        return column;
    }

    private static final HashMap defaultStyleMap;

    static
    {
        defaultStyleMap = new HashMap();
    }

    /**
     * The map is static and shared by all instances, so filling it is synchronized and done only
     * while it is empty; the first constructor to run fills it and later calls leave it unchanged.
     */
    private static synchronized void setupDefaultStyleMap()
    {
	if (defaultStyleMap.size() == 0)
	{
	    defaultStyleMap.put("TABLEVIEW_STYLE", new ImmutableStyleInfo("mainTable"));
	    defaultStyleMap.put("TABLEVIEW_ROW_HEADER_STYLE", new ImmutableStyleInfo("tableRowHeader"));
	    defaultStyleMap.put("TABLEVIEW_COLUMN_HEADER_STYLE", new ImmutableStyleInfo("tableColumnHeader"));
	    defaultStyleMap.put("TABLEVIEW_DATA_STYLE", new ImmutableStyleInfo("tableData"));
	    defaultStyleMap.put("TABLEVIEW_DATA_NUMERIC_STYLE", new ImmutableStyleInfo("tableDataNumeric"));
	    defaultStyleMap.put("TABLEVIEW_EMPTY_DATA_STYLE", new ImmutableStyleInfo("emptyTableData"));
	    defaultStyleMap.put("TABLEVIEW_ROW_STYLE", new ImmutableStyleInfo("tableRow"));
	    defaultStyleMap.put("TABLEVIEW_TOTALS_ROW_STYLE", new ImmutableStyleInfo("tableTotalsRow"));
	    defaultStyleMap.put("TABLEVIEW_COLUMN_HEADER_ROW_STYLE", new ImmutableStyleInfo("tableColumnHeaderRow"));
	    defaultStyleMap.put("TABLEVIEW_EDIT_COLUMN_CELL_STYLE", new ImmutableStyleInfo("tableEditColumnCell"));
	    defaultStyleMap.put("TABLEVIEW_EDIT_ROW_CELL_STYLE", new ImmutableStyleInfo("tableEditRowCell"));
	    defaultStyleMap.put("TABLEVIEW_ROW_SELECTION_STYLE", new ImmutableStyleInfo("tableRowSelectionCell"));
	    defaultStyleMap.put("OLAPTABLEVIEW_TITLE_ROW_STYLE", new ImmutableStyleInfo("tableTitleRow"));
	    defaultStyleMap.put("OLAPTABLEVIEW_FOOTER_ROW_STYLE", new ImmutableStyleInfo("tableFooterRow"));
	}
    }

}
