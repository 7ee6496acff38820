package com.ralnoro.servlet.commands.jdbc.export;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.dataselectors.export.HTMLExportCSSInfoInterface;
import com.ralnoro.iquery.dataretrieval.OfflineResultSetConfiguration;
import com.ralnoro.iquery.dataretrieval.QueryConnector;
import com.ralnoro.iquery.dataretrieval.QueryConnectorInterface;
import com.ralnoro.iquery.dataretrieval.RetrievalPolicy;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.BusinessQueryProperty;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.DataItemActionType;
import com.ralnoro.iquery.metadata.business.DataItemExtendedType;
import com.ralnoro.iquery.metadata.business.SelectedItem;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.servlet.tbeans.StyleInfo;
import com.ralnoro.servlet.tbeans.StyleInterface;
import com.ralnoro.servlet.tbeans.olaptableview.BaseOLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.BaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.TableColumnModel;
import com.ralnoro.servlet.tbeans.tableview.html.BaseTableCell;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.storage.jdbc.RawSASNumericValueProvider;
import com.ralnoro.storage.jdbc.export.ExcelDirectives;
import com.ralnoro.storage.jdbc.export.SAStoExcelUtil;
import com.ralnoro.storage.jdbc.export.ToNotParseFormats;
import com.ralnoro.table.FormattedInterface;
import com.ralnoro.text.SASFormat;
import com.ralnoro.util.Strings;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.table.TableModel;

@SASScope("ALL")
public class Util {
	/**
	 * Constants originating from com.ralnoro.commands.export.Util
	 */
	public static String CHARSET_FOR_NON_HTML_EXPORT_TO_EXCEL = com.ralnoro.commands.export.Util.CHARSET_FOR_NON_HTML_EXPORT_TO_EXCEL;
	/**
	 * 65279 is the byte order mark code point written ahead of non-HTML Excel exports.
	 */
	public static int REVERSED_BOM_FOR_NON_HTML_EXPORT_TO_EXCEL = 65279; // FEFF
	public static String CHARSET_FOR_HTML_EXPORT_TO_EXCEL = "UTF8";

	/**
	 * Gets html header to use as part of an exported html file.
	 * 
	 * @param css
	 *            the list of css info.
	 * @param styles
	 *            the styles
	 * @return the html header for an exported html file.
	 */
	public static String getHTMLHeader(HTMLExportCSSInfoInterface[] css, String styles)
	{
		return (getHTMLHeader(css, styles, null));
	}

	/**
	 * Gets html header to use as part of an exported html file.
	 * 
	 * @param css
	 *            the list of css info.
	 * @param styles
	 *            the styles
	 * @param nameSpaces
	 *            the NameSpaces
	 * @return the html header for an exported html file.
	 */
	@SASScope
	public static String getHTMLHeader(HTMLExportCSSInfoInterface[] css, String styles, String[] nameSpaces)
	{
		StringBuffer buffer = new StringBuffer(50);
		buffer.append("\n<html");
		if (nameSpaces != null) {
			for (int i = 0; i < nameSpaces.length; i++) {
				// Each namespace is trimmed and appended as an attribute of the html element,
				// separated by a single space.
				buffer.append(" ").append(nameSpaces[i].trim());
			}
		}
		buffer.append(">");
		buffer.append("\n<head>");
		buffer.append("\n<meta http-equiv=\"content-type\" content=\"text/html; charset=UTF-8\">");
		if (css != null) {
			String token = null;
			for (int i = 0; i < css.length; i++) {
				buffer.append("\n<link rel=\"stylesheet\" ");

				token = css[i].getCSSMIMEType();
				// A value of "." means the attribute is absent, so it is left out of the link tag.
				if (!token.equalsIgnoreCase(".")) {
					buffer.append("type=\"").append(token).append("\" ");
				}
				token = css[i].getCSSURL();
				if (!token.equalsIgnoreCase(".")) {
					buffer.append("href=\"").append(token).append("\" ");
				}
				token = css[i].getCSSMediaList();
				if (!token.equalsIgnoreCase(".")) {
					buffer.append("media=\"").append(token).append("\" ");
				}
				token = css[i].getCSSTitle();
				if (!token.equalsIgnoreCase(".")) {
					buffer.append("title=\"").append(token).append("\" ");
				}
				buffer.append("/>");
			}
		}
		if (styles != null) {
			buffer.append(styles);
		}
		buffer.append("\n</head>");
		buffer.append("\n<body>");
		return buffer.toString();
	}

