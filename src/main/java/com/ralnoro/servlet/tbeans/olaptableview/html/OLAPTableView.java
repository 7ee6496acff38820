package com.ralnoro.servlet.tbeans.olaptableview.html;

import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.HttpActionProvider;
import com.ralnoro.beans.ExtendedBeanInfo;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.entities.AttributeSetException;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.InvalidIDException;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemExtendedType;
import com.ralnoro.iquery.metadata.business.Role;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.RuleEngine;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.MissingValue;
import com.ralnoro.rpf.data.ValueInterface;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.ComplexStyleInterface;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.form.BaseHidden;
import com.ralnoro.servlet.tbeans.form.html.Form;
import com.ralnoro.servlet.tbeans.form.html.FormViewInterface;
import com.ralnoro.servlet.tbeans.form.html.Hidden;
import com.ralnoro.servlet.tbeans.html.Label;
import com.ralnoro.servlet.tbeans.olaptableview.BaseOLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.OLAPTableArea;
import com.ralnoro.servlet.tbeans.tableview.ExportAsHyperlinkInterface;
import com.ralnoro.servlet.tbeans.tableview.TableCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableViewActionSupportFilter;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;
import com.ralnoro.servlet.tbeans.tableview.html.HtmlTableViewUtil;
import com.ralnoro.servlet.tbeans.tableview.html.ResizingUtil;
import com.ralnoro.servlet.tbeans.tableview.rpf.RulesUtil;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;
import com.ralnoro.servlet.util.BaseUtil;
import com.ralnoro.servlet.util.JavaScriptIncludeHandler;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.swing.visuals.olaptableview.OLAPCellRendererManager;
import com.ralnoro.swing.visuals.olaptableview.OLAPTableFormatArea;
import com.ralnoro.util.MapWithDefaults;
import com.ralnoro.util.Util;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * <p>
 * The OLAPTableView component renders a multidimensional OLAP data set
 * (an OLAPDataSetInterface) as an HTML table with row and column title areas,
 * row and column headers and data cells.</p>
 * <p>It supports ragged hierarchies, measures on either axis, totals and subtotals,
 * rule based cell rendering, column resizing, an optional HTML form with
 * additional hidden parameters, and export to Excel.</p>
 */
