/*
 * Decides how OLAP table cells behave in the HTML view: which title and header areas accept user
 * actions, which style map a total or subtotal header gets, and which text and image keys the
 * expand and drill-down controls show. The validators read the area type, axis, level name or
 * tuple element from ActionSupportFilter attributes and compare them with the area's list of valid
 * values. They return 0 to accept and 64 to reject. The expand and drill-down methods pick the row
 * or column tuple array by axis number and scan it for a candidate element with children. Checks
 * through isPreSummarizedTotal, isExpandPresent and OLAPCommandUtil.hasMoreElements then either
 * hide the control or fall through to a default key or localized message. The two static style
 * maps are shared by all instances and filled on first use under the class lock.
 */
package com.ralnoro.actionprovider.util.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.BaseAction;
import com.ralnoro.actionprovider.HttpAction;
import com.ralnoro.actionprovider.strategies.olap.RB;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.commands.olap.OLAPCommandUtil;
import com.ralnoro.iquery.metadata.business.DataItem;
import com.ralnoro.iquery.metadata.business.step.StepFilterInterface;
import com.ralnoro.iquery.metadata.business.step.StepInterface;
import com.ralnoro.iquery.metadata.business.step.olap.DataItemNavigationFilter;
import com.ralnoro.servlet.tbeans.ImmutableStyleInfo;
import com.ralnoro.servlet.tbeans.tableview.TableViewActionSupportFilter;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.storage.olap.TupleInterface;
import com.ralnoro.text.Message;
import com.ralnoro.util.log.LoggerRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * HTTP and HTML only method implementations are defined in this subclass.
 */
@SASScope("ALL")
public class HttpOLAPActionUtil extends OLAPActionUtil {

    /**
     * Prefix passed with each message key to RB.getStringResource. getExpandMemberText looks up
     * "expandMember2.txt" under it, and getDrillDownMemberText looks up "drillDownMember2.txt".
     */
    static final String RB_KEY = "OLAPStrategy.";

    /**
     * Base of the image key returned whenever an expand or drill-down control is hidden. Every
     * such return appends "_12", so the key callers receive is "Blank_12".
     */
    static final String BLANK_KEY = "Blank";

    /**
     * Style map shared by every header of type TOTAL across all instances. It stays empty until
     * setupDefaultStyleMap fills it with a MENUBAR and a MENU entry. getTotalsStyleMap then hands
     * out this same instance, so a change made through one returned reference is seen by every
     * later caller.
     */
    private static final HashMap totalsStyleMap = new HashMap();

    /**
     * Counterpart of totalsStyleMap for SUBTOTAL headers. It is filled in the same call, with the
     * subtotals header style class in place of the totals one, and is handed out as the same
     * shared instance.
     */
    private static final HashMap subtotalsStyleMap = new HashMap();

    /**
     * No style map is created for any area.
     * 
     * @param areaType identifier string to indicate the area in the table
     *            e.g., ACTION_CELL_AREA, COLUMN_HEADER_AREA, etc.
     * @param strategyClass the java.lang.Class object for the strategy
     *            associated with this area
     * @return always null
     */
    public Map getNewStyleMap(String areaType, Class strategyClass) {
        return null;
    }

    /**
     * Retrieve the row index (as a string) associated with this action support
     * object.
     * 
     * @param actionSupport an object that implements ActionSupportFilter
     * @return the row index as a String
     * 
     */
    public String getStringRowIndex(ActionSupportFilter actionSupport) {
        // The cast requires a TableViewActionSupportFilter, and any other ActionSupportFilter
        // makes it throw ClassCastException. The int row is returned as its decimal text, so row 7
        // becomes "7".
        return String.valueOf(((TableViewActionSupportFilter)actionSupport)
                .getRow());
    }

    /**
     * Retrieve the column index (as a string) associated with this action
     * support object.
     * 
     * @param actionSupport an object that implements ActionSupportFilter
     * @return the column index as a String
     */
    public String getStringColumnIndex(ActionSupportFilter actionSupport) {
        // Uses the same cast and conversion as getStringRowIndex, applied to the column index. It
        // has the same ClassCastException for other filter classes.
        return String.valueOf(((TableViewActionSupportFilter)actionSupport)
                .getColumn());
    }

    /**
     * Set initial state of the corresponding action.
     * 
     * @param action action
     * @param areaType the areaType
     * @param locale a java.util.Locale object
     */
    public void initializeMoveMeasureLabelAction(BaseAction action,
            String areaType, Locale locale) {
        // measure label: don't even create it as an hyper link
        ((HttpAction)action).setLink(false);
    }

    /**
     * 
     * This is called to determine if the user is allowed to interact with this
     * dataCell. Data cells are always treated as valid.
     * 
     * @param actionSupport ActionSupport object for the DataCell
     * @return always 0
     */
    public static int validateDataCellArea(ActionSupportFilter actionSupport) {
        // Returns the accept code unconditionally. No attribute of the data cell is read, so every
        // data cell passes whatever its valid values say.
        return 0;
    }

    /**
     * 
     * This doesn't do any measure member validation.
     * 
     * @param actionSupport ActionSupport object containing all the required
     *            information to determine if the TitleArea action is valid
     * @return 0 if the title area is valid, or 64 if invalid conditions exist
     */
    public static int validateTitleArea(ActionSupportFilter actionSupport) {
        // Area types are compared with case-sensitive equals, so only the exact strings
        // "COLUMN_TITLE_AREA" and "ROW_TITLE_AREA" get past this test. The area type must be
        // non-null for the comparison to run at all.
        if ((!actionSupport.getAreaType().equals("COLUMN_TITLE_AREA"))
                && (!actionSupport.getAreaType().equals("ROW_TITLE_AREA"))) {
            // This function is only valid for title areas
            return 64;
        }
        // A null or empty list means the area has no restrictions, so the method accepts before
        // any axis or level attribute is read. Only a non-empty list leads on to validateTitle.
        List analyticsValidValues = actionSupport.getValidAreaValues();
        if (analyticsValidValues == null || analyticsValidValues.isEmpty()) {
            // no restrictions defined
            return 0;
        }
        return validateTitle(actionSupport, analyticsValidValues);

    } // end validateTitle