	/**
	 * Gets html footer to use as part of an exported html file.
	 * 
	 * 
	 * @return the html footer for an exported html file.
	 */
	public static String getHTMLFooter()
	{
		StringBuffer buffer = new StringBuffer("\n</body>");
		buffer.append("\n</html>");
		return buffer.toString();
	}
	
	public static String getHTMLNewLineSpan(String string){
		StringBuffer buffer = new StringBuffer("\n<br><span>");
		if (string != null) buffer.append("\n").append(string);
		buffer.append("\n</span>");
		return buffer.toString();
	}

	public static String getExportFileName(String fileExtension) {
		return com.ralnoro.commands.export.Util.getExportFileName(fileExtension); 
	}

	@SASScope
	public static Locale getDataLocale(AbstractBaseTableView tableview)
	{
		// The view locale is used unless the model exposes a business query whose business model
		// supplies a data locale.
		Locale locale = tableview.getLocale();
		Object dataModel = null;
		if (tableview instanceof BaseOLAPTableView) dataModel = ((BaseOLAPTableView) tableview).getModel();
		else if (tableview instanceof BaseTableView) dataModel = ((BaseTableView) tableview).getModel();
		if (dataModel instanceof BusinessQueryProviderInterface) {
			BusinessQuery bq = ((BusinessQueryProviderInterface) dataModel).getBusinessQuery();
			if (bq != null) {
				BusinessModel bm = bq.getBusinessModel();
				if (bm != null) {
					locale = bm.getDataLocale();
				}
			}

		}
		return locale;
	}

	/**
	 * Add the excel XML directive for the renderer based on the value and format.
	 * 
	 * @param renderer
	 *            the renderer to which to add the css style.
	 * @param rawValue
	 *            the cell value.
	 * @param sasFormatName
	 *            the SAS format.
	 */
	/*
	 * If a numeric value has a custom format, we add an Excel format directive to apply it during the export to Excel process. We add an XML format directive if it's a period time.
	 * 
	 * Otherwise, we set the value type to string which displays the formatted value as text.
	 */
	public static void addExcelXMLDirective(BaseTableCell renderer, Object rawValue, String sasFormatName, Locale locale, String formattedValue,
			boolean treatNumericCustomFormattedValuesAsText) {
		if (rawValue != null) {

			String customAttributes = renderer.getCustomAttributes();

			// A data type of -1 means the value class and format give no Excel type, so the cell
			// is written as text.
			int dataType = SAStoExcelUtil.getDataType(locale, rawValue.getClass(), sasFormatName);
			if (dataType == -1) {
				renderer.setCustomAttributes(customAttributes != null ? customAttributes + SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE : SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE);
			} else {
				ExcelDirectives excelDirectives = null;
				// A SAS format Excel cannot reproduce is handled only when the formatted value is
				// given; otherwise the default numeric directive is built.
				if (formattedValue != null && !SAStoExcelUtil.isFormatSupported(sasFormatName, dataType)) {
					if (treatNumericCustomFormattedValuesAsText) {
						excelDirectives = new ExcelDirectives();
						excelDirectives.getXmlDirectives().add(SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE.trim());
					} else {
						String excelFormat = null;
						excelFormat = SAStoExcelUtil.getFormattedValueAsExcelFormat(formattedValue);
						excelDirectives = SAStoExcelUtil.getExcelXMLNumericFormattingDirective(rawValue, sasFormatName, dataType, locale, excelFormat);
					}
				} else {
					excelDirectives = SAStoExcelUtil.getExcelXMLNumericFormattingDirective(rawValue, sasFormatName, dataType, locale);
				}
				List xmlDirectives = excelDirectives.getXmlDirectives();

				if (!xmlDirectives.isEmpty()) {
					// Existing custom attributes are kept and the XML directives are appended
					// after them.
					StringBuffer attrs = customAttributes != null ? new StringBuffer(customAttributes) : new StringBuffer(38/*
																															 * EXCEL_XM L_DATETIME_FORMAT_DIRECTIVE.length ()
																															 */);
					Iterator i = xmlDirectives.iterator();
					while (i.hasNext()) {
						attrs.append((String) i.next());
					}
					renderer.setCustomAttributes(attrs.toString());
				}
				String formatDirective = excelDirectives.getFormatDirective();
				// An empty format directive adds nothing to the style.
				if (!"".equals(formatDirective)) {
					addFormatDirective(renderer, formatDirective);
				}
			}
		} else {
			// A null value replaces any existing custom attributes with the text directive.
			renderer.setCustomAttributes(SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE);
		}
	}

