/*
 * Connects table views to the rule framework. It turns table cell values and OLAP tuple elements
 * into rule values on a DataVector: drill levels come from bracketed unique level names, and
 * member names or labels are keyed by result-set id. validateRules rebuilds a table's rules
 * context from only the rules whose variables match result items of the table's business query,
 * and on the way it trims OLAP level selections and pads whole-row rules to the column count. The
 * remaining helpers inspect rules for whole-row or multi-column behaviour and relabel actions for
 * condition renderers. Every method is static and works only on the objects passed to it.
 */
package com.ralnoro.servlet.tbeans.tableview.rpf;

import com.ralnoro.MissingValues;
import com.ralnoro.actionprovider.ActionList;
import com.ralnoro.actionprovider.Util;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.commands.dataselectors.exceptionhighlighting.RuleExtension;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingOLAPRule;
import com.ralnoro.dataselectors.exceptionhighlighting.ExceptionHighlightingUtil;
import com.ralnoro.iquery.intelligentquery.BusinessQueryProviderInterface;
import com.ralnoro.iquery.metadata.MetadataException;
import com.ralnoro.iquery.metadata.StructureOfData;
import com.ralnoro.iquery.metadata.business.BusinessModel;
import com.ralnoro.iquery.metadata.business.BusinessQuery;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.StructureOfDataItem;
import com.ralnoro.iquery.util.BusinessQueryOLAPUtil;
import com.ralnoro.rpf.ActionInterface;
import com.ralnoro.rpf.Context;
import com.ralnoro.rpf.Rule;
import com.ralnoro.rpf.TargetInterface;
import com.ralnoro.rpf.data.CharacterValue;
import com.ralnoro.rpf.data.DataVector;
import com.ralnoro.rpf.data.MissingValue;
import com.ralnoro.rpf.data.NumericValue;
import com.ralnoro.rpf.data.ValueInterface;
import com.ralnoro.rpf.data.Variable;
import com.ralnoro.rpf.expr.EvaluateException;
import com.ralnoro.rpf.expr.Expression;
import com.ralnoro.rpf.expr.ExpressionInterface;
import com.ralnoro.servlet.tbeans.BaseTransformation;
import com.ralnoro.servlet.tbeans.olaptableview.BaseOLAPTableView;
import com.ralnoro.servlet.tbeans.olaptableview.html.OLAPTableView;
import com.ralnoro.servlet.tbeans.tableview.AbstractBaseTableView;
import com.ralnoro.servlet.tbeans.tableview.TableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.html.TableView;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.CompositeCellContentsRenderer;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ConditionTableCellRenderer;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.ImageAction;
import com.ralnoro.servlet.tbeans.tableview.rpf.html.TextAction;
import com.ralnoro.storage.iquery.BusinessQueryToOLAPDataSetAdapter;
import com.ralnoro.storage.olap.OLAPDataSetInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.swing.util.Action;
import com.ralnoro.swing.visuals.olaptableview.OLAPCellRendererManager;
import com.ralnoro.swing.visuals.olaptableview.OLAPTableFormatArea;
import com.ralnoro.table.FormattedInterface;
import com.ralnoro.util.Strings;
import com.ralnoro.util.log.CommonLoggerInterface;
import com.ralnoro.util.log.LoggerRepository;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.swing.table.TableModel;

/**
 * Stateless holder of static helpers; it declares no fields, so calls can happen in any order
 * without shared state.
 */
@SASScope
public class RulesUtil {
    /**
     * Maps a raw cell object to a rule value by checking its runtime type in a fixed order. For
     * example, Integer 5 becomes a NumericValue of 5.0 and a Date becomes a NumericValue of its
     * epoch milliseconds. A null argument or any unlisted type returns null, and callers pass that
     * null straight on to the data vector.
     */
    public static ValueInterface getValue(final Object o) {
        if (o instanceof Number) {
            return new NumericValue(((Number) o).doubleValue());
        }
        if (o instanceof String) {
            return new CharacterValue((String) o);
        }
        if (o instanceof MissingValues) {
            return new MissingValue();
        }
        if (o instanceof Date) {
            return new NumericValue(((Date) o).getTime());
        }
        return null;
    }

