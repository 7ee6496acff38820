package com.ralnoro.commands.dataselectors.exceptionhighlighting;

import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingRuleInterface;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingSelectorInterface;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.RuleInterface;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.exception.ParseException;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.TableColumn;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.rpf.ActionLocation;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ImageAction;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.StyleAction;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.TextAction;
import com.ralnoro.storage.iquery.BusinessQueryToTableModelAdapter;
import com.ralnoro.swing.visuals.olaptableview.OLAPTableFormatArea;
import com.ralnoro.swing.visuals.tableview.UniqueIDTableFormatArea;
import com.ralnoro.table.TableException;
import com.ralnoro.util.log.LoggerRepository;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;

/**
 * Converts the <code>ExceptionHighlightingSelectorInterface</code> to an RPF context containing rules and targets for use with the viewer's cell rendering (highlighting).
 */
@SASScope
public class ExceptionHighlightingSelectorToRulesContextAdapter {
	/**
	 * Create an rpf rules context for an OLAP viewer from an ExceptionHightingSelectorInterface model.
	 * @param ehsModel - an ExceptionHighlightingSelectorInterface model.
	 * @return a context containing all of the rules contained in the ehsModel
	 */
	public static Context getRulesContext(ExceptionHighlightingSelectorInterface ehsModel) {
		// Rules are added in the key order of the model's map, so that order also decides which
		// earlier rule a later one finds in the context.
		Context context = new Context();

		//
		// Build a rules context from the rules
		//
		Map ehsRules = ehsModel.getRules();
		Iterator ruleKeyIterator = ehsRules.keySet().iterator();
		while (ruleKeyIterator.hasNext()) {
			String ruleKey = (String)ruleKeyIterator.next();
			ExceptionHighlightingRuleInterface ehsRule = (ExceptionHighlightingRuleInterface)ehsRules.get(ruleKey);
			// The converted rule is added only after convertRule returns, so during conversion the
			// context holds only rules converted before it.
			context.addRule(convertRule(ehsRule, context));
		}

		return context;
	}
	/**
	 * Create an rpf rules context for a relational viewer from an ExceptionHightingSelectorInterface model.  This will attach the rules and
	 * targets to the specified Viewer TableView parameter.
	 * @param ehsModel - an ExceptionHighlightingSelectorInterface model.
	 * @param table - a AbstractBaseTableView which the newly generated rpf rules will be attached to.
	 * @return a context containing all of the rules contained in the ehsModel
	 */
	public static Context getRulesContext(ExceptionHighlightingSelectorInterface ehsModel, AbstractBaseTableView table) {
		// Rules are added in the key order of the model's map. That order decides which earlier
		// rule's renderer a later rule for the same measure reuses.
		Context context = new Context();

		//
		// Build a rules context from the rules
		//
		Map ehsRules = ehsModel.getRules();
		Iterator ruleKeyIterator = ehsRules.keySet().iterator();
		while (ruleKeyIterator.hasNext()) {
			String ruleKey = (String)ruleKeyIterator.next();
			ExceptionHighlightingRuleInterface ehsRule = (ExceptionHighlightingRuleInterface)ehsRules.get(ruleKey);
			// Adding after conversion keeps determineTarget and findWholeRowRule from ever seeing
			// the rule being converted.
			context.addRule(convertRule(ehsRule, table, context));
		}

		return context;
	}	
	