	/**
	 * Changes a Task bean style info to add excel format directive(s) for the renderer based on the value and format.
	 * 
	 * @param renderer
	 *            the renderer to which to add the css style.
	 * @param rawValue
	 *            the cell value.
	 * @param sasFormatName
	 *            the SAS format.
	 */
	/*
	 * If a numeric value has a custom format, we add an Excel format directive to apply it during the export to Excel process. We add an XML format directive if it's a period time.
	 * 
	 * Otherwise, we set the value type to string which displays the formatted value as text.
	 */
	@SASScope
	public static void addExcelXMLDirective(BaseTableCell renderer, Object rawValue, String sasFormatName, Locale locale) {
		addExcelXMLDirective(renderer, rawValue, sasFormatName, locale, null, false);
	}

	/**
	 * Changes a Task bean style info to add a format directive(s) for the renderer passed as a parameter
	 * 
	 * @param renderer
	 *            the renderer that implements StyleInterface to change style settings
	 * @param formatDirective
	 *            the formatDirective to add to the style setting
	 */
	@SASScope
	public static void addFormatDirective(BaseTableCell renderer, String formatDirective)
	{
		if (renderer instanceof StyleInterface && formatDirective != null && !"".equals(formatDirective)) {
			StyleInterface styleSource = renderer;
			StyleInfo currentStyleInfo = styleSource.getStyleInfo();
			// The style info is copied before the directive is added, so the original StyleInfo
			// object held by the renderer is not changed in place.
			StyleInfo newStyle = new StyleInfo(currentStyleInfo);
			newStyle.addStyle(formatDirective);
			styleSource.setStyleInfo(newStyle);
		}
	}