    /**
     * For each tuple element except the measure, splits its bracketed unique level name into
     * dimension, hierarchy and level, then records them as a drill level. Tracing
     * "[Time].[YQM].[Year]": dimEnd is 5 and dim is "Time"; hierarchyEnd is 11 and hierarchy is
     * "YQM" (dimEnd + 3 skips "].["); levelEnd is 18 and level is "Year".
     */
    public static void addLevels(final DataVector dataVector, final TupleElementInterface[] tuples, final TupleElementInterface measure)
            throws OLAPException {
        for (int i = 0; i < tuples.length; i++) {
            final TupleElementInterface tuple = tuples[i];
            // This is a reference comparison, so only the very object passed as measure is
            // skipped, not an equal element.
            if (tuple != measure) {
                final String uLevelName = tuple.getUniqueLevelName();
                final int dimEnd = uLevelName.indexOf(']', 1);
                final String dim = uLevelName.substring(1, dimEnd);
                final int hierarchyEnd = uLevelName.indexOf(']', dimEnd + 1);
                String hierarchy = uLevelName.substring(dimEnd + 3, hierarchyEnd);
                final int levelEnd = uLevelName.indexOf(']', hierarchyEnd + 1);
                String level = null;
                // The name has only two bracketed parts, as in "[Time].[Year]", so the second part
                // is the level and the hierarchy must be found on the tuple's axis.
                if (levelEnd < 0) {
                    level = hierarchy;
                    hierarchy = "*";

                    // Look up the hierarchy of this dimension on the tuple's axis
                    final String startingDim = uLevelName.substring(0, dimEnd + 1);
                    hierarchy = findHierarchyForDimension(tuple, startingDim);
                    if (hierarchy == null) {
                        // No hierarchy found on the axis, fall back to the
                        // dimension name
                        hierarchy = dim;
                    }
                } else {
                    level = uLevelName.substring(hierarchyEnd + 3, levelEnd);
                }
                dataVector.setDrillLevel(dim, hierarchy, level);
            }
        }
    }

    /**
     * Returns the first axis hierarchy name that begins with the bracketed dimension prefix,
     * stripped of that prefix, the ".[" after it and the closing bracket. For example,
     * "[Time].[YQM]" with prefix "[Time]" (length 6) gives substring(8, 11), which is "YQM".
     * Returns null when no axis hierarchy starts with the prefix.
     */
    private static String findHierarchyForDimension(final TupleElementInterface tuple, final String startingDim) throws OLAPException {
        final String[] hiers = tuple.getTuple().getAxis().getHierarchyNames();
        for (int j = 0; j < hiers.length; j++) {
            final String hier = hiers[j];
            if (hier.startsWith(startingDim)) {
                return hier.substring(startingDim.length() + 2, hier.length() - 1);
            }
        }
        return null;
    }

    /**
     * Columns are processed before rows, so when both sides produce the same result-set id the row
     * member's value is the one left on the vector.
     */
    public static void addMembers(final DataVector dataVector, final TupleElementInterface[] col, final TupleElementInterface[] row,
            final OLAPCellRendererManager mgr) throws OLAPException {
        addMembers(dataVector, col, mgr);
        addMembers(dataVector, row, mgr);
    }