	/**
	 * convert an Exception Higlighting rule into a formatting rule
	 * @param ehsRule - rule to convert
	 * @return the formatting rule
	 */
	public static RuleInterface convertRule(ExceptionHighlightingRuleInterface ehsRule, Context context)  {

		RuleExtension rpfRule = null;
		ehsRule.isMeasure();

		try {
			// The expression is parsed here. A ParseException is rethrown below as an unchecked
			// exception that carries only the message.
			rpfRule = new RuleExtension(ehsRule.getExpression());
			rpfRule.setExceptionHighlightingRule(ehsRule);

			StyleAction style = new StyleAction();

			// Empty or null colours are skipped, so the cell keeps its own colour.
			if (ehsRule.getFillColor() != null && !"".equals(ehsRule.getFillColor())) {
				style.setActionAttribute("BACKGROUND-COLOR" , ehsRule.getFillColor());
			}
			
			if (ehsRule.getFontColor() != null && !"".equals(ehsRule.getFontColor())) {
				style.setActionAttribute("COLOR" , ehsRule.getFontColor());
			}
			
			// Font and size use the literal "DEFAULT" to mean no override. Null is also skipped.
			if (ehsRule.getFont() != null && !ehsRule.getFont().equals("DEFAULT")) {
				style.setActionAttribute("FONT-FAMILY", ehsRule.getFont());
			}

			if (ehsRule.getFontSize() != null && !ehsRule.getFontSize().equals("DEFAULT")) {
				style.setActionAttribute("FONT-SIZE", ehsRule.getFontSize());
			}

			if (ehsRule.isBold()) {
				style.setActionAttribute("FONT-WEIGHT", "bold");
			}
			
			if (ehsRule.isItalic()) {
				style.setActionAttribute("FONT-STYLE", "italic");
			}

			if (ehsRule.isUnderline()) {
				style.setActionAttribute("TEXT-DECORATION", "underline");
			}

			ConditionTableCellRenderer target = determineTarget(context, ehsRule);
			rpfRule.setTarget(target);
			addActions(rpfRule, style, target);

			return rpfRule;
		} catch (ParseException e) {
			// Only the message is kept; the ParseException itself is not attached as the cause.
			throw new RuntimeException(e.getMessage());
		}

	}
	
	/**
	 * convert an Exception Higlighting rule into a formatting rule
	 * @param ehsRule - rule to convert
	 * @return the formatting rule
	 */
	public static RuleInterface convertRule(ExceptionHighlightingRuleInterface ehsRule, AbstractBaseTableView table, Context context)  {

		RuleExtension rpfRule = null;
		ehsRule.isMeasure();
		
		try {
			// Parsing happens here. A ParseException becomes an unchecked exception that carries
			// only its message.
			rpfRule = new RuleExtension(ehsRule.getExpression());
			rpfRule.setExceptionHighlightingRule(ehsRule);

			StyleAction style = new StyleAction();

			if (ehsRule.getFillColor() != null && !"".equals(ehsRule.getFillColor())) {
				style.setActionAttribute("BACKGROUND-COLOR" , ehsRule.getFillColor());
			}
			
			if (ehsRule.getFontColor() != null && !"".equals(ehsRule.getFontColor())) {
				style.setActionAttribute("COLOR" , ehsRule.getFontColor());
			}
			
			if (ehsRule.getFont() != null && !ehsRule.getFont().equals("DEFAULT")) {
				style.setActionAttribute("FONT-FAMILY", ehsRule.getFont());
			}

			if (ehsRule.getFontSize() != null && !ehsRule.getFontSize().equals("DEFAULT")) {
				style.setActionAttribute("FONT-SIZE", ehsRule.getFontSize());
			}

			if (ehsRule.isBold()) {
				style.setActionAttribute("FONT-WEIGHT", "bold");
			}
			
			if (ehsRule.isItalic()) {
				style.setActionAttribute("FONT-STYLE", "italic");
			}

			if (ehsRule.isUnderline()) {
				style.setActionAttribute("TEXT-DECORATION", "underline");
			}

			String ass = ehsRule.getAssignment();
			
			// Whole-row handling applies only to the relational TableView with assignment
			// "rowBased". Every other case, including OLAP views, falls through to per-measure
			// targeting.
			if (table instanceof TableView && "rowBased".equals(ass) ) {

				//
				// whole row rule
				//
				applyWholeRowRule((TableView)table, rpfRule, style, context);
				
			} else {
				
				//
				//	specific column rule
				//
				ConditionTableCellRenderer target2 = determineTarget(context, ehsRule);
				rpfRule.setTarget(target2);
	
				// attach targets to the viewer
				attachTargetToViewer(target2, table, ehsRule);
	
				addActions(rpfRule, style, target2);
			}
		
			return rpfRule;
		} catch (ParseException e) {
			throw new RuntimeException(e.getMessage());
		}

	}