	/**
	 * Add the excel XML directive for the renderer based on the row number and column index.
	 * 
	 * @param renderer
	 *            the renderer to which to add the css style.
	 * @param tm
	 *            the tablemodel.
	 * @param rowNumber
	 *            the row number.
	 * @param colModelIndex
	 *            the column index.
	 * @param locale
	 *            the locale.
	 */
	/*
	 * If a numeric value has a custom format, we add an Excel format directive to apply it during the export to Excel process. We add an XML format directive if it's a period time.
	 * 
	 * Otherwise, we set the value type to string which displays the formatted value as text.
	 */
	public static void addExcelXMLDirective(BaseTableCell renderer, TableModel tm, int rowNumber, int colModelIndex, Locale locale, String customAttributes, String formattedValue,
			boolean treatNumericCustomFormattedValuesAsText) {

		if (renderer != null) {
			String formatDirective = null;
			if (tm instanceof FormattedInterface) {
				if (rowNumber >= 0 && colModelIndex >= 0) {
					try {
						// The model is addressed with a 0-based column index, while rowNumber and
						// colModelIndex arrive 1-based, so both are reduced by one here and on
						// every model access below; a 0 passed in is rejected by the guard above.
						Class unformattedClass = ((FormattedInterface) tm).getUnformattedColumnClass(colModelIndex - 1);
						String format = ((FormattedInterface) tm).getFormat(colModelIndex - 1);

						int dataType = SAStoExcelUtil.getDataType(locale, unformattedClass, format);
						Object rawValue = null;
						if (dataType != -1 && tm instanceof RawSASNumericValueProvider) {
							// A data type of 3 takes the unformatted value from the model, while
							// every other recognised type takes the raw SAS numeric value from the
							// provider.
							rawValue = dataType == 3 ? ((FormattedInterface) tm).getUnformattedValueAt(rowNumber - 1,
									colModelIndex - 1) : ((RawSASNumericValueProvider) tm).getRawSASNumericValue(rowNumber - 1, colModelIndex - 1);
						} else {
							rawValue = ((FormattedInterface) tm).getUnformattedValueAt(rowNumber - 1, colModelIndex - 1);
						}
						// Parse the value for the SAS date, datetime and time formats
						if (rawValue instanceof String && dataType == -1 && (SAStoExcelUtil.isSASDateFormat(format, locale)||SAStoExcelUtil.isSASDateTimeFormat(format, locale)||SAStoExcelUtil.isSASTimeFormat(format, locale))&&ToNotParseFormats.isFormatToParse(format,locale)) {
			            // SAS format to use to parse
				        SASFormat sasFormat = SASFormat.getInstance(format, locale);
				        Object newRawValue = null;
				        if (sasFormat != null) {
				        	try {
								// Parse the rawValue
								newRawValue = sasFormat.parseObject( ((String) rawValue).trim());
								// Only a parsed result that is not itself a String replaces the
								// raw value and recomputes the data type; otherwise the cell stays
								// text.
								if (newRawValue != null && !(newRawValue instanceof String)) // Extra check (rawValue is a String so the returned value here has to be different)
								{
								// Get the new predefined type for this rawValue and replaces the rawValue
								dataType = SAStoExcelUtil.getDataType(locale, newRawValue.getClass(), format);
								rawValue = newRawValue;
								}
							} catch (ParseException e1) {
							}
						}
					}		
					
						// When the model already returns formatted data no default Excel format is
						// applied, so only the formatted text's own appearance drives the
						// directive.
						String excelFormat = ((FormattedInterface) tm).isFormattedDataUsed()? null:SAStoExcelUtil.getDefaultExcelFormat(dataType);
						if (dataType == -1) {
							renderer.setCustomAttributes(customAttributes != null ? customAttributes + SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE : SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE);
						} else {
							ExcelDirectives excelDirectives = null;
							// Unsupported SAS formats with a known formatted value are either
							// forced to text or mimicked by deriving an Excel format from the
							// formatted string itself.
							if (formattedValue != null && !SAStoExcelUtil.isFormatSupported(format, dataType)) {
								if (treatNumericCustomFormattedValuesAsText) {
									excelDirectives = new ExcelDirectives();
									excelDirectives.getXmlDirectives().add(SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE.trim());
								} else {
									excelFormat = SAStoExcelUtil.getFormattedValueAsExcelFormat(formattedValue);
									excelDirectives = SAStoExcelUtil.getExcelXMLNumericFormattingDirective(rawValue, format, dataType, locale, excelFormat);
								}
							} else {
								excelDirectives = SAStoExcelUtil.getExcelXMLNumericFormattingDirective(rawValue, format, dataType, locale, excelFormat);
							}
							List xmlDirectives = excelDirectives.getXmlDirectives();

							if (!xmlDirectives.isEmpty()) {

								// Unlike the value-based overload, the caller's customAttributes
								// are the base here, not the renderer's current attributes.
								StringBuffer attrs = new StringBuffer(38/*EXCEL_XML_DATETIME_FORMAT_DIRECTIVE.length()*/);
								if (customAttributes != null)
									attrs.append(customAttributes);

								Iterator i = xmlDirectives.iterator();
								while (i.hasNext()) {
									attrs.append((String) i.next());
								}
								renderer.setCustomAttributes(attrs.toString());
							}
							formatDirective = excelDirectives.getFormatDirective();
						}
					} catch (Exception e) {
						// Any failure while reading the model or building directives falls back to
						// the Excel text number format instead of leaving the cell without a
						// directive.
						formatDirective = SAStoExcelUtil.getMicrosoftOfficeNumberFormatXMLDirective(SAStoExcelUtil.EXCEL_TEXT_FORMAT);
					}

				} else {
					// A negative row or column index marks the cell as text and adds no number
					// format directive.
					renderer.setCustomAttributes(customAttributes != null ? customAttributes + SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE : SAStoExcelUtil.EXCEL_XML_TEXT_DIRECTIVE);
				}
			} else {
				// A model that cannot report formats or unformatted values is exported with the
				// Excel text number format.
				formatDirective = SAStoExcelUtil.getMicrosoftOfficeNumberFormatXMLDirective(SAStoExcelUtil.EXCEL_TEXT_FORMAT);
			}
			if (formatDirective != null) {
				addFormatDirective(renderer, formatDirective);
			}
		}
	}

