/*
 * Base class for HTML table views that keeps a visible window of rows and columns and renders it
 * through abstract writers that subclasses supply. The window is held as zero-based inclusive
 * start and end indexes plus a total count and page size for each axis. Each navigation method
 * first checks a shared support rule, throws UnsupportedOperationException when that rule fails,
 * and then moves the window, clipping it to the count. The window and page-size fields are shared
 * with subclasses, which must keep them current. writeContent fixes the output order: action
 * setup, partial-refresh includes, table header, optional column header, a TFOOT hook, rows,
 * footer, then features. Style lookups go through styleMap, and the allActionsVisible flag gates
 * column resizing, partial refresh, features and the move menu.
 */
package com.ralnoro.servlet.tbeans.tableview;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.rpf.Context;
import com.ralnoro.servlet.tbeans.BaseActionTransformation2;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.HttpConstants;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.StyleMap;
import com.ralnoro.servlet.tbeans.features.Feature;
import com.ralnoro.servlet.tbeans.features.FeatureList;
import com.ralnoro.servlet.tbeans.features.FeatureListInterface;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.navigationbar.ColumnNavigationInterface;
import com.ralnoro.servlet.tbeans.navigationbar.RowNavigationInterface;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.ComponentSessionManager;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.swing.util.Action;
import com.ralnoro.util.ConditionEvaluationInterface;
import com.ralnoro.util.MapWithDefaults;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * This class is the base class for TableView and OLAPTable
 * and meant to abstract common properties/behavior of both.
 */