	private static void applyWholeRowRule(TableView relTable, RuleExtension rpfRule, StyleAction style, Context context) {
		// The flag is set first so that findWholeRowRule can locate this rule when later rules are
		// converted.
		rpfRule.setWholeRow(true);
		int columnCount = relTable.getColumnModel().getColumnCount();
		// Renderers of an existing whole-row rule are reused by column position, so several
		// whole-row rules share one renderer per column.
		RuleExtension wholeRowRule = findWholeRowRule(context);
		TargetInterface[] targets = null;
		if (wholeRowRule != null) {
			targets = wholeRowRule.getTargets();
		}
		
		for (int col = 0; col < columnCount; col++) {
			
			// reuse the existing whole row rule's renderer for this column, if any
			TargetInterface target = null;
			// New renderers are created only for columns beyond those the earlier whole-row rule
			// covered, for example columns 3 and 4 when it had 3 targets and the table now has 5
			// columns.
			if (targets != null && col < targets.length) {
				target = targets[col];
			} else {
				target = new ConditionTableCellRenderer();
				// The viewer's column numbers are 1-based, hence col+1.
				relTable.setCellRenderer(
						1,
						-1, 1,
						col+1, col+1,
						1, (TableCellRenderer)target);
			}
			
			addActions(rpfRule, style, target);
		}
	}

	private static RuleExtension findWholeRowRule(Context context) {
		if (context == null)
			return null;
		
		Iterator ruleIterator = context.getRules().iterator();
		while (ruleIterator.hasNext()) {
			// Every rule in the context is cast to RuleExtension. A plain Rule in the context
			// would throw ClassCastException.
			RuleExtension rule = (RuleExtension)ruleIterator.next();
			if (rule.isWholeRow())
				return rule;
		}
		return null;
	}

	private static void addActions(RuleExtension rpfRule,
			StyleAction style, TargetInterface target) {
		// The style action is attached to the target even when no style attributes were set.
		rpfRule.add(target, style);
		addImageAction(rpfRule, target);
		addTextAction(rpfRule, target);
	}
	/**
	 * Determines what cell renderer to use.  If a cell renderer is already
	 * assigned for the specified column then the cell renderer will be used,
	 * otherwise create a new cell renderer.
	 * @param context - the relational context containing targets and rules.
	 * @param ehsRule - the rule whose measure identifies the column.
	 * @return the cell renderer to use.
	 */
	protected static ConditionTableCellRenderer determineTarget(Context context, ExceptionHighlightingRuleInterface ehsRule) {

		ConditionTableCellRenderer target = null;

		//
		// see if a rule for the same measure already exists and reuse its target
		//
		Iterator ruleIterator = context.getRules().iterator();
		while (ruleIterator.hasNext()) {
			RuleExtension rule = (RuleExtension)ruleIterator.next();
			// Every earlier rule must carry a non-null ExceptionHighlightingRule with a non-null
			// measure, otherwise this throws NullPointerException. The first match wins.
			if (rule.getExceptionHighlightingRule().getMeasure().equals(ehsRule.getMeasure())) {
				target = rule.getTarget();
				break;
			}
		}

		// No earlier rule shares the measure, so a fresh renderer is created. It is not attached
		// to any viewer here.
		if (target == null) {
			target = new ConditionTableCellRenderer();
		}
		
		return target;
	}

	/**
	 * Add image action to rule if the rule specifies that an image should be displayed
	 * @param rpfRule - a Rule to add the image action to.
	 * @param target a specific target that will be associated with the image action.
	 */
	protected static void addImageAction(RuleExtension rpfRule, TargetInterface target) {
		ExceptionHighlightingRuleInterface ehsRule = rpfRule.getExceptionHighlightingRule();
		if (ehsRule.isAddImage()) {
			ImageAction imageAction = new ImageAction();
			imageAction.setImage(ehsRule.getImage());

			// Any position other than "LEFT" or "RIGHT" replaces the cell value with the image. A
			// null position throws NullPointerException.
			if (ehsRule.getImageTextPosition().equals("LEFT")) {
				imageAction.setLocation(ActionLocation.LEFT);
			} else if (ehsRule.getImageTextPosition().equals("RIGHT")){
				imageAction.setLocation(ActionLocation.RIGHT);
			} else {
				imageAction.setLocation(ActionLocation.REPLACEMENT);
			}
			
			rpfRule.add(target, imageAction);
		}
	}