	/**
	 * Changes a Task bean style info to add excel format directive(s) for the renderer based on the row number and column index.
	 * 
	 * @param renderer
	 *            the renderer to which to add the css style.
	 * @param tm
	 *            the tablemodel.
	 * @param rowNumber
	 *            the row number.
	 * @param colModelIndex
	 *            the column index.
	 * @param locale
	 *            the locale.
	 * @param customAttributes
	 *            the custom attributes to keep.
	 */
	@SASScope
	public static void addExcelXMLDirective(BaseTableCell renderer, TableModel tm, int rowNumber, int colModelIndex, Locale locale, String customAttributes) {
		addExcelXMLDirective(renderer, tm, rowNumber, colModelIndex, locale, customAttributes, null, false);
	}

	/**
	 * Creates a model which has offline result sets disabled.
	 * 
	 * @param businessQuery
	 * @param queryConnector
	 * @param dualResultSets
	 * @return
	 */
	public static BusinessQueryToTableModelAdapter createModelWithDisabledOfflineResultSets(BusinessQuery businessQuery, QueryConnectorInterface queryConnector, Boolean dualResultSets) {
		Object o = queryConnector;
		BusinessQueryToTableModelAdapter model = null;
		if (businessQuery != null) {
			OfflineResultSetConfiguration offlineResultSetConfiguration = new OfflineResultSetConfiguration();
			offlineResultSetConfiguration.setOfflineResultSetsEnabled(false);

			RetrievalPolicy retrievalPolicy = new RetrievalPolicy();
			retrievalPolicy.setOfflineResultSetConfiguration(offlineResultSetConfiguration);
			// Without a connector a new QueryConnector is created so the adapter always has one.
			if (o == null) {
				o = new QueryConnector();
			}
			// A null dualResultSets counts as true; only an explicit FALSE turns dual result sets
			// off.
			boolean useDualResultSets = !Boolean.FALSE.equals(dualResultSets);
			model = new BusinessQueryToTableModelAdapter(businessQuery, (QueryConnectorInterface) o, retrievalPolicy, useDualResultSets);
			boolean returnUnformattedData = businessQuery.getQueryProperty(BusinessQueryProperty.RETURN_UNFORMATTED_DATA);
			// Formatted data is returned unless the query asks for unformatted data.
			model.setFormattedDataReturned(!returnUnformattedData);
		}
		// Returns null when businessQuery is null.
		return model;
	}