    /**
     * Accepts only when some list entry is a TitleAreaInterface whose axis number equals the
     * current axis, and whose dimension and level spell the current unique level name. A missing
     * "axis" or "uniqueLevelName" attribute rejects with 64 before the list is scanned. So does an
     * OLAPException while the axis number is read. The attribute casts expect AxisInterface and
     * String values.
     */
    private static int validateTitle(ActionSupportFilter actionSupport,
            List analyticsValidValues) {

        // check defined axis for a match
        AxisInterface axis = (AxisInterface)actionSupport
                .getAttribute("axis");
        if (axis == null) {
            return 64;
        }
        String uniqueLevelName = (String)actionSupport
                .getAttribute("uniqueLevelName");
        if (uniqueLevelName == null) {
            return 64;
        }
        int axisIndex = -1;
        try {
            axisIndex = axis.getAxisNumber();
        } catch (OLAPException oe) {
            return 64;
        }
        int num = analyticsValidValues.size();
        Object value = null;

        // Entries are tested in list order, and the first full match accepts. The instanceof test
        // runs first, so a null or non-title entry is skipped without reaching the casts that
        // follow.
        for (int i = 0; i < num; i++) {
            value = analyticsValidValues.get(i);
            if (isValidTitleAreaObject(value)
                    && isAxisMatch(axisIndex, (AxisAreaInterface)value)
                    && isUniqueLevelNameMatch(uniqueLevelName,
                            (TitleAreaInterface)value)) {
                return 0;
            }
        }
        // Reached when the list held restrictions but none matched. This includes a list whose
        // entries are all of other types.
        return 64;
    }

    /**
     * Builds the bracketed name "[dimension].[level]" and compares it with the current name,
     * ignoring case. Example: dimension "Time" and level "Year" give "[Time].[Year]", which
     * matches "[TIME].[year]". A null current name gives false, and so does a null dimension or
     * level.
     */
    private static boolean isUniqueLevelNameMatch(
            String currentUniqueLevelName, TitleAreaInterface areaObject) {
        if (currentUniqueLevelName == null) {
            return false;
        }
        String dim = areaObject.getDimension();
        String level = areaObject.getLevel();

        // invalid components, so we're done with this validValue
        if (dim == null || level == null) {
            return false;
        }
        if (currentUniqueLevelName.equalsIgnoreCase("[" + dim + "].["
                + level + "]")) {
            return true;
        }
        return false;

    }

    /**
     * 
     * This is called to determine if the user is allowed to interact with this
     * headerCell.
     * 
     * @param actionSupport ActionSupport object containing all the required
     *            information to determine if an HeaderCell action is valid
     * @return 0 if the HeaderCell is valid, or 64 if invalid conditions exist
     */
    public static int validateHeaderArea(ActionSupportFilter actionSupport) {
        // The same exact-string gate as validateTitleArea, this time for the two header area
        // types. Any other area type is rejected with 64.
        if ((!actionSupport.getAreaType().equals("COLUMN_HEADER_AREA"))
                && (!actionSupport.getAreaType().equals("ROW_HEADER_AREA"))) {
            // This function is only valid for request header areas
            return 64;
        }
        // No list or an empty list accepts, so headers in unrestricted areas are never inspected
        // further.
        List analyticsValidValues = actionSupport.getValidAreaValues();
        if (analyticsValidValues == null || analyticsValidValues.isEmpty()) {
            // no restrictions defined
            return 0;
        }
        // The cast is reached only when restrictions exist. A filter of another class therefore
        // passes unrestricted header areas but throws ClassCastException here.
        return validateHeader((TableViewActionSupportFilter)actionSupport,
                analyticsValidValues);
    } // end validateHeader

    /**
     * Mirrors validateTitle, but it matches the "tupleElement" attribute against each entry's
     * dimension, optional level and optional member. A missing axis or tuple element rejects with
     * 64 before any entry is examined. So does an OLAPException while the axis number is read.
     */
    private static int validateHeader(
            TableViewActionSupportFilter actionSupport,
            List analyticsValidValues) {

        // check defined axis for a match
        AxisInterface axis = (AxisInterface)actionSupport
                .getAttribute("axis");
        if (axis == null) {
            return 64;
        }
        TupleElementInterface tupleElement = (TupleElementInterface)actionSupport
                .getAttribute("tupleElement");
        if (tupleElement == null) {
            return 64;
        }
        int axisIndex = -1;
        try {
            axisIndex = axis.getAxisNumber();
        } catch (OLAPException oe) {
            return 64;
        }

        int num = analyticsValidValues.size();
        Object value = null;

        // Entries are scanned in order and the first full match accepts. Entries that are not
        // HeaderAreaInterface instances are skipped by the first test.
        for (int i = 0; i < num; i++) {
            value = analyticsValidValues.get(i);
            if (isValidHeaderAreaObject(value) // any HeaderAreaInterface will
                                               // do - make sure the axis match.
                    && isAxisMatch(axisIndex, (AxisAreaInterface)value)
                    && isTupleElementMatch(tupleElement,
                            (HeaderAreaInterface)value)) {
                return 0;
            }
        }

        // Reached when the restrictions are present but none fits this axis and element.
        return 64;

    }

    /**
     * Matches at three levels of precision, depending on which fields the entry fills in. Example:
     * with dimension "Geo", level "Country" and member "France", the element must have the unique
     * level name "[Geo].[Country]" in any case and the label exactly "France". With a null member,
     * every Country element matches. With a null level, any element whose level maps to "Geo"
     * through getDimension matches.
     */
    private static boolean isTupleElementMatch(TupleElementInterface tupleElement,
            HeaderAreaInterface areaObject) {

        String dim = areaObject.getDimension();
        String level = areaObject.getLevel();

        // invalid components, so we're done with this validValue
        if (dim == null) {
            return false;
        }
        try {
            // With no level given, the dimension is found by position in the axis level lists
            // rather than by parsing the element's level name.
            if (level == null) { // simple dimension check applies, not level
                                 // check
                if (isDimensionMatch(tupleElement, dim)) {
                    return true;
                }
                return false;
            } else { // dim + level applies
                // The level comparison ignores case, just as in isUniqueLevelNameMatch for title
                // areas.
                if (!tupleElement.getUniqueLevelName().equalsIgnoreCase(
                        "[" + dim + "].[" + level + "]")) {
                    return false;
                }
                // we have dim + level match, is there a selected member yet?
                String member = areaObject.getMember();
                // A null member means the entry stops at the level, so any element on that level
                // is accepted.
                if (member == null) {
                    return true;
                }
                // yep - have member, so look for equivalence with the tupple
                // label
                if (!member.equals(tupleElement.getLabel())) {
                    return false;
                }
                return true;
            }
        } catch (OLAPException e) {
            // An OLAPException while the level name or label is read is logged through the package
            // logger and counts as no match. validateHeader then moves on to the next entry.
            LoggerRepository
                    .getLogger(HttpOLAPActionUtil.class.getPackage().getName(),
                            null).error(e.getMessage(), e);
            return false;
        }

    } // isTupleElementMatch