@SASScope("ALL")
public abstract class AbstractBaseTableView
                              extends BaseActionTransformation2
                              implements RowNavigationInterface, ColumnNavigationInterface, HttpConstants, ComplexStyleInterface,
                              FeatureListInterface
{
  static final long serialVersionUID = 6100599749255159868L;

  /**
   * Prefix passed along with each resource name when the exception messages in this class are
   * built.
   */
  @SASScope
  public static final String RB_KEY ="AbstractBaseTableView.";

  // Column and Row pageSize
  @SASScope
  protected int startRow;
  /**
   * startRow and endRow are zero-based inclusive indexes of the visible rows; both are -1 until a
   * window is set.
   */
  @SASScope
  protected int endRow;
  /**
   * Total row count read by every row navigation method; lastRow treats -1 as an unknown count and
   * leaves the window alone. Navigation reads this field, not getRowCount(), so subclasses must
   * keep it current.
   */
  @SASScope
  protected int rowCount;
  /**
   * Rows per page; -1 means all rows, which makes notAllRowsVisible() ignore the first clause.
   */
  @SASScope
  protected int rowPageSize;
  /**
   * startColumn and endColumn are zero-based inclusive indexes of the visible columns; both are -1
   * until set.
   */
  @SASScope
  protected int startColumn;
  @SASScope
  protected int endColumn;
  /**
   * Total column count used to clip every column move; unlike rowCount, no value is treated as
   * unknown.
   */
  @SASScope
  protected int columnCount;
  /**
   * Columns per page; -1 means all columns. Column navigation reads it through
   * getColumnScrollSize().
   */
  @SASScope
  protected int columnPageSize;

  private boolean   columnHeaderVisible;
  private boolean   rowHeaderVisible;
  private int       borderWidth;
  private int       cellSpacing;
  private int       cellPadding;
  private int       width;
  private int       widthPercentage;
  private int       horizontalAlignment;
  private String    summary;
  private String    caption;
  private String    styleClassPrefix;
  /**
   * When false, isColumnsResizable() returns false, initPartialRefresh writes nothing,
   * writeFeatures skips the features and no move menu is attached.
   */
  private boolean   allActionsVisible;
  private boolean   exportToExcel;
  private ConditionEvaluationInterface conditionEvaluator;
  /**
   * When this context holds rules, getColSpanAll triples the column span.
   */
  private Context   rulesContext;
  private boolean   columnsResizable = false;
  /**
   * Expected to hold one of the WRAP_* constants, but setTextWrapping does not check this.
   */
  private int       textWrapping;
  private String    title;
  private String    footer;
  private com.ralnoro.servlet.tbeans.tableview.TableCellRenderer titleRenderer;
  private com.ralnoro.servlet.tbeans.tableview.TableCellRenderer footerRenderer;
  /**
   * Features are appended by addFeature and written after the footer by writeFeatures.
   */
  private FeatureList features = new FeatureList();

  public static final int WRAP_NONE = 0;
  public static final int WRAP_ALL = -1;
  public static final int WRAP_PER_COLUMN = 1;

  /**
   * Public, static and non-final, so an assignment changes the value for every instance in the
   * JVM.
   */
  public static boolean DEFAULT_EXPORT_NUMERIC_CUSTOM_FORMATED_VALUES_AS_TEXT = false;

  /**
   * Created as a StyleMap in the constructor; writeSpanAll casts values fetched from it by key to
   * StyleInfo.
   */
  @SASScope
  protected MapWithDefaults styleMap;

  public AbstractBaseTableView()
  {
    super();

    // A value of -1 marks the window as unset; the counts keep their default of 0 until a subclass
    // fills them.
    startRow = -1;
    endRow = -1;
    rowPageSize = -1;
    startColumn = -1;
    endColumn = -1;
    columnPageSize = -1;
    borderWidth = 0;
    cellSpacing = 0;
    // Default cell padding is 3 pixels.
    cellPadding = 3;
    // 99 is one of the four values setHorizontalAlignment accepts, so the default passes the same
    // check as any later value.
    horizontalAlignment = 99;
    columnHeaderVisible = true;
    rowHeaderVisible = true;
    allActionsVisible = true;
    textWrapping = WRAP_NONE;
    // Every instance starts with its own map, so styles set on one table do not leak into another.
    styleMap=new StyleMap();
  }

  /**
   * Called by setRowPageSize and setColumnPageSize whenever a page size actually changes, so
   * subclasses can rebuild the window from the new size.
   */
  public abstract void initialize();

  //**************************************************************************
  public void writeTableHeader(Writer out) throws IOException
  {
    // The Writer is wrapped in a PrintWriter and flushed after the abstract writer runs. It is not
    // closed, because closing the wrapper would also close the caller's writer.
    PrintWriter printer = new PrintWriter(out);
    writeTableHeader(printer);
    printer.flush();
  }// end writeTableHeader(Writer)

  //**************************************************************************
  public void writeTableHeader(OutputStream out) throws IOException
  {
    // A PrintWriter built over an OutputStream buffers its output and encodes with the platform
    // default charset. Without the flush, the header could stay in the buffer and never reach the
    // stream.
    PrintWriter printer = new PrintWriter(out);
    writeTableHeader(printer);
    printer.flush();
  }// end writeTableHeader(OutputStream)

  //**************************************************************************
  public abstract void writeTableHeader(PrintWriter out) throws IOException;

  //**************************************************************************
  public void writeColumnHeader(Writer out) throws IOException
  {
    PrintWriter printer = new PrintWriter(out);
    writeColumnHeader(printer);
    printer.flush();
  }// end writeColumnHeader(Writer)

  //**************************************************************************
  public void writeColumnHeader(OutputStream out) throws IOException
  {
    // Same wrap-and-flush pattern as the other OutputStream overloads.
    PrintWriter printer = new PrintWriter(out);
    writeColumnHeader(printer);
    printer.flush();
  }// end writeColumnHeader(OutputStream)

  //**************************************************************************
  public abstract void writeColumnHeader(PrintWriter out) throws IOException;

  //**************************************************************************
  protected void writeRows(Writer out) throws IOException
  {
    writeRows(new PrintWriter(out));
  }// end writeRows(Writer)

  //**************************************************************************
  protected void writeRows(OutputStream out) throws IOException
  {
    // Flushing pushes the rows out of the PrintWriter buffer into the stream before the method
    // returns.
    PrintWriter printer = new PrintWriter(out);
    writeRows(printer);
    printer.flush();
  }// end writeRows(OutputStream)

  //**************************************************************************
  protected abstract void writeRows(PrintWriter out) throws IOException;

  //**************************************************************************
  public void writeTableFooter(Writer out) throws IOException
  {
    PrintWriter printer = new PrintWriter(out);
    writeTableFooter(printer);
    printer.flush();
  }// end writeTableFooter(Writer)

  //**************************************************************************
  public void writeTableFooter(OutputStream out) throws IOException
  {
    PrintWriter printer = new PrintWriter(out);
    writeTableFooter(printer);
    printer.flush();
  }// end writeTableFooter(OutputStream)

  //**************************************************************************
  public abstract void writeTableFooter(PrintWriter out) throws IOException;

  /**
   * This method writes a table with no data.
   */
  //**************************************************************************
  public void writeEmptyTable(Writer out) throws IOException
  {
    // The wrapper is flushed but not closed, so the caller can keep writing to the same Writer
    // after the empty table.
    PrintWriter printer = new PrintWriter(out);
    writeEmptyTable(printer);
    printer.flush();
  }// end writeEmptyTable(Writer)

  //**************************************************************************
  public void writeEmptyTable(OutputStream out) throws IOException
  {
    PrintWriter printer = new PrintWriter(out);
    writeEmptyTable(printer);
    printer.flush();
  }// end writeEmptyTable(OutputStream)

  public abstract void writeEmptyTable(PrintWriter out) throws IOException;

  /**
   * Returns the style map used for this control.
   * @returns the style map of this table view.
   */
  //****************************************************************************
  public Map getStyleMap()
  {
    // Returns the field itself, so changes made through the returned map alter this table's
    // styles.
    return styleMap;
  }// end getStyleMap()

  /* returns true if the total number of records do not 
   * fit into one virtual page
   */
  private boolean notAllRowsVisible()
  {
    // True when a page size is set and the rows overflow it, or when the window starts past row 0
    // although all rows fit. Example: rowPageSize 10 and rowCount 25 give true; rowPageSize -1 and
    // startRow 0 give false.
    return (rowPageSize != -1 && rowCount > rowPageSize) ||
           (startRow > 0 && rowCount <= rowPageSize);
  }

  /* helper method -- evaluates base page backwards row duplicate logic
   * for first/previous/pagePrevious.  use instead of local flag.
   * returns true if support PREVIOUS/FIRST/BACKWARDPAGE
   */
  private boolean _baseRowBackwardSupported()
  {
    // not (complete and not scrolling) and not start of overall data
    if (!(!notAllRowsVisible() && isAccurateRowCountAvailable()) &&
                                         startRow > 0)
    {
      // Backward moves need startRow > 0, and must not be the case where all rows fit and the
      // count is accurate. Example: startRow 10, page 10, count 25 gives true; startRow 0 always
      // gives false.
      return true;
    }
 
    return false;
  }

  /* helper method -- evaluates base page forwards row duplicate logic
   * for next/last/pageNext.  use instead of local flag
   * returns true if support NEXT/LAST/FORWARDPAGE
   */
  private boolean _baseRowForwardSupported()
  {
    // if scrolling and more rows follow, or the row count is not accurate
    if ((notAllRowsVisible() && (endRow+1 < rowCount)) || !isAccurateRowCountAvailable())
    {
      // Forward moves are offered when rows overflow the page and some lie past endRow, or
      // whenever the row count is not accurate. Example: endRow 19 and count 25 (page 10) give 20
      // < 25, so true.
      return true;
    }
 
    return false;
  }

  /**
   * First, page-backward and previous share one rule, so the three controls are always enabled or
   * disabled together.
   */
  public boolean isFirstRowSupported()
  {
    return _baseRowBackwardSupported();
  }
 
  public boolean isPageBackwardRowsSupported() 
  {
    return _baseRowBackwardSupported();
  }
 
  public boolean isPreviousRowSupported()
  {
    return _baseRowBackwardSupported();
  }

  /**
   * Next, page-forward and last share the forward rule, so the three controls switch on and off
   * together.
   */
  public boolean isNextRowSupported()
  {
    return _baseRowForwardSupported();
  }
 
  public boolean isPageForwardRowsSupported() 
  {
    return _baseRowForwardSupported();
  }
 
  public boolean isLastRowSupported()
  {
    return _baseRowForwardSupported();
  }

  /**
   * Unless a subclass overrides this, gotoRow always throws.
   */
  public boolean isGotoRowSupported()
  {
    // goto not supported
    return false;
  }

  public void firstRow()
  {
    // Each navigation method starts with the same guard and throws UnsupportedOperationException
    // with the method name appended.
    if(!isFirstRowSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " firstRow()");
    }

    // Moves only when the window is not already at row 0. Example: page 10 and count 25 give rows
    // 0..9; count 7 gives 0..6.
    if(startRow!=0)
    {
      // setStartRow fires its event before endRow is updated, so a listener sees the new start
      // with the old end.
      setStartRow(0);
      if(rowPageSize < rowCount)
      {
        setEndRow(rowPageSize -1);
      }
      else
      {
        setEndRow(rowCount - 1);
      }
    }
  } // end firstRow()

  public void pageBackwardRows()
  { 
    if(!isPageBackwardRowsSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " pageBackwardRows()");
    }

    if(startRow!=0)
    {
      // Steps back one page and stops at 0. Example: start 25 and page 10 give start 15; start 5
      // gives start 0.
      if( startRow-rowPageSize > 0)
      {
        setStartRow(startRow-rowPageSize);
      }
      else
      {
        setStartRow(0);
      }
      // Uses the startRow just updated. Example: start 15 and page 10 give end 24, clipped to
      // rowCount-1 when fewer rows remain.
      if(startRow+rowPageSize-1 < rowCount)
      {
        setEndRow(startRow+rowPageSize-1);
      }
      else
      {
        setEndRow(rowCount -1);
      }

    }
  }// end pageBackwardRows()
 
  public void previousRow()
  {
    if(!isPreviousRowSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " previousRow()");
    }

    // Slides the window back one row. Example: start 10, page 10, count 25 gives start 9 and end
    // 18.
    if(startRow>0)
    {
      setStartRow(startRow-1);
      if(startRow+rowPageSize-1 < rowCount)
      {
        setEndRow(startRow+rowPageSize-1);
      }
      else
      {
        setEndRow(rowCount -1);
      }
    }
  }// end previousRow()
 
  public void nextRow()
  {
    if(!isNextRowSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " nextRow()");
    }

    // Slides the window forward only while rows remain past endRow. Example: 0..9 with count 25
    // becomes 1..10.
    if(endRow<rowCount-1)
    {
      setStartRow(startRow+1);
      if(startRow+rowPageSize-1 < rowCount)
      {
        setEndRow(startRow+rowPageSize-1);
      }
      else
      {
        setEndRow(rowCount -1);
      }
    }
  }// end nextRow()
 
  public void pageForwardRows()
  {
    if(!isPageForwardRowsSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " pageForwardRows()");
    }

    // Skips the move when endRow is already the last row. Example: 0..9, page 10, count 25 becomes
    // 10..19, then 20..24 because 19+10 reaches 25. When start+page does not fit, start jumps to
    // row rowCount-1.
    if(endRow != rowCount -1 )
    {
      if(startRow+rowPageSize < rowCount)
      {
        setStartRow(startRow+rowPageSize);
      }
      else
      {
        setStartRow(rowCount-1);
      }
      if(endRow+rowPageSize < rowCount)
      {
        setEndRow(endRow+rowPageSize);
      }
      else
      {
        setEndRow(rowCount -1);
      }
    }
  }// end pageForwardRows()

  public void lastRow()
  {
    if(!isLastRowSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " lastRow()");
    }

    // -1 means the row count is unknown
    if(rowCount != -1)
    {
      // The end is set first because the start is derived from it. Example: count 25 and page 10
      // give end 24 and start 15; count 7 gives end 6 and start 0, since 6-10+1 is below 0.
      setEndRow(rowCount - 1);
      if (endRow - rowPageSize + 1 >= 0)
      {
        setStartRow(endRow - rowPageSize + 1);
      }
      else
      {
        setStartRow(0);
      }
    }
  }// end lastRow()

  public void gotoRow(int row)
  {
    if(!isGotoRowSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " gotoRow()");
    }

    // The row argument is one-based and clamped to 1..rowCount. Example: 0 becomes 1 (start 0); 30
    // with count 25 becomes 25 (start 24, end 24); 5 with page 10 gives rows 4..13.
    if(row <= 0)
    {
      row = 1;
    }
    else if(row > rowCount)
    {
      row = rowCount;
    }

    setStartRow(row-1);

    if(startRow+rowPageSize > rowCount)
    {
      setEndRow(rowCount-1);
    }
    else
    {
      setEndRow(startRow+rowPageSize-1);
    }
  }// end gotoRow(int)

  public int getStartRow()
  {
    return startRow;
  }// end getStartRow()

  /**
   * Fires a "startRow" property change with the old and new values. Every navigation method sets
   * the start before the end.
   */
  public void setStartRow(int start)
  {
    int oldStartRow = startRow;
    startRow = start;
    firePropertyChange( "startRow", oldStartRow, startRow );
  }// end setStartRow(int)

  public int getEndRow()
  {
    return endRow;
  }// end getEndRow()

  /**
   * Fires no event, unlike setStartRow.
   */
  public void setEndRow(int end)
  {
    endRow = end;
  }// end setEndRow(int)

  public abstract int getRowCount();

  public int getRowPageSize()
  {
    return rowPageSize;
  }// end getRowPageSize()

  /**
   * A call with the current value does nothing, which avoids an extra initialize().
   */
  public void setRowPageSize(int rows)
  {
    if (rowPageSize != rows)
    {
      rowPageSize = rows;
      initialize();
    }
  }// end setRowPageSize(int)

  /**
   * Returning false makes every forward row move supported and lets backward moves through
   * whenever startRow > 0.
   */
  public abstract boolean isAccurateRowCountAvailable();

  public String getFormName()
  {
    // Returns a value only when the concrete class also implements FormViewInterface; otherwise it
    // returns null.
    if(this instanceof FormViewInterface) return ((FormViewInterface)this).getFormObject().getName();
    else return null;
  }// end getFormName
  //**************************************************************************
  public int getColumnScrollSize()
  {
    // Returns the same value as getColumnPageSize(), but column navigation calls this method, so
    // an override here changes the column step.
    return columnPageSize;
  }
  //**************************************************************************
  private boolean _baseColumnBackwardsSupported()
  {

    // Needs startColumn > 0 and either overflowing columns on a set page size, or all columns
    // fitting in a page. Example: start 5, page 5, count 12 gives true.
    if(startColumn>0 && ((columnPageSize !=-1 && columnCount>getColumnScrollSize()) || columnCount<=getColumnScrollSize()))
    {
      return true;
    }
 
    return false;

  }
  //**************************************************************************
  private boolean _baseColumnForwardSupported()
  {

    // Needs columns past endColumn and either overflowing columns on a set page size, or a shifted
    // start with all columns fitting. Unlike rows, this ignores count accuracy. Example: end 4,
    // page 5, count 12 gives true.
    if(endColumn+1<columnCount && ((columnPageSize !=-1 && columnCount>getColumnScrollSize()) || (startColumn>0&&columnCount<=getColumnScrollSize())))
    {
      return true;
    }
    return false;

  }
  //**************************************************************************
  public boolean isFirstColumnSupported()
  {
    // The three backward column controls share one rule.
    return _baseColumnBackwardsSupported();
  }
  //**************************************************************************
  public boolean isPageBackwardColumnsSupported() 
  {
    return _baseColumnBackwardsSupported();
  }
  //**************************************************************************
  public boolean isPreviousColumnSupported()
  {
    return _baseColumnBackwardsSupported();
  }
  //**************************************************************************
  public boolean isNextColumnSupported()
  {
    // The three forward column controls share one rule.
    return _baseColumnForwardSupported();
  }
  //**************************************************************************
  public boolean isPageForwardColumnsSupported() 
  {
    return _baseColumnForwardSupported();
  }
  //**************************************************************************
  public boolean isLastColumnSupported()
  {
    return _baseColumnForwardSupported();
  }
  //**************************************************************************
  public boolean isGotoColumnSupported()
  {
    // goto not supported
    return false;
  }
  //**************************************************************************
  public void firstColumn()
  {
    if(!isFirstColumnSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " firstColumn()");
    }

    // Example: scroll size 5 and 12 columns give columns 0..4; 3 columns give 0..2.
    if(startColumn!=0)
    {
      setStartColumn(0);
      if(getColumnScrollSize() < columnCount)
      {
        setEndColumn(getColumnScrollSize() -1);
      }
      else
      {
        setEndColumn(columnCount - 1);
      }
    }
  }
  //**************************************************************************
  public void pageBackwardColumns()
  { 
    if(!isPageBackwardColumnsSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " pageBackwardColumns()");
    }

    if(startColumn!=0)
    {
      // Steps back one page and stops at 0. Example: start 8, size 5, count 12 gives start 3 and
      // end 7.
      if( startColumn-getColumnScrollSize() > 0)
      {
        setStartColumn(startColumn-getColumnScrollSize());
      }
      else
      {
        setStartColumn(0);
      }
      if(startColumn+getColumnScrollSize()-1 < columnCount)
      {
        setEndColumn(startColumn+getColumnScrollSize()-1);
      }
      else
      {
        setEndColumn(columnCount -1);
      }

    }
  }
  //**************************************************************************
  public void previousColumn()
  {
    if(!isPreviousColumnSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " previousColumn()");
    }

    // Slides back one column and recomputes the end from the new start, clipped to the last
    // column.
    if(startColumn>0)
    {
      setStartColumn(startColumn-1);
      if(startColumn+getColumnScrollSize()-1 < columnCount)
      {
        setEndColumn(startColumn+getColumnScrollSize()-1);
      }
      else
      {
        setEndColumn(columnCount -1);
      }
    }
  }
  //**************************************************************************
  public void nextColumn()
  {
    if(!isNextColumnSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " nextColumn()");
    }

    // Example: 0..4 with 12 columns becomes 1..5.
    if(endColumn<columnCount-1)
    {
      setStartColumn(startColumn+1);
      if(startColumn+getColumnScrollSize()-1 < columnCount)
      {
        setEndColumn(startColumn+getColumnScrollSize()-1);
      }
      else
      {
        setEndColumn(columnCount -1);
      }
    }
  }
  //**************************************************************************
  public void pageForwardColumns()
  {
    if(!isPageForwardColumnsSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " pageForwardColumns()");
    }

    // Unlike pageForwardRows, a start that would overflow falls back to endColumn+1. Example:
    // 0..4, size 5, count 12 becomes 5..9, then 10..11 because 9+5+1 passes 11.
    if(endColumn != columnCount -1 )
    {
      if(startColumn+getColumnScrollSize() < columnCount)
      {
        setStartColumn(startColumn+getColumnScrollSize());
      }
      else
      {
        setStartColumn(endColumn+1);
      }
      if(endColumn+getColumnScrollSize()+1 <= columnCount -1)
      {
        setEndColumn(endColumn+getColumnScrollSize());
      }
      else
      {
        setEndColumn(columnCount -1);
      }
    }
  }
  //**************************************************************************
  public void lastColumn()
  {
    if(!isLastColumnSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " lastColumn()");
    }

    // Guarded by the end not already being last, not by an unknown count. Example: count 12 and
    // size 5 give end 11 and start 7.
    if(endColumn != columnCount -1 )
    {
      setEndColumn(columnCount - 1);
      if (endColumn - getColumnScrollSize() +1 >= 0)
      {
        setStartColumn(endColumn - getColumnScrollSize() + 1);
      }
      else
      {
        setStartColumn(0);
      }
    }
  }
  //**************************************************************************
  public void gotoColumn(int column)
  {
    if(!isGotoColumnSupported())
    {
      throw new UnsupportedOperationException(RB.getStringResource(RB_KEY,
                                "operationNotSupported.txt",getLocale())+
                                " gotoColumn()");
    }

    // One-based argument clamped to 1..columnCount. Example: 20 with 12 columns gives start 11 and
    // end 11.
    if(column <= 0)
    {
      column = 1;
    }
    else if(column > columnCount)
    {
      column = columnCount;
    }

    setStartColumn(column-1);

    if(startColumn+getColumnScrollSize() > columnCount)
    {
      setEndColumn(columnCount-1);
    }
    else
    {
      setEndColumn(startColumn+getColumnScrollSize()-1);
    }
  }
  //**************************************************************************
  public int getStartColumn()
  {
    return startColumn;
  }
  //**************************************************************************
  public void setStartColumn(int start)
  {
    // Fires a "startColumn" change; setEndColumn fires none.
    int oldStartColumn = startColumn;
    startColumn = start;
    firePropertyChange( "startColumn", oldStartColumn, startColumn );
  }// setStartColumn(int)

  //**************************************************************************
  public int getEndColumn()
  {
    return endColumn;
  }
  //**************************************************************************
  public void setEndColumn(int end)
  {
    endColumn = end;
  }

  //**************************************************************************
  public abstract int getColumnCount();

  //**************************************************************************
  public int getColumnPageSize()
  {
    return columnPageSize;
  }

  //**************************************************************************
  public void setColumnPageSize(int columns)
  {
    // Re-initializes only on a real change, mirroring setRowPageSize.
    if (columnPageSize != columns)
    {
      columnPageSize = columns;
      initialize();
    }
  }

 /** Sets number of rows and columns displayed by this table.
  * -1 means display all rows or columns.
  */
  public void setPageSize(int rows, int columns)
  {
    // Rows are set first, so initialize() can run twice, the first time with the new row size and
    // the old column size.
    setRowPageSize(rows);
    setColumnPageSize(columns);
  }// end setPageSize(int, int)

  //**************************************************************************
  public int getBorderWidth()
  {
    return borderWidth;
  }// end getBorderWidth()

  //**************************************************************************
  public void setBorderWidth(int border)
  {
    // Zero is allowed; only negative widths throw IllegalArgumentException.
    if (border < 0)
    {
      throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                              "invalidBorderWidth.txt", getLocale()));
    }

    borderWidth = border;
  }// end setBorderWidth(int)

  //**************************************************************************
  public int getCellSpacing()
  {
    return cellSpacing;
  }// end getCellSpacing()

  //**************************************************************************
  public void setCellSpacing(int spacing)
  {
    // Same rule as the border: 0 is accepted and negatives throw.
    if (spacing < 0)
    {
      throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                              "invalidCellSpacing.txt", getLocale()));
    }

    cellSpacing = spacing;
  }// end setCellSpacing(int)

  //**************************************************************************
  public int getCellPadding()
  {
    return cellPadding;
  }// end getCellPadding()

  //**************************************************************************
  public void setCellPadding(int padding)
  {
    if (padding < 0)
    {
      throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                              "invalidCellPadding.txt", getLocale()));
    }

    cellPadding = padding;
  }// end setCellPadding(int)

  //**************************************************************************
  public int getWidth()
  {
    return width;
  }// end getWidth()

  //**************************************************************************
  public void setWidth(int width)
  {
    // The same non-negative check applies to setWidthPercentage; neither setter caps the value.
    if (width < 0)
    {
      throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                              "invalidWidth.txt", getLocale()));
    }

    this.width = width;
  }// end setWidth(int)

  //**************************************************************************
  public int getWidthPercentage()
  {
    return widthPercentage;
  }// end getWidthPercentage()

  //**************************************************************************
  public void setWidthPercentage(int percentage)
  {
    if (percentage < 0)
    {
      throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                              "invalidWidthPercentage.txt", getLocale()));
    }

    widthPercentage = percentage;
  }// end setWidthPercentage(int)

  //**************************************************************************
  public int getHorizontalAlignment()
  {
    return horizontalAlignment;
  }// end getHorizontalAlignment()

  //**************************************************************************
  public void setHorizontalAlignment(int alignment)
  {
    // Only the four listed values are accepted; any other value throws IllegalArgumentException
    // and leaves the old alignment.
    switch (alignment)
    {
      case 0:
      case 2:
      case 4:
      case 99:
        horizontalAlignment = alignment;
        break;

      default :
        throw new IllegalArgumentException(RB.getStringResource(RB_KEY,
                                "invalidOrientation.txt", getLocale()));
    }
  }// end setHorizontalAlignment(int)

  //**************************************************************************
  public String getSummary()
  {
    return summary;
  }// end getSummary()

  //**************************************************************************
  public void setSummary(String summary)
  {
    this.summary = summary;
  }// end setSummary(String)

  //**************************************************************************
  public String getCaption()
  {
    return caption;
  }// end getCaption()

  //**************************************************************************
  public void setCaption(String caption)
  {
    this.caption = caption;
  }// end setCaption(String)

  /**
   * Returns class name prefix used for building the style class name.
   *
   */
  //**************************************************************************
  @SASScope
  public String getStyleClassPrefix()
  {
    return styleClassPrefix;
  }// end getStyleClassPrefix()

  //**************************************************************************
  @SASScope
  public void setStyleClassPrefix(String prefix)
  {
    styleClassPrefix = prefix;
  }// end setStyleClassPrefix(String)

  //**************************************************************************
  public boolean isColumnHeaderVisible()
  {
    return columnHeaderVisible;
  }// end isColumnHeaderVisible()

  //**************************************************************************
  public void setColumnHeaderVisible(boolean visible)
  {
    columnHeaderVisible = visible;
  }// end setColumnHeaderVisible(boolean)

  //**************************************************************************
  public boolean isRowHeaderVisible()
  {
    return rowHeaderVisible;
  }// end isRowHeaderVisible()

  //**************************************************************************
  public void setRowHeaderVisible(boolean visible)
  {
    rowHeaderVisible = visible;
  }// end setRowHeaderVisible(boolean)

  //**************************************************************************
  public void setAllActionsVisible(boolean visible)
  {
    allActionsVisible = visible;
  }// end setAllActionsVisible(boolean);

  //**************************************************************************
  public boolean isAllActionsVisible()
  {
    return allActionsVisible;
  }

  //**************************************************************************
  @SASScope
  public void setConditionEvaluator( ConditionEvaluationInterface evaluator )
  {
    this.conditionEvaluator = evaluator;
  }// end setConditionEvaluator(ConditionEvaluationInterface)

  //**************************************************************************
  @SASScope
  public ConditionEvaluationInterface getConditionEvaluator()
  {
    return conditionEvaluator;
  }// end getConditionEvaluator()

  //**************************************************************************
  public Context getRulesContext() {
    return rulesContext;
  }

  //**************************************************************************
  public void setRulesContext( Context rulesContext ) {
    // Read by getColSpanAll to decide whether the span is tripled.
    this.rulesContext = rulesContext;
  }
  
  //**************************************************************************
  @SASScope
  public void removeCellRenderers(Collection renderers)
  {
  }// end removeCellRenderers(Collection)

  //**************************************************************************
  @SASScope
  public boolean isExportToExcel()
  {
    return this.exportToExcel;
  }

  //**************************************************************************
  @SASScope
  public void setExportToExcel( boolean exportToExcel )
  {
    this.exportToExcel = exportToExcel;
  }

  //**************************************************************************
  public boolean isColumnsResizable() {
    // Hiding all actions forces false without changing the stored flag, so showing actions again
    // restores the setting.
    if(isAllActionsVisible()) {
      return columnsResizable;
    } else {
      return false;
    }
  }

  //**************************************************************************
  public void setColumnsResizable(boolean columnsResizable) {
    this.columnsResizable = columnsResizable;
  }
  
  //**************************************************************************
  public int getTextWrapping() {
    return textWrapping;
  }

  //**************************************************************************
  public void setTextWrapping(int textWrapping) {
    this.textWrapping = textWrapping;
  }

  //**************************************************************************
  @SASScope
  public String getTitle()
  {
    return title;
  }// end getTitle()

  //**************************************************************************
  @SASScope
  public void setTitle(String title)
  {
    this.title = title;
  }// end setTitle(String)

  //**************************************************************************
  @SASScope
  public String getFooter()
  {
    return footer;
  }// end getFooter()

  //**************************************************************************
  @SASScope
  public void setFooter(String footer)
  {
    this.footer = footer;
  }// end setFooter(String)

  //**************************************************************************
  @SASScope
  public com.ralnoro.servlet.tbeans.tableview.TableCellRenderer getTitleRenderer()
  {
    return titleRenderer;
  }// end getTitleRenderer()

  //**************************************************************************
  @SASScope
  public void setTitleRenderer(com.ralnoro.servlet.tbeans.tableview.TableCellRenderer titleRenderer)
  {
    this.titleRenderer = titleRenderer;
  }// end setTitleRenderer(TableCellRenderer)

  //**************************************************************************
  @SASScope
  public com.ralnoro.servlet.tbeans.tableview.TableCellRenderer getFooterRenderer()
  {
    return footerRenderer;
  }// end getFooterRenderer()

  //**************************************************************************
  @SASScope
  public void setFooterRenderer(com.ralnoro.servlet.tbeans.tableview.TableCellRenderer footerRenderer)
  {
    this.footerRenderer = footerRenderer;
  }// end setFooterRenderer(TableCellRenderer)

  //**************************************************************************
  @SASScope
  protected void writeSpanAll(PrintWriter out,
                              TableCellRenderer renderer,
                              String value,
                              String styleMapKey) throws IOException
  {
    // Writes one table row whose single cell spans the whole visible width, for example a title or
    // footer line.
    out.println("<tr>");

    int width;

    // Only a BaseTableCell is marked as a header and given the colspan; any other renderer keeps
    // its own settings.
    if(renderer instanceof BaseTableCell)
    {
      BaseTableCell tablecell = (BaseTableCell)renderer;

      tablecell.setHeader(true);

      width = getColSpanAll(); 

      tablecell.setColSpan(width);
    }

    if (renderer instanceof StyleInterface) {
      StyleInterface si = (StyleInterface) renderer;
      // The value stored under styleMapKey is cast to StyleInfo, so an entry of any other type
      // throws ClassCastException.
      StyleInfo titleStyle = (StyleInfo) getStyleMap().get(styleMapKey);
      si.setStyleInfo(titleStyle);
    }

    // The value is written with no row and no actions, since the spanning cell belongs to no data
    // row.
    renderer.write(out, this, value, null, null);

    out.println("</tr>");

  }// end writeSpanAll(Writer...)

  //**************************************************************************
  @SASScope
  public int getColSpanAll()
  {
    int    width;

    // Compute width
    width = getEndColumn() - getStartColumn() + 1;
    // Triple the span when rules are present.
    Context rulesObj = getRulesContext();
    // Example: columns 0..4 give 5; when the rules context holds rules, 5 becomes 15; the final +1
    // gives 16, or 6 without rules. A non-null context must return a non-null rules collection.
    if(rulesObj != null && rulesObj.getRules().size() != 0) {
      width *= 3;
    }
    width += 1;

    return width;

  }// end getColSpanAll()

  //**************************************************************************
  protected void writeContent(PrintWriter out) throws IOException
  {
    // Action setup runs before any markup is written, and the partial-refresh includes come before
    // the table header.
    flushActionProvider();
    setDefaultFormAction();
    initPartialRefresh( out );
    writeTableHeader(out);
    if(isColumnHeaderVisible())
    {
      writeColumnHeader(out);
    }
    // Called before the rows, since HTML 4 places TFOOT ahead of TBODY within a table.
    writeTableTFoot(out);
    writeRows(out);
    writeTableFooter(out);
    writeFeatures( getRequest(), out );
  }// end writeContent(PrintWriter)

  /**
   * Writes nothing by default; subclasses override it to emit TFOOT markup.
   */
  protected void writeTableTFoot(PrintWriter out) throws IOException
  {
    // Place Holder for TFOOT info
  }
  
  private void initPartialRefresh( PrintWriter out ) throws IOException 
  {
    // Provides the JavaScript includes for partial refreshes.
    if (isAllActionsVisible() && isPartialRefreshActionsEnabled() )
    {        
      // Writes the "AJAX" script includes for the current request.
      JavaScriptIncludeHandler.writeIncludes( out, "AJAX", getRequest() );
      
      // With no partial-refresh proxy and a non-null request, this view is put into the session
      // manager under getId(); a null request skips the registration.
      if ( getPartialRefreshProxy() == null ) 
      {
        HttpServletRequest request = getRequest();
        if ( request != null ) 
        {
          ComponentSessionManager.getSessionManager( request ).put( getId(), this );  
        }
      }
    }
  }

  public void addFeature(Feature feature)
  {
    // Appends with no duplicate check, so adding the same feature twice may write it twice.
    features.add(feature);
  }

  @SASScope
  public FeatureList getFeatures()
  {
    return features;
  }

  protected void writeFeatures(HttpServletRequest request, PrintWriter out) throws IOException
  {
    // Reads the field directly, so overriding isAllActionsVisible() does not change whether
    // features are written.
    if(allActionsVisible)
    {
      features.writeFeatures(request, out);
    }
  }

  /**
   * Set only while render() runs and null otherwise; code called from inside the renderer can read
   * it through getCurrentRenderer().
   */
  TableCellRenderer currentRenderer;
  @SASScope
  public TableCellRenderer getCurrentRenderer()
  {
    return currentRenderer;
  }

  @SASScope
  public void render(TableCellRenderer renderer, PrintWriter out, AbstractBaseTableView tableview, Object value,
                     String row, ActionList actions) throws IOException
  {
    currentRenderer = renderer;
    // The move menu is attached before write() so its attribute is part of the cell's output.
    addMoveMenu(renderer, actions);
    renderer.write(out, tableview, value, row, actions);
    currentRenderer = null;
  }

  protected void addMoveMenu(TableCellRenderer renderer, ActionList actions)
  {
    // All four must hold: a BaseTableCell renderer, an OLAPTableView instance, a context-menu
    // action list, and visible actions.
    if(renderer instanceof BaseTableCell && this instanceof OLAPTableView &&
       isRightClickContextMenu(getRequest(), actions) && isAllActionsVisible())
    {
      BaseTableCell tablecell = (BaseTableCell)renderer;
      tablecell.setCustomAttributes("oncontextmenu=\"otMoveMenu(event,this);\"");
    }

  }

  private boolean isRightClickContextMenu(HttpServletRequest request, ActionList actionList)
  {
    // A null list gives false. The first entry that is an ActionList decides the result: true only
    // when it is non-empty. Entries before it are skipped.
    if(actionList == null) return false;
    List actions = actionList.getActions();
    for(int i=0; i< actionList.size(); i++)
    {
      Object obj = actions.get(i);
      if(obj instanceof Action)
      {
        Action action = (Action)obj;
        if(action instanceof ActionList)
        {
          ActionList al = (ActionList)action;
          if(al != null && !al.isEmpty())
             return true;
          else
             return false;
        }
      }
    }
    return false;
  }
  
  @SASScope
  public void renderEditor(TableCellEditor renderer, PrintWriter out, AbstractBaseTableView tableview, Object value,
                     String row, ActionList actions) throws IOException
  {
   // Unlike render(), this neither tracks currentRenderer nor adds a move menu.
   renderer.write(out, tableview, value, row, actions);
  }

  /**
   * Sentinel that callers pass to removeLastBorder to mean no style has been saved yet; it is
   * compared by identity.
   */
  protected static final StyleInfo MISSING_STYLEINFO = new ImmutableStyleInfo();

  protected StyleInfo removeLastBorder( TableCellRenderer renderer, int col, int row, StyleInfo savedStyle )
  {
    // A cell on the last visible row loses its bottom border, and one in the last visible column
    // loses its right border. Negative indexes never match. Example: row 9 with endRow 9 and
    // column 2 with endColumn 4 drops only the bottom border.
    boolean skipBottom = row >= endRow && row >= 0;
    boolean skipRight = col >= endColumn && col >= 0;
    if ( (skipBottom || skipRight) && renderer instanceof StyleInterface )
    {
      StyleInterface styleSource = (StyleInterface) renderer;
      StyleInfo currentStyleInfo = styleSource.getStyleInfo();
      // A new StyleInfo is built from the renderer's current style, or an empty one when there is
      // none.
      StyleInfo removeBorder = currentStyleInfo == null
          ? new StyleInfo()
          : new StyleInfo( currentStyleInfo );
      if ( skipBottom )
      {
        removeBorder.addStyle( "border-bottom: none" );
      }
      if ( skipRight )
      {
        // In right-to-left requests the trailing edge is on the left, so the left border is
        // removed instead.
        removeBorder.addStyle( BaseUtil.isRTL(getRequest()) ? "border-left: none" : "border-right: none" );
      }
      styleSource.setStyleInfo( removeBorder );
      // The renderer's original style is captured only on the first change. A later call with an
      // already saved style, or a call where no border is removed, returns savedStyle unchanged.
      if (savedStyle == MISSING_STYLEINFO)
      {
        savedStyle = currentStyleInfo;
      }
    }
    return savedStyle;
  }

}// end class AbstractBaseTableView