    /**
     * Stores one CharacterValue per non-measure, non-contextual tuple element, keyed by the
     * renderer manager's result-set id for that element. The value is the member name, except that
     * for a business-query dataset over non-OLAP metadata the element's label is used instead.
     */
    public static void addMembers(final DataVector dataVector, final TupleElementInterface[] tuples, final OLAPCellRendererManager mgr)
            throws OLAPException {
        for (int i = 0; i < tuples.length; i++) {
            final TupleElementInterface tuple = tuples[i];
            if (!TupleElementType.MEASURE.equals(tuple.getType()) && !tuple.isContextual()) {
                // 1. get the variable name
                final String variable = mgr.getResultSetID(tuple);
                final String key = variable;
                // 2. get the member name
                String memberName = tuple.getName();
                final OLAPDataSetInterface dataSet = mgr.getDataSet();
                // Datasets that do not provide a business query always keep the member name.
                if (dataSet instanceof BusinessQueryProviderInterface) {
                    final BusinessQuery businessQuery = ((BusinessQueryProviderInterface) dataSet).getBusinessQuery();
                    final BusinessModel businessModel = businessQuery.getBusinessModel();

                    // For relational metadata, we must take the label;
                    // for OLAP metadata, keep the member name
                    final StructureOfData structure = businessModel.getStructure();
                    if (!structure.isOLAP()) {
                        memberName = tuple.getLabel();
                    }
                }
                // 3. get the value
                final ValueInterface value = new CharacterValue(memberName);
                // 4. set the variable-value-couple on the data vector
                dataVector.setValue(key, value);
            }
        }
    }

    /**
     * The row argument is one greater than the model row index, so row 1 reads model row 0. A
     * FormattedInterface model supplies the formatted string for the formatted value and the raw
     * object for the value. Any other model stores the same converted object as both.
     */
    public static void setValueOnDataVector(final DataVector dataVector, final String name, final TableModel tableModel, final int row,
            final int col, final Locale locale) {
        if (tableModel instanceof FormattedInterface) {
            final FormattedInterface formattedModel = (FormattedInterface) tableModel;
            try {
                final String formatted = formattedModel.getFormattedValueAt(row - 1, col);
                dataVector.setFormattedValue(name, getValue(formatted));

                final Object unformatted = formattedModel.getUnformattedValueAt(row - 1, col);
                dataVector.setValue(name, getValue(unformatted));
            } catch (final Exception ex) {
                final String formatted = formattedModel.getFormattedValueAt(row - 1, col);
                dataVector.setValue(name, getValue(parse(formatted, locale)));
            }
        } else {
            final Object formatted = tableModel.getValueAt(row - 1, col);
            final ValueInterface value = getValue(formatted);
            dataVector.setValue(name, value);
            dataVector.setFormattedValue(name, value);
        }
    }

    /**
     * Returns a Double when the trimmed text parses as a number, otherwise the original untrimmed
     * string. For example, "$1,234.50" with a US locale loses its leading '$' and parses to
     * 1234.5. A blank string comes back unchanged. NumberFormat.parse reads only a leading numeric
     * prefix, so text like "12abc" yields 12.0.
     */
    private static Object parse(final String formattedValue, final Locale locale) {
        String value = formattedValue.trim();
        if (value.length() == 0) {
            return formattedValue;
        }
        // Only one leading dollar sign is removed, and only in this first position.
        if (value.charAt(0) == '$') {
            value = value.substring(1);
        }
        try {
            final Number dValue = NumberFormat.getInstance(locale).parse(value);
            return new Double(dValue.doubleValue());
        } catch (final ParseException e) {
            // The locale's general number format failed, so the currency, percent and plain number
            // formats are tried in turn.
            Object ret = parseAllFormats(value, locale);
            if (ret != null) {
                return ret;
            }
            // Only a locale whose country code is exactly "EN" gets a second attempt with
            // Locale.ENGLISH. Otherwise the original text is returned.
            if (locale != null && locale.getCountry().equals("EN")) {
                ret = parseAllFormats(value, Locale.ENGLISH);
            }
            if (ret != null) {
                return ret;
            }
            return formattedValue;
        }
    }