	/**
	 * Add text action to rule if the rule specifies that a text message should be displayed
	 * @param rpfRule - a Rule to add the text action to.
	 * @param target a specific target that will be associated with the text action.
	 */
	protected static void addTextAction(RuleExtension rpfRule, TargetInterface target) {

		ExceptionHighlightingRuleInterface ehsRule = rpfRule.getExceptionHighlightingRule();

		if (ehsRule.isAddText()) {
			TextAction textAction = new TextAction();
			textAction.setText(ehsRule.getText());

			// Uses the same position setting as the image. Anything other than "LEFT" or "RIGHT"
			// replaces the cell value.
			if (ehsRule.getImageTextPosition().equals("LEFT")) {
				textAction.setLocation(ActionLocation.LEFT);
			} else if (ehsRule.getImageTextPosition().equals("RIGHT")){
				textAction.setLocation(ActionLocation.RIGHT);
			} else {
				textAction.setLocation(ActionLocation.REPLACEMENT);
			}

			StyleAction style = new StyleAction();
			style.setActionAttribute("COLOR" , ehsRule.getTextFontColor());

			// getTextFont and getTextFontSize must not be null. Unlike the cell style, there is no
			// null check here.
			if (!ehsRule.getTextFont().equals("DEFAULT")) {
				style.setActionAttribute("FONT-FAMILY", ehsRule.getTextFont());
			}
			
			if (!ehsRule.getTextFontSize().equals("DEFAULT")) {
				style.setActionAttribute("FONT-SIZE", ehsRule.getTextFontSize());
			}

			// Both states are written explicitly, so weight, style and decoration always have a
			// value in the text's style.
			if (ehsRule.isTextBold()) {
				style.setActionAttribute("FONT-WEIGHT", "bold");
			} else {
				style.setActionAttribute("FONT-WEIGHT", "normal");
			}

			if (ehsRule.isTextItalic()) {
				style.setActionAttribute("FONT-STYLE", "italic");
			} else {
				style.setActionAttribute("FONT-STYLE", "normal");
			}

			if (ehsRule.isTextUnderline()) {
				style.setActionAttribute("TEXT-DECORATION", "underline");
			} else {
				style.setActionAttribute("TEXT-DECORATION", "none");
			}

			// Only the style string is copied into the text action. This StyleAction itself is
			// never added to the rule.
			textAction.setStyleInfo(style.getStyleInfo());
			
			rpfRule.add(target, textAction);
		}
	}

	/**
	 * Attach the specified target cell renderer to the relational or OLAP Viewer 
	 * @param target the cell renderer to attach.
	 * @param viewer the viewer to attach the cell renderer.
	 * @param ehsRule - the rule that the target was generated from.
	 */
	protected static void attachTargetToViewer(ConditionTableCellRenderer target, AbstractBaseTableView viewer, ExceptionHighlightingRuleInterface ehsRule) {

		if (viewer instanceof TableView) {

			TableView relationalTable = (TableView)viewer;
			Enumeration columns = relationalTable.getColumnModel().getColumns();
			BusinessQueryToTableModelAdapter bqAdapter = null;
			if (relationalTable.getModel() instanceof BusinessQueryToTableModelAdapter) {
				bqAdapter = (BusinessQueryToTableModelAdapter)relationalTable.getModel();
			}

			// The counter starts at -1 and is incremented before use, so the first column gets 0.
			// It counts columns in the column model's order, not model indices.
			int count = -1;

			while (columns.hasMoreElements()) {
				count++;
				TableColumn column = (TableColumn)columns.nextElement();
				applyCellRendererIfMatches(column, ehsRule, relationalTable,
						target, bqAdapter, count);
			}
		} else if (viewer instanceof OLAPTableView) {
			// On an OLAP view, the rule must implement ExceptionHighlightingOLAPRuleInterface, or
			// this throws ClassCastException.
			ExceptionHighlightingOLAPRuleInterface rule = (ExceptionHighlightingOLAPRuleInterface)ehsRule;
			OLAPTableView olapTable = (OLAPTableView)viewer;
			OLAPTableFormatArea area = new OLAPTableFormatArea();

            String[] selectedLevels = rule.getSelectedLevels();
            if ( selectedLevels != null )
            {
                for ( int i=0; i<selectedLevels.length; i++ )
                {
                    // Each selected level adds a level to the same format area, so the renderer
                    // covers the combination of all selected levels.
                    area.setLevel(getDimensionName(selectedLevels[i]),
                                  getHierarchyName(selectedLevels[i]),
                                  getLevelName(selectedLevels[i]));
                }
            }

			// A measure restriction is added only for measure rules. Otherwise the area is limited
			// by levels alone.
			if ( rule.isMeasure() )
                area.setMeasure(rule.getMeasure());

			olapTable.setCellRenderer(area, target);
		}
	}
	