    private static boolean isDimensionMatch(TupleElementInterface tupleElement,
            String dimension) {

        // The call is made on the non-null dimension argument, so a null from getDimension simply
        // never matches. isTupleElementMatch already rejects a null dimension before it gets here.
        if (dimension.equals(getDimension(tupleElement))) {
            return true;
        }
        return false;
    }

    /**
     * Maps the element's level to its dimension by position. The axis lists unique level names and
     * dimension names, and the index where the element's level name appears in the first list is
     * read from the second. Example: levels {"[Geo].[Country]", "[Time].[Year]"} and dimensions
     * {"Geo", "Time"} give "Time" for an element on "[Time].[Year]". The level name must match
     * exactly, case included.
     */
    private static String getDimension(TupleElementInterface tupleElement) {
        try {
            String uniqueLevelName = tupleElement.getUniqueLevelName();
            String[] uniqueLevelNames = tupleElement.getTuple().getAxis()
                    .getUniqueLevelNames();
            int position = -1;
            for (int i = 0; i < uniqueLevelNames.length; i++) {
                if (uniqueLevelName.equals(uniqueLevelNames[i])) {
                    position = i;
                    break;
                }
            }
            // A position of -1 means the level name is not in the axis list, and null is returned.
            // The two arrays are relied on to line up index for index. Only OLAPException is
            // caught below, so an index outside the dimension array would reach the caller.
            if (position >= 0) {
                return tupleElement.getTuple().getAxis().getDimensionNames()[position];
            }
            return null;
        } catch (OLAPException e) {
            // An OLAPException is logged and gives null, which isDimensionMatch treats as no
            // match.
            LoggerRepository
                    .getLogger(HttpOLAPActionUtil.class.getPackage().getName(),
                            null).error(e.getMessage(), e);
            return null;
        }
    }

    private static boolean isAxisMatch(int currentAxisIndex,
            AxisAreaInterface areaObject) {
        if (currentAxisIndex != areaObject.getAxisNumber()) {
            return false;
        }
        return true;
    }

    private static boolean isValidHeaderAreaObject(Object areaObject) {
        if (areaObject == null) {
            return false;
        }
        if (!(areaObject instanceof HeaderAreaInterface)) {
            return false;
        }
        return true;
    }

    private static boolean isValidTitleAreaObject(Object areaObject) {
        if (areaObject == null) {
            return false;
        }
        if (!(areaObject instanceof TitleAreaInterface)) {
            return false;
        }
        return true;
    }

    private static synchronized void setupDefaultStyleMap() {
        // Each map is filled only while it is empty, so later calls do nothing. Because the method
        // is static synchronized, two threads arriving together cannot both fill the same map.
        // Each entry is an ImmutableStyleInfo whose style string adds the totals or subtotals
        // header class to the base container or menu class.
        if (totalsStyleMap.size() == 0) {
            totalsStyleMap.put("MENUBAR",
                    new ImmutableStyleInfo("MenubarContainer OLAPTableTotalsHeader"));
            totalsStyleMap.put("MENU",
                    new ImmutableStyleInfo("menu OLAPTableTotalsHeader"));
        }
        if (subtotalsStyleMap.size() == 0) {
            subtotalsStyleMap.put("MENUBAR",
                    new ImmutableStyleInfo("MenubarContainer OLAPTableSubtotalsHeader"));
            subtotalsStyleMap.put("MENU",
                    new ImmutableStyleInfo("menu OLAPTableSubtotalsHeader"));
        }
    }

    /**
     * Returns the style map for a total or subtotal header.
     * 
     * @param actionSupport ActionSupport object holding the tuple element of
     *            the header
     * @return the totals or subtotals style map, or null if the header is
     *         neither a total nor a subtotal
     */
    public Map getTotalsStyleMap(ActionSupportFilter actionSupport) {

        // The "tupleElement" attribute must be present. Only OLAPException is caught below, so
        // anything else thrown here reaches the caller.
        TupleElementInterface tupleElement = (TupleElementInterface)actionSupport
                .getAttribute("tupleElement");

        try {
            // Non-total headers get null before the maps are touched. As a result,
            // setupDefaultStyleMap first runs when a total or subtotal header is styled.
            if (tupleElement.getType() != TupleElementType.TOTAL
                    && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                return null;
            }
            setupDefaultStyleMap();
            // Only TOTAL and SUBTOTAL reach this line, so any element that is not TOTAL is a
            // subtotal.
            if (tupleElement.getType() == TupleElementType.TOTAL) {
                return totalsStyleMap;
            } else {
                return subtotalsStyleMap;
            }
        } catch (OLAPException e) {
            // An OLAPException while the type is read is logged and gives null, the same result an
            // ordinary header gets.
            LoggerRepository
                    .getLogger(HttpOLAPActionUtil.class.getPackage().getName(),
                            null).error(e.getMessage(), e);
            return null;
        }
    }