	/**
	 * Checks if this value is a missing value supported by SAS.
	 * 
	 * @param table
	 *            the table
	 * @param value
	 *            the value
	 * @return true if this value is a missing value supported by SAS.
	 */
	public static boolean isNumericMissingValue(BaseTableView table, String value) {
		boolean isMissing = false;
		if(table!= null && SAStoExcelUtil.isNumericMissingValue(value)){
			TableModel tm = table.getModel(); 
			if (tm instanceof FormattedInterface) {
				TableColumnModel cModel = table.getColumnModel();
				int colModelIndex = Integer.MIN_VALUE;
				if (cModel != null) {
					// Current column is 1-based, hence the minus one; the model index is made
					// 1-based again so the lookups below use the same convention as
					// addExcelXMLDirective.
					TableColumn column = cModel.getColumn(table.getCurrentColumn() - 1);
					if (column != null) {
						colModelIndex = column.getModelIndex() + 1;
					}
				}
				// A value counts as a numeric missing value only if its column has a recognised
				// Excel data type, not -1.
				isMissing = (-1 != SAStoExcelUtil.getDataType(table.getLocale(), 
						((FormattedInterface) tm).getUnformattedColumnClass(colModelIndex - 1), 
						((FormattedInterface) tm).getFormat(colModelIndex - 1)));
			}
		}
		return isMissing;
	}

	/**
	 * Returns the uniqueModelIdentifiers for columns that include custom formatted data which should be treated as string values
	 * 
	 * @param columnUniqueModelIdentifiers
	 * @param dataItems
	 * @return
	 */
	public static String[] getColumnsToExportAsTextIfCustomFormatted(String[] columnUniqueModelIdentifiers, DataItem[] dataItems) {
		String[] columnsToExportAsTextIfCustomFormatted = null;
		if (columnUniqueModelIdentifiers != null && dataItems != null) {
			List<String> candidateIntraModelIDs = getIntraModelIdsCandidateToBeExportedAsText(dataItems);
			List<String> candidateColumns = new Vector<String>();
			for (String cumi : columnUniqueModelIdentifiers) {
				if (candidateIntraModelIDs.contains(cumi))
					candidateColumns.add(cumi);
			}
			if (candidateColumns.size() != 0) {
				// Returns null rather than an empty array when no column qualifies.
				columnsToExportAsTextIfCustomFormatted = candidateColumns.toArray(new String[0]);
			}
		}
		return columnsToExportAsTextIfCustomFormatted;
	}

	private static List<String> getIntraModelIdsCandidateToBeExportedAsText(DataItem[] dataItems) {
		List<String> candidateIntraModelIDs = new Vector<String>();
		for (DataItem dataItem : dataItems) {
			// Only column-structured items that are not aggregates can be exported as text.
			if (dataItem != null && StructureOfDataItem.STRUCTURE_COLUMN.equals(dataItem.getStructure()) && !DataItemActionType.USAGE_AGGREGATE.equals(dataItem.getUsage())) {
				int expressionType = dataItem.getExpressionTypeIgnoringFormattingForced();
				// Expression types 4, 5 and 6 are never candidates for text export.
				if (expressionType != 4 && expressionType != 5 && expressionType != 6)
				candidateIntraModelIDs.add(dataItem.getIntraModelID());
			}
		}
		return candidateIntraModelIDs;
	}

	/**
	 * Retrieves the uniqueModelIdentifiers of the table columns
	 * 
	 * @return uniqueModelIdentifiers of the table columns
	 */
	public static String[] getColumnUniqueModelIdentifiers(Enumeration<TableColumn> columns) {
		String[] columnUniqueModelIdentifiers = null;
		if (columns != null) {
			TableColumn column = null;
			Vector<String> v = new Vector<String>();
			Object columnUniqueModelIdentifier = null;
			while (columns.hasMoreElements()) {
				column = columns.nextElement();
				if (column != null) {
					columnUniqueModelIdentifier = column.getUniqueModelIdentifier();
					if (columnUniqueModelIdentifier != null)
						v.add(columnUniqueModelIdentifier.toString());
				}
			}
			// Returns null when no column has a unique model identifier, including an empty
			// enumeration.
			if (v.size() != 0)
				columnUniqueModelIdentifiers = v.toArray(new String[0]);
		}
		return columnUniqueModelIdentifiers;
	}