	/**
	 * applies the cell renderer defined by the target to the given column if
	 * the column's measure name matches the measure defined by the rule.
	 * @param column - the column to test
	 * @param ehsRule - the definition of the rule
	 * @param relationalTable - the viewer
	 * @param target - the cell renderer to apply to the column
	 * @param bqAdapter - the BusinessQueryToTableModelAdapter that contains the columns
	 * (can be null)
	 * @param count - the number of the column inside of the bqAdapter
	 * @return true is cell renderer was applied
	 */
	private static boolean applyCellRendererIfMatches(TableColumn column,
			ExceptionHighlightingRuleInterface ehsRule,
			TableView relationalTable, ConditionTableCellRenderer target,
			BusinessQueryToTableModelAdapter bqAdapter, int count) {
		Object uniqueColumnId = findColumnId(column, ehsRule, relationalTable,
				target, bqAdapter, count);
		if (uniqueColumnId == null)
			return false;

		// Model indices are 0-based and the viewer expects 1-based columns, so model index 0
		// becomes column 1.
		int columnIndex = column.getModelIndex() + 1;
		applyCellRenderer(uniqueColumnId, columnIndex, relationalTable, target);
		return true;
	}

	/**
	 * Gets the measure name of a column
	 * @param column the the column to find the measure
	 * @param bqAdapter can be null
	 * @return the measure name of the column.
	 */
	public static String findColumnName(TableColumn column, BusinessQueryToTableModelAdapter bqAdapter) {
		String colName;
		if (bqAdapter != null) {
			try {
				// The adapter's column info is 1-based, so model index 0 is looked up as column 1.
				colName = (String)bqAdapter.getColumnInfo(column.getModelIndex() + 1, "NAME");
			} catch (TableException e) {
				LoggerRepository.getLogger(ExceptionHighlightingSelectorToRulesContextAdapter.class.getPackage().getName(),null).error(e.getMessage(), e);
				// When the lookup fails, the error is logged and null is returned, so the column
				// is treated as not matching.
				return null;
			}
		} else {
			// Without an adapter, the column identifier must be a String, or the cast throws
			// ClassCastException.
			colName = (String)column.getIdentifier();
		}
		return colName;
	}
	
	/**
	 * finds the unique column Id of the column if the column's measure
	 * name equals the measure of the rule.
	 * @param column - the column to return the id for
	 * @param ehsRule - the exception highlighting rule being processed
	 * @param relationalTable - the viewer that the column belongs to
	 * @param target - the cell renderer that will be applied to the column
	 * @param bqAdapter - the Model (can be null)
	 * @param count - the index of the column inside of the model
	 * @return the unique id of the column, or null if it does not match
	 */
	public static Object findColumnId(TableColumn column,
			ExceptionHighlightingRuleInterface ehsRule,
			TableView relationalTable, ConditionTableCellRenderer target,
			BusinessQueryToTableModelAdapter bqAdapter, int count) {
		Object uniqueColumnId = null;
		String colName = findColumnName(column, bqAdapter);
		if (colName == null)
			return null;
		
		// A null rule matches every column that has a name.
		if (ehsRule != null && !colName.equals(ehsRule.getMeasure())) {
			return null;
		}
		
		uniqueColumnId = uniqueId(column, count, bqAdapter);
		return uniqueColumnId;
	}

	/**
	 * Finds the unique identification of a column.  Used for
	 * associating a cell renderer to the column.
	 * @param column - the column to find the id for
	 * @param count - the index of the column inside of the model
	 * @param bqAdapter - the BusinessQueryToTableModelAdapter that contains the column (can be null)
	 * @return the id of the column
	 */
	private static Object uniqueId(TableColumn column, int count,
			BusinessQueryToTableModelAdapter bqAdapter) {
		Object uniqueColumnId;
		if (bqAdapter != null) {
			// This uses the enumeration position count, not the column's model index. The two
			// agree only when the columns are in model order.
			uniqueColumnId = bqAdapter.getColumnUniqueID(count);
		} else {
			uniqueColumnId = column.getUniqueModelIdentifier();
		}
		return uniqueColumnId;
	}