    /**
     * Order matters because the first format that parses wins. Currency is tried first, then
     * percent (for example "45%" gives 0.45), then plain number. Returns null only when all three
     * throw ParseException.
     */
    private static Object parseAllFormats(final String value, final Locale locale) {
        Object ret = parse(NumberFormat.getCurrencyInstance(locale), value);
        if (ret != null) {
            return ret;
        }
        ret = parse(NumberFormat.getPercentInstance(locale), value);
        if (ret != null) {
            return ret;
        }
        ret = parse(NumberFormat.getNumberInstance(locale), value);
        if (ret != null) {
            return ret;
        }
        return null;
    }

    /**
     * Wraps a single NumberFormat attempt, turning ParseException into null so callers can chain
     * formats.
     */
    private static Object parse(final NumberFormat format, final String value) {
        try {
            final Number dValue = format.parse(value);
            return new Double(dValue.doubleValue());
        } catch (final ParseException e) {
            // not parseable with this format
        }
        return null;
    }

    /**
     * Rebuilds the table's rules context from scratch. A rule is kept only if each of its
     * extracted variables matches the result-set id of a data item in the table's business query;
     * a rule with no variables therefore passes. Kept rules are adjusted for OLAP levels or
     * whole-row padding, depending on the view type, before being added. Dropped rules also have
     * their targets' cell renderers removed.
     */
    public static void validateRules(final AbstractBaseTableView table) {

        final java.lang.String packageName = RulesUtil.class.getPackage().getName();
        final CommonLoggerInterface log = LoggerRepository.getLogger(packageName, null);

        final Context cleanContext = new Context();

        final Iterator ruleIterator = table.getRulesContext().getRules().iterator();
        while (ruleIterator.hasNext()) {
            final Rule rule = (Rule) ruleIterator.next();
            try {
                final Set vars = rule.extractVariables();
                final Iterator ruleVarsIterator = vars.iterator();
                boolean validRule = true;
                while (ruleVarsIterator.hasNext()) {
                    final Variable variable = (Variable) ruleVarsIterator.next();
                    final String name = variable.getName();
                    // If the table's model is not a business query provider, the lookup always
                    // returns null, so any rule that uses a variable is dropped.
                    if (findDataItemByResultSetId(table, name) == null) {
                        validRule = false;
                        break;
                    }
                }
                if (validRule && table instanceof BaseOLAPTableView) {
                    validateRuleLevels((BaseOLAPTableView) table, rule);
                }

                if (validRule && table instanceof TableView) {
                    validateWholeRowRule(table, rule);
                }

                if (validRule) {
                    cleanContext.addRule(rule);
                } else {
                    final List targets = Arrays.asList(rule.getTargets());
                    table.removeCellRenderers(targets);
                }
            } catch (final EvaluateException e) {
                log.error(e.getMessage(), e);
            }
        }
        // The table's rules are replaced only after every rule has been examined, so the new
        // context holds just the rules accepted above.
        table.setRulesContext(cleanContext);
    }

    // Set the appropriate number of target renders so that every column is
    // included
    private static void validateWholeRowRule(final AbstractBaseTableView table, final Rule rule) {
        // Only RuleExtension rules flagged as whole-row are changed; all other rules pass through
        // untouched.
        if (!(rule instanceof RuleExtension)) {
            return;
        }
        final RuleExtension ehsRule = (RuleExtension) rule;
        if (ehsRule.isWholeRow()) {
            final TargetInterface[] targets = rule.getTargets();
            final int colCount = table.getColumnCount();
            // Padding happens only when the rule has at least one target and the counts differ. If
            // there are more targets than columns, the loop below does not run.
            if (targets.length > 0 && colCount != targets.length) {

                // Apply the actions of the first target to the new targets
                final ActionInterface[] actions = rule.getActionsForTarget(targets[0]);
                final TableView relTable = (TableView) table;
                // Starts at the first column with no target. For example, with 2 targets and 5
                // columns it adds renderers for colI 2, 3 and 4, passing colI + 1 as both column
                // arguments.
                for (int colI = targets.length; colI < colCount; colI++) {
                    final ConditionTableCellRenderer newTarget = new ConditionTableCellRenderer();
                    relTable.setCellRenderer(
                            1,
                            -1,
                            1,
                            colI + 1,
                            colI + 1,
                            1,
                            newTarget);
                    rule.add(newTarget, actions);
                }
            }
        }
    }

