package com.ralnoro.actionprovider.util.olap;

import com.ralnoro.actionprovider.ActionSupportFilter;
import com.ralnoro.actionprovider.strategies.olap.RB;
import com.ralnoro.codepolicy.SASScope;
import com.ralnoro.commands.olap.OLAPCommandUtil;
import com.ralnoro.storage.olap.AxisInterface;
import com.ralnoro.storage.olap.OLAPException;
import com.ralnoro.storage.olap.OLAPNavigationInterface;
import com.ralnoro.storage.olap.TupleElementInterface;
import com.ralnoro.storage.olap.TupleElementType;
import com.ralnoro.text.Message;

/**
 * The values of OLAP table actions that depend on the title or header they are made for, each
 * computed from the cell's ActionSupportFilter ("tupleElement", "axis", "uniqueLevelName",
 * "levelLabel", "isMeasure" and "model"). Supports register these methods as dynamic values and
 * strategies call them for their DYNAMIC values, by name.
 */
@SASScope("ALL")
public class OLAPActionUtil {

    /** The position of the header's element in its tuple. */
    public String getStringTupleElementIndex(ActionSupportFilter filter) throws OLAPException {
        return String.valueOf(element(filter).getTupleElementIndex());
    }

    /** The position of the header's tuple on its axis. */
    public String getStringTupleIndex(ActionSupportFilter filter) throws OLAPException {
        return String.valueOf(element(filter).getTuple().getTupleIndex());
    }

    /**
     * Reads the axis number from the header's tuple, for header cells. Titles carry no tuple
     * element and use getStringAxisIndexFromAxis.
     */
    public String getStringAxisIndexFromTupleElement(ActionSupportFilter filter) throws OLAPException {
        return String.valueOf(element(filter).getTuple().getAxis().getAxisNumber());
    }

    /**
     * For titles, which have an "axis" attribute instead of a tuple element.
     */
    public String getStringAxisIndexFromAxis(ActionSupportFilter filter) throws OLAPException {
        return String.valueOf(((AxisInterface) filter.getAttribute("axis")).getAxisNumber());
    }

    /** The header's member caption. */
    public String getTupleElementLabel(ActionSupportFilter filter) throws OLAPException {
        return element(filter).getLabel();
    }

    /** The header's member unique name. */
    public String getHeaderAreaValue(ActionSupportFilter filter) throws OLAPException {
        return element(filter).getName();
    }

    /** The title's level unique name. */
    public String getTitleAreaValue(ActionSupportFilter filter) {
        return (String) filter.getAttribute("uniqueLevelName");
    }

    /** The text of a title: its level label, empty for measures. */
    public String getTitleLabel(ActionSupportFilter filter) {
        // Only Boolean.TRUE marks a measure. A missing or false "isMeasure" shows the level label.
        return Boolean.TRUE.equals(filter.getAttribute("isMeasure")) ? "" : (String) filter.getAttribute("levelLabel");
    }

    /** True for the header of a measure or group of measures. */
    public boolean isMeasureHeader(ActionSupportFilter filter) throws OLAPException {
        TupleElementType type = element(filter).getType();
        // Groups of measures count as measure headers too.
        return type == TupleElementType.MEASURE || type == TupleElementType.GROUP;
    }

    /** True for the header of a member of the innermost level. */
    public boolean isLastHeader(ActionSupportFilter filter) throws OLAPException {
        TupleElementInterface element = element(filter);
        // The innermost element is at the last position of its tuple: a tuple of depth 3 has it at
        // index 2. Measures are excluded first.
        return !isMeasureHeader(filter) && element.getTupleElementIndex() == element.getTuple().getTupleDepth() - 1;
    }

    /** True for the header of a member of an outer level. */
    public boolean isOuterHeader(ActionSupportFilter filter) throws OLAPException {
        // Measure headers are neither outer nor last, so the three tests together cover every
        // header exactly once.
        return !isMeasureHeader(filter) && !isLastHeader(filter);
    }

    /** "Collapse" and the member label when the axis shows the member's children after it, else "". */
    public String getCollapseMemberText(ActionSupportFilter filter) throws OLAPException {
        TupleElementInterface element = element(filter);
        // Empty when the member's children are not shown after it, since there is then nothing to
        // collapse.
        if (!isCollapsible(element)) {
            return "";
        }
        return Message.format(RB.getStringResource("OLAPStrategy.", "collapseMember2.txt", filter.getLocale()), element.getLabel());
    }

    /** The image of the collapse action: a blank one when the member cannot be collapsed. */
    public String getCollapseImageKey(ActionSupportFilter filter) throws OLAPException {
        return isCollapsible(element(filter)) ? "Minus_Header_Default" : "Blank_12";
    }

    /**
     * "Drill up" and the member drilled into when the title's level shows the children of a
     * drilled member of a data set that can be navigated, else "".
     */
    public String getDrillUpText(ActionSupportFilter filter) throws OLAPException {
        Object model = filter.getAttribute("model");
        AxisInterface axis = (AxisInterface) filter.getAttribute("axis");
        // Without a navigable model or an axis there is no drill path to report.
        if (!(model instanceof OLAPNavigationInterface) || axis == null) {
            return "";
        }
        String[] levels = axis.getUniqueLevelNames();
        // The level's position on the axis selects the drill path: the second level uses path
        // index 1.
        for (int i = 0; i < levels.length; i++) {
            if (levels[i].equals(filter.getAttribute("uniqueLevelName"))) {
                String[] path = ((OLAPNavigationInterface) model).getDrillPath(axis.getAxisNumber(), i);
                // The last entry of the path is the member drilled into most recently. An empty
                // path means the level is not drilled.
                return path.length == 0 ? ""
                        : Message.format(RB.getStringResource("OLAPStrategy.", "drillUpMember2.txt", filter.getLocale()), path[path.length - 1]);
            }
        }
        // The title's level is not on this axis.
        return "";
    }

    // a member with children that the axis shows right after it
    private static boolean isCollapsible(TupleElementInterface element) throws OLAPException {
        // Collapsible only when the member has children and the axis already shows them right
        // after it.
        return element.getChildCount() > 0 && !OLAPCommandUtil.hasMoreElements(element);
    }

    /**
     * Callers need the "tupleElement" attribute to be set. Without it this returns null and the
     * caller fails when it uses the result.
     */
    private static TupleElementInterface element(ActionSupportFilter filter) {
        return (TupleElementInterface) filter.getAttribute("tupleElement");
    }
}