	/**
	 * Applies a cell renderer to the specified column
	 * @param uniqueColumnId - the id of the column
	 * @param columnIndex - the index of the column inside the viewer
	 * @param relationalTable - the viewer containing the column
	 * @param target - the cell renderer to apply to the column
	 */
	public static void applyCellRenderer(Object uniqueColumnId,
			int columnIndex, TableView relationalTable,
			ConditionTableCellRenderer target) {
		// -1 means no column, and nothing is attached.
		if (columnIndex != -1) {
			// A unique ID is preferred because it stays bound to the column. The fallback binds to
			// the 1-based column number instead.
			if (uniqueColumnId != null) {
				UniqueIDTableFormatArea area = new UniqueIDTableFormatArea(uniqueColumnId);
				relationalTable.setCellRenderer(area, target);
			} else {
				relationalTable.setCellRenderer(
						1,
						-1, 1,
						columnIndex, columnIndex,
						1, target);
			}
		}
	}
	
	/**
	 * for each rule in the context, attach the rule's target to the viewer
	 * @param context containing rules 
	 * @param table - the viewer the context is to be applied to.
	 */
	public static void attachTargetsToViewer(Context context, AbstractBaseTableView table) {
		// A null context or table is a no-op.
		if (context == null || table == null)
			return;

		Iterator ruleIterator = context.getRules().iterator();

		while (ruleIterator.hasNext()) {
			RuleExtension rule = (RuleExtension)ruleIterator.next();
			// Each rule's stored target is attached again. This reattaches renderers, for example
			// after the viewer's columns change.
			attachTargetToViewer(rule.getTarget(), table, rule.getExceptionHighlightingRule());
		}
	}	
    /**
	 * Finds the level name from the unique name
	 * @param uniqueLevelName the unique name to retrieve the level name
	 * from.
	 * @return the level name
	 */
	public static String getLevelName( String uniqueLevelName )
	{
		 // Example: "[Geo].[Region].[City]" gives index1=4, hierarchy "Region" from 7 to 13, and
		 // level "City" from 16 to 20. The offset +3 skips "].[". A name with no ']' throws
		 // StringIndexOutOfBoundsException.
		 int index1 = uniqueLevelName.indexOf( ']', 1 );
		 uniqueLevelName.substring ( 1, index1 );
		 int index2 = uniqueLevelName.indexOf( ']', index1+1 );
		 String hierarchy = uniqueLevelName.substring ( index1+3, index2 );
         int index3 = uniqueLevelName.indexOf(']', index2+1);
         String level = null;
         // With a two-part name such as "[Geo].[City]", the second part is the level.
         if(index3 < 0) {
        	 level = hierarchy;
         } else {
        	 level = uniqueLevelName.substring(index2+3, index3);
         }
		 return level;
	}
	
    /**
	 * Finds the hierarchy name from the unique name
	 * @param uniqueLevelName the unique name to retrieve the hierarchy name
	 * from.
	 * @return the hierarchy name, or null if the unique name has no hierarchy part
	 */
	public static String getHierarchyName(String uniqueLevelName)
	{
		 // Same parsing as getLevelName. "[Geo].[Region].[City]" gives "Region". A name part
		 // containing ']' breaks the index arithmetic.
		 int index1 = uniqueLevelName.indexOf( ']', 1 );
		 uniqueLevelName.substring ( 1, index1 );
		 int index2 = uniqueLevelName.indexOf( ']', index1+1 );
		 String hierarchy = uniqueLevelName.substring ( index1+3, index2 );
         int index3 = uniqueLevelName.indexOf(']', index2+1);
         String level = null;
         // A two-part name has no hierarchy, so null is returned and its second part is the level.
         if(index3 < 0) {
        	 level = hierarchy;
         	 hierarchy = null;
         } else {
        	 level = uniqueLevelName.substring(index2+3, index3);
         }
		 return hierarchy;
	}

    /**
	 * Finds the dimension name from the unique name
	 * @param uniqueLevelName the unique name to retrieve the dimension name
	 * from.
	 * @return the dimension name
	 */
	public static String getDimensionName( String uniqueLevelName )
	{
        // The search starts at 1 to skip the leading '['. "[Geo].[Region].[City]" gives "Geo".
        int index1 = uniqueLevelName.indexOf( ']', 1 );
		String dim = uniqueLevelName.substring ( 1, index1 );
		
        return dim;
	}
}