@SASScope("ALL")
public class OLAPTableView extends BaseOLAPTableView implements ComplexStyleInterface,
                                                                OLAPTableViewStyleKeysInterface,
                                                                FormViewInterface,
                                                                ExportAsHyperlinkInterface
{
   /**
    * Serialization version id for this serializable view.
    */
   static final long serialVersionUID = -1052836188385029125L;
   /**
    * Prefix for the keys passed to RB.getStringResource, as for the message thrown by
    * writeColumnHeader when there is no model.
    */
   final static String RB_KEY = "OLAPTableView.";
   final static String ID_LEVEL_DELIMIT = "_";
   /**
    * Separator placed between the ids joined into a data cell's headers attribute by getHeaders
    * and getHeader, and between the row part and the column part.
    */
   final static String ID_DELIMIT = " ";
   /**
    * Fallback start of an area's style class prefix; updateCurrentAreaPrefix appends the area's
    * default prefix and an underscore when the area has no entry in areaStyleClassPrefixList.
    */
   private static final String baseAreaStyleClassPrefix = "OLAPTable_";
   /**
    * Per-area style class prefixes indexed by OLAPTableArea.getIndex(); a null entry makes
    * updateCurrentAreaPrefix build the prefix from baseAreaStyleClassPrefix instead.
    */
   private static final String[] areaStyleClassPrefixList = new String[5];
   /**
    * Handed to Util.getName by the constructor to build the view's id before any id passed to a
    * constructor replaces it.
    */
   private static String namePrefix = "otv";

   //---------------------------
   //Model Metadata
   //---------------------------
   // boolean to show that forms are enabled
   // set to true if using setFormEnabled
   /**
    * If this was 'true', then an HTML form is started with this component.
    */
   private boolean formEnabled;

   // data renderer for drawing the <td> cell for each data item
   // This will be the default renderer if none other is found
   // for the other types of cells in the table.
   private DefaultOLAPTableDataCellRenderer dcr;

   /**
    * Header renderer used for any title or header area that has no renderer stored in
    * areaRenderers; it can be replaced through setDefaultHeaderRenderer.
    */
   private TableCellRenderer defaultHeaderRenderer;

   /**
    * Renderers set per table area, indexed by OLAPTableArea.getIndex(); getHeaderRenderer falls
    * back to defaultHeaderRenderer for a null slot, and removeAreaRenderers clears every slot.
    */
   TableCellRenderer[] areaRenderers = new TableCellRenderer [OLAPTableArea.getAreas().length];

   // String that describes the name of each row label
   // such as Region
   @SASScope
   protected String rowLevelLabels[];

   // TupleElementInterface object to store the label of each element (group, measure or dimension values) in the row axis
   @SASScope
   protected TupleElementInterface rowTupleElements [][];

   // String that describes the name of each column label
   // such as Sale Date
   @SASScope
   protected String columnLevelLabels [];

   // TupleElementInterface object to store the label of each element (group, measure or dimension values) in the column axis
   @SASScope
   protected TupleElementInterface columnTupleElements [][];

   //---------------------------
   // Visual Metadata
   //---------------------------
   // HashMap that stores additional parameters
   // written as hidden fields into the form
   //
   // Set to null by default
   private HashMap additionalParameters;

   //  Form object associated with the TableView.
   // If the user wants to address the form elements, this
   // value can be used;
   //
   // Set to null by default
   private Form formObject;

   /*
    * These action support filters
    * handles actions for the appropriate area.
    */
   TableViewActionSupportFilter columnHeadersFilter;

   /**
    * Created on first use by initColumnTitleFilter with pooling on, then reused on later passes
    * with its model, axis and viewer attributes refreshed.
    */
   ActionSupportFilter columnTitleFilter;

   /**
    * Created on first use by initRowTitleFilter and reused, with the model and row axis set again
    * on each call.
    */
   ActionSupportFilter rowTitleFilter;
   /**
    * Created lazily by initRowHeadersFilter and initDataCellFilter; on reuse their action support
    * type is brought in line with the view's current type.
    */
   TableViewActionSupportFilter rowHeadersFilter;
   TableViewActionSupportFilter dataCellFilter;

   //============================
   // INSTANCE MEMBERS
   //============================
   private Map cellRenderers;  // contains all the user created renderers for this class

   /**
    * Picks data cell renderers by area and measure, and supplies the matching measure element and
    * slicer used when rules are evaluated; writeRows gives it the model at the start of each pass.
    */
   private OLAPCellRendererManager cellRendererManager;
   /**
    * Position of the cell being rendered in the model's flat cell array, computed in writeData as
    * (startRow + row) * columnCount + startColumn + column; -1 outside writeRows, and read by
    * getCurrentCellRawValue.
    */
   private int currentCellOrdinal;

   /**
    * Set by updateCurrentAreaPrefix and cleared by resetCurrentAreaPrefix around each area's
    * rendering, so renderers can ask getCurrentAreaPrefix and getCurrentArea which part of the
    * table they are drawing.
    */
   private String _currentAreaPrefix = null;
   private OLAPTableArea _currentArea = null;
   /**
    * Non-null only while the blank or filler cells of a ragged header are rendered, so renderers
    * can read the element through getRaggedTupleInterface.
    */
   private TupleElementInterface _raggedTupleElement = null;

   /**
    * Identity-keyed caches of the header id string built for each row and column tuple by
    * getHeaders, so a tuple shared by many data cells is resolved once; cleanUpResources empties
    * both.
    */
   private Map columnTupleIds;
   private Map rowTupleIds;
   /**
    * Title and footer transformations written across the whole table width by writeSpanAll2, used
    * only when no title or footer renderer is set.
    */
   private BaseTransformation _title;
   private BaseTransformation _footer;
   /**
    * Level of the title or header being rendered, reset to -1 after each header pass and read
    * through getCurrentHeaderIndex.
    */
   private int  _headerIndex = -1;
   // keeps track of row tuple and column tuple for current dataCell written out
   private TupleInterface _currentRowTuple = null;
   private TupleInterface _currentColumnTuple = null;
   /**
    * Reset by createResizingUtil at the start of each title or header pass; it records resize
    * handling per header and then writes the resizing script for that area.
    */
   private ResizingUtil  _resizingUtil;
   /**
    * Resize state per column, shared by every header pass and handed to ResizingUtil; exposed by
    * getResizedColumns.
    */
   private HashMap _resizedColumns = new HashMap();

   /**
    * Single buffer handed out by getSmallBuffer; each id builder clears it before use, so a result
    * has to be taken with toString before the next builder runs.
    */
   private StringBuffer smallTempBuffer;
   /**
    * Logger for this package, used where rule, tuple and format lookups fail without stopping
    * rendering.
    */
   private CommonLoggerInterface log = null;

   /**
    * Unique level names whose column header values are written without encoding during Excel
    * export of a ROLAP model; set from the first column tuple in writeColumnHeader.
    */
   protected List<String> columnHeaderDataItemsToNotEncode = null;

   /**
    * Same as above for the row levels, set from the first row tuple in writeRowTitleLabels and
    * read by writeRowHeader.
    */
   protected List<String> rowHeaderDataItemsToNotEncode = null;

   /**
    * Unique level names of the row axis, filled in writeRowTitleLabels and used for resizing ids
    * and for the encoding check in writeRowHeader.
    */
   protected String[] levelNames = null;

   /**
    * Value returned by isCurrentValueToEncode; it is switched off only around a single header
    * render during ROLAP Excel export and set back to true right after.
    */
   private boolean toEncode = true;

   /**
    * The static HashMap that stores all the style info objects
    * for this viewer. See setupDefaultStyleMap for how the map is construct.
    *
    * @see #_getStyleInfo
    */
   private static final HashMap defaultStyleMap = new HashMap();

   /**
    * The constructor for this class.
    */
   public OLAPTableView()
   {
      // The generated id stays unless a constructor that takes a name replaces it with setId.
      setId(Util.getName(namePrefix));
      log = LoggerRepository.getLogger(OLAPTableView.class.getPackage().getName(), null);
      // The shared defaults are filled first and then chained under this view's style map, so any
      // key not set on the view resolves to the default style; the cast requires getStyleMap to
      // return a MapWithDefaults.
      setupDefaultStyleMap();
      ((MapWithDefaults)getStyleMap()).setDefaultMap(defaultStyleMap);
      // Fallback data cell renderer when no item, area or rule renderer applies;
      // writeWithExtraColumns also borrows it for the empty side cells of multicolumn rules.
      dcr = new DefaultOLAPTableDataCellRenderer();
      // Header renderer used when no area renderer is set for a title or header area.
      defaultHeaderRenderer = new DefaultOLAPTableLabelCellRenderer();
      formEnabled = false;
      additionalParameters = null;
      columnHeadersFilter = null;
      columnTitleFilter = null;
      rowTitleFilter = null;
      rowHeadersFilter = null;
      dataCellFilter = null;
      cellRenderers = new HashMap();

      // Holds the area and measure renderers set through setCellRenderer and is consulted per data
      // cell in writeData.
      cellRendererManager = new OLAPCellRendererManager();
      currentCellOrdinal = -1;
      // Identity maps so the cache is keyed by the tuple object itself, not by any equals a tuple
      // may define.
      rowTupleIds = new IdentityHashMap();
      columnTupleIds = new IdentityHashMap();
   }

   /*
    * Create view with an olap data set model
    */
   public OLAPTableView (String name, OLAPDataSetInterface model)
   {
      // The no-argument constructor sets up styles and renderers first; the given name then
      // replaces the generated id and setModel also passes the view's locale to the model.
      this();
      setId(name);
      setModel(model);
   }
   
   // called to setup the core style keys to have values
   // Set each class for the full range of possible selectors.
   private static synchronized void setupDefaultStyleMap(){
      // The class lock and the size check together let the static map be filled once, even when
      // several views are constructed on different threads.
      if (defaultStyleMap.size() == 0){
         // Table Styles
         addDefaultStyle( "OLAPTABLEVIEW_STYLE",
                        "OLAPMainTable");
         // Column Headers
         addDefaultStyle("OLAPTABLEVIEW_COLUMN_HEADER_STYLE",
             "OLAPTableColumnHeader");
         addDefaultStyle("OLAPTABLEVIEW_COLUMN_MEASURE_HEADER_STYLE",
              "OLAPTableColumnMeasureHeader");
         addDefaultStyle( "OLAPTABLEVIEW_COLUMN_TITLE_HEADER_STYLE",
           "OLAPTableColumnTitleHeader");
         // Row Headers
         addDefaultStyle( "OLAPTABLEVIEW_ROW_HEADER_STYLE",
             "OLAPTableRowHeader");
         addDefaultStyle( "OLAPTABLEVIEW_ROW_MEASURE_HEADER_STYLE",
           "OLAPTableRowMeasureHeader");
         addDefaultStyle( "OLAPTABLEVIEW_ROW_TITLE_HEADER_STYLE",
              "OLAPTableRowTitleHeader");
         addDefaultStyle( "OLAPTABLEVIEW_EMPTY_ROW_TITLE_HEADER_STYLE",
           "OLAPTableEmptyRowTitleHeader");
         // Ragged Cells
         addDefaultStyle( "OLAPTABLEVIEW_RAGGED_COLUMN_HEADER_STYLE",
              "OLAPTableRaggedColumnHeader");
         addDefaultStyle( "OLAPTABLEVIEW_RAGGED_ROW_HEADER_STYLE",
           "OLAPRaggedRow");
         addDefaultStyle( "OLAPTABLEVIEW_RAGGED_LAST_ROW_HEADER_STYLE",
              "OLAPRaggedLastRow");
         // Data Cells
         addDefaultStyle( "OLAPTABLEVIEW_DATA_STYLE",
           "OLAPTableData");
         addDefaultStyle( "OLAPTABLEVIEW_EMPTY_DATA_STYLE",
              "emptyTableData");
         // Totals and Subtotals
         addDefaultStyle( "OLAPTABLEVIEW_TOTALS_STYLE",
           "OLAPTableData OLAPTableTotalsData");
         addDefaultStyle( "OLAPTABLEVIEW_SUBTOTALS_STYLE",
              "OLAPTableData OLAPTableSubtotalsData");
         addDefaultStyle( "OLAPTABLEVIEW_TOTALS_ROW_HEADER_STYLE",
           "OLAPTableRowHeader OLAPTableTotalsHeader");
         addDefaultStyle( "OLAPTABLEVIEW_SUBTOTALS_ROW_HEADER_STYLE",
              "OLAPTableRowHeader OLAPTableSubtotalsHeader");
         addDefaultStyle( "OLAPTABLEVIEW_TOTALS_COLUMN_HEADER_STYLE",
           "OLAPTableColumnHeader OLAPTableTotalsHeader");
         addDefaultStyle( "OLAPTABLEVIEW_SUBTOTALS_COLUMN_HEADER_STYLE",
              "OLAPTableColumnHeader OLAPTableSubtotalsHeader");
         // support for export to excel
         addDefaultStyle( "OLAPTABLEVIEW_TOTALS_FOR_EXPORT_TO_EXCEL_STYLE",
           "OLAPTableTotalsDataForExportToExcel");
         addDefaultStyle( "OLAPTABLEVIEW_SUBTOTALS_FOR_EXPORT_TO_EXCEL_STYLE",
              "OLAPTableSubtotalsDataForExportToExcel");
         addDefaultStyle( "OLAPTABLEVIEW_TOTALS_ROW_HEADER_FOR_EXPORT_TO_EXCEL_STYLE",
           "OLAPTableTotalsRowHeaderForExportToExcel");
         addDefaultStyle( "OLAPTABLEVIEW_SUBTOTALS_ROW_HEADER_FOR_EXPORT_TO_EXCEL_STYLE",
              "OLAPTableSubtotalsRowHeaderForExportToExcel");
         addDefaultStyle( "OLAPTABLEVIEW_TOTALS_COLUMN_HEADER_FOR_EXPORT_TO_EXCEL_STYLE",
           "OLAPTableTotalsColumnHeaderForExportToExcel");
         addDefaultStyle( "OLAPTABLEVIEW_SUBTOTALS_COLUMN_HEADER_FOR_EXPORT_TO_EXCEL_STYLE",
              "OLAPTableSubtotalsColumnHeaderForExportToExcel");
         // Title and Footer
         addDefaultStyle( "OLAPTABLEVIEW_TITLE_ROW_STYLE",
              "OLAPTableTitleRow");
         addDefaultStyle( "OLAPTABLEVIEW_FOOTER_ROW_STYLE",
              "OLAPTableFooterRow");
      }
   }



   private static void addDefaultStyle(String key, String classid)
   {
      // Default styles are immutable because this one static map is shared by every view instance.
      defaultStyleMap.put(key, new ImmutableStyleInfo(classid));
   }


   /*
    * Create view with an olap data set model
    */
   public OLAPTableView (String name, OLAPDataSetInterface model,
                         HttpServletRequest request,
                         HttpServletResponse response)
   {
      // Delegates to the name-and-model constructor, then attaches the servlet response and
      // request.
      this(name, model);
      setResponse(response);
      setRequest(request);
   }

   /**
    * Overwritten to set the locale on the model.
    */
   @Override
   public void setModel(OLAPDataSetInterface model)
   {
      // The base class stores the model before its locale is set.
      super.setModel(model);
      try
      {
         // An OLAPException from setting the locale is ignored, so the model stays attached even
         // when it rejects the locale.
         model.setLocale(getLocale());
      }
      catch (OLAPException oe)
      { }
   }

   /**
    * Render an empty table as a stub.
    *
    * @param out  the PrintWriter to write out the output stream
    */
   @Override
   public void writeEmptyTable (PrintWriter out) throws IOException
   {
      // Delegates the stub markup to the shared HTML table utility.
      HtmlTableViewUtil.writeEmptyTable(this, out);
   }


   /**
    * Render the table header
    *
    * @param out  the PrintWriter to write out the output stream
    */
   @Override
   public void writeTableHeader (PrintWriter out)
      throws IOException
   {
      // The utility writes the table opening first; a title renderer takes precedence over the
      // internal title transformation, and with neither no title row is written.
      HtmlTableViewUtil.writeTableHeader(this, out);
      if(getTitleRenderer() != null)
         writeSpanAll(out, getTitleRenderer(), getTitle(), "OLAPTABLEVIEW_TITLE_ROW_STYLE");
      else if(getInternalTitle() != null)
         writeSpanAll2(out, getInternalTitle());
   }

   /**
    * Get the number of columns to span
    */
   @Override
   @SASScope
   public int getColSpanAll(){
      // Total width in columns: data columns, with extra rule columns, plus one column per row
      // level. Example: four visible columns, no rules and two row levels give 6.
      int width = getColSpanAllIncludeRules();
      width += rowLevelLabels.length;
      return width;
   }

   private void writeSpanAll2(PrintWriter out, BaseTransformation title)
   {
      // The transformation is appended to the buffer through its string form, so it receives
      // request, response and locale first.
      title.setRequest(getRequest());
      title.setResponse(getResponse());
      title.setLocale(getLocale());
      StringBuffer str = new StringBuffer("<tr><th colspan=\"");

      // Adds the row level count itself, giving the same width as getColSpanAll.
      int width = getColSpanAllIncludeRules();
      str.append(rowLevelLabels.length + width);
      str.append("\"");
      // The title cell is styled as a column header with the view's style class prefix.
      StyleInfo titleStyle = _getStyleInfo("OLAPTABLEVIEW_COLUMN_HEADER_STYLE");
      titleStyle.write(str, this.getStyleClassPrefix());
      str.append(">").append(title).append("</th></tr>");
      out.println(str);
   }

   private int getColSpanAllIncludeRules()
   {
      // Visible data columns, inclusive. With rules: when measures are not on the columns, any
      // multicolumn rule triples every column; when they are, only columns whose tuple needs extra
      // cells count three. Example: five columns, two of them needing extras, gives 2 * 3 + 3 = 9.
      int width = getEndColumn() - getStartColumn() + 1;
      if (hasRules())
      {
         if (!(isMeasureOnColumns()))
         {
            List multiColumnRules = RulesUtil.getMultiColumnRules(getRulesContext());
            if(multiColumnRules.size() > 0)
               width *= 3;
         }
         else
         {
            int colsWithMultiColumnRules = getMultiColumnRuleCount();

            if(colsWithMultiColumnRules > 0)
            {
               int widthForMultiColumnRules = colsWithMultiColumnRules * 3;
               int widthForOtherColumns = width - colsWithMultiColumnRules;
               width = widthForMultiColumnRules + widthForOtherColumns;
            }
         }
      }
      return width;
   }

   private int getMultiColumnRuleCount()
   {
      int count = 0;
      // Counts over every column tuple whose measure needs the left and right filler cells written
      // by the multicolumn rule paths.
      for(int i = 0; i < columnTuples.length; i++)
         if(isExtraColumnsRequiredForRules(columnTuples[i]))
            count++;
      return count;
   }


   /**
    * Render the table footer
    *
    * @param out  the PrintWriter to write out the output stream
    */
   @Override
   public void writeTableFooter (PrintWriter out)
      throws IOException
   {
      // The footer row is written before the utility closes the table, with a footer renderer
      // taking precedence over the internal footer.
      if(getFooterRenderer() != null)
         writeSpanAll(out, getFooterRenderer(), getFooter(), "OLAPTABLEVIEW_FOOTER_ROW_STYLE");
      else if(getInternalFooter() != null)
         writeSpanAll2(out, getInternalFooter());
      
      HtmlTableViewUtil.writeTableFooter(this, out);
      
      // The form goes after the table: header, then a hidden input per additional parameter, then
      // footer; the action is the default form action BaseUtil computes for this view.
      if (isFormEnabled())
      {
         // getFormObject builds and stores a default form when none was set.
         Form formObject = getFormObject();
         formObject.setRequest(getRequest());
         // Set base set of parameters
         String newAction = BaseUtil.getDefaultFormAction(this);

         formObject.setAction(newAction);
         formObject.writeHeader(out);
      }
      HashMap map = getAdditionalParameters();
      // Additional parameters are written only inside an enabled form; every key and value is cast
      // to String, so the map must hold only strings.
      if((map != null) && isFormEnabled())
      {
         Set keys = map.keySet();
         Iterator i = keys.iterator();
         while (i.hasNext())
         {
            String name = (String) i.next();
            String value = (String) map.get(name);

            BaseHidden hidden = new Hidden(name,value);
            hidden.write(out);
         }
      }

      // By this point the field is non-null, because getFormObject above either returned it or
      // stored a newly built default in it.
      if (isFormEnabled())
         formObject.writeFooter(out);

      // Script includes registered under the OLAPTABLEVIEW alias in the static block are written
      // only when actions are visible.
      if(isAllActionsVisible())
         JavaScriptIncludeHandler.writeIncludes(out, "OLAPTABLEVIEW", getRequest());
   }


   @Override
   @SASScope
   public void setup()
   {
      // Debug switch for printColumnLevelAndTupleLabels; it is false here.
      boolean columnDebug = false;

      // Runs the base setup, then caches the column tuple elements and level labels that the
      // header and data passes read.
      super.setup();

      try
      {
         // for efficiency, call the heavy OLAPInterface getElements(int) methods once and give
         // the resulting arrays to the writeColumnHeader and to the writeRows methods.
         if(columnTuples != null)
         {
            // Each column tuple's elements are fetched once here; writeColumnHeaders and writeData
            // index this array by column.
            columnTupleElements = new TupleElementInterface[columnTuples.length][];
            for(int i = 0; i < columnTuples.length; i++)
               columnTupleElements[i] = columnTuples[i].getElements(0,-1);
         }

         // Column level labels drive the number of column header rows written by
         // writeColumnHeader.
         if(columnAxis != null)
         {
            columnLevelLabels = columnAxis.getAxisHeaders();
         }

         if (columnDebug)
            printColumnLevelAndTupleLabels();

         // Row level labels decide how many row title cells are written and add to the table width
         // in getColSpanAll.
         if(rowAxis != null)
         {
            rowLevelLabels = rowAxis.getAxisHeaders();
         }
      }
      catch (OLAPException oe)
      {
      }
   }

   /**
    * Write the row titles.
    *
    * @param out the writer to use
    * @param rowDebug debug rows information
    */
   private void writeRowTitleLabels(PrintWriter out, boolean rowDebug)
      throws IOException
   {
      // With row headers hidden no title cells are written, which keeps the title row aligned with
      // the missing header columns.
      if (!isRowHeaderVisible())
         return;
      updateCurrentAreaPrefix(OLAPTableArea.ROW_TITLE);
      try
      {
         // The filter gets the model and row axis before the per-level attributes are set in the
         // loop.
         initRowTitleFilter();
         HttpActionProvider ap = getActionProvider();
         // get the level names on the row axis for resizing and actions
         String[] uniqueLvlNames = rowAxis.getUniqueLevelNames();
         StyleInfo resizingStyleInfo = null;
         // Resets the resize collector so this pass writes only row title resize data.
         _resizingUtil = createResizingUtil();
         levelNames = rowAxis.getUniqueLevelNames();

         // During Excel export with a business query adapter model, the number formats of measures
         // on the rows are cached before data cells ask for them through getCurrentCellFormat.
         if(isExportToExcel() && rowTupleElements != null && (mi instanceof BusinessQueryToOLAPDataSetAdapter))
            cacheMeasureFormatsOnRow();

         // Levels holding HTML data items are found from the first row tuple only; with no row
         // tuples the previous list stays.
         if(isExportToExcel() && isRolap()){
            if(rowTuples.length > 0){
               rowHeaderDataItemsToNotEncode = getHeaderDataItemsToNotEncode(uniqueLvlNames, rowTuples[0]);
            }
         }

         // One title cell per row level, left to right.
         for (int i = 0; i < rowLevelLabels.length; i++)
         {
            // exposed through getCurrentHeaderIndex while this title is rendered
            _headerIndex = i;

            // The element covering level i in the first row tuple, found by adding up element
            // spans.
            TupleElementInterface te = getElementAtLevel(i, rowTuples);
            boolean isMeasure = isMeasure(te);
            // create the id for getting the attributes from the item for actions
            String rowTitleId = initTitleFilter(rowTitleFilter, true, i, uniqueLvlNames, rowLevelLabels, isMeasure);

            ActionList actions = _getActions(ap, rowTitleFilter);

            StyleInfo si = _getStyleInfo("OLAPTABLEVIEW_ROW_TITLE_HEADER_STYLE");

            // A measure or group title cell gets the empty title style when its element is the
            // last one in its tuple and is a MEASURE, or when it is a GROUP at the second-to-last
            // level.
            if (isMeasure && ((te.getTupleElementIndex() == te.getTuple().getTupleDepth() -1 && te.getType() == TupleElementType.MEASURE) || (i == rowLevelLabels.length - 2 && te.getType() == TupleElementType.GROUP)))
            {
               si = _getStyleInfo("OLAPTABLEVIEW_EMPTY_ROW_TITLE_HEADER_STYLE");
            }

            TableCellRenderer lcr = getHeaderRenderer(OLAPTableArea.ROW_TITLE, isMeasure);
            resetContentsRenderer(lcr);
            boolean resetStyle = initHeaderRenderer(lcr, si, 1, 1);
            setIdsOnRenderer(lcr, rowTitleId);
            // Resizing is keyed by the level's unique name, so a width set by the user follows the
            // level.
            String resizeId = levelNames[i];
            resizingStyleInfo =  _resizingUtil.handleResizing(resizeId, isMeasure, _resizedColumns, lcr);
            // Measure and group levels get no title text; other levels show their axis label.
            String title = isMeasure ? "" : rowLevelLabels[i];
            render(lcr, out, this, title, null, actions);
            // The style returned by handleResizing is put back on the renderer after the cell is
            // written.
            if(resizingStyleInfo != null) {
				((StyleInterface)lcr).setStyleInfo(resizingStyleInfo);
            }
            resetRendererStyle(resetStyle, lcr);
            _returnActions(ap, actions);
         }
         // One resizing script covers all row title cells of this pass.
         _resizingUtil.writeResizingScript(out, _resizedColumns, "ROW_TITLE_AREA");
      }
      catch (OLAPException olapexcept)
      {
         // Wraps the OLAP failure so callers that only expect IOException still get the original
         // cause.
         throw new IOExceptionWithCause(olapexcept.getMessage(), olapexcept);
      }
      _headerIndex = -1;
      resetCurrentAreaPrefix();
   }

   private void initRowTitleFilter()
      throws IOException
   {
      // The filter is built once and pooled; later calls only refresh its attributes.
      if (rowTitleFilter == null)
      {
         rowTitleFilter = new ActionSupportFilter(
            getActionSupportType(),
            "ROW_TITLE_AREA",
            this,
            false);
         rowTitleFilter.setPoolingOn(true);
      }
      try
      {
         // Model and row axis are set on every call so a replaced model or axis is picked up.
         rowTitleFilter.setAttribute("model", mi);
         rowTitleFilter.setAttribute("axis", rowAxis);
      }
      catch (AttributeSetException ase)
      {
         throw new IOException("OLAPTableView: writeRowTitleLabels(): model could not be set on filter");
      }
   }


   private String initTitleFilter(ActionSupportFilter filter, boolean isRow, int i, String[] uniqueLvlNames, String[] levelLabels, boolean isMeasure)
      throws IOException
   {
      try
      {
         String uln = null;
         if (uniqueLvlNames != null)
         {
            // When the axis returns fewer unique names than labels, the label stands in for the
            // missing index; with no unique names at all the attribute is set to null.
            uln = i < uniqueLvlNames.length ? uniqueLvlNames[i] : levelLabels[i];
         }
         filter.setAttribute("uniqueLevelName", uln);
         filter.setAttribute("levelLabel", levelLabels[i]);
         filter.setAttribute("isMeasure", isMeasure ? Boolean.TRUE : Boolean.FALSE);
         if (mi instanceof BusinessQueryProviderInterface)
         {
            BusinessQuery businessQuery = ((BusinessQueryProviderInterface)mi).getBusinessQuery();
            // For business query models the data item is looked up by the level's unique name, and
            // the available-items attributes are set to null.
            DataItem di = OLAPCellRendererManager.findDataItem(businessQuery, mi, uln);
            filter.setAttribute("dataItem", di);
            filter.setAttribute("availableDataItems", null);
            filter.setAttribute("availableDataItemsSameDimension", null);
         }
      }
      catch (AttributeSetException ase)
      {
         throw new IOException("OLAPTableView: initTitleFilter(): uniqueLevelName could not be set on filter");
      }
      // Title ids are the view id followed by "_rt" or "_ct" and the level; for a view id T, row
      // level 2 gives T_rt2.
      String titleId = generateTitleId(isRow ? "_rt" : "_ct", i);
      filter.setViewerId(titleId);
      return titleId;
   }
   /**
    * Write out the column title and column header rows, one row per column level.
    * Headers are rendered as normal, measure or ragged header cells.
    */
   @Override
   public void writeColumnHeader (PrintWriter out)
      throws IOException
   {
      // Headers cannot be written without a model; the localized message comes from the resource
      // bundle.
      if (mi == null) {
          throw new IOException(RB.getStringResource(RB_KEY,"message2.txt",getLocale()));
      }

      try {

         String[] uniqueLvlNames = columnAxis.getUniqueLevelNames();

         // For ROLAP Excel export, the levels holding HTML data items are worked out once from the
         // first column tuple.
         if(isExportToExcel() && isRolap()){
            if(columnTuples.length > 0){
               columnHeaderDataItemsToNotEncode = getHeaderDataItemsToNotEncode(uniqueLvlNames, columnTuples[0]);
            }
         }

         initColumnHeadersFilter();

         initColumnTitleFilter();

         HttpActionProvider actionProvider = getActionProvider();
         _resizingUtil = createResizingUtil();

         // One table row per column level: the column title cell over the row header columns, then
         // that level's headers.
         for (int r = 0; r < columnLevelLabels.length; r++) {
            _headerIndex = r;
            out.println("<tr>");
            writeColumnTitle(out, r, uniqueLvlNames, actionProvider);

            if(isExportToExcel() && isRolap()){
               if(columnHeaderDataItemsToNotEncode != null && uniqueLvlNames != null && uniqueLvlNames.length > r){
                  // Encoding is switched off only for this row's headers when its level is in the
                  // list, and set back to true after them.
                  toEncode = !columnHeaderDataItemsToNotEncode.contains(uniqueLvlNames[r]);
               }
            }

            writeColumnHeaders(out, r, actionProvider);

            if(isExportToExcel() && isRolap())
               toEncode = true;

            out.println("</tr>");
         }
         // One resizing script covers all column header cells.
         _resizingUtil.writeResizingScript(out, _resizedColumns, "COLUMN_HEADER_AREA");

      } catch (OLAPException olapexcept) {
          System.out.println("Exception occurred in writeColumnHeaders: ERROR: 2");
          throw new IOExceptionWithCause(olapexcept.getMessage(),olapexcept);
      }
      _headerIndex = -1;
      resetCurrentAreaPrefix();
   }

   private void writeColumnHeaders(PrintWriter out, int r, HttpActionProvider actionProvider)
      throws IOException, OLAPException
   {
      boolean columnDebug = false;
      int correctTupleIndex = -1;

      // Computed once per header row; a non-empty list means some data columns are three cells
      // wide.
      List multiColumnRuleVars = getMultiColumnRuleVariableNames();

      boolean wholeRowRuleHasMulticolumns = RulesUtil.isWholeRowRuleMulticolumn(getRulesContext());

      // The loop variable also skips columns that an earlier header in this row already spans.
      for (int c = 0; c < columnTuples.length; c++)
      {
         _currentColumnTuple = columnTuples[c];
         updateCurrentAreaPrefix(OLAPTableArea.COLUMN_HEADER);
          try
          {
              // The filter receives all column tuples and the current column before each header is
              // rendered.
              columnHeadersFilter.setAttribute("columnTuples", columnTuples);
              columnHeadersFilter.setColumn(c);
          }
          catch (AttributeSetException ase)
          {
              throw new IOException("OLAPTableView: writeColumnHeader(): tupleElement could not be set on filter");
          }

         // Filled by calculateColumnTupleInfo; the array is reused only for this column.
         int[] tupleInfo = new int[2]; // first value for correctTupleIndex, second value flags a ragged cell
         TupleElementInterface[] currentTupleElements = columnTupleElements[c];

         calculateColumnTupleInfo(r, currentTupleElements, tupleInfo);

         correctTupleIndex = tupleInfo[0];
         boolean raggedCell = tupleInfo[1] > 0;

         // A negative index means this header row has no cell for this column, because a header
         // above spans into it or it lies in ragged blank space.
         if (correctTupleIndex >= 0)
         {
            TupleElementInterface correctTupleElement = currentTupleElements[correctTupleIndex];

            // set style for column header

            boolean isMeasure = isMeasure(correctTupleElement);
            TableCellRenderer lcr = getHeaderRenderer(OLAPTableArea.COLUMN_HEADER, isMeasure);
            resetContentsRenderer(lcr);
            // The header spans its coordinate range clipped to the visible columns. Example: an
            // element on coordinates 2..5 with visible columns 3..10 clips to 3..5, giving a
            // difference of 2 and a column span of 3.
            int coorDiff = calculateCoordinateDifference(correctTupleElement);


            int colSpan = coorDiff + 1;

            // Columns with multicolumn rules are written as three cells, so header spans grow to
            // match. Example: span 3 with one matching column becomes 3 + 2 = 5; with a whole-row
            // multicolumn rule or measures not on columns every column counts three, giving 9.
            if(multiColumnRuleVars.size() > 0)
            {
               if (!wholeRowRuleHasMulticolumns && isMeasureOnColumns())
               {
                  int count = 0;
                  for(int i = 0; i < colSpan; i++)
                  {
                     if(doesTupleContainVariable(multiColumnRuleVars, columnTuples[c + i]))
                        count++;
                  }
                  if(count > 0)
                  {
                     int spanForMultiColumnRules = count * 3;
                     int spanForOtherColumns = colSpan - count;
                     colSpan = spanForMultiColumnRules + spanForOtherColumns;
                  }
               }
               else
               {
                  colSpan *= 3;
               }
            }
            // A ragged element gives its top spanDepth - 1 rows to the blank cell, so the label's
            // row span is reduced by that. Example: span 3 with spanDepth 2 gives a label row span
            // of 2 under a one-row blank.
            int spanDepth = correctTupleElement.getSpanDepth();

            int rowSpan = correctTupleElement.getSpan();
            if (spanDepth > 1)
               rowSpan -= spanDepth - 1;

            if (columnDebug)
               printCoordinateInfo(correctTupleElement, rowSpan);

            // The id is built from the element's first coordinate before the loop index is moved
            // past the spanned columns.
            String id = generateID(columnTuples[c], correctTupleIndex, 0);
            // skip the columns covered by this header
            if (coorDiff > 0)
               c += coorDiff;

            // For a ragged element the top row gets only the blank cell; the label follows in a
            // later header row, where calculateColumnTupleInfo returns the same index without the
            // ragged flag.
            if (raggedCell)// ragged cell
            {
                writeRaggedColumnHeader(out, lcr,  correctTupleElement, colSpan, spanDepth);
            }
            else // non-ragged cell
            {
               // default style, else measureStyle, else group style
               StyleInfo si_ch = getColumnHeaderStyleInfo(correctTupleElement, isMeasure);

               // Reset the contents of the renderer to their defaults

               resetContentsRenderer(lcr);
               // Returns true only when it installed the style, so resetRendererStyle removes it
               // again after rendering.
               boolean resetStyle = initHeaderRenderer(lcr, si_ch, colSpan, rowSpan);

               setIdsOnRenderer(lcr, id);

               StyleInfo resizingStyleInfo = null;
               // Only the innermost header level is resizable.
               if(correctTupleIndex == currentTupleElements.length - 1){
                  // only the innermost header level is resizable
                  resizingStyleInfo = _resizingUtil.handleResizing(correctTupleElement, _resizedColumns, lcr);
               }

               addColumnHeadersFilterAttributes(correctTupleElement, isMeasure);
               columnHeadersFilter.setViewerId(id);
               ActionList actions = _getActions(actionProvider, columnHeadersFilter);
               // Uses the last column covered by this header, since the loop index was already
               // advanced; MISSING_STYLEINFO means there is nothing to restore.
               resizingStyleInfo = removeLastBorder(lcr, c + startColumn, -1, resizingStyleInfo);
               render(lcr, out, this, correctTupleElement, null, actions);
               if(resizingStyleInfo != MISSING_STYLEINFO) {
                  ((StyleInterface)lcr).setStyleInfo(resizingStyleInfo);
               }
               resetRendererStyle(resetStyle, lcr);
               _returnActions(actionProvider, actions);
            }
         }
      }
      _currentColumnTuple = null;
   }

   private int[] calculateColumnTupleInfo(int r, TupleElementInterface[] currentTupleElements, int[] tupleInfo)
      throws OLAPException
   {
      if (tupleInfo == null) {
         tupleInfo = new int[2];
      }
      // init to bogus values
      tupleInfo[0] = -1; // correctTupleIndex
      // Index -1 means no cell in this row; the ragged flag is set to 1 only for the top edge of a
      // ragged element.
      tupleInfo[1] = -1; // ragged flag

      // Walks the elements and adds up their spans until the running total passes r, giving the
      // element whose vertical range contains header row r.
      int y = 0;
      // walk the tuple elements, summing their spans, to find the element that covers header row r
      int totalSpan = 0;
      // Example: spans [1, 3] with the second element's spanDepth 2. Row 0 is element 0's top
      // edge; row 1 is element 1's top edge and ragged; row 2 is its label row; row 3 lies inside
      // its span and returns -1.
      while(y < currentTupleElements.length)
      {
         int elemSpan = currentTupleElements[y].getSpan();
         int elemSpanDepth = currentTupleElements[y].getSpanDepth();
         totalSpan += elemSpan;

         // The first element whose running span exceeds r covers row r.
         if (r < totalSpan)
         {  // r is on the top edge of this element or within its span
            // Top edge of the element: the cell starts here, and is ragged when spanDepth exceeds
            // 1.
            if (r == totalSpan - elemSpan)
            {
               tupleInfo[0] = y; //correctTupleIndex = y;
               if (elemSpanDepth > 1) {
                  tupleInfo[1] = 1; // ragged cell
               }
            }
            else // r is not on the top edge (only for ragged elements)
            {
               // the row right below the ragged blank space holds the label
               if (r > totalSpan - elemSpan && elemSpanDepth > 1 && r == totalSpan - elemSpan + elemSpanDepth - 1)
               {
                  // Label row of a ragged element, spanDepth - 1 rows below its top edge.
                  tupleInfo[0] = y; //correctTupleIndex = y;
               } // else inside the ragged space, correctTupleIndex stays -1
            }
            // Only the first covering element is considered.
            break;
         }
         ++y;
      }
      return tupleInfo;
   }

   private int calculateCoordinateDifference(TupleElementInterface correctTupleElement)
      throws OLAPException
   {
      // Both ends are clipped to the visible column range so spans never reach outside the
      // rendered window.
      int minCoor = correctTupleElement.getMinimumCoordinate();
      int maxCoor = correctTupleElement.getMaximumCoordinate();

      int ec = getEndColumn();
      int sc = getStartColumn();

      if(sc > minCoor)
         minCoor = sc;

      if(maxCoor > ec)
         maxCoor = ec;

      // Zero means the header covers just one column.
      int coorDiff = maxCoor - minCoor;
      return coorDiff;
   }

   private void addColumnHeadersFilterAttributes(TupleElementInterface correctTupleElement, boolean isMeasure)
      throws OLAPException, IOException
   {
      try
      {
         columnHeadersFilter.setAttribute("tupleElement", correctTupleElement);
         // Passed autoboxed, where the title filters get Boolean constants.
         columnHeadersFilter.setAttribute("isMeasure", isMeasure);
         if (mi instanceof BusinessQueryProviderInterface)
         {
            BusinessQuery businessQuery = ((BusinessQueryProviderInterface)mi).getBusinessQuery();
            DataItem di = OLAPCellRendererManager.findDataItem(businessQuery, correctTupleElement);
            // Also caches the measure's export format as a side effect, so column header rendering
            // fills the cache that data cells read.
            cacheMeasureFormat(correctTupleElement, di);
            columnHeadersFilter.setAttribute("dataItem", di);
         }
      }
      catch (AttributeSetException ase)
      {
         throw new IOException("OLAPTableView: writeColumns(): tupleElement could not be set on filter");
      }
   }

   private StyleInfo writeRaggedColumnHeader(PrintWriter out, TableCellRenderer lcr, TupleElementInterface correctTupleElement, int colSpan, int spanDepth)
      throws IOException, OLAPException
   {
      StyleInfo si_ch;
      // write the empty cell covering the ragged space above the header label

      if(correctTupleElement.getType() == TupleElementType.MEASURE)
      {
         // A measure blank cell copies the measure header style and drops its bottom border so it
         // joins the label cell below; other ragged blanks use the ragged column style.
         si_ch = new StyleInfo(_getStyleInfo("OLAPTABLEVIEW_COLUMN_MEASURE_HEADER_STYLE"));
         si_ch.addStyle("border-bottom: none");
      }
      else
      {
         si_ch = _getStyleInfo("OLAPTABLEVIEW_RAGGED_COLUMN_HEADER_STYLE");
      }
      resetContentsRenderer(lcr);
      // The blank cell covers the spanDepth - 1 rows above the label.
      boolean resetStyle = initHeaderRenderer(lcr, si_ch, colSpan, spanDepth - 1);
      // Renderers can read the ragged element through getRaggedTupleInterface while the blank cell
      // is written.
      _raggedTupleElement = correctTupleElement;

      // Passes the tuple as the column and no row tuple, so the last-border check uses only the
      // column index.
      StyleInfo saved = removeLastBorder(lcr, correctTupleElement.getTuple(), null, MISSING_STYLEINFO);

      render(lcr, out, this, null, null, null);
      if(saved != MISSING_STYLEINFO) {
         ((StyleInterface)lcr).setStyleInfo(saved);
      }
      _raggedTupleElement = null;
      resetRendererStyle(resetStyle, lcr);
      return si_ch;
   }

   private void writeColumnTitle(PrintWriter out, int r, String[] uniqueLvlNames, HttpActionProvider actionProvider)
      throws OLAPException, IOException
   {
      // The title cell sits above the row header columns, so it is skipped when they are hidden.
      if (!isRowHeaderVisible())
         return;
      // write main body column label
      if ( rowAxis != null )
      {
         boolean isMeasure = false;

         // Measure and group levels have a blank title and use the measure title renderer when one
         // is set.
         if(isMeasure(r, columnTuples))
            isMeasure = true;

         String columnTitleId = initTitleFilter(columnTitleFilter, false, r, uniqueLvlNames, columnLevelLabels, isMeasure);
         StyleInfo si = _getStyleInfo("OLAPTABLEVIEW_COLUMN_TITLE_HEADER_STYLE");

         TableCellRenderer lcr = getHeaderRenderer(OLAPTableArea.COLUMN_TITLE, isMeasure);

         resetContentsRenderer(lcr);
         // The title cell spans all row header columns, or none when there are no row level
         // labels.
         int rowLabelColSpan = rowLevelLabels != null ? rowLevelLabels.length : 0;
         boolean resetStyle = initHeaderRenderer(lcr, si, rowLabelColSpan, 1);
         setIdsOnRenderer(lcr, columnTitleId);
         ActionList actions = _getActions(actionProvider, columnTitleFilter);

         updateCurrentAreaPrefix(OLAPTableArea.COLUMN_TITLE);
         // Measure levels get an empty title, other levels their column level label.
         String title = isMeasure ? "" : this.columnLevelLabels[r];

         render(lcr, out, this, title, null, actions);
         resetRendererStyle(resetStyle, lcr);
         _returnActions(actionProvider, actions);
      }
   }


   private void initColumnTitleFilter()
      throws IOException
   {
      // Built once and pooled; on reuse its action support type follows the view's current type.
      if (columnTitleFilter == null)
      {
         columnTitleFilter = new ActionSupportFilter(
            getActionSupportType(),
            "COLUMN_TITLE_AREA",
            this,
            false);
         columnTitleFilter.setPoolingOn(true);
      }
      else if (!getActionSupportType().equals(columnTitleFilter.getActionSupportType()))
         columnTitleFilter.setActionSupportType(getActionSupportType());

      try
      {
         // Attributes are set on every call so the filter reflects the current model and axis.
         columnTitleFilter.setAttribute("viewerComponent", this);
         columnTitleFilter.setAttribute("model", mi);
         columnTitleFilter.setAttribute("axis", columnAxis);
      }
      catch (AttributeSetException ase)
      {
         throw new IOException("OLAPTableView: writeColumnHeader(): model could not be set on filter");
      }
   }

   private void initColumnHeadersFilter()
      throws IOException
   {
      // Created once with pooling on; on reuse only the action support type is updated.
      if (columnHeadersFilter == null)
      {
         columnHeadersFilter = new TableViewActionSupportFilter(
            getActionSupportType(),
            "COLUMN_HEADER_AREA",
            this);
         columnHeadersFilter.setPoolingOn(true);
         columnHeadersFilter.setSwing(false);
      }
      else if (!getActionSupportType().equals(columnHeadersFilter.getActionSupportType()))
         columnHeadersFilter.setActionSupportType(getActionSupportType());

      try
      {
         // The model and axis are refreshed per header pass; per-column attributes are set later
         // in writeColumnHeaders.
         columnHeadersFilter.setAttribute("viewerComponent", this);
         columnHeadersFilter.setAttribute("model", mi);
         columnHeadersFilter.setAttribute("axis", columnAxis);
      }
      catch (AttributeSetException ase)
      {
         throw new IOException("OLAPTableView: writeColumnHeader(): model could not be set on filter");
      }
   }

   /**
    * Separate manager for area header renderers registered through setHeaderCellRenderer.
    */
   OLAPCellRendererManager headerCellRendererManager = new OLAPCellRendererManager();

   /**
    * @jsp.property ignore
    */
   @SASScope
   public void setHeaderCellRenderer(OLAPTableFormatArea area, TableCellRenderer renderer) {
      headerCellRendererManager.setCellRenderer(area, renderer);
   }



   /**
    * This method loops through the rows and row tuple elements and the columns.
    *
    * @param out the writer to use.
    */
   @Override
   public void writeRows(PrintWriter out)
      throws IOException
   {
      // The manager needs the current model before any data cell renderer or matching measure is
      // looked up.
      cellRendererManager.setDataSet(mi);
      boolean rowDebug = false;

      try
      {
         // for efficiency, call the heavy OLAPInterface getElements(int) methods once and give the resulting arrays to the writeColumnHeader and to the writeRows methods
         rowTupleElements = new TupleElementInterface[rowTuples.length][];

         // Row tuple elements are fetched once per pass; writeRowHeader, writeData and the row
         // title code index them by row.
         for (int i = 0; i < rowTuples.length; i++)
            rowTupleElements[i] = rowTuples[i].getElements(0, rowTuples[i].getTupleDepth());

         // True when no row level label has text, in which case no separate title row is written.
         boolean labelsEmpty = checkLabelsEmpty();

         // With both header areas visible and some row label text, the row titles share a table
         // row with the first data row, whose cells get row span 2 so they also cover the first
         // row-header row.
         if((isRowHeaderVisible()) && (isColumnHeaderVisible()) && !labelsEmpty)
         {
            out.println("<tr>");
            writeRowTitleLabels(out, rowDebug);
            writeData(0, 2, out);
            out.println("</tr>");
         }

         // Column count used by the debug output to compute ordinals.
         int colCount = getColumnCount();
         // stores the previous coordinate for writing the row
         int mins [] = new int[20];
         // Per row level, the clipped first and last coordinates of the header last written; a
         // level whose range is unchanged is covered by that header's row span. The arrays allow
         // at most 20 row levels.
         int maxes [] = new int[20];

         // -1 never matches a real coordinate, so the first row writes every level.
         for (int i = 0; i < 20; ++i)
            maxes[i] = mins[i] = -1;

         // The row header filter's model and axis are refreshed once per pass.
         initRowHeadersFilter();
         HttpActionProvider ap = getActionProvider();
         // i counts visible rows from 0 to endRow - startRow.
         for (int i = 0; i < (endRow - startRow + 1); i++)
         {
            if (rowDebug)
               printScrollInformation(i, colCount);

            out.println("<tr>");
            writeRowHeader(out, i, colCount, mins, maxes, ap);
            // The first data row was already written with the title row at row span 2, so it is
            // skipped here in that case.
            if(!((i == 0) && (isRowHeaderVisible()) && (isColumnHeaderVisible()) && !labelsEmpty))
               writeData(i, 1, out);
            out.println("</tr>");
         }


      }
      catch (OLAPException olapexcept)
      {
         throw new IOExceptionWithCause(olapexcept.getMessage(),olapexcept);
      }
      // Clears the ordinal so getCurrentCellRawValue does not read a stale cell after the pass.
      currentCellOrdinal = -1;
      resetCurrentAreaPrefix();

      //cache of the Measure variable objects - Must be cleared once the table cells are rendered
      if (isExportToExcel() && cacheOfMeasureFormatsForExport != null)
          cacheOfMeasureFormatsForExport = null;
   }

   private boolean checkLabelsEmpty()
   {

      // Returns true when every label is null or empty, and also when there are no row levels.
      for(int i = 0; i < rowLevelLabels.length; i++)
      {
         String label = rowLevelLabels[i];
         if(label != null && label.length() > 0)
            return false;
      }
      return true;
   }

   private void writeRowHeader(PrintWriter out, int i, int colCount, int[] mins, int[] maxes, HttpActionProvider ap)
      throws OLAPException, IOException
   {
          // With row headers hidden the row starts directly with data cells.
          if (!isRowHeaderVisible()) {
                    return;
          }
      boolean rowDebug = false;

      // Exposed through getCurrentRowTuple while the headers of this row are written.
      _currentRowTuple = rowTuples[i];
      // write the row label factor values
      // get the coordinate and label of each element and use this information to print each label, its span settings, etc.
      for (int j = 0; j < rowTupleElements[i].length; j++)
      {
         // Level index exposed through getCurrentHeaderIndex during this header's render.
         _headerIndex = j;

         TupleElementInterface currentTupleElement = rowTupleElements[i][j];
         // Coordinates are the first and last rows the element spans, in model row numbers.
         int minCoor = currentTupleElement.getMinimumCoordinate();
         int maxCoor = currentTupleElement.getMaximumCoordinate();
         int span = currentTupleElement.getSpan();

         if (rowDebug)
            printMinMaxInformation(minCoor, maxCoor, span);

         // A zero span marks an element that is written as part of another group and takes no cell
         // of its own.
         if (span == 0)
            continue; // if span == 0, this row tuple element will be child of another group
         else
         {
            String rLabel = currentTupleElement.getLabel();

            // clip the element to the visible rows
            if(maxCoor > endRow)
               maxCoor = endRow;
            // Clipping to the visible rows keeps the row span inside the rendered window.
            if(minCoor < startRow)
               minCoor = startRow;

            // Example: an element on rows 3..8 with visible rows 5..10 clips to 5..8, giving a row
            // span of 4.
            int rowSpan = maxCoor - minCoor + 1;

            if (rowDebug)
               printRowSpanInformation(maxes, mins, j, minCoor, maxCoor, span, rLabel, rowSpan);

            // a header already written on a previous row (same coordinates) is covered by its row span, skip it
            if ((mins[j] != minCoor) || (maxes[j] != maxCoor))
            {
               // The header is written only on the first visible row of its clipped range; later
               // rows with the same range are covered by its row span.
               int spanDepth = currentTupleElement.getSpanDepth();

               _raggedTupleElement = currentTupleElement;
               // Blank cells for the ragged depth come first, to the left of the label.
               writeRaggedHierarchyBlankCells(out, rowSpan, spanDepth);
               _raggedTupleElement = null;

               //paint the initial row tupleElement cell
               boolean isMeasure = isMeasure(currentTupleElement);
               // Style priority is measure, ragged, total, subtotal, then the plain row header
               // style.
               StyleInfo si_rh = getRowHeaderStyleInfo(currentTupleElement, isMeasure, span, spanDepth);

               TableCellRenderer lcr = getHeaderRenderer(OLAPTableArea.ROW_HEADER, isMeasure);
               resetContentsRenderer(lcr);



               // A ragged element's label takes one column, the fillers after it making up the
               // rest; other elements span their whole span of levels.
               boolean resetStyle = initHeaderRenderer(lcr, si_rh, spanDepth > 1 ? 1 : span, rowSpan);

               TupleInterface rTuple = currentTupleElement.getTuple();
               // Row header id cached per level and first coordinate, the same token that appears
               // in the data cells' headers attribute.
               String id = generateID(rTuple, j, 1);
               setIdsOnRenderer(lcr, id);
               updateRowHeadersFilter(i, j, id, isMeasure);
               ActionList actions = _getActions(ap, rowHeadersFilter);
               updateCurrentAreaPrefix(OLAPTableArea.ROW_HEADER);
               // Checked against the last row this header covers; the returned style is restored
               // after rendering.
               StyleInfo saved = removeLastBorder(lcr, -1, i+rowSpan-1, MISSING_STYLEINFO);
               // During ROLAP Excel export, a level holding HTML data items is written unencoded,
               // then encoding is turned back on.
               if(isExportToExcel() && isRolap() &&
                  rowHeaderDataItemsToNotEncode != null && levelNames != null && levelNames.length > j){
                  toEncode = !rowHeaderDataItemsToNotEncode.contains(levelNames[j]);
               }
               render(lcr, out, this, currentTupleElement, null, actions);
               if(isExportToExcel() && isRolap())
                  toEncode = true;
               if(saved != MISSING_STYLEINFO) {
                  ((StyleInterface) lcr).setStyleInfo(saved);
               }
               resetRendererStyle(resetStyle, lcr);
               _returnActions(ap, actions);

               if (rowDebug)
                  printRowPosInformation(i,colCount);

               // ragged if span > spanDepth: write empty cells for the remaining levels
               _raggedTupleElement = currentTupleElement;
               // When spanDepth is below span, filler cells complete the levels after the label.
               // Example: span 4 with spanDepth 2 gives one blank, the label, then fillers for
               // levels 2 and 3, the last using the last-row ragged style.
               if (spanDepth > 1 && spanDepth < span)
               {
                  for (int k = spanDepth; k < span; k++)
                  {
                     if (k == span - 1) // last
                        si_rh = _getStyleInfo("OLAPTABLEVIEW_RAGGED_LAST_ROW_HEADER_STYLE");
                     else
                        si_rh = _getStyleInfo("OLAPTABLEVIEW_RAGGED_ROW_HEADER_STYLE");
                     renderEmptyLabelContents(out, rowSpan, si_rh);
                  }
               }// else no extra empty cells needed
               _raggedTupleElement = null;

               // Remembers this level's range so the following rows skip it.
               mins[j] = minCoor;
               maxes[j] = maxCoor;
            }
         }
      }
      _headerIndex = -1;
      _currentRowTuple = null;
   }

   private void setIdsOnRenderer(TableCellRenderer lcr, String id)
   {
      // The cell gets the id itself; a non-Label contents renderer gets the id with a "_ccr"
      // suffix.
      if (lcr instanceof BaseTableCell) {
         BaseTableCell cell = (BaseTableCell)lcr;
         cell.setId(id);
      }
      TableCellContentsRenderer ccr = lcr.getTableCellContentsRenderer();
      if(!(ccr instanceof Label))
         ccr.setId(id + "_ccr");
   }

   private void writeRaggedHierarchyBlankCells(PrintWriter out, int rowSpan, int spanDepth)
      throws OLAPException, IOException
   {
      // if there is a ragged hierarchy write out the empty space for the top part
      if (spanDepth > 1)
      {
         // paint the blank cells at the top of the rowSpan part of the cell.
         StyleInfo si_rh1;
         // A measure blank copies the row measure header style without its right border so it
         // joins the label; other blanks use the ragged row style.
         if(_raggedTupleElement.getType() == TupleElementType.MEASURE)
         {
            si_rh1 = new StyleInfo(_getStyleInfo("OLAPTABLEVIEW_ROW_MEASURE_HEADER_STYLE"));
            si_rh1.addStyle("border-right: none");
         }
         else
         {
            si_rh1 = _getStyleInfo("OLAPTABLEVIEW_RAGGED_ROW_HEADER_STYLE");
         }
         // spanDepth - 1 blank cells, each one column wide and rowSpan rows tall.
         for (int m = 0; m < spanDepth - 1; ++m)
         {
            renderEmptyLabelContents(out, rowSpan, si_rh1);
         }
      }
   }

   /**
    * return the style info object needed to render the current row header.
    */
   private StyleInfo getRowHeaderStyleInfo(TupleElementInterface currentTupleElement, boolean isMeasure, int span, int spanDepth)
      throws OLAPException
   {
      StyleInfo si_rh;
      // Measure and group elements take the measure style before any ragged, total or subtotal
      // check.
      if(isMeasure)
         si_rh = _getStyleInfo("OLAPTABLEVIEW_ROW_MEASURE_HEADER_STYLE");
      else if (spanDepth > 1)
      {
         // A ragged element whose spanDepth equals its span has no fillers after it, so its label
         // gets the last-row ragged style.
         if (spanDepth == span)
            si_rh = _getStyleInfo("OLAPTABLEVIEW_RAGGED_LAST_ROW_HEADER_STYLE");
         else
            si_rh = _getStyleInfo("OLAPTABLEVIEW_RAGGED_ROW_HEADER_STYLE");
      }
      else if (currentTupleElement.getType() == TupleElementType.TOTAL)
         si_rh = isExportToExcel()
            ? _getStyleInfo("OLAPTABLEVIEW_TOTALS_ROW_HEADER_FOR_EXPORT_TO_EXCEL_STYLE")
            : _getStyleInfo("OLAPTABLEVIEW_TOTALS_ROW_HEADER_STYLE");
      else if (currentTupleElement.getType() == TupleElementType.SUBTOTAL)
         si_rh = isExportToExcel()
            ? _getStyleInfo("OLAPTABLEVIEW_SUBTOTALS_ROW_HEADER_FOR_EXPORT_TO_EXCEL_STYLE")
            : _getStyleInfo("OLAPTABLEVIEW_SUBTOTALS_ROW_HEADER_STYLE");
      else
         si_rh = _getStyleInfo("OLAPTABLEVIEW_ROW_HEADER_STYLE");

      return si_rh;
   }

   private StyleInfo _getStyleInfo(String key)
   {
      // The map falls back to the static defaults; a key found in neither gives null.
      Object si = getStyleMap().get(key);
      return (StyleInfo)si;
   }

   private StyleInfo getColumnHeaderStyleInfo(TupleElementInterface currentTupleElement, boolean isMeasure)
      throws OLAPException
   {
      StyleInfo si_ch;
      // Measure first, then total, then subtotal, each with its Excel export variant, then the
      // plain column header style.
      if(isMeasure)
      {
         si_ch = _getStyleInfo("OLAPTABLEVIEW_COLUMN_MEASURE_HEADER_STYLE");
      }
      else if (currentTupleElement.getType() == TupleElementType.TOTAL)
      {
         si_ch = isExportToExcel()
            ? _getStyleInfo("OLAPTABLEVIEW_TOTALS_COLUMN_HEADER_FOR_EXPORT_TO_EXCEL_STYLE")
            : _getStyleInfo("OLAPTABLEVIEW_TOTALS_COLUMN_HEADER_STYLE");
      }
      else if (currentTupleElement.getType() == TupleElementType.SUBTOTAL)
      {
         si_ch = isExportToExcel()
            ? _getStyleInfo("OLAPTABLEVIEW_SUBTOTALS_COLUMN_HEADER_FOR_EXPORT_TO_EXCEL_STYLE")
            : _getStyleInfo("OLAPTABLEVIEW_SUBTOTALS_COLUMN_HEADER_STYLE");
      }
      else
      {
         si_ch = _getStyleInfo("OLAPTABLEVIEW_COLUMN_HEADER_STYLE");
      }
      return si_ch;
   }

   private void printColumnLevelAndTupleLabels()
      throws OLAPException
   {
      // print level labels for testing.
      for (int i = 0; i < columnLevelLabels.length; i++)
      {
         // Debug output to standard out, reached only through the columnDebug flags, which are
         // false in the shown code.
         System.out.println("\ncolumn level label " + i + " " + columnLevelLabels[i]);
      }

      for (int i = 0; i < columnTuples.length; i++)
      {
         TupleElementInterface [] tei = columnTuples[i].getElements(0, columnTuples[i].getTupleDepth());
         for ( int j = 0; j < tei.length; j++)
         {
            System.out.println("label " + j + " " + tei[j].getLabel());
         }
      }
   }

   private void printCoordinateInfo(TupleElementInterface correctTupleElement, int rowSpan)
      throws OLAPException
   {
      System.out.println("/n******** Printing Column Label Info ***************");
      System.out.println("Tuple Label=" + correctTupleElement.getLabel());
      System.out.println("MaxCoor=" + correctTupleElement.getMaximumCoordinate() + " MinCoor=" + correctTupleElement.getMinimumCoordinate() + " rowSpan=" + rowSpan);
      System.out.println("****************************************************\n");
   }

   private void printScrollInformation(int i, int colCount)
   {
      // Same ordinal formula as writeData, for the row's first and last visible cells.
      int startPos = (startRow + i) * colCount + startColumn;
      int endPos = startPos + (endColumn - startColumn);

      System.out.println("****************Scrolling information*********************");
      System.out.println("startRow=" + startRow + " endRow=" + endRow);
      System.out.println("startColumn=" + startColumn + " endColumn=" + endColumn);
      System.out.println("startOrdinal=" + startPos + " endOrdinal=" + endPos);
      System.out.println("****************End Scrolling information*********************");

   }

   private void printMinMaxInformation(int minCoor, int maxCoor, int span)
   {
      System.out.println("\n************* MIN/MAX Information *********************");
      System.out.println("minCoor=" + minCoor + " maxCoor=" + maxCoor + " span=" + span);
      System.out.println("***************************************************");
   }

   private void printRowSpanInformation(int[] maxes, int[] mins, int j, int minCoor, int maxCoor, int span, String rLabel, int rowSpan)
   {
      System.out.println("\n************* Row Span Information *********************");
      System.out.println("testing span condition minCoor=" + minCoor + " maxCoor=" + maxCoor);
      System.out.println("mins[j]=" + mins[j] + " maxes[j]=" + maxes[j]);
      System.out.println("Row label=" + rLabel + " span=" + span + " rowSpan=" + rowSpan);
      System.out.println("************* Row Information *********************");
   }

   private void printRowPosInformation(int i, int colCount)
   {
      int startPos = (startRow + i) * colCount + startColumn;
      int endPos = startPos + (endColumn - startColumn);
      System.out.println("\n**********************************");
      System.out.println("column count=" + colCount + " startPos=" + startPos + " endPos=" + endPos);
      System.out.println("**********************************");
   }

   private void renderEmptyLabelContents(PrintWriter out, int rowSpan, StyleInfo si_rh)
      throws IOException
   {
      // Blank cells use the row header area renderer, never the measure renderer.
      TableCellRenderer lcr = getHeaderRenderer(OLAPTableArea.ROW_HEADER);

      // reset the renderer so no attributes of the previous cell are carried over
      resetContentsRenderer(lcr);

      // One column wide and rowSpan rows tall; the style is removed again after rendering if this
      // call set it.
      boolean resetStyle = initHeaderRenderer(lcr, si_rh, 1, rowSpan);

      render(lcr, out, this, null, null, null);

      resetRendererStyle(resetStyle, lcr);
   }

   private void initRowHeadersFilter()
      throws IOException
   {
      if (rowHeadersFilter == null)
      {
         // Built once and pooled; later calls only align the action support type.
         rowHeadersFilter = new TableViewActionSupportFilter(
            getActionSupportType(),
            "ROW_HEADER_AREA",
            this);
         rowHeadersFilter.setPoolingOn(true);
         rowHeadersFilter.setSwing(false);
      }
      else if (!getActionSupportType().equals(rowHeadersFilter.getActionSupportType()))
         rowHeadersFilter.setActionSupportType(getActionSupportType());

      try
      {
         // Refreshed per pass; per-header attributes are set by updateRowHeadersFilter.
         rowHeadersFilter.setAttribute("viewerComponent", this);
         rowHeadersFilter.setAttribute("model", mi);
         rowHeadersFilter.setAttribute("axis", rowAxis);
      }
      catch (AttributeSetException ase)
      {
         throw new IOException("OLAPTableView: writeColumns(): model could not be set on filter");
      }
   }

   /**
    * <p>Updates the row header filter with the current row tuple element,
    * the row tuples, the measure flag, the row and the viewer id.</p>
    */
   private void updateRowHeadersFilter(int i, int j, String id, boolean isMeasure)
      throws IOException
   {
      try
      {
         // The element is taken from the cached row tuple elements at row i and level j.
         rowHeadersFilter.setAttribute("tupleElement", rowTupleElements[i][j]);
         rowHeadersFilter.setAttribute("rowTuples", rowTuples);
         rowHeadersFilter.setAttribute("isMeasure", isMeasure ? Boolean.TRUE : Boolean.FALSE);
         rowHeadersFilter.setRow(i);
         rowHeadersFilter.setViewerId(id);
         // Business query models also get the data item behind the element, for actions that work
         // on it.
         if (mi instanceof BusinessQueryProviderInterface)
         {
            BusinessQuery businessQuery = ((BusinessQueryProviderInterface)mi).getBusinessQuery();
            DataItem di = OLAPCellRendererManager.findDataItem(businessQuery, rowTupleElements[i][j]);
            rowHeadersFilter.setAttribute("dataItem", di);
         }
      }
      catch (AttributeSetException ase)
      {
         throw new IOException("OLAPTableView: writeRows(): tupleElement(s) could not be set on filter");
      }
   }


   /**
    * Set in writeData only during Excel export, and kept from the previous cell when a cell has no
    * export measure; getCurrentCellFormat uses it to look up the cached format.
    */
   protected String currentMeasureUniqueName = null;

   // write out the rows of the table
   private void writeData(int rowNumber, int rowSpan, PrintWriter out) throws IOException
   {
      // The data area prefix stays in place for every cell of this row.
      updateCurrentAreaPrefix(OLAPTableArea.TABLE_DATA);
      try
      {
         int colCount = getColumnCount();

         // Example: startRow 10, rowNumber 2, colCount 8, startColumn 3 and endColumn 5 give
         // startPos 99 and endPos 101, three cells.
         int startPos = (startRow + rowNumber) * colCount + startColumn;
         int endPos = startPos + (endColumn - startColumn);

         // Put each data item around a <td></td> pair.
         String[] dataCells = mi.getFormattedCells(startPos, endPos );

         // The formatted strings for the visible columns of this row, one per k.
         TupleElementInterface measureTupleElement = null;
         TupleElementInterface exportMeasureTupleElement = null;
         TupleElementInterface exportRowMeasureTupleElement = null;
         TupleElementInterface rTuples[] = rowTupleElements[rowNumber];

         // A measure on the row applies to every cell of the row; otherwise each column's own
         // measure is used.
         TupleElementInterface rowMeasureTupleElement = findMeasure(rTuples);

         // The export lookup does not stop at totals or subtotals, so total cells can still get a
         // measure format.
         if (isExportToExcel()) {
             //get the row Measure. If the measure isn't on the row, then call the
             //findMeasureForExport() to get the measure variable on the column tuple
              exportRowMeasureTupleElement = rowMeasureTupleElement != null ? rowMeasureTupleElement : findMeasureForExport(rTuples);
         }

         TupleElementInterface cTuples[];

         // The row's attributes are set once; per-cell value and column follow in
         // updateDataCellFilter.
         initDataCellFilter(rowNumber);
         for (int k = 0; k < dataCells.length; k++)
         {
            // Ordinal in the model's flat cell array, read by getCurrentCellOrdinal and
            // getCurrentCellRawValue.
            currentCellOrdinal = k + startPos;
            String cellId = updateDataCellFilter(rowNumber, dataCells, k);

            cTuples = columnTupleElements[k];

            // With no measure on row or column, or a total or subtotal before it, this is null.
            measureTupleElement = rowMeasureTupleElement != null ? rowMeasureTupleElement : findMeasure(cTuples);

            // For export the row measure wins, then the cell measure, then a measure found in the
            // column tuple.
            if(isExportToExcel())
                exportMeasureTupleElement = exportRowMeasureTupleElement != null ? exportRowMeasureTupleElement : (measureTupleElement != null ? measureTupleElement : findMeasureForExport(cTuples));

            try {
               TableCellRenderer tempRenderer = null;
               Object tempID = null;

               // Check to see if a Cell Renderer is specified for the
               // DataItem at hand.If yes, then use it for rendering the Cell. If not,
               // try found the Cell Render using the Measure Variable associated with
               // the TupleElement at hand
               if ( cellRenderers.size() > 0 )
               {
                  // Per-item renderers are keyed by the data item ID; a cell without a data item
                  // uses the DEFAULT_COLOR_MAP_ID renderer.
                  DataItem dataItem = getMeasureDataItem(measureTupleElement);
                  if (dataItem != null)
                  {
                     // Get the Cell Renderer for the available DataItem
                     tempID = dataItem.getID();
                     tempRenderer = getCellRenderer(tempID);
                  }
            else
                  {
                     // Set Default Cell Renderer
                     tempRenderer = getCellRenderer("DEFAULT_COLOR_MAP_ID");
                  }
               }


               // Without an item renderer the manager picks one by area and measure.
               if (tempRenderer == null)
               {
                  // if there is a rule associated with the renderer,
                  // the rules are evaluated for this cell
                  tempRenderer = (TableCellRenderer)cellRendererManager.getCellRenderer(columnTupleElements[k], rowTupleElements[rowNumber]);
                  // Rule targets are evaluated before rendering so the renderer carries the state
                  // for this cell; the coordinates passed are absolute.
                  if ((tempRenderer instanceof TargetInterface) && hasRules())
                  {
                     handleRules(tempRenderer, rTuples, cTuples, startRow + rowNumber, startColumn + k );
                  }
               }
            // Records the measure so getCurrentCellFormat can find its export format while this
            // cell renders.
            if(isExportToExcel() && exportMeasureTupleElement != null){
               currentMeasureUniqueName = exportMeasureTupleElement.getName();
            }

            // The default renderer gets no data item name.
            if (tempRenderer == null)
            {
               // Set Default Cell Renderer
               tempRenderer = dcr;
               tempID = null;
            }
            renderData(out, tempRenderer, rowNumber, rowSpan, k, dataCells, cellId, (String)tempID);
            }
            catch (InvalidIDException e)
            {
               System.out.println("caught an inValidIDException");
               //If Inavlid Id was specified than using Default Rendrerer for the Cell
               resetContentsRenderer(dcr);
               // An invalid data item ID falls back to the default renderer, reset first, so the
               // cell is still written.
               renderData(out, dcr, rowNumber, rowSpan, k, dataCells, cellId, null);
            }
         }
      }
      catch (OLAPException oe)
      {
         throw new IOExceptionWithCause(oe.getMessage(), oe);
      }
      resetCurrentAreaPrefix();
   }

    /**
     * Returns the unique name for the measure whose renderer is used to renderer
     * the current cell.
     *
     */
    @SASScope
    public String getCurrentMeasureUniqueName(){
    return currentMeasureUniqueName;
    }

   /**
    * Apply a rule, if any, for the current cell
    */
   private void handleRules(TableCellRenderer renderer, TupleElementInterface[] rowTuples, TupleElementInterface[] columnTuples, int row, int col)
   {
      // Any failure is logged and the cell is then rendered without further rule state.
      try
      {
         // Condition renderers are prepared before the data vector is evaluated.
         if (renderer instanceof ConditionTableCellRenderer)
            ((ConditionTableCellRenderer)renderer).prepare();

         // The vector gets the level members of row, column and slicer tuples, then measure
         // values, then members, before the rules run.
         DataVector dataVector = new DataVector();
         RulesUtil.addLevels (dataVector, rowTuples, cellRendererManager.getMatchingMeasureTupleElement());
         RulesUtil.addLevels (dataVector, columnTuples, cellRendererManager.getMatchingMeasureTupleElement());
         RulesUtil.addLevels (dataVector, cellRendererManager.getSlicer(), cellRendererManager.getMatchingMeasureTupleElement());

         // A rule targeting this renderer that uses more than one variable needs the values of all
         // measures along the matching axis; otherwise only this cell's measure is loaded.
         boolean foundMultipleVarRule = targetHasMultipleVariables(renderer);

          if (!foundMultipleVarRule)
          {
            addOnlyMeasureToDataVector(dataVector, row, col);
          }
          else
          {
            addMeasuresToDataVector(dataVector, row, col);
          }

         RulesUtil.addMembers(dataVector, columnTuples, rowTuples, cellRendererManager);

         // Evaluation updates the targets, including the renderer, for this cell.
         RuleEngine.evaluateRules(getRulesContext(), dataVector);
      }
      catch (Exception ex)
      {
         log.error(ex.getMessage(), ex);
      }
   }

   private boolean targetHasMultipleVariables(TableCellRenderer renderer)
          throws EvaluateException
   {
            // Stops at the first rule that targets this renderer, matched by identity, and has
            // more than one variable.
            boolean foundMultipleVarRule = false;
            Collection rules = getRulesContext().getRules();
            Iterator rulesIter = rules.iterator();
            while (rulesIter.hasNext())
            {
               Rule rule = (Rule)rulesIter.next();
               TargetInterface[] targets = rule.getTargets();
               boolean foundTarget = false;
               for (int ti = 0; ti < targets.length; ti++)
               {
                  TargetInterface target = targets[ti];
                  if (target == renderer)
                  {
                     foundTarget = true;
                     break;
                  }
               }
               if (foundTarget)
               {
                 Set vars = rule.extractVariables();
                 if (vars.size() > 1)
                 {
                    foundMultipleVarRule = true;
                    break;
                 }
               }
            }
     return foundMultipleVarRule;
   }


   private void addOnlyMeasureToDataVector(DataVector dataVector, int row, int col)
          throws OLAPException, EvaluateException
   {
      // The matching measure for the cell; null when no measure matched, so every variable becomes
      // missing.
      TupleElementInterface tupleElem = cellRendererManager.getMatchingMeasureTupleElement();
      String measure = null;
      if (tupleElem != null)
      {
         measure = getMeasureName(tupleElem);
      }
      // Example: row 3 and column 2 with 10 columns give ordinal 32.
      int ordinal = row * columnCount + col;
     Iterator varIter = RuleEngine.extractVariables(getRulesContext()).iterator();
      while (varIter.hasNext())
      {
          Variable var = (Variable)varIter.next();
          // Only the variable named like the matching measure gets the cell value; all other rule
          // variables are set as missing values.
          if (var.getName().equals(measure))
         {
           addToDataVector(dataVector, measure, ordinal);
         }
          else
         {
          dataVector.setValue(var.toString(), new MissingValue());
         }
      }
   }

   private void addMeasuresToDataVector(DataVector dataVector, int row, int col)
                                        throws OLAPException
   {
      // The matching measure element, whose axis is walked to collect the other measures' values.
      TupleElementInterface tupleElem = cellRendererManager.getMatchingMeasureTupleElement();

      // Start of this row in the flat cell array.
      int ordinal = row * columnCount;

      // Location -1 loads only this cell's measure.
      if(cellRendererManager.getMatchingMeasureLocation() == -1)
      {
         String measure = getMeasureName(tupleElem);
         addToDataVector(dataVector, measure, ordinal + col);
      }
      else
      {

         // All tuples on the measure's axis are compared with the measure's own tuple.
         TupleInterface tuple = tupleElem.getTuple();
         AxisInterface axis;
         TupleInterface[] tuples;
         TupleElementInterface[] tupleElements;
         axis = tuple.getAxis();
         tuples = axis.getTuples(0, axis.getTupleCount());
         tupleElements = tuple.getElements(0, tuple.getTupleDepth());
         int inc = 1;
         // Location 1 walks down the column: it starts at col and steps by columnCount, while
         // other locations step by one along the row. Example with 10 columns, row 3, col 2: 2,
         // 12, 22… or 30, 31, 32….
         if (cellRendererManager.getMatchingMeasureLocation() == 1)
         {
            inc = columnCount;
            ordinal = col;
         }

         for (int i = 0; i < tuples.length; i++)
         {
            TupleInterface curTuple = tuples[i];
            TupleElementInterface[] curTupleElements = curTuple.getElements(0, curTuple.getTupleDepth());

      // A tuple matching on every other non-contextual element contributes its measure's value at
      // the current ordinal.
      String measure = findMeasureInTuples(curTupleElements, tupleElements, tupleElem);

      if (measure != null)
      {
        addToDataVector (dataVector, measure, ordinal);
      }
            // The ordinal advances for every tuple, matched or not, keeping it in step with the
            // axis position.
            ordinal += inc;
          }
      }
   }


   private void addToDataVector(DataVector dataVector, String measure, int ordinal)
          throws OLAPException
   {
      // The raw cell object is used; "." is treated as a missing value, anything else is converted
      // by RulesUtil.
      Object valObj = mi.getCells(ordinal, ordinal)[0];
      ValueInterface value = (".".equals(valObj)) ? new MissingValue() : RulesUtil.getValue(valObj);
      dataVector.setValue(measure, value);
   }


   private String findMeasureInTuples(TupleElementInterface[] curTupleElements, TupleElementInterface[] tupleElements,
                                      TupleElementInterface matchingTupleElement)
   {
      // Walks both element arrays in step, skipping contextual elements. At the matching measure's
      // position it takes the other tuple's measure name; any other position with a different name
      // ends the search with null.
      String measure = null;
      int j = 0;
      for (int i = 0; (i < curTupleElements.length) && j < tupleElements.length; i++, j++)
      {
               try
               {
                  // Both indexes jump past contextual elements before the pair is compared.
                  i = nextNonContextual(curTupleElements, i);
            j = nextNonContextual(tupleElements, j);
                  if (i >= curTupleElements.length || j >= tupleElements.length)
                     break;
            TupleElementInterface curTupleElem = curTupleElements[i];
                  TupleElementInterface tupleElem = tupleElements[j];
                  // Compared by identity with the element the manager matched.
                  if (tupleElem == matchingTupleElement)
                  {
                     measure = getMeasureName(curTupleElem);
                  }
            else
                  {
                     if (!tupleElem.getName().equals(curTupleElem.getName()))
                     {
                        measure = null;
                        break;
                     }
            }
               }
               catch (OLAPException oe)
               {
                 log.error(oe.getMessage(), oe);
                  return null;
               }
      }
      return measure;
     }

   private int nextNonContextual(TupleElementInterface[] tupleElements, int i)
           throws OLAPException
   {
         // Returns Integer.MAX_VALUE when no non-contextual element is left, which the caller's
         // bounds check turns into a break.
         for (int j = i; j < tupleElements.length; j++)
         {
            TupleElementInterface tupleElem = tupleElements[j];
            if (!tupleElem.isContextual())
               return j;
         }

      return Integer.MAX_VALUE;
   }

   private String getMeasureName(TupleElementInterface curTupleElem)
           throws OLAPException
   {
      return cellRendererManager.getMeasureName(curTupleElem);
   }


   private String updateDataCellFilter(int rowNumber, String[] dataCells, int k)
      throws IOException
   {
      try
      {
         // Any failure setting the attributes is rethrown as an IOException carrying only the
         // message.
         dataCellFilter.setAttribute("dataValue", dataCells[k]);
         dataCellFilter.setColumn(k);
      }
      catch (Exception e)
      {
         throw new IOException(e.getMessage());
      }
      // Cell id built from the visible row and column, e.g. T_r2_c5 for a view id T.
      String cellId = generateDataCellId(rowNumber, k);
      dataCellFilter.setViewerId(cellId);
      return cellId;
   }


   private DataItem getMeasureDataItem(TupleElementInterface measureTupleElement)
      throws OLAPException
   {
      DataItem dataItem = null;
      // Only business query models have data items; other models return null.
      if (mi instanceof BusinessQueryProviderInterface)
      {
         BusinessQuery businessQuery = ((BusinessQueryProviderInterface)mi).getBusinessQuery();
         BusinessModel businessModel = businessQuery.getBusinessModel();
         // OLAP business models look the item up by the measure element's coordinate, or fall back
         // to the background measure when the cell has no measure element.
         if (businessModel != null && businessModel.getStructure().isOLAP())
         {
            // Note: There is a possibility that the measureTupleElement is null
            // when you don't have a Measure on the Row or Column Axis
            if (measureTupleElement != null)
            {
               // Case where Measure is on the row or column axis and
               // therefore, we need to fetch the dataitem based on the coordinate
               // of the measureTupleElement
               dataItem = BusinessQueryToOLAPDataSetAdapter.findDataItem(businessQuery, mi, measureTupleElement, 1);
            }
            else
            {
               // Case where measure is not on the Row or Column Axis but
               // instead available as a background item.
               dataItem = getBackgroundMeasureDataItem(businessQuery);
            }
         }
         else
         {
            // Non-OLAP models look up by element only when both query and element exist.
            if (businessQuery != null && measureTupleElement != null)
            {
               dataItem = OLAPCellRendererManager.findDataItem(businessQuery, measureTupleElement);
            }
         }
      }
      return dataItem;
   }

   /**
    * Get the measure Data Item that was used on the background axis.
    * @return DataItem the background measure data item, or null
    */
   private DataItem getBackgroundMeasureDataItem(BusinessQuery businessQuery)
   {
      DataItem  dataItem = null;
      try
      {
         // Returns the first result item that has the BACKGROUND role and measure structure.
         if (businessQuery != null)
         {
            List l = businessQuery.getResultItems();
            for (int i = 0; i < l.size(); i++)
            {
               dataItem = (DataItem)l.get(i);
               Role brole = businessQuery.getResultItemRole(dataItem);
               // Both the role and the structure are compared by reference.
               if (brole == Role.BACKGROUND && dataItem.getStructure() == StructureOfDataItem.STRUCTURE_MEASURE)
               {
                  return dataItem;
               }
            }
            dataItem = null;
         }
      }
      catch (Exception e)
      {
          log.error(e.getMessage(), e);
      }
      return dataItem;
   }

   private void renderData(PrintWriter out, TableCellRenderer renderer, int rowNumber, int rowSpan, int k, String[] dataCells, String cellId, String name) throws IOException
   {
      // Actions for the cell are taken from the pool here and handed back at the end.
      HttpActionProvider ap = getActionProvider();
      ActionList cellActions = _getActions(ap, dataCellFilter);
      // Exposed through getCurrentRowTuple and getCurrentColumnTuple while the cell renders, then
      // cleared.
      TupleInterface rowTuple = rowTuples[rowNumber];
      TupleInterface colTuple = columnTuples[k];

      // keep track of row tuple and column tuple for current dataCell written out
      _currentRowTuple = rowTuple;
      _currentColumnTuple = colTuple;

      // Sets headers, spans, ids and a default style; the returned style is put back after
      // rendering.
      StyleInfo savedStyle = initializeRendererToWriteData(renderer, rowSpan, cellId, rowTuple, colTuple);

      StyleInfo savedStyleForBackup = MISSING_STYLEINFO;
      TableCellRenderer backup = null;

      // A condition renderer's backup renderer is prepared the same way, since it may write the
      // cell.
      if (renderer instanceof ConditionTableCellRenderer)
      {
         ConditionTableCellRenderer conditionRenderer = (ConditionTableCellRenderer)renderer;
         backup = conditionRenderer.getBackupRenderer();

         if (backup != null)
            savedStyleForBackup = initializeRendererToWriteData(backup, rowSpan, cellId, rowTuple, colTuple);
      }

      // Trimmed value used as the cell text and for condition checks.
      String dataCell = dataCells[k].trim();

      // let the conditions adjust the cell actions
      RulesUtil.updateActionsForConditions(renderer, cellActions, dataCell);

      // Without rules the cell is a single plain render.
      if (!hasRules()) {
          render(renderer, out, this, dataCell, name, cellActions);
      } else {
          // Condition renderers write the cell themselves; outside export they also get the move
          // menu actions.
          if (renderer instanceof ConditionTableCellRenderer) {
              ConditionTableCellRenderer conditionRenderer = (ConditionTableCellRenderer)renderer;
              boolean isExtraColumnsRequired = isExtraColumnsRequiredForRules(colTuple);
              if (!isExportToExcel()) {
                 addMoveMenu(conditionRenderer, cellActions);

                 // Extra columns are needed when a multicolumn rule covers this column, keeping
                 // data cells aligned with the tripled header spans.
                 if (isExtraColumnsRequired) {
                     conditionRenderer.writeWithExtraColumns(out, this, cellActions, name, dataCell);
                 } else {
                     conditionRenderer.writeCenterComponent(out, this, cellActions, name, dataCell,false);
                 }
              } else {
                  // For export to excel
                 if (isExtraColumnsRequired) {
                     conditionRenderer.writeWithExtraColumnsForExcel(out, this, cellActions, name, dataCell);
                 } else {
                     conditionRenderer.writeCenterComponent(out, this, cellActions, name, dataCell, true);
                 }
              }
          } else {
              // Other renderers get the side cells from this class's own writers.
              boolean isExtraColumnsRequired = isExtraColumnsRequiredForRules(colTuple);
              if (!isExportToExcel()) {
                 if (isExtraColumnsRequired) {
                     writeWithExtraColumns(out, renderer, rowSpan, dataCell, cellActions, name);
                 } else {
                     render(renderer, out, this, dataCell, name, cellActions);
                 }
              } else {
                 if (isExtraColumnsRequired) {
                                        writeWithExtraColumnsForExcel(out, renderer, rowSpan, dataCell, cellActions, name);
                 } else {
                     render(renderer, out, this, dataCell, name, cellActions);
                 }
              }
          }
      }

      // Restores styles that initializeRendererToWriteData replaced, for the renderer and its
      // backup.
      if (savedStyle != MISSING_STYLEINFO) {
          ((StyleInterface)renderer).setStyleInfo(savedStyle);
      }

      if (savedStyleForBackup != MISSING_STYLEINFO) {
          ((StyleInterface)backup).setStyleInfo(savedStyleForBackup);
      }

      _returnActions(ap, cellActions);

      // reset 'current' values
      _currentRowTuple = null;
      _currentColumnTuple = null;
   }

   private void writeWithExtraColumns(PrintWriter out, TableCellRenderer renderer, int rowSpan, String dataCell, ActionList cellActions, String name)
      throws IOException
   {
      // writes the data cell between an empty left cell and an empty right cell
      StyleInfo originalRendererStyleInfo = ((StyleInterface)renderer).getStyleInfo();
      // The default renderer's style and label null text are borrowed for the side cells and
      // restored at the end.
      StyleInfo originalDCRStyleInfo = dcr.getStyleInfo();
      Label label = (Label)dcr.getTableCellContentsRenderer();
      String origNull = label.getNullTextString();
      // The side cells get a one-pixel non-breaking space so they still render; the renderer's
      // style info must be non-null because its class id is copied.
      label.setNullTextString("<span style=\"font-size:1px\">&#160;</span>");

      dcr.setRowSpan(rowSpan);

      // write the left empty cell
      StyleInfo modifiedRendererStyleInfo = new StyleInfo(originalRendererStyleInfo.getClassid());
      // Left cell: zero width, no padding and no right border, so it joins the data cell.
      modifiedRendererStyleInfo.setStyle("border-right: none; width: 0%; padding: 0px;" + originalRendererStyleInfo.getStyle());
      dcr.setStyleInfo(modifiedRendererStyleInfo);
      render(dcr, out, this, "", name, null);

      // write the data cell
      modifiedRendererStyleInfo = new StyleInfo(originalRendererStyleInfo.getClassid());
      // The data cell loses its right border and right padding to join the right cell.
      modifiedRendererStyleInfo.setStyle("border-right: none; padding-right: 0px;" + originalRendererStyleInfo.getStyle());
      ((StyleInterface)renderer).setStyleInfo(modifiedRendererStyleInfo);
      render(renderer, out, this, dataCell, name, cellActions);

      // write the right empty cell
      modifiedRendererStyleInfo = new StyleInfo(originalRendererStyleInfo.getClassid());
      // Right cell: zero width and no padding, keeping the renderer's own style after these
      // settings.
      modifiedRendererStyleInfo.setStyle("width: 0%; padding: 0px;" + originalRendererStyleInfo.getStyle());
      dcr.setStyleInfo(modifiedRendererStyleInfo);
      render(dcr, out, this, "", name, null);

      // reset label
      label.setNullTextString(origNull);
      ((StyleInterface)renderer).setStyleInfo(originalRendererStyleInfo);
      dcr.setStyleInfo(originalDCRStyleInfo);
   }

   private void writeWithExtraColumnsForExcel(PrintWriter out, TableCellRenderer renderer, int rowSpan, String dataCell, ActionList cellActions, String name)
       throws IOException
    {
       //intializing extra columns
       StyleInfo originalRendererStyleInfo = ((StyleInterface)renderer).getStyleInfo();
       // Width, id, style and null text of the default renderer are saved here and restored at the
       // end.
       StyleInfo originalDCRStyleInfo = dcr.getStyleInfo();
       int origWidth = dcr.getWidth();
       // Side cells are one unit wide in the export.
       int noSpaceWidth = 1;
       Label label = (Label)dcr.getTableCellContentsRenderer();
       String origNull = label.getNullTextString();
       label.setNullTextString("<span style=\"font-size:1px\">&#160;</span>");


       //write the left empty cell with no space
       dcr.setRowSpan(rowSpan);
       StyleInfo modifiedRendererStyleInfo = new StyleInfo(originalRendererStyleInfo.getClassid());
       // The left cell and the data cell share this style without left and right borders, so the
       // three cells read as one.
       modifiedRendererStyleInfo.setStyle("BORDER-RIGHT: none; BORDER-LEFT:none; PADDING-RIGHT: 0px;" + originalRendererStyleInfo.getStyle());

       String origId = null;
       origId = dcr.getId();
       // the empty cells get a fixed id to tell them apart from the data cell
       dcr.setId(com.ralnoro.servlet.commands.jdbc.export.Util.CHARSET_FOR_HTML_EXPORT_TO_EXCEL);
       // The side cells carry the export utility's CHARSET_FOR_HTML_EXPORT_TO_EXCEL value as id,
       // telling them apart from data cells in the export.
       dcr.setWidth(noSpaceWidth);
       dcr.setStyleInfo(modifiedRendererStyleInfo);
       render(dcr, out, this, "", name, null);

       //get back original Id        
       dcr.setId(origId);
       dcr.setWidth(0);


       //Write out the data cell
       ((StyleInterface)renderer).setStyleInfo(modifiedRendererStyleInfo);
       // The data cell reuses the left cell's borderless style.
       render(renderer, out, this, dataCell, name, cellActions);

       //last column: out blank cell
       dcr.setWidth(noSpaceWidth);
       // The right cell keeps its right border, closing the three-cell group.
       modifiedRendererStyleInfo = new StyleInfo(originalRendererStyleInfo.getClassid());
       modifiedRendererStyleInfo.setStyle("BORDER-LEFT:none; PADDING-RIGHT: 0px;" + originalRendererStyleInfo.getStyle());
       dcr.setStyleInfo(modifiedRendererStyleInfo);

       origId = dcr.getId();
       dcr.setId(com.ralnoro.servlet.commands.jdbc.export.Util.CHARSET_FOR_HTML_EXPORT_TO_EXCEL);

       render(dcr, out, this, "", name, null);

       //reset back
       ((StyleInterface)renderer).setStyleInfo(originalRendererStyleInfo);
       dcr.setStyleInfo(originalDCRStyleInfo);
       label.setNullTextString(origNull);
       // Restores the saved width and id along with the styles above.
       dcr.setWidth(origWidth);
       dcr.setId(origId);
    }

    private boolean hasRules()
    {
        // True only when a rules context exists and holds at least one rule.
        return getRulesContext() != null && getRulesContext().getRules().size() != 0;
    }

   private boolean isExtraColumnsRequiredForRules(TupleInterface tuple)
   {
      // A whole-row multicolumn rule makes every column three cells wide.
      Rule wholeRowRule = RulesUtil.findWholeRowRule(getRulesContext());
      if(wholeRowRule != null && RulesUtil.isMultiColumnRule(wholeRowRule))
            return true;

      // With multicolumn rules and measures on the columns only matching columns widen; otherwise
      // every column does.
      List ruleVariables = getMultiColumnRuleVariableNames();

      if (ruleVariables.size() > 0 )
      {
         if(isMeasureOnColumns())
         {
            return doesTupleContainVariable(ruleVariables, tuple);
         }
         return true;
      }
      return false;
   }

   private List getMultiColumnRuleVariableNames()
   {
      // Takes only the first variable each multicolumn rule reports; rules whose variables cannot
      // be read are logged and skipped.
      List variableList = new ArrayList();
      List rules = RulesUtil.getMultiColumnRules(getRulesContext());

      if(rules.size() > 0)
      {
         Iterator rulesIterator = rules.iterator();
         while (rulesIterator.hasNext())
         {
            Rule rule = (Rule)rulesIterator.next();
            try
            {
               Set vars = rule.extractVariables();
               Iterator ruleVarsIterator = vars.iterator();
               if (ruleVarsIterator.hasNext())
               {
                  variableList.add(((Variable)ruleVarsIterator.next()).getName());
               }
            }
            catch (EvaluateException e)
            {
               log.error(e.getMessage(), e);
            }
         }
      }
      return variableList;
   }

   private boolean doesTupleContainVariable(List vars, TupleInterface tuple)
   {

      // Only business query models can match: the column's measure data item's result set ID is
      // compared with the rule variable names.
      if ((vars != null) && (vars.size() > 0))
      {
         if(tuple == null)
            return false;

         try
         {
            // findMeasure returns null for tuples where a total or subtotal comes before the
            // measure, so such columns do not match.
            TupleElementInterface measure = findMeasure(tuple.getElements(0, tuple.getTupleDepth()));

            if(measure != null && mi instanceof BusinessQueryProviderInterface)
            {
               BusinessQuery businessQuery = ((BusinessQueryProviderInterface)mi).getBusinessQuery();
               DataItem di = OLAPCellRendererManager.findDataItem(businessQuery, measure);

               if(di == null)
                  return false;

               String di_resultSetID = di.getResultSetID();

               if (vars.contains(di_resultSetID))
               {
                  return true;
               }
            }
         }
         catch (OLAPException e)
         {
            log.error(e.getMessage(), e);
         }

      }
      return false;
   }

   private boolean isMeasureOnColumns()
   {
      // Only the first column tuple is checked for a MEASURE element; no column tuples gives
      // false.
      if (columnTupleElements.length > 0)
      {
         TupleElementInterface tuplesElement[] = columnTupleElements[0];
         for(int i = 0; i < tuplesElement.length; i++)
         {
            try
            {
               if(tuplesElement[i].getType() == TupleElementType.MEASURE)
               {
                  return true;
               }
            }
            catch (OLAPException e)
            {
               log.error(e.getMessage(), e);
            }
         }
      }
      return false;
   }

   private StyleInfo initializeRendererToWriteData(TableCellRenderer renderer, int rowSpan, String cellId, TupleInterface rowTuple, TupleInterface colTuple)
   {
      // Cells get the headers attribute joining row and column header ids, one column, the row
      // span, and an id with the "_cr" suffix.
      if (renderer instanceof BaseTableCell) {

         BaseTableCell btc = (BaseTableCell)renderer;
         btc.setHeaders(getHeaders(rowTuple,colTuple));
         btc.setRowSpan(rowSpan);
         btc.setColSpan(1);

         btc.setStyleClassPrefix(getStyleClassPrefix());

         btc.setId(cellId + "_cr");
      }

      // Non-Label contents renderers get the cell id with a "_ccr" suffix.
      TableCellContentsRenderer ccr = renderer.getTableCellContentsRenderer();
      if(!(ccr instanceof Label))
         ccr.setId(cellId + "_ccr");

      // if the style info has not been set on this renderer yet,
      // then create one and set the style info.
      // this is necessary so the correct styles get selected for this
      // renderer
      StyleInfo savedStyle = saveStyle(renderer, rowTuple, colTuple);

      // The last-border check runs on the style already chosen and returns the style to restore.
      savedStyle = removeLastBorder(renderer, colTuple, rowTuple, savedStyle);
      return savedStyle;
   }

   private StyleInfo removeLastBorder(TableCellRenderer renderer, TupleInterface colTuple, TupleInterface rowTuple, StyleInfo savedStyle) {
      try {
         // A missing tuple becomes index -1 for the inherited check.
         int row = rowTuple != null ? rowTuple.getTupleIndex() : -1;
         int col = colTuple != null ? colTuple.getTupleIndex() : -1;
         return removeLastBorder(renderer, col, row, savedStyle);
      }
      catch (OLAPException e) {
         // On failure the trace is printed and the saved style is returned unchanged.
         e.printStackTrace();
      }
      return savedStyle;
   }

   private StyleInfo saveStyle(TableCellRenderer renderer, TupleInterface rowTuple, TupleInterface colTuple)
   {
      // MISSING_STYLEINFO means the caller has nothing to restore.
      StyleInfo savedStyle = MISSING_STYLEINFO;
      if (renderer instanceof StyleInterface)
      {
               // A condition renderer whose deepest backup exists only for style keeps its own
               // style untouched.
               if (renderer instanceof ConditionTableCellRenderer)
               {
                  ConditionTableCellRenderer ctcr = (ConditionTableCellRenderer)renderer;
                  if (ctcr.isDeepestBackupJustForStyle())
                     return savedStyle;
               }
         StyleInterface si = (StyleInterface)renderer;
         // A style is applied only when the renderer has none, so user-set styles win.
         if (si.getStyleInfo() == null)
         {
            // apply the data, totals or subtotals style
            StyleInfo si_td = getStyleKey(rowTuple, colTuple);
            if (si_td != null)
            {
               // The saved value is the previous null, so the restore in renderData clears the
               // style again after the cell.
               savedStyle = si.getStyleInfo();
               si.setStyleInfo(si_td);
            }
         }
      }
      return savedStyle;
   }

   private StyleInfo getStyleKey(TupleInterface rowTuple, TupleInterface colTuple)
   {
      Map sMap = getStyleMap();
      String key = "OLAPTABLEVIEW_DATA_STYLE";
      // Totals win over subtotals, on either axis. Example: a row tuple with a SUBTOTAL and a
      // column tuple with a TOTAL give the totals style.
      if (tupleIsTotals(rowTuple) || tupleIsTotals(colTuple))
         key = isExportToExcel()
            ? "OLAPTABLEVIEW_TOTALS_FOR_EXPORT_TO_EXCEL_STYLE"
            : "OLAPTABLEVIEW_TOTALS_STYLE";
      else if (tupleIsSubtotals(rowTuple) || tupleIsSubtotals(colTuple))
         key = isExportToExcel()
            ? "OLAPTABLEVIEW_SUBTOTALS_FOR_EXPORT_TO_EXCEL_STYLE"
            : "OLAPTABLEVIEW_SUBTOTALS_STYLE";
      StyleInfo si_td = (StyleInfo)sMap.get(key);
      return si_td;
   }

   private boolean tupleIsTotals(TupleInterface tuple)
   {
      return tupleIsType(tuple, TupleElementType.TOTAL);
   }

   private boolean tupleIsSubtotals(TupleInterface tuple)
   {
      return tupleIsType(tuple, TupleElementType.SUBTOTAL);
   }

   private boolean tupleIsType(TupleInterface tuple, TupleElementType type)
   {
      try
      {
         // True when any element of the tuple has the type; a lookup failure is logged and gives
         // false.
         TupleElementInterface[] tuples = tuple.getElements(0, tuple.getTupleDepth());
         for (int i = 0; i < tuples.length; i++)
         {
            TupleElementInterface tupleElem = tuples[i];
            if (tupleElem.getType() == type)
               return true;
         }
      }
      catch (OLAPException e)
      {
         log.error(e.getMessage(), e);
      }
      return false;
   }

   private TupleElementInterface findMeasure(TupleElementInterface[] tuples)
   {
      // Find the first Measure
      for (int ct = 0; ct < tuples.length; ct++)
      {
               try
               {
            TupleElementInterface tupleElem = tuples[ct];
            // A total or subtotal before any measure gives null, so such cells do not use a
            // measure-keyed renderer.
            if (tupleElem.getType() == TupleElementType.TOTAL || tupleElem.getType() == TupleElementType.SUBTOTAL)
               return null;

                  // Elements whose type cannot be read are skipped.
                  if (tupleElem.getType() == TupleElementType.MEASURE)
               {
                     return tupleElem;
               }
               }
               catch (OLAPException ex)
               {
               }
      }
      return null;
   }

    /**
     * Find the first Measure in the passed in array of TupleElementInterface or null
     * @return TupleElementInterface
     */
    private TupleElementInterface findMeasureForExport(TupleElementInterface[] tuples){

        if(tuples == null){
            return null;
        }

        TupleElementInterface tupleElem = null;
        //Find the first Measure
        for (int ct = 0; ct < tuples.length; ct++) {
            tupleElem = tuples[ct];
            // Null elements are skipped, and totals do not end the search.
            if (tupleElem == null) {
                continue;
            }
            try{
                if (tupleElem.getType() == TupleElementType.MEASURE) {
                    return tupleElem;
                }
            }catch(OLAPException ex){
                log.error(ex.getMessage(), ex);
            }
        }
        return null;
    }


   private void initDataCellFilter(int rowNumber)
      throws IOException
   {
      // Built once and pooled; the action support type follows the view on reuse.
      if (dataCellFilter == null)
      {
         dataCellFilter = new TableViewActionSupportFilter(
            getActionSupportType(),
            "DATA_CELL_AREA",
            this);
         dataCellFilter.setPoolingOn(true);
         dataCellFilter.setSwing(false);
      }
      else if (!getActionSupportType().equals(dataCellFilter.getActionSupportType()))
         dataCellFilter.setActionSupportType(getActionSupportType());

      try
      {
         // Model, tuples and axes are set for the row; per-cell values follow in
         // updateDataCellFilter.
         dataCellFilter.setAttribute("viewerComponent", this);
         dataCellFilter.setAttribute("model", mi);
         dataCellFilter.setAttribute("rowTuples", rowTuples);
         dataCellFilter.setAttribute("columnTuples", columnTuples);
         dataCellFilter.setAttribute("rowAxis", rowAxis);
         dataCellFilter.setAttribute("columnAxis", columnAxis);
         dataCellFilter.setRow(rowNumber);
      }
      catch (Exception e)
      {
         throw new IOException(e.getMessage());
      }
   }

   /**
    * This ExtendedBeanInfo is for the BeanDesign tool to figure out the properties of this class.
    *
    * @return the ebi
    */
   @SASScope
   public static ExtendedBeanInfo getExtendedBeanInfo()
   {
      // No property metadata is declared for the design tool.
      String[][][] propertyMetadata = new String[0][][];

      ExtendedBeanInfo ebi = new ExtendedBeanInfo();
      ebi.defaultInputPropertyName = "text";
      ebi.defaultOutputPropertyName = "text";
      ebi.propertyMetadata = propertyMetadata;
      return ebi;
   }

   /**
    * Get the id's for the row and column using the row and column tuples.
    * The ids of each tuple are cached.
    */
   private String getHeaders(TupleInterface rowTuple, TupleInterface columnTuple)
   {
      // The result is the row header ids, a space, then the column header ids, e.g. "T_r0_5 T_r1_7
      // T_c0_0" for a view id T.
      StringBuffer sb = getSmallBuffer();

      // On a cache miss getHeader appends the ids to the buffer and its returned part is cached
      // for this tuple object.
      String rowTupleId = (String)rowTupleIds.get(rowTuple);

      if (rowTupleId == null)
      {
         rowTupleIds.put(rowTuple,getHeader(rowTuple,sb,1));
      }
      else
      {
         sb.append(rowTupleId);
      }
      // write a space to separate header and data cell id's
      sb.append(ID_DELIMIT);

      String columnTupleId = (String)columnTupleIds.get(columnTuple);

      if (columnTupleId == null)
      {
         // 0 is for column and 1 for row
         String temp = getHeader(columnTuple,sb,0);
         // The cached column part is only the column ids, without the row part already in the
         // buffer.
         columnTupleIds.put(columnTuple,temp);
      }
      else
      {
         sb.append(columnTupleId);
      }
      return sb.toString();
   }

   /**
    * Get the header id for the current row or column element. Append the row or column id onto the given StringBuffer and returns the values appended to the StringBuffer.
    */
   private String getHeader(TupleInterface tuple, StringBuffer sb, int type)
   {
      // Type 1 selects the row id cache, "_r" and the lowest row coordinate; any other value
      // selects the column ones.
      int lowCoordinate = -1;
      String rowcol = null;
      String[][] tupleElementIds = null;

      if (type == 1)
      {
         // an array of arrays. There is a array for each row tuple depth.
         // and each array contains the generated id for each row tuple at that depth.
         tupleElementIds = rowTupleElementIds;
         rowcol = "_r";
         lowCoordinate = lowestRowCoordinate;
      }
      else
      {
         tupleElementIds = columnTupleElementIds;
         rowcol = "_c";
         lowCoordinate = lowestColumnCoordinate;
      }

      // The start position lets the tuple's ids be cut out of a buffer that may already hold the
      // row part.
      int beginningPosition = sb.length();
      // keep track of position so we can keep track of the string;
      int lastPosition = beginningPosition;

      TupleElementInterface[] elements = null;
      int depth = -1;

      try
      {
         depth = tuple.getTupleDepth();

         // loop through each element and get element name / id
         elements = tuple.getElements(0, -1);

         // One id per level of the tuple, separated by spaces.
         for (int i = 0; i < depth; ++i)
         {
            int minCoord = elements[i].getMinimumCoordinate();

            // Coordinates below the lowest visible coordinate are raised to it so the cache index
            // is never negative. Example: lowest row coordinate 4 and element minimum 2 give 4,
            // index 0 and id T_r1_4 at level 1.
            if (lowCoordinate > minCoord)
               minCoord = lowCoordinate;

            // Get the id of the existing headers; null if it has not been created yet.
            String tupleElementId = tupleElementIds[i][minCoord - lowCoordinate];

            // Build the new id if it is not created yet.
            if (tupleElementId == null)
            {
               // append the id name
               sb.append(getId()).append(rowcol).append(i).append("_").append(minCoord);

               // Only the text appended for this level is cached.
               String temp = sb.substring(lastPosition);

               // store the value in the correct array.
               tupleElementIds[i][minCoord - lowCoordinate] = temp;
            }
            else
            {
               sb.append(tupleElementId);
            }
            // write a space to separate id's
            if ( i != depth -1)
               sb.append(ID_DELIMIT);

            // reset last position
            lastPosition = sb.length();
         }
      }
      catch (OLAPException oe)
      {
         return null;
      }
      // Ends after the last id, so no trailing separator is returned.
      String header = sb.substring(beginningPosition,lastPosition);
      return header;
   }

   /**
    * Generate the id for the element of the tuple at this depth.
    * If this column / row header was already generated, then use the old one.
    *
    * @param tuple the tuple for which to generate a id.
    * @param depth the depth of the element to use to extract the name from this tuple.
    * @param type 1 for row, otherwise column
    *
    * @return the generated id.
    */
   private String generateID(TupleInterface tuple, int depth, int type)
   {
      TupleElementInterface[] elements = null;
      TupleElementInterface tupleElement = null;

      try
      {
         // Reads the single element at the requested level.
         elements = tuple.getElements(depth, 1);
         tupleElement = elements[0];
      }
      catch (OLAPException ioe)
      {
         return null;
      }

      // If the coordinate cannot be read it stays 0 before clamping.
      int minCoord = 0;
      try
      {
         minCoord = tupleElement.getMinimumCoordinate();
      }
      catch (OLAPException oe)
      {
      }

      // Get the id of the existing headers; null if it has not been created yet.

      String rowcol;
      String id = null;

      if (type == 1)
      {
         // row type
         rowcol = "_r";

         // Shares the id caches with getHeader, so a header's id equals its token in the data
         // cells' headers attribute.
         if (lowestRowCoordinate > minCoord)
            minCoord = lowestRowCoordinate;

         id = rowTupleElementIds[depth][minCoord - lowestRowCoordinate];
      }
      else
      {
         // column type
          rowcol = "_c";
         if (lowestColumnCoordinate > minCoord)
            minCoord = lowestColumnCoordinate;
         id = columnTupleElementIds[depth][minCoord - lowestColumnCoordinate];
      }

      // Build the new id if it is not created yet.
      if (id == null)
      {
         // The shared buffer is used only while the id is built; the id is kept as its own string.
         StringBuffer sb = getSmallBuffer();
         // append the id name
         sb.append(getId()).append(rowcol).append(depth).append("_").append(minCoord);

         id = sb.toString();

         // store the value in the correct array.
         if (type == 1)
            rowTupleElementIds[depth][minCoord - lowestRowCoordinate] = id;
         else
            columnTupleElementIds[depth][minCoord - lowestColumnCoordinate] = id;
      }

      return id;
   }

   /**
    * Generate id for the tuple.
    */
   private String generateTitleId(String type, int titleLevel)
   {
      StringBuffer sb = getSmallBuffer();
      // E.g. T_rt0 for row title level 0 of a view with id T.
      sb.append(getId()).append(type).append(String.valueOf(titleLevel)) ;
      return sb.toString();
   }

   /**
    * Generate id for data cell.
    */
   private String generateDataCellId(int rowNumber, int columnNumber)
   {
      StringBuffer sb = getSmallBuffer();
      // Row and column are relative to the visible window, not model coordinates.
      sb.append(getId()).append("_r").append(String.valueOf(rowNumber)).append("_c").append(String.valueOf(columnNumber));
      return sb.toString();

   }


   /**
    * Reset the renderer to default, clearing any attributes which were inserted
    */
   private void resetContentsRenderer(TableCellRenderer renderer)
   {
      // Renderers are shared between cells, so every per-cell attribute a previous header or data
      // cell set is cleared before reuse.
      if (renderer instanceof BaseTableCell)
      {
         BaseTableCell cell = (BaseTableCell)renderer;
         cell.setBgColor(null);
         cell.setCustomAttributes(null);
         cell.setColSpan(1);
         cell.setHeaders(null);
         cell.setHeight(0);
         cell.setHeightPercentage(0);
         cell.setHorizontalAlignment(99);
         cell.setId(null);
         cell.setNoWrap(false);
         cell.setRowSpan(1);
         cell.setStyleClassPrefix(null);
         cell.setVerticalAlignment(99);
         cell.setWidth(0);
         cell.setWidthPercentage(0);
      }
      // This line is needed to clean up the contents (reset them to the defaults)
      renderer.getTableCellContentsRenderer().setId(null);
   }

   private boolean initHeaderRenderer(TableCellRenderer renderer, StyleInfo styleInfo, int colSpan, int rowSpan)
   {
      // Applies spans, header marking and the view's style class prefix to table cell renderers.
      if (renderer instanceof BaseTableCell) {
         BaseTableCell cell = (BaseTableCell)renderer;
          cell.setColSpan(colSpan);
          cell.setRowSpan(rowSpan);
          cell.setHeader(true);
          cell.setStyleClassPrefix(this.getStyleClassPrefix());
          // The passed style goes in only when the cell has none; the true result tells
          // resetRendererStyle to remove it after rendering.
          if(cell.getStyleInfo() == null && styleInfo != null)
          {
             cell.setStyleInfo(styleInfo);
             return true;
          }
      }
      return false;
   }

   private void resetRendererStyle(boolean resetStyle, TableCellRenderer renderer)
   {
      // Styles set by the caller are left alone.
      if(!resetStyle)
         return;

      if (renderer instanceof BaseTableCell) {
         BaseTableCell cell = (BaseTableCell)renderer;
         cell.setStyleInfo(null);
      }
   }


   // ==============================================================
   //
   // F O R M   S U P P O R T
   //
   // ==============================================================
   /**
    * <p>The getDefaultFormObject method returns a simple form object
    * which can be used when rendering an OLAPTableView. This form is the
    * default form for an OLAPTableView. More advanced forms can
    * be set using the setFormObject method.</p>
    */
   @Override
   public Form getDefaultFormObject()
   {
      // A new default form is built on every call and stored, replacing any form set before; it
      // posts.
      formObject = BaseUtil.getDefaultFormObject(this, getRequest(), getResponse());
      formObject.setMethod("post");
      return formObject;
   }

   /**
    * <p>The getFormObject method returns the form object associated
    * with this OLAPTableView.</p>
    */
   @Override
   public Form getFormObject()
   {
      // A set form is returned as is; otherwise a default is built and stored.
      if (formObject == null)
      {
         return getDefaultFormObject();
      }
      else
      {
         return formObject;
      }
   }


   /**
    * <p>The setFormObject method sets the form object associated with
    * this OLAPTableView.</p>
    */
   @Override
   public void setFormObject(Form formObject)
   {
      this.formObject = formObject;
   }


   /**
    * <p>
    * The getAdditionalParameters method returns the additional parameters hash map
    * associated with this OLAPTableView<BR>
    * <P>
    * <B>Note:</B>The additional parameters will return null if there are no additional
    * parameters
    */
   @Override
   public HashMap getAdditionalParameters()
   {
      return additionalParameters;
   }

   /**
    * <p>
    * The setAdditionalParameters method set the hashmap of key/value pairs
    * to be added to the Form during rendering.
    */
   @Override
   public void setAdditionalParameters(HashMap map)
   {
      additionalParameters = map;
   }

   /**
    * <p>
    * The setAdditionalParameter method adds a key/value pair it the prevoiusly
    * setted additional parameters.
    */
   @Override
   public void setAdditionalParameter(String name, String value)
   {
      // The map is created on the first parameter added.
      if(additionalParameters == null)
         additionalParameters = new HashMap();

      additionalParameters.put(name,value);
   }

   @Override
   public boolean isFormEnabled()
   {
      return this.formEnabled;
   }

   @Override
   public void setFormEnabled(boolean value)
   {
      formEnabled = value;
   }
   /**
    * Set a cell renderer for a given itemID.
    * The itemID is supposed to be DataItem's ID.
    * By associating a renderer with a ID, the IDs
    * are used to automatically deploy the cell renderer
    * in place of the default renderer.
    */
   @SASScope
   public void setCellRenderer(Object itemID, TableCellRenderer renderer)
   {
      // Keys are compared with DataItem.getID() in writeData, and the key DEFAULT_COLOR_MAP_ID
      // applies to cells without a data item.
      cellRenderers.put(itemID, renderer);
   }

   /**
    * Get a cell renderer for the specified itemID.
    * This renderer may not be set so null may be returned.
    */
   @SASScope
   public TableCellRenderer getCellRenderer(Object itemID)
   {
      return (TableCellRenderer)cellRenderers.get(itemID);
   }

   /**
    * Removes all cell renderers which have been associated with this
    * OLAPTableView. This will change the behavior of a table which had
    * custom renderers to default rendering.
    */
   @SASScope
   public void removeAllCellRenderers()
   {
      removeCellRenderers();
   }

   /**
    * Removes all cell renderers which have been associated with this
    * OLAPTableView. This will change the behavior of a table which had
    * custom renderers to default rendering.
    */
   @SASScope
   public void removeCellRenderers()
   {
      // Clears both the item-keyed renderers and those held by the cell renderer manager.
      cellRenderers.clear();
      cellRendererManager.removeAll();
   }

   /**
    * @jsp.property ignore
    */
   @SASScope
   public void setCellRenderer(String[][] area, String measure, TableCellRenderer renderer)
   {
      cellRendererManager.setCellRenderer(area, measure, renderer);
   }

   /**
    * @jsp.property ignore
    */
   public void setCellRenderer(OLAPTableFormatArea cellArea, TableCellRenderer renderer)
   {
      cellRendererManager.setCellRenderer(cellArea, renderer);
   }

   /**
    * Removes all item cell renderers and the area cell renderers given in the collection.
    */
   @Override
   @SASScope
   public void removeCellRenderers(Collection collection)
   {
      // Item-keyed renderers are all cleared; only the listed area renderers are removed from the
      // manager.
      cellRenderers.clear();
      cellRendererManager.remove(collection);
   }

   /**
    * Determine cell areas in which the given REnderer has been set.
    * @param renderer
    * @return a non-null array of <code>OLAPTableFormatArea</code>.
    */
   @SASScope
   public OLAPTableFormatArea[] getCellRendererAreas(Object renderer)
   {
      return cellRendererManager.getCellRendererAreas(renderer);
   }

   /**
    * Returns the ordinal number of the cell that is being rendered.
    */
   @SASScope
   public int getCurrentCellOrdinal()
   {
      return currentCellOrdinal;
   }

   private boolean isMeasure(int index, TupleInterface[] tuples)
      throws OLAPException
   {
      // The level is located in the first tuple of the array.
      TupleElementInterface te = getElementAtLevel(index, tuples);
      return isMeasure(te);
   }

   private boolean isMeasure(TupleElementInterface te)
      throws OLAPException
   {
      if(te == null)
         return false;

      TupleElementType teType = te.getType();
      // Groups count as measures here, so group levels are rendered like measure levels.
      return teType == TupleElementType.MEASURE || teType == TupleElementType.GROUP;
   }

   private TupleElementInterface getElementAtLevel(final int index, TupleInterface[] tuples)
      throws OLAPException
   {
      // Only the first tuple is read, so the array must not be empty.
      TupleInterface tuple = tuples[0];
      int pos = 0;
      // Adds element spans until the total passes the level. Example: spans [2, 1] map levels 0
      // and 1 to the first element, level 2 to the second, and level 3 to null.
      for(int i = 0; i < tuple.getTupleDepth(); i++)
      {
         TupleElementInterface te = tuple.getElement(i);
         pos += te.getSpan();
         if(pos > index)
            return te;
      }
      return null;

   }

   @Override
   @SASScope
   public void cleanUpResources()
   {
      // The caches hold tuple references, so clearing them lets a later render start fresh.
      super.cleanUpResources();
      rowTupleIds.clear();
      columnTupleIds.clear();
      _resizingUtil = null;
   }

   private StringBuffer getSmallBuffer()
   {
      if (smallTempBuffer == null)
         smallTempBuffer = new StringBuffer(64);

      // Cleared on each call, so only one builder may use the buffer at a time.
      smallTempBuffer.setLength(0);
      return smallTempBuffer;
   }

   @SASScope
   public TableCellRenderer getDefaultHeaderRenderer()
   {
      return this.defaultHeaderRenderer;
   }

   /**
    * @jsp.property ignore
    */
   @SASScope
   public void setDefaultHeaderRenderer(TableCellRenderer defaultHeaderRenderer)
   {
      this.defaultHeaderRenderer = defaultHeaderRenderer;
   }
   private TableCellRenderer getHeaderRenderer(OLAPTableArea area, boolean isMeasure)
   {
      TableCellRenderer renderer = null;
      if (isMeasure)
      {
         OLAPTableArea measureArea = OLAPTableArea.MEASURE_HEADER;
         // Measure and group levels use the measure title renderer in title areas and the measure
         // header renderer elsewhere, if one is set.
         if ( area == OLAPTableArea.COLUMN_TITLE || area == OLAPTableArea.ROW_TITLE)
            measureArea = OLAPTableArea.MEASURE_TITLE;
         renderer = getRenderer(measureArea);
         if (renderer != null)
         {
            return renderer;
         }
      }
      // Otherwise the area renderer, then the default header renderer.
      return getHeaderRenderer(area);

   }

   private TableCellRenderer getHeaderRenderer(OLAPTableArea area)
   {
      TableCellRenderer renderer = getRenderer(area);

      if(renderer != null)
         return renderer;
      else
         return this.defaultHeaderRenderer;
   }

   /**
    * Returns the renderer for the OLAPTableArea area if it has been set.
    * @param area
    * @return instance of TableCellRenderer Could be null if not set
    */
   @SASScope
   public TableCellRenderer getRenderer(OLAPTableArea area)
   {
      // Null when no renderer was set for the area.
      return areaRenderers[area.getIndex()];
   }

   /**
    * @jsp.property ignore
    */
   @SASScope
   public void setRenderer(OLAPTableArea area, TableCellRenderer renderer)
   {
      areaRenderers[area.getIndex()] = renderer;
   }

   @SASScope
   public void removeAreaRenderers() {
      OLAPTableArea areas[] = OLAPTableArea.getAreas();
      // Clears every area slot, so all headers fall back to the default header renderer.
      for (int i = 0; i < areas.length; i++)
         areaRenderers[i] = null;
   }

   private String updateCurrentAreaPrefix(OLAPTableArea area)
   {
      _currentArea = area;
      _currentAreaPrefix = areaStyleClassPrefixList[area.getIndex()];
      // Without a configured prefix the area prefix is baseAreaStyleClassPrefix, the area's
      // default prefix and an underscore.
      if ( _currentAreaPrefix == null)
         _currentAreaPrefix = baseAreaStyleClassPrefix + area.getDefaultPrefix() + '_';
      return _currentAreaPrefix;
   }

   private void resetCurrentAreaPrefix()
   {
      _currentArea = null;
      _currentAreaPrefix = null;
   }

   /**
    * Returns the style class prefix for the current area.
    *
    * @return the <code>String</code> representing the style class prefix
    */
   @SASScope
   public String getCurrentAreaPrefix()
   {
      return this._currentAreaPrefix;
   }

   /**
    * Returns the current area being rendered.
    *
    * @return the <code>OLAPTableArea</code> object representing the current area, e.g. row title, cell area, etc.
    */
   @SASScope
   public OLAPTableArea getCurrentArea()
   {
       return this._currentArea;
   }

   TupleElementInterface getRaggedTupleInterface()
   {
      // Non-null only while ragged blank or filler cells are rendered.
      return this._raggedTupleElement;
   }

   /**
     * Returns the internal title of the table.
     *
     * @return  the title transformation
     */
   @SASScope
   public BaseTransformation getInternalTitle()
   {
      return _title;
   }

   /**
      * Set the title.
      *
      * @param title the title transformation
      */
   @SASScope
   public void setInternalTitle(BaseTransformation title)
   {
      this._title = title;
   }

   /**
    * Returns the internal footer of the table.
    *
    * @return  the footer transformation
    */
   @SASScope
   public BaseTransformation getInternalFooter()
   {
      return _footer;
   }

   /**
    * Set the footer.
    *
    * @param footer the footer transformation
    */
   @SASScope
   public void setInternalFooter (BaseTransformation footer)
   {
      this._footer = footer;
   }

   public int getCurrentHeaderIndex()
   {
      return _headerIndex;
   }

   @SASScope
   public TupleInterface getCurrentRowTuple()
   {
      return _currentRowTuple;
   }

   @SASScope
   public TupleInterface getCurrentColumnTuple()
   {
      return _currentColumnTuple;
   }

   @SASScope
   public HashMap getResizedColumns()
   {
      return this._resizedColumns;
   }

   private ResizingUtil createResizingUtil()
   {
      // Reused across passes; clearing it drops the resize data of the previous area.
      if(_resizingUtil == null)
         _resizingUtil = new ResizingUtil(this);
      else
         _resizingUtil.clear();

      return _resizingUtil;
   }

   private ActionList _getActions(HttpActionProvider ap, ActionSupportFilter filter) {
      // Actions are fetched only with a provider and visible actions, after the hidden-actions map
      // is attached; otherwise null.
      if (ap!=null && isAllActionsVisible()) {
           filter.setHiddenActionsMap(getViewerSupport().getHiddenActionsMap());
           return ap.getActions(filter);
       }
       return null;
   }

   private static void _returnActions(HttpActionProvider ap, ActionList actions) {
       // Returns the list to the provider's pool, including a null list when no actions were
       // fetched.
       if (ap!=null) {
           ap.returnActionList(actions);
       }
   }

   /**
    * Returns the raw value object of the current dataCell being processed.
    */
   @SASScope
   public Object getCurrentCellRawValue(){
      Object rawValue=null;
      // Uses the ordinal set by writeData, so outside the data pass it asks for cell -1.
      int cellOrdinal = getCurrentCellOrdinal();
      OLAPDataSetInterface model = getModel();
      if (model!=null) {
          Object cells[] = null;
          try{
             // Any failure reading the cell gives null.
             cells = model.getCells(cellOrdinal, cellOrdinal);
          }catch(Exception e){
             //In case if we get exception return null
             return rawValue;
          }
          // A value is returned only when exactly one non-null cell comes back.
          if (cells.length==1) {
              Object cell = cells[0];
              if (cell!=null) {
                   rawValue =  cell ;
              }
          }
      }
      return rawValue;
   }


   /**
    * Maps a measure's unique name to its export format; filled during the header passes, read by
    * getCurrentCellFormat and dropped at the end of writeRows.
    */
   protected Map cacheOfMeasureFormatsForExport = null;

   static {
      // Registers the alias that writeTableFooter uses for the script includes.
      JavaScriptIncludeHandler.addAlias(OLAPTableView.class, "OLAPTABLEVIEW");
   }

   @SASScope
   public Map getCacheOfMeasureFormatsForExportToExcel(){
      return cacheOfMeasureFormatsForExport;
   }


   private void cacheMeasureFormatsOnRow() throws OLAPException{
      // Walks every element of every row tuple and caches a format for each MEASURE not cached
      // yet; the first format found per name is kept.
      int nr = rowTupleElements.length;
      int nt = 0;
      TupleElementInterface[] ar = null;
      TupleElementInterface t = null;
      DataItem di = null;
      BusinessQuery businessQuery = null;

      // Data items are looked up only for ROLAP models; the cast below requires the adapter model,
      // which the caller checks.
      if(isRolap() && (mi instanceof BusinessQueryProviderInterface)){
         businessQuery = ((BusinessQueryProviderInterface)mi).getBusinessQuery();
      }

      for(int a = 0; a < nr; a++){
         ar = rowTupleElements[a];
         nt = ar.length;
         for(int i = 0; i < nt; i++){
            t = ar[i];
            if(t.getType() == TupleElementType.MEASURE){
               String measureUniqueName = t.getName();
               if(cacheOfMeasureFormatsForExport == null){
                  cacheOfMeasureFormatsForExport = new HashMap(4);
               }
               // A format already cached for the measure name is kept.
               if(!(cacheOfMeasureFormatsForExport.containsKey(measureUniqueName))){
                  if(isRolap() && businessQuery != null){
                     di = OLAPCellRendererManager.findDataItem(businessQuery, t);
                  }
                  String format = getFormat(((BusinessQueryToOLAPDataSetAdapter)mi).getModel(), t, di);
                  if(format != null)
                     cacheOfMeasureFormatsForExport.put(measureUniqueName, format);
               }
            }
         }
      }
   }

   private void cacheMeasureFormat(TupleElementInterface correctTupleElement, DataItem di) throws OLAPException{
      // Only during Excel export, only for MEASURE elements and only with the adapter model.
      if(isExportToExcel() && correctTupleElement.getType() == TupleElementType.MEASURE
         && (mi instanceof BusinessQueryToOLAPDataSetAdapter)){
         String measureUniqueName = correctTupleElement.getName();
         if(cacheOfMeasureFormatsForExport == null){
            cacheOfMeasureFormatsForExport = new HashMap(4);
         }
         if(!(cacheOfMeasureFormatsForExport.containsKey(measureUniqueName))){
            String format = getFormat(((BusinessQueryToOLAPDataSetAdapter)mi).getModel(), correctTupleElement, di);
            if(format != null)
               cacheOfMeasureFormatsForExport.put(measureUniqueName, format);
         }
      }
   }

   private String getFormat(BusinessQuery businessQuery, TupleElementInterface tupleElement, DataItem di){
      String format = null;
      // ROLAP formats come from the data item; otherwise from the adapter's lookup on the business
      // query, with failures logged and null returned.
      if(isRolap()){
         if(di != null){
            format = di.getFormat();
         }
      }else{
         if(businessQuery != null && tupleElement != null){
            try{
               format = BusinessQueryToOLAPDataSetAdapter.getFormat(businessQuery, tupleElement);
            }catch(OLAPException e){
                if (log.isErrorEnabled())
                   log.error(e.getMessage(), e);
            }
         }
      }

      return format;
   }

   /**
    * To set measures format in the exported workbook.
    */
   @SASScope
   public String getCurrentCellFormat(){
      String format = null;
      String currentMeasureUniqueName = getCurrentMeasureUniqueName();
      Map cacheOfMeasureFormatsForExportToExcel = getCacheOfMeasureFormatsForExportToExcel();
      // Null unless a current measure name is set and the cache holds a non-null format for it.
      if(currentMeasureUniqueName != null && cacheOfMeasureFormatsForExportToExcel != null && cacheOfMeasureFormatsForExportToExcel.containsKey(currentMeasureUniqueName)){
         Object oFormat = cacheOfMeasureFormatsForExportToExcel.get(currentMeasureUniqueName);
         if(oFormat != null)
            format = oFormat.toString();
      }
      return format;
   }

   @SASScope
   public static class IOExceptionWithCause extends IOException {

       public IOExceptionWithCause(String message) {
           super();
       }

       /**
        * Keeps the OLAP exception as cause so IOException-based writers pass the original failure
        * on.
        */
       public IOExceptionWithCause(String message, Exception cause) {
           super(message);
           initCause(cause);
       }

       public IOExceptionWithCause(Exception cause) {
           super();
           initCause(cause);
       }

   }

   @Override
   public boolean isCurrentValueToEncode()
   {
      // Read by renderers to decide whether the value they write is encoded.
      return this.toEncode;
   }

   public List<String> getHeaderDataItemsToNotEncode(String[] uniqueLvlNames, TupleInterface tuple)
   {
      List<String> list = new ArrayList<String>();

      // Needs level names, a tuple and a model, and casts the model to
      // BusinessQueryProviderInterface, so it must be one.
      if(uniqueLvlNames != null && tuple != null && mi != null){
         try{
            BusinessQuery businessQuery = ((BusinessQueryProviderInterface)mi).getBusinessQuery();
            if(businessQuery != null){
               boolean isMeasure = true;
               String uniqueLvlName = null;
               DataItem di = null;
               TupleElementInterface te = null;

               List<TupleInterface> tuples = new ArrayList<TupleInterface>();
               tuples.add(tuple);
               // collect the header levels whose data items have the HTML extended type
               for (int i = 0; i < uniqueLvlNames.length; i++) {
                  // The single tuple is wrapped in an array so getElementAtLevel can locate the
                  // level's element.
                  te = getElementAtLevel(i, tuples.toArray(new TupleInterface[0]));
                  if(te != null){
                     isMeasure = isMeasure(te);
                     if(!isMeasure){
                        uniqueLvlName = uniqueLvlNames[i];
                        if(!list.contains(uniqueLvlName)){
                           di = OLAPCellRendererManager.findDataItem(businessQuery, te);
                           // Only non-measure levels whose data item has the HTML extended type
                           // are listed, each name once.
                           if(di != null && di.getExtendedType() == DataItemExtendedType.HTML){
                              list.add(uniqueLvlName);
                           }
                        }
                     }
                  }else{
                     log.warn("One of the TupleElementInterface is null in getHeaderDataItemsToNotEncode()");
                  }
               }
            }else{
               log.warn("The BusinessQuery is null in getHeaderDataItemsToNotEncode()");
            }
         }catch(OLAPException e){
            log.warn(e.getMessage(), e);
         }
      }
      else{
         log.warn("Either one of the received parameters is null or the OLAPDataSetInterface \'mi\' is null in getHeaderDataItemsToNotEncode()");
      }

      return list;
   }
   
}