    /**
     * For a RuleExtension, keeps only those selected levels whose hierarchy matches a
     * hierarchy-structured result item of the adapter's business query. If the model is not a
     * BusinessQueryToOLAPDataSetAdapter, no level is classified and nothing changes.
     */
    private static void validateRuleLevels(final BaseOLAPTableView table, final Rule rule) {

        final java.lang.String packageName = RulesUtil.class.getPackage().getName();
        final CommonLoggerInterface log = LoggerRepository.getLogger(packageName, null);

        if (rule instanceof RuleExtension) {
            final ExceptionHighlightingOLAPRule olapRule = ((ExceptionHighlightingOLAPRule) ((RuleExtension) rule).getExceptionHighlightingRule());
            final String[] levels = olapRule.getSelectedLevels();
            if (levels != null) {
                final ArrayList cleanLevels = new ArrayList();
                final ArrayList dirtyLevels = new ArrayList();

                for (int i = 0; i < levels.length; i++) {
                    if (table.getModel() instanceof BusinessQueryToOLAPDataSetAdapter) {
                        final BusinessQueryToOLAPDataSetAdapter bqadapter = (BusinessQueryToOLAPDataSetAdapter) table
                                .getModel();
                        boolean foundHierarchy = false;
                        final Iterator dataItemIterator = bqadapter.getBusinessQuery().getResultItems().iterator();
                        while (dataItemIterator.hasNext()) {
                            final DataItem dataItem = (DataItem) dataItemIterator.next();
                            if (dataItem.getStructure()
                                    .equals(
                                            StructureOfDataItem.STRUCTURE_HIERARCHY)) {
                                String uniqueHierarchyName = null;
                                try {
                                    uniqueHierarchyName = BusinessQueryOLAPUtil.getHierarchyName(dataItem
                                            .getBusinessModel(), dataItem);
                                } catch (final MetadataException e) {
                                    e.printStackTrace();
                                }
                                // Matching ignores case, comparing against the "[dim].[hier]" form
                                // built from the selected level.
                                if ((uniqueHierarchyName != null)
                                        && uniqueHierarchyName
                                                .equalsIgnoreCase(getUniqueHierarchyName(levels[i]))) {
                                    foundHierarchy = true;
                                    break;
                                }
                            }
                        }
                        if (foundHierarchy) {
                            cleanLevels.add(levels[i]);
                        } else {
                            dirtyLevels.add(levels[i]);
                        }
                    }
                }
                // The rule is rewritten only when at least one level was dropped; otherwise the
                // expression and format areas are left as they are.
                if (dirtyLevels.size() > 0) {
                    olapRule.setSelectedLevels((String[]) cleanLevels.toArray(new String[0]));

                    // Recompile the rule expression from the cleaned OLAP rule
                    ExpressionInterface expression = null;
                    // If the cleaned expression fails to compile, the error is logged and the rule
                    // keeps its previous expression.
                    try {
                        expression = Expression.compile(olapRule.getExpression());
                    } catch (final com.ralnoro.rpf.exception.ParseException e) {
                        log.error(e.getMessage(), e);
                    }

                    if (expression != null) {
                        rule.setExpression(expression);
                    }

                    // Now we update our OLAPTableFormatArea to reflect the cleaned levels
                    final OLAPTableView olapTableView = ((OLAPTableView) table);
                    final TargetInterface[] targets = rule.getTargets();
                    // Every format area of every target is rebuilt, so the areas agree with the
                    // cleaned level list.
                    for (int i = 0; i < targets.length; i++) {
                        final OLAPTableFormatArea[] areas = olapTableView.getCellRendererAreas(targets[i]);
                        OLAPTableFormatArea area = null;
                        for (int j = 0; j < areas.length; j++) {
                            area = areas[j];
                            // The level map is cleared first, so levels that were dropped vanish.
                            // If no levels remain, the area is left with an empty map.
                            area.clearLevelMap();
                            final String[] selectedLevels = olapRule.getSelectedLevels();
                            if (selectedLevels != null) {
                                for (int l = 0; l < selectedLevels.length; l++) {
                                    area.setLevel(
                                            ExceptionHighlightingUtil.getDimensionName(selectedLevels[l]),
                                            ExceptionHighlightingUtil.getHierarchyName(selectedLevels[l]),
                                            ExceptionHighlightingUtil.getLevelName(selectedLevels[l]));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Wraps the dimension and hierarchy names returned for a unique level name in brackets and
     * joins them with a dot. For example, names Time and YQM give "[Time].[YQM]".
     */
    private static String getUniqueHierarchyName(final String uniqueLevelName) {
        return "["
                + ExceptionHighlightingUtil.getDimensionName(uniqueLevelName)
                + "]."
                + "["
                + ExceptionHighlightingUtil.getHierarchyName(uniqueLevelName)
                + "]";
    }

    /**
     * Takes the model from a TableView, or otherwise from the table treated as an OLAPTableView.
     * It then returns the first result item whose result-set id equals the given id exactly.
     * Returns null when nothing matches or the model does not provide a business query.
     */
    private static DataItem findDataItemByResultSetId(final AbstractBaseTableView table, final String resultSetId) {
        DataItem item = null;

        Object model = null;
        if (table instanceof TableView) {
            model = ((TableView) table).getModel();
        } else {
            model = ((OLAPTableView) table).getModel();
        }

        if ((model != null) && (model instanceof BusinessQueryProviderInterface)) {
            final BusinessQuery query = ((BusinessQueryProviderInterface) model).getBusinessQuery();
            final Iterator resultIterator = query.getResultItems().iterator();
            while (resultIterator.hasNext()) {
                final DataItem dataItem = (DataItem) resultIterator.next();
                final String dataItemRsId = dataItem.getResultSetID();
                if (dataItemRsId.equals(resultSetId)) {
                    item = dataItem;
                    break;
                }
            }
        }
        return item;
    }

    /**
     * This function takes a rules Context as input and returns a list of the *MULTI-COLUMN*
     * rules contained in the Context, as determined by isMultiColumnRule.
     *
     * @param context - the rules context to scan for multi column rules
     *
     * @return - a list of the rules found
     *
     */
    @SASScope
    public static List getMultiColumnRules(final Context context) {
        // Never returns null: a null or empty context gives an empty list. Matches appear in the
        // order the context's collection iterates.
        final List list = new java.util.ArrayList();
        if (context != null) {
            final java.util.Collection rules = context.getRules();
            if (rules != null && rules.size() > 0) {
                final java.util.Iterator iter = rules.iterator();
                while (iter.hasNext()) {
                    final Rule rule = (Rule) iter.next();
                    if (isMultiColumnRule(rule)) {
                        list.add(rule);
                    }
                }
            }
        }
        return list;
    }

    /**
     * Returns the first RuleExtension in iteration order that is flagged as whole-row and has at
     * least one target. Returns null for a null context or when no rule qualifies.
     */
    @SASScope
    public static Rule findWholeRowRule(final Context rulesContext) {
        if (rulesContext == null) {
            return null;
        }

        final Collection rules = rulesContext.getRules();

        final Iterator rulesIterator = rules.iterator();
        while (rulesIterator.hasNext()) {
            final Rule rule = (Rule) rulesIterator.next();
            if (rule instanceof RuleExtension) {
                final RuleExtension ehRule = (RuleExtension) rule;

                if (ehRule.isWholeRow() && rule.getTargets().length > 0) {
                    return rule;
                }
            }
        }

        return null;
    }

    @SASScope
    public static boolean isWholeRowRuleMulticolumn(final Context rulesContext) {
        // Only the first whole-row rule found is tested, so a later whole-row rule that is
        // multi-column does not change the result.
        final Rule wholeRowRule = findWholeRowRule(rulesContext);
        if (wholeRowRule != null && isMultiColumnRule(wholeRowRule)) {
            return true;
        }
        return false;
    }

    /**
     * This function checks the input rule to determine if there any action specified for the rule that is not in the
     * "replacement" location -- this indicates that this is a "multi-column" rule, I.E., a rule that is applied to a
     * cell other than the cell specified by the target.
     *
     * @param rule rule to test
     *
     * @return true iff the input rule is a multi-column rule.
     */
    @SASScope
    public static boolean isMultiColumnRule(final com.ralnoro.rpf.Rule rule) {
        // Stops at the first qualifying action. Actions that do not implement LocationInterface
        // are ignored, and a rule with no targets returns false. The location is compared by
        // reference against REPLACEMENT.
        final com.ralnoro.rpf.TargetInterface[] targets = rule.getTargets();

        for (int i = 0; i < targets.length; i++) {
            final com.ralnoro.rpf.TargetInterface target = targets[i];
            final com.ralnoro.rpf.ActionInterface[] actions = rule.getActionsForTarget(target);

            for (int j = 0; j < actions.length; j++) {
                final com.ralnoro.rpf.ActionInterface action = actions[j];
                if (action instanceof LocationInterface) {
                    final LocationInterface location = (LocationInterface) action;
                    if (location.getLocation() != ActionLocation.REPLACEMENT) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds the first Action whose label matches the XML-escaped cell text and restyles it from
     * the renderer's replacement component. An image replacement sets the icon name and clears the
     * name and label; a text replacement sets the label and clears the name. It returns early for
     * a null action list, a renderer without composite contents, or a missing replacement
     * component.
     */
    public static void updateActionsForConditions(final TableCellRenderer renderer, final ActionList actionList,
            final String dataCell) {
        if (actionList == null) {
            return;
        }
        BaseTransformation replacement = null;
        if (!(renderer.getTableCellContentsRenderer() instanceof CompositeCellContentsRenderer)) {
            return;
        }
        ((ConditionTableCellRenderer) renderer).createComponents();
        final CompositeCellContentsRenderer compositeRenderer = (CompositeCellContentsRenderer) renderer.getTableCellContentsRenderer();
        replacement = compositeRenderer.getReplacementComponent();
        if (replacement == null) {
            return;
        }
        final List actions = actionList.getActions();
        for (int i = 0; i < actions.size(); i++) {
            final Object obj = actions.get(i);
            if (obj instanceof Action) {
                final Action action = (Action) obj;
                String val = Util.getLabel(action);
                // Each special character maps to the entity at the same index. For example, "A&B"
                // becomes "A&amp;B", and "-5" becomes "&#8722;5", using the minus-sign entity.
                final char[] xmlSpecial = {
                    '&', '"', '<', '>', '-'
                };
                final String[] xmlReplacements = {
                    "&amp;", "&quot;", "&lt;", "&gt;", "&#8722;"
                };
                final String escapedCell = Strings.replace(dataCell, xmlSpecial, xmlReplacements);
                // Both sides are trimmed, so leading or trailing spaces in either the label or the
                // cell text do not prevent a match.
                if (escapedCell.trim().equals(val.trim())) {
                    if (replacement instanceof ImageAction) {
                        final ImageAction image = (ImageAction) replacement;
                        final String imageName = image.getImage();
                        action.putValue("SmallIconName", imageName);
                        action.putValue("Name", null);
                        action.putValue("Label", null);
                    } else if (replacement instanceof TextAction) {
                        final TextAction text = (TextAction) replacement;
                        final String value = text.getText();
                        action.putValue("Label", value);
                        action.putValue("Name", null);
                    }
                    // Returns after the first match, so at most one action in the list is changed
                    // per call.
                    return;
                }
            }
        }
    }

}