    public String getExpandMemberText(ActionSupportFilter actionSupport) throws OLAPException {
        // Returns "" when the member cannot be expanded, otherwise the
        // localized expand text with the member label.
        TupleElementInterface tupleElement = (TupleElementInterface) actionSupport
                .getAttribute("tupleElement");

        try {
            // The row tuples are read first as the fallback. Axis 1 keeps them, axis 0 replaces
            // them with "columnTuples", and any other axis number keeps the row tuples. A missing
            // array makes the loop throw, which the catch turns into the expand message.
            TupleInterface[] tpls = (TupleInterface[]) actionSupport
                    .getAttribute("rowTuples");
            boolean hasChildren = false;
            // parentIndex is -1 only for the element at tuple position 0, which takes the second
            // branch. Example: an element at position 2 gives 1 and takes the first branch. That
            // branch limits candidates to elements at the same position and level depth.
            int parentIndex = tupleElement.getTupleElementIndex() - 1;
            AxisInterface axis = tupleElement.getTuple().getAxis();
            if (axis.getAxisNumber() == 1) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("rowTuples");
            } else if (axis.getAxisNumber() == 0) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("columnTuples");
            }
            // When every check on the current element passes, the loop keeps scanning, and later
            // candidates rerun the same checks. The outcome is then the same as if no candidate
            // had been found: the expand message.
            if (parentIndex != -1) { // there is a contextual element,
                                     // so need to look for it
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        // A candidate must sit at the same tuple position and level depth as the
                        // current element. Its unique level name must also not be the same String
                        // reference, because != compares the references rather than their text.
                        // Only candidates with children lead on to the checks on the current
                        // element.
                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()) {
                            // The checks on the current element run in this order: it has no
                            // children; it is top-level on an axis with more than one tuple; it is
                            // contextual with no expand step in the data item; it is a total
                            // already shown in a neighbouring tuple; hasMoreElements answers
                            // false. The first check that holds returns "".
                            if (te.getChildCount() > 0) {
                                if (tupleElement.getChildCount() > 0) {
                                    // Example: an element at level depth 0 on an axis of 3 tuples
                                    // returns "". The same element on an axis of only 1 tuple goes
                                    // on to the later checks.
                                    if (tupleElement.getLevelDepth() == 0
                                            && tupleElement.getTuple().getAxis()
                                                    .getTupleCount() > 1) {
                                        hasChildren = true;

                                        return "";
                                    }
                                    if (tupleElement.isContextual()) {
                                        // The "dataItem" attribute is needed only for contextual
                                        // elements. If it is missing, the exception ends in the
                                        // catch and therefore in the expand message, not in "".
                                        DataItem di = (DataItem) actionSupport
                                                .getAttribute("dataItem");
                                        List steps = di.getSteps();
                                        // isExpandPresent searches the data item's steps from the
                                        // end. A negative result means no matching navigation step
                                        // on this element's name was found before a step with
                                        // action type 0.
                                        int expandStep = isExpandPresent(steps,
                                                tupleElement.getName());
                                        if (expandStep < 0) {
                                            hasChildren = true;
                                            return "";
                                        }
                                    }
                                    // Checks whether the neighbouring tuple before or after
                                    // already shows this same element, as decided by
                                    // isSameElement.
                                    if (isPreSummarizedTotal(tupleElement)) {
                                        hasChildren = true;
                                        return "";
                                    }
                                    // Asked only after the cheaper checks pass. A false answer
                                    // hides the expand text.
                                    boolean present = OLAPCommandUtil
                                            .hasMoreElements(tupleElement);
                                    if (!present) {
                                        hasChildren = true;
                                        return "";
                                    }
                                } else { // no children, no expand text
                                    hasChildren = true;
                                    return "";
                                }
                            }
                        }
                    }
                }
            } else { // no contextual dimensions
                // This branch has no position filter, so the first element with children anywhere
                // in the tuple array triggers the same checks as the first branch. Once such an
                // element exists, the result depends only on the current element.
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getChildCount() > 0) {
                            if (tupleElement.getChildCount() > 0) {
                                if (tupleElement.getLevelDepth() == 0
                                        && tupleElement.getTuple().getAxis()
                                                .getTupleCount() > 1) {
                                    hasChildren = true;
                                    return "";
                                }
                                if (tupleElement.isContextual()) {
                                    DataItem di = (DataItem) actionSupport
                                            .getAttribute("dataItem");
                                    List steps = di.getSteps();
                                    int expandStep = isExpandPresent(steps,
                                            tupleElement.getName());
                                    if (expandStep < 0) {
                                        hasChildren = true;
                                        return "";
                                    }
                                }
                                if (isPreSummarizedTotal(tupleElement)) {
                                    hasChildren = true;
                                    return "";
                                }
                                boolean present = OLAPCommandUtil
                                        .hasMoreElements(tupleElement);
                                if (!present) {
                                    hasChildren = true;
                                    return "";
                                }
                            } else { // no children, no expand text
                                hasChildren = true;
                                return "";
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached when no check hid the text, when no candidate with children exists, or when
        // anything in the try threw. The element's label fills the localized pattern through
        // Message.format.
        return Message.format(RB.getStringResource(RB_KEY,
                "expandMember2.txt", actionSupport.getLocale()), tupleElement.getLabel());
    }

    /**
     * Returns the image key for the expand action.
     * 
     * @param actionSupport
     * @return String
     */
    public String getExpandImageKey(ActionSupportFilter actionSupport) {

        // Both branches here filter candidates by position, level depth and level name, and the
        // first candidate with children decides the result. A current element with children, or of
        // type TOTAL or SUBTOTAL, gets the default plus key. Any other element gets the blank key.
        TupleElementInterface tupleElement = (TupleElementInterface) actionSupport
                .getAttribute("tupleElement");

        try {
            TupleInterface[] tpls = (TupleInterface[]) actionSupport
                    .getAttribute("rowTuples");
            boolean hasChildren = false;
            int parentIndex = tupleElement.getTupleElementIndex() - 1;
            AxisInterface axis = tupleElement.getTuple().getAxis();
            if (axis.getAxisNumber() == 1) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("rowTuples");
            } else if (axis.getAxisNumber() == 0) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("columnTuples");
            }
            // Both branches run the same candidate test, so parentIndex only decides which copy
            // runs.
            if (parentIndex != -1) { // there is a contextual
                                     // element, so need to look
                                     // for it
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()) {
                            if (te.getChildCount() > 0) {
                                // Totals and subtotals keep the plus key even with no children.
                                // Example: a SUBTOTAL element with 0 children, next to a candidate
                                // with children, returns "Plus_Header_Default". A non-total
                                // element with 0 children returns "Blank_12".
                                if (tupleElement.getChildCount() > 0
                                        || tupleElement.getType() == TupleElementType.TOTAL
                                        || tupleElement.getType() == TupleElementType.SUBTOTAL) {
                                    hasChildren = true;

                                    return "Plus_Header_Default";
                                } else { // hide the plus sign
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                            }
                        }
                    }
                }
            } else { // no contextual dimensions
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()) {
                            if (te.getChildCount() > 0) {
                                if (tupleElement.getChildCount() > 0
                                        || tupleElement.getType() == TupleElementType.TOTAL
                                        || tupleElement.getType() == TupleElementType.SUBTOTAL) {
                                    hasChildren = true;

                                    return "Plus_Header_Default";
                                } else { // hide the plus sign
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // No candidate with children, or any exception in the try, falls back to the plus key.
        return "Plus_Header_Default";
    }

    /**
     * Returns the rollover image key for the expand action.
     * 
     * @param actionSupport
     * @return String
     */
    public String getExpandRolloverImageKey(ActionSupportFilter actionSupport) {
        // Makes the same decision as getExpandImageKey but returns the rollover key. Here the
        // candidate's child-count test is folded into the candidate condition instead of a nested
        // if.
        TupleElementInterface tupleElement = (TupleElementInterface) actionSupport
                .getAttribute("tupleElement");
        try {
            TupleInterface[] tpls = (TupleInterface[]) actionSupport
                    .getAttribute("rowTuples");
            boolean hasChildren = false;
            int parentIndex = tupleElement.getTupleElementIndex() - 1;
            AxisInterface axis = tupleElement.getTuple().getAxis();
            if (axis.getAxisNumber() == 1) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("rowTuples");
            } else if (axis.getAxisNumber() == 0) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("columnTuples");
            }
            if (parentIndex != -1) { // there is a contextual
                                     // element, so need to look
                                     // for it
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()
                                && te.getChildCount() > 0) {
                            // The first qualifying candidate decides the result. Children, TOTAL
                            // or SUBTOTAL give the rollover plus key, and anything else gives
                            // "Blank_12".
                            if (tupleElement.getChildCount() > 0
                                    || tupleElement.getType() == TupleElementType.TOTAL
                                    || tupleElement.getType() == TupleElementType.SUBTOTAL) {
                                hasChildren = true;

                                return "Plus_Header_Rollover";
                            } else { // hide the plus sign
                                hasChildren = true;
                                return BLANK_KEY + "_12";
                            }
                        }
                    }
                }
            } else { // no contextual dimensions
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()
                                && te.getChildCount() > 0) {
                            if (tupleElement.getChildCount() > 0
                                    || tupleElement.getType() == TupleElementType.TOTAL
                                    || tupleElement.getType() == TupleElementType.SUBTOTAL) {
                                hasChildren = true;

                                return "Plus_Header_Rollover";
                            } else { // hide the plus sign
                                hasChildren = true;
                                return BLANK_KEY + "_12";
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Fallback for no qualifying candidate or any exception.
        return "Plus_Header_Rollover";
    }

    /**
     * Returns the disabled image key for the expand action.
     * 
     * @param actionSupport
     * @return String
     */
    public String getExpandDisabledImageKey(ActionSupportFilter actionSupport) {
        // Mirrors the checks of getExpandMemberText, but every hiding rule spares TOTAL and
        // SUBTOTAL elements. When nothing hides the control, the method always ends at
        // "Plus_Header_Inactive", because no branch returns that key early.
        TupleElementInterface tupleElement = (TupleElementInterface) actionSupport
                .getAttribute("tupleElement");

        try {
            TupleInterface[] tpls = (TupleInterface[]) actionSupport
                    .getAttribute("rowTuples");
            boolean hasChildren = false;
            int parentIndex = tupleElement.getTupleElementIndex() - 1;
            AxisInterface axis = tupleElement.getTuple().getAxis();
            if (axis.getAxisNumber() == 1) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("rowTuples");
            } else if (axis.getAxisNumber() == 0) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("columnTuples");
            }
            // The first branch puts the candidate child-count test in a nested if, and the second
            // branch folds it into the candidate condition. The two branches accept the same
            // candidates.
            if (parentIndex != -1) { // there is a contextual
                                     // element, so need to look
                                     // for it
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()) {
                            if (te.getChildCount() > 0) {
                                if (tupleElement.getChildCount() > 0) {
                                    // Example: a top-level TOTAL on an axis of 4 tuples is not
                                    // hidden by this rule, while a top-level ordinary element on
                                    // the same axis is.
                                    if (tupleElement.getLevelDepth() == 0
                                            && tupleElement.getTuple().getAxis()
                                                    .getTupleCount() > 1
                                            && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                    .getType() != TupleElementType.SUBTOTAL)) {
                                        hasChildren = true;
                                        return BLANK_KEY + "_12";
                                    }
                                    if (tupleElement.isContextual()) {
                                        DataItem di = (DataItem) actionSupport
                                                .getAttribute("dataItem");
                                        List steps = di.getSteps();
                                        int expandStep = isExpandPresent(steps,
                                                tupleElement.getName());
                                        // A contextual element with no expand step found is
                                        // hidden, unless it is a total or subtotal.
                                        if ((expandStep < 0)
                                                && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                        .getType() != TupleElementType.SUBTOTAL)) {
                                            hasChildren = true;
                                            return BLANK_KEY + "_12";
                                        }
                                    }
                                    // A pre-summarized element is hidden only when its own type is
                                    // neither TOTAL nor SUBTOTAL.
                                    if (isPreSummarizedTotal(tupleElement)
                                            && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                    .getType() != TupleElementType.SUBTOTAL)) {
                                        hasChildren = true;
                                        return BLANK_KEY + "_12";
                                    }
                                    boolean present = OLAPCommandUtil
                                            .hasMoreElements(tupleElement);
                                    // When hasMoreElements answers false, the control is hidden
                                    // for ordinary elements. A total in the same state lets the
                                    // scan continue.
                                    if ((!present)
                                            && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                    .getType() != TupleElementType.SUBTOTAL)) {
                                        hasChildren = true;
                                        return BLANK_KEY + "_12";
                                    }
                                } else if ((tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                        .getType() != TupleElementType.SUBTOTAL)) {
                                    // hide the plus sign
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                            }
                        }
                    }
                }
            } else { // no contextual dimensions
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()
                                && te.getChildCount() > 0) {
                            if (tupleElement.getChildCount() > 0) {
                                if (tupleElement.getLevelDepth() == 0
                                        && tupleElement.getTuple().getAxis()
                                                .getTupleCount() > 1
                                        && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                .getType() != TupleElementType.SUBTOTAL)) {
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                                if (tupleElement.isContextual()) {
                                    DataItem di = (DataItem) actionSupport
                                            .getAttribute("dataItem");
                                    List steps = di.getSteps();
                                    int expandStep = isExpandPresent(steps,
                                            tupleElement.getName());
                                    if ((expandStep < 0)
                                            && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                    .getType() != TupleElementType.SUBTOTAL)) {
                                        hasChildren = true;
                                        return BLANK_KEY + "_12";
                                    }
                                }
                                if (isPreSummarizedTotal(tupleElement)
                                        && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                .getType() != TupleElementType.SUBTOTAL)) {
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                                boolean present = OLAPCommandUtil
                                        .hasMoreElements(tupleElement);
                                if ((!present)
                                        && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                .getType() != TupleElementType.SUBTOTAL)) {
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                            } else if ((tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                    .getType() != TupleElementType.SUBTOTAL)) {
                                // hide the plus sign
                                hasChildren = true;
                                return BLANK_KEY + "_12";
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Returned when nothing hid the control, including when every check passed or an exception
        // was thrown.
        return "Plus_Header_Inactive";
    }

    /**
     * Drill-down text requires the current element to have children and to be neither TOTAL nor
     * SUBTOTAL. It is then suppressed for a pre-summarized element or for a contextual element
     * with no expand step. Unlike the expand text, neither the top-level rule nor hasMoreElements
     * is consulted. Both branches filter candidates by position, level depth and level name.
     */
    public String getDrillDownMemberText(ActionSupportFilter actionSupport) throws OLAPException {
        // Returns "" when the member cannot be drilled down, otherwise the
        // localized drill down text with the member label.
        TupleElementInterface tupleElement = (TupleElementInterface) actionSupport
                .getAttribute("tupleElement");

        try {
            TupleInterface[] tpls = (TupleInterface[]) actionSupport
                    .getAttribute("rowTuples");
            boolean hasChildren = false;
            int parentIndex = tupleElement.getTupleElementIndex() - 1;
            AxisInterface axis = tupleElement.getTuple().getAxis();
            if (axis.getAxisNumber() == 1) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("rowTuples");
            } else if (axis.getAxisNumber() == 0) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("columnTuples");
            }
            if (parentIndex != -1) { // there is a contextual element,
                                     // so need to look for it
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()) {
                            if (te.getChildCount() > 0) {
                                // Example: a TOTAL element with children still returns "". The
                                // type test sits in the same condition as the child count, so it
                                // falls to the else branch.
                                if (tupleElement.getChildCount() > 0
                                        && tupleElement.getType() != TupleElementType.TOTAL
                                        && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                                    // The pre-summarized check runs before the contextual one, so
                                    // a contextual element that repeats a neighbour is hidden
                                    // without reading "dataItem".
                                    if (isPreSummarizedTotal(tupleElement)) {
                                        hasChildren = true;
                                        return "";
                                    }
                                    if (tupleElement.isContextual()) {
                                        DataItem di = (DataItem) actionSupport
                                                .getAttribute("dataItem");
                                        List steps = di.getSteps();
                                        int expandStep = isExpandPresent(steps,
                                                tupleElement.getName());
                                        if (expandStep < 0) {
                                            hasChildren = true;
                                            return "";
                                        }
                                    }
                                } else { // no children or a total, no text
                                    hasChildren = true;
                                    return "";
                                }
                            }
                        }
                    }
                }
            } else { // no contextual dimensions
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()) {
                            if (te.getChildCount() > 0) {
                                if (tupleElement.getChildCount() > 0
                                        && tupleElement.getType() != TupleElementType.TOTAL
                                        && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                                    if (isPreSummarizedTotal(tupleElement)) {
                                        hasChildren = true;
                                        return "";
                                    }
                                    if (tupleElement.isContextual()) {
                                        DataItem di = (DataItem) actionSupport
                                                .getAttribute("dataItem");
                                        List steps = di.getSteps();
                                        int expandStep = isExpandPresent(steps,
                                                tupleElement.getName());
                                        if (expandStep < 0) {
                                            hasChildren = true;
                                            return "";
                                        }
                                    }
                                } else { // no children or a total, no text
                                    hasChildren = true;
                                    return "";
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Reached when no rule suppressed the text, when no candidate with children exists, or
        // when any exception was thrown. The label fills the localized drill-down pattern.
        return Message.format(RB.getStringResource(RB_KEY,
                "drillDownMember2.txt", actionSupport.getLocale()), tupleElement.getLabel());
    }

    /**
     * @param actionSupport
     * @return the image key for the drill down action
     */
    public String getDrillDownImageKey(ActionSupportFilter actionSupport) {

        // Returns the blank key when the current element is pre-summarized, or when it has no
        // children and is not a total. TOTAL and SUBTOTAL elements never take the blank key and
        // fall through to "Drill_Down_Default". Neither the contextual step check nor
        // hasMoreElements is used here.
        TupleElementInterface tupleElement = (TupleElementInterface) actionSupport
                .getAttribute("tupleElement");

        try {
            TupleInterface[] tpls = (TupleInterface[]) actionSupport
                    .getAttribute("rowTuples");
            boolean hasChildren = false;
            int parentIndex = tupleElement.getTupleElementIndex() - 1;
            AxisInterface axis = tupleElement.getTuple().getAxis();
            if (axis.getAxisNumber() == 1) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("rowTuples");
            } else if (axis.getAxisNumber() == 0) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("columnTuples");
            }
            // Both branches use the same candidate test, and the first candidate with children
            // that triggers a hiding rule decides.
            if (parentIndex != -1) { // there is a contextual element,
                                     // so need to look for it
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()) {
                            if (te.getChildCount() > 0) {
                                if (tupleElement.getChildCount() > 0
                                        && tupleElement.getType() != TupleElementType.TOTAL
                                        && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                                    if (isPreSummarizedTotal(tupleElement)
                                            && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                    .getType() != TupleElementType.SUBTOTAL)) {
                                        hasChildren = true;
                                        return BLANK_KEY + "_12";
                                    }
                                } else if ((tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                        .getType() != TupleElementType.SUBTOTAL)) {
                                    // hide the plus sign
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                            }
                        }
                    }
                }
            } else { // no contextual dimensions
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()) {
                            if (te.getChildCount() > 0) {
                                if (tupleElement.getChildCount() > 0
                                        && tupleElement.getType() != TupleElementType.TOTAL
                                        && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                                    if (isPreSummarizedTotal(tupleElement)
                                            && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                    .getType() != TupleElementType.SUBTOTAL)) {
                                        hasChildren = true;
                                        return BLANK_KEY + "_12";
                                    }
                                } else if ((tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                        .getType() != TupleElementType.SUBTOTAL)) {
                                    // hide the plus sign
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Fallback for no hiding rule, no candidate, or any exception.
        return "Drill_Down_Default";
    }

    /**
     * @param actionSupport
     * @return the rollover image key for the drill down action
     */
    public String getDrillDownRolloverImageKey(ActionSupportFilter actionSupport) {
        // Applies the same rules as getDrillDownImageKey and returns the rollover key. The
        // candidate's child-count test is folded into the candidate condition in both branches.
        TupleElementInterface tupleElement = (TupleElementInterface) actionSupport
                .getAttribute("tupleElement");
        try {
            TupleInterface[] tpls = (TupleInterface[]) actionSupport
                    .getAttribute("rowTuples");
            boolean hasChildren = false;
            int parentIndex = tupleElement.getTupleElementIndex() - 1;
            AxisInterface axis = tupleElement.getTuple().getAxis();
            if (axis.getAxisNumber() == 1) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("rowTuples");
            } else if (axis.getAxisNumber() == 0) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("columnTuples");
            }
            if (parentIndex != -1) { // there is a contextual element,
                                     // so need to look for it
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()
                                && te.getChildCount() > 0) {
                            if (tupleElement.getChildCount() > 0
                                    && tupleElement.getType() != TupleElementType.TOTAL
                                    && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                                if (isPreSummarizedTotal(tupleElement)
                                        && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                .getType() != TupleElementType.SUBTOTAL)) {
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                            } else if (tupleElement.getType() != TupleElementType.TOTAL
                                    && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                                hasChildren = true;
                                return BLANK_KEY + "_12";
                            }
                        }
                    }
                }
            } else { // no contextual dimensions
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()
                                && te.getChildCount() > 0) {
                            if (tupleElement.getChildCount() > 0
                                    && tupleElement.getType() != TupleElementType.TOTAL
                                    && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                                if (isPreSummarizedTotal(tupleElement)
                                        && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                .getType() != TupleElementType.SUBTOTAL)) {
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                            } else if (tupleElement.getType() != TupleElementType.TOTAL
                                    && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                                // hide the plus sign
                                hasChildren = true;
                                return BLANK_KEY + "_12";
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Fallback rollover key when nothing hid the control or an exception was thrown.
        return "Drill_Down_Rollover";
    }

    /**
     * 
     * @param actionSupport
     * @return the disabled image key for the drill down action
     */
    public String getDrillDownDisabledImageKey(ActionSupportFilter actionSupport) {
        // Extends the getDrillDownImageKey rules with the contextual expand-step check. Because it
        // is an else-if, that check runs only when the element is not pre-summarized. Totals and
        // subtotals are never hidden and reach "Drill_Down_Inactive".
        TupleElementInterface tupleElement = (TupleElementInterface) actionSupport
                .getAttribute("tupleElement");
        try {
            TupleInterface[] tpls = (TupleInterface[]) actionSupport
                    .getAttribute("rowTuples");
            boolean hasChildren = false;

            int parentIndex = tupleElement.getTupleElementIndex() - 1;
            AxisInterface axis = tupleElement.getTuple().getAxis();
            if (axis.getAxisNumber() == 1) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("rowTuples");
            } else if (axis.getAxisNumber() == 0) {
                tpls = (TupleInterface[]) actionSupport
                        .getAttribute("columnTuples");
            }
            if (parentIndex != -1) { // there is a contextual element,
                                     // so need to look for it
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()) {
                            if (te.getChildCount() > 0) {
                                if (tupleElement.getChildCount() > 0
                                        && tupleElement.getType() != TupleElementType.TOTAL
                                        && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                                    if (isPreSummarizedTotal(tupleElement)
                                            && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                    .getType() != TupleElementType.SUBTOTAL)) {
                                        hasChildren = true;
                                        return BLANK_KEY + "_12";
                                    } else if (tupleElement.isContextual()) {
                                        // A missing "dataItem" for a contextual element throws,
                                        // and the catch turns that into the inactive key.
                                        DataItem di = (DataItem) actionSupport
                                                .getAttribute("dataItem");
                                        List steps = di.getSteps();
                                        int expandStep = isExpandPresent(steps,
                                                tupleElement.getName());
                                        if ((expandStep < 0)
                                                && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                        .getType() != TupleElementType.SUBTOTAL)) {
                                            hasChildren = true;
                                            return BLANK_KEY + "_12";
                                        }
                                    }
                                } else if ((tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                        .getType() != TupleElementType.SUBTOTAL)) {
                                    // hide the plus sign
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                }
                            }
                        }
                    }
                }
            } else { // no contextual dimensions
                for (int i = 0; (i < tpls.length) && !hasChildren; i++) {
                    TupleInterface tpl = tpls[i];
                    for (int n = 0; n < tpl.getTupleDepth(); n++) {
                        TupleElementInterface te = tpl.getElement(n);

                        if (te.getTupleElementIndex() == tupleElement
                                .getTupleElementIndex()
                                && te.getLevelDepth() == tupleElement
                                        .getLevelDepth()
                                && te.getUniqueLevelName() != tupleElement
                                        .getUniqueLevelName()
                                && te.getChildCount() > 0) {
                            if (tupleElement.getChildCount() > 0
                                    && tupleElement.getType() != TupleElementType.TOTAL
                                    && tupleElement.getType() != TupleElementType.SUBTOTAL) {
                                if (isPreSummarizedTotal(tupleElement)
                                        && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                .getType() != TupleElementType.SUBTOTAL)) {
                                    hasChildren = true;
                                    return BLANK_KEY + "_12";
                                } else if (tupleElement.isContextual()) {
                                    DataItem di = (DataItem) actionSupport
                                            .getAttribute("dataItem");
                                    List steps = di.getSteps();
                                    int expandStep = isExpandPresent(steps,
                                            tupleElement.getName());
                                    if ((expandStep < 0)
                                            && (tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                                    .getType() != TupleElementType.SUBTOTAL)) {
                                        hasChildren = true;
                                        return BLANK_KEY + "_12";
                                    }
                                }
                            } else if ((tupleElement.getType() != TupleElementType.TOTAL && tupleElement
                                    .getType() != TupleElementType.SUBTOTAL)) {
                                // hide the plus sign
                                hasChildren = true;
                                return BLANK_KEY + "_12";
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        // Returned when nothing hid the control, including after an exception.
        return "Drill_Down_Inactive";
    }

    /**
     * Compares the current element with same-named elements in the previous tuple, or failing that
     * in the next tuple. It reports true when a contextual neighbour sits beside a non-contextual
     * current element. It also reports true when both are non-contextual and the current element
     * is at level depth 0.
     */
    private boolean isSameElement(TupleElementInterface tupleElement,
            TupleInterface prevTuple) throws OLAPException {
        int i = 0;
        boolean goToNext = true;

        // A null prevTuple, passed when the element starts at coordinate 0, skips straight to the
        // next-tuple search.
        if (prevTuple != null) {
            int depth = prevTuple.getTupleDepth();

            // Every element of the previous tuple with the same name is tested. A name match that
            // fails both tests clears goToNext, so the next tuple is never consulted, but the scan
            // of the previous tuple continues.
            while (i < depth) {
                TupleElementInterface nextElement = prevTuple.getElement(i++);
                // contextual check is first
                if (nextElement.getName().equals(tupleElement.getName())) {
                    if (nextElement.isContextual()
                            && !tupleElement.isContextual()) {
                        return true;
                    }
                    if (!nextElement.isContextual()
                            && !tupleElement.isContextual()
                            && tupleElement.getLevelDepth() == 0) {
                        return true;
                    }
                    goToNext = false;
                }
            }
        }

        // Reached with goToNext still true only when there is no previous tuple, or when none of
        // its elements shares the current element's name.
        if (goToNext) {
            int maxCoordinate = tupleElement.getMaximumCoordinate();
            AxisInterface axis = tupleElement.getTuple().getAxis();
            int cnt = axis.getTupleCount();

            // A next tuple exists only when maxCoordinate is below the last index. Example: with
            // cnt 5, maxCoordinate 2 checks tuple 3, while maxCoordinate 4 returns false. A
            // negative coordinate also returns false.
            if ((maxCoordinate < (cnt - 1)) && (maxCoordinate >= 0)) {
                TupleInterface nextTuple = axis.getTuple(maxCoordinate + 1);
                int depth = nextTuple.getTupleDepth();

                for (i = 0; i < depth; i++) {
                    TupleElementInterface nextElement = nextTuple
                            .getElement(i);

                    // Names are compared with case-sensitive equals. The same two tests as for the
                    // previous tuple decide, and a name match that fails them does not stop the
                    // scan.
                    if (nextElement.getName().equals(tupleElement.getName())) {
                        // contextual check is first
                        if (nextElement.isContextual()
                                && !tupleElement.isContextual()) {
                            return true;
                        }
                        if (!nextElement.isContextual()
                                && !tupleElement.isContextual()
                                && tupleElement.getLevelDepth() == 0) {
                            return true;
                        }
                    }
                }
                // The next tuple held no qualifying match.
                return false;
            }
        }
        return false;
    }

    /**
     * Even when two table headers appear visually as one on the HTML side, they
     * are treated as separate for gets and sets. We need to check to see
     * whether or not the previous header is in fact the current one too - ie,
     * it might be the same item being listed as a total that is *already
     * visible*. We are checking for this condition here.
     * 
     * The tuple immediately before this element's minimum coordinate is
     * searched first; if the same member is found there, the result is
     * decided by that tuple. Otherwise the tuple immediately after the
     * element's maximum coordinate is searched. A match means we are seeing
     * the same total here as in the neighbouring tuple.
     * 
     */
    protected boolean isPreSummarizedTotal(TupleElementInterface tupleElement)
            throws OLAPException {
        // Example: minCoordinate 0 leaves prevTuple null, so only the next tuple is examined. A
        // coordinate that is negative or not below the tuple count returns false without calling
        // isSameElement.
        int minCoordinate = tupleElement.getMinimumCoordinate();
        AxisInterface axis = tupleElement.getTuple().getAxis();
        int cnt = axis.getTupleCount();

        if ((minCoordinate >= 0) && (minCoordinate < cnt)) {
            TupleInterface prevTuple = null;

            if (minCoordinate > 0) {
                prevTuple = axis.getTuple(minCoordinate - 1);
            }
            return isSameElement(tupleElement, prevTuple);
        }
        return false;
    }

    /**
     * Searches the steps from the last one backwards for an expand navigation
     * step on the named element.
     * 
     * @return the index of the matching step, or -1 if none is found before a
     *         navigation step without an action
     */
    protected int isExpandPresent(List steps, String elementName) {
        // A null or empty step list gives -1.
        if (steps != null && steps.size() > 0) {
            int lastStepIndex = steps.size() - 1;
            for (int i = lastStepIndex; i >= 0; i--) {
                StepInterface lastStep = (StepInterface) steps.get(i);
                // Steps that are not DataItemNavigationFilter are skipped. The cast on the next
                // line relies on every navigation filter also being a StepFilterInterface.
                if (lastStep instanceof DataItemNavigationFilter) {
                    int actionType = ((StepFilterInterface)lastStep)
                            .getActionType();
                    // A match needs navigation filter type 4, action type 6, and a navigation name
                    // equal to elementName by case-sensitive equals. The name is dereferenced, so
                    // elementName must be non-null.
                    if (((DataItemNavigationFilter)lastStep)
                            .getNavigationFilterType() == 4
                            && actionType == 6
                            && (elementName
                                    .equals(((DataItemNavigationFilter)lastStep)
                                            .getNavigationName()))) {
                        return i;
                    } else if (actionType == 0) {
                        return -1;
                    }
                }
            }
        }
        // Also reached when the whole list was scanned without a match or a stopping step.
        return -1;
    }

}