	/**
	 * Returns all the dataItems of the export table model
	 * 
	 * @param tm
	 *            the table model of the export table
	 * @return the DataItems of the table columns
	 */
	public static DataItem[] getDataItemsInTableModel(TableModel tm) {
		// Starts as an empty array so a model without a business query yields no items rather than
		// null.
		DataItem[] dataItems = new DataItem[] {};
		if (tm instanceof BusinessQueryProviderInterface) {
			BusinessQueryProviderInterface bqProvider = (BusinessQueryProviderInterface) tm;
			BusinessQuery query = bqProvider.getBusinessQuery();
			dataItems = getDataItemsInBusinessQuery(query);
		}
		return dataItems;
	}

	/**
	 * Returns the DataItems that are in the query
	 * 
	 * @param query
	 *            the query
	 * @return the data items that are in the query
	 */
	public static DataItem[] getDataItemsInBusinessQuery(BusinessQuery query) {
		Vector<DataItem> dataItems = new Vector<DataItem>();
		if (query != null) {
			List items = query.getSelectedItems();
			SelectedItem selectedItem = null;
			DataItem dataItem = null;
			Iterator iter = items.iterator();
			while (iter.hasNext()) {
				selectedItem = (SelectedItem) iter.next();
				dataItem = selectedItem.getItem();
				if (dataItem != null)
					dataItems.add(dataItem);
			}
		}
		// Selected items without a data item are skipped; the result is empty, never null.
		return dataItems.toArray(new DataItem[0]);
	}

	public static String encodeForExcel(String text) {
		String encodedText = text;
		if (text != null) {
			/**
			 * Special XML characters need to be escaped. To keep legibility at export, only the minimum required is escaped.
			 * 
			 * NOTE: & must be replaced first so as to not interfere.
			 * 
			 */
			char[] special = { '&', '"', '<', '>' };
			String[] replacements = { "&amp;", "&quot;", "&lt;", "&gt;" };
			// & is first in the list so the ampersands introduced by later replacements are not
			// escaped again.
			encodedText = Strings.replace(text, special, replacements);
		}
		return encodedText;
	}

	/**
	 * Retrieves the columns to NOT encode or escape
	 * 
	 * @param dataItems
	 *            the table "Dataitems" query items
	 * @param columnUniqueModelIdentifiers
	 *            the table column Ids
	 * 
	 * @return a list of columnUniqueModelIdentifiers which contains the columns that should not be encoded
	 */
	public static String[] getColumnsToNotEncode(DataItem[] dataItems, String[] columnUniqueModelIdentifiers) {
		String[] columnsToNotEncode = null;
		if (dataItems != null && dataItems.length > 0 && columnUniqueModelIdentifiers != null) {
			if (columnUniqueModelIdentifiers != null) {
				// dataItems containing UniqueModelIdentifier of columns to NOT encode
				// nb: modelID/intraModelID appear to be UniqueModelIdentifier values for exported html
				List<String> candidateIntraModelIDs = new ArrayList<String>();
				for (DataItem dataItem : dataItems) {

					// Only items of the HTML extended type are left unencoded, since their text is
					// markup.
					if (dataItem != null && dataItem.getExtendedType() == DataItemExtendedType.HTML) {

						candidateIntraModelIDs.add(dataItem.getIntraModelID());

					}
				}
				List<String> candidateColumns = new ArrayList<String>();
				for (String cumi : columnUniqueModelIdentifiers) {

					if (candidateIntraModelIDs.contains(cumi)) {

						candidateColumns.add(cumi);

					}
				}
				if (candidateColumns.size() != 0) {

					columnsToNotEncode = candidateColumns.toArray(new String[0]);
				}
			}
		} else {
			// An empty or null data item array, or null identifiers, is logged as a warning and
			// yields null.
			CommonLoggerInterface log = LoggerRepository.getLogger(BaseTableView.class.getPackage().getName(), null);
			if (log != null && log.isWarnEnabled()) {
				log.warn("Received an invalid parameter");
			}
		}
		return columnsToNotEncode;
	}

}
